/*
 * Collects a message text, an optional picture and a target area, then posts them to send_social
 * with the stored mobile and token. onCreate fixes the type and area from the extras or from
 * preferences; setState can later replace the area, and onActivityResult fills image from the
 * gallery pick. send reads these fields at tap time, so the last area and picture chosen are the
 * ones sent, and FormReply closes the screen once the server replies ok.
 */
package com.galvodex.instacity.Home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvodex.instacity.BaseActivity;
import com.galvodex.instacity.FormReply;
import com.galvodex.instacity.R;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;

/**
 * Sends a citizen message with an optional picture. With the extras title, type and state (the
 * menu's "support") it goes to that fixed area; without them it goes to the user's area, which
 * txtState lets the user change through the area search dialog (callback setState).
 */
public class SendSocialActivity extends BaseActivity {
    /**
     * Request code of the gallery pick, matched in onActivityResult to tell its result apart.
     */
    private static final int PICK_PICTURE = 971;
    private EditText etText;
    private ImageView imgPic;
    private TextView txtState;
    /**
     * image holds the Base64 JPEG of the picked picture and stays empty when none is picked, so
     * send then posts an empty image.
     */
    private String type, state, lat, lng, image = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_social);
        Intent intent = getIntent();
        toolbarText = findViewById(R.id.tooTitle);
        imgbMenu = findViewById(R.id.imgbBack);
        etText = findViewById(R.id.etText);
        imgPic = findViewById(R.id.imgPic);
        txtState = findViewById(R.id.txtState);
        Button btnSend = findViewById(R.id.btnSend);

        toolbarText.setText(intent.getStringExtra("title") != null ? intent.getStringExtra("title") : "ارسال پیام شهروندی");
        // Without the extra, type is sent as 0.
        type = intent.getStringExtra("type") != null ? intent.getStringExtra("type") : "0";
        if (intent.getStringExtra("state") != null) {
            state = intent.getStringExtra("state");
            // A fixed area comes without coordinates, so lat and lng are sent empty and the area
            // text is hidden so it cannot be changed.
            lat = "";
            lng = "";
            txtState.setVisibility(View.GONE);
        } else {
            // The default area and its coordinates come from the saved city in preferences.
            state = tools.getSharePrf("state");
            lat = tools.getSharePrf("cityLat");
            lng = tools.getSharePrf("cityLng");
            txtState.setText("منطقه: " + tools.getSharePrf("cityName"));
            txtState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tools.showSearchDialog("SendSocial", true);
                }
            });
        }
        imgbMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        imgPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PICTURE);
            }
        });
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send();
            }
        });
    }

    /**
     * The area search dialog's pick (LvSearchAreaAdapter, tag "SendSocial").
     */
    public void setState(String sendState, String name, String lat, String lng) {
        tools.hideSearchDialog();
        // Coordinates are replaced together with the area so the request never pairs one area with
        // another's position.
        state = sendState;
        this.lat = lat;
        this.lng = lng;
        txtState.setText("منطقه: " + name);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Anything but a completed gallery pick with a URI leaves the current picture and image as
        // they were.
        if (requestCode == PICK_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
                bitmap = scaleDown(bitmap, 1024, true);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Encoded as JPEG at quality 80, then as Base64 with NO_WRAP so the string has no
                // line breaks.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                image = Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
                imgPic.setImageBitmap(bitmap);
            } catch (Exception e) {
                // A failed read leaves image at its previous value, so an earlier picture is still
                // the one sent.
                tools.alertShow("خطا در خواندن عکس");
            }
        }
    }

    private void send() {
        // Whitespace-only text is refused, but the text is posted untrimmed.
        if (etText.getText().toString().trim().equals("")) {
            tools.alertShow("متن پیام را بنویسید");
            return;
        }
        tools.loadingDialog();
        RequestParams params = new RequestParams();
        params.put("text", etText.getText().toString());
        params.put("type", type);
        params.put("state", state);
        params.put("lat", lat);
        params.put("lng", lng);
        params.put("image", image);
        params.put("mobile", tools.getSharePrf("mobile"));
        params.put("api_token", tools.getSharePrf("api_token"));
        // Both failure messages are the same, so a rejected message and a dropped connection look
        // alike to the user.
        client.post(getString(R.string.server2) + "send_social", params, new FormReply(this, "پیام شما ارسال شد",
                "خطا در ارسال پیام. لطفا دوباره تلاش کنید", "خطا در ارسال پیام. لطفا دوباره تلاش کنید"));
    }
}
