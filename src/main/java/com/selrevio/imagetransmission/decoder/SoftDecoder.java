/*
 * Replaces the codec that HardwareDecoder's constructor chose by type with a software codec for
 * the same mime, when the platform has one. The constructor marks the instance as decode type 1,
 * maps the mime constant to HEVC or AVC, looks up a software codec name, and swaps codecs only
 * when that name differs from the current one. The decoding path itself is inherited unchanged.
 */
package com.selrevio.imagetransmission.decoder;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;

import com.selrevio.imagetransmission.log.Logcat;

import java.io.IOException;

/**
 * Decode type 1: the same surface pipeline as HardwareDecoder, but on the platform's software
 * codec for the mime (a software-only codec from API 29, else the platform's own
 * "OMX.google." / "c2.android." codec). Without one, the codec chosen by type stays in use.
 */
public class SoftDecoder extends HardwareDecoder {
    private static final String TAG = "SoftDecoder";

    public SoftDecoder(Context context, int decodeMime) {
        super(context, decodeMime);
        mDecodeType = 1;
        // Any decodeMime other than ENCODE_MIME_H265 is treated as AVC.
        String mime = decodeMime == ENCODE_MIME_H265
                ? MediaFormat.MIMETYPE_VIDEO_HEVC : MediaFormat.MIMETYPE_VIDEO_AVC;
        String name = findSoftwareCodec(mime);
        Logcat.d(TAG, "software codec for " + mime + ": " + name);
        // Skips the swap when no software codec exists or when the current codec already is that
        // one, so the same codec is never released and created again.
        if (name != null && (codec == null || !name.equals(codec.getName()))) {
            try {
                // The new codec is created before the old one is released, so if creation throws,
                // the existing codec stays in place and usable.
                MediaCodec soft = MediaCodec.createByCodecName(name);
                if (codec != null) {
                    codec.release();
                }
                codec = soft;
            } catch (IOException | IllegalArgumentException e) {
                Logcat.e(TAG, "failed to create " + name, e);
            }
        }
    }

    private static String findSoftwareCodec(String mime) {
        // REGULAR_CODECS excludes codecs meant only for tunnelled or special use. The first
        // matching decoder in list order wins.
        MediaCodecInfo[] infos = new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();
        for (MediaCodecInfo info : infos) {
            if (info.isEncoder()) {
                continue;
            }
            boolean software;
            // isSoftwareOnly exists only from API 29; older releases fall back to the name
            // prefixes.
            if (Build.VERSION.SDK_INT >= 29) {
                software = info.isSoftwareOnly();
            } else {
                String name = info.getName();
                software = name.startsWith("OMX.google.") || name.startsWith("c2.android.");
            }
            if (!software) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                // Compared case-insensitively, because supported types may differ in case from the
                // MediaFormat constants.
                if (type.equalsIgnoreCase(mime)) {
                    return info.getName();
                }
            }
        }
        return null;
    }
}
