/*
 * Builds a multipart request body that reports upload progress: writeTo wraps the destination in a
 * CountingOutputStream, so the listener gets a running byte total that starts from zero on every
 * call.
 */
package kr.co.obdetix.m.compN.transfer;

import org.apache.http.entity.mime.MultipartEntity;

import java.io.IOException;
import java.io.OutputStream;

public class CountingEntity extends MultipartEntity {
    private final ProgressListener progressListener;

    public CountingEntity(ProgressListener progressListener) {
        super();
        this.progressListener = progressListener;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        CountingOutputStream cos = new CountingOutputStream(out, progressListener);
        super.writeTo(cos);
    }
}
