/*
 * Holds one RTK log record (reason, GGA text, fix value and log type) and turns it into a JSON
 * string through getJsonData. getJsonData reads the board code and time from the APiData singleton
 * and maps the code to a model name. It fills the shared keys through putCommonFields, then adds
 * connection keys whose values depend on the type. The rtcmexist key is read from Global.isRTCM
 * each time the JSON is built.
 */
package org.britevel.services.android.impl.communication.model;

import org.json.JSONException;
import org.json.JSONObject;

public class RtkLogInfo {
    private String reason;
    private String gga;
    private int rtkFix;
    // log type, 1 to 4; any other value yields an empty string
    private int type;

    public int getRtkfix() {
        return rtkFix;
    }

    public String getReason() {
        return reason;
    }

    public String getGga() {
        return gga;
    }

    public int getType() {
        return type;
    }

    public void setRtkfix(int rtkfix) {
        this.rtkFix = rtkfix;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setGga(String gga) {
        this.gga = gga;
    }

    public void setType(int type) {
        this.type = type;
    }

    //共用的字段赋值
    private void putCommonFields(String rtktype, JSONObject jsonObject, boolean rtkAuth) throws JSONException {
        jsonObject.put("app", 1);
        jsonObject.put("rtktype", rtktype);
        jsonObject.put("rtkauth", rtkAuth);
        jsonObject.put("rtkfix", this.rtkFix);
        jsonObject.put("csq", "");
        jsonObject.put("reason", this.reason);
        jsonObject.put("gga", this.gga);
        jsonObject.put("rtcmexist", Global.isRTCM);
    }

    public String getJsonData() {
        // Stays empty when the board code matches none of the listed codes, so rtktype is then
        // sent as an empty string; for example code 39 gives "482", 37 gives "906A" and 31 gives
        // "".
        String rtkType = "";
        APiData apiData = APiData.getInstance();
        int rtktype = apiData.getRtktype();
        // map the RTK board code to its model name
        if (rtktype == 30 || rtktype == 39) {
            rtkType = "482";
        } else if (rtktype == 35 || rtktype == 38) {
            rtkType = "f9p";
        } else if (rtktype == 36 || rtktype == 40) {
            rtkType = "906B";
        } else if (rtktype == 37) {
            rtkType = "906A";
        }

        // Type 1 is the only variant that leaves out radiochannelno.
        if (type == 1) {
            JSONObject jsonObject = new JSONObject();
            try {
                putCommonFields(rtkType, jsonObject, false);
                jsonObject.put("rtcmsrc", "");
                jsonObject.put("rtkconn", false);
                jsonObject.put("lastrtcmtime", 0);
                String dataJson = jsonObject.toString();
                return dataJson;
            } catch (JSONException e) {
                // After a JSONException the trace is printed and control falls through; every
                // later type check then fails, so the method ends by returning an empty string.
                e.printStackTrace();
            }
        }
        if (type == 2) {
            JSONObject jsonObject = new JSONObject();
            try {
                putCommonFields(rtkType, jsonObject, false);
                jsonObject.put("rtcmsrc", "");
                jsonObject.put("rtkconn", false);
                jsonObject.put("lastrtcmtime", 0);
                jsonObject.put("radiochannelno", 0);
                return jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Type 3 sets rtkauth and rtkconn to true but keeps rtcmsrc empty and lastrtcmtime at 0,
        // unlike type 4.
        if (type == 3) {
            JSONObject jsonObject = new JSONObject();
            try {
                putCommonFields(rtkType, jsonObject, true);
                jsonObject.put("rtcmsrc", "");
                jsonObject.put("rtkconn", true);
                jsonObject.put("lastrtcmtime", 0);
                jsonObject.put("radiochannelno", 0);
                return jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (type == 4) {
            JSONObject jsonObject = new JSONObject();
            try {
                putCommonFields(rtkType, jsonObject, true);
                jsonObject.put("rtcmsrc", "net");
                jsonObject.put("rtkconn", true);
                // Integer division truncates toward zero, so a time of 1999 gives 1 and 2000 gives
                // 2.
                jsonObject.put("lastrtcmtime", apiData.getTime() / 1000L);
                jsonObject.put("radiochannelno", 0);
                return jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }
}
