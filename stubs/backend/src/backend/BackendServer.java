// Stand-in for the operator's web server, which can't be had here: serves the files of a folder
// (pages, the version file, media and downloads) and takes the photo upload of FileInfoTask.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class BackendServer {
    private final HttpServer server;
    private final File root;

    public BackendServer(int port, File root, String uploadPath) throws IOException {
        this.root = root.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::serveFile);
        server.createContext("/" + uploadPath, this::takeUpload);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
        if (file.isDirectory()) {
            file = new File(file, "index.html");
        }
        if (!file.toPath().startsWith(root.toPath()) || !file.isFile()) {
            send(exchange, 404, new byte[0]);
            return;
        }
        String type = URLConnection.guessContentTypeFromName(file.getName());
        exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        send(exchange, 200, Files.readAllBytes(file.toPath()));
    }

    // multipart/form-data with the parts menucode and data; the answer's headers describe the stored file
    private void takeUpload(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            serveFile(exchange);
            return;
        }
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (contentType == null || !contentType.contains("boundary=")) {
            send(exchange, 400, new byte[0]);
            return;
        }
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new HashMap<>();
        byte[] data = null;
        String orgFileName = null;
        for (String part : text.split(boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, part.length() - 2);
            String name = attribute(headers, "name");
            if ("data".equals(name)) {
                data = content.getBytes(StandardCharsets.ISO_8859_1);
                orgFileName = attribute(headers, "filename");
            } else if (name != null) {
                fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        if (data == null) {
            send(exchange, 400, new byte[0]);
            return;
        }
        String menu = fields.getOrDefault("menucode", "").replaceAll("[^A-Za-z0-9_-]", "");
        String path = "/upload/" + (menu.isEmpty() ? "common" : menu) + "/";
        String tmpFileName = System.currentTimeMillis() + "_" + new File(String.valueOf(orgFileName)).getName();
        File dir = new File(root, path);
        dir.mkdirs();
        Files.write(new File(dir, tmpFileName).toPath(), data);

        BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
        String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(data));
        exchange.getResponseHeaders().set("path", path);
        exchange.getResponseHeaders().set("tmpfilename", tmpFileName);
        exchange.getResponseHeaders().set("orgfilename", String.valueOf(orgFileName));
        exchange.getResponseHeaders().set("filesize", String.valueOf(data.length));
        exchange.getResponseHeaders().set("filewidth", String.valueOf(image != null ? image.getWidth() : 0));
        exchange.getResponseHeaders().set("fileheight", String.valueOf(image != null ? image.getHeight() : 0));
        exchange.getResponseHeaders().set("contentType", type != null ? type : "application/octet-stream");
        send(exchange, 200, "OK".getBytes(StandardCharsets.UTF_8));
    }

    private static String attribute(String headers, String key) {
        int start = headers.indexOf(" " + key + "=\"");
        if (start < 0) {
            start = headers.indexOf(";" + key + "=\"");
        }
        if (start < 0) {
            return null;
        }
        start += key.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
