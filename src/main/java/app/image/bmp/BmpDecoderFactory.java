/*
 * Provides one shared factory that reports the BMP format description and builds a decoder over a
 * given input stream; callers get it through getInstance, then call getFormat or createDecoder.
 */
package app.image.bmp;

import app.solvolio.imaging.codec.FormatDescription;
import app.solvolio.imaging.codec.ImageDecoder;
import app.solvolio.imaging.codec.ImageDecoderFactory;

import java.io.IOException;
import java.io.InputStream;

public final class BmpDecoderFactory implements ImageDecoderFactory {
    private static final BmpDecoderFactory INSTANCE = new BmpDecoderFactory();

    public static ImageDecoderFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public FormatDescription getFormat() {
        return BmpFormat.INSTANCE;
    }

    @Override
    public ImageDecoder createDecoder(final InputStream stream) throws IOException {
        // Each call wraps the stream in a fresh decoder; the factory keeps no per-stream state.
        return new BmpDecoder(stream);
    }
}
