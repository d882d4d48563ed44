/*
 * Reads little-endian 32- and 16-bit integers from a wrapped stream byte by byte, and skips bytes
 * through a stream helper; the stream field is public, so direct reads share its position.
 */
package app.image.bmp;

import app.media.frame.StreamUtil;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

final class LittleEndianReader {
    public final InputStream stream;

    LittleEndianReader(InputStream stream) {
        this.stream = stream;
    }

    // Reads a 32-bit little-endian integer.
    public final int readInt() throws IOException {
        final int a = stream.read();
        final int b = stream.read();
        final int c = stream.read();
        final int d = stream.read();
        // read returns -1 at end of stream, so the OR is negative if any byte is missing.
        if ((a|b|c|d) < 0) {
            throw new EOFException();
        }
        // Bytes 01 02 03 04 give 0x04030201.
        return (d<<24) + (c <<16) + (b << 8) + a;
    }

    // Reads a 16-bit little-endian integer.
    public final short readShort() throws IOException {
        final int a = stream.read();
        final int b  = stream.read();
        if ((a|b) < 0) {
            throw new EOFException();
        }
        return (short)((b<<8) + a);
    }

    public final void skip(final int count) throws IOException {
        StreamUtil.skip(stream, count);
    }
}
