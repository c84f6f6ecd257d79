/*
 * Passes each write straight to the wrapped stream, then hands the listener the total number of
 * bytes written through this wrapper so far.
 */
package kr.co.obdetix.m.compN.transfer;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CountingOutputStream extends FilterOutputStream {
    private final ProgressListener progressListener;
    private long count;

    public CountingOutputStream(final OutputStream out, ProgressListener progressListener) {
        super(out);
        this.progressListener = progressListener;
        this.count = 0;
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
        progressListener.onBytesWritten(++count);
    }

    /**
     * Sends the whole range to the wrapped stream in one call; writes of 100 and then 50 bytes
     * report 100, then 150.
     */
    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
        count += len;
        progressListener.onBytesWritten(count);
    }

}
