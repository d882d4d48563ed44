/*
 * Describes one camera: a numeric type code, a firmware version, and encoding parameters for each
 * stream keyed by the STREAM constants. StreamParameters is a mutable record of one stream's
 * encoding settings. CameraUnDistortParameters holds a camera matrix and distortion coefficients
 * for the A2MINI only, which RcDecoderParser reads when building a RectifyHDecoder.
 */
package com.selrevio.imagetransmission.contract.protocol.camera;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import java.util.Arrays;

public class CameraInfo {

    /**
     * Stream type values serve as keys into the stream parameter map; STREAM_UNDEFINED is -1.
     */
    public static final int STREAM_RECORD = 0;
    public static final int STREAM_MAIN = 1;
    public static final int STREAM_SUB= 2;
    public static final int STREAM_UNDEFINED = -1;

    /**
     * CAMERA_TYPE_NORMAL is 0, which is also the default of mCameraType and the camera type
     * RcDecoderParser uses when none is given.
     */
    public static final int CAMERA_TYPE_NORMAL = 0;
    public static final int CAMERA_TYPE_ZR10 = 110;
    public static final int CAMERA_TYPE_A8MINI = 114;
    public static final int CAMERA_TYPE_A2MINI = 116;
    public static final int CAMERA_TYPE_ZR30 = 119;
    public static final int CAMERA_TYPE_ZT30 = 123;
    public static final int CAMERA_TYPE_ZR30D = 125;
    public static final int CAMERA_TYPE_R1 = 108;
    public static final int CAMERA_TYPE_ZT30D = 128;
    public static final int CAMERA_TYPE_ZT30_MINI = 130;

    /**
     * Holds at most one entry per stream type: putting a type again replaces its parameters.
     */
    private final SparseArray<StreamParameters> mStreamParametersSparseArray = new SparseArray<>();
    private int mCameraType;
    /**
     * Has a setter but no getter; only toString reads it.
     */
    private String mFirmwareVersion;

    public StreamParameters getStreamParameters(int type) {
        // Returns null for a stream type that was never put.
        return mStreamParametersSparseArray.get(type);
    }

    public void putStreamParameters(int type, StreamParameters parameters) {
        mStreamParametersSparseArray.put(type, parameters);
    }

    public int getCameraType() {
        return mCameraType;
    }

    public void setFirmwareVersion(String version) {
        mFirmwareVersion = version;
    }

    public void setCameraType(int cameraType) {
        mCameraType = cameraType;
    }

    @NonNull
    @Override
    public String toString() {
        // The SparseArray prints its key and value pairs.
        return "CameraInfo{" +
                "mStreamParametersSparseArray=" + mStreamParametersSparseArray +
                ", mCameraType=" + mCameraType +
                ", mFirmwareVersion='" + mFirmwareVersion + '\'' +
                '}';
    }

    public static class StreamParameters {

        /**
         * Defaults to STREAM_MAIN; every other numeric field defaults to 0 until its setter runs.
         */
        private int mStreamType = STREAM_MAIN;
        /**
         * An int code kept apart from the mime string; nothing here converts between the two.
         */
        private int mEncodeType;
        /**
         * Has a setter but no getter; only toString reads it.
         */
        private String mMime = "";
        private int mVideoBitrate;
        private int mVideoFrameRate;
        private int mResolutionWidth;
        private int mResolutionHeight;

        public int getVideoFrameRate() {
            return mVideoFrameRate;
        }

        public void setVideoFrameRate(int frameRate) {
            mVideoFrameRate = frameRate;
        }

        public int getEncodeType() {
            return mEncodeType;
        }

        public void setEncodeType(int type) {
            mEncodeType = type;
        }

        public void setMime(String mime) {
            mMime = mime;
        }

        public int getResolutionWidth() {
            return mResolutionWidth;
        }

        public void setResolutionWidth(int width) {
            mResolutionWidth = width;
        }

        public int getResolutionHeight() {
            return mResolutionHeight;
        }

        public void setResolutionHeight(int height) {
            mResolutionHeight = height;
        }

        public int getStreamType() {
            return mStreamType;
        }

        public void setStreamType(int streamType) {
            mStreamType = streamType;
        }

        @NonNull
        @Override
        public String toString() {
            return "StreamParameters{" +
                    "mStreamType=" + mStreamType +
                    ", encodeType=" + mEncodeType +
                    ", mMime='" + mMime + '\'' +
                    ", mVideoBitrate=" + mVideoBitrate +
                    ", mVideoFrameRate=" + mVideoFrameRate +
                    ", mResolutionWidth=" + mResolutionWidth +
                    ", mResolutionHeight=" + mResolutionHeight +
                    '}';
        }

        public int getVideoBitrate() {
            return mVideoBitrate;
        }

        public void setVideoBitrate(int bitrate) {
            mVideoBitrate = bitrate;
        }
    }

    public static class CameraUnDistortParameters {
        /**
         * Null until setA2Mini is called; it is the only camera entry this holder has.
         */
        private Parameter a2Mini;

        public Parameter getA2Mini() {
            return a2Mini;
        }

        public void setA2Mini(Parameter param) {
            a2Mini = param;
        }

        @Override
        public String toString() {
            return "CameraUnDistortParameters{" +
                    "a2Mini=" + a2Mini +
                    '}';
        }

        public static class Parameter {
            /**
             * Both arrays are stored and returned by reference, so changing a returned array
             * changes the stored values.
             */
            private double[] cameraMatrix;
            private double[] distortCoefficients;

            public double[] getCameraMatrix() {
                return cameraMatrix;
            }

            public double[] getDistortCoefficients() {
                return distortCoefficients;
            }

            public void setCameraMatrix(double[] cameraMatrix) {
                this.cameraMatrix = cameraMatrix;
            }

            public void setDistortCoefficients(double[] distortCoefficients) {
                this.distortCoefficients = distortCoefficients;
            }

            @Override
            public String toString() {
                // Arrays.toString prints null for an unset array.
                return "Parameter{" +
                        "cameraMatrix=" + Arrays.toString(cameraMatrix) +
                        ", distortCoefficients=" + Arrays.toString(distortCoefficients) +
                        '}';
            }
        }
    }
}
