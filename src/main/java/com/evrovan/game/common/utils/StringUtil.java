package com.evrovan.game.common.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class StringUtil {

    /**
     * text with the first occurrence of part drawn in the colour colorResId.
     */
    public static CharSequence highlightStirng(Context context, String text, String part, int colorResId) {
        SpannableString span = new SpannableString(text);
        int start = part == null ? -1 : text.indexOf(part);
        if (start >= 0) {
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorResId)),
                    start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isMobile(String number) {
        return number != null && number.matches("^1[3-9]\\d{9}$");
    }
}
