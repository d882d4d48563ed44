/*
 * Base for image decoders that requires a format description and sends value, message and
 * whole-number progress notifications to registered listeners. Subclasses call the protected
 * notify methods, and each one returns at once when no listener is registered.
 */
package app.media.frame;

import app.media.stream.codec.FormatDescription;
import app.media.stream.codec.ImageDecoder;
import app.media.stream.codec.MediaListener;
import app.media.stream.codec.MediaValue;
import java.util.HashSet;

/**
 * Base for {@link ImageDecoder} implementations: holds the format description
 * and notifies registered listeners.
 */
public abstract class AbstractMediaStream implements ImageDecoder {
    protected FormatDescription format;
    /**
     * Starts at -1 so that the first qualifying whole number, 0 included, is reported.
     */
    protected int lastWhole = -1;
    protected HashSet<MediaListener> listeners;

    protected AbstractMediaStream(FormatDescription formatDescription) {
        if (formatDescription == null)
            throw new IllegalArgumentException("formatDescription == null!");
        this.format = formatDescription;
    }

    @Override
    public final FormatDescription getFormat() {
        return format;
    }

    protected void notifyWhole(float value) {
        if (listeners == null || listeners.isEmpty()) return;
        final int whole = (int) value;
        // For ordinary values this test reduces to whole % 5, so only multiples of five that
        // differ from the last reported value are sent; 4.9, 5.2, 5.8 and 10.0 truncate to 4, 5, 5
        // and 10, and only 5 and 10 are sent.
        if ((whole * 5 / 5) % 5 != 0 || whole == lastWhole) return;
        lastWhole = whole;
        for (MediaListener listener : listeners) {
            listener.onWhole(this, whole);
        }
    }

    @Override
    public final void addListener(MediaListener listener) {
        // The set is created on the first add, so a listener added twice is kept once, and the
        // notification order is not fixed.
        if (listeners == null) {
            listeners = new HashSet<>();
        }
        listeners.add(listener);
    }

    protected void notifyValue(MediaValue value) {
        if (listeners == null || listeners.isEmpty()) return;
        for (MediaListener listener : listeners) {
            listener.onValue(this, value);
        }
    }

    protected void notifyMessage(String msg) {
        if (listeners == null || listeners.isEmpty()) return;
        for (MediaListener listener : listeners) {
            listener.onMessage(this, msg);
        }
    }

    @Override
    public final void removeListener(MediaListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }
}
