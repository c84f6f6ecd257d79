/*
 * Uploads the activity's captured image as a multipart POST with the menu code, then hands the
 * server's file details to the page's JavaScript. CountingEntity reports bytes written to
 * ProgressListenerAdapter, which calls reportProgress, so publishProgress moves the dialog bar on
 * the UI thread. A 200 response stores all its headers. onPostExecute then reads the file details
 * from the headers named path, tmpfilename, orgfilename, filesize, filewidth, fileheight and
 * contentType. The captured image is deleted on the error path in doInBackground and again in
 * onPostExecute on every run.
 */
package kr.co.obdetix.m.compN;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.File;

import kr.co.obdetix.m.compN.transfer.CountingEntity;

class FileInfoTask extends AsyncTask<Void, Integer, String> {
        private ProgressDialog progressDialog;
        private int totalSize;
        /**
         * Null until a 200 response arrives. onPostExecute treats a null result as failure and
         * reads the headers from this field, not from its argument.
         */
        private Header[] responseFields;
        final MainActivity activity;
        FileInfoTask(MainActivity activity, MainHandler mainHandler){

            this.activity = activity;
        }

        // publishProgress is protected, so the upload listener reports through here
        void reportProgress(Integer[] values) {
            publishProgress(values);
        }

        protected String doInBackground(Void... params) {

            DefaultHttpClient httpclient = new DefaultHttpClient();

            HttpPost httppost = new HttpPost(activity.getString(R.string.url_root)+activity.getString(R.string.url_file));

            try {
                MultipartEntity reqEntity = new CountingEntity( new ProgressListenerAdapter(this));

                reqEntity.addPart("menucode", new StringBody(activity.menuCode));
                reqEntity.addPart("data", new FileBody(new File(activity.imageUri.getPath())));

                httppost.setEntity(reqEntity);

                // The long length is narrowed to int so it fits the dialog's maximum, matching the
                // int totals sent by ProgressListenerAdapter.
                totalSize = (int) reqEntity.getContentLength();
                progressDialog.setMax(totalSize);

                HttpResponse response = httpclient.execute(httppost);
                // 서버 오류 응답은 첨부 실패로 본다
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    responseFields = response.getAllHeaders();
                }

            } catch (Exception ex) {
                activity.deleteCapturedImage();
            }

            // The array's toString serves only as a non-null marker of success; a non-200 status
            // or any exception yields null.
            return responseFields != null ? responseFields.toString() : null;
        }

        protected void onProgressUpdate(Integer... progress) {

            progressDialog.setProgress(progress[0]);
        }

        protected void onPreExecute() {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // totalSize is still 0 here, so the bar starts empty until doInBackground sets the
            // maximum.
            progressDialog.setProgress(totalSize);
            progressDialog.setOnCancelListener(new CancelTaskListener(this));
            progressDialog.show();
        }

        protected void onPostExecute(String response) {

            if(response!=null) {
                String path = null;
                String tmpfilename = null;
                String orgfilename = null;
                String filesize = null;
                String filewidth = null;
                String fileheight = null;
                String contentType = null;

                // A missing header leaves its variable null, which string concatenation writes as
                // the text null. A repeated header name keeps the last value.
                for (int a = 0; a < responseFields.length; a++) {
                    if (responseFields[a].getName().equals("path")) {
                        path = responseFields[a].getValue();
                    }
                    if (responseFields[a].getName().equals("tmpfilename")) {
                        tmpfilename = responseFields[a].getValue();
                    }
                    if (responseFields[a].getName().equals("orgfilename")) {
                        orgfilename = responseFields[a].getValue();
                    }
                    if (responseFields[a].getName().equals("filesize")) {
                        filesize = responseFields[a].getValue();
                    }
                    if (responseFields[a].getName().equals("filewidth")) {
                        filewidth = responseFields[a].getValue();
                    }
                    if (responseFields[a].getName().equals("fileheight")) {
                        fileheight = responseFields[a].getValue();
                    }
                    if (responseFields[a].getName().equals("contentType")) {
                        contentType = responseFields[a].getValue();
                    }
                }

                // For example, headers path=/up and orgfilename=a.jpg produce a call whose first
                // and third arguments are '/up' and 'a.jpg'.
                String callJs = "javascript:device_webbridge_fileInfoSetter('" + path + "', '" + tmpfilename + "', '" + orgfilename + "', '" + filesize + "', '" + filewidth + "', '" + fileheight + "', '" + contentType + "');";
                activity.webView.loadUrl(callJs);
            }
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The toast and the image deletion run for both outcomes, after the dialog is closed.
            Toast.makeText(activity, activity.getString(response != null ? R.string.main_toast_attachfile : R.string.main_toast_attachfile_failed), Toast.LENGTH_SHORT).show();
            activity.deleteCapturedImage();
        }
    }
