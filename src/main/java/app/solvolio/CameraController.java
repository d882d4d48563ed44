/*
 * Contract for a camera stream client: besides the stream events it inherits, it exposes the
 * decoder connection, output and cached surfaces, decode-config and RCListener registration,
 * recording state, a name, reset and an authentication callback.
 */
package app.solvolio;

import android.view.Surface;

import com.selrevio.imagetransmission.decoder.IDecodeConfigListener;

import month.StreamListener;
import transport.ConnectionAttr;
import fantastic.RCListener;

public interface CameraController extends StreamListener {

    ConnectionAttr getDecoder();

    void reset();

    void setSurface(Surface surface);

    void setDecodeConfigListener(IDecodeConfigListener listener);

    void setRcListener(RCListener listener);

    boolean isRecording();

    String getName();

    Surface getSurface();

    void setCachedSurface(Surface surface);

    void onAuthenticated();
}
