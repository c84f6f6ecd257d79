/*
 * Callback that receives the running total of bytes written so far.
 */
package kr.co.obdetix.m.compN.transfer;

public interface ProgressListener {
    void onBytesWritten(long bytesWritten);
}
