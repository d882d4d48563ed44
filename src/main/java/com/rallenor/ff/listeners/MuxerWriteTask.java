/*
 * Consumer loop that takes packets from the util's queue, waiting on its monitor while it is
 * empty. It writes each packet to the MediaMuxer on the video or audio track index matching its
 * type, until enabled is cleared.
 */
package com.rallenor.ff.listeners;

import com.rallenor.medialibrary.MuxerUtil;

public final class MuxerWriteTask implements Runnable {

  public final MuxerUtil util;

  public MuxerWriteTask(MuxerUtil util) {
    this.util = util;
  }

  @Override
  public void run() {
    try {
      while (util.enabled) {
        MuxerPacket packet = null;
        synchronized (util.packetQueue) {
          if (util.packetQueue.size() == 0) {
            util.packetQueue.wait();
          }
          if (util.packetQueue.size() > 0) {
            packet = util.packetQueue.poll();
          }
        }
        if (packet != null) {
          // A packet whose type has no case here is removed from the queue but never written.
          switch (packet.type) {
            case VIDEO:
              util.mMediaMuxer.writeSampleData(util.videoTrackIndex, packet.buffer, packet.info);
              break;
            case AUDIO:
              util.mMediaMuxer.writeSampleData(util.audioTrackIndex, packet.buffer, packet.info);
              break;
          }
        }
      }
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }
}
