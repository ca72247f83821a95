/*
 * A MultipartEntity that reports how many bytes have been written so far while it writes itself.
 * writeTo wraps the destination stream in a CountingOutputStream, which keeps a running total and
 * passes it to the listener after every write. The constructors mirror the superclass ones and
 * only add the listener.
 */
package br.com.norrilia.playnotreino.thirdparty;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * Multipart entity that reports the number of bytes written to a listener.
 */
public class AndroidMultiPartEntity extends MultipartEntity {

    private final static String TAG = "AndroidMultiPartEntity";

    private final ProgressListener listener;

    public AndroidMultiPartEntity(final ProgressListener listener) {
        super();
        this.listener = listener;
    }

    public AndroidMultiPartEntity(final HttpMultipartMode mode,
                                  final ProgressListener listener) {
        super(mode);
        this.listener = listener;
    }

    public AndroidMultiPartEntity(HttpMultipartMode mode, final String boundary,
                                  final Charset charset, final ProgressListener listener) {
        super(mode, boundary, charset);
        this.listener = listener;
    }

    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
        // A new counter is created on each call, so every write of the entity starts counting from
        // zero.
        super.writeTo(new CountingOutputStream(outstream, this.listener));
    }

    public static interface ProgressListener {
        /**
         * Receives the cumulative total, not the size of the last chunk.
         */
        void transferred(long num);
    }

    public static class CountingOutputStream extends FilterOutputStream {

        private final ProgressListener listener;
        private long transferred;

        public CountingOutputStream(final OutputStream out,
                                    final ProgressListener listener) {
            super(out);
            this.listener = listener;
            this.transferred = 0;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            // The total grows only after the underlying write returns, so an IOException leaves it
            // unchanged. Writes of 4096 and then 100 bytes report 4096 and then 4196. A null
            // listener makes each write throw NullPointerException after the bytes have gone out.
            out.write(b, off, len);
            this.transferred += len;
            this.listener.transferred(this.transferred);
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            this.transferred++;
            this.listener.transferred(this.transferred);
        }
    }

}
