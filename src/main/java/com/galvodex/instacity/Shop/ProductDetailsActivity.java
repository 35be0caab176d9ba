/*
 * Shows one product using string extras from the launching intent, then loads its pictures into a
 * banner slider. onCreate copies the extras into fields before bindViews, because bindViews fills
 * the texts and listeners from those fields and ends by calling getShopPics. getShopPics posts the
 * product id with db "goods" to "getdbpicgoods", builds full image URLs into picNames, and
 * attaches a new MainSliderAdapter. Tapping the shop name opens SingleShopActivity with the owner
 * and coordinates, txtOthers opens MiniProfileActivity for the owner, and btn_send opens the
 * dialer with the shop phone.
 */
package com.galvodex.instacity.Shop;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galvodex.instacity.BaseActivity;
import com.galvodex.instacity.Map.SingleShopActivity;
import com.galvodex.instacity.R;
import com.galvodex.instacity.Shop.New.MiniProfileActivity;
import com.galvodex.instacity.models.PicName;
import com.galvodex.instacity.models.ShopModels.ApiModel.slider.SliderPicModel;
import com.galvodex.instacity.utils.GlideImageLoadingService;
import com.galvodex.instacity.utils.MainSliderAdapter;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import ss.com.bannerslider.Slider;
import ss.com.bannerslider.event.OnSlideClickListener;

public class ProductDetailsActivity extends BaseActivity {
    private Slider slider;
    TextView txtOthers, txtShopName, txtName, txtprice1, txtDescription;
    Button btn_send;
    ProgressBar pr;
    /**
     * The "" defaults are replaced in onCreate by getStringExtra, which returns null for any extra
     * the intent lacks. Fields can therefore be null afterwards.
     */
    String id = "", state = "", bakhsh = "", city = "", name = "", pic = "",
            buyprice = "", oldprice = "", price = "", isexist = "", garanti = "",
            memo = "", actime = "", user = "", owner = "", rmv = "", pub = "", shopname = "",
            lat = "", lon = "" ,shoptel="";

    /**
     * Empty when the first slider adapter is built in bindViews, and filled only by getShopPics.
     */
    final List<PicName> picNames = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        state = intent.getStringExtra("state");
        bakhsh = intent.getStringExtra("bakhsh");
        city = intent.getStringExtra("city");
        name = intent.getStringExtra("name");
        pic = intent.getStringExtra("pic");
        buyprice = intent.getStringExtra("buyprice");
        oldprice = intent.getStringExtra("oldprice");
        price = intent.getStringExtra("price");
        isexist = intent.getStringExtra("isexist");
        garanti = intent.getStringExtra("garanti");
        lat = intent.getStringExtra("jlat");
        lon = intent.getStringExtra("jlng");

        memo = intent.getStringExtra("memo");
        actime = intent.getStringExtra("actime");
        user = intent.getStringExtra("user");
        owner = intent.getStringExtra("owner");
        rmv = intent.getStringExtra("rmv");
        pub = intent.getStringExtra("pub");
        shopname = intent.getStringExtra("shopname");
        shoptel = intent.getStringExtra("shoptel");


        bindViews();

    }

    private void bindViews() {
        toolbarText = (TextView) findViewById(R.id.tooTitle);
        txtOthers = (TextView) findViewById(R.id.txtOthers);
        imgbMenu = (ImageButton) findViewById(R.id.imgbBack);
        txtShopName = (TextView) findViewById(R.id.txtShopName);
        btn_send = (Button) findViewById(R.id.btn_send);
        txtName = (TextView) findViewById(R.id.txtName);
        txtprice1 = (TextView) findViewById(R.id.price);
        txtDescription = (TextView) findViewById(R.id.txtDescription);
        pr = (ProgressBar) findViewById(R.id.pr);

        toolbarText.setText("جزئیات کالا");


        slider = (Slider) findViewById(R.id.banner_slider1);

        txtOthers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MiniProfileActivity.class);
                intent.putExtra("tag", "det");
                // The owner extra is passed under the key "id".
                intent.putExtra("id", owner);
                context.startActivity(intent);
            }
        });

        if (imgbMenu != null) {
            imgbMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        txtName.setText(name);

        txtprice1.setText(tools.priceFormat(price) + " تومان");
        try {
            // A null shopname makes the SpannableString constructor throw. The catch then leaves
            // txtShopName with its layout text.
            SpannableString content = new SpannableString(shopname);
            // The underline spans the whole name, from 0 to its length.
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            txtShopName.setText(content);
            txtShopName.setText(content);

        } catch (Exception e) {

        }

        txtDescription.setText(memo);

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL with a "tel:" URI opens the dialer with the number filled in but
                // does not place the call.
                intent.setData(Uri.parse("tel:" + shoptel));
                startActivity(intent);
            }
        });
        final MainSliderAdapter sliderAdapter = new MainSliderAdapter(picNames);
        slider.setAdapter(sliderAdapter);
        txtShopName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SingleShopActivity.class);
                intent.putExtra("owner", owner);
                intent.putExtra("jlat", lat);
                intent.putExtra("jlng", lon);
                // The same "det" tag is sent to MiniProfileActivity above.
                intent.putExtra("tag", "det");
                startActivity(intent);
            }
        });
        // Slide taps are received but do nothing.
        slider.setOnSlideClickListener(new OnSlideClickListener() {
            @Override
            public void onSlideClick(int position) {
            }
        });





        getShopPics();
    }
    public void getShopPics() {
        // The progress bar is hidden again in both callbacks.
        pr.setVisibility(View.VISIBLE);
        String WEB_URL = getString(R.string.server2)+"getdbpicgoods";
        final RequestParams params = new RequestParams();
        params.put("api_token",tools.getSharePrf("api_token"));
        params.put("id", id);
        params.put("db","goods");
        client.post(WEB_URL, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                pr.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Gson gson = new Gson();
                pr.setVisibility(View.GONE);
                // Called on every successful response, before the body is parsed, so it runs even
                // when parsing later fails.
                tools.counter(id,"good");

                try {
                    SliderPicModel sliderPicModel = gson.fromJson(responseString, SliderPicModel.class);
                    // With a non-empty pics list, each pic becomes one PicName with its index. For
                    // example, pics "a.jpg" and "b.jpg" give entries 0 and 1, with URLs ending
                    // "/assets/images/goods/a.jpg" and "/assets/images/goods/b.jpg". Otherwise the
                    // first info entry's pic is used as the single slide. If that entry is also
                    // missing, the exception is caught and the slider stays empty.
                    if (sliderPicModel.getPics().size()!=0) {
                        for (int i = 0; i < sliderPicModel.getPics().size(); i++) {
                            picNames.add(new PicName(i,"jsj", getString(R.string.server)+"/assets/images/goods/"+sliderPicModel.getPics().get(i).getPic(), "memo" + 0));
                        }
                    }
                    else
                    {
                        picNames.add(new PicName(0,"jsj", getString(R.string.server)+"/assets/images/goods/"+sliderPicModel.getInfo().get(0).getPic(), "memo" + 0));
                    }
                    // The Glide image loader is set up just before the adapter holding the filled
                    // list replaces the empty one from bindViews.
                    Slider.init(new GlideImageLoadingService(context));
                    slider.setAdapter(new MainSliderAdapter(picNames));

                } catch (Exception e) {}
            }
        });
    }

}
