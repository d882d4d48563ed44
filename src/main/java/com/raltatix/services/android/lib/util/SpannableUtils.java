package com.raltatix.services.android.lib.util;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

/**
 * Contains basic utilities for spannable.
 */
public class SpannableUtils {

    private SpannableUtils(){}

    /**
     * Constructs a spannable with the given string as bold.
     */
    public static CharSequence bold(CharSequence... inputs) {
        // Each call builds a new span object, so results never share spans.
        return buildSpannedText(inputs, new StyleSpan(Typeface.BOLD));
    }

    /**
     * Constructs a spannable text with the given string within the given color.
     */
    public static CharSequence color(int color, CharSequence... inputs) {
        return buildSpannedText(inputs, new ForegroundColorSpan(color));
    }

    private static CharSequence buildSpannedText(CharSequence[] inputs, Object... spans) {
        final SpannableStringBuilder spannable = new SpannableStringBuilder();
        // Spans are attached at 0..0 before any text exists and are then widened over the whole
        // text below.
        attachSpans(spannable, spans);

        for (CharSequence input : inputs)
            spannable.append(input);

        // setSpan on an already attached span moves it instead of adding a second copy.
        applySpanRange(spannable, spans);

        return spannable;
    }

    private static void attachSpans(Spannable spannable, Object[] spans) {
        for (Object span : spans) {
            spannable.setSpan(span, 0, 0, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    private static void applySpanRange(Spannable spannable, Object[] spans) {
        final int end = spannable.length();
        for (Object span : spans) {
            // Empty inputs leave nothing to cover, and an exclusive-exclusive span cannot have
            // zero length, so it is removed.
            if (end > 0)
                spannable.setSpan(span, 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            else
                spannable.removeSpan(span);
        }
    }

    /**
     * Constructs a spannable with the given string as italic.
     */
    public static CharSequence italic(CharSequence... inputs) {
        return buildSpannedText(inputs, new StyleSpan(Typeface.ITALIC));
    }

    /**
     * Constructs a spannable with the given string as normal.
     */
    public static CharSequence normal(CharSequence... inputs) {
        return buildSpannedText(inputs, new StyleSpan(Typeface.NORMAL));
    }
}
