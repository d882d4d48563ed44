/*
 * Describes the BMP format by name, its single "bmp" extension and its leading magic-byte
 * signature, held as one shared instance.
 */
package app.image.bmp;

import app.solvolio.imaging.codec.FormatDescription.FormatSetting;
import app.media.frame.FormatDescriptionImpl;

final class BmpFormat extends FormatDescriptionImpl {
    static final String[] EXTENSIONS = {"bmp"};
    // BMP files start with the "BM" magic bytes.
    static final FormatSetting[] SIGNATURES = new FormatSetting[] {new FormatSetting((byte)'B', (byte)'M')};

    static final FormatDescriptionImpl INSTANCE = new BmpFormat();

    /**
     * Being private, this keeps INSTANCE the only object.
     */
    private BmpFormat() {
        super("BMP", EXTENSIONS, SIGNATURES);
    }
}
