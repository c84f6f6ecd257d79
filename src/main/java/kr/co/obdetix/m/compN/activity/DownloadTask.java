/*
 * Downloads a url to external storage on a background thread while a horizontal progress dialog
 * shows the byte count. onPreExecute warns when Wi-Fi is off and shows the dialog. doInBackground
 * fills mimeType, savedPath and file, then copies the stream. onPostExecute dismisses the dialog
 * and reports through the player, with a null mimeType as the failure signal.
 */
package kr.co.obdetix.m.compN.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import kr.co.obdetix.m.compN.R;

class DownloadTask extends AsyncTask<String, Integer, Integer> {
    	
      private ProgressDialog progressDialog;
	/**
	 * Byte count of the latest read; it is still zero when onPreExecute seeds the dialog's
	 * progress.
	 */
	private int lastRead;
      /**
       * Package-visible so the cancel listener can delete it. It stays null until doInBackground
       * resolves the save path.
       */
      File file;
      private String mimeType;
      private String savedPath;
      final CustomActivityPlayer activity;
      protected Integer doInBackground(String... params) {
    	  
    	    InputStream input = null;
    	    FileOutputStream output = null;
    	    try {
    	      
    	      // 내려받을 URL 정보를 획득한다. 
    	      java.net.URL url = new java.net.URL(params[0]);
    	      
    	      // 해당 경로를 기준으로 내려받을 총 파일 크기를 획득한다. 
    	      java.net.URLConnection connection = url.openConnection();
    	      connection.connect();
    	      // The maximum is the reported content length; a connection with no known length
    	      // returns -1.
    	      progressDialog.setMax(connection.getContentLength());
    	      
    	      // 내려받을 파일의 종류를 확장자를 사용하여 결정한다. 
    	      mimeType = params[1].toLowerCase().endsWith("jpg") || 
    	                 params[1].toLowerCase().endsWith("jpeg") ||
    	                 params[1].toLowerCase().endsWith("png") ? "image/*" :    	                 
    	                 params[1].toLowerCase().endsWith("mp3") || 
    	                 params[1].toLowerCase().endsWith("wav") ? "audio/*" :    	                   	                 
    	                 params[1].toLowerCase().endsWith("mp4") ? "video/*" : "none";
    	      
    	        // This call also creates the directory and an empty file ahead of the copy.
    	        savedPath = activity.prepareDownloadPath("download", params[1]);
    	      
    	      
    	      file = new File(Environment.getExternalStorageDirectory(),savedPath);
    	      input = new BufferedInputStream(url.openStream());
    	      output = new FileOutputStream(file);
    	    
    	      byte data[] = new byte[1024];
    	      int total = 0;
    	      // Progress is the running byte total.
    	      while ( !isCancelled() && (lastRead = input.read(data)) != -1) {
    	        total+=lastRead;
    	        publishProgress(total);
    	        output.write(data, 0, lastRead);
    	      }
    	      
    	      output.flush();
    	    }
    	    catch(IOException e) {
    	      System.out.println("예외발생");
    	      // 실패: 받다 만 파일은 지우고, onPostExecute 는 저장 실패를 알린다
    	      mimeType = null;
    	      if (file != null) file.delete();
    	    }
    	    finally {
    	      try {
    	        if (output!=null) output.close();
    	      }
    	      catch(IOException ignored) {}         
    	      
    	      try {
    	        if (input!=null) input.close();
    	      }
    	      catch(IOException ignored) {}
    	    }
    	    
    	    // onPostExecute ignores this value and reads mimeType and savedPath from the fields
    	    // instead.
    	    return null;
    	  }

    	 
    	  protected void onProgressUpdate(Integer... progress) {
    		// progress가 진행되고 있슴을 업데이트한다.  
    	    progressDialog.setProgress(progress[0]);
    	  }
    
    	  protected void onPostExecute(Integer result) {
    		  
    	    // 작업이 종료되었음을 나타낸다.  
    	    if (progressDialog.isShowing()) 
    	      progressDialog.dismiss();
    	    
    	    if (mimeType == null) {
    	      Toast.makeText(activity, activity.getString(R.string.filedownloader_toast_failed), Toast.LENGTH_SHORT).show();
    	      return;
    	    }

    	    // 저장된 파일의 경로와 종류를 사용자에게 알린다.  
    	    CustomActivityPlayer.notifySaved(activity, savedPath, mimeType);
    	  }

    	 
    	  public DownloadTask(CustomActivityPlayer activity ) {
    	    super();
    	    this.activity = activity;
    	  }

    	 
    	  protected void onPreExecute () {
    		  // Wi-Fi 연결 여부를 체크한다. 
    	      ConnectivityManager manager = 
    	        (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE); 	      
    	    
    	      // Only a warning: the download goes ahead without Wi-Fi too.
    	      if (!manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected())
    	        Toast.makeText(activity, activity.getString(R.string.common_network_wifi), Toast.LENGTH_SHORT).show();
    	      
    	      progressDialog = new ProgressDialog(activity);    	      
    	      progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    	      progressDialog.setProgress(lastRead);  
    	      // Cancelling the dialog, e.g. with back, goes to DownloadCancelListener.
    	      progressDialog.setOnCancelListener(new DownloadCancelListener(this));
    	      progressDialog.show();
    	  }
    }
