/*
 * Holds what RtspResponse.parseSdp extracts from SDP text: the control track of the video and
 * audio sections and an RtpMap from the video section's a=rtpmap line. toString prints all fields,
 * sessionId included, for logging.
 */
package rtsp;

public class SdpInfo {
    private String sessionId;
    private String videoTrack;
    private String audioTrack;
    private RtpMap rtpMap;

    public RtpMap getRtpMap() {
        return rtpMap;
    }

    public void setRtpMap(RtpMap rtpMap) {
        this.rtpMap = rtpMap;
    }

    public void setAudioTrack(String audioTrack) {
        this.audioTrack = audioTrack;
    }

    public String getVideoTrack() {
        return videoTrack;
    }

    public void setVideoTrack(String videoTrack) {
        this.videoTrack = videoTrack;
    }

    @Override
    public String toString() {
        return "SDPInfo{" +
                "mSessionId='" + sessionId + '\'' +
                ", mVideoTrack='" + videoTrack + '\'' +
                ", mAudioTrack='" + audioTrack + '\'' +
                ", mRtpMap='" + rtpMap + '\'' +
                '}';
    }

    /**
     * Carries the SDP attribute name that a subclass stands for.
     */
    public static class NamedEntry {
        protected String fieldName;
    }

    public static class RtpMap extends NamedEntry {
        /**
         * Public and not final, so changing it affects only RtpMaps constructed afterwards.
         */
        public static int defaultPayloadType = 96;
        /**
         * Taken from defaultPayloadType at construction and kept when parseSdp finds no payload
         * type.
         */
        private int payloadType = defaultPayloadType;
        private String mime;
        /**
         * Stays 0 unless the rtpmap has a "/rate" part, as 90000 in "H264/90000".
         */
        private long sampleRate;

        public RtpMap() {
            fieldName = "rtpmap";
        }

        public String getMime() {
            return mime;
        }

        public void setPayloadType(int payloadType) {
            this.payloadType = payloadType;
        }

        public void setSampleRate(long sampleRate) {
            this.sampleRate = sampleRate;
        }

        public void setMime(String mime) {
            this.mime = mime;
        }

        public int getPayloadType() {
            return payloadType;
        }

        @Override
        public String toString() {
            return "RtpMap{" +
                    "mFieldName='" + fieldName + '\'' +
                    ", mPayloadType=" + payloadType +
                    ", mMime='" + mime + '\'' +
                    ", mSampleRate=" + sampleRate +
                    '}';
        }
    }
}
