package com.galvodex.instacity.utils;

import android.view.View;

/**
 * Told when the remove button of a picked comment image is tapped.
 */
public interface CommentClickListener {
    void onRemoveClickListener(int position, View view);
}
