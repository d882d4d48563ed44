package com.calmevel.android.k3a;

/**
 * 飞行实时数据
 */
public final class LiveDataBean {

    private LiveDataBean() {
    }

    public static void registerAllExtensions(com.google.protobuf.ExtensionRegistryLite registry) {
    }

    public interface LiveDataCurOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {

        /**
         * 纬度
         */
        java.lang.String getLat();

        /**
         * 纬度
         */
        com.google.protobuf.ByteString
        getLatBytes();

        /**
         * 经度
         */
        java.lang.String getLong();

        /**
         * 经度
         */
        com.google.protobuf.ByteString
        getLongBytes();

        /**
         * 飞行模式
         */
        java.lang.String getFlightMode();

        /**
         * 飞行模式
         */
        com.google.protobuf.ByteString
        getFlightModeBytes();

        /**
         * 航线规划区域面积
         */
        java.lang.String getTotalPlannedArea();

        /**
         * 航线规划区域面积
         */
        com.google.protobuf.ByteString
        getTotalPlannedAreaBytes();

        /**
         * 已喷洒面积
         */
        java.lang.String getCoveredArea();

        /**
         * 已喷洒面积
         */
        com.google.protobuf.ByteString
        getCoveredAreaBytes();

        /**
         * 海拔
         */
        java.lang.String getAlt();

        /**
         * 海拔
         */
        com.google.protobuf.ByteString
        getAltBytes();

        /**
         * 速度
         */
        java.lang.String getVel();

        /**
         * 速度
         */
        com.google.protobuf.ByteString
        getVelBytes();

        /**
         * 航向
         */
        java.lang.String getDir();

        /**
         * 航向
         */
        com.google.protobuf.ByteString
        getDirBytes();

        /**
         * 电池
         */
        java.lang.String getBatt();

        /**
         * 电池
         */
        com.google.protobuf.ByteString
        getBattBytes();

        /**
         * 卫星数
         */
        java.lang.String getSatellite();

        /**
         * 卫星数
         */
        com.google.protobuf.ByteString
        getSatelliteBytes();

        /**
         * 滚转
         */
        java.lang.String getRoll();

        /**
         * 滚转
         */
        com.google.protobuf.ByteString
        getRollBytes();

        /**
         * 俯仰
         */
        java.lang.String getPitch();

        /**
         * 俯仰
         */
        com.google.protobuf.ByteString
        getPitchBytes();

        /**
         * 偏航
         */
        java.lang.String getYaw();

        /**
         * 偏航
         */
        com.google.protobuf.ByteString
        getYawBytes();

        /**
         * 已消耗的药液
         */
        java.lang.String getConsumed();

        /**
         * 已消耗的药液
         */
        com.google.protobuf.ByteString
        getConsumedBytes();

        /**
         * 药液流速
         */
        java.lang.String getFlowRate();

        /**
         * 药液流速
         */
        com.google.protobuf.ByteString
        getFlowRateBytes();

        /**
         * 剩余的药液量
         */
        java.lang.String getRemainingLiquid();

        /**
         * 剩余的药液量
         */
        com.google.protobuf.ByteString
        getRemainingLiquidBytes();

        /**
         * 时间戳
         */
        long getTimestamp();
    }

    /**
     * Protobuf type {@code LiveDataCur}
     */
    public static final class LiveDataCur extends
            com.google.protobuf.GeneratedMessageLite<
                    LiveDataCur, LiveDataCur.Builder> implements
            LiveDataCurOrBuilder {
        private LiveDataCur() {
            lat_ = "";
            long_ = "";
            flightMode_ = "";
            totalPlannedArea_ = "";
            coveredArea_ = "";
            alt_ = "";
            vel_ = "";
            dir_ = "";
            batt_ = "";
            satellite_ = "";
            roll_ = "";
            pitch_ = "";
            yaw_ = "";
            consumed_ = "";
            flowRate_ = "";
            remainingLiquid_ = "";
        }

        public static final int LAT_FIELD_NUMBER = 1;
        private java.lang.String lat_;

        /**
         * 纬度
         */
        @java.lang.Override
        public java.lang.String getLat() {
            return lat_;
        }

        /**
         * 纬度
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getLatBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(lat_);
        }

        /**
         * 纬度
         */
        private void setLat(
                java.lang.String value) {
            java.util.Objects.requireNonNull(value);
            lat_ = value;
        }

        /**
         * 纬度
         */
        private void clearLat() {

            lat_ = getDefaultInstance().getLat();
        }

        /**
         * 纬度
         */
        private void setLatBytes(
                com.google.protobuf.ByteString value) {
            java.util.Objects.requireNonNull(value);
            checkByteStringIsUtf8(value);
            lat_ = value.toStringUtf8();
        }

        public static final int LONG_FIELD_NUMBER = 2;
        private java.lang.String long_;

        /**
         * 经度
         */
        @java.lang.Override
        public java.lang.String getLong() {
            return long_;
        }

        /**
         * 经度
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getLongBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(long_);
        }

        /**
         * 经度
         */
        private void setLong(
                java.lang.String value) {
            java.util.Objects.requireNonNull(value);
            long_ = value;
        }

        /**
         * 经度
         */
        private void clearLong() {

            long_ = getDefaultInstance().getLong();
        }

        /**
         * 经度
         */
        private void setLongBytes(
                com.google.protobuf.ByteString value) {
            java.util.Objects.requireNonNull(value);
            checkByteStringIsUtf8(value);
            long_ = value.toStringUtf8();
        }

        public static final int FLIGHT_MODE_FIELD_NUMBER = 3;
        private java.lang.String flightMode_;

        /**
         * 飞行模式
         */
        @java.lang.Override
        public java.lang.String getFlightMode() {
            return flightMode_;
        }

        /**
         * 飞行模式
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getFlightModeBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(flightMode_);
        }

        /**
         * 飞行模式
         */
        private void setFlightMode(
                java.lang.String value) {
            java.util.Objects.requireNonNull(value);
            flightMode_ = value;
        }

        /**
         * 飞行模式
         */
        private void clearFlightMode() {

            flightMode_ = getDefaultInstance().getFlightMode();
        }

        /**
         * 飞行模式
         */
        private void setFlightModeBytes(
                com.google.protobuf.ByteString value) {
            java.util.Objects.requireNonNull(value);
            checkByteStringIsUtf8(value);
            flightMode_ = value.toStringUtf8();
        }

        public static final int TOTAL_PLANNED_AREA_FIELD_NUMBER = 4;
        private java.lang.String totalPlannedArea_;

        /**
         * 航线规划区域面积
         */
        @java.lang.Override
        public java.lang.String getTotalPlannedArea() {
            return totalPlannedArea_;
        }

        /**
         * 航线规划区域面积
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getTotalPlannedAreaBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(totalPlannedArea_);
        }

        /**
         * 航线规划区域面积
         */
        private void setTotalPlannedArea(
                java.lang.String value) {
            java.util.Objects.requireNonNull(value);
            totalPlannedArea_ = value;
        }

        /**
         * 航线规划区域面积
         */
        private void clearTotalPlannedArea() {

            totalPlannedArea_ = getDefaultInstance().getTotalPlannedArea();
        }

        /**
         * 航线规划区域面积
         */
        private void setTotalPlannedAreaBytes(
                com.google.protobuf.ByteString value) {
            java.util.Objects.requireNonNull(value);
            checkByteStringIsUtf8(value);
            totalPlannedArea_ = value.toStringUtf8();
        }

        public static final int COVERED_AREA_FIELD_NUMBER = 5;
        private java.lang.String coveredArea_;

        /**
         * 已喷洒面积
         */
        @java.lang.Override
        public java.lang.String getCoveredArea() {
            return coveredArea_;
        }

        /**
         * 已喷洒面积
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getCoveredAreaBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(coveredArea_);
        }

        /**
         * 已喷洒面积
         */
        private void setCoveredArea(
                java.lang.String value) {
            java.util.Objects.requireNonNull(value);
            coveredArea_ = value;
        }

        /**
         * 已喷洒面积
         */
        private void clearCoveredArea() {

            coveredArea_ = getDefaultInstance().getCoveredArea();
        }

        /**
         * 已喷洒面积
         */
        private void setCoveredAreaBytes(
                com.google.protobuf.ByteString value) {
            java.util.Objects.requireNonNull(value);
            checkByteStringIsUtf8(value);
            coveredArea_ = value.toStringUtf8();
        }

        public static final int ALT_FIELD_NUMBER = 6;
        private java.lang.String alt_;

        /**
         * 海拔
         */
        @java.lang.Override
        public java.lang.String getAlt() {
            return alt_;
        }

        /**
         * 海拔
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getAltBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(alt_);
        }

        /**
         * 海拔
         */
        private void setAlt(
                java.lang.String value) {
            java.util.Objects.requireNonNull(value);
            alt_ = value;
        }

        /**
         * 海拔
         */
        private void clearAlt() {

            alt_ = getDefaultInstance().getAlt();
        }

        /**
         * 海拔
         */
        private void setAltBytes(
                com.google.protobuf.ByteString value) {
            java.util.Objects.requireNonNull(value);
            checkByteStringIsUtf8(value);
            alt_ = value.toStringUtf8();
        }

        public static final int VEL_FIELD_NUMBER = 7;
        private java.lang.String vel_;

        /**
         * 速度
         */
        @java.lang.Override
        public java.lang.String getVel() {
            return vel_;
        }

        /**
         * 速度
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getVelBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(vel_);
        }

        /**
         * 速度
         */
        private void setVel(
                java.lang.String value) {
            java.util.Objects.requireNonNull(value);
            vel_ = value;
        }

        /**
         * 速度
         */
        private void clearVel() {

            vel_ = getDefaultInstance().getVel();
        }

        /**
         * 速度
         */
        private void setVelBytes(
                com.google.protobuf.ByteString value) {
            java.util.Objects.requireNonNull(value);
            checkByteStringIsUtf8(value);
            vel_ = value.toStringUtf8();
        }

        public static final int DIR_FIELD_NUMBER = 8;
        private java.lang.String dir_;

        /**
         * 航向
         */
        @java.lang.Override
        public java.lang.String getDir() {
            return dir_;
        }

        /**
         * 航向
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getDirBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(dir_);
        }

        /**
         * 航向
         */
        private void setDir(
                java.lang.String value) {
            java.util.Objects.requireNonNull(value);
            dir_ = value;
        }

        /**
         * 航向
         */
        private void clearDir() {

            dir_ = getDefaultInstance().getDir();
        }

        /**
         * 航向
         */
        private void setDirBytes(
                com.google.protobuf.ByteString value) {
            java.util.Objects.requireNonNull(value);
            checkByteStringIsUtf8(value);
            dir_ = value.toStringUtf8();
        }

        public static final int BATT_FIELD_NUMBER = 9;
        private java.lang.String batt_;

        /**
         * 电池
         */
        @java.lang.Override
        public java.lang.String getBatt() {
            return batt_;
        }

        /**
         * 电池
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getBattBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(batt_);
        }

        /**
         * 电池
         */
        private void setBatt(
                java.lang.String value) {
            java.util.Objects.requireNonNull(value);
            batt_ = value;
        }

        /**
         * 电池
         */
        private void clearBatt() {

            batt_ = getDefaultInstance().getBatt();
        }

        /**
         * 电池
         */
        private void setBattBytes(
                com.google.protobuf.ByteString value) {
            java.util.Objects.requireNonNull(value);
            checkByteStringIsUtf8(value);
            batt_ = value.toStringUtf8();
        }

        public static final int SATELLITE_FIELD_NUMBER = 10;
        private java.lang.String satellite_;

        /**
         * 卫星数
         */
        @java.lang.Override
        public java.lang.String getSatellite() {
            return satellite_;
        }

        /**
         * 卫星数
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getSatelliteBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(satellite_);
        }

        /**
         * 卫星数
         */
        private void setSatellite(
                java.lang.String value) {
            java.util.Objects.requireNonNull(value);
            satellite_ = value;
        }

        /**
         * 卫星数
         */
        private void clearSatellite() {

            satellite_ = getDefaultInstance().getSatellite();
        }

        /**
         * 卫星数
         */
        private void setSatelliteBytes(
                com.google.protobuf.ByteString value) {
            java.util.Objects.requireNonNull(value);
            checkByteStringIsUtf8(value);
            satellite_ = value.toStringUtf8();
        }

        public static final int ROLL_FIELD_NUMBER = 11;
        private java.lang.String roll_;

        /**
         * 滚转
         */
        @java.lang.Override
        public java.lang.String getRoll() {
            return roll_;
        }

        /**
         * 滚转
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getRollBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(roll_);
        }

        /**
         * 滚转
         */
        private void setRoll(
                java.lang.String value) {
            java.util.Objects.requireNonNull(value);
            roll_ = value;
        }

        /**
         * 滚转
         */
        private void clearRoll() {

            roll_ = getDefaultInstance().getRoll();
        }

        /**
         * 滚转
         */
        private void setRollBytes(
                com.google.protobuf.ByteString value) {
            java.util.Objects.requireNonNull(value);
            checkByteStringIsUtf8(value);
            roll_ = value.toStringUtf8();
        }

        public static final int PITCH_FIELD_NUMBER = 12;
        private java.lang.String pitch_;

        /**
         * 俯仰
         */
        @java.lang.Override
        public java.lang.String getPitch() {
            return pitch_;
        }

        /**
         * 俯仰
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getPitchBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(pitch_);
        }

        /**
         * 俯仰
         */
        private void setPitch(
                java.lang.String value) {
            java.util.Objects.requireNonNull(value);
            pitch_ = value;
        }

        /**
         * 俯仰
         */
        private void clearPitch() {

            pitch_ = getDefaultInstance().getPitch();
        }

        /**
         * 俯仰
         */
        private void setPitchBytes(
                com.google.protobuf.ByteString value) {
            java.util.Objects.requireNonNull(value);
            checkByteStringIsUtf8(value);
            pitch_ = value.toStringUtf8();
        }

        public static final int YAW_FIELD_NUMBER = 13;
        private java.lang.String yaw_;

        /**
         * 偏航
         */
        @java.lang.Override
        public java.lang.String getYaw() {
            return yaw_;
        }

        /**
         * 偏航
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getYawBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(yaw_);
        }

        /**
         * 偏航
         */
        private void setYaw(
                java.lang.String value) {
            java.util.Objects.requireNonNull(value);
            yaw_ = value;
        }

        /**
         * 偏航
         */
        private void clearYaw() {

            yaw_ = getDefaultInstance().getYaw();
        }

        /**
         * 偏航
         */
        private void setYawBytes(
                com.google.protobuf.ByteString value) {
            java.util.Objects.requireNonNull(value);
            checkByteStringIsUtf8(value);
            yaw_ = value.toStringUtf8();
        }

        public static final int CONSUMED_FIELD_NUMBER = 14;
        private java.lang.String consumed_;

        /**
         * 已消耗的药液
         */
        @java.lang.Override
        public java.lang.String getConsumed() {
            return consumed_;
        }

        /**
         * 已消耗的药液
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getConsumedBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(consumed_);
        }

        /**
         * 已消耗的药液
         */
        private void setConsumed(
                java.lang.String value) {
            java.util.Objects.requireNonNull(value);
            consumed_ = value;
        }

        /**
         * 已消耗的药液
         */
        private void clearConsumed() {

            consumed_ = getDefaultInstance().getConsumed();
        }

        /**
         * 已消耗的药液
         */
        private void setConsumedBytes(
                com.google.protobuf.ByteString value) {
            java.util.Objects.requireNonNull(value);
            checkByteStringIsUtf8(value);
            consumed_ = value.toStringUtf8();
        }

        public static final int FLOW_RATE_FIELD_NUMBER = 15;
        private java.lang.String flowRate_;

        /**
         * 药液流速
         */
        @java.lang.Override
        public java.lang.String getFlowRate() {
            return flowRate_;
        }

        /**
         * 药液流速
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getFlowRateBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(flowRate_);
        }

        /**
         * 药液流速
         */
        private void setFlowRate(
                java.lang.String value) {
            java.util.Objects.requireNonNull(value);
            flowRate_ = value;
        }

        /**
         * 药液流速
         */
        private void clearFlowRate() {

            flowRate_ = getDefaultInstance().getFlowRate();
        }

        /**
         * 药液流速
         */
        private void setFlowRateBytes(
                com.google.protobuf.ByteString value) {
            java.util.Objects.requireNonNull(value);
            checkByteStringIsUtf8(value);
            flowRate_ = value.toStringUtf8();
        }

        public static final int REMAINING_LIQUID_FIELD_NUMBER = 16;
        private java.lang.String remainingLiquid_;

        /**
         * 剩余的药液量
         */
        @java.lang.Override
        public java.lang.String getRemainingLiquid() {
            return remainingLiquid_;
        }

        /**
         * 剩余的药液量
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getRemainingLiquidBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(remainingLiquid_);
        }

        /**
         * 剩余的药液量
         */
        private void setRemainingLiquid(
                java.lang.String value) {
            java.util.Objects.requireNonNull(value);
            remainingLiquid_ = value;
        }

        /**
         * 剩余的药液量
         */
        private void clearRemainingLiquid() {

            remainingLiquid_ = getDefaultInstance().getRemainingLiquid();
        }

        /**
         * 剩余的药液量
         */
        private void setRemainingLiquidBytes(
                com.google.protobuf.ByteString value) {
            java.util.Objects.requireNonNull(value);
            checkByteStringIsUtf8(value);
            remainingLiquid_ = value.toStringUtf8();
        }

        public static final int TIMESTAMP_FIELD_NUMBER = 17;
        private long timestamp_;

        /**
         * 时间戳
         */
        @java.lang.Override
        public long getTimestamp() {
            return timestamp_;
        }

        /**
         * 时间戳
         */
        private void setTimestamp(
                long value) {

            timestamp_ = value;
        }

        /**
         * 时间戳
         */
        private void clearTimestamp() {

            timestamp_ = 0L;
        }

        public static com.calmevel.android.k3a.LiveDataBean.LiveDataCur parseFrom(
                java.nio.ByteBuffer data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static LiveDataCur parseFrom(
                java.nio.ByteBuffer data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static LiveDataCur parseFrom(
                com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static LiveDataCur parseFrom(
                com.google.protobuf.ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static LiveDataCur parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static LiveDataCur parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static LiveDataCur parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static LiveDataCur parseFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static LiveDataCur parseDelimitedFrom(java.io.InputStream input)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static LiveDataCur parseDelimitedFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static LiveDataCur parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static LiveDataCur parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(com.calmevel.android.k3a.LiveDataBean.LiveDataCur prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        /**
         * Protobuf type {@code LiveDataCur}
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        com.calmevel.android.k3a.LiveDataBean.LiveDataCur, Builder> implements
                com.calmevel.android.k3a.LiveDataBean.LiveDataCurOrBuilder {
            // Construct using LiveDataCur.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            /**
             * 纬度
             */
            @java.lang.Override
            public java.lang.String getLat() {
                return instance.getLat();
            }

            /**
             * 纬度
             */
            @java.lang.Override
            public com.google.protobuf.ByteString
            getLatBytes() {
                return instance.getLatBytes();
            }

            /**
             * 纬度
             */
            public Builder setLat(
                    java.lang.String value) {
                copyOnWrite();
                instance.setLat(value);
                return this;
            }

            /**
             * 纬度
             */
            public Builder clearLat() {
                copyOnWrite();
                instance.clearLat();
                return this;
            }

            /**
             * 纬度
             */
            public Builder setLatBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setLatBytes(value);
                return this;
            }

            /**
             * 经度
             */
            @java.lang.Override
            public java.lang.String getLong() {
                return instance.getLong();
            }

            /**
             * 经度
             */
            @java.lang.Override
            public com.google.protobuf.ByteString
            getLongBytes() {
                return instance.getLongBytes();
            }

            /**
             * 经度
             */
            public Builder setLong(
                    java.lang.String value) {
                copyOnWrite();
                instance.setLong(value);
                return this;
            }

            /**
             * 经度
             */
            public Builder clearLong() {
                copyOnWrite();
                instance.clearLong();
                return this;
            }

            /**
             * 经度
             */
            public Builder setLongBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setLongBytes(value);
                return this;
            }

            /**
             * 飞行模式
             */
            @java.lang.Override
            public java.lang.String getFlightMode() {
                return instance.getFlightMode();
            }

            /**
             * 飞行模式
             */
            @java.lang.Override
            public com.google.protobuf.ByteString
            getFlightModeBytes() {
                return instance.getFlightModeBytes();
            }

            /**
             * 飞行模式
             */
            public Builder setFlightMode(
                    java.lang.String value) {
                copyOnWrite();
                instance.setFlightMode(value);
                return this;
            }

            /**
             * 飞行模式
             */
            public Builder clearFlightMode() {
                copyOnWrite();
                instance.clearFlightMode();
                return this;
            }

            /**
             * 飞行模式
             */
            public Builder setFlightModeBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setFlightModeBytes(value);
                return this;
            }

            /**
             * 航线规划区域面积
             */
            @java.lang.Override
            public java.lang.String getTotalPlannedArea() {
                return instance.getTotalPlannedArea();
            }

            /**
             * 航线规划区域面积
             */
            @java.lang.Override
            public com.google.protobuf.ByteString
            getTotalPlannedAreaBytes() {
                return instance.getTotalPlannedAreaBytes();
            }

            /**
             * 航线规划区域面积
             */
            public Builder setTotalPlannedArea(
                    java.lang.String value) {
                copyOnWrite();
                instance.setTotalPlannedArea(value);
                return this;
            }

            /**
             * 航线规划区域面积
             */
            public Builder clearTotalPlannedArea() {
                copyOnWrite();
                instance.clearTotalPlannedArea();
                return this;
            }

            /**
             * 航线规划区域面积
             */
            public Builder setTotalPlannedAreaBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setTotalPlannedAreaBytes(value);
                return this;
            }

            /**
             * 已喷洒面积
             */
            @java.lang.Override
            public java.lang.String getCoveredArea() {
                return instance.getCoveredArea();
            }

            /**
             * 已喷洒面积
             */
            @java.lang.Override
            public com.google.protobuf.ByteString
            getCoveredAreaBytes() {
                return instance.getCoveredAreaBytes();
            }

            /**
             * 已喷洒面积
             */
            public Builder setCoveredArea(
                    java.lang.String value) {
                copyOnWrite();
                instance.setCoveredArea(value);
                return this;
            }

            /**
             * 已喷洒面积
             */
            public Builder clearCoveredArea() {
                copyOnWrite();
                instance.clearCoveredArea();
                return this;
            }

            /**
             * 已喷洒面积
             */
            public Builder setCoveredAreaBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setCoveredAreaBytes(value);
                return this;
            }

            /**
             * 海拔
             */
            @java.lang.Override
            public java.lang.String getAlt() {
                return instance.getAlt();
            }

            /**
             * 海拔
             */
            @java.lang.Override
            public com.google.protobuf.ByteString
            getAltBytes() {
                return instance.getAltBytes();
            }

            /**
             * 海拔
             */
            public Builder setAlt(
                    java.lang.String value) {
                copyOnWrite();
                instance.setAlt(value);
                return this;
            }

            /**
             * 海拔
             */
            public Builder clearAlt() {
                copyOnWrite();
                instance.clearAlt();
                return this;
            }

            /**
             * 海拔
             */
            public Builder setAltBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setAltBytes(value);
                return this;
            }

            /**
             * 速度
             */
            @java.lang.Override
            public java.lang.String getVel() {
                return instance.getVel();
            }

            /**
             * 速度
             */
            @java.lang.Override
            public com.google.protobuf.ByteString
            getVelBytes() {
                return instance.getVelBytes();
            }

            /**
             * 速度
             */
            public Builder setVel(
                    java.lang.String value) {
                copyOnWrite();
                instance.setVel(value);
                return this;
            }

            /**
             * 速度
             */
            public Builder clearVel() {
                copyOnWrite();
                instance.clearVel();
                return this;
            }

            /**
             * 速度
             */
            public Builder setVelBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setVelBytes(value);
                return this;
            }

            /**
             * 航向
             */
            @java.lang.Override
            public java.lang.String getDir() {
                return instance.getDir();
            }

            /**
             * 航向
             */
            @java.lang.Override
            public com.google.protobuf.ByteString
            getDirBytes() {
                return instance.getDirBytes();
            }

            /**
             * 航向
             */
            public Builder setDir(
                    java.lang.String value) {
                copyOnWrite();
                instance.setDir(value);
                return this;
            }

            /**
             * 航向
             */
            public Builder clearDir() {
                copyOnWrite();
                instance.clearDir();
                return this;
            }

            /**
             * 航向
             */
            public Builder setDirBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setDirBytes(value);
                return this;
            }

            /**
             * 电池
             */
            @java.lang.Override
            public java.lang.String getBatt() {
                return instance.getBatt();
            }

            /**
             * 电池
             */
            @java.lang.Override
            public com.google.protobuf.ByteString
            getBattBytes() {
                return instance.getBattBytes();
            }

            /**
             * 电池
             */
            public Builder setBatt(
                    java.lang.String value) {
                copyOnWrite();
                instance.setBatt(value);
                return this;
            }

            /**
             * 电池
             */
            public Builder clearBatt() {
                copyOnWrite();
                instance.clearBatt();
                return this;
            }

            /**
             * 电池
             */
            public Builder setBattBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setBattBytes(value);
                return this;
            }

            /**
             * 卫星数
             */
            @java.lang.Override
            public java.lang.String getSatellite() {
                return instance.getSatellite();
            }

            /**
             * 卫星数
             */
            @java.lang.Override
            public com.google.protobuf.ByteString
            getSatelliteBytes() {
                return instance.getSatelliteBytes();
            }

            /**
             * 卫星数
             */
            public Builder setSatellite(
                    java.lang.String value) {
                copyOnWrite();
                instance.setSatellite(value);
                return this;
            }

            /**
             * 卫星数
             */
            public Builder clearSatellite() {
                copyOnWrite();
                instance.clearSatellite();
                return this;
            }

            /**
             * 卫星数
             */
            public Builder setSatelliteBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setSatelliteBytes(value);
                return this;
            }

            /**
             * 滚转
             */
            @java.lang.Override
            public java.lang.String getRoll() {
                return instance.getRoll();
            }

            /**
             * 滚转
             */
            @java.lang.Override
            public com.google.protobuf.ByteString
            getRollBytes() {
                return instance.getRollBytes();
            }

            /**
             * 滚转
             */
            public Builder setRoll(
                    java.lang.String value) {
                copyOnWrite();
                instance.setRoll(value);
                return this;
            }

            /**
             * 滚转
             */
            public Builder clearRoll() {
                copyOnWrite();
                instance.clearRoll();
                return this;
            }

            /**
             * 滚转
             */
            public Builder setRollBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setRollBytes(value);
                return this;
            }

            /**
             * 俯仰
             */
            @java.lang.Override
            public java.lang.String getPitch() {
                return instance.getPitch();
            }

            /**
             * 俯仰
             */
            @java.lang.Override
            public com.google.protobuf.ByteString
            getPitchBytes() {
                return instance.getPitchBytes();
            }

            /**
             * 俯仰
             */
            public Builder setPitch(
                    java.lang.String value) {
                copyOnWrite();
                instance.setPitch(value);
                return this;
            }

            /**
             * 俯仰
             */
            public Builder clearPitch() {
                copyOnWrite();
                instance.clearPitch();
                return this;
            }

            /**
             * 俯仰
             */
            public Builder setPitchBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setPitchBytes(value);
                return this;
            }

            /**
             * 偏航
             */
            @java.lang.Override
            public java.lang.String getYaw() {
                return instance.getYaw();
            }

            /**
             * 偏航
             */
            @java.lang.Override
            public com.google.protobuf.ByteString
            getYawBytes() {
                return instance.getYawBytes();
            }

            /**
             * 偏航
             */
            public Builder setYaw(
                    java.lang.String value) {
                copyOnWrite();
                instance.setYaw(value);
                return this;
            }

            /**
             * 偏航
             */
            public Builder clearYaw() {
                copyOnWrite();
                instance.clearYaw();
                return this;
            }

            /**
             * 偏航
             */
            public Builder setYawBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setYawBytes(value);
                return this;
            }

            /**
             * 已消耗的药液
             */
            @java.lang.Override
            public java.lang.String getConsumed() {
                return instance.getConsumed();
            }

            /**
             * 已消耗的药液
             */
            @java.lang.Override
            public com.google.protobuf.ByteString
            getConsumedBytes() {
                return instance.getConsumedBytes();
            }

            /**
             * 已消耗的药液
             */
            public Builder setConsumed(
                    java.lang.String value) {
                copyOnWrite();
                instance.setConsumed(value);
                return this;
            }

            /**
             * 已消耗的药液
             */
            public Builder clearConsumed() {
                copyOnWrite();
                instance.clearConsumed();
                return this;
            }

            /**
             * 已消耗的药液
             */
            public Builder setConsumedBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setConsumedBytes(value);
                return this;
            }

            /**
             * 药液流速
             */
            @java.lang.Override
            public java.lang.String getFlowRate() {
                return instance.getFlowRate();
            }

            /**
             * 药液流速
             */
            @java.lang.Override
            public com.google.protobuf.ByteString
            getFlowRateBytes() {
                return instance.getFlowRateBytes();
            }

            /**
             * 药液流速
             */
            public Builder setFlowRate(
                    java.lang.String value) {
                copyOnWrite();
                instance.setFlowRate(value);
                return this;
            }

            /**
             * 药液流速
             */
            public Builder clearFlowRate() {
                copyOnWrite();
                instance.clearFlowRate();
                return this;
            }

            /**
             * 药液流速
             */
            public Builder setFlowRateBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setFlowRateBytes(value);
                return this;
            }

            /**
             * 剩余的药液量
             */
            @java.lang.Override
            public java.lang.String getRemainingLiquid() {
                return instance.getRemainingLiquid();
            }

            /**
             * 剩余的药液量
             */
            @java.lang.Override
            public com.google.protobuf.ByteString
            getRemainingLiquidBytes() {
                return instance.getRemainingLiquidBytes();
            }

            /**
             * 剩余的药液量
             */
            public Builder setRemainingLiquid(
                    java.lang.String value) {
                copyOnWrite();
                instance.setRemainingLiquid(value);
                return this;
            }

            /**
             * 剩余的药液量
             */
            public Builder clearRemainingLiquid() {
                copyOnWrite();
                instance.clearRemainingLiquid();
                return this;
            }

            /**
             * 剩余的药液量
             */
            public Builder setRemainingLiquidBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setRemainingLiquidBytes(value);
                return this;
            }

            /**
             * 时间戳
             */
            @java.lang.Override
            public long getTimestamp() {
                return instance.getTimestamp();
            }

            /**
             * 时间戳
             */
            public Builder setTimestamp(long value) {
                copyOnWrite();
                instance.setTimestamp(value);
                return this;
            }

            /**
             * 时间戳
             */
            public Builder clearTimestamp() {
                copyOnWrite();
                instance.clearTimestamp();
                return this;
            }
        }

        @java.lang.Override
        @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
        protected final java.lang.Object dynamicMethod(
                com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
                java.lang.Object arg0, java.lang.Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new com.calmevel.android.k3a.LiveDataBean.LiveDataCur();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    java.lang.Object[] objects = new java.lang.Object[]{
                            "lat_",
                            "long_",
                            "flightMode_",
                            "totalPlannedArea_",
                            "coveredArea_",
                            "alt_",
                            "vel_",
                            "dir_",
                            "batt_",
                            "satellite_",
                            "roll_",
                            "pitch_",
                            "yaw_",
                            "consumed_",
                            "flowRate_",
                            "remainingLiquid_",
                            "timestamp_",
                    };
                    java.lang.String info =
                            "\u0000\u0011\u0000\u0000\u0001\u0011\u0011\u0000\u0000\u0000\u0001\u0208" +
                                    "\u0002\u0208\u0003\u0208\u0004\u0208\u0005\u0208\u0006\u0208\u0007\u0208\b\u0208" +
                                    "\t\u0208\n\u0208\u000b\u0208\f\u0208\r\u0208\u000e\u0208\u000f\u0208" +
                                    "\u0010\u0208\u0011\u0003";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<com.calmevel.android.k3a.LiveDataBean.LiveDataCur> parser = PARSER;
                    if (parser == null) {
                        synchronized (com.calmevel.android.k3a.LiveDataBean.LiveDataCur.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<com.calmevel.android.k3a.LiveDataBean.LiveDataCur>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        private static final com.calmevel.android.k3a.LiveDataBean.LiveDataCur DEFAULT_INSTANCE;

        static {
            // New instances are implicitly immutable so no need to make
            // immutable.
            DEFAULT_INSTANCE = new LiveDataCur();
            com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                    LiveDataCur.class, DEFAULT_INSTANCE);
        }

        public static com.calmevel.android.k3a.LiveDataBean.LiveDataCur getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile com.google.protobuf.Parser<com.calmevel.android.k3a.LiveDataBean.LiveDataCur> PARSER;

        public static com.google.protobuf.Parser<LiveDataCur> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }


}
