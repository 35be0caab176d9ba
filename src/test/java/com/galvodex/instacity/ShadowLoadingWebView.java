package com.galvodex.instacity;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric's ShadowWebView records loadUrl but not postUrl and its form. This one keeps the page a
 * screen asks for, with its form, so that the start command's Device loads it as a browser does.
 */
@Implements(WebView.class)
public class ShadowLoadingWebView extends ShadowWebView {
    /** The page asked for and not loaded yet, or null; form is null for a GET. */
    String asked;
    byte[] form;
    /** The page shown: its address and its text. */
    String shownUrl, shownText;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        asked = url;
        form = postData;
    }

    @Implementation
    @Override
    protected void loadUrl(String url) {
        super.loadUrl(url);
        asked = url;
        form = null;
    }
}
