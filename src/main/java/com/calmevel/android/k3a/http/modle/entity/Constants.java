/*
 * Shared address and port constants; as interface fields they are implicitly public static final.
 * Entries that begin with a slash are paths with no host and only work once joined to a base
 * address. Full http, https and ws entries stand alone. The two file:android_asset entries point
 * at HTML bundled in the app's assets rather than at a server.
 */
package com.calmevel.android.k3a.http.modle.entity;

public interface Constants {
    /**
     * Agreement page address; userKoPolice is the same page with a _ko file suffix.
     */
    String userPolice = "http://www.vendor.example/manual/useragree.html";

    String userKoPolice = "http://www.vendor.example/manual/useragree_ko.html";

    String urlEmail = "/ffh5/send_phone_email_captcha";

    /**
     * 获取通知
     */
    String noticeUrl = "/ffh5/notice";


    String urlTeam = "/ffh5/team";

    String urlTeam2 = "/ffh5/works/daily";

    String urlCheck = "/ffh5/check";


    String baseStation = "/ffh5/base";

    //用户注册
    String urlSign = "/ffh5/user/signup";

    //用户忘记密码
    String urlForget = "/ffh5/user/retrievepw";


    //服务协议地址
    String urlAgree = "file:android_asset/user_agreement.html";

    //隐私政策
    String urlPolicy = "file:android_asset/privacy_policy.html";

    //用户反馈
    String urlFeedBack = "/user/feedback";

    //用户反馈
    String feedBackUrl = "/ffh5/user/feedback";

    String warnPlaneUrl = "/alarm/app/list";

    String connectPlaneUrl = "/manual/list";

    //飞机位置上报
    String urlReal = "/api2/jobs/pospush";

    /**
     * Like the other absolute base addresses below, this one ends with a trailing slash, so a path
     * appended to it should not begin with one.
     */
    String realUrl = "http://iot.partner-three.example:8082/";

    String iotUrl = "http://orders.partner-four.example/";

    String beiDouUrl = "http://203.0.113.10:6789/agri-api/job/";

    String urlProduct = "/api/paidFeaturesQuery";

    String heihaiUrl = "http://www.partner-five.example/";

    String bpUrl = "http://www.partner-six.example/";

    String urlPay = "/alipay/p3";

    //设备详情
    String urlRtkStatus = "/parts/get/info";

    String urlRepair = "/ffh5/repair/upload";

    //地区选择接口
    String urlregion = "/api2/parts/region";

    String payUrl = "/kbox/payinfo/upload";

    String payAccountUrl2 = "/ffh5/pay/parts";

    //充值记录
    String payAccountUrl = "/ffh5/pay/parts/record";

    //设备详情
    String deviceManager = "/parts/ctrl/info";

    String commentUrl = "https://a.app.qq.com/o/simple.jsp?pkgname=com.calmevel.android.k3aPlus";
    String userGuide = "https://s.vendor.example/";
    String userGuideEn = "https://support.vendor.example/";
    String hezuo = "https://support.vendor.example/docs/skzingbhk/skzingbhk-1e4m37thmlbib";

    String rtkServerUrl = "http://rtk.vendor.example:8123";

    /**
     * rtkIP and rtkPort are a bare host and port with no scheme; rtkUrl repeats port 8002 but as a
     * ws URL to a fixed private-range address.
     */
    String rtkIP = "rtk.vendor.example";
    int rtkPort = 8002;
    String rtkUrl = "ws://192.168.3.219:8002";


    String ahUrl = "http://www.partner-one.example:9999/";
    String ahtUrl = "http://orders.partner-two.example:8266/";


    String rtkDelay = "https://static.partner-two.example/static/downloads/check.txt";

    /**
     * jyIP is the same host as rtkIP but is paired with its own port, jyPort.
     */
    String jyIP = "rtk.vendor.example";
    int jyPort = 2022;
}
