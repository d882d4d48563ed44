package protocol;

/**
 * Command ids of the TCP camera protocol (byte 11 of a frame). A query and its reply carry the
 * same id.
 */
public class ProtocolDef {

    public static class CmdId {
        /** Record status: 0 stopped, 1 recording, 2 no card, 3 data lost. */
        public static final int GET_CAMERA_RECORD_STATUS = 0x80;
        /** Parameters of one stream; the query carries the stream type. */
        public static final int GET_STREAM_PARAMS = 0x83;
        /** Sets the parameters of one stream; the camera sends no reply, so they are queried again. */
        public static final int SET_STREAM_PARAMS = 0x84;
        /** Camera settings (HDR, log, record, gimbal modes, output mode, linked zoom). */
        public static final int GET_TRIPOD_HEAD_CONFIG = 0x86;
        /** Video data; sent with 1 or 0 it starts or stops the frame output. */
        public static final int VIDEO_FRAME = 0x90;
        /** The camera asks for the date and time; the reply carries them. */
        public static final int SYNC_DATE_TIME = 0x91;
        /** Camera work mode. */
        public static final int GET_WORK_MODE = 0x92;
        /** Camera firmware version and type. */
        public static final int GET_CAMERA_VERSION = 0x94;
        /** Gimbal and zoom firmware versions. */
        public static final int GET_GIMBAL_ZOOM_VERSION = 0xA0;
    }
}
