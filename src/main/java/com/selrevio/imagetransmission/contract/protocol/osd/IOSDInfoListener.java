package com.selrevio.imagetransmission.contract.protocol.osd;

/** SD手柄OSD数据
 */
public interface IOSDInfoListener {
    /**
     * Wireless mode codes, matching the wireless_mode name in onStatus. They are plain ordinals
     * and do not follow the rate in the name: 40K is 3 and 15K is 4. Always compare against these
     * constants, never against the rate.
     */
    int V_INFO_WIRELESS_MODE_5K = 0;
    int V_INFO_WIRELESS_MODE_8K = 1;
    int V_INFO_WIRELESS_MODE_24K = 2;
    int V_INFO_WIRELESS_MODE_40K = 3;
    int V_INFO_WIRELESS_MODE_15K = 4;

    /**
     * system time and data
     * @param remoteTs remote status
     * @param localTs  local status
     */
    void onBatteryStatus(long remoteTs,int localTs);

    /**
     * heartbeat package
     *
     * @param armed
     * @param flightMode
     */
    void onHeartbeat(boolean armed, String flightMode);

    /**
     * info of gps
     *
     * @param uav_type  0
     * @param fix_type  3D = 3, 2D = 2, no GPS = 0, no Fix = 1，0b00无定位模块，0b01无定位，0b10:2D定位，0b11：3D定位
     * @param satellite number of satellite
     */
    void onGPSRaw(int uav_type, float fix_type, int satellite);

    /**
     * media info
     *
     * @param mediaMode
     * @param storeStatus
     */
    void onMisc(float mediaMode, int storeStatus);

    /**
     * airplane heading, speed, altitude
     *
     * @param yaw
     * @param speedH
     * @param speedV
     * @param altitude
     */
    void onHud(int yaw, float speedH, float speedV, float altitude);

    /**
     * channel data
     *
     * @param zoom    range 0~100
     */
    void onChannelRaw(int zoom);

    /**
     * Delivers all channel data as one RcChannel object, while onChannelRaw passes only the zoom
     * value.
     */
    void onRcChannels(RcChannel channel);

    /**
     * attitude info
     *
     * @param yaw_rate
     * @param pitch
     */
    void onAttitude(float yaw_rate, float pitch);

    /**
     * location info
     *
     * @param globalPosition
     */
    void onGlobalPosition(GlobalPosition globalPosition);

    /**
     * camera status
     *
     * @param wireless_mode
     * @param recording
     */
    void onStatus(int wireless_mode, String recording);

    /**
     * IMU 温度
     *
     * @param temperature
     */
    void onIMUTemperature(float temperature);

    /**
     * 压力传感器温度
     *
     * @param temperature
     */
    void onPressureTemperature(float temperature);

    /** 电池连接状态
     * @param capacity 设置电池容量
     * @param voltage 设置电池电压
     * @param current 0x08无符号整型，单位mA
     * @param mRemainPercent 设置电池剩余电量的百分比
     */
    void onBatteryInfo(float capacity, float voltage, int current, float mRemainPercent);

    /** 视频流
     * @param stNetStatus 包含分辨率/帧率/码率
     * @param cStNetStatus_bit_height Bit_A13 Bit_A12 Bit_A11 Bit_A10 4bit Bit_3 Bit_2 Bit_A9 Bit_A8 一个字节
     */
    void onVideoInfo(long stNetStatus,int cStNetStatus_bit_height);

    /**
     * Latitude and longitude arrive as floats, but the home altitude is an int.
     */
    void onHomePosition(float homeLatitude, float homeLongitude, int homeAltitude);

    void onWindInfo(int windSpeed, float templeate);
}
