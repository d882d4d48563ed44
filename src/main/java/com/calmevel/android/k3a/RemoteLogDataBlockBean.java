package com.calmevel.android.k3a;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class RemoteLogDataBlockBean {
  private RemoteLogDataBlockBean() {
  }
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
  /**
   * Protobuf type {@code RemoteLogDataBlock}
   */
  public static final class RemoteLogDataBlock extends
          GeneratedMessageLite<
                  RemoteLogDataBlock, 
                  RemoteLogDataBlock.Builder> implements 
          RemoteLogDataBlockOrBuilder {
    private RemoteLogDataBlock() {
    }
    public static final int RCHS_FIELD_NUMBER = 1;
    private MsgRcBeanData.MsgRcBean rchs_;
    /**
     * <pre> 遥控输入  </pre>
     *
     * <code>.MsgRcBean rchs = 1;</code>
     */
    @Override
    public boolean hasRchs() {
      return rchs_ != null;
    }
    /**
     * <pre> 遥控输入  </pre>
     *
     * <code>.MsgRcBean rchs = 1;</code>
     */
    @Override
    public MsgRcBeanData.MsgRcBean getRchs() {
      return rchs_ == null ? MsgRcBeanData.MsgRcBean.getDefaultInstance() : rchs_;
    }
    /**
     * <pre> 遥控输入  </pre>
     *
     * <code>.MsgRcBean rchs = 1;</code>
     */
    private void setRchs(MsgRcBeanData.MsgRcBean value) {
      value.getClass();
    rchs_ = value;
      
      }
    private void setRchs(
        MsgRcBeanData.MsgRcBean.Builder builderForValue) {
      rchs_ = builderForValue.build();
    }
    /**
     * <pre> 遥控输入  </pre>
     *
     * <code>.MsgRcBean rchs = 1;</code>
     */
    @SuppressWarnings("ReferenceEquality")
    private void mergeRchs(MsgRcBeanData.MsgRcBean value) {
      value.getClass();
    if (rchs_ != null &&
        rchs_ != MsgRcBeanData.MsgRcBean.getDefaultInstance()) {
      rchs_ =
        MsgRcBeanData.MsgRcBean.newBuilder(rchs_).mergeFrom(value).buildPartial();
    } else {
      rchs_ = value;
    }
      
    }
    /**
     * <pre> 遥控输入  </pre>
     *
     * <code>.MsgRcBean rchs = 1;</code>
     */
    private void clearRchs() {  rchs_ = null;
      
    }

    public static final int ATTANGLE_FIELD_NUMBER = 2;
    private AttitudeAngleBean.AttitudeAngle attangle_;
    /**
     * <pre> 姿态角度 </pre>
     *
     * <code>.AttitudeAngle attangle = 2;</code>
     */
    @Override
    public boolean hasAttangle() {
      return attangle_ != null;
    }
    /**
     * <pre> 姿态角度 </pre>
     *
     * <code>.AttitudeAngle attangle = 2;</code>
     */
    @Override
    public AttitudeAngleBean.AttitudeAngle getAttangle() {
      return attangle_ == null ? AttitudeAngleBean.AttitudeAngle.getDefaultInstance() : attangle_;
    }
    /**
     * <pre> 姿态角度 </pre>
     *
     * <code>.AttitudeAngle attangle = 2;</code>
     */
    private void setAttangle(AttitudeAngleBean.AttitudeAngle value) {
      value.getClass();
    attangle_ = value;
      
      }
    private void setAttangle(
        AttitudeAngleBean.AttitudeAngle.Builder builderForValue) {
      attangle_ = builderForValue.build();
    }
    /**
     * <pre> 姿态角度 </pre>
     *
     * <code>.AttitudeAngle attangle = 2;</code>
     */
    @SuppressWarnings("ReferenceEquality")
    private void mergeAttangle(AttitudeAngleBean.AttitudeAngle value) {
      value.getClass();
    if (attangle_ != null &&
        attangle_ != AttitudeAngleBean.AttitudeAngle.getDefaultInstance()) {
      attangle_ =
        AttitudeAngleBean.AttitudeAngle.newBuilder(attangle_).mergeFrom(value).buildPartial();
    } else {
      attangle_ = value;
    }
      
    }
    /**
     * <pre> 姿态角度 </pre>
     *
     * <code>.AttitudeAngle attangle = 2;</code>
     */
    private void clearAttangle() {  attangle_ = null;
      
    }

    public static final int SOR_FIELD_NUMBER = 3;
    private ServoOutputRawBean.ServoOutputRaw sOR_;
    /**
     * <pre> 舵机输出 </pre>
     *
     * <code>.ServoOutputRaw SOR = 3;</code>
     */
    @Override
    public boolean hasSOR() {
      return sOR_ != null;
    }
    /**
     * <pre> 舵机输出 </pre>
     *
     * <code>.ServoOutputRaw SOR = 3;</code>
     */
    @Override
    public ServoOutputRawBean.ServoOutputRaw getSOR() {
      return sOR_ == null ? ServoOutputRawBean.ServoOutputRaw.getDefaultInstance() : sOR_;
    }
    /**
     * <pre> 舵机输出 </pre>
     *
     * <code>.ServoOutputRaw SOR = 3;</code>
     */
    private void setSOR(ServoOutputRawBean.ServoOutputRaw value) {
      value.getClass();
    sOR_ = value;
      
      }
    private void setSOR(
        ServoOutputRawBean.ServoOutputRaw.Builder builderForValue) {
      sOR_ = builderForValue.build();
    }
    /**
     * <pre> 舵机输出 </pre>
     *
     * <code>.ServoOutputRaw SOR = 3;</code>
     */
    @SuppressWarnings("ReferenceEquality")
    private void mergeSOR(ServoOutputRawBean.ServoOutputRaw value) {
      value.getClass();
    if (sOR_ != null &&
        sOR_ != ServoOutputRawBean.ServoOutputRaw.getDefaultInstance()) {
      sOR_ =
        ServoOutputRawBean.ServoOutputRaw.newBuilder(sOR_).mergeFrom(value).buildPartial();
    } else {
      sOR_ = value;
    }
      
    }
    /**
     * <pre> 舵机输出 </pre>
     *
     * <code>.ServoOutputRaw SOR = 3;</code>
     */
    private void clearSOR() {  sOR_ = null;
      
    }

    public static final int COMPA_FIELD_NUMBER = 4;
    private CompassmotBean.Compassmot compa_;
    /**
     * <pre> 磁罗盘数据 </pre>
     *
     * <code>.Compassmot compa = 4;</code>
     */
    @Override
    public boolean hasCompa() {
      return compa_ != null;
    }
    /**
     * <pre> 磁罗盘数据 </pre>
     *
     * <code>.Compassmot compa = 4;</code>
     */
    @Override
    public CompassmotBean.Compassmot getCompa() {
      return compa_ == null ? CompassmotBean.Compassmot.getDefaultInstance() : compa_;
    }
    /**
     * <pre> 磁罗盘数据 </pre>
     *
     * <code>.Compassmot compa = 4;</code>
     */
    private void setCompa(CompassmotBean.Compassmot value) {
      value.getClass();
    compa_ = value;
      
      }
    private void setCompa(
        CompassmotBean.Compassmot.Builder builderForValue) {
      compa_ = builderForValue.build();
    }
    /**
     * <pre> 磁罗盘数据 </pre>
     *
     * <code>.Compassmot compa = 4;</code>
     */
    @SuppressWarnings("ReferenceEquality")
    private void mergeCompa(CompassmotBean.Compassmot value) {
      value.getClass();
    if (compa_ != null &&
        compa_ != CompassmotBean.Compassmot.getDefaultInstance()) {
      compa_ =
        CompassmotBean.Compassmot.newBuilder(compa_).mergeFrom(value).buildPartial();
    } else {
      compa_ = value;
    }
      
    }
    /**
     * <pre> 磁罗盘数据 </pre>
     *
     * <code>.Compassmot compa = 4;</code>
     */
    private void clearCompa() {  compa_ = null;
      
    }

    public static final int GPS_FIELD_NUMBER = 5;
    private GpsBeanData.GpsBean gps_;
    /**
     * <pre> GPS信息 </pre>
     *
     * <code>.GpsBean gps = 5;</code>
     */
    @Override
    public boolean hasGps() {
      return gps_ != null;
    }
    /**
     * <pre> GPS信息 </pre>
     *
     * <code>.GpsBean gps = 5;</code>
     */
    @Override
    public GpsBeanData.GpsBean getGps() {
      return gps_ == null ? GpsBeanData.GpsBean.getDefaultInstance() : gps_;
    }
    /**
     * <pre> GPS信息 </pre>
     *
     * <code>.GpsBean gps = 5;</code>
     */
    private void setGps(GpsBeanData.GpsBean value) {
      value.getClass();
    gps_ = value;
      
      }
    private void setGps(
        GpsBeanData.GpsBean.Builder builderForValue) {
      gps_ = builderForValue.build();
    }
    /**
     * <pre> GPS信息 </pre>
     *
     * <code>.GpsBean gps = 5;</code>
     */
    @SuppressWarnings("ReferenceEquality")
    private void mergeGps(GpsBeanData.GpsBean value) {
      value.getClass();
    if (gps_ != null &&
        gps_ != GpsBeanData.GpsBean.getDefaultInstance()) {
      gps_ =
        GpsBeanData.GpsBean.newBuilder(gps_).mergeFrom(value).buildPartial();
    } else {
      gps_ = value;
    }
      
    }
    /**
     * <pre> GPS信息 </pre>
     *
     * <code>.GpsBean gps = 5;</code>
     */
    private void clearGps() {  gps_ = null;
      
    }

    public static final int BARO_FIELD_NUMBER = 6;
    private BarometerBean.Barometer baro_;
    /**
     * <pre> 大气压计信息 </pre>
     *
     * <code>.Barometer baro = 6;</code>
     */
    @Override
    public boolean hasBaro() {
      return baro_ != null;
    }
    /**
     * <pre> 大气压计信息 </pre>
     *
     * <code>.Barometer baro = 6;</code>
     */
    @Override
    public BarometerBean.Barometer getBaro() {
      return baro_ == null ? BarometerBean.Barometer.getDefaultInstance() : baro_;
    }
    /**
     * <pre> 大气压计信息 </pre>
     *
     * <code>.Barometer baro = 6;</code>
     */
    private void setBaro(BarometerBean.Barometer value) {
      value.getClass();
    baro_ = value;
      
      }
    private void setBaro(
        BarometerBean.Barometer.Builder builderForValue) {
      baro_ = builderForValue.build();
    }
    /**
     * <pre> 大气压计信息 </pre>
     *
     * <code>.Barometer baro = 6;</code>
     */
    @SuppressWarnings("ReferenceEquality")
    private void mergeBaro(BarometerBean.Barometer value) {
      value.getClass();
    if (baro_ != null &&
        baro_ != BarometerBean.Barometer.getDefaultInstance()) {
      baro_ =
        BarometerBean.Barometer.newBuilder(baro_).mergeFrom(value).buildPartial();
    } else {
      baro_ = value;
    }
      
    }
    /**
     * <pre> 大气压计信息 </pre>
     *
     * <code>.Barometer baro = 6;</code>
     */
    private void clearBaro() {  baro_ = null;
      
    }

    public static final int HORIPOS_FIELD_NUMBER = 7;
    private HorizontalPosCtrlBean.HorizontalPosCtrl horipos_;
    /**
     * <pre> 水平位置控制 </pre>
     *
     * <code>.HorizontalPosCtrl horipos = 7;</code>
     */
    @Override
    public boolean hasHoripos() {
      return horipos_ != null;
    }
    /**
     * <pre> 水平位置控制 </pre>
     *
     * <code>.HorizontalPosCtrl horipos = 7;</code>
     */
    @Override
    public HorizontalPosCtrlBean.HorizontalPosCtrl getHoripos() {
      return horipos_ == null ? HorizontalPosCtrlBean.HorizontalPosCtrl.getDefaultInstance() : horipos_;
    }
    /**
     * <pre> 水平位置控制 </pre>
     *
     * <code>.HorizontalPosCtrl horipos = 7;</code>
     */
    private void setHoripos(HorizontalPosCtrlBean.HorizontalPosCtrl value) {
      value.getClass();
    horipos_ = value;
      
      }
    private void setHoripos(
        HorizontalPosCtrlBean.HorizontalPosCtrl.Builder builderForValue) {
      horipos_ = builderForValue.build();
    }
    /**
     * <pre> 水平位置控制 </pre>
     *
     * <code>.HorizontalPosCtrl horipos = 7;</code>
     */
    @SuppressWarnings("ReferenceEquality")
    private void mergeHoripos(HorizontalPosCtrlBean.HorizontalPosCtrl value) {
      value.getClass();
    if (horipos_ != null &&
        horipos_ != HorizontalPosCtrlBean.HorizontalPosCtrl.getDefaultInstance()) {
      horipos_ =
        HorizontalPosCtrlBean.HorizontalPosCtrl.newBuilder(horipos_).mergeFrom(value).buildPartial();
    } else {
      horipos_ = value;
    }
      
    }
    /**
     * <pre> 水平位置控制 </pre>
     *
     * <code>.HorizontalPosCtrl horipos = 7;</code>
     */
    private void clearHoripos() {  horipos_ = null;
      
    }

    public static final int ALTC_FIELD_NUMBER = 8;
    private AltCtrlBean.AltCtrl altc_;
    /**
     * <pre> 高度控制信息 </pre>
     *
     * <code>.AltCtrl altc = 8;</code>
     */
    @Override
    public boolean hasAltc() {
      return altc_ != null;
    }
    /**
     * <pre> 高度控制信息 </pre>
     *
     * <code>.AltCtrl altc = 8;</code>
     */
    @Override
    public AltCtrlBean.AltCtrl getAltc() {
      return altc_ == null ? AltCtrlBean.AltCtrl.getDefaultInstance() : altc_;
    }
    /**
     * <pre> 高度控制信息 </pre>
     *
     * <code>.AltCtrl altc = 8;</code>
     */
    private void setAltc(AltCtrlBean.AltCtrl value) {
      value.getClass();
    altc_ = value;
      
      }
    private void setAltc(
        AltCtrlBean.AltCtrl.Builder builderForValue) {
      altc_ = builderForValue.build();
    }
    /**
     * <pre> 高度控制信息 </pre>
     *
     * <code>.AltCtrl altc = 8;</code>
     */
    @SuppressWarnings("ReferenceEquality")
    private void mergeAltc(AltCtrlBean.AltCtrl value) {
      value.getClass();
    if (altc_ != null &&
        altc_ != AltCtrlBean.AltCtrl.getDefaultInstance()) {
      altc_ =
        AltCtrlBean.AltCtrl.newBuilder(altc_).mergeFrom(value).buildPartial();
    } else {
      altc_ = value;
    }
      
    }
    /**
     * <pre> 高度控制信息 </pre>
     *
     * <code>.AltCtrl altc = 8;</code>
     */
    private void clearAltc() {  altc_ = null;
      
    }

    public static final int AVOIDBK_FIELD_NUMBER = 9;
    private AvoidBackBean.AvoidBack avoidbk_;
    /**
     * <pre> 避障信息 </pre>
     *
     * <code>.AvoidBack avoidbk = 9;</code>
     */
    @Override
    public boolean hasAvoidbk() {
      return avoidbk_ != null;
    }
    /**
     * <pre> 避障信息 </pre>
     *
     * <code>.AvoidBack avoidbk = 9;</code>
     */
    @Override
    public AvoidBackBean.AvoidBack getAvoidbk() {
      return avoidbk_ == null ? AvoidBackBean.AvoidBack.getDefaultInstance() : avoidbk_;
    }
    /**
     * <pre> 避障信息 </pre>
     *
     * <code>.AvoidBack avoidbk = 9;</code>
     */
    private void setAvoidbk(AvoidBackBean.AvoidBack value) {
      value.getClass();
    avoidbk_ = value;
      
      }
    private void setAvoidbk(
        AvoidBackBean.AvoidBack.Builder builderForValue) {
      avoidbk_ = builderForValue.build();
    }
    /**
     * <pre> 避障信息 </pre>
     *
     * <code>.AvoidBack avoidbk = 9;</code>
     */
    @SuppressWarnings("ReferenceEquality")
    private void mergeAvoidbk(AvoidBackBean.AvoidBack value) {
      value.getClass();
    if (avoidbk_ != null &&
        avoidbk_ != AvoidBackBean.AvoidBack.getDefaultInstance()) {
      avoidbk_ =
        AvoidBackBean.AvoidBack.newBuilder(avoidbk_).mergeFrom(value).buildPartial();
    } else {
      avoidbk_ = value;
    }
      
    }
    /**
     * <pre> 避障信息 </pre>
     *
     * <code>.AvoidBack avoidbk = 9;</code>
     */
    private void clearAvoidbk() {  avoidbk_ = null;
      
    }

    public static final int TRAD_FIELD_NUMBER = 10;
    private TerrainRadarBean.TerrainRadar trad_;
    /**
     * <pre> 地形雷达信息 </pre>
     *
     * <code>.TerrainRadar trad = 10;</code>
     */
    @Override
    public boolean hasTrad() {
      return trad_ != null;
    }
    /**
     * <pre> 地形雷达信息 </pre>
     *
     * <code>.TerrainRadar trad = 10;</code>
     */
    @Override
    public TerrainRadarBean.TerrainRadar getTrad() {
      return trad_ == null ? TerrainRadarBean.TerrainRadar.getDefaultInstance() : trad_;
    }
    /**
     * <pre> 地形雷达信息 </pre>
     *
     * <code>.TerrainRadar trad = 10;</code>
     */
    private void setTrad(TerrainRadarBean.TerrainRadar value) {
      value.getClass();
    trad_ = value;
      
      }
    private void setTrad(
        TerrainRadarBean.TerrainRadar.Builder builderForValue) {
      trad_ = builderForValue.build();
    }
    /**
     * <pre> 地形雷达信息 </pre>
     *
     * <code>.TerrainRadar trad = 10;</code>
     */
    @SuppressWarnings("ReferenceEquality")
    private void mergeTrad(TerrainRadarBean.TerrainRadar value) {
      value.getClass();
    if (trad_ != null &&
        trad_ != TerrainRadarBean.TerrainRadar.getDefaultInstance()) {
      trad_ =
        TerrainRadarBean.TerrainRadar.newBuilder(trad_).mergeFrom(value).buildPartial();
    } else {
      trad_ = value;
    }
      
    }
    /**
     * <pre> 地形雷达信息 </pre>
     *
     * <code>.TerrainRadar trad = 10;</code>
     */
    private void clearTrad() {  trad_ = null;
      
    }

    public static final int PROTE_FIELD_NUMBER = 11;
    private ProtectionEventBean.ProtectionEvents prote_;
    /**
     * <pre> 保护事件 </pre>
     *
     * <code>.ProtectionEvents prote = 11;</code>
     */
    @Override
    public boolean hasProte() {
      return prote_ != null;
    }
    /**
     * <pre> 保护事件 </pre>
     *
     * <code>.ProtectionEvents prote = 11;</code>
     */
    @Override
    public ProtectionEventBean.ProtectionEvents getProte() {
      return prote_ == null ? ProtectionEventBean.ProtectionEvents.getDefaultInstance() : prote_;
    }
    /**
     * <pre> 保护事件 </pre>
     *
     * <code>.ProtectionEvents prote = 11;</code>
     */
    private void setProte(ProtectionEventBean.ProtectionEvents value) {
      value.getClass();
    prote_ = value;
      
      }
    private void setProte(
        ProtectionEventBean.ProtectionEvents.Builder builderForValue) {
      prote_ = builderForValue.build();
    }
    /**
     * <pre> 保护事件 </pre>
     *
     * <code>.ProtectionEvents prote = 11;</code>
     */
    @SuppressWarnings("ReferenceEquality")
    private void mergeProte(ProtectionEventBean.ProtectionEvents value) {
      value.getClass();
    if (prote_ != null &&
        prote_ != ProtectionEventBean.ProtectionEvents.getDefaultInstance()) {
      prote_ =
        ProtectionEventBean.ProtectionEvents.newBuilder(prote_).mergeFrom(value).buildPartial();
    } else {
      prote_ = value;
    }
      
    }
    /**
     * <pre> 保护事件 </pre>
     *
     * <code>.ProtectionEvents prote = 11;</code>
     */
    private void clearProte() {  prote_ = null;
      
    }

    public static final int IMU_FIELD_NUMBER = 12;
    private ImuBean.Imu imu_;
    /**
     * <pre> IMU信息 </pre>
     *
     * <code>.Imu imu = 12;</code>
     */
    @Override
    public boolean hasImu() {
      return imu_ != null;
    }
    /**
     * <pre> IMU信息 </pre>
     *
     * <code>.Imu imu = 12;</code>
     */
    @Override
    public ImuBean.Imu getImu() {
      return imu_ == null ? ImuBean.Imu.getDefaultInstance() : imu_;
    }
    /**
     * <pre> IMU信息 </pre>
     *
     * <code>.Imu imu = 12;</code>
     */
    private void setImu(ImuBean.Imu value) {
      value.getClass();
    imu_ = value;
      
      }
    private void setImu(
        ImuBean.Imu.Builder builderForValue) {
      imu_ = builderForValue.build();
    }
    /**
     * <pre> IMU信息 </pre>
     *
     * <code>.Imu imu = 12;</code>
     */
    @SuppressWarnings("ReferenceEquality")
    private void mergeImu(ImuBean.Imu value) {
      value.getClass();
    if (imu_ != null &&
        imu_ != ImuBean.Imu.getDefaultInstance()) {
      imu_ =
        ImuBean.Imu.newBuilder(imu_).mergeFrom(value).buildPartial();
    } else {
      imu_ = value;
    }
      
    }
    /**
     * <pre> IMU信息 </pre>
     *
     * <code>.Imu imu = 12;</code>
     */
    private void clearImu() {  imu_ = null;
      
    }

    public static final int UNIX_FIELD_NUMBER = 13;
    private long unix_;
    /**
     * <pre> Unix时间戳 </pre>
     *
     * <code>int64 unix = 13;</code>
     */
    @Override
    public long getUnix() {
      return unix_;
    }
    /**
     * <pre> Unix时间戳 </pre>
     *
     * <code>int64 unix = 13;</code>
     */
    private void setUnix(long value) {
      
      unix_ = value;
    }
    /**
     * <pre> Unix时间戳 </pre>
     *
     * <code>int64 unix = 13;</code>
     */
    private void clearUnix() {
      
      unix_ = 0L;
    }

    public static final int MODEL_FIELD_NUMBER = 14;
    private int model_;
    /**
     * <pre> 模式 </pre>
     *
     * <code>int32 model = 14;</code>
     */
    @Override
    public int getModel() {
      return model_;
    }
    /**
     * <pre> 模式 </pre>
     *
     * <code>int32 model = 14;</code>
     */
    private void setModel(int value) {
      
      model_ = value;
    }
    /**
     * <pre> 模式 </pre>
     *
     * <code>int32 model = 14;</code>
     */
    private void clearModel() {
      
      model_ = 0;
    }

    public static RemoteLogDataBlock parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
                  DEFAULT_INSTANCE, data);
    }
    public static RemoteLogDataBlock parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
                  DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static RemoteLogDataBlock parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
                  DEFAULT_INSTANCE, data);
    }
    public static RemoteLogDataBlock parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
                  DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static RemoteLogDataBlock parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
                  DEFAULT_INSTANCE, data);
    }
    public static RemoteLogDataBlock parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
                  DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static RemoteLogDataBlock parseFrom(InputStream input)
            throws IOException {
      return GeneratedMessageLite.parseFrom(
                  DEFAULT_INSTANCE, input);
    }
    public static RemoteLogDataBlock parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
      return GeneratedMessageLite.parseFrom(
                  DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static RemoteLogDataBlock parseDelimitedFrom(InputStream input)
            throws IOException {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static RemoteLogDataBlock parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static RemoteLogDataBlock parseFrom(
            CodedInputStream input)
            throws IOException {
      return GeneratedMessageLite.parseFrom(
                  DEFAULT_INSTANCE, input);
    }
    public static RemoteLogDataBlock parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
      return GeneratedMessageLite.parseFrom(
                  DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(RemoteLogDataBlock prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }
    /**
     * Protobuf type {@code RemoteLogDataBlock}
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    RemoteLogDataBlock, Builder> implements
            RemoteLogDataBlockOrBuilder {
      // Construct using RemoteLogDataBlockBean.RemoteLogDataBlock.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <pre> 遥控输入  </pre>
       *
       * <code>.MsgRcBean rchs = 1;</code>
       */
      @Override
      public boolean hasRchs() {
        return instance.hasRchs();
      }
      /**
       * <pre> 遥控输入  </pre>
       *
       * <code>.MsgRcBean rchs = 1;</code>
       */
      @Override
      public MsgRcBeanData.MsgRcBean getRchs() {
        return instance.getRchs();
      }
      /**
       * <pre> 遥控输入  </pre>
       *
       * <code>.MsgRcBean rchs = 1;</code>
       */
      public Builder setRchs(MsgRcBeanData.MsgRcBean value) {
        copyOnWrite();
        instance.setRchs(value);
        return this;
        }
      /**
       * <pre> 遥控输入  </pre>
       *
       * <code>.MsgRcBean rchs = 1;</code>
       */
      public Builder setRchs(
          MsgRcBeanData.MsgRcBean.Builder builderForValue) {
        copyOnWrite();
        instance.setRchs(builderForValue);
        return this;
      }
      /**
       * <pre> 遥控输入  </pre>
       *
       * <code>.MsgRcBean rchs = 1;</code>
       */
      public Builder mergeRchs(MsgRcBeanData.MsgRcBean value) {
        copyOnWrite();
        instance.mergeRchs(value);
        return this;
      }
      /**
       * <pre> 遥控输入  </pre>
       *
       * <code>.MsgRcBean rchs = 1;</code>
       */
      public Builder clearRchs() {
        copyOnWrite();
        instance.clearRchs();
        return this;
      }

      /**
       * <pre> 姿态角度 </pre>
       *
       * <code>.AttitudeAngle attangle = 2;</code>
       */
      @Override
      public boolean hasAttangle() {
        return instance.hasAttangle();
      }
      /**
       * <pre> 姿态角度 </pre>
       *
       * <code>.AttitudeAngle attangle = 2;</code>
       */
      @Override
      public AttitudeAngleBean.AttitudeAngle getAttangle() {
        return instance.getAttangle();
      }
      /**
       * <pre> 姿态角度 </pre>
       *
       * <code>.AttitudeAngle attangle = 2;</code>
       */
      public Builder setAttangle(AttitudeAngleBean.AttitudeAngle value) {
        copyOnWrite();
        instance.setAttangle(value);
        return this;
        }
      /**
       * <pre> 姿态角度 </pre>
       *
       * <code>.AttitudeAngle attangle = 2;</code>
       */
      public Builder setAttangle(
          AttitudeAngleBean.AttitudeAngle.Builder builderForValue) {
        copyOnWrite();
        instance.setAttangle(builderForValue);
        return this;
      }
      /**
       * <pre> 姿态角度 </pre>
       *
       * <code>.AttitudeAngle attangle = 2;</code>
       */
      public Builder mergeAttangle(AttitudeAngleBean.AttitudeAngle value) {
        copyOnWrite();
        instance.mergeAttangle(value);
        return this;
      }
      /**
       * <pre> 姿态角度 </pre>
       *
       * <code>.AttitudeAngle attangle = 2;</code>
       */
      public Builder clearAttangle() {
        copyOnWrite();
        instance.clearAttangle();
        return this;
      }

      /**
       * <pre> 舵机输出 </pre>
       *
       * <code>.ServoOutputRaw SOR = 3;</code>
       */
      @Override
      public boolean hasSOR() {
        return instance.hasSOR();
      }
      /**
       * <pre> 舵机输出 </pre>
       *
       * <code>.ServoOutputRaw SOR = 3;</code>
       */
      @Override
      public ServoOutputRawBean.ServoOutputRaw getSOR() {
        return instance.getSOR();
      }
      /**
       * <pre> 舵机输出 </pre>
       *
       * <code>.ServoOutputRaw SOR = 3;</code>
       */
      public Builder setSOR(ServoOutputRawBean.ServoOutputRaw value) {
        copyOnWrite();
        instance.setSOR(value);
        return this;
        }
      /**
       * <pre> 舵机输出 </pre>
       *
       * <code>.ServoOutputRaw SOR = 3;</code>
       */
      public Builder setSOR(
          ServoOutputRawBean.ServoOutputRaw.Builder builderForValue) {
        copyOnWrite();
        instance.setSOR(builderForValue);
        return this;
      }
      /**
       * <pre> 舵机输出 </pre>
       *
       * <code>.ServoOutputRaw SOR = 3;</code>
       */
      public Builder mergeSOR(ServoOutputRawBean.ServoOutputRaw value) {
        copyOnWrite();
        instance.mergeSOR(value);
        return this;
      }
      /**
       * <pre> 舵机输出 </pre>
       *
       * <code>.ServoOutputRaw SOR = 3;</code>
       */
      public Builder clearSOR() {
        copyOnWrite();
        instance.clearSOR();
        return this;
      }

      /**
       * <pre> 磁罗盘数据 </pre>
       *
       * <code>.Compassmot compa = 4;</code>
       */
      @Override
      public boolean hasCompa() {
        return instance.hasCompa();
      }
      /**
       * <pre> 磁罗盘数据 </pre>
       *
       * <code>.Compassmot compa = 4;</code>
       */
      @Override
      public CompassmotBean.Compassmot getCompa() {
        return instance.getCompa();
      }
      /**
       * <pre> 磁罗盘数据 </pre>
       *
       * <code>.Compassmot compa = 4;</code>
       */
      public Builder setCompa(CompassmotBean.Compassmot value) {
        copyOnWrite();
        instance.setCompa(value);
        return this;
        }
      /**
       * <pre> 磁罗盘数据 </pre>
       *
       * <code>.Compassmot compa = 4;</code>
       */
      public Builder setCompa(
          CompassmotBean.Compassmot.Builder builderForValue) {
        copyOnWrite();
        instance.setCompa(builderForValue);
        return this;
      }
      /**
       * <pre> 磁罗盘数据 </pre>
       *
       * <code>.Compassmot compa = 4;</code>
       */
      public Builder mergeCompa(CompassmotBean.Compassmot value) {
        copyOnWrite();
        instance.mergeCompa(value);
        return this;
      }
      /**
       * <pre> 磁罗盘数据 </pre>
       *
       * <code>.Compassmot compa = 4;</code>
       */
      public Builder clearCompa() {
        copyOnWrite();
        instance.clearCompa();
        return this;
      }

      /**
       * <pre> GPS信息 </pre>
       *
       * <code>.GpsBean gps = 5;</code>
       */
      @Override
      public boolean hasGps() {
        return instance.hasGps();
      }
      /**
       * <pre> GPS信息 </pre>
       *
       * <code>.GpsBean gps = 5;</code>
       */
      @Override
      public GpsBeanData.GpsBean getGps() {
        return instance.getGps();
      }
      /**
       * <pre> GPS信息 </pre>
       *
       * <code>.GpsBean gps = 5;</code>
       */
      public Builder setGps(GpsBeanData.GpsBean value) {
        copyOnWrite();
        instance.setGps(value);
        return this;
        }
      /**
       * <pre> GPS信息 </pre>
       *
       * <code>.GpsBean gps = 5;</code>
       */
      public Builder setGps(
          GpsBeanData.GpsBean.Builder builderForValue) {
        copyOnWrite();
        instance.setGps(builderForValue);
        return this;
      }
      /**
       * <pre> GPS信息 </pre>
       *
       * <code>.GpsBean gps = 5;</code>
       */
      public Builder mergeGps(GpsBeanData.GpsBean value) {
        copyOnWrite();
        instance.mergeGps(value);
        return this;
      }
      /**
       * <pre> GPS信息 </pre>
       *
       * <code>.GpsBean gps = 5;</code>
       */
      public Builder clearGps() {
        copyOnWrite();
        instance.clearGps();
        return this;
      }

      /**
       * <pre> 大气压计信息 </pre>
       *
       * <code>.Barometer baro = 6;</code>
       */
      @Override
      public boolean hasBaro() {
        return instance.hasBaro();
      }
      /**
       * <pre> 大气压计信息 </pre>
       *
       * <code>.Barometer baro = 6;</code>
       */
      @Override
      public BarometerBean.Barometer getBaro() {
        return instance.getBaro();
      }
      /**
       * <pre> 大气压计信息 </pre>
       *
       * <code>.Barometer baro = 6;</code>
       */
      public Builder setBaro(BarometerBean.Barometer value) {
        copyOnWrite();
        instance.setBaro(value);
        return this;
        }
      /**
       * <pre> 大气压计信息 </pre>
       *
       * <code>.Barometer baro = 6;</code>
       */
      public Builder setBaro(
          BarometerBean.Barometer.Builder builderForValue) {
        copyOnWrite();
        instance.setBaro(builderForValue);
        return this;
      }
      /**
       * <pre> 大气压计信息 </pre>
       *
       * <code>.Barometer baro = 6;</code>
       */
      public Builder mergeBaro(BarometerBean.Barometer value) {
        copyOnWrite();
        instance.mergeBaro(value);
        return this;
      }
      /**
       * <pre> 大气压计信息 </pre>
       *
       * <code>.Barometer baro = 6;</code>
       */
      public Builder clearBaro() {
        copyOnWrite();
        instance.clearBaro();
        return this;
      }

      /**
       * <pre> 水平位置控制 </pre>
       *
       * <code>.HorizontalPosCtrl horipos = 7;</code>
       */
      @Override
      public boolean hasHoripos() {
        return instance.hasHoripos();
      }
      /**
       * <pre> 水平位置控制 </pre>
       *
       * <code>.HorizontalPosCtrl horipos = 7;</code>
       */
      @Override
      public HorizontalPosCtrlBean.HorizontalPosCtrl getHoripos() {
        return instance.getHoripos();
      }
      /**
       * <pre> 水平位置控制 </pre>
       *
       * <code>.HorizontalPosCtrl horipos = 7;</code>
       */
      public Builder setHoripos(HorizontalPosCtrlBean.HorizontalPosCtrl value) {
        copyOnWrite();
        instance.setHoripos(value);
        return this;
        }
      /**
       * <pre> 水平位置控制 </pre>
       *
       * <code>.HorizontalPosCtrl horipos = 7;</code>
       */
      public Builder setHoripos(
          HorizontalPosCtrlBean.HorizontalPosCtrl.Builder builderForValue) {
        copyOnWrite();
        instance.setHoripos(builderForValue);
        return this;
      }
      /**
       * <pre> 水平位置控制 </pre>
       *
       * <code>.HorizontalPosCtrl horipos = 7;</code>
       */
      public Builder mergeHoripos(HorizontalPosCtrlBean.HorizontalPosCtrl value) {
        copyOnWrite();
        instance.mergeHoripos(value);
        return this;
      }
      /**
       * <pre> 水平位置控制 </pre>
       *
       * <code>.HorizontalPosCtrl horipos = 7;</code>
       */
      public Builder clearHoripos() {
        copyOnWrite();
        instance.clearHoripos();
        return this;
      }

      /**
       * <pre> 高度控制信息 </pre>
       *
       * <code>.AltCtrl altc = 8;</code>
       */
      @Override
      public boolean hasAltc() {
        return instance.hasAltc();
      }
      /**
       * <pre> 高度控制信息 </pre>
       *
       * <code>.AltCtrl altc = 8;</code>
       */
      @Override
      public AltCtrlBean.AltCtrl getAltc() {
        return instance.getAltc();
      }
      /**
       * <pre> 高度控制信息 </pre>
       *
       * <code>.AltCtrl altc = 8;</code>
       */
      public Builder setAltc(AltCtrlBean.AltCtrl value) {
        copyOnWrite();
        instance.setAltc(value);
        return this;
        }
      /**
       * <pre> 高度控制信息 </pre>
       *
       * <code>.AltCtrl altc = 8;</code>
       */
      public Builder setAltc(
          AltCtrlBean.AltCtrl.Builder builderForValue) {
        copyOnWrite();
        instance.setAltc(builderForValue);
        return this;
      }
      /**
       * <pre> 高度控制信息 </pre>
       *
       * <code>.AltCtrl altc = 8;</code>
       */
      public Builder mergeAltc(AltCtrlBean.AltCtrl value) {
        copyOnWrite();
        instance.mergeAltc(value);
        return this;
      }
      /**
       * <pre> 高度控制信息 </pre>
       *
       * <code>.AltCtrl altc = 8;</code>
       */
      public Builder clearAltc() {
        copyOnWrite();
        instance.clearAltc();
        return this;
      }

      /**
       * <pre> 避障信息 </pre>
       *
       * <code>.AvoidBack avoidbk = 9;</code>
       */
      @Override
      public boolean hasAvoidbk() {
        return instance.hasAvoidbk();
      }
      /**
       * <pre> 避障信息 </pre>
       *
       * <code>.AvoidBack avoidbk = 9;</code>
       */
      @Override
      public AvoidBackBean.AvoidBack getAvoidbk() {
        return instance.getAvoidbk();
      }
      /**
       * <pre> 避障信息 </pre>
       *
       * <code>.AvoidBack avoidbk = 9;</code>
       */
      public Builder setAvoidbk(AvoidBackBean.AvoidBack value) {
        copyOnWrite();
        instance.setAvoidbk(value);
        return this;
        }
      /**
       * <pre> 避障信息 </pre>
       *
       * <code>.AvoidBack avoidbk = 9;</code>
       */
      public Builder setAvoidbk(
          AvoidBackBean.AvoidBack.Builder builderForValue) {
        copyOnWrite();
        instance.setAvoidbk(builderForValue);
        return this;
      }
      /**
       * <pre> 避障信息 </pre>
       *
       * <code>.AvoidBack avoidbk = 9;</code>
       */
      public Builder mergeAvoidbk(AvoidBackBean.AvoidBack value) {
        copyOnWrite();
        instance.mergeAvoidbk(value);
        return this;
      }
      /**
       * <pre> 避障信息 </pre>
       *
       * <code>.AvoidBack avoidbk = 9;</code>
       */
      public Builder clearAvoidbk() {
        copyOnWrite();
        instance.clearAvoidbk();
        return this;
      }

      /**
       * <pre> 地形雷达信息 </pre>
       *
       * <code>.TerrainRadar trad = 10;</code>
       */
      @Override
      public boolean hasTrad() {
        return instance.hasTrad();
      }
      /**
       * <pre> 地形雷达信息 </pre>
       *
       * <code>.TerrainRadar trad = 10;</code>
       */
      @Override
      public TerrainRadarBean.TerrainRadar getTrad() {
        return instance.getTrad();
      }
      /**
       * <pre> 地形雷达信息 </pre>
       *
       * <code>.TerrainRadar trad = 10;</code>
       */
      public Builder setTrad(TerrainRadarBean.TerrainRadar value) {
        copyOnWrite();
        instance.setTrad(value);
        return this;
        }
      /**
       * <pre> 地形雷达信息 </pre>
       *
       * <code>.TerrainRadar trad = 10;</code>
       */
      public Builder setTrad(
          TerrainRadarBean.TerrainRadar.Builder builderForValue) {
        copyOnWrite();
        instance.setTrad(builderForValue);
        return this;
      }
      /**
       * <pre> 地形雷达信息 </pre>
       *
       * <code>.TerrainRadar trad = 10;</code>
       */
      public Builder mergeTrad(TerrainRadarBean.TerrainRadar value) {
        copyOnWrite();
        instance.mergeTrad(value);
        return this;
      }
      /**
       * <pre> 地形雷达信息 </pre>
       *
       * <code>.TerrainRadar trad = 10;</code>
       */
      public Builder clearTrad() {
        copyOnWrite();
        instance.clearTrad();
        return this;
      }

      /**
       * <pre> 保护事件 </pre>
       *
       * <code>.ProtectionEvents prote = 11;</code>
       */
      @Override
      public boolean hasProte() {
        return instance.hasProte();
      }
      /**
       * <pre> 保护事件 </pre>
       *
       * <code>.ProtectionEvents prote = 11;</code>
       */
      @Override
      public ProtectionEventBean.ProtectionEvents getProte() {
        return instance.getProte();
      }
      /**
       * <pre> 保护事件 </pre>
       *
       * <code>.ProtectionEvents prote = 11;</code>
       */
      public Builder setProte(ProtectionEventBean.ProtectionEvents value) {
        copyOnWrite();
        instance.setProte(value);
        return this;
        }
      /**
       * <pre> 保护事件 </pre>
       *
       * <code>.ProtectionEvents prote = 11;</code>
       */
      public Builder setProte(
          ProtectionEventBean.ProtectionEvents.Builder builderForValue) {
        copyOnWrite();
        instance.setProte(builderForValue);
        return this;
      }
      /**
       * <pre> 保护事件 </pre>
       *
       * <code>.ProtectionEvents prote = 11;</code>
       */
      public Builder mergeProte(ProtectionEventBean.ProtectionEvents value) {
        copyOnWrite();
        instance.mergeProte(value);
        return this;
      }
      /**
       * <pre> 保护事件 </pre>
       *
       * <code>.ProtectionEvents prote = 11;</code>
       */
      public Builder clearProte() {
        copyOnWrite();
        instance.clearProte();
        return this;
      }

      /**
       * <pre> IMU信息 </pre>
       *
       * <code>.Imu imu = 12;</code>
       */
      @Override
      public boolean hasImu() {
        return instance.hasImu();
      }
      /**
       * <pre> IMU信息 </pre>
       *
       * <code>.Imu imu = 12;</code>
       */
      @Override
      public ImuBean.Imu getImu() {
        return instance.getImu();
      }
      /**
       * <pre> IMU信息 </pre>
       *
       * <code>.Imu imu = 12;</code>
       */
      public Builder setImu(ImuBean.Imu value) {
        copyOnWrite();
        instance.setImu(value);
        return this;
        }
      /**
       * <pre> IMU信息 </pre>
       *
       * <code>.Imu imu = 12;</code>
       */
      public Builder setImu(
          ImuBean.Imu.Builder builderForValue) {
        copyOnWrite();
        instance.setImu(builderForValue);
        return this;
      }
      /**
       * <pre> IMU信息 </pre>
       *
       * <code>.Imu imu = 12;</code>
       */
      public Builder mergeImu(ImuBean.Imu value) {
        copyOnWrite();
        instance.mergeImu(value);
        return this;
      }
      /**
       * <pre> IMU信息 </pre>
       *
       * <code>.Imu imu = 12;</code>
       */
      public Builder clearImu() {
        copyOnWrite();
        instance.clearImu();
        return this;
      }

      /**
       * <pre> Unix时间戳 </pre>
       *
       * <code>int64 unix = 13;</code>
       */
      @Override
      public long getUnix() {
        return instance.getUnix();
      }
      /**
       * <pre> Unix时间戳 </pre>
       *
       * <code>int64 unix = 13;</code>
       */
      public Builder setUnix(long value) {
        copyOnWrite();
        instance.setUnix(value);
        return this;
      }
      /**
       * <pre> Unix时间戳 </pre>
       *
       * <code>int64 unix = 13;</code>
       */
      public Builder clearUnix() {
        copyOnWrite();
        instance.clearUnix();
        return this;
      }

      /**
       * <pre> 模式 </pre>
       *
       * <code>int32 model = 14;</code>
       */
      @Override
      public int getModel() {
        return instance.getModel();
      }
      /**
       * <pre> 模式 </pre>
       *
       * <code>int32 model = 14;</code>
       */
      public Builder setModel(int value) {
        copyOnWrite();
        instance.setModel(value);
        return this;
      }
      /**
       * <pre> 模式 </pre>
       *
       * <code>int32 model = 14;</code>
       */
      public Builder clearModel() {
        copyOnWrite();
        instance.clearModel();
        return this;
      }
    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new RemoteLogDataBlock();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "rchs_",
              "attangle_",
              "sOR_",
              "compa_",
              "gps_",
              "baro_",
              "horipos_",
              "altc_",
              "avoidbk_",
              "trad_",
              "prote_",
              "imu_",
              "unix_",
              "model_",
            };
            String info =
                "\u0000\u000e\u0000\u0000\u0001\u000e\u000e\u0000\u0000\u0000\u0001\t\u0002\t\u0003\t" +
                "\u0004\t\u0005\t\u0006\t\u0007\t\b\t\t\t\n\t\u000b\t\f\t\r\u0002\u000e\u0004";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          Parser<RemoteLogDataBlock> parser = PARSER;
          if (parser == null) {
            synchronized (RemoteLogDataBlock.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<RemoteLogDataBlock>(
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


    private static final RemoteLogDataBlock DEFAULT_INSTANCE;
    static {
      // New instances are implicitly immutable so no need to make
      // immutable.
      DEFAULT_INSTANCE = new RemoteLogDataBlock();
      GeneratedMessageLite.registerDefaultInstance(
        RemoteLogDataBlock.class, DEFAULT_INSTANCE);
    }

    public static RemoteLogDataBlock getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile Parser<RemoteLogDataBlock> PARSER;

    public static Parser<RemoteLogDataBlock> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }


  public interface RemoteLogDataBlockOrBuilder extends
      MessageLiteOrBuilder {

    /**
     * <pre> 遥控输入  </pre>
     *
     * <code>.MsgRcBean rchs = 1;</code>
     */
    boolean hasRchs();
    /**
     * <pre> 遥控输入  </pre>
     *
     * <code>.MsgRcBean rchs = 1;</code>
     */
    MsgRcBeanData.MsgRcBean getRchs();

    /**
     * <pre> 姿态角度 </pre>
     *
     * <code>.AttitudeAngle attangle = 2;</code>
     */
    boolean hasAttangle();
    /**
     * <pre> 姿态角度 </pre>
     *
     * <code>.AttitudeAngle attangle = 2;</code>
     */
    AttitudeAngleBean.AttitudeAngle getAttangle();

    /**
     * <pre> 舵机输出 </pre>
     *
     * <code>.ServoOutputRaw SOR = 3;</code>
     */
    boolean hasSOR();
    /**
     * <pre> 舵机输出 </pre>
     *
     * <code>.ServoOutputRaw SOR = 3;</code>
     */
    ServoOutputRawBean.ServoOutputRaw getSOR();

    /**
     * <pre> 磁罗盘数据 </pre>
     *
     * <code>.Compassmot compa = 4;</code>
     */
    boolean hasCompa();
    /**
     * <pre> 磁罗盘数据 </pre>
     *
     * <code>.Compassmot compa = 4;</code>
     */
    CompassmotBean.Compassmot getCompa();

    /**
     * <pre> GPS信息 </pre>
     *
     * <code>.GpsBean gps = 5;</code>
     */
    boolean hasGps();
    /**
     * <pre> GPS信息 </pre>
     *
     * <code>.GpsBean gps = 5;</code>
     */
    GpsBeanData.GpsBean getGps();

    /**
     * <pre> 大气压计信息 </pre>
     *
     * <code>.Barometer baro = 6;</code>
     */
    boolean hasBaro();
    /**
     * <pre> 大气压计信息 </pre>
     *
     * <code>.Barometer baro = 6;</code>
     */
    BarometerBean.Barometer getBaro();

    /**
     * <pre> 水平位置控制 </pre>
     *
     * <code>.HorizontalPosCtrl horipos = 7;</code>
     */
    boolean hasHoripos();
    /**
     * <pre> 水平位置控制 </pre>
     *
     * <code>.HorizontalPosCtrl horipos = 7;</code>
     */
    HorizontalPosCtrlBean.HorizontalPosCtrl getHoripos();

    /**
     * <pre> 高度控制信息 </pre>
     *
     * <code>.AltCtrl altc = 8;</code>
     */
    boolean hasAltc();
    /**
     * <pre> 高度控制信息 </pre>
     *
     * <code>.AltCtrl altc = 8;</code>
     */
    AltCtrlBean.AltCtrl getAltc();

    /**
     * <pre> 避障信息 </pre>
     *
     * <code>.AvoidBack avoidbk = 9;</code>
     */
    boolean hasAvoidbk();
    /**
     * <pre> 避障信息 </pre>
     *
     * <code>.AvoidBack avoidbk = 9;</code>
     */
    AvoidBackBean.AvoidBack getAvoidbk();

    /**
     * <pre> 地形雷达信息 </pre>
     *
     * <code>.TerrainRadar trad = 10;</code>
     */
    boolean hasTrad();
    /**
     * <pre> 地形雷达信息 </pre>
     *
     * <code>.TerrainRadar trad = 10;</code>
     */
    TerrainRadarBean.TerrainRadar getTrad();

    /**
     * <pre> 保护事件 </pre>
     *
     * <code>.ProtectionEvents prote = 11;</code>
     */
    boolean hasProte();
    /**
     * <pre> 保护事件 </pre>
     *
     * <code>.ProtectionEvents prote = 11;</code>
     */
    ProtectionEventBean.ProtectionEvents getProte();

    /**
     * <pre> IMU信息 </pre>
     *
     * <code>.Imu imu = 12;</code>
     */
    boolean hasImu();
    /**
     * <pre> IMU信息 </pre>
     *
     * <code>.Imu imu = 12;</code>
     */
    ImuBean.Imu getImu();

    /**
     * <pre> Unix时间戳 </pre>
     *
     * <code>int64 unix = 13;</code>
     */
    long getUnix();

    /**
     * <pre> 模式 </pre>
     *
     * <code>int32 model = 14;</code>
     */
    int getModel();
  }
}
