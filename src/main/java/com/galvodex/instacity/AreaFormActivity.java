package com.galvodex.instacity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;

/**
 * Base of the add screens that send a title, a text and a picture for an area (AddTourismAttractionActivity,
 * AddCultureActivity). The area is the user's city until another one is picked in the city search,
 * which the screen's search tag hands back to setState.
 */
public abstract class AreaFormActivity extends PicFormActivity {
    protected EditText etTitle, etText;
    protected TextView txtArea;
    protected String state;

    /** Binds the form's views from the layout set in onCreate; searchTag names this screen to the city search. */
    protected void bindForm(final String searchTag) {
        etTitle = findViewById(R.id.etTitle);
        etText = findViewById(R.id.etText);
        txtArea = findViewById(R.id.txtArea);
        imgbMenu = findViewById(R.id.imgbBack);
        bindPicture(findViewById(R.id.imgPic));
        imgbMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txtArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tools.showSearchDialog(searchTag, false);
            }
        });
        findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    /** As in AddStationActivity, "050026" means no city has been chosen yet: the city search opens. */
    protected void askArea(String searchTag) {
        if (state.equals("050026")) {
            tools.showSearchDialog(searchTag, false);
        }
    }

    /**
     * Called by the city search with the picked area.
     */
    public void setState(String state, String name, String lat, String lng) {
        tools.hideSearchDialog();
        this.state = state;
        txtArea.setText("منطقه: " + name + " (تغییر)");
    }

    protected abstract void send();

    /** Sends the form with its area, sender and picture to server2's path; done is the toast of an "ok". */
    protected void send(String path, RequestParams params, String done) {
        params.put("state", state);
        params.put("user_id", tools.getSharePrf("user_id"));
        params.put("mobile", tools.getSharePrf("mobile"));
        params.put("api_token", tools.getSharePrf("api_token"));
        putPic(params);
        tools.loadingDialog();
        client.post(getString(R.string.server2) + path, params, new FormReply(this, done,
                "خطا در ثبت اطلاعات لطفا دوباره تلاش کنید", "خطا در اتصال به اینترنت. لطفا دوباره تلاش کنید"));
    }
}
