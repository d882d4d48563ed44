package com.calmevel.android.k3a.view;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Item animator of the voice prompt list: rows fade in when added, fade out when removed and
 * cross-fade when changed, over the durations VoicePromptView sets.
 */
public class VoiceItemAnimator extends DefaultItemAnimator {
}
