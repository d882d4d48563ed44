/*
 * Owns one video decoder and keeps it bound to a display Surface when the decoder is replaced.
 * initDecoder chooses a HardwareDecoder, a RectifyHDecoder or a SoftDecoder, registers this parser
 * as its listener, attaches any cached surface and reports the mime through the config listener. A
 * surface that arrives before any decoder exists is cached in mSurface and attached on the next
 * initDecoder. On hardware failure or a decode type change, the old decoder is stopped and its
 * output closed, and its surface moves to the replacement before onDecoderUpdated tells the
 * subclass.
 */
package com.selrevio.imagetransmission.contract.parser;

import android.content.Context;
import android.view.Surface;

import com.selrevio.imagetransmission.config.SettingsConfig;
import com.selrevio.imagetransmission.contract.protocol.camera.CameraInfo;
import com.selrevio.imagetransmission.decoder.DecodeFormat;
import com.selrevio.imagetransmission.decoder.HardwareDecoder;
import com.selrevio.imagetransmission.decoder.IDecodeConfigListener;
import com.selrevio.imagetransmission.decoder.IDecodeListener;
import com.selrevio.imagetransmission.decoder.RectifyHDecoder;
import com.selrevio.imagetransmission.decoder.SoftDecoder;
import com.selrevio.imagetransmission.decoder.VideoDecoder;
import com.selrevio.imagetransmission.log.Logcat;
import fantastic.ParseResult;
import wrapper.BaseWrapper;

public abstract class RcDecoderParser extends BaseParser implements IDecodeListener {

    private static final String TAG = "RCDecoderParser";
    static {
        // Runs once, when the class is initialized, before any constructor.
        System.loadLibrary("softdecoder");
    }
    /**
     * Null until initDecoder runs and again after release, which is why the surface methods check
     * it first.
     */
    protected VideoDecoder mDecoder;
    protected BaseWrapper mWrapper;
    private IDecodeConfigListener mConfigListener;
    /**
     * Remembered so the fallback and type-change paths rebuild with the mime from the last
     * initDecoder.
     */
    private int mEncodeMime  = VideoDecoder.ENCODE_MIME_H264;
    /**
     * Created once and reused, so the config listener receives the same instance each time with
     * only its mime changed.
     */
    private DecodeFormat mDecodeFormat;
    /**
     * Filled only while no decoder exists; once a decoder is present, new surfaces bypass this
     * cache.
     */
    private Surface mSurface;

    public RcDecoderParser(Context context) {
        this(context, true);
    }

    /**
     * With init false no decoder exists until a later initDecoder call, so surfaces are cached
     * until then.
     */
    public RcDecoderParser(Context context, boolean init) {
        super(context);
        if (init) {
            initDecoder(SettingsConfig.getDecodeType(context), VideoDecoder.ENCODE_MIME_H264);
        }
    }

    public void clearSurface() {
        if (mDecoder != null) {
            mDecoder.flush();
        }
    }

    public Surface getSurface() {
        if (mDecoder != null) {
            return mDecoder.getSurface();
        } else {
            return mSurface;
        }
    }

    protected void initDecoder(int decodeType, int mime) {
        // Camera type 0 is CAMERA_TYPE_NORMAL, so this overload never builds a RectifyHDecoder.
        initDecoder(decodeType, mime, 0);
    }

    /**
     * Type 0 selects hardware; any other value gives a SoftDecoder. Example: (0, mime, 116) with
     * rectify enabled yields a RectifyHDecoder; (1, mime, 116) yields a SoftDecoder. The previous
     * decoder is replaced without being stopped here; onDecodeTypeChanged stops it first.
     */
    protected void initDecoder(int decodeType, int mime, int cameraType) {
        mEncodeMime = mime;
        if (decodeType == 0) {
            if (cameraType == CameraInfo.CAMERA_TYPE_A2MINI && SettingsConfig.isRectify(mContext)) {
                CameraInfo.CameraUnDistortParameters parameters
                        = SettingsConfig.getInstance().getCameraUnDistortParameters();
                mDecoder = new RectifyHDecoder(mContext, mime,
                        parameters.getA2Mini().getCameraMatrix(),
                        parameters.getA2Mini().getDistortCoefficients());
            } else {
                mDecoder = new HardwareDecoder(mContext, mime);
            }
        } else {
            mDecoder = new SoftDecoder(mContext, mime);
        }
        Logcat.d(TAG, "initDecoder, type: " + cameraType + " decoder: " + mDecoder, new Throwable("init decoder"));
        mDecoder.setDecodeListener(this);
        // mSurface is not cleared after attaching, so it still refers to the cached surface.
        if (mSurface != null) {
            mDecoder.setSurface(mSurface);
        }
        if (mDecodeFormat == null) {
            mDecodeFormat = new DecodeFormat();
        }
        mDecodeFormat.setMime(mime);
        if (mConfigListener != null) {
            mConfigListener.onDecodeFormat(mDecodeFormat);
        }
    }

    /**
     * Reports true when no decoder exists yet.
     */
    public boolean isSurfaceAvailable() {
        return mDecoder != null ? mDecoder.isSupported() : true;
    }

    @Override
    public void onDecodeFailed(int mode, int error) {
        // Only mode 0 with error 1 is handled; every other combination is ignored. The replacement
        // is always a SoftDecoder, and the surface is read before stop so it can be handed over.
        if (mode == 0 && error == 1) {
            Surface surface = mDecoder.getSurface();
            mDecoder.stop();
            mDecoder.closeOutput();
            mDecoder = new SoftDecoder(mContext, mEncodeMime);
            mDecoder.setDecodeListener(this);
            mDecoder.setSurface(surface);
            onDecoderUpdated(mDecoder);
        }
    }

    /**
     * Needs a non-null decoder. initDecoder is called without a camera type, so the replacement is
     * never a RectifyHDecoder.
     */
    public void onDecodeTypeChanged(int type) {
        if (type == mDecoder.getDecodeType()) {
            Logcat.w(TAG, "current decode type equals to be set, ignore!");
            return;
        }
        Surface surface = mDecoder.getSurface();
        mDecoder.stop();
        mDecoder.closeOutput();
        initDecoder(type, mEncodeMime);
        // Overrides any cached surface that initDecoder just attached with the one the old decoder
        // held.
        mDecoder.setSurface(surface);
        onDecoderUpdated(mDecoder);
    }

    /**
     * Called after fallback and type change, not after a direct initDecoder call.
     */
    protected abstract void onDecoderUpdated(VideoDecoder decoder);

    public void onSurfaceCreate(Surface surface) {
        Logcat.d(TAG, "onSurfaceCreate, surface: " + surface);
        if (mDecoder != null) {
            mDecoder.setSurface(surface);
        } else {
            mSurface = surface;
            Logcat.d(TAG, "onSurfaceCreate, mDecoder is null, cache the surface!!!");
        }
    }

    public void onSurfaceDestroy(Surface surface) {
        Logcat.d(TAG, "onSurfaceDestroy, surface: " + surface);
        if (mDecoder != null) {
            mDecoder.clearSurface(surface);
        } else {
            Logcat.w(TAG, "onSurfaceDestroy, mDecoder is null");
            // Clears the cache only when the same surface instance is destroyed.
            if (mSurface == surface) {
                mSurface = null;
            }
        }
    }

    @Override
    public abstract ParseResult parse(byte[] data);

    @Override
    public void release() {
        if (mDecoder != null) {
            mDecoder.closeOutput();
            mDecoder = null;
        }
        mSurface = null;
    }

    /**
     * A listener set after initDecoder receives nothing until the next initDecoder.
     */
    public void setDecodeConfigListener(IDecodeConfigListener l) {
        mConfigListener = l;
    }

    @Override
    public void setWrapper(BaseWrapper wrapper) {
        mWrapper = wrapper;
    }
}
