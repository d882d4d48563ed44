package com.raltatix.services.android.lib.rtcm.bean;

/**
 * Satellite systems of the RTCM 3 MSM message numbers.
 */
public class GnssType {

    /**
     * System of an MSM message number: 1071-1077 GPS, 1081-1087 GLONASS, 1091-1097 Galileo,
     * 1101-1107 SBAS, 1111-1117 QZSS, 1121-1127 BeiDou. Any other number gives an empty string.
     */
    public static String getSatlliteSystem(int messageNumber) {
        if (messageNumber >= 1071 && messageNumber <= 1077) {
            return "GPS";
        } else if (messageNumber >= 1081 && messageNumber <= 1087) {
            return "GLONASS";
        } else if (messageNumber >= 1091 && messageNumber <= 1097) {
            return "Galileo";
        } else if (messageNumber >= 1101 && messageNumber <= 1107) {
            return "SBAS";
        } else if (messageNumber >= 1111 && messageNumber <= 1117) {
            return "QZSS";
        } else if (messageNumber >= 1121 && messageNumber <= 1127) {
            return "BDS";
        }
        return "";
    }
}
