/*
 * Reports upload progress for a multipart body. writeTo wraps the destination stream in
 * CountingOutputStream, which forwards each write and then passes the cumulative byte count to the
 * listener.
 */
package social.greyclan.com.multipart;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

public class ProgressMultipartEntity extends MultipartEntity {

    private final ProgressListener listener;

    public ProgressMultipartEntity(ProgressListener listener) {
        super();
        this.listener = listener;
    }

    public void writeTo(OutputStream outputStream) throws IOException {
        // Counting starts at zero for each writeTo call, because a fresh wrapper is created every
        // time.
        super.writeTo(new CountingOutputStream(outputStream, this.listener));
    }

    public interface ProgressListener {
        void onProgress(long transferred);
    }

    // Reports the running total of written bytes after every write.
    public static class CountingOutputStream extends FilterOutputStream {
        private final ProgressListener listener;
        private long transferred;

        public CountingOutputStream(OutputStream out, ProgressListener listener) {
            super(out);
            this.listener = listener;
            this.transferred = 0L;
        }

        public void write(byte[] buffer, int offset, int length) throws IOException {
            this.out.write(buffer, offset, length);
            this.transferred += length;
            // The listener is called on the writing thread after the bytes reach the wrapped
            // stream, so a write that throws reports nothing.
            this.listener.onProgress(this.transferred);
        }

        public void write(int oneByte) throws IOException {
            this.out.write(oneByte);
            this.transferred++;
            this.listener.onProgress(this.transferred);
        }
    }
}
