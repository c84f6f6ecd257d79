/*
 * When the download's progress dialog is cancelled, this removes the partly written file, if there
 * is one, and then cancels the task with interruption.
 */
package kr.co.obdetix.m.compN;

import android.content.DialogInterface;

class DownloadCancelListener implements DialogInterface.OnCancelListener {
    final FileDownloadTask task;
    DownloadCancelListener(FileDownloadTask task){
        this.task = task;
    }
    @Override
    public void onCancel(DialogInterface dialog) {
        if (task.outputFile != null && task.outputFile.exists()) {
            task.outputFile.delete();
        }
        task.cancel(true);
    }
}
