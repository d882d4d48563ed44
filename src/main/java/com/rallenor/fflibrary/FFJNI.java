/*
 * Java bridge to the native fflibrary, which a static block loads when the class is first
 * initialized. Native methods handle file playback in four variants, buffer decoding and
 * rendering, recording and frame capture, each keyed by a player id. The init overloads fill in
 * defaults: hardware decoding off and a record threshold of 0. The static on methods forward
 * stream, format, recording and snapshot events by player id to FFListenerManager, except
 * onPrintHex, which only logs.
 */
package com.rallenor.fflibrary;

import android.util.Log;

import com.rallenor.fflibrary.listeners.FFListenerManager;

public class FFJNI {

  static {
    // If loading fails, class initialization fails, and every later use of FFJNI throws instead of
    // reaching native code.
    System.loadLibrary("fflibrary");
  }

  /**
   * Initializes the native library.
   *
   * @param hwDecodeEnabled
   *            initial hardware decoding switch.
   * @param recordTimeThreshold
   *            recorded file duration threshold.
   */
  public native static void init(
      boolean hwDecodeEnabled,
      int recordTimeThreshold);

  /**
   * Chains to init(false), then init(false, 0), so hardware decoding starts off.
   */
  public static void init() {
    init(false);
  }

  /**
   * Passes 0 as the record time threshold.
   */
  public static void init(boolean hwDecodeEnabled) {
    init(hwDecodeEnabled, 0);
  }

  public native static boolean checkValidity();

  public native static void stop(int playerId);

  public native static int playFile(
      Object surface,
      String url,
      int playerId,
      boolean muxEnabled,
      long timestamp);

  public native static void stopPlayFile(int playerId);

  public native static int playFile2(
      Object surface,
      String url,
      int playerId,
      boolean muxEnabled,
      long timestamp);

  public native static void stopPlayFile2(int playerId);

  public native static int playFile3(
      Object surface,
      String url,
      int playerId,
      boolean muxEnabled,
      long timestamp);

  public native static void stopPlayFile3(int playerId);

  public native static int playFile4(
      Object surface,
      String url,
      int playerId,
      boolean muxEnabled,
      long timestamp);

  public native static void stopPlayFile4(int playerId);

  public native static void shotFrame(
      String filePath,
      int playerId);

  public native static void startRecordVideo(
      String filePath,
      int playerId);

  public native static void stopRecord(int playerId);

  /**
   * Initial setting of the PlayFrame GL mode.
   */
  public native static int playBufferInit(
      int params,
      Object surface,
      int playerId,
      long timestamp);

  public native static void playBufferDecode(int index, int playerId);

  public native static void playBufferPlayFf(Object surface, int playerId);

  public native static void playBufferPlayGl(Object surface, int playerId);

  public native static void stopDecode(int playerId);

  public native static void stopRender(int playerId);

  public native static boolean isPlayBufferInit(int playerId);

  public native static void refreshVideoBuffer(
      byte[] buffer,
      int videoWidth,
      int videoHeight);

  public native static String urlprotocolinfo();

  public native static String avformatinfo();

  public native static String avcodecinfo();

  /**
   * Switches hardware decoding on or off.
   */
  public native static boolean setHwDecode(boolean enable);

  /**
   * Whether it's Hardware decoding.
   */
  public native static boolean isHwDecode();

  public static void onFrameIPLastBytes(byte[] data, int playerId) {
    // Empty arrays are dropped so listeners only see data with content; a null array would throw a
    // NullPointerException on data.length.
    if (data.length > 0) {
      FFListenerManager.onFrameIPLastBytes(data, playerId);
    }
  }

  public static void onPrintHex(byte[] data) {
    // Capacity is data.length, but each byte adds three characters, so the builder grows as bytes
    // are appended.
    StringBuilder sb = new StringBuilder(data.length);

    // Converting Bytes to HEX String
    for (int i = 0; i < data.length; i++) {
      // Formatter treats a Byte as unsigned for %X, so byte -1 appends "FF " and byte 10 appends
      // "0A ".
      sb.append(String.format("%02X ", data[i]));
    }
    Log.d("ff-player", "onPrintHex: " + sb.toString());
  }

  public static void onSpsPpsAnnexB(byte[] sps, byte[] pps, int playerId) {
    // Both parameter sets must be non-empty, or the event is dropped; no format conversion happens
    // here.
    if (sps.length > 0 && pps.length > 0) {
      FFListenerManager.onSpsPps(sps, pps, playerId);
    }
  }

  public static void onSpsPpsAvcc(byte[] sps, byte[] pps, int playerId) {
    // Forwards to the same listener method as the Annex B variant, with the same non-empty check.
    if (sps.length > 0 && pps.length > 0) {
      FFListenerManager.onSpsPps(sps, pps, playerId);
    }
  }

  public static void onMediaFormat(String formatName, int width, int height, long rotate, int playerId) {
    // Passed through unchanged, with rotate kept as a long.
    FFListenerManager.onMediaFormat(formatName, width, height, rotate, playerId);
  }

  public static void onDowngradeToSwDecode(int playerId) {
    // Tells listeners that this player has fallen back to software decoding.
    FFListenerManager.onDowngradeToSwDecode(playerId);
  }

  public static void onRecordVideo(String filePath, boolean recording, int playerId) {
    // The recording flag is passed straight through with the file path.
    FFListenerManager.onRecordVideo(filePath, recording, playerId);
  }

  public static void onShotFrame(String filePath, boolean success, int playerId) {
    // Reports whether the frame capture to filePath succeeded.
    FFListenerManager.onShotFrame(filePath, success, playerId);
  }
}
