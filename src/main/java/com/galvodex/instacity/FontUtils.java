/*
 * Wraps any text in a SpannableString with one TypefaceSpan over its whole length, so a chosen
 * Typeface, such as the one used for the loading dialog message, styles all of it.
 */
package com.galvodex.instacity;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;

public class FontUtils {
    public static SpannableString typeface(Typeface cf, CharSequence s) {
        SpannableString ss = new SpannableString(s);
        TypefaceSpan span = new TypefaceSpan(cf);
        ss.setSpan(span, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }
}
