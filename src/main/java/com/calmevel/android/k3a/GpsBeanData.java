package com.calmevel.android.k3a;

public final class GpsBeanData {
  private GpsBeanData() {}
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
  public interface GpsBeanOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {
    int getFixType();
    int getGps1Sats();
    int getGps1Sacc();
    int getVel();
    int getVx();
    int getVy();
    int getVz();
    int getAlt();
    int getLat();
    int getLon();
  }

  public static final class GpsBean extends
      com.google.protobuf.GeneratedMessageLite<
          GpsBean, GpsBean.Builder> implements
      GpsBeanOrBuilder {
    private GpsBean() {
    }
    public static final int FIX_TYPE_FIELD_NUMBER = 1;
    private int fixType_;
    @java.lang.Override
    public int getFixType() {
      return fixType_;
    }
    private void setFixType(int value) {
      
      fixType_ = value;
    }
    private void clearFixType() {
      
      fixType_ = 0;
    }
    public static final int GPS1_SATS_FIELD_NUMBER = 2;
    private int gps1Sats_;
    @java.lang.Override
    public int getGps1Sats() {
      return gps1Sats_;
    }
    private void setGps1Sats(int value) {
      
      gps1Sats_ = value;
    }
    private void clearGps1Sats() {
      
      gps1Sats_ = 0;
    }
    public static final int GPS1_SACC_FIELD_NUMBER = 3;
    private int gps1Sacc_;
    @java.lang.Override
    public int getGps1Sacc() {
      return gps1Sacc_;
    }
    private void setGps1Sacc(int value) {
      
      gps1Sacc_ = value;
    }
    private void clearGps1Sacc() {
      
      gps1Sacc_ = 0;
    }
    public static final int VEL_FIELD_NUMBER = 4;
    private int vel_;
    @java.lang.Override
    public int getVel() {
      return vel_;
    }
    private void setVel(int value) {
      
      vel_ = value;
    }
    private void clearVel() {
      
      vel_ = 0;
    }
    public static final int VX_FIELD_NUMBER = 5;
    private int vx_;
    @java.lang.Override
    public int getVx() {
      return vx_;
    }
    private void setVx(int value) {
      
      vx_ = value;
    }
    private void clearVx() {
      
      vx_ = 0;
    }
    public static final int VY_FIELD_NUMBER = 6;
    private int vy_;
    @java.lang.Override
    public int getVy() {
      return vy_;
    }
    private void setVy(int value) {
      
      vy_ = value;
    }
    private void clearVy() {
      
      vy_ = 0;
    }
    public static final int VZ_FIELD_NUMBER = 7;
    private int vz_;
    @java.lang.Override
    public int getVz() {
      return vz_;
    }
    private void setVz(int value) {
      
      vz_ = value;
    }
    private void clearVz() {
      
      vz_ = 0;
    }
    public static final int ALT_FIELD_NUMBER = 8;
    private int alt_;
    @java.lang.Override
    public int getAlt() {
      return alt_;
    }
    private void setAlt(int value) {
      
      alt_ = value;
    }
    private void clearAlt() {
      
      alt_ = 0;
    }
    public static final int LAT_FIELD_NUMBER = 9;
    private int lat_;
    @java.lang.Override
    public int getLat() {
      return lat_;
    }
    private void setLat(int value) {
      
      lat_ = value;
    }
    private void clearLat() {
      
      lat_ = 0;
    }
    public static final int LON_FIELD_NUMBER = 10;
    private int lon_;
    @java.lang.Override
    public int getLon() {
      return lon_;
    }
    private void setLon(int value) {
      
      lon_ = value;
    }
    private void clearLon() {
      
      lon_ = 0;
    }

    public static GpsBean parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static GpsBean parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static GpsBean parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static GpsBean parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
  public static GpsBean parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static GpsBean parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static GpsBean parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static GpsBean parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static GpsBean parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static GpsBean parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static GpsBean parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static GpsBean parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(GpsBean prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          GpsBean, Builder> implements
        GpsBeanOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      @java.lang.Override
      public int getFixType() {
        return instance.getFixType();
      }
      public Builder setFixType(int value) {
        copyOnWrite();
        instance.setFixType(value);
        return this;
      }
      public Builder clearFixType() {
        copyOnWrite();
        instance.clearFixType();
        return this;
      }

      @java.lang.Override
      public int getGps1Sats() {
        return instance.getGps1Sats();
      }
      public Builder setGps1Sats(int value) {
        copyOnWrite();
        instance.setGps1Sats(value);
        return this;
      }
      public Builder clearGps1Sats() {
        copyOnWrite();
        instance.clearGps1Sats();
        return this;
      }

      @java.lang.Override
      public int getGps1Sacc() {
        return instance.getGps1Sacc();
      }
      public Builder setGps1Sacc(int value) {
        copyOnWrite();
        instance.setGps1Sacc(value);
        return this;
      }
      public Builder clearGps1Sacc() {
        copyOnWrite();
        instance.clearGps1Sacc();
        return this;
      }

      @java.lang.Override
      public int getVel() {
        return instance.getVel();
      }
      public Builder setVel(int value) {
        copyOnWrite();
        instance.setVel(value);
        return this;
      }
      public Builder clearVel() {
        copyOnWrite();
        instance.clearVel();
        return this;
      }

      @java.lang.Override
      public int getVx() {
        return instance.getVx();
      }
      public Builder setVx(int value) {
        copyOnWrite();
        instance.setVx(value);
        return this;
      }
      public Builder clearVx() {
        copyOnWrite();
        instance.clearVx();
        return this;
      }

      @java.lang.Override
      public int getVy() {
        return instance.getVy();
      }
      public Builder setVy(int value) {
        copyOnWrite();
        instance.setVy(value);
        return this;
      }
      public Builder clearVy() {
        copyOnWrite();
        instance.clearVy();
        return this;
      }

      @java.lang.Override
      public int getVz() {
        return instance.getVz();
      }
      public Builder setVz(int value) {
        copyOnWrite();
        instance.setVz(value);
        return this;
      }
      public Builder clearVz() {
        copyOnWrite();
        instance.clearVz();
        return this;
      }

      @java.lang.Override
      public int getAlt() {
        return instance.getAlt();
      }
      public Builder setAlt(int value) {
        copyOnWrite();
        instance.setAlt(value);
        return this;
      }
      public Builder clearAlt() {
        copyOnWrite();
        instance.clearAlt();
        return this;
      }

      @java.lang.Override
      public int getLat() {
        return instance.getLat();
      }
      public Builder setLat(int value) {
        copyOnWrite();
        instance.setLat(value);
        return this;
      }
      public Builder clearLat() {
        copyOnWrite();
        instance.clearLat();
        return this;
      }

      @java.lang.Override
      public int getLon() {
        return instance.getLon();
      }
      public Builder setLon(int value) {
        copyOnWrite();
        instance.setLon(value);
        return this;
      }
      public Builder clearLon() {
        copyOnWrite();
        instance.clearLon();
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
          return new GpsBean();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            // Field names in the order the schema string lists them.
            java.lang.Object[] objects = new java.lang.Object[] {
            "fixType_",
            "gps1Sats_",
            "gps1Sacc_",
            "vel_",
            "vx_",
            "vy_",
            "vz_",
            "alt_",
            "lat_",
            "lon_",
          };
          java.lang.String info =
              "\u0000\n\u0000\u0000\u0001\n\n\u0000\u0000\u0000\u0001\u000b\u0002\u000b\u0003" +
              "\u000b\u0004\u000f\u0005\u000f\u0006\u000f\u0007\u000f\b\u000f\t\u000f\n\u000f";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<GpsBean> parser = PARSER;
          if (parser == null) {
            synchronized (GpsBean.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<GpsBean>(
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

    private static final GpsBean DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new GpsBean();
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        GpsBean.class, DEFAULT_INSTANCE);
    }

    public static GpsBean getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<GpsBean> PARSER;

    public static com.google.protobuf.Parser<GpsBean> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }
}
