package com.galvodex.instacity;

import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * The reply to a form a screen sent behind its loading dialog: "ok" runs onOk, toasts done and
 * closes the screen; any other reply tells failed, and no answer tells noAnswer.
 */
public class FormReply extends TextHttpResponseHandler {
    private final BaseActivity activity;
    private final String done, failed, noAnswer;

    public FormReply(BaseActivity activity, String done, String failed, String noAnswer) {
        this.activity = activity;
        this.done = done;
        this.failed = failed;
        this.noAnswer = noAnswer;
    }

    /** What the screen keeps of a form the server took, before the toast. */
    protected void onOk() {
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        activity.tools.hideLoading();
        activity.tools.alertShow(noAnswer);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        activity.tools.hideLoading();
        if (responseString.contains("ok")) {
            onOk();
            Toast.makeText(activity.context, done, Toast.LENGTH_SHORT).show();
            activity.finish();
        } else {
            activity.tools.alertShow(failed);
        }
    }
}
