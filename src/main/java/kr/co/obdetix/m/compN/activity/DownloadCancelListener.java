/*
 * Runs when the progress dialog is cancelled: deletes the partly written file, if any, then
 * cancels the download task.
 */
package kr.co.obdetix.m.compN.activity;

import android.content.DialogInterface;

class DownloadCancelListener implements DialogInterface.OnCancelListener {

  final DownloadTask task;


  DownloadCancelListener(DownloadTask task) {
    this.task = task;
  }

  public void onCancel(DialogInterface dialog) {      
    if (task.file != null && task.file.exists())
      task.file.delete();
    task.cancel(true);
  }
}
