/*
 * Base activity that the app's screens extend, giving them shared networking, fonts, analytics,
 * storage and push setup, plus helpers for system bars, screen labels, server logging and image
 * handling. The constructor builds one AsyncHttpClient and a Tools around it. onCreate finishes
 * the setup that needs a live activity. onBackPressed and onDestroy cancel that client's
 * outstanding requests. Subclasses assign the public widget fields from their own layouts before
 * calling setAllText, which fills those widgets with labels chosen by the calling screen's class
 * and a category key. userLog and logCrash send device and user details to the server through the
 * same client, reading stored values via Tools.
 */
package com.galvodex.instacity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import co.ronash.pushe.Pushe;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galvodex.instacity.Map.PlacesActivity;
import com.galvodex.instacity.Shop.MyShopsActivity;
import com.galvodex.instacity.Shop.New.AddShopActivity;
import com.galvodex.instacity.Shop.New.EditShopActivity;
import com.galvodex.instacity.Shop.New.MyshopDetailsActivity;
import com.galvodex.instacity.Tourism.New.MyStationDetailsActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.orhanobut.hawk.Hawk;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Screens extend this instead of AppCompatActivity to share its one HTTP client, its Tools
 * instance and the widget fields that setAllText writes to.
 */
public class BaseActivity extends AppCompatActivity {
    public AsyncHttpClient client;
    public Typeface
            irsans;
    /**
     * Built in the constructor around the same client, so requests made through Tools share the
     * client's timeout and cancellation.
     */
    public Tools tools;
    public String TAG = "app_tag";
    /**
     * Field initializers run before the constructor body, so context and activity already point at
     * this instance when the constructor hands activity to Tools.
     */
    public Context context = this;
    public Activity activity = this;

    public FirebaseAnalytics firebaseAnalytics;

    /**
     * These widget fields start null; a subclass must assign the ones its branch of setAllText
     * touches, or that call throws a NullPointerException.
     */
    public EditText etShopName, etOwner, etPhone, etAddress, etTag, etRef;
    public TextView txtSelectPic;
    public Button btnNewShop, btnRegStore;
    public ImageButton imgbMenu;
    public ProgressDialog dialog;
    public TextView toolbarText;

    /**
     * Runs before onCreate, so only objects that need no attached context are built here; fonts,
     * analytics and storage wait for onCreate.
     */
    public BaseActivity() {
        client = new AsyncHttpClient();
        tools = new Tools(activity, client);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AsyncHttpClient takes this timeout in milliseconds, giving each request 50 seconds.
        client.setTimeout(50000);
        // Asset fonts need getAssets(), which only works once the activity is attached, hence
        // loading here rather than in the constructor.
        irsans = Typeface.createFromAsset(getAssets(), "fonts/iran_sans.ttf");
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Hawk must be initialised before any Hawk get or put, so it runs on every activity
        // creation before subclass code after super.onCreate.
        Hawk.init(context).build();
        Pushe.initialize(context, true);

    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes the activity first; the cancellation below then stops
        // requests whose callbacks would otherwise reach a closing screen.
        super.onBackPressed();
        // Passing true lets requests that are already running be interrupted, not just queued
        // ones.
        client.cancelAllRequests(true);
        client.getHttpClient().getConnectionManager().closeExpiredConnections();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        client.cancelAllRequests(true);
        client.getHttpClient().getConnectionManager().closeExpiredConnections();
        // Also cancels requests that Tools tracks on its own, which the client-wide cancel above
        // may not cover.
        tools.cancelReq();
    }

    /**
     * Picks the toolbar title, button texts and input hints from the runtime class of context and
     * the category key tab, one of "store", "service", "produce" or "handy". A tab outside these
     * four, or a context of any other class, changes nothing. The findViewById check looks in this
     * activity's layout and skips all updates when it has no tooTitle view.
     */
    public void setAllText(Context context, String tab) {
        Activity activity = (Activity) context;
        // Checks run in this order and only the first matching class is handled.
        if (context instanceof PlacesActivity) {
            if (findViewById(R.id.tooTitle) != null) {
                // For "service", for example, the title and the button's text both switch to the
                // service wording; only toolbarText and btnRegStore need to be assigned here.
                switch (tab) {
                    case "store":
                        toolbarText.setText("فروشگاه ها");
                        btnRegStore.setText("فروشگاه های من");
                        break;
                    case "service":
                        toolbarText.setText("مشاغل خدماتی");
                        btnRegStore.setText("مشاغل خدماتی من");
                        break;
                    case "produce":
                        toolbarText.setText("تولیدی ها");
                        btnRegStore.setText("تولیدی های من");
                        break;
                    case "handy":
                        toolbarText.setText("صنایع دستی");
                        btnRegStore.setText("فروشگاه های  صنایع دستی من");
                        break;
                }
            }
        } else if (context instanceof AddShopActivity) {
            if (findViewById(R.id.tooTitle) != null) {
                // Sets the title, hints on all five text inputs and the picture prompt, so every
                // one of these fields must be assigned for this screen.
                switch (tab) {
                    case "store":
                        toolbarText.setText("افزودن فروشگاه");
                        etShopName.setHint("اسم فروشگاه رو اینجا بنویس");
                        etOwner.setHint("نام و نام خانوادگی مالک فروشگاه");
                        etPhone.setHint("شماره تماس فروشگاه رو اینجا بنویس");
                        etAddress.setHint("آدرس دقیق فروشگاه");
                        etTag.setHint("چی میفروشی؟");
                        txtSelectPic.setText("+ انتخاب عکس فروشگاه");
                        break;
                    case "service":
                        toolbarText.setText("افزودن خدمات");
                        etShopName.setHint("اسم محل کسب و کار، مثل آرایشگاه محسن");
                        etOwner.setHint("نام و نام خانوادگی مالک خدماتی");
                        etPhone.setHint("شماره تماس خدماتی رو اینجا بنویس");
                        etAddress.setHint("آدرس دقیق خدماتی");
                        etTag.setHint("چه خدمتی ارائه میدی؟ مثل: آرایشگری، املاک و...");
                        txtSelectPic.setText("+ انتخاب عکس محل کسب و کار");
                        break;
                    case "produce":
                        toolbarText.setText("افزودن تولیدی");
                        etShopName.setHint("اسم تولیدی رو اینجا بنویس");
                        etOwner.setHint("نام و نام خانوادگی مالک تولیدی");
                        etPhone.setHint("شماره تماس تولیدی رو اینجا بنویس");
                        etAddress.setHint("آدرس دقیق تولیدی");
                        etTag.setHint("چی تولید میکنی؟");
                        txtSelectPic.setText("+ انتخاب عکس تولیدی");
                        break;
                    case "handy":
                        toolbarText.setText("افزودن فروشگاه صنایع دستی");
                        etShopName.setHint("اسم فروشگاه صنایع دستی");
                        etOwner.setHint("نام و نام خانوادگی مالک فروشگاه");
                        etPhone.setHint("شماره تماس فروشگاه رو اینجا بنویس");
                        etAddress.setHint("آدرس دقیق محل فروشگاه");
                        etTag.setHint("چه هنری داری؟");
                        txtSelectPic.setText("+ انتخاب عکس فروشگاه صنایع دستی");
                        break;
                }
            }
        } else if (context instanceof EditShopActivity) {
            if (findViewById(R.id.tooTitle) != null) {
                // Same hints as the add screen but with no picture prompt, so txtSelectPic may
                // stay unassigned on the edit screen.
                switch (tab) {
                    case "store":
                        toolbarText.setText("ویرایش فروشگاه");
                        etShopName.setHint("اسم فروشگاه رو اینجا بنویس");
                        etOwner.setHint("نام و نام خانوادگی مالک فروشگاه");
                        etPhone.setHint("شماره تماس فروشگاه رو اینجا بنویس");
                        etAddress.setHint("آدرس دقیق فروشگاه");
                        etTag.setHint("چی میفروشی؟");
                        break;
                    case "service":
                        toolbarText.setText("ویرایش خدماتی");
                        etShopName.setHint("اسم خدماتی رو اینجا بنویس");
                        etOwner.setHint("نام و نام خانوادگی مالک خدماتی");
                        etPhone.setHint("شماره تماس خدماتی رو اینجا بنویس");
                        etAddress.setHint("آدرس دقیق خدماتی");
                        etTag.setHint("چی میفروشی؟");
                        break;
                    case "produce":
                        toolbarText.setText("ویرایش تولیدی");
                        etShopName.setHint("اسم تولیدی رو اینجا بنویس");
                        etOwner.setHint("نام و نام خانوادگی مالک تولیدی");
                        etPhone.setHint("شماره تماس تولیدی رو اینجا بنویس");
                        etAddress.setHint("آدرس دقیق تولیدی");
                        etTag.setHint("چی میفروشی؟");
                        break;
                    case "handy":
                        toolbarText.setText("ویرایش فروشگاه صنایع دستی");
                        etShopName.setHint("اسم فروشگاه صنایع دستی");
                        etOwner.setHint("نام و نام خانوادگی مالک فروشگاه");
                        etPhone.setHint("شماره تماس فروشگاه رو اینجا بنویس");
                        etAddress.setHint("آدرس دقیق محل فروشگاه");
                        etTag.setHint("چه هنری داری؟");
                        break;
                }
            }
        } else if (context instanceof MyShopsActivity) {
            if (findViewById(R.id.tooTitle) != null) {


                // Only toolbarText and btnNewShop are touched on this screen.
                switch (tab) {
                    case "store":
                        toolbarText.setText("فروشگاه های من");
                        btnNewShop.setText("افزودن فروشگاه جدید");
                        break;
                    case "service":
                        toolbarText.setText("مشاغل من");
                        btnNewShop.setText("افزودن مکان خدماتی جدید");
                        break;
                    case "produce":
                        toolbarText.setText("تولیدی ها من");
                        btnNewShop.setText("افزودن تولیدی جدید");
                        break;
                    case "handy":
                        toolbarText.setText("فروشگاه های صنایع دستی من");
                        btnNewShop.setText("افزودن فروشگاه جدید");
                        break;
                }
            }
        } else if (context instanceof MyshopDetailsActivity) {
            if (findViewById(R.id.tooTitle) != null) {
                // Sets no views here; the texts go into static fields of MyshopDetailsActivity, so
                // they outlive this instance and are shared by every instance of that class.
                switch (tab) {
                    case "store":
                        MyshopDetailsActivity.txtadd = "افزودن کالای جدید";
                        MyshopDetailsActivity.txtDelete = "حذف این فروشگاه";
                        MyshopDetailsActivity.txtShow = "نمایش کالاها";
                        break;
                    case "service":
                        MyshopDetailsActivity.txtadd = "افزودن خدمت جدید";
                        MyshopDetailsActivity.txtDelete = "حذف این مکان خدمات";
                        MyshopDetailsActivity.txtShow = "نمایش خدمات";
                        break;
                    case "produce":
                        MyshopDetailsActivity.txtadd = "افزودن کالای جدید";
                        MyshopDetailsActivity.txtDelete = "حذف این تولیدی";
                        MyshopDetailsActivity.txtShow = "نمایش کالاها";
                        break;
                    case "handy":
                        MyshopDetailsActivity.txtadd = "افزودن کالای جدید";
                        MyshopDetailsActivity.txtDelete = "حذف این فروشگاه";
                        MyshopDetailsActivity.txtShow = "نمایش کالاها";
                        break;
                }
            }
        } else if (context instanceof MyStationDetailsActivity) {
            // Ignores tab and always writes the same three static texts.
            if (findViewById(R.id.tooTitle) != null) {
                MyStationDetailsActivity.txtadd = "افزودن اقامتگاه جدید";
                MyStationDetailsActivity.txtDelete = "حذف این اقامتگاه";
                MyStationDetailsActivity.txtShow = "نمایش کالاها";
            }
        }
    }

    /**
     * Sets the status bar to colorPrimaryDark on API 21 and above; older versions keep the theme's
     * bar.
     */
    public void setSystemBarColor(Activity act) {
        // Colored status bar background (API 21+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = act.getWindow();
            // setStatusBarColor only takes effect when the window draws the system bar background
            // itself, and a translucent status flag would override the color, so the flags change
            // first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(act.getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    /**
     * On API 23 and above this asks for dark status bar icons; earlier versions are left
     * unchanged.
     */
    public void setSystemBarLight(Activity act) {
        // Dark status bar icons on a light status bar (API 23+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View view = act.findViewById(android.R.id.content);
            int flags = view.getSystemUiVisibility();
            // OR-ing keeps any visibility flags already set on the content view and adds only the
            // light-bar flag.
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            view.setSystemUiVisibility(flags);
        }
    }

    /**
     * Posts the given coordinates and state with the stored user id, mobile and token, the OS and
     * app versions and the device maker-model to the userlogs endpoint on server2.
     */
    public void userLog(final String location_lat, final String location_long, String state) {
        String url = getString(R.string.server2) + "userlogs";
        RequestParams params = new RequestParams();
        params.put("lat", location_lat);
        params.put("lng", location_long);
        params.put("user_id", tools.getSharePrf("user_id"));
        params.put("mobile", tools.getSharePrf("mobile"));
        params.put("state", state);
        params.put("api_token", tools.getSharePrf("api_token"));
        params.put("ver_os", tools.getOsVersion());
        params.put("ver_app", tools.getVersionCode());
        // Joined with a dash, so a device reports as its manufacturer, then "-", then its model
        // name.
        params.put("brand", Build.MANUFACTURER + "-" + Build.MODEL);
        params.put("tag", "smart_village");

        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Date date = Calendar.getInstance().getTime();
                // The pattern gives a two-digit day, the default locale's short month name and a
                // four-digit year joined by dashes, and that string is stored under userTime.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
                String
                        formattedDate = sdf.format(date);
                tools.addToSharePrf("userTime", formattedDate);
            }

            // Failures are ignored, so userTime keeps its earlier value and nothing retries.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }

    /**
     * Sends message to the error_log endpoint on server2 with the stored mobile, state and token.
     */
    public void logCrash(String message) {
        String url = getString(R.string.server2) + "error_log";
        RequestParams params = new RequestParams();
        params.put("mobile", tools.getSharePrf("mobile"));
        params.put("state", tools.getSharePrf("state"));
        params.put("api_token", tools.getSharePrf("api_token"));
        params.put("log", message);

        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // A body containing "ok" anywhere shows a fixed confirmation toast; any other body
                // is shown to the user as it arrived.
                if (responseString.contains("ok"))
                    Toast.makeText(BaseActivity.this, "خطا ارسال شد", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(BaseActivity.this, responseString, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }

    /**
     * Scales by whichever ratio keeps both sides within maxImageSize and keeps the aspect ratio.
     * For a 4000x3000 bitmap and a limit of 1000, the ratios are 0.25 and 0.333, min picks 0.25,
     * and the result is 1000x750. A bitmap smaller than the limit gets a ratio above 1 and is
     * enlarged.
     */
    public static Bitmap scaleDown(Bitmap realImage, float maxImageSize, boolean filter) {
        float ratio = Math.min(
                maxImageSize / realImage.getWidth(),
                maxImageSize / realImage.getHeight());
        int width = Math.round(ratio * realImage.getWidth());
        int height = Math.round(ratio * realImage.getHeight());

        Bitmap newBitmap = Bitmap.createScaledBitmap(realImage, width,
                height, filter);
        return newBitmap;
    }

    /**
     * Decodes a Base64 string into a new temp file in the app's cache directory and returns that
     * file, or null if creating, opening or writing it fails.
     */
    public static File saveImage(Context ctx, String encodedPhoto) {
        // Base64.decode throws IllegalArgumentException on malformed input, and this call sits
        // outside the try blocks, so that exception reaches the caller.
        byte[] decoded = Base64.decode(encodedPhoto, Base64.DEFAULT);
        FileOutputStream fos = null;

        File photo = null;
        try {
            // The prefix is "image" and a null suffix makes createTempFile use ".tmp", so each
            // call gets a unique name.
            photo = File.createTempFile("image", null, ctx.getCacheDir());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        try {
            fos = new FileOutputStream(photo);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        BufferedOutputStream bos = null;
        // Wrapping fos means closing bos in the finally block also closes the underlying file
        // stream.
        bos = new BufferedOutputStream(fos);
        try {
            bos.write(decoded);
        } catch (IOException e) {
            e.printStackTrace();
            // This return runs after the finally block has closed the stream, and the temp file
            // created above stays in the cache directory.
            return null;
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return photo;
    }


    /**
     * Returns the percentage sent, truncated toward zero: 512 of 2048 gives 0.25 times 100, so 25,
     * and 999 of 1000 gives 99.9, so 99. With allLength zero the float result is NaN for sent
     * zero, which casts to 0, and Infinity otherwise, which casts to Integer.MAX_VALUE.
     */
    public int getIntProgress(long sent, long allLength) {
        int total = 0;
        total = (int) ((((float) sent / (float) allLength)) * 100);
        return total;
    }

}
