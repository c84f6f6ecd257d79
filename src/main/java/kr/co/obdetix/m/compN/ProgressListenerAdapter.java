/*
 * Forwards the upload's running byte total to FileInfoTask as progress, narrowing it to int for
 * the dialog.
 */
package kr.co.obdetix.m.compN;

import kr.co.obdetix.m.compN.transfer.ProgressListener;

class ProgressListenerAdapter implements ProgressListener {
    final FileInfoTask task;
    ProgressListenerAdapter(FileInfoTask task){ this.task = task; }
    @Override
    public void onBytesWritten(long totalWritten) {
        task.reportProgress(new Integer[]{(int) totalWritten});
    }
}
