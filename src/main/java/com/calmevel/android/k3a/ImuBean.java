package com.calmevel.android.k3a;

public final class ImuBean {

  private ImuBean() {
  }

  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }

  public interface ImuOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <pre>
     * 加速度
     * </pre>
     *
     * <code>sint32 accel1_x = 1;</code>
     */
    int getAccel1X();

    /**
     * <code>sint32 accel1_y = 2;</code>
     */
    int getAccel1Y();

    /**
     * <code>sint32 accel1_z = 3;</code>
     */
    int getAccel1Z();

    /**
     * <pre>
     * 角速度
     * </pre>
     *
     * <code>sint32 gyro1_x = 4;</code>
     */
    int getGyro1X();

    /**
     * <code>sint32 gyro1_y = 5;</code>
     */
    int getGyro1Y();

    /**
     * <code>sint32 gyro1_z = 6;</code>
     */
    int getGyro1Z();

    /**
     * <pre>
     * 振动
     * </pre>
     *
     * <code>uint32 vibrationX = 7;</code>
     */
    int getVibrationX();

    /**
     * <code>uint32 vibrationY = 8;</code>
     */
    int getVibrationY();

    /**
     * <code>uint32 vibrationZ = 9;</code>
     */
    int getVibrationZ();
  }

  public static final class Imu extends
      com.google.protobuf.GeneratedMessageLite<
              Imu, Imu.Builder> implements
      ImuOrBuilder {
    private Imu() {
    }

    public static final int ACCEL1_X_FIELD_NUMBER = 1;
    private int accel1X_;

    /**
     * <pre>
     * 加速度
     * </pre>
     *
     * <code>sint32 accel1_x = 1;</code>
     */
    @java.lang.Override
    public int getAccel1X() {
      return accel1X_;
    }

    /**
     * <pre>
     * 加速度
     * </pre>
     *
     * <code>sint32 accel1_x = 1;</code>
     *
     * @param value The accel1X to set.
     */
    private void setAccel1X(int value) {
      accel1X_ = value;
    }

    /**
     * <pre>
     * 加速度
     * </pre>
     *
     * <code>sint32 accel1_x = 1;</code>
     */
    private void clearAccel1X() {

      accel1X_ = 0;
    }

    public static final int ACCEL1_Y_FIELD_NUMBER = 2;
    private int accel1Y_;

    /**
     * <code>sint32 accel1_y = 2;</code>
     */
    @java.lang.Override
    public int getAccel1Y() {
      return accel1Y_;
    }

    /**
     * <code>sint32 accel1_y = 2;</code>
     *
     * @param value The accel1Y to set.
     */
    private void setAccel1Y(int value) {
      accel1Y_ = value;
    }

    /**
     * <code>sint32 accel1_y = 2;</code>
     */
    private void clearAccel1Y() {

      accel1Y_ = 0;
    }

    public static final int ACCEL1_Z_FIELD_NUMBER = 3;
    private int accel1Z_;

    /**
     * <code>sint32 accel1_z = 3;</code>
     */
    @java.lang.Override
    public int getAccel1Z() {
      return accel1Z_;
    }

    /**
     * <code>sint32 accel1_z = 3;</code>
     *
     * @param value The accel1Z to set.
     */
    private void setAccel1Z(int value) {
      accel1Z_ = value;
    }

    /**
     * <code>sint32 accel1_z = 3;</code>
     */
    private void clearAccel1Z() {

      accel1Z_ = 0;
    }

    public static final int GYRO1_X_FIELD_NUMBER = 4;
    private int gyro1X_;

    /**
     * <pre>
     * 角速度
     * </pre>
     *
     * <code>sint32 gyro1_x = 4;</code>
     */
    @java.lang.Override
    public int getGyro1X() {
      return gyro1X_;
    }

    /**
     * <pre>
     * 角速度
     * </pre>
     *
     * <code>sint32 gyro1_x = 4;</code>
     *
     * @param value The gyro1X to set.
     */
    private void setGyro1X(int value) {
      gyro1X_ = value;
    }

    /**
     * <pre>
     * 角速度
     * </pre>
     *
     * <code>sint32 gyro1_x = 4;</code>
     */
    private void clearGyro1X() {

      gyro1X_ = 0;
    }

    public static final int GYRO1_Y_FIELD_NUMBER = 5;
    private int gyro1Y_;

    /**
     * <code>sint32 gyro1_y = 5;</code>
     */
    @java.lang.Override
    public int getGyro1Y() {
      return gyro1Y_;
    }

    /**
     * <code>sint32 gyro1_y = 5;</code>
     *
     * @param value The gyro1Y to set.
     */
    private void setGyro1Y(int value) {
      gyro1Y_ = value;
    }

    /**
     * <code>sint32 gyro1_y = 5;</code>
     */
    private void clearGyro1Y() {

      gyro1Y_ = 0;
    }

    public static final int GYRO1_Z_FIELD_NUMBER = 6;
    private int gyro1Z_;

    /**
     * <code>sint32 gyro1_z = 6;</code>
     */
    @java.lang.Override
    public int getGyro1Z() {
      return gyro1Z_;
    }

    /**
     * <code>sint32 gyro1_z = 6;</code>
     *
     * @param value The gyro1Z to set.
     */
    private void setGyro1Z(int value) {
      gyro1Z_ = value;
    }

    /**
     * <code>sint32 gyro1_z = 6;</code>
     */
    private void clearGyro1Z() {

      gyro1Z_ = 0;
    }

    public static final int VIBRATIONX_FIELD_NUMBER = 7;
    private int vibrationX_;

    /**
     * <pre>
     * 振动
     * </pre>
     *
     * <code>uint32 vibrationX = 7;</code>
     */
    @java.lang.Override
    public int getVibrationX() {
      return vibrationX_;
    }

    /**
     * <pre>
     * 振动
     * </pre>
     *
     * <code>uint32 vibrationX = 7;</code>
     *
     * @param value The vibrationX to set.
     */
    private void setVibrationX(int value) {

      vibrationX_ = value;
    }

    /**
     * <pre>
     * 振动
     * </pre>
     *
     * <code>uint32 vibrationX = 7;</code>
     */
    private void clearVibrationX() {

      vibrationX_ = 0;
    }

    public static final int VIBRATIONY_FIELD_NUMBER = 8;
    private int vibrationY_;

    /**
     * <code>uint32 vibrationY = 8;</code>
     */
    @java.lang.Override
    public int getVibrationY() {
      return vibrationY_;
    }

    /**
     * <code>uint32 vibrationY = 8;</code>
     *
     * @param value The vibrationY to set.
     */
    private void setVibrationY(int value) {

      vibrationY_ = value;
    }

    /**
     * <code>uint32 vibrationY = 8;</code>
     */
    private void clearVibrationY() {

      vibrationY_ = 0;
    }

    public static final int VIBRATIONZ_FIELD_NUMBER = 9;
    private int vibrationZ_;

    /**
     * <code>uint32 vibrationZ = 9;</code>
     */
    @java.lang.Override
    public int getVibrationZ() {
      return vibrationZ_;
    }

    /**
     * <code>uint32 vibrationZ = 9;</code>
     *
     * @param value The vibrationZ to set.
     */
    private void setVibrationZ(int value) {

      vibrationZ_ = value;
    }

    /**
     * <code>uint32 vibrationZ = 9;</code>
     */
    private void clearVibrationZ() {

      vibrationZ_ = 0;
    }

    public static Imu parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }

    public static Imu parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Imu parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }

    public static Imu parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Imu parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }

    public static Imu parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Imu parseFrom(
        java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }

    public static Imu parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Imu parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }

    public static Imu parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Imu parseDelimitedFrom(
        java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static Imu parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(Imu prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
                Imu, Builder> implements
        ImuOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <pre>
       * 加速度
       * </pre>
       *
       * <code>sint32 accel1_x = 1;</code>
       */
      public Builder clearAccel1X() {
        copyOnWrite();
        ((Imu) instance).clearAccel1X();
        return this;
      }

      /**
       * <pre>
       * 加速度
       * </pre>
       *
       * <code>sint32 accel1_x = 1;</code>
       *
       * @return The accel1X.
       */
      @java.lang.Override
      public int getAccel1X() {
        return instance.getAccel1X();
      }

      /**
       * <pre>
       * 加速度
       * </pre>
       *
       * <code>sint32 accel1_x = 1;</code>
       *
       * @param value The accel1X to set.
       * @return This builder for chaining.
       */
      public Builder setAccel1X(int value) {
        copyOnWrite();
        ((Imu) instance).setAccel1X(value);
        return this;
      }

      /**
       * <code>sint32 accel1_y = 2;</code>
       */
      public Builder clearAccel1Y() {
        copyOnWrite();
        ((Imu) instance).clearAccel1Y();
        return this;
      }

      /**
       * <code>sint32 accel1_y = 2;</code>
       *
       * @return The accel1Y.
       */
      @java.lang.Override
      public int getAccel1Y() {
        return instance.getAccel1Y();
      }

      /**
       * <code>sint32 accel1_y = 2;</code>
       *
       * @param value The accel1Y to set.
       * @return This builder for chaining.
       */
      public Builder setAccel1Y(int value) {
        copyOnWrite();
        ((Imu) instance).setAccel1Y(value);
        return this;
      }

      /**
       * <code>sint32 accel1_z = 3;</code>
       */
      public Builder clearAccel1Z() {
        copyOnWrite();
        ((Imu) instance).clearAccel1Z();
        return this;
      }

      /**
       * <code>sint32 accel1_z = 3;</code>
       *
       * @return The accel1Z.
       */
      @java.lang.Override
      public int getAccel1Z() {
        return instance.getAccel1Z();
      }

      /**
       * <code>sint32 accel1_z = 3;</code>
       *
       * @param value The accel1Z to set.
       * @return This builder for chaining.
       */
      public Builder setAccel1Z(int value) {
        copyOnWrite();
        ((Imu) instance).setAccel1Z(value);
        return this;
      }

      /**
       * <pre>
       * 角速度
       * </pre>
       *
       * <code>sint32 gyro1_x = 4;</code>
       */
      public Builder clearGyro1X() {
        copyOnWrite();
        ((Imu) instance).clearGyro1X();
        return this;
      }

      /**
       * <pre>
       * 角速度
       * </pre>
       *
       * <code>sint32 gyro1_x = 4;</code>
       *
       * @return The gyro1X.
       */
      @java.lang.Override
      public int getGyro1X() {
        return instance.getGyro1X();
      }

      /**
       * <pre>
       * 角速度
       * </pre>
       *
       * <code>sint32 gyro1_x = 4;</code>
       *
       * @param value The gyro1X to set.
       * @return This builder for chaining.
       */
      public Builder setGyro1X(int value) {
        copyOnWrite();
        ((Imu) instance).setGyro1X(value);
        return this;
      }

      /**
       * <code>sint32 gyro1_y = 5;</code>
       */
      public Builder clearGyro1Y() {
        copyOnWrite();
        ((Imu) instance).clearGyro1Y();
        return this;
      }

      /**
       * <code>sint32 gyro1_y = 5;</code>
       *
       * @return The gyro1Y.
       */
      @java.lang.Override
      public int getGyro1Y() {
        return instance.getGyro1Y();
      }

      /**
       * <code>sint32 gyro1_y = 5;</code>
       *
       * @param value The gyro1Y to set.
       * @return This builder for chaining.
       */
      public Builder setGyro1Y(int value) {
        copyOnWrite();
        ((Imu) instance).setGyro1Y(value);
        return this;
      }

      /**
       * <code>sint32 gyro1_z = 6;</code>
       */
      public Builder clearGyro1Z() {
        copyOnWrite();
        ((Imu) instance).clearGyro1Z();
        return this;
      }

      /**
       * <code>sint32 gyro1_z = 6;</code>
       *
       * @return The gyro1Z.
       */
      @java.lang.Override
      public int getGyro1Z() {
        return instance.getGyro1Z();
      }

      /**
       * <code>sint32 gyro1_z = 6;</code>
       *
       * @param value The gyro1Z to set.
       * @return This builder for chaining.
       */
      public Builder setGyro1Z(int value) {
        copyOnWrite();
        ((Imu) instance).setGyro1Z(value);
        return this;
      }

      /**
       * <pre>
       * 振动
       * </pre>
       *
       * <code>uint32 vibrationX = 7;</code>
       */
      public Builder clearVibrationX() {
        copyOnWrite();
        ((Imu) instance).clearVibrationX();
        return this;
      }

      /**
       * <pre>
       * 振动
       * </pre>
       *
       * <code>uint32 vibrationX = 7;</code>
       *
       * @return The vibrationX.
       */
      @java.lang.Override
      public int getVibrationX() {
        return instance.getVibrationX();
      }

      /**
       * <pre>
       * 振动
       * </pre>
       *
       * <code>uint32 vibrationX = 7;</code>
       *
       * @param value The vibrationX to set.
       * @return This builder for chaining.
       */
      public Builder setVibrationX(int value) {
        copyOnWrite();
        ((Imu) instance).setVibrationX(value);
        return this;
      }

      /**
       * <code>uint32 vibrationY = 8;</code>
       */
      public Builder clearVibrationY() {
        copyOnWrite();
        ((Imu) instance).clearVibrationY();
        return this;
      }

      /**
       * <code>uint32 vibrationY = 8;</code>
       *
       * @return The vibrationY.
       */
      @java.lang.Override
      public int getVibrationY() {
        return instance.getVibrationY();
      }

      /**
       * <code>uint32 vibrationY = 8;</code>
       *
       * @param value The vibrationY to set.
       * @return This builder for chaining.
       */
      public Builder setVibrationY(int value) {
        copyOnWrite();
        ((Imu) instance).setVibrationY(value);
        return this;
      }

      /**
       * <code>uint32 vibrationZ = 9;</code>
       */
      public Builder clearVibrationZ() {
        copyOnWrite();
        ((Imu) instance).clearVibrationZ();
        return this;
      }

      /**
       * <code>uint32 vibrationZ = 9;</code>
       *
       * @return The vibrationZ.
       */
      @java.lang.Override
      public int getVibrationZ() {
        return instance.getVibrationZ();
      }

      /**
       * <code>uint32 vibrationZ = 9;</code>
       *
       * @param value The vibrationZ to set.
       * @return This builder for chaining.
       */
      public Builder setVibrationZ(int value) {
        copyOnWrite();
        ((Imu) instance).setVibrationZ(value);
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
          return new Imu();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[]{
              "accel1X_",
              "accel1Y_",
              "accel1Z_",
              "gyro1X_",
              "gyro1Y_",
              "gyro1Z_",
              "vibrationX_",
              "vibrationY_",
              "vibrationZ_",
          };
          java.lang.String info =
              "\u0000\t\u0000\u0000\u0001\t\t\u0000\u0000\u0000\u0001\u000f\u0002\u000f\u0003\u000f" +
                  "\u0004\u000f\u0005\u000f\u0006\u000f\u0007\u000b\b\u000b\t\u000b";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<Imu> parser = PARSER;
          if (parser == null) {
            synchronized (Imu.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<Imu>(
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

    private static final Imu DEFAULT_INSTANCE;

    static {
      Imu defaultInstance = new Imu();
      // New instances are implicitly immutable so no need to make
      // immutable.
      DEFAULT_INSTANCE = defaultInstance;
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
          Imu.class, defaultInstance);
    }

    public static Imu getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<Imu> PARSER;

    public static com.google.protobuf.Parser<Imu> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }


}
