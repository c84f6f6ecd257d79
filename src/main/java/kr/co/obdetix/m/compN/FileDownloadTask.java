/*
 * Downloads a URL into the public Downloads folder under a name the caller gives, and shows byte
 * progress in a horizontal dialog. execute takes the URL first and the file name second.
 * onPreExecute builds the dialog, doInBackground streams the bytes and publishes the running
 * total, and onPostExecute reports the result. mimeType also carries the outcome: null means
 * failure, "none" means saved with no open prompt, and an image, audio or video type means the
 * user is offered to open the file through OpenDownloadedFileListener, which receives this task.
 */
package kr.co.obdetix.m.compN;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

class FileDownloadTask  extends AsyncTask<String, Integer, Object>  {
    private ProgressDialog progressDialog;
    /**
     * Byte count of the most recent read; it is still 0 when onPreExecute sets the starting
     * progress.
     */
    private int lastRead;
    String mimeType;
    String fileName;
    File outputFile;
    final MainActivity activity;

    FileDownloadTask(MainActivity activity, MainHandler mainHandler){ this.activity = activity; }
    @Override
    protected Object doInBackground(String... params)
    {
        URLConnection connection = null;
        FileOutputStream output = null;
        InputStream input = null;

        try
        {
            try
            {
                URL url = new URL(params[0]);
                connection = url.openConnection();
                connection.connect();
                progressDialog.setMax(connection.getContentLength());

                if(params[1].toLowerCase().endsWith("jpg") || params[1].toLowerCase().endsWith("jpeg") || params[1].toLowerCase().endsWith("png")){
                    mimeType = "image/*";
                }else if(params[1].toLowerCase().endsWith("mp3") || params[1].toLowerCase().endsWith("wav")){
                    mimeType = "audio/*";
                }else if(params[1].toLowerCase().endsWith("mp4")){
                    mimeType = "video/*";
                }else{
                    mimeType = "none";
                }
                fileName = params[1];

                File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                File target = new File(downloadDir, fileName);
                // Canonical paths resolve ".." and links first, so a name like "../x.txt" lands
                // outside Downloads and is rejected here. It ends as a failure because the catch
                // below sets mimeType to null.
                if (!isInsideDirectory(downloadDir, target)) {
                    mimeType = "none";
                    throw new IOException("Invalid file name: " + fileName);
                }
                // outputFile is assigned only after the check, so the failure path and the cancel
                // listener never delete anything outside Downloads.
                outputFile = target;
                if (!outputFile.exists()) {
                    try {
                        outputFile.createNewFile();
                    } catch (IOException e) {
                        System.out.println("에러발생");
                    }
                }
                Log.d("aaaaa", "File location:"+outputFile.getAbsolutePath());

                // download the file
                input = new BufferedInputStream(url.openStream());
                output = new FileOutputStream(outputFile);

                byte data[] = new byte[1024];
                int total = 0;

                // isCancelled is checked before each read of up to 1024 bytes, so a cancel takes
                // effect at the next chunk boundary.
                while (!isCancelled() && (lastRead = input.read(data)) != -1)
                {
                    // total is the cumulative byte count, compared against the content length
                    // given to setMax. For example, reads of 1024, 1024 and 952 bytes publish
                    // 1024, 2048 and 3000.
                    total += lastRead;
                    publishProgress(total);
                    output.write(data,0, lastRead);
                }

                output.flush();
                output.close();
                input.close();
            }
            catch (IOException e)
            {
                System.out.println("에러발생");
                // 실패: 받다 만 파일은 지우고, onPostExecute 는 저장 실패를 알린다
                mimeType = null;
                if (outputFile != null) {
                    outputFile.delete();
                }
            }
        }
        finally
        {
            // On success both streams are already closed; these closes matter when a read or write
            // throws midway.
            if (output != null)
            {
                try
                {
                    output.close();
                }
                catch (IOException ignored)
                {

                }
            }

            if (input != null)
            {
                try
                {
                    input.close();
                }
                catch (IOException ignored) { }
            }
        }

        return null;
    }

    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        // The trailing separator keeps a sibling such as "/Download2/a" from matching the base
        // "/Download".
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.startsWith(prefix);
    }

    protected void onProgressUpdate(Integer... progress) {
        progressDialog.setProgress(progress[0]);
    }

    protected void onPreExecute() {
        ConnectivityManager conMan = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Without Wi-Fi the download still proceeds; the toast only warns.
        if(!wifi.isConnectedOrConnecting()){
            Toast.makeText(activity, activity.getString(R.string.common_network_wifi), Toast.LENGTH_SHORT).show();
        }

        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgress(lastRead);
        progressDialog.setOnCancelListener(new DownloadCancelListener(this));
        progressDialog.show();
    }

    //완료후 파일 오픈 알림창
    protected void onPostExecute(Object o) {

        // AsyncTask calls this only for runs that were not cancelled.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if(mimeType == null){
            Toast.makeText(activity, activity.getString(R.string.filedownloader_toast_failed), Toast.LENGTH_SHORT).show();
            return;
        }

        // For "none" only the saved-path toast below appears; typed files also get a
        // non-cancelable prompt to open them.
        if(!mimeType.equals("none")){
            new AlertDialog.Builder(activity)
                    .setIcon(R.drawable.notification_icon)
                    .setTitle(activity.getString(R.string.filedownloader_adialog_title))
                    .setMessage(activity.getText(R.string.filedownloader_adialog_execute))
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new OpenDownloadedFileListener(this))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }

        Toast.makeText(activity, activity.getString(R.string.filedownloader_toast_saved) + "\n" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+ "/" + fileName , Toast.LENGTH_SHORT).show();
    }
}
