package org.britevel.services.android.impl.communication.model;

/**
 * Every member is a static, mutable field, so a write anywhere is seen by every later reader in
 * the process. Values last until reassigned.
 */
public final class Global {
    /** Bytes of video frame data received over the USB video link. */
    public static long bitsrteam;

    /** Keys of the speech service account. None ships with the app, so its auth check refuses. */
    public static String appId = "";
    public static String appKey = "";
    public static String secretKey = "";


    public static boolean isMulti = true;

    public static boolean isOffline = false;

    public static boolean flag = true;

    public static boolean isCancelFix = true;

    public static boolean isArmed;

    public static boolean isUpdate;


    /**
     * flight_state and dotVersion start at -1, not 0.
     */
    public static int flight_state = -1;

    public static int frame_count = 0;

    public static boolean isRadio;

    public static boolean isExtralDeviceOn;

    public static boolean isSendMission = false;

    public static int dotVersion = -1;


    public static boolean isEditable;

    public static boolean isBreakMove;

    public static boolean isLeft;

    public static boolean isTaskEditable;

    public static boolean isFlashOn;

    public static boolean isParams;

    public static boolean isOpen;

    public static boolean isJump = true;
    /**
     * These start at 2000 but are not final, so any code can reassign them at run time.
     */
    public static long REGION_DELAY = 2000;
    public static long REGION_DELAY2 = 2000;
    public static String fcid = "002300403437510235393735";

    public static boolean isHead = true;
    public static boolean isPhoneTime = true;

    public static boolean is3D;



    public static boolean is906B;

    public static boolean is482;

    public static boolean isF9p;

    public static boolean isTM;
    public static boolean isAdB;
    public static boolean isAdF;

    public static boolean isAdjustAb;

    public static boolean isSplitRoute;

    public static boolean isMoveMode;

    public static long delay;

    public static boolean isCreate = true;

    public static boolean isFpvAuto;

    public static boolean isMain = true;

    public static boolean isRTCM;

    public static boolean isShow;

    public static String serverUrl = "http://ai.service.example";

    public static String serBackUp = "https://api20.service.example";

    /** The app's version file, read by each update check (TUpdate). */
    public static String appVersionUrl = "https://update.example/app/version/version.txt";
    /**
     * Outside hosts besides the cloud, read where their calls are built; a run or a test points
     * them at a stand-in on this machine. Reporting platforms (base URLs of their Retrofit
     * services): BeiDou jobs, agri-machinery IoT, realtime positions and the two "AH" platforms.
     */
    public static String beidouUrl = "http://203.0.113.10:6789/agri-api/job/";
    public static String iotUrl = "http://iot.agri-cloud.example/";
    public static String realUrl = "http://iot.realtime-data.example:8082/";
    public static String ahUrl = "http://www.farm-partner.example:9999/";
    public static String ahtUrl = "http://station.spray-service.example:8266/";
    /** Base-station firmware info (type + ".txt" follows) and the FC/app version file. */
    public static String baseFirmwareUrl = "http://update.vendor.example/rtk/base/pro/";
    public static String fcAppVersionUrl = "http://www.vendor.example/downloads/firmware/k++/update_fc_app.json";
    /** Voice packs (the pack's file name follows). */
    public static String voiceUrl = "http://update.example/app/voice/";
    // RTK account server (BuildApi's RTK service) and the RTK log host (HttpUtils).
    public static String rtkServer = "http://rtk.uav-maker.example:8123";
    public static String rtkLogServer = "http://api.example:8123";
    // NTRIP caster the RTK connection dials with an account from the RTK server, and its mount point.
    public static String rtkCasterHost = "rtk.example";
    public static String rtkCasterPort = "8002";
    public static String rtkCasterMount = "RTCM32_GGB";
    // Relay that links the app to each marked drone in multi-drone mode.
    public static String multiRelayHost = "server.example";
    public static String multiRelayPort = "7777";

    public static boolean isSmartBreak;

    public static boolean isTB;

    public static boolean isUIMain = true;

    public static boolean isTF;

    public static boolean isDirAdjust;

    public static boolean isNeedCheck = true;

    public static boolean isQueryTask = true;

    /**
     * 语音播报标识
     */
    public static boolean isSpeek = true;

    public static boolean isSmart;

    public static boolean isLocalTts;

    public static boolean isPsw = true;

    public static boolean isDotNet = true;

    public static boolean isRequest;

    public static int selectBtn;

    public static boolean isRefeshLog;

    public static boolean isCalcSeed;

    public static boolean isHelpMode;

    /** Mission flags of the return-to-break-point flow of the ground screens. */
    public static boolean isStart;
    public static boolean is3d;
    public static boolean isAutoStart;
    public static boolean isStartBack;

    /**
     * MAV_CMD of the waypoint a route resumed from the break point starts with: a plain
     * MAV_CMD_NAV_WAYPOINT, after which the route rolls on along the remaining waypoints.
     */
    public static final short CMD_WP_ROUTE_TYPE_ROLL = 16;
}
