/*
 * Plays the url extra in a VideoView with media controls. A save menu item pauses playback and
 * hands the url and a derived file name to a DownloadTask. The task calls back into
 * prepareDownloadPath to create the target file under external storage, and into notifySaved to
 * report the result. The file name is built once in onCreate and reused for each save.
 */
package kr.co.obdetix.m.compN.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;
import java.io.IOException;

import kr.co.obdetix.m.compN.R;

public class CustomActivityPlayer extends Activity{
	private VideoView videoView;
    private MediaController mediaController;
    private String[] urlAndName;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player);
        
        // 소프트 키보드가 올라오면 화면을 이동시켜 입력 위치가 보이게 한다. 
        this.getWindow().setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        
        // 재생할 URL과 저장할 파일 이름을 Intent Extra를 사용해서 가져온다.  
        String nameArray[] = getIntent().getStringExtra("url").split("/");
        urlAndName = new String[2];
        urlAndName[0] = getIntent().getStringExtra("url");
        urlAndName[1] = nameArray[nameArray.length-2] + "_" + getIntent().getStringExtra("filename");
        
        videoView = findViewById(R.id.player);
        mediaController = new MediaController(this);
        videoView.setVideoPath(urlAndName[0]);
        videoView.setMediaController(mediaController);
        videoView.setBackgroundColor(Color.TRANSPARENT);
        videoView.setVisibility(View.VISIBLE);
        videoView.requestFocus();
        videoView.start(); 
        videoView.setZOrderOnTop(true);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
      menu.add(0, 0, 0, "저장하기").setIcon(android.R.drawable.ic_menu_save);
      return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	 // Id 0 is the only item added in onCreateOptionsMenu. Playback is paused before the
    	 // download starts, and the event still goes on to the superclass.
    	 if (item.getItemId() == 0){
    		    videoView.pause();
    		    new DownloadTask(this).execute(urlAndName);
    		   }
      return super.onOptionsItemSelected(item);
    }

    /**
     * Static so the download task can report to the player it holds. A mimeType of "none"
     * (unrecognised extension) skips the open dialog and shows only the toast with the path.
     */
    static void notifySaved(final CustomActivityPlayer activity, final String savedPath, final String mimeType) {

        if (!mimeType.equals("none")) {
          
          // 사용자에게 응답을 받기 위해서 다이얼로그를 화면에 보여준다.  
          new AlertDialog.Builder(activity)
            .setIcon(R.drawable.notification_icon)
            .setTitle(activity.getString(R.string.filedownloader_adialog_title))
            .setMessage(activity.getText(R.string.filedownloader_adialog_execute))
            .setCancelable(false)
           // 확인 버튼에 대한 액션을 정의한다. 
           .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialog, int which) {
                          
             Intent intent = new Intent(Intent.ACTION_VIEW);
             Uri data = Uri.fromFile(
                          new File(Environment.getExternalStorageDirectory(),savedPath));
             intent.setDataAndType(data,mimeType);  
             activity.startActivity(intent);
           }
           })
           // 취소 버튼에 대한 액션을 정의한다. 
            .setNegativeButton(android.R.string.cancel, null)
            .show();              
          
        }
        
        // 저장된 파일의 경로를 화면에 알린다. 
        	Toast.makeText(activity, activity.getString(R.string.filedownloader_toast_saved) + "\n" + savedPath, Toast.LENGTH_SHORT).show();
    }

   
  
    /**
     * Returns a path relative to external storage, keeping only the last component of fileName,
     * e.g. ("download", "news_clip.mp4") gives download/news_clip.mp4. It creates the directory
     * and an empty file before any bytes arrive, and returns the path even if creating the file
     * fails.
     */
    public String prepareDownloadPath(String appDirectoryName, String fileName) {
        
        String saveLocation = appDirectoryName + "/" + new File(fileName).getName();
        File externalDirectory = Environment.getExternalStorageDirectory();
        
        File directory = new File(Environment.getExternalStorageDirectory(),appDirectoryName);
        if (!directory.isDirectory()) 
                 directory.mkdirs();
        
        File file = new File(externalDirectory,saveLocation);
        if (!file.exists()) {
          try {
            file.createNewFile();
          }
          catch(IOException e) {
            System.out.println("에러발생"); 
          }           
        }
        return saveLocation; 
      }
    
}
