package com.galvodex.instacity;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric's ShadowWebView records loadUrl but not postUrl and its form. This one keeps the page a
 * screen asks for, with its form, and loads it as a browser does when the start command's Device or a
 * test plays the page.
 */
@Implements(WebView.class)
public class ShadowLoadingWebView extends ShadowWebView {
    @RealObject
    private WebView realWebView;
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

    /**
     * Loads the page asked for over HTTP: each address it goes to, redirects included, is handed to the
     * WebViewClient's onPageStarted, and the last page is shown and handed to onPageFinished. It stops
     * once the screen finishes on the way. Returns the addresses.
     */
    List<String> load(Activity screen) throws IOException {
        List<String> went = new ArrayList<>();
        String url = asked;
        byte[] body = form;
        asked = null;
        WebViewClient client = getWebViewClient();
        for (int hop = 0; url != null && hop < 10 && !screen.isFinishing(); hop++) {
            went.add(url);
            if (client != null)
                client.onPageStarted(realWebView, url, null);
            if (screen.isFinishing())
                break;
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setInstanceFollowRedirects(false);
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                c.getOutputStream().write(body);
            }
            String next = c.getResponseCode() / 100 == 3 ? c.getHeaderField("Location") : null;
            if (next == null) {
                try (InputStream page = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                    shownText = page == null ? "" : new String(page.readAllBytes(), "UTF-8").replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
                }
                shownUrl = url;
                if (client != null)
                    client.onPageFinished(realWebView, url);
                break;
            }
            url = new URL(new URL(url), next).toString();
            body = null;
        }
        return went;
    }
}
