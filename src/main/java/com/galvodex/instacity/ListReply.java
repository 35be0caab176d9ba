package com.galvodex.instacity;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * The reply to a screen's request for a list: read as an array of type and handed to onList. No
 * answer tells the user; a reply that does not read is logged (logCrash) under what. With loading,
 * the screen's loading dialog is hidden first.
 */
public abstract class ListReply<T> extends TextHttpResponseHandler {
    private final BaseActivity activity;
    private final Class<T[]> type;
    private final String what;
    private final boolean loading;

    public ListReply(BaseActivity activity, Class<T[]> type, String what, boolean loading) {
        this.activity = activity;
        this.type = type;
        this.what = what;
        this.loading = loading;
    }

    /** Runs when a reply comes, before it is read. */
    protected void onReply() {
    }

    protected abstract void onList(T[] list);

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        if (loading)
            activity.tools.hideLoading();
        activity.tools.alertShow("خطا در دریافت اطلاعات. لطفا دوباره تلاش کنید");
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        if (loading)
            activity.tools.hideLoading();
        try {
            onReply();
            onList(new Gson().fromJson(responseString, type));
        } catch (Exception ex) {
            activity.logCrash(activity.getClass().getSimpleName() + " " + what + " " + ex.getMessage() + " responseString:" + responseString);
        }
    }
}
