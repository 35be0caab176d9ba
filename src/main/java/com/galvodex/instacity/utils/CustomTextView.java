/*
 * A TextView in which each instance loads its typeface from the asset fonts/iran_sans.ttf when it
 * is built.
 */
package com.galvodex.instacity.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView in the app's font (assets/fonts/iran_sans.ttf).
 */
public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context) {
        this(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout editor's preview runs in edit mode, so the font is skipped there and the
        // preview shows the default face.
        if (!isInEditMode())
            setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/iran_sans.ttf"));
    }
}
