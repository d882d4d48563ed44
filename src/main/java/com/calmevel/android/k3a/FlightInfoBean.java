package com.calmevel.android.k3a;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

public final class FlightInfoBean {
    private FlightInfoBean(){}

    public static void registerAllExtensions(com.google.protobuf.ExtensionRegistryLite registry){
    }
    public interface FlightInfoOrBuilder extends
    // @@protoc_insertion_point(interface_extends:FlightInfo)
            MessageLiteOrBuilder {

        /**
         * <code>string projectName = 1;</code>
         * @return The projectName.
         */
        java.lang.String getProjectName();
        /**
         * <code>string projectName = 1;</code>
         * @return The bytes for projectName.
         */
        ByteString
        getProjectNameBytes();

        /**
         * <pre>
         * 任务计划名称
         * </pre>
         *
         * <code>string planName = 2;</code>
         * @return The planName.
         */
        java.lang.String getPlanName();
        /**
         * <pre>
         * 任务计划名称
         * </pre>
         *
         * <code>string planName = 2;</code>
         * @return The bytes for planName.
         */
        ByteString
        getPlanNameBytes();

        /**
         * <pre>
         * 飞机ID
         * </pre>
         *
         * <code>string flightId = 3;</code>
         * @return The flightId.
         */
        java.lang.String getFlightId();
        /**
         * <pre>
         * 飞机ID
         * </pre>
         *
         * <code>string flightId = 3;</code>
         * @return The bytes for flightId.
         */
        ByteString
        getFlightIdBytes();

        /**
         * <pre>
         * 视频分流状况
         * </pre>
         *
         * <code>bool streamUploaded = 4;</code>
         * @return The streamUploaded.
         */
        boolean getStreamUploaded();
    }
    /**
     * Protobuf type {@code FlightInfo}
     */
    public static final class FlightInfo extends GeneratedMessageLite<FlightInfo, FlightInfo.Builder> implements FlightInfoOrBuilder {
        private FlightInfo() {
        }

        public static final int PROJECTNAME_FIELD_NUMBER = 1;
        private String projectName_ = "";

        public static final int PLANNAME_FIELD_NUMBER = 2;
        private String planName_ = "";

        public static final int FLIGHTID_FIELD_NUMBER = 3;
        private String flightId_ = "";

        public static final int STREAMUPLOADED_FIELD_NUMBER = 4;
        private boolean streamUploaded_;

        /**
         * <code>string projectName = 1;</code>
         * @return The projectName.
         */
        @Override
        public String getProjectName() {
            return projectName_;
        }
        /**
         * <code>string projectName = 1;</code>
         * @return The bytes for projectName.
         */
        @Override
        public ByteString
        getProjectNameBytes() {
            return ByteString.copyFromUtf8(projectName_);
        }
        /**
         * <code>string projectName = 1;</code>
         * @param value The projectName to set.
         */
        private void setProjectName(
                String value) {
            Objects.requireNonNull(value);
            projectName_ = value;
        }
        /**
         * <code>string projectName = 1;</code>
         */
        private void clearProjectName() {

            projectName_ = getDefaultInstance().getProjectName();
        }
        /**
         * <code>string projectName = 1;</code>
         * @param value The bytes for projectName to set.
         */
        private void setProjectNameBytes(
                ByteString value) {
            Objects.requireNonNull(value);
            checkByteStringIsUtf8(value);
            projectName_ = value.toStringUtf8();

        }

        /**
         * <pre>
         * 任务计划名称
         * </pre>
         *
         * <code>string planName = 2;</code>
         * @return The planName.
         */
        @Override
        public String getPlanName() {
            return planName_;
        }
        /**
         * <pre>
         * 任务计划名称
         * </pre>
         *
         * <code>string planName = 2;</code>
         * @return The bytes for planName.
         */
        @Override
        public ByteString
        getPlanNameBytes() {
            return ByteString.copyFromUtf8(planName_);
        }
        /**
         * <pre>
         * 任务计划名称
         * </pre>
         *
         * <code>string planName = 2;</code>
         * @param value The planName to set.
         */
        private void setPlanName(
                String value) {
            Objects.requireNonNull(value);
            planName_ = value;
        }
        /**
         * <pre>
         * 任务计划名称
         * </pre>
         *
         * <code>string planName = 2;</code>
         */
        private void clearPlanName() {

            planName_ = getDefaultInstance().getPlanName();
        }
        /**
         * <pre>
         * 任务计划名称
         * </pre>
         *
         * <code>string planName = 2;</code>
         * @param value The bytes for planName to set.
         */
        private void setPlanNameBytes(
                ByteString value) {
            Objects.requireNonNull(value);
            checkByteStringIsUtf8(value);
            planName_ = value.toStringUtf8();

        }

        /**
         * <pre>
         * 飞机ID
         * </pre>
         *
         * <code>string flightId = 3;</code>
         * @return The flightId.
         */
        @Override
        public String getFlightId() {
            return flightId_;
        }
        /**
         * <pre>
         * 飞机ID
         * </pre>
         *
         * <code>string flightId = 3;</code>
         * @return The bytes for flightId.
         */
        @Override
        public ByteString
        getFlightIdBytes() {
            return ByteString.copyFromUtf8(flightId_);
        }
        /**
         * <pre>
         * 飞机ID
         * </pre>
         *
         * <code>string flightId = 3;</code>
         * @param value The flightId to set.
         */
        private void setFlightId(
                String value) {
            Objects.requireNonNull(value);
            flightId_ = value;
        }
        /**
         * <pre>
         * 飞机ID
         * </pre>
         *
         * <code>string flightId = 3;</code>
         */
        private void clearFlightId() {

            flightId_ = getDefaultInstance().getFlightId();
        }
        /**
         * <pre>
         * 飞机ID
         * </pre>
         *
         * <code>string flightId = 3;</code>
         * @param value The bytes for flightId to set.
         */
        private void setFlightIdBytes(
                ByteString value) {
            Objects.requireNonNull(value);
            checkByteStringIsUtf8(value);
            flightId_ = value.toStringUtf8();

        }

        /**
         * <pre>
         * 视频分流状况
         * </pre>
         *
         * <code>bool streamUploaded = 4;</code>
         * @return The streamUploaded.
         */
        @Override
        public boolean getStreamUploaded() {
            return streamUploaded_;
        }
        /**
         * <pre>
         * 视频分流状况
         * </pre>
         *
         * <code>bool streamUploaded = 4;</code>
         * @param value The streamUploaded to set.
         */
        private void setStreamUploaded(boolean value) {

            streamUploaded_ = value;
        }
        /**
         * <pre>
         * 视频分流状况
         * </pre>
         *
         * <code>bool streamUploaded = 4;</code>
         */
        private void clearStreamUploaded() {

            streamUploaded_ = false;
        }

        public static FlightInfo parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static FlightInfo parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static FlightInfo parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static FlightInfo parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static FlightInfo parseFrom(ByteBuffer data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static FlightInfo parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static FlightInfo parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static FlightInfo parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static FlightInfo parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static FlightInfo parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static FlightInfo parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static FlightInfo parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }
        public static Builder newBuilder(FlightInfo prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        /**
         * Protobuf type {@code FlightInfo}
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        FlightInfo, Builder> implements
                // @@protoc_insertion_point(builder_implements:FlightInfo)
                FlightInfoOrBuilder {
            // Construct using FlightInfo.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <code>string projectName = 1;</code>
             * @return The projectName.
             */
            @Override
            public String getProjectName() {
                return instance.getProjectName();
            }
            /**
             * <code>string projectName = 1;</code>
             * @return The bytes for projectName.
             */
            @Override
            public ByteString
            getProjectNameBytes() {
                return instance.getProjectNameBytes();
            }
            /**
             * <code>string projectName = 1;</code>
             * @param value The projectName to set.
             * @return This builder for chaining.
             */
            public Builder setProjectName(
                    String value) {
                copyOnWrite();
                instance.setProjectName(value);
                return this;
            }
            /**
             * <code>string projectName = 1;</code>
             * @return This builder for chaining.
             */
            public Builder clearProjectName() {
                copyOnWrite();
                instance.clearProjectName();
                return this;
            }
            /**
             * <code>string projectName = 1;</code>
             * @param value The bytes for projectName to set.
             * @return This builder for chaining.
             */
            public Builder setProjectNameBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setProjectNameBytes(value);
                return this;
            }

            /**
             * <pre>
             * 任务计划名称
             * </pre>
             *
             * <code>string planName = 2;</code>
             * @return The planName.
             */
            @Override
            public String getPlanName() {
                return instance.getPlanName();
            }
            /**
             * <pre>
             * 任务计划名称
             * </pre>
             *
             * <code>string planName = 2;</code>
             * @return The bytes for planName.
             */
            @Override
            public ByteString
            getPlanNameBytes() {
                return instance.getPlanNameBytes();
            }
            /**
             * <pre>
             * 任务计划名称
             * </pre>
             *
             * <code>string planName = 2;</code>
             * @param value The planName to set.
             * @return This builder for chaining.
             */
            public Builder setPlanName(
                    String value) {
                copyOnWrite();
                instance.setPlanName(value);
                return this;
            }
            /**
             * <pre>
             * 任务计划名称
             * </pre>
             *
             * <code>string planName = 2;</code>
             * @return This builder for chaining.
             */
            public Builder clearPlanName() {
                copyOnWrite();
                instance.clearPlanName();
                return this;
            }
            /**
             * <pre>
             * 任务计划名称
             * </pre>
             *
             * <code>string planName = 2;</code>
             * @param value The bytes for planName to set.
             * @return This builder for chaining.
             */
            public Builder setPlanNameBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setPlanNameBytes(value);
                return this;
            }

            /**
             * <pre>
             * 飞机ID
             * </pre>
             *
             * <code>string flightId = 3;</code>
             * @return The flightId.
             */
            @Override
            public String getFlightId() {
                return instance.getFlightId();
            }
            /**
             * <pre>
             * 飞机ID
             * </pre>
             *
             * <code>string flightId = 3;</code>
             * @return The bytes for flightId.
             */
            @Override
            public ByteString
            getFlightIdBytes() {
                return instance.getFlightIdBytes();
            }
            /**
             * <pre>
             * 飞机ID
             * </pre>
             *
             * <code>string flightId = 3;</code>
             * @param value The flightId to set.
             * @return This builder for chaining.
             */
            public Builder setFlightId(
                    String value) {
                copyOnWrite();
                instance.setFlightId(value);
                return this;
            }
            /**
             * <pre>
             * 飞机ID
             * </pre>
             *
             * <code>string flightId = 3;</code>
             * @return This builder for chaining.
             */
            public Builder clearFlightId() {
                copyOnWrite();
                instance.clearFlightId();
                return this;
            }
            /**
             * <pre>
             * 飞机ID
             * </pre>
             *
             * <code>string flightId = 3;</code>
             * @param value The bytes for flightId to set.
             * @return This builder for chaining.
             */
            public Builder setFlightIdBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setFlightIdBytes(value);
                return this;
            }

            /**
             * <pre>
             * 视频分流状况
             * </pre>
             *
             * <code>bool streamUploaded = 4;</code>
             * @return The streamUploaded.
             */
            @Override
            public boolean getStreamUploaded() {
                return instance.getStreamUploaded();
            }
            /**
             * <pre>
             * 视频分流状况
             * </pre>
             *
             * <code>bool streamUploaded = 4;</code>
             * @param value The streamUploaded to set.
             * @return This builder for chaining.
             */
            public Builder setStreamUploaded(boolean value) {
                copyOnWrite();
                instance.setStreamUploaded(value);
                return this;
            }
            /**
             * <pre>
             * 视频分流状况
             * </pre>
             *
             * <code>bool streamUploaded = 4;</code>
             * @return This builder for chaining.
             */
            public Builder clearStreamUploaded() {
                copyOnWrite();
                instance.clearStreamUploaded();
                return this;
            }

            // @@protoc_insertion_point(builder_scope:FlightInfo)
        }
        @Override
        protected final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new FlightInfo();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[] {
                            "projectName_",
                            "planName_",
                            "flightId_",
                            "streamUploaded_",
                    };
                    String info =
                            "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\u0208\u0002" +
                                    "\u0208\u0003\u0208\u0004\u0007";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<FlightInfo> parser = PARSER;
                    if (parser == null) {
                        synchronized (FlightInfo.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<FlightInfo>(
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


        // @@protoc_insertion_point(class_scope:FlightInfo)
        private static final FlightInfo DEFAULT_INSTANCE;
        static {
            FlightInfo defaultInstance = new FlightInfo();
            // New instances are implicitly immutable so no need to make
            // immutable.
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(
                    FlightInfo.class, defaultInstance);
        }

        public static FlightInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile com.google.protobuf.Parser<FlightInfo> PARSER;

        public static com.google.protobuf.Parser<FlightInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }



}
