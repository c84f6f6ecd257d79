/*
 * Dialog listener that asks the system to view a finished download: it builds an ACTION_VIEW on
 * the task's outputFile with the task's mimeType and starts it from the task's activity.
 */
package kr.co.obdetix.m.compN;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class OpenDownloadedFileListener implements DialogInterface.OnClickListener {
    final FileDownloadTask task;
    OpenDownloadedFileListener(FileDownloadTask task){
        this.task = task;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(task.outputFile), task.mimeType);
        task.activity.startActivity(intent);
    }
}
