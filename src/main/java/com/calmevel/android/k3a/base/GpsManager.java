/*
 * Requests GPS location updates and listens to the platform's NMEA sentences. It picks GGA
 * sentences out of those sentences and stores one in the shared APiData instance when it passes
 * its checksum and reports at least 4 satellites and a nonzero fix quality. Nothing happens until
 * addNmeaListener is called: it registers an empty location listener and, on API 24 and later, an
 * NMEA listener that feeds parseGga. removenmeaListener unregisters both and drops the
 * LocationManager, so a later addNmeaListener on the same instance does nothing.
 */
package com.calmevel.android.k3a.base;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.calmevel.android.k3a.utils.StringUtil;
import com.raltatix.services.android.lib.util.CommonUtils;

import org.britevel.services.android.impl.communication.model.APiData;

import timber.log.Timber;

public class GpsManager {
    /**
     * Set in the constructor and cleared by removenmeaListener; both public methods check it for
     * null before use.
     */
    private LocationManager locationManager;
    private Context context;
    //自定义的监听类
    private EmptyLocationListener locationListener;
    /**
     * Only created on API 24 (N) and later; below that it stays null, which removenmeaListener
     * checks before removing it.
     */
    private OnNmeaMessageListener nmeaMessageListener;
    /**
     * Receives each GGA sentence that passes the checks in parseGga; rejected sentences leave its
     * previous value in place.
     */
    private APiData apiData;
    public GpsManager(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(context.LOCATION_SERVICE);
        locationListener = new EmptyLocationListener();
        apiData= APiData.getInstance();
    }

    /**
     * The timestamp is ignored; every message goes to parseGga, which drops anything that is not a
     * GGA sentence.
     */
    private void onNmeaSentence(String nmea, long timestamp) {
        parseGga(nmea);
    }

    /**
     * Takes the text from the GGA prefix through the '*' plus two checksum characters, verifies
     * the checksum, then reads field 6 (fix quality) and field 7 (satellite count).
     */
    private void parseGga(String nmea) {
        // Stays empty when none of the three talker prefixes is present, which skips all the
        // parsing below.
        String gga = "";
        if (nmea.contains("GPGGA")) {
            gga = "$GPGGA";
        } else if (nmea.contains("GNGGA")) {
            gga = "$GNGGA";
        } else if (nmea.contains("GBGGA")) {
            gga = "$GBGGA";
        }
        if (StringUtil.isNotTrimBlank(gga)) {
            if (nmea.contains(gga)) {
                int ggaIndex = nmea.indexOf(gga);
                // If the first '*' comes before the GGA start, the last '*' is used instead; 0
                // there makes the next check fail.
                int ggaIndexEnd = nmea.indexOf("*");
                int index = nmea.lastIndexOf("*");
                if (ggaIndexEnd <= ggaIndex) {
                    ggaIndexEnd = index > ggaIndex ? index : 0;
                }
                int nmeaLength = nmea.length();
                // Two characters must follow the '*'. For example, a 70-character message with '*'
                // at index 67 gives an end of 70, which the length check allows.
                if (ggaIndexEnd > ggaIndex && nmeaLength >= (ggaIndexEnd + 3)) {
                  String ggaSentence = nmea.substring(ggaIndex, ggaIndexEnd+3);
                    String[] ggaFields = ggaSentence.split(",");
                    if (ggaFields.length > 0) {
                        // The sum is the '*' plus the two checksum digits, for example "*47".
                        String sum = nmea.substring(ggaIndexEnd, ggaIndexEnd + 3);
                        if (CommonUtils.INSTANCE.checkSum(ggaSentence, sum)) {
                            String satStr = ggaFields[7];
                            String quality = ggaFields[6];
                            int sat = 0;
                            int qualities = 0;
                            if (StringUtil.isNotTrimBlank(satStr)) {
                                sat = Integer.parseInt(satStr, 16);
                            }
                            if (StringUtil.isNotTrimBlank(quality)) {
                                qualities = Integer.parseInt(quality, 16);
                            }
                            // For example, 8 satellites with quality 1 stores the sentence, while
                            // quality 0 or 3 satellites keeps the previous value.
                            boolean enable = sat >= 4 && qualities >= 1;
                            if (enable) {
                                apiData.setGga(ggaSentence);
                            }
                            Timber.d("sat=" + sat+",nmea="+nmea);
                        }
                    }
                }
            }
        }
    }

    //添加监听器
    public void addNmeaListener() {
        if (locationManager != null) {
            // Without fine location permission nothing is registered, and no GGA data reaches
            // APiData.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // Requests GPS updates every 3000 ms with no minimum distance; the listener ignores
            // the fixes it receives.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 0, locationListener);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                nmeaMessageListener = (message, timestamp) -> onNmeaSentence(message, timestamp);
                locationManager.addNmeaListener(nmeaMessageListener);
            }
        }
    }

    //定位监听，仅用于请求定位更新，回调不做处理
    private class EmptyLocationListener implements LocationListener {
        /**
         * Every callback is empty, so fixes and provider state changes have no effect.
         */
        @Override
        public void onLocationChanged(Location location) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }

    //移除监听器
    public void removenmeaListener() {
        if (locationManager != null) {
            //注销掉监听器
            locationManager.removeUpdates(locationListener);
            // The null check covers API levels below N and a remove called without a prior add.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && nmeaMessageListener != null) {
                locationManager.removeNmeaListener(nmeaMessageListener);
                nmeaMessageListener = null;
            }
            // After this both public methods do nothing, so restarting needs a new GpsManager.
            locationManager = null;
        }
    }
}
