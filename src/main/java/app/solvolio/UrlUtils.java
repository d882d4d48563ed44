package app.solvolio;

/**
 * Tells the two kinds of stream address apart: an "rtsp://" URL is played by the RTSP client,
 * any other address ("host:port") by the TCP camera client, which also reports the link as
 * authenticated once it is up.
 */
public class UrlUtils {

    public static boolean isSecureUrl(String url) {
        return url != null && !url.trim().toLowerCase().startsWith("rtsp://");
    }
}
