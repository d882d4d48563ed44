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

//HorizontalPosCtrl模块的bean
public final class HorizontalPosCtrlBean {
    private HorizontalPosCtrlBean() {}
    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }
    public interface HorizontalPosCtrlOrBuilder extends
            // @@protoc_insertion_point(interface_extends:HorizontalPosCtrl)
            MessageLiteOrBuilder
    {
        /**
         * <code>optional int32 desired_pos_x = 1;</code>
         */
        int getDesiredPosX();

        /**
         * <code>optional int32 desired_pos_y = 2;</code>
         */
        int getDesiredPosY();

        /**
         * <code>optional float posotion_x = 3;</code>
         */
        float getPosotionX();

        /**
         * <code>optional float posotion_y = 4;</code>
         */
        float getPosotionY();

        /**
         * <code>optional int32 desired_vel_x = 5;</code>
         */
        int getDesiredVelX();

        /**
         * <code>optional int32 desired_vel_y = 6;</code>
         */
        int getDesiredVelY();

        /**
         * <code>optional float velocity_x = 7;</code>
         */
        float getVelocityX();

        /**
         * <code>optional float velocity_y = 8;</code>
         */
        float getVelocityY();
    }
    /**水平位置控制消息，包含期望位置、期望速度以及位置、速度反馈
     * Protobuf type {@code HorizontalPosCtrl}
     */
    public static final class HorizontalPosCtrl extends
            com.google.protobuf.GeneratedMessageLite<
                    HorizontalPosCtrl, HorizontalPosCtrl.Builder> implements
            // @@protoc_insertion_point(message_implements:HorizontalPosCtrl)
            HorizontalPosCtrlOrBuilder {
        private HorizontalPosCtrl() {
        }
        public static final int DESIRED_POS_X_FIELD_NUMBER = 1;
        private int desiredPosX_;
        /**
         * <code>optional int32 desired_pos_x = 1;</code>
         * @return The desiredPosX.
         */
        @Override
        public int getDesiredPosX() {
            return desiredPosX_;
        }
        /**
         * <code>optional int32 desired_pos_x = 1;</code>
         * @param value The desiredPosX to set.
         */
        private void setDesiredPosX(int value) {
            desiredPosX_ = value;
        }
        /**
         * <code>optional int32 desired_pos_x = 1;</code>
         */
        private void clearDesiredPosX() {
            desiredPosX_ = 0;
        }

        public static final int DESIRED_POS_Y_FIELD_NUMBER = 2;
        private int desiredPosY_;
        /**
         * <code>optional int32 desired_pos_y = 2;</code>
         * @return The desiredPosY.
         */
        @Override
        public int getDesiredPosY() {
            return desiredPosY_;
        }
        /**
         * <code>optional int32 desired_pos_y = 2;</code>
         * @param value The desiredPosY to set.
         */
        private void setDesiredPosY(int value) {
            desiredPosY_ = value;
        }
        /**
         * <code>optional int32 desired_pos_y = 2;</code>
         */
        private void clearDesiredPosY() {
            desiredPosY_ = 0;
        }

        public static final int POSOTION_X_FIELD_NUMBER = 3;
        private float posotionX_;
        /**
         * <code>optional float posotion_x = 3;</code>
         * @return The posotionX.
         */
        @Override
        public float getPosotionX() {
            return posotionX_;
        }
        /**
         * <code>optional float posotion_x = 3;</code>
         * @param value The posotionX to set.
         */
        private void setPosotionX(float value) {
            posotionX_ = value;
        }
        /**
         * <code>optional float posotion_x = 3;</code>
         */
        private void clearPosotionX() {
            posotionX_ = 0F;
        }

        public static final int POSOTION_Y_FIELD_NUMBER = 4;
        private float posotionY_;
        /**
         * <code>optional float posotion_y = 4;</code>
         * @return The posotionY.
         */
        @Override
        public float getPosotionY() {
            return posotionY_;
        }
        /**
         * <code>optional float posotion_y = 4;</code>
         * @param value The posotionY to set.
         */
        private void setPosotionY(float value) {
            posotionY_ = value;
        }
        /**
         * <code>optional float posotion_y = 4;</code>
         */
        private void clearPosotionY() {
            posotionY_ = 0F;
        }

        public static final int DESIRED_VEL_X_FIELD_NUMBER = 5;
        private int desiredVelX_;
        /**
         * <code>optional int32 desired_vel_x = 5;</code>
         * @return The desiredVelX.
         */
        @Override
        public int getDesiredVelX() {
            return desiredVelX_;
        }
        /**
         * <code>optional int32 desired_vel_x = 5;</code>
         * @param value The desiredVelX to set.
         */
        private void setDesiredVelX(int value) {
            desiredVelX_ = value;
        }
        /**
         * <code>optional int32 desired_vel_x = 5;</code>
         */
        private void clearDesiredVelX() {
            desiredVelX_ = 0;
        }

        public static final int DESIRED_VEL_Y_FIELD_NUMBER = 6;
        private int desiredVelY_;
        /**
         * <code>optional int32 desired_vel_y = 6;</code>
         * @return The desiredVelY.
         */
        @Override
        public int getDesiredVelY() {
            return desiredVelY_;
        }
        /**
         * <code>optional int32 desired_vel_y = 6;</code>
         * @param value The desiredVelY to set.
         */
        private void setDesiredVelY(int value) {
            desiredVelY_ = value;
        }
        /**
         * <code>optional int32 desired_vel_y = 6;</code>
         */
        private void clearDesiredVelY() {
            desiredVelY_ = 0;
        }

        public static final int VELOCITY_X_FIELD_NUMBER = 7;
        private float velocityX_;
        /**
         * <code>optional float velocity_x = 7;</code>
         * @return The velocityX.
         */
        @Override
        public float getVelocityX() {
            return velocityX_;
        }
        /**
         * <code>optional float velocity_x = 7;</code>
         * @param value The velocityX to set.
         */
        private void setVelocityX(float value) {
            velocityX_ = value;
        }
        /**
         * <code>optional float velocity_x = 7;</code>
         */
        private void clearVelocityX() {
            velocityX_ = 0F;
        }

        public static final int VELOCITY_Y_FIELD_NUMBER = 8;
        private float velocityY_;
        /**
         * <code>optional float velocity_y = 8;</code>
         * @return The velocityY.
         */
        @Override
        public float getVelocityY() {
            return velocityY_;
        }
        /**
         * <code>optional float velocity_y = 8;</code>
         * @param value The velocityY to set.
         */
        private void setVelocityY(float value) {
            velocityY_ = value;
        }
        /**
         * <code>optional float velocity_y = 8;</code>
         */
        private void clearVelocityY() {
            velocityY_ = 0F;
        }

        public static HorizontalPosCtrl parseFrom(
                java.nio.ByteBuffer data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static HorizontalPosCtrl parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static HorizontalPosCtrl parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static HorizontalPosCtrl parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        //从字节数组反序列化
        public static HorizontalPosCtrl parseFrom(
                byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static HorizontalPosCtrl parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static HorizontalPosCtrl parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static HorizontalPosCtrl parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static HorizontalPosCtrl parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static HorizontalPosCtrl parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * 内部类，用于创建 HorizontalPosCtrl 并设置其中参数的builder
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        HorizontalPosCtrl, Builder> implements
                // @@protoc_insertion_point(builder_implements:HorizontalPosCtrl)
                HorizontalPosCtrlOrBuilder {
            // Construct using
            // com.calmevel.android.k3a.HorizontalPosCtrlBean.HorizontalPosCtrl.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <code>optional int32 desired_pos_x = 1;</code>
             * @return The desiredPosX.
             */
            @Override
            public int getDesiredPosX() {
                return instance.getDesiredPosX();
            }
            /**
             * <code>optional int32 desired_pos_x = 1;</code>
             * @param value The desiredPosX to set.
             * @return This builder for chaining.
             */
            public Builder setDesiredPosX(int value) {
                copyOnWrite();
                instance.setDesiredPosX(value);
                return this;
            }
            /**
             * <code>optional int32 desired_pos_x = 1;</code>
             * @return This builder for chaining.
             */
            public Builder clearDesiredPosX() {
                copyOnWrite();
                instance.clearDesiredPosX();
                return this;
            }

            /**
             * <code>optional int32 desired_pos_y = 2;</code>
             * @return The desiredPosY.
             */
            @Override
            public int getDesiredPosY() {
                return instance.getDesiredPosY();
            }
            /**
             * <code>optional int32 desired_pos_y = 2;</code>
             * @param value The desiredPosY to set.
             * @return This builder for chaining.
             */
            public Builder setDesiredPosY(int value) {
                copyOnWrite();
                instance.setDesiredPosY(value);
                return this;
            }
            /**
             * <code>optional int32 desired_pos_y = 2;</code>
             * @return This builder for chaining.
             */
            public Builder clearDesiredPosY() {
                copyOnWrite();
                instance.clearDesiredPosY();
                return this;
            }

            /**
             * <code>optional float posotion_x = 3;</code>
             * @return The posotionX.
             */
            @Override
            public float getPosotionX() {
                return instance.getPosotionX();
            }
            /**
             * <code>optional float posotion_x = 3;</code>
             * @param value The posotionX to set.
             * @return This builder for chaining.
             */
            public Builder setPosotionX(float value) {
                copyOnWrite();
                instance.setPosotionX(value);
                return this;
            }
            /**
             * <code>optional float posotion_x = 3;</code>
             * @return This builder for chaining.
             */
            public Builder clearPosotionX() {
                copyOnWrite();
                instance.clearPosotionX();
                return this;
            }

            /**
             * <code>optional float posotion_y = 4;</code>
             * @return The posotionY.
             */
            @Override
            public float getPosotionY() {
                return instance.getPosotionY();
            }
            /**
             * <code>optional float posotion_y = 4;</code>
             * @param value The posotionY to set.
             * @return This builder for chaining.
             */
            public Builder setPosotionY(float value) {
                copyOnWrite();
                instance.setPosotionY(value);
                return this;
            }
            /**
             * <code>optional float posotion_y = 4;</code>
             * @return This builder for chaining.
             */
            public Builder clearPosotionY() {
                copyOnWrite();
                instance.clearPosotionY();
                return this;
            }

            /**
             * <code>optional int32 desired_vel_x = 5;</code>
             * @return The desiredVelX.
             */
            @Override
            public int getDesiredVelX() {
                return instance.getDesiredVelX();
            }
            /**
             * <code>optional int32 desired_vel_x = 5;</code>
             * @param value The desiredVelX to set.
             * @return This builder for chaining.
             */
            public Builder setDesiredVelX(int value) {
                copyOnWrite();
                instance.setDesiredVelX(value);
                return this;
            }
            /**
             * <code>optional int32 desired_vel_x = 5;</code>
             * @return This builder for chaining.
             */
            public Builder clearDesiredVelX() {
                copyOnWrite();
                instance.clearDesiredVelX();
                return this;
            }

            /**
             * <code>optional int32 desired_vel_y = 6;</code>
             * @return The desiredVelY.
             */
            @Override
            public int getDesiredVelY() {
                return instance.getDesiredVelY();
            }
            /**
             * <code>optional int32 desired_vel_y = 6;</code>
             * @param value The desiredVelY to set.
             * @return This builder for chaining.
             */
            public Builder setDesiredVelY(int value) {
                copyOnWrite();
                instance.setDesiredVelY(value);
                return this;
            }
            /**
             * <code>optional int32 desired_vel_y = 6;</code>
             * @return This builder for chaining.
             */
            public Builder clearDesiredVelY() {
                copyOnWrite();
                instance.clearDesiredVelY();
                return this;
            }

            /**
             * <code>optional float velocity_x = 7;</code>
             * @return The velocityX.
             */
            @Override
            public float getVelocityX() {
                return instance.getVelocityX();
            }
            /**
             * <code>optional float velocity_x = 7;</code>
             * @param value The velocityX to set.
             * @return This builder for chaining.
             */
            public Builder setVelocityX(float value) {
                copyOnWrite();
                instance.setVelocityX(value);
                return this;
            }
            /**
             * <code>optional float velocity_x = 7;</code>
             * @return This builder for chaining.
             */
            public Builder clearVelocityX() {
                copyOnWrite();
                instance.clearVelocityX();
                return this;
            }

            /**
             * <code>optional float velocity_y = 8;</code>
             * @return The velocityY.
             */
            @Override
            public float getVelocityY() {
                return instance.getVelocityY();
            }
            /**
             * <code>optional float velocity_y = 8;</code>
             * @param value The velocityY to set.
             * @return This builder for chaining.
             */
            public Builder setVelocityY(float value) {
                copyOnWrite();
                instance.setVelocityY(value);
                return this;
            }
            /**
             * <code>optional float velocity_y = 8;</code>
             * @return This builder for chaining.
             */
            public Builder clearVelocityY() {
                copyOnWrite();
                instance.clearVelocityY();
                return this;
            }

            // @@protoc_insertion_point(builder_scope:HorizontalPosCtrl)
        }

        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new HorizontalPosCtrl();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[] {
                            "desiredPosX_",
                            "desiredPosY_",
                            "posotionX_",
                            "posotionY_",
                            "desiredVelX_",
                            "desiredVelY_",
                            "velocityX_",
                            "velocityY_",
                    };
                    String info =
                            "\u0000\b\u0000\u0000\u0001\b\b\u0000\u0000\u0000\u0001\u000f"
                                    + "\u0002\u000f\u0003\u0001\u0004\u0001\u0005\u000f\u0006\u000f\u0007"
                                    + "\u0001\b\u0001";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<HorizontalPosCtrl> parser = PARSER;
                    if (parser == null) {
                        synchronized (HorizontalPosCtrl.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<HorizontalPosCtrl>(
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

        public static HorizontalPosCtrl parseDelimitedFrom(java.io.InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static HorizontalPosCtrl parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static HorizontalPosCtrl.Builder newBuilder() {
            return (HorizontalPosCtrl.Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static HorizontalPosCtrl.Builder newBuilder(HorizontalPosCtrl prototype) {
            return (HorizontalPosCtrl.Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }


        // @@protoc_insertion_point(class_scope:HorizontalPosCtrl)
        private static final HorizontalPosCtrl DEFAULT_INSTANCE;

        static {
            HorizontalPosCtrl defaultInstance = new HorizontalPosCtrl();
            // New instances are implicitly immutable so no need to make
            // immutable.
            DEFAULT_INSTANCE = defaultInstance;
            com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                    HorizontalPosCtrl.class, defaultInstance);
        }

        public static HorizontalPosCtrl getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile com.google.protobuf.Parser<HorizontalPosCtrl> PARSER;

        public static com.google.protobuf.Parser<HorizontalPosCtrl> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
}
