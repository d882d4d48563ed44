package org.britevel.services.android.impl.core.model;

import android.os.Bundle;

import com.raltatix.services.android.lib.util.CommonUtils;

import kotlin.Pair;

/**
 * Turns an autopilot status text into the extras of the AUTOPILOT_MESSAGE event: the text, its
 * warning string id and its level, as CommonUtils.parseText classifies it.
 */
public class AutopilotWarningParser {

    public static final String EXTRA_AUTOPILOT_MESSAGE = "com.raltatix.services.android.lib.attribute.event.extra.AUTOPILOT_MESSAGE";
    public static final String EXTRA_AUTOPILOT_MESSAGE_ID = "com.raltatix.services.android.lib.attribute.event.extra.AUTOPILOT_MESSAGE_ID";
    public static final String EXTRA_AUTOPILOT_MESSAGE_LEVEL = "com.raltatix.services.android.lib.attribute.event.extra.AUTOPILOT_MESSAGE_LEVEL";

    public Bundle parseWarning(String message) {
        Pair<Integer, Integer> parsed = CommonUtils.INSTANCE.parseText(message);
        Bundle extras = new Bundle();
        extras.putString(EXTRA_AUTOPILOT_MESSAGE, message);
        extras.putInt(EXTRA_AUTOPILOT_MESSAGE_LEVEL, parsed.getFirst());
        extras.putInt(EXTRA_AUTOPILOT_MESSAGE_ID, parsed.getSecond());
        return extras;
    }
}
