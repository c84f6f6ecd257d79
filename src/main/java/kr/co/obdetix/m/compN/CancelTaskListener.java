/*
 * Cancels the upload task with interruption when its progress dialog is dismissed by back press or
 * touch outside.
 */
package kr.co.obdetix.m.compN;

import android.content.DialogInterface;

class CancelTaskListener implements DialogInterface.OnCancelListener {
    final FileInfoTask task;
    CancelTaskListener(FileInfoTask task){ this.task = task; }
    @Override
    public void onCancel(DialogInterface dialog) {
        task.cancel(true);
    }
}
