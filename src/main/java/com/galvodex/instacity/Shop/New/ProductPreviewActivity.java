/*
 * Shows a read-only preview of one product. onCreate copies the product's fields from the
 * launching intent, fills the text boxes and then asks the server for the product's pictures.
 * getShopPics sorts the returned pictures into one main slot and two extra slots and loads each
 * into its image view with Glide. In parallel it downloads the same file to keep a Base64 JPEG
 * copy and the picture id in fields. Buttons open the edit screen with the same extras, show a QR
 * code for the product's web link, or share that link as plain text.
 */
package com.galvodex.instacity.Shop.New;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.galvodex.instacity.BaseActivity;
import com.galvodex.instacity.R;
import com.galvodex.instacity.models.ShopModels.ApiModel.slider.Pic;
import com.galvodex.instacity.models.ShopModels.ApiModel.slider.SliderPicModel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class ProductPreviewActivity extends BaseActivity {
    ImageButton imgbDropPicMain, imgbDropPic2, imgbDropPic3;
    CardView cardMainPic, cardPic2, cardPic3;
    ImageView imgMainpuc, imgPic2, imgPic3, imgbDonPic2, imgbDonMain, imgbDonPic3;
    Button btnAddProduct, btnShare, btnBarcode;
    CheckBox chbIsExist, chbCanSend, chbIsSoghati;
    EditText txtBuyPrice, txtOldPrice, txtProductName, txtProductDesc;
    public static final int PICK_IMAGE = 1;
    ImageButton clickedDrop;
    ImageView clickedImageView, clickedImageDone;
    boolean hasImage = false;
    int TAKE_PICTURE = 720, PICK_PICTURE = 970, CROP_PICTURE = 360;

    /* for add + delet */
    boolean picMain = false;
    /**
     * Server ids of the pictures placed in the main, second and third slot. getShopPics fills
     * them, and they stay null for slots that get no picture.
     */
    String idP1, idp2, idp3;

    /* decode base64 */
    private Bitmap bitmap;

    /* from get shop*/
    String id = "", idP = "", state = "", bakhsh = "", city = "";
    String name = "", pic = "", buyprice = "", oldprice = "";
    String price = "", isexist = "", garanti = "", lat = "", lon = "";
    String memo = "", actime = "", user = "", owner = "", rmv = "", pub = "", shopname = "", Cstate = "";

    private Handler mHandler;

    boolean doubleBackToExitPressedOnce = false;

    /* pic */
    File profilePictureDirectory;
    /**
     * Base64 text of the JPEG re-encoded from each slot's picture. Each stays empty until its
     * background download succeeds, which can finish after the screen is already shown.
     */
    String bytePic1 = "", bytePic2 = "", bytePic3 = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_preview);
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        Cstate = intent.getStringExtra("Cstate");
        idP = intent.getStringExtra("idP");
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
        // The intent keys here are jlat and jlng, while the edit screen below receives the same
        // values under lat and lon.
        lat = intent.getStringExtra("jlat");
        lon = intent.getStringExtra("jlng");
        memo = intent.getStringExtra("memo");
        actime = intent.getStringExtra("actime");
        user = intent.getStringExtra("user");
        owner = intent.getStringExtra("owner");
        rmv = intent.getStringExtra("rmv");
        pub = intent.getStringExtra("pub");
        shopname = intent.getStringExtra("shopname");
        // bindViews must come before the block below, since it sets toolbarText and creates the
        // progress dialog that getShopPics shows.
        bindViews();
        // A null name is taken as no product data, so the fields stay empty and no pictures are
        // requested.
        if (name != null) {
            txtProductName.setText(name);
            txtProductDesc.setText(memo);
            txtBuyPrice.setText(buyprice);
            txtOldPrice.setText(oldprice);
            // Set only when product data arrived; otherwise the toolbar keeps the title from the
            // layout.
            toolbarText.setText("پیشنمایش کالا");
            getShopPics();
        }
    }

    private void bindViews() {
        btnBarcode = findViewById(R.id.btnBarcode);
        btnShare = findViewById(R.id.btnShare);
        chbCanSend = findViewById(R.id.chbCanSend);
        chbIsExist = findViewById(R.id.chbIsExist);
        chbIsSoghati = findViewById(R.id.chbIsSoghati);
        btnAddProduct = findViewById(R.id.btnAddProduct);
        txtProductName = findViewById(R.id.txtProductName);
        txtProductDesc = findViewById(R.id.txtProductDesc);
        txtBuyPrice = findViewById(R.id.txtBuyPrice);
        txtOldPrice = findViewById(R.id.txtOldPrice);
        /* add pic img */

        cardMainPic = findViewById(R.id.cardMainPic);
        cardPic2 = findViewById(R.id.cardPic2);
        cardPic3 = findViewById(R.id.cardPic3);
        imgMainpuc = findViewById(R.id.imgMainpuc);
        imgPic2 = findViewById(R.id.imgPic2);
        imgPic3 = findViewById(R.id.imgPic3);

        imgbDonMain = findViewById(R.id.imgbDonMain);
        imgbDonPic2 = findViewById(R.id.imgbDonPic2);
        imgbDonPic3 = findViewById(R.id.imgbDonPic3);

        imgbDropPicMain = findViewById(R.id.imgbDropPicMain);
        imgbDropPic2 = findViewById(R.id.imgbDropPic2);
        imgbDropPic3 = findViewById(R.id.imgbDropPic3);
        /* end add pic img */

        /* tool bar header */
        toolbarText = findViewById(R.id.tooTitle);
        // A base-class field is reused for the back button, which only closes this screen.
        imgbMenu = findViewById(R.id.imgbBack);
        imgbMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        /* end tool bar header */
        dialog = new ProgressDialog(activity);
        chbIsExist.setTypeface(irsans);
        chbCanSend.setTypeface(irsans);
        chbIsSoghati.setTypeface(irsans);

        btnAddProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the values read in onCreate unchanged, except that the id and Cstate
                // extras are not passed on and the location goes out under lat and lon.
                Intent intent = new Intent(activity, AddProductActivity.class);
                intent.putExtra("idP", idP);
                intent.putExtra("state", state);
                intent.putExtra("bakhsh", bakhsh);
                intent.putExtra("city", city);
                intent.putExtra("name", name);
                intent.putExtra("pic", pic);
                intent.putExtra("buyprice", buyprice);
                intent.putExtra("oldprice", oldprice);
                intent.putExtra("price", price);
                intent.putExtra("isexist", isexist);
                intent.putExtra("garanti", garanti);
                intent.putExtra("lat", lat);
                intent.putExtra("lon", lon);
                intent.putExtra("memo", memo);
                intent.putExtra("actime", actime);
                intent.putExtra("user", user);
                intent.putExtra("owner", owner);
                intent.putExtra("rmv", rmv);
                intent.putExtra("pub", pub);
                intent.putExtra("shopname", shopname);
                activity.startActivity(intent);
            }
        });

        // Built once here, after onCreate has read idP, so the QR code and the share text use the
        // same link. A null idP gives a link ending in the text null.
        final String linkUrl = getString(R.string.server) + "/good/" + idP;
        btnBarcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ProductQrCodeActivity.class);
                intent.putExtra("url", linkUrl);
                startActivity(intent);
            }
        });
        // Opens the system chooser so the user picks which app sends the link.
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(android.content.Intent.EXTRA_TEXT, linkUrl);
                startActivity(Intent.createChooser(i, "ارسال با"));
            }
        });
    }

    /* get img */
    public void getShopPics() {
        // Posts the product id, a fixed db name and the stored api_token. The dialog is hidden on
        // failure, and on success it is hidden before parsing, so a bad reply never leaves it
        // open.
        dialog.show();
        String url = getString(R.string.server2) + "getdbpicgoods";
        RequestParams reqParam = new RequestParams();
        reqParam.put("id", idP);
        reqParam.put("db", "goods");
        reqParam.put("api_token", tools.getSharePrf("api_token"));
        client.post(url, reqParam, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dialog.hide();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Gson gson = new Gson();
                dialog.hide();
                try {
                    // Any parse error, a null picture list or other exception in this block is
                    // caught by the empty catch at the end, leaving the slots as they were.
                    SliderPicModel model = gson.fromJson(responseString, SliderPicModel.class);
                    if (model.getPics().size() != 0) {
                        int counter = 0;
                        // Pictures with main equal to 1 go to the main slot, and the others fill
                        // the second and third slots in the order they arrive. Example: for a list
                        // [A, B main, C, D], A goes to slot 2, B to the main slot and C to slot 3,
                        // while D is skipped because counter reaches 3.
                        for (int i = 0; i < model.getPics().size(); i++) {
                            if (model.getPics().get(i).getMain() == 1) {
                                // Both caches are turned off so a picture replaced on the server
                                // under the same file name is fetched fresh each time.
                                Glide.
                                        with(context).
                                        load(getString(R.string.server) + "/assets/images/goods/" + model.getPics().get(i).getPic()).
                                        diskCacheStrategy(DiskCacheStrategy.NONE).
                                        skipMemoryCache(true).
                                        into(imgMainpuc);

                                /* pic maim exist */
                                picMain = true;
                                // If several pictures are marked main, each one overwrites this
                                // id, so the last one wins.
                                idP1 = String.valueOf(model.getPics().get(i).getId());
                                /* end main */

                                /* decode base64 */
                                client = new AsyncHttpClient();
                                // Replaces the shared client field with a new one. The same file
                                // is downloaded a second time, apart from Glide, so it can be
                                // turned into Base64.
                                client.get(getString(R.string.server) + "/assets/images/goods/" + model.getPics().get(i).getPic(), new FileAsyncHttpResponseHandler(context) {
                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, File responseImg) {
                                        try {
                                            //converting image to base64 string
                                            Bitmap bm = BitmapFactory.decodeFile(responseImg.getPath());
                                            // The file is decoded and recompressed as JPEG at
                                            // quality 100, so the stored string is a re-encoding
                                            // rather than the server's original bytes. A failed
                                            // decode throws inside the try and leaves bytePic1
                                            // unchanged. Base64.DEFAULT also inserts line breaks
                                            // into the text.
                                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                            bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                                            byte[] byteArrayImage = baos.toByteArray();
                                            bytePic1 = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
                                        } catch (Exception e) {
                                            e.getMessage();
                                        }
                                    }

                                    @Override
                                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {

                                    }
                                });
                                /* end */

                            } else {
                                // counter counts only non-main pictures, so a main picture in
                                // between does not shift the second and third slots.
                                counter++;
                                if (counter == 1) {
                                    Glide.
                                            with(context).
                                            load(getString(R.string.server) + "/assets/images/goods/" + model.getPics().get(i).getPic()).
                                            diskCacheStrategy(DiskCacheStrategy.NONE).
                                            skipMemoryCache(true).
                                            into(imgPic2);
                                    /* pic 2 exist */

                                    idp2 = String.valueOf(model.getPics().get(i).getId());
                                    /* end 2 */
                                    /* decode base64 */
                                    client = new AsyncHttpClient();
                                    // The same download and Base64 step as for the main slot,
                                    // stored in bytePic2 and paired with idp2.
                                    client.get(getString(R.string.server) + "/assets/images/goods/" + model.getPics().get(i).getPic(), new FileAsyncHttpResponseHandler(context) {
                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers, File responseImg) {
                                            try {
                                                //converting image to base64 string
                                                Bitmap bm = BitmapFactory.decodeFile(responseImg.getPath());
                                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                                bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                                                byte[] byteArrayImage = baos.toByteArray();
                                                bytePic2 = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
                                            } catch (Exception e) {
                                                e.getMessage();
                                            }
                                        }

                                        @Override
                                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {

                                        }
                                    });
                                    /* end */
                                }
                                // This is a separate if rather than an else-if, but since counter
                                // was just incremented, only one of the two branches can match for
                                // each picture.
                                if (counter == 2) {
                                    Glide.
                                            with(context).
                                            load(getString(R.string.server) + "/assets/images/goods/" + model.getPics().get(i).getPic()).
                                            diskCacheStrategy(DiskCacheStrategy.NONE).
                                            skipMemoryCache(true).
                                            into(imgPic3);

                                    /* pic 3 exist */
                                    idp3 = String.valueOf(model.getPics().get(i).getId());
                                    /* end 3 */
                                    /* decode base64 */
                                    client = new AsyncHttpClient();
                                    // The same download and Base64 step, stored in bytePic3. A
                                    // failure in any of these downloads is ignored and leaves its
                                    // string empty.
                                    client.get(getString(R.string.server) + "/assets/images/goods/" + model.getPics().get(i).getPic(), new FileAsyncHttpResponseHandler(context) {
                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers, File responseImg) {
                                            try {
                                                //converting image to base64 string
                                                Bitmap bm = BitmapFactory.decodeFile(responseImg.getPath());
                                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                                bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                                                byte[] byteArrayImage = baos.toByteArray();
                                                bytePic3 = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
                                            } catch (Exception e) {
                                                e.getMessage();
                                            }
                                        }

                                        @Override
                                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {

                                        }
                                    });
                                    /* end */
                                }
                            }
                        }
                    }


                } catch (Exception e) {
                }
            }
        });
    }
    /* end get img*/
}
