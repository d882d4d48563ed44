package month

import com.selrevio.imagetransmission.connection.FrameListener

interface StreamListener {

    /**
     * Called with the width and height of the stream image.
     */
    fun setStreamSize(streamType: Int, width: Int, height: Int)

    /**
     * Accepts null, as setCameraListener does.
     */
    fun setFrameListener(listener: FrameListener?)

    fun setCameraListener(listener: CameraListener?)

}
