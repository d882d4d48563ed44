/*
 * Fixed connection settings for the camera and remote-controller link. It holds reconnect timing
 * values, host:port strings for the control and TCP video channels, full RTSP stream URLs, an RTSP
 * URL pattern, a UDP port pair and camera index values.
 */
package com.selrevio.imagetransmission.contract.protocol.rtsp;

public class RtspConstants {

    public static final int RECONNECT_INTERVAL = 1000;
    public static final int RECONNECT_DELAY = 1000;
    public static final String RTSP_VERSION = "RTSP/1.0";

    /**
     * These control and TCP video endpoints are bare host:port strings with no scheme, so callers
     * must split host and port themselves, unlike the RTSP constants below, which carry scheme,
     * port and path.
     */
    public static final String DEFAULT_RC_URL = "192.168.144.12:5864";
    public static final String VICE_RC_URL = "192.168.144.13:5864";
    public static final String DEFAULT_TCP_VIDEO_URL = "192.168.144.25:37256";
    public static final String VICE_TCP_VIDEO_URL = "192.168.144.11:37256";
    public static final String SUB_TCP_VIDEO_URL_VICE = "192.168.144.26:37255";
    public static final String SUB_TCP_VIDEO_URL = "192.168.144.26:37256";
    public static final String DEFAULT_TCP_VIDEO_URL_VICE = "192.168.144.25:37255";

    public static final String DEFAULT_RTSP_VIDEO_URL1 = "rtsp://192.168.144.25:8554/main.264";
    public static final String DEFAULT_RTSP_VIDEO_URL2 = "rtsp://192.168.144.25:8554/second.264";
    public static final String DEFAULT_RTSP_VIDEO_URL3 = "rtsp://192.168.144.25:8554/profile0";
    public static final String DEFAULT_RTSP_VIDEO_URL4 = "rtsp://192.168.144.25:8554/profile1";
    public static final String DEFAULT_RTSP_VIDEO_URL5 = "rtsp://192.168.144.25:8554/ch01.264";

    public static final String AI_TRACK_TCP_VIDEO_URL = "192.168.144.60:37256";

    public static final String AP_USB_TCP_VIDEO_URL = "192.168.42.1:37256";
    public static final String AP_USB_RC_URL = "192.168.42.1:5864";

    public static final String AP_USB_RC_HOST = "192.168.42.1";
	public static final String URL_REGEX = "rtsp://(\\S+.)+(:\\d+)*/*";

    public static final String CAMERA_UDP_UBOOT_IP = "192.168.144.25";
    /**
     * The target and source ports hold the same value, so the UDP socket binds and sends on one
     * port number.
     */
    public static final int CAMERA_UDP_TARGET_PORT= 37261;
    public static final int CAMERA_UDP_SOURCE_PORT= 37261;

    /**
     * Camera indexes start at 1, not 0.
     */
    public static final int CAMERA_INDEX_FIRST=0x01;
    public static final int CAMERA_INDEX_SECOND=0x02;
}
