/*
 * Sends signed GET requests to paths under Global.rtkLogServer: an RTK log upload (type 0), an app
 * ping (type 1) or an app release (type 2). sendRequestGet reads the device serial, fills a fresh
 * HttpUtils object with the query values and an es signature, and enqueues it. That object's run
 * then builds the matching parameter map and calls httpGet. All requests pass through one static
 * single-thread executor, so they run one at a time, in submission order, off the caller's thread.
 * The static apiData is set by the first sendRequestGet call and shared by every request.
 */
package com.raltatix.android.client.utils;

import com.raltatix.services.android.lib.util.CommonUtils;
import com.raltatix.services.android.lib.util.KitGpsPosData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.britevel.services.android.impl.communication.model.APiData;
import org.britevel.services.android.impl.communication.model.Global;
import org.britevel.services.android.impl.utils.DataApi;

import timber.log.Timber;

public class HttpUtils implements Runnable {
    private static HttpUtils instance = null;

    private String sn;
    private String imei;
    private String type = "1";
    private String version;
    private static APiData apiData;
    private String rtkId;
    private String signature;
    private String timestamp;
    private long workId;
    private int requestType;

    /**
     * Uses a single worker thread, so queued requests never overlap and keep their order.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();
    private static int _type;

    /**
     * 请求队列中
     *
     * @param httpUtils
     */
    private static synchronized void enqueue(HttpUtils httpUtils) {

        // Runs the request asynchronously, so sendRequestGet returns before the HTTP call is made.
        executor.execute(httpUtils);

    }

    /**
     * 设置设备序列号（im 参数）
     *
     * @param imei
     */
    private void setImei(String imei) {
        this.imei = imei;
    }

    private static String bytesToHex(byte[] bytes, boolean toUpperCase) {
        StringBuilder stringBuilder = new StringBuilder();

        for (int i = 0, len = bytes.length; i < len; i++) {

            int b = bytes[i];
            if (b < 0) b += 256;

            if (b < 16) stringBuilder.append("0");

            stringBuilder.append(Integer.toHexString(b));
        }

        return toUpperCase ? stringBuilder.toString().toUpperCase() : stringBuilder.toString().toLowerCase();
    }


    /**
     * 设置RTKID
     *
     * @param id
     */
    private void setRtkId(String id) {
        this.rtkId = id;
    }

    private static String getMD5(String data, boolean toUpperCase) {
        String result = "";

        try {

            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(data.getBytes());

            result = bytesToHex(messageDigest.digest(), toUpperCase);

        } catch (Exception e) {

            e.printStackTrace();

        }
        return result;

    }

    /**
     * 设置时间戳
     *
     * @param ti
     */
    private void setTimestamp(String ti) {
        this.timestamp = ti;
    }

    /**
     * Builds key=value pairs joined by '&', URL-encoding values as UTF-8; keys are not encoded.
     * HashMap has no fixed order, so the order of parameters in the URL can vary. A null value is
     * sent as a literal placeholder text rather than omitted. Returns the response body, or an
     * empty string when an IOException occurs.
     */
    private String httpGet(String urlStr, Map<String, Object> paramsMap) {
        StringBuilder buffer = new StringBuilder();
        try {
            StringBuilder params = new StringBuilder();
            for (Map.Entry<String, Object> item : paramsMap.entrySet())
            {
                Object tempObj;
                params.append(item.getKey() + "=");
                tempObj = item.getValue();

                if (tempObj != null)
                {
                    params.append(URLEncoder.encode(tempObj.toString(), "UTF-8"));
                }
                else
                {
                    params.append("空值");
                }
                params.append("&");
            }
            // Drops the final '&', so "cs=client&ti=1&" becomes "cs=client&ti=1".
            if (params.length() > 0)
            {
                int lastIndex = params.lastIndexOf("&");
                params.deleteCharAt(lastIndex);
            }
            String srt = urlStr + (params.length() > 0 ? ("?" + params.toString()) : "");
            System.out.println(srt);

            URL url = new URL(urlStr + (params.length() > 0 ? ("?" + params.toString()) : ""));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            try {
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Accept", "application/json");
                // A non-200 status throws a RuntimeException. The IOException handlers below do
                // not catch it, so it propagates out of run on the executor thread, while the
                // finally blocks still close the stream and disconnect.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new RuntimeException("HTTP GET Request Failed with Error code : "
                            + conn.getResponseCode());
                }

                InputStream inStream = conn.getInputStream();
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    int n;
                    byte[] bytes = new byte[1024];
                    while ((n = inStream.read(bytes)) != -1) {
                        out.write(bytes, 0, n);
                    }
                    // The body is decoded with the platform default charset.
                    buffer.append(out.toString());
                } finally {
                    inStream.close();
                }
            } finally {
                conn.disconnect();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


        return buffer.toString();
    }

    /**
     * Picks the serial source from global device-type flags, checked in this order: GPS type, then
     * 906B or 482, then F9p. Returns "" when no flag matches or the stored RTK serial bytes are
     * null. The RTK branches need apiData, which sendRequestGet sets before calling this.
     */
    private static String getDeviceSn()
    {
        String result = "";
        String sn;

        if (DataApi.isGpsType)
        {
            result = KitGpsPosData.getInstance().getSn();
        }
        else if (Global.is906B || Global.is482)
        {
            byte[] rtkSn = apiData.getRtk_sn();
            if (rtkSn != null)
            {
                sn = CommonUtils.INSTANCE.byteToStr(rtkSn);
                result = sn;
            }
        }
        else if (Global.isF9p)
        {
            byte[] byName = apiData.getRtk_sn();
            if (byName != null)
            {
                //设置F9p sn
                sn = CommonUtils.INSTANCE.byteArraytoHex(byName, 5);
                result = sn;
            }
        }

        return result;
    }


    /**
     * type selects the request: 0 log, 1 ping, 2 release, matching the REQUEST_TYPE constants
     * checked in run. Nothing is sent when APiData is unavailable or the serial is empty.
     */
    public static void sendRequestGet(String version, int type) throws Exception {
        _type = type;

        // The static instance only marks that apiData has been fetched; each request uses the new
        // local object created below.
        if (instance == null) {
            instance = new HttpUtils();
            apiData = APiData.getInstance();
        }

        if (apiData == null)return;

        HttpUtils instance = new HttpUtils();
        instance.requestType = type;

        String sn = getDeviceSn();

        // An empty serial ends the call silently, with no retry.
        if ("".equals(sn) || sn == null)
        {
            return;
        }

        long ti = System.currentTimeMillis();

        // Log requests and app requests are signed with different secret keys.
        String secretKey = type == 0?"YOUR_LOG_SECRET":"YOUR_APP_SECRET";
        instance.setImei(sn);
        instance.setTimestamp(ti + "");

        // Only log requests carry version, rtkid and workid. Ping and release leave these fields
        // unset, and run does not send them for those types.
        if(type == 0){
            instance.setV(version);
        }
        if(type == 0){
            instance.setRtkId(sn);

            if(!DataApi.isGpsType){
                // In RTK mode the work id is the UTC time from APiData; in GPS mode it is 0.
                instance.setWorkId(apiData.getUtc_time());
            }else{
                instance.setWorkId(0);
            }
        }


        // The es signature is the first 6 hex characters of the lower-case MD5 of serial +
        // millisecond timestamp + secret. For example, serial "A1" with ti 1000 hashes the string
        // "A11000" followed by the key.
        String es = getMD5(sn + ti + secretKey, false);
        es = es.substring(0, 6);
        // The cs parameter is always the fixed value "client", while the im parameter carries the
        // device serial.
        instance.setSn("client");
        instance.setEs(es);
        enqueue(instance);
    }

    private void setWorkId(long workId) {
        this.workId = workId;
    }

    /**
     * 设置 cs 参数
     *
     * @param sn
     */
    private void setSn(String sn) {
        this.sn = sn;
    }

    public String getV() {
        return version;
    }

    @Override
    public void run() {

        // Parameter values were captured when the request was queued, except fcid, which is read
        // from APiData when the request actually runs.
        if (requestType == REQUEST_TYPE_LOG) {
            Map<String, Object> params = new HashMap<String, Object>();

            String fcId = APiData.getInstance().getFcId();

            // ty is "2" when an fcid is available and "1" otherwise. The value is stored in the
            // object's type field before being added to the map.
            if(fcId != null){
                type = "2";
                params.put("fcid",fcId);

            }else{
                type = "1";
            }
            params.put("cs", sn);
            params.put("im", imei);
            params.put("ty", type);
            params.put("v", version);
            params.put("rtkid", rtkId);
            params.put("workid", workId);
            params.put("es", signature);
            params.put("ti", timestamp);
            // The response is only logged; nothing is returned or retried.
            String conn = httpGet(Global.rtkLogServer + "/rtk/log", params);
            Timber.d(conn);
        } else if (requestType == REQUEST_TYPE_ACTIVE) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("cs", sn);
            params.put("im", imei);
            params.put("es", signature);
            params.put("ti", timestamp);
            String conn = httpGet(Global.rtkLogServer + "/rtk/app/ping", params);
            Timber.d(conn);
        } else if (requestType == REQUEST_TYPE_DEACTIVE) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("cs", sn);
            params.put("im", imei);
            params.put("es", signature);
            params.put("ti", timestamp);
            String conn = httpGet(Global.rtkLogServer + "/rtk/app/release", params);
            Timber.d(conn);
        }

    }

    public void setEs(String es) {
        this.signature = es;
    }

    public void setV(String v) {
        this.version = v;
    }

    /**
     * These are the values passed as type to sendRequestGet.
     */
    private static final int REQUEST_TYPE_LOG = 0;
    private static final int REQUEST_TYPE_ACTIVE = 1;
    private static final int REQUEST_TYPE_DEACTIVE = 2;
}
