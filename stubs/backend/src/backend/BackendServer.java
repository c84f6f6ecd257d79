// Stand-in for the operator's web server, which can't be had here: serves the files of a folder
// (pages, the version file, media and downloads) and takes the photo upload of FileInfoTask.
// Plain HTTP/1.1 over a server socket, one request a connection, so that header names go out
// exactly as written (the JDK's own HTTP server capitalises them).
package backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class BackendServer {
    private final ServerSocket serverSocket;
    private final File root;
    private final String uploadPath;

    public BackendServer(int port, File root, String uploadPath) throws IOException {
        this.root = root.getCanonicalFile();
        this.uploadPath = "/" + uploadPath;
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Thread acceptor = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    new Thread(() -> handle(socket)).start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "backend");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
    }

    private void handle(Socket socket) {
        try (Socket s = socket; InputStream in = s.getInputStream(); OutputStream out = s.getOutputStream()) {
            String[] request = readLine(in).split(" ");
            Map<String, String> headers = new LinkedHashMap<>();
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
            }
            byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
            String path = URLDecoder.decode(request[1].replaceAll("\\?.*", ""), "UTF-8");
            if ("POST".equals(request[0]) && path.equals(uploadPath)) {
                takeUpload(out, headers.get("content-type"), body);
            } else {
                serveFile(out, path);
            }
        } catch (IOException | RuntimeException e) {
            // the client went away or sent no request
        }
    }

    private void serveFile(OutputStream out, String path) throws IOException {
        File file = new File(root, path).getCanonicalFile();
        if (file.isDirectory()) {
            file = new File(file, "index.html");
        }
        if (!file.toPath().startsWith(root.toPath()) || !file.isFile()) {
            send(out, "404 Not Found", new LinkedHashMap<>(), new byte[0]);
            return;
        }
        Map<String, String> headers = new LinkedHashMap<>();
        String type = URLConnection.guessContentTypeFromName(file.getName());
        headers.put("Content-Type", type != null ? type : "application/octet-stream");
        send(out, "200 OK", headers, Files.readAllBytes(file.toPath()));
    }

    // multipart/form-data with the parts menucode and data; the answer's headers describe the stored file
    private void takeUpload(OutputStream out, String contentType, byte[] body) throws IOException {
        if (contentType == null || !contentType.contains("boundary=")) {
            send(out, "400 Bad Request", new LinkedHashMap<>(), new byte[0]);
            return;
        }
        String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+).*", "$1");
        String menu = "";
        byte[] data = null;
        String orgFileName = null;
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String partHeaders = part.substring(0, headerEnd);
            byte[] content = part.substring(headerEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (partHeaders.contains(" name=\"data\"")) {
                data = content;
                orgFileName = partHeaders.replaceAll("(?s).* filename=\"([^\"]*)\".*", "$1");
            } else if (partHeaders.contains(" name=\"menucode\"")) {
                menu = new String(content, StandardCharsets.UTF_8).replaceAll("[^A-Za-z0-9_-]", "");
            }
        }
        if (data == null) {
            send(out, "400 Bad Request", new LinkedHashMap<>(), new byte[0]);
            return;
        }
        String path = "/upload/" + (menu.isEmpty() ? "common" : menu) + "/";
        String tmpFileName = System.currentTimeMillis() + "_" + new File(orgFileName).getName();
        File dir = new File(root, path);
        dir.mkdirs();
        Files.write(new File(dir, tmpFileName).toPath(), data);

        BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
        String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(data));
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("path", path);
        headers.put("tmpfilename", tmpFileName);
        headers.put("orgfilename", orgFileName);
        headers.put("filesize", String.valueOf(data.length));
        headers.put("filewidth", String.valueOf(image != null ? image.getWidth() : 0));
        headers.put("fileheight", String.valueOf(image != null ? image.getHeight() : 0));
        headers.put("contentType", type != null ? type : "application/octet-stream");
        send(out, "200 OK", headers, "OK".getBytes(StandardCharsets.UTF_8));
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                throw new IOException("end of stream");
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    private static void send(OutputStream out, String status, Map<String, String> headers, byte[] body) throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(status).append("\r\n");
        headers.put("Content-Length", String.valueOf(body.length));
        headers.put("Connection", "close");
        headers.forEach((name, value) -> head.append(name).append(": ").append(value).append("\r\n"));
        out.write(head.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
        out.write(body);
        out.flush();
    }
}
