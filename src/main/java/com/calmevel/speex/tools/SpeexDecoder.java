package com.calmevel.speex.tools;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.calmevel.speex.Speex;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;

/**
 * Plays one Speex file (.spx, Speex in an Ogg container): reads the Ogg pages, joins their
 * segments into packets, takes the sample rate from the Speex header packet, skips the comment
 * packet and hands every audio packet to the native decoder, writing the PCM to an AudioTrack.
 */
public class SpeexDecoder {
    private static final int OGG_HEADER_SIZE = 27;
    /** Offset of the sample rate in the Speex header packet. */
    private static final int SPEEX_HEADER_RATE_OFFSET = 36;
    private static final int DEFAULT_SAMPLE_RATE = 8000;

    private final File srcPath;
    private final Speex speex = new Speex();
    private AudioTrack track;

    public SpeexDecoder(File srcPath) {
        this.srcPath = srcPath;
    }

    /**
     * Decodes and plays the whole file on the calling thread; returns when it has been played.
     */
    public void decode() throws Exception {
        speex.initCodec();
        int packetNo = 0;
        short[] decoded = new short[4096];
        ByteArrayOutputStream packet = new ByteArrayOutputStream();
        byte[] header = new byte[OGG_HEADER_SIZE];
        try (InputStream in = new FileInputStream(srcPath)) {
            while (true) {
                if (!readFully(in, header, true)) {
                    break;
                }
                if (header[0] != 'O' || header[1] != 'g' || header[2] != 'g' || header[3] != 'S') {
                    throw new IOException("Not an Ogg page in " + srcPath);
                }
                int segments = header[26] & 0xff;
                byte[] table = new byte[segments];
                readFully(in, table, false);
                for (int s = 0; s < segments; s++) {
                    int len = table[s] & 0xff;
                    byte[] data = new byte[len];
                    readFully(in, data, false);
                    packet.write(data, 0, len);
                    // A segment shorter than 255 bytes ends the packet.
                    if (len < 255) {
                        byte[] payload = packet.toByteArray();
                        packet.reset();
                        if (packetNo == 0) {
                            openTrack(readSampleRate(payload));
                        } else if (packetNo > 1) {
                            int n = speex.decode(payload, decoded, payload.length);
                            if (n > 0) {
                                track.write(decoded, 0, n);
                            }
                        }
                        packetNo++;
                    }
                }
            }
        } finally {
            closeTrack();
        }
    }

    private static int readSampleRate(byte[] headerPacket) {
        if (headerPacket.length < SPEEX_HEADER_RATE_OFFSET + 4) {
            return DEFAULT_SAMPLE_RATE;
        }
        int o = SPEEX_HEADER_RATE_OFFSET;
        int rate = (headerPacket[o] & 0xff) | (headerPacket[o + 1] & 0xff) << 8
                | (headerPacket[o + 2] & 0xff) << 16 | (headerPacket[o + 3] & 0xff) << 24;
        return rate > 0 ? rate : DEFAULT_SAMPLE_RATE;
    }

    private void openTrack(int sampleRate) {
        int minBuffer = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, 2048), AudioTrack.MODE_STREAM);
        track.play();
    }

    private void closeTrack() {
        if (track != null) {
            try {
                track.stop();
            } catch (IllegalStateException ignored) {
                // never started
            }
            track.release();
            track = null;
        }
    }

    /**
     * @return false at a clean end of stream before the first byte when endAllowed
     */
    private static boolean readFully(InputStream in, byte[] buf, boolean endAllowed) throws IOException {
        int off = 0;
        while (off < buf.length) {
            int n = in.read(buf, off, buf.length - off);
            if (n < 0) {
                if (off == 0 && endAllowed) {
                    return false;
                }
                throw new EOFException("Truncated Ogg stream");
            }
            off += n;
        }
        return true;
    }
}
