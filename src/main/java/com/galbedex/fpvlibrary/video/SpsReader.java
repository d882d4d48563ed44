/*
 * Turns one H.264 SPS NAL unit into {width, height, frameRate}. parse strips the start code and
 * the emulation prevention bytes, then read walks the SPS fields in order. It advances the bit
 * cursor with bits for fixed-width fields and with ue/se for Exp-Golomb ones. Any read past the
 * end of the data throws, and parse then returns null rather than a partial size.
 */
package com.galbedex.fpvlibrary.video;

/**
 * Reads picture size and frame rate from an H.264 sequence parameter set.
 */
final class SpsReader {

    private final byte[] data;
    private int bit;

    private SpsReader(byte[] data) {
        this.data = data;
    }

    /**
     * sps is one NAL unit with its start code. Returns {width, height, frameRate} (frame rate 0
     * when the SPS has no timing info), or null when it cannot be read.
     */
    static int[] parse(byte[] sps) {
        int i = 0;
        while (i < sps.length && sps[i] == 0) i++;
        i++; // 01
        if (i >= sps.length) return null;
        // drop emulation prevention bytes (00 00 03)
        byte[] rbsp = new byte[sps.length - i];
        int n = 0, zeros = 0;
        for (int j = i; j < sps.length; j++) {
            // After two zero bytes an 03 was inserted by the encoder and is dropped: 00 00 03 01
            // becomes 00 00 01.
            if (zeros >= 2 && sps[j] == 3) {
                zeros = 0;
                continue;
            }
            rbsp[n++] = sps[j];
            zeros = sps[j] == 0 ? zeros + 1 : 0;
        }
        try {
            return new SpsReader(java.util.Arrays.copyOf(rbsp, n)).read();
        } catch (ArrayIndexOutOfBoundsException e) {
            return null;
        }
    }

    private int[] read() {
        bits(8); // NAL header
        int profile = bits(8);
        bits(16); // constraint flags, level
        ue(); // sps id
        int chromaFormat = 1;
        boolean separateColourPlane = false;
        // Only these profile_idc values carry chroma format, bit depths and scaling matrices;
        // every other profile is 4:2:0 and has none of these fields.
        if (profile == 100 || profile == 110 || profile == 122 || profile == 244 || profile == 44
                || profile == 83 || profile == 86 || profile == 118 || profile == 128
                || profile == 138 || profile == 139 || profile == 134 || profile == 135) {
            chromaFormat = ue();
            if (chromaFormat == 3) separateColourPlane = bits(1) == 1;
            ue(); // bit depth luma
            ue(); // bit depth chroma
            bits(1);
            if (bits(1) == 1) { // scaling matrix
                // The lists are six 4x4 lists of 16 values, then the 8x8 lists of 64: two of them,
                // or six for 4:4:4, which gives 8 or 12 flags.
                for (int k = 0; k < (chromaFormat != 3 ? 8 : 12); k++) {
                    if (bits(1) == 1) skipScalingList(k < 6 ? 16 : 64);
                }
            }
        }
        ue(); // log2 max frame num
        int pocType = ue();
        if (pocType == 0) {
            ue();
        } else if (pocType == 1) {
            bits(1);
            se();
            se();
            int cycle = ue();
            for (int k = 0; k < cycle; k++) se();
        }
        ue(); // max ref frames
        bits(1);
        int widthMbs = ue() + 1;
        int heightMapUnits = ue() + 1;
        int frameMbsOnly = bits(1);
        if (frameMbsOnly == 0) bits(1);
        bits(1);
        int cropLeft = 0, cropRight = 0, cropTop = 0, cropBottom = 0;
        if (bits(1) == 1) {
            cropLeft = ue();
            cropRight = ue();
            cropTop = ue();
            cropBottom = ue();
        }
        int chromaArrayType = separateColourPlane ? 0 : chromaFormat;
        // Crop offsets count chroma samples: 2 luma pixels horizontally for 4:2:0 and 4:2:2, 2
        // vertically for 4:2:0, and doubled vertically again when interlaced.
        int cropX = chromaArrayType == 0 ? 1 : (chromaFormat == 3 ? 1 : 2);
        int cropY = (chromaArrayType == 0 ? 1 : (chromaFormat == 1 ? 2 : 1)) * (2 - frameMbsOnly);
        int width = widthMbs * 16 - cropX * (cropLeft + cropRight);
        // For 1080p: widthMbs 120, heightMapUnits 68, frameMbsOnly 1, cropBottom 4 and 4:2:0 give
        // a width of 1920 and a height of 68*16 - 2*4 = 1080.
        int height = (2 - frameMbsOnly) * heightMapUnits * 16 - cropY * (cropTop + cropBottom);

        int frameRate = 0;
        if (bits(1) == 1) { // VUI
            // && short-circuits, so aspect_ratio_idc is read only when its flag is set, and the
            // 32-bit extended SAR only when the idc is 255.
            if (bits(1) == 1 && bits(8) == 255) bits(32); // aspect ratio, extended SAR
            if (bits(1) == 1) bits(1); // overscan
            if (bits(1) == 1) { // video signal type
                bits(4);
                if (bits(1) == 1) bits(24);
            }
            if (bits(1) == 1) { // chroma location
                ue();
                ue();
            }
            if (bits(1) == 1) { // timing
                // Each 32-bit field is read as two 16-bit halves into a long, so a value with the
                // top bit set does not turn negative.
                long unitsInTick = ((long) bits(16) << 16) | bits(16);
                long timeScale = ((long) bits(16) << 16) | bits(16);
                // A tick counts half-frames: 60000 / (2 * 1001) is 29 in integer division, so
                // 29.97 fps is reported as 29.
                if (unitsInTick > 0) frameRate = (int) (timeScale / (2 * unitsInTick));
            }
        }
        return new int[]{width, height, frameRate};
    }

    private void skipScalingList(int size) {
        int last = 8, next = 8;
        for (int k = 0; k < size; k++) {
            // delta_scale is read only while the running value is nonzero; once it reaches 0, no
            // more bits of this list are consumed.
            if (next != 0) next = (last + se() + 256) % 256;
            last = next == 0 ? last : next;
        }
    }

    private int bits(int count) {
        int v = 0;
        for (int k = 0; k < count; k++) {
            int b = (data[bit >> 3] >> (7 - (bit & 7))) & 1;
            v = (v << 1) | b;
            bit++;
        }
        return v;
    }

    private int ue() {
        int zeros = 0;
        while (bits(1) == 0) zeros++;
        // Exp-Golomb: n leading zeros, the 1, then n more bits. For bits 00111, n is 2 and the
        // value is 3 + 3 = 6.
        return zeros == 0 ? 0 : (1 << zeros) - 1 + bits(zeros);
    }

    private int se() {
        int v = ue();
        // Maps 1, 2, 3, 4 to 1, -1, 2, -2.
        return (v & 1) == 1 ? (v + 1) / 2 : -(v / 2);
    }
}
