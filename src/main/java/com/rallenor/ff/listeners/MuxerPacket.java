/*
 * Holder with final fields that pairs one sample's buffer and MediaCodec buffer info with a type
 * choosing its muxer track.
 */
package com.rallenor.ff.listeners;

import android.media.MediaCodec;

import com.rallenor.medialibrary.MuxerPacketType;

import java.nio.ByteBuffer;

public final class MuxerPacket {

  public final MuxerPacketType type;
  public final MediaCodec.BufferInfo info;
  public final ByteBuffer buffer;

  public MuxerPacket(MuxerPacketType type, MediaCodec.BufferInfo info, ByteBuffer buffer) {
    this.type = type;
    this.info = info;
    this.buffer = buffer;
  }
}
