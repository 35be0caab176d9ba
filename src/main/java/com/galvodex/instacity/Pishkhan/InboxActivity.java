/*
 * Runs a two-tab message inbox in a ViewPager. onCreate binds the views, which also starts the
 * message request, and then attaches the tab adapter. The request's reply is handled later on the
 * main thread, after setupTabs has run. getMessages shows a blocking progress dialog and posts the
 * stored token, state and mobile. Whatever the outcome, it dismisses the dialog and calls
 * readMessage. On success the parsed public and private lists go to the message fragments. Tab
 * labels and pages are kept in step two ways: selecting a page swaps the label backgrounds, and
 * tapping a label selects its page.
 */
package com.galvodex.instacity.Pishkhan;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.galvodex.instacity.Adapters.MessageInboxViewpagerAdapter;
import com.galvodex.instacity.BaseActivity;
import com.galvodex.instacity.FontUtils;
import com.galvodex.instacity.R;
import com.galvodex.instacity.models.message.MessageModel;
import com.galvodex.instacity.models.message.Pub;
import com.galvodex.instacity.models.message.Pv;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class InboxActivity extends BaseActivity {
    private ViewPager viewPager;
    private TextView txtTab1, txtTab2;
    private List<Pub> pubs = new ArrayList<>();
    private List<Pv> pvs = new ArrayList<>();
    /**
     * The state messages share the Pub type, so they can be merged with the public ones in
     * allPublics.
     */
    private List<Pub> states = new ArrayList<>();
    /**
     * Grows on each successful reply: first every public message, then every state message, in
     * that order.
     */
    private List<Pub> allPublics = new ArrayList<>();

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbox);
        bindViews();
        setupTabs();

    }


    private void bindViews() {
        toolbarText = findViewById(R.id.tooTitle);
        imgbMenu = findViewById(R.id.imgbBack);
         txtTab1 = findViewById(R.id.txtTab1);
         txtTab2 = findViewById(R.id.txtTab2);
        viewPager = findViewById(R.id.viewpager);
        
        toolbarText.setText("صندوق پیام");
        imgbMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Starting the request here means it is sent before setupTabs sets the adapter; the reply
        // arrives only after onCreate returns.
        getMessages();
    }

    /**
     * Posts the token and mobile with seen "0" to the inbox_prc endpoint. Both handlers are empty,
     * so the reply and any failure are ignored.
     */
    private void readMessage() {
        String url = getString(R.string.server2) + "inbox_prc";
        RequestParams requestParams = new RequestParams();
        requestParams.put("api_token", tools.getSharePrf("api_token"));
        requestParams.put("mobile", tools.getSharePrf("mobile"));
        requestParams.put("seen", "0");
        client.post(url, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
            }
        });

    }

    private void getMessages() {
        // The dialog cannot be cancelled, so the screen stays blocked until one of the two
        // callbacks dismisses it.
        dialog = ProgressDialog.show(context, "", FontUtils.typeface(irsans, "درحال دریافت اطلاعات ..."), true);
        dialog.setCancelable(false);
        String url = getString(R.string.server2) + "user_inbox";
        RequestParams requestParams = new RequestParams();
        requestParams.put("api_token", tools.getSharePrf("api_token"));
        requestParams.put("state", tools.getSharePrf("state"));
        requestParams.put("mobile", tools.getSharePrf("mobile"));
        client.post(url, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // Shows the raw response body as the toast text, which may be null or empty when
                // the server sends none.
                Toast.makeText(InboxActivity.this, s, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                // readMessage is called on failure as well as on success.
                readMessage();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                dialog.dismiss();
                readMessage();
                Gson gson = new Gson();
                try {
                    // Any parse error, or a null list hitting the loops below, lands in the catch.
                    // In that case neither fragment receives messages.
                    MessageModel messageModel = gson.fromJson(s, MessageModel.class);
                    pvs = messageModel.getPv();
                    pubs = messageModel.getPub();
                    states = messageModel.getState();
                    for(Pub pub : pubs){
                        allPublics.add(pub);
                    }
                    for(Pub pub : states){
                        allPublics.add(pub);
                    }

                    // Only pubs and pvs are handed on; the merged allPublics list is not passed
                    // here.
                    PublicMessageFragment.newInstance().getMessages(pubs);
                    PrivateMessageFragment.newInstance().getMessages(pvs);
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        });


    }

    //<-- setup tabs with message fragments -->
    private void setupTabs() {
        MessageInboxViewpagerAdapter adapter = new MessageInboxViewpagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Page 1 is selected at start, and txtTab1 is the label tied to page 1.
        viewPager.setCurrentItem(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Page 0 pairs tab21 with tab12, and page 1 pairs tab22 with tab11, so one label
                // always carries the selected look.
                if (i == 0) {
                    txtTab2.setBackgroundResource(R.drawable.tab21);
                    txtTab1.setBackgroundResource(R.drawable.tab12);
                } else if (i == 1) {
                    txtTab2.setBackgroundResource(R.drawable.tab22);
                    txtTab1.setBackgroundResource(R.drawable.tab11);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // The tab numbering is crossed over: txtTab2 opens page 0 and txtTab1 opens page 1.
        txtTab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });

        txtTab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
    }
}
