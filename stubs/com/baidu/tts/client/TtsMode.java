/*
 * Stand-in for Baidu TTS's com.baidu.tts.client.TtsMode (the Baidu SDK is a vendor download with
 * no Maven coordinates). The engine mode the project asks for.
 */
package com.baidu.tts.client;

public enum TtsMode {
    MIX
}
