/*
 * Wraps an OkHttp response body so that reading it logs download progress. Length and media type
 * pass straight through to the wrapped body. source() builds, once, a buffered source over a
 * forwarding source that counts bytes as they are consumed. Counting and logging happen only when
 * the body is read through source().
 */
package com.calmevel.android.k3a.http.modle.entity;

import android.util.Log;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class DjResponseBody extends ResponseBody {

    /**
     * Wrapped body that supplies every read, the length and the media type.
     */
    private ResponseBody body;
    /**
     * Cached after the first call, so repeated source() calls share one stream and one running
     * byte count.
     */
    private BufferedSource source;


    public DjResponseBody(ResponseBody body) {
        this.body = body;
    }

    private Source source(Source source) {
        return new ForwardingSource(source) {
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);

                // End of stream returns -1, which adds zero, so the running total never goes down.
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                // an empty body would divide by zero
                if (body.contentLength() != 0) {
                    // The percent is computed in long arithmetic and then truncated. For example,
                    // 512 bytes read of a 2048-byte body gives 51200 / 2048 = 25.
                    Log.e("download", "read: " + (int) (totalBytesRead * 100 / body.contentLength()));
                }
                Log.e("download", "read: " + body.contentLength());

                return bytesRead;
            }
        };
    }


    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public BufferedSource source() {
        if (null == source) {
            source = Okio.buffer(source(body.source()));
        }

        return source;
    }


    public interface DownloadListener {
        void onProgress(int progress);
    }

}
