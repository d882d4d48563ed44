/*
 * Builds one NMEA-style GGA sentence from a stored latitude, longitude and satellite count.
 * Callers set the three fields first, then call toGGA. It stamps the current UTC time, converts
 * both coordinates through CommonUtils and adds hemisphere letters and fixed fields. It ends with
 * an XOR checksum over the assembled text.
 */
package org.britevel.services.android.impl.core.model;

import com.raltatix.services.android.lib.util.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class GgaData {
    private double lat;
    private double lon;
    private int satelliteNum;

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    /**
     * This getter and its setter use the Salitenum spelling but read and write satelliteNum.
     */
    public int getSalitenum() {
        return satelliteNum;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;

    }

    public void setSalitenum(int num) {
        this.satelliteNum = num;
    }

    private String formatTime() {
        // A new formatter on each call formats the current time in UTC.
        SimpleDateFormat formatter = new SimpleDateFormat("HHmmss.SSS", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date timet = new Date(System.currentTimeMillis());
        return formatter.format(timet);
    }

    public String toGGA() {
        StringBuilder sb = new StringBuilder();
        sb.append("$GPGGA");
        sb.append(",");
        sb.append(formatTime());
        sb.append(",");
        // The boolean is false for latitude and true for longitude, and both calls get the raw
        // signed values.
        String latString = CommonUtils.INSTANCE.changeToDFM(lat, false);
        String lonString = CommonUtils.INSTANCE.changeToDFM(lon, true);
        sb.append(latString);
        sb.append(",");
        // The sign picks the hemisphere letter, and because the test is <= 0 a zero latitude gets
        // S and a zero longitude gets W.
        sb.append(lat <= 0 ? "S" : "N");
        sb.append(",");
        sb.append(lonString);
        sb.append(",");
        sb.append(lon <= 0 ? "W" : "E");
        sb.append(",");
        // From here to the trailing * every field except satelliteNum is a fixed value, not taken
        // from the stored state.
        sb.append(5);
        sb.append(",");
        sb.append(satelliteNum);
        sb.append(",");
        sb.append("0.55");
        sb.append(",");
        sb.append("10.1");
        sb.append(",");
        sb.append("M");
        sb.append(",");
        sb.append("0");
        sb.append(",");
        sb.append("M");
        sb.append(",");
        sb.append("1");
        sb.append(",");
        // The * goes in before the checksum is computed, so the checksum text follows it directly
        // with no separator.
        sb.append("3056*");
        // The checksum covers the text between the leading $ and the trailing *. It is appended as
        // hex text.
        String xorString = sb.toString();
        String res = CommonUtils.INSTANCE.makeCheckXor(xorString);
        sb.append(res);
        return sb.toString();
    }
}
