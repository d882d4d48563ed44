/*
 * Callback interface with a single no-argument method that receives no frame data.
 */
package fantastic;

public interface RCListener {

    void onFrameReceived();

}
