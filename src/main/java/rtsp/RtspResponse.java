/*
 * An RTSP response, plus static helpers that fill one in from received text. parseStatusLine and
 * parseHeaders set code, phrase and headers; setSessionId stores the SDP body, which parseSdp then
 * scans for media sections. The regex getters give callers patterns for locating the status line,
 * the end of the headers and the media sections, and buildResponseText writes a response back out
 * in the same layout.
 */
package rtsp;

import android.text.TextUtils;

import com.selrevio.imagetransmission.log.Logcat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RtspResponse extends RtspMessage {
    /**
     * Compiled once when the class loads, from the regex getters below.
     */
    private static Pattern originPattern = Pattern.compile(getOriginRegex());
    private static Pattern mediaPattern = Pattern.compile(getMediaRegex());
    private static Pattern videoPattern = Pattern.compile(getVideoRegex());
    private static Pattern audioPattern = Pattern.compile(getAudioRegex());
    private int code;
    private String phrase;

    private static String getAudioRegex() {
        // The middle group accepts any non-empty lines, m= lines included, and is greedy, so a
        // match can run on to the last a= line of the text.
        return "m=audio.+\r\n(.+\r\n)+" + "a=.+\r\n";
    }

    public static String getStatusRegex() {
        // Group 1 captures the numeric status code; the unescaped dot between the version digits
        // matches any character.
        return "RTSP/\\d.\\d (\\d+) .+";
    }

    private static String getVideoRegex() {
        // Lines after m=video must not start with 'm', so the match stops before the next m=
        // section.
        return "m=video.+\r\n([^m].+\r\n)*" + "a=.+\r\n";
    }

    /**
     * Returns null when the response is null or no SDP text was stored with setSessionId;
     * otherwise returns an SdpInfo whose fields stay unset for any part not found.
     */
    public static SdpInfo parseSdp(RtspResponse response) {
        if (response == null || TextUtils.isEmpty(response.getSessionId())) {
            return null;
        }
        String bodyStr = response.getSessionId();
        SdpInfo sdpInfo = new SdpInfo();
        // The media match is greedy and can span several m= sections, so the video and audio
        // searches below both run inside this one string.
        Matcher mediaMatcher = mediaPattern.matcher(bodyStr);
        if (mediaMatcher.find()) {
            String mediaStr = mediaMatcher.group();
            Logcat.d("RtspResponse", "mediaInfo: " + mediaStr);
            Matcher videoMatcher = videoPattern.matcher(mediaStr);
            if (videoMatcher.find()) {
                String videoInfoStr = videoMatcher.group();
                Logcat.d("RtspResponse", "videoInfoStr: " + videoInfoStr);
                int controlIndex = videoInfoStr.indexOf("a=control:");
                Logcat.d("RtspResponse", "controlIndex: " + controlIndex);
                if (controlIndex != -1) {
                    // The a=control line lies inside a match that ends in CRLF, so indexOf finds
                    // an end for the substring.
                    String videoTrack = videoInfoStr.substring(controlIndex + "a=control:".length(),
                            videoInfoStr.indexOf("\r\n", controlIndex));
                    Logcat.d("RtspResponse", "videoTrack: " + videoTrack);
                    sdpInfo.setVideoTrack(videoTrack);
                } else {
                    Logcat.d("RtspResponse", "a=control: not found in audio info");
                }
                int rtpmapIndex = videoInfoStr.indexOf("a=rtpmap:");
                if (rtpmapIndex != -1) {
                    // The line end used is System.lineSeparator(), "\n" on Android, which stops
                    // before the "\n" of CRLF; trim then drops the "\r". For "a=rtpmap:96
                    // H264/90000\r\n" this gives "96 H264/90000".
                    String rtpmap = videoInfoStr.substring(rtpmapIndex + "a=rtpmap:".length(),
                            videoInfoStr.indexOf(System.lineSeparator(), rtpmapIndex)).trim();
                    Logcat.d("RtspResponse", "rtpMap: " + rtpmap);
                    if (!TextUtils.isEmpty(rtpmap)) {
                        String[] split = rtpmap.split(" ");
                        int splitLength = split.length;
                        SdpInfo.RtpMap rtpmapObj = new SdpInfo.RtpMap();
                        if (splitLength > 0) {
                            // Integer.parseInt throws NumberFormatException if the first field is
                            // not a number.
                            int payloadType = Integer.parseInt(split[0]);
                            rtpmapObj.setPayloadType(payloadType);
                        }
                        if (splitLength > 1) {
                            String s = split[1];
                            String[] split1 = s.split("/");
                            int split1Length = split1.length;
                            if (split1Length > 0) {
                                rtpmapObj.setMime(split1[0]);
                            }
                            if (split1Length > 1) {
                                // For "H264/90000" this sets 90000; any further "/" field, such as
                                // a channel count, is ignored.
                                long sampleRate = Long.parseLong(split1[1]);
                                rtpmapObj.setSampleRate(sampleRate);
                            }
                        }
                        sdpInfo.setRtpMap(rtpmapObj);
                    }
                }
            } else {
                Logcat.d("RtspResponse", "video info not found!!!");
            }
            // The audio search runs whether or not video was found.
            Matcher audioMatcher = audioPattern.matcher(mediaStr);
            if (audioMatcher.find()) {
                String audioInfoStr = audioMatcher.group();
                int controlIndex = audioInfoStr.indexOf("a=control:");
                if (controlIndex != -1) {
                    String audioTrack = audioInfoStr.substring(controlIndex + "a=control:".length(),
                            audioInfoStr.indexOf("\r\n", controlIndex));
                    Logcat.d("RtspResponse", "audioTrack: " + audioTrack);
                    sdpInfo.setAudioTrack(audioTrack);
                } else {
                    Logcat.d("RtspResponse", "a=control: not found in audio info");
                }
            } else {
                Logcat.d("RtspResponse", "audio info not found!!!");
            }
        } else {
            Logcat.d("RtspResponse", "media info not found!!!");
        }
        Logcat.d("RtspResponse", "parsed sdpInfo: " + sdpInfo);
        return sdpInfo;
    }

    /**
     * An empty or null body leaves the earlier stored value in place.
     */
    public static void setSessionId(RtspResponse response, String sdpInfo) {
        if (TextUtils.isEmpty(sdpInfo)) return;
        response.setSessionId(sdpInfo);
    }

    public static String getMediaRegex() {
        // One m= line, any number of further non-empty lines, then at least one a= line; the dot
        // stops at line breaks, so a blank line ends the match.
        return "m=.+\r\n(" + ".+\r\n)*(a=.+\r\n)+";
    }

    /**
     * Fields are split on single spaces, so a multi-word phrase such as "Not Found" keeps only
     * "Not". A non-numeric code makes parseInt throw.
     */
    public static void parseStatusLine(RtspResponse response, String lineStr) {
        if (TextUtils.isEmpty(lineStr)) return;
        String[] split = lineStr.split(" ");
        int splitLength = split.length;
        if (splitLength > 0) {
            if (response == null) {
                response = new RtspResponse();
            }
            response.setProtocol(split[0]);
        }
        if (splitLength > 1) {
            response.setCode(Integer.parseInt(split[1]));
        }
        if (splitLength > 2) {
            response.setPhrase(split[2]);
        }
    }

    private static String getOriginRegex() {
        return "(o=.+)";
    }

    /**
     * Splits lines on the platform separator and each line on ": "; the trim drops a left "\r".
     * Lines without ": " are skipped, and a value that itself holds ": " keeps only its part
     * before it. response must not be null.
     */
    public static void parseHeaders(RtspResponse response, String headersStr) {
        if (TextUtils.isEmpty(headersStr)) return;
        String[] headerLines = headersStr.split(System.lineSeparator());
        for (String headerLine : headerLines) {
            String[] header = headerLine.split(": ");
            int headerLength = header.length;
            if (headerLength > 1) {
                response.addHeader(header[0], header[1].trim());
            }
        }
    }

    public static String getHeaderEndRegex() {
        // Matches the blank line that ends the headers and the non-empty lines after it, which is
        // the message body.
        return "\r\n\r\n(.+\r\n)+";
    }

    /**
     * 17 + 9 = 26 bytes, counting CR and LF.
     */
    public static int getStatusLineLength() {
        return "RTSP/1.0 200 OK\r\n".getBytes().length
                + RtspHead.getCSeqHeaderLength();
    }

    /**
     * Same layout as RtspRequest.requestLine: status line, header lines, then the blank line that
     * ends the headers.
     */
    protected String buildResponseText() {
        StringBuilder builder = new StringBuilder();
        builder.append(version).append(" ");
        builder.append(code).append(" ");
        builder.append(phrase).append("\r\n");
        builder.append(head.toHeaderString())
                .append("\r\n");
        return builder.toString();
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public byte[] toBytes() {
        return buildResponseText().getBytes();
    }

    public void setPhrase(String phrase) {
        this.phrase = phrase;
    }

    @Override
    public String toString() {
        return "RtspResponse{" +
                "mCode=" + code +
                ", mPhrase='" + phrase + '\'' +
                ", mRtspHead=" + head +
                ", mVersion='" + version + '\'' +
                '}';
    }

    public int getCode() {
        return code;
    }
}
