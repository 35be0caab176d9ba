/*
 * Fetches the user's score and a list of gifts from the server and shows them on one screen.
 * onCreate binds the views first, then getGiftItems posts the stored state, user id and api token.
 * On success the JSON reply is parsed into GiftsModel: the score goes to txtScore and the gift
 * list to a GiftsAdapter. A help button in the toolbar opens a web page, and a tap-target prompt
 * points at that button until the user dismisses it once.
 */
package com.galvodex.instacity.Gift;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.galvodex.instacity.Adapters.GiftsAdapter;
import com.galvodex.instacity.BaseActivity;
import com.galvodex.instacity.R;
import com.galvodex.instacity.models.GiftsModel;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

public class GiftActivity extends BaseActivity {
    private TextView txtScore;
    private RecyclerView recycleView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift);
        // The views must be bound before the request starts, because the success callback writes
        // into txtScore and recycleView.
        bindViews();
        getGiftItems();
    }

    private void bindViews() {
        txtScore=findViewById(R.id.txtScore);
        recycleView=findViewById(R.id.recycleView);
        toolbarText = (TextView) findViewById(R.id.tooTitle);
        // The toolbar's back button is kept in imgbMenu, and clicking it only finishes this
        // screen.
        imgbMenu= (ImageButton) findViewById(R.id.imgbBack);
        // The toolbar's add button becomes the help button here: it is made visible and given a
        // help icon.
        ImageButton imgbAdd= (ImageButton) findViewById(R.id.imgbAdd);
        imgbAdd.setVisibility(View.VISIBLE);
        imgbAdd.setImageResource(R.drawable.ic_help_black);
        toolbarText.setText("تبدیل امتیاز به هدیه");

        imgbMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        imgbAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_VIEW with an http URI lets the system choose a browser, so this screen
                // stays on the back stack underneath it.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://app-vendor.example/getscore.html"));
                startActivity(intent);
            }
        });
        // The prompt appears on every visit until the "gift" preference holds "2", and that value
        // is written only when the prompt is dismissed.
        if (!tools.getSharePrf("gift").equals("2")){

            new MaterialTapTargetPrompt.Builder(activity)
                    .setTarget(R.id.imgbAdd)
                    .setFocalColour(getResources().getColor(R.color.white))
                    .setPrimaryText("راهنمای امتیاز گیری ")
                    .setPrimaryTextTypeface(irsans)
                    .setSecondaryTextTypeface(irsans)
                    .setBackgroundColour(getResources().getColor(R.color.colorPrimary))
                    .setSecondaryText("اینجا با روش های امتیاز گیری آشنا میشی")
                    .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                        @Override
                        public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
                            // remember that the help prompt was shown once
                            if (state==MaterialTapTargetPrompt.STATE_DISMISSED){
                                // Only the dismissed state stores the flag. Other states leave the
                                // preference unchanged, so the prompt returns on the next visit.
                                tools.addToSharePrf("gift","2");
                            }

                        }
                    })
                    .show();
        }
    }


    private void getGiftItems() {
        // The loading dialog opens before the request, and both onFailure and onSuccess close it,
        // so a failed call does not leave it on screen.
        tools.loadingDialog();
        String url=getString(R.string.server2)+"gift";

        RequestParams params=new RequestParams();
        // All three request values come from shared preferences, so they must already be stored
        // from an earlier step.
        params.put("state",tools.getSharePrf("state"));
        params.put("id",tools.getSharePrf("user_id"));
        params.put("api_token",tools.getSharePrf("api_token"));

        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                tools.hideLoading();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                tools.hideLoading();

                Gson gson=new Gson();
                try {

                    GiftsModel giftsModel=gson.fromJson(responseString,GiftsModel.class);

                    // The score is parsed as a double and then truncated, so a score of 152.7 is
                    // shown as 152.
                    int uScore= Double.valueOf(giftsModel.getUserScore()).intValue();

                    txtScore.setText(String.valueOf(uScore));

                    // The adapter gets the untruncated score, unlike the text view above it.
                    GiftsAdapter giftsAdapter=new GiftsAdapter(
                            giftsModel.getGifts(),context,Double.valueOf(giftsModel.getUserScore()));

                    // The layout manager and adapter are set only after a successful reply, so the
                    // list stays empty if the request fails.
                    LinearLayoutManager linearLayoutManager=new LinearLayoutManager(context);
                    recycleView.setLayoutManager(linearLayoutManager);
                    recycleView.setAdapter(giftsAdapter);

                }catch (Exception ex){
                    ex.getMessage();
                }

            }
        });
    }
}
