/*
 * Builds one list row per shop owned by the user, showing its picture, name, owner, key, phone
 * numbers and address. The shop's pub code chooses the row's behaviour: "0" and "3" show a status
 * strip, "2" shows a rejection strip whose dialog leads to EditShopActivity, "3" opens a payment
 * dialog, and "1" opens MyshopDetailsActivity. The delete link asks for confirmation, then calls
 * delShop, which posts to the server and, on success, reloads the list through the hosting
 * MyShopsActivity. getView must run before delShop, because it sets the tools and endpoint that
 * delShop uses.
 */
package com.galvodex.instacity.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvodex.instacity.R;
import com.galvodex.instacity.Shop.MyShopsActivity;
import com.galvodex.instacity.Shop.New.EditShopActivity;
import com.galvodex.instacity.Shop.New.MyshopDetailsActivity;
import com.galvodex.instacity.Tools;
import com.galvodex.instacity.models.Shop;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

public class ShopAdapter extends ArrayAdapter {

    /**
     * Same list that is handed to the ArrayAdapter superclass, so a row position indexes both the
     * same way.
     */
    private ArrayList<Shop> shopArrayList;
    private int resource;
    private Activity activity;
    Context context;
    /**
     * Holds the preference value read in every getView call, with "050001" as the default when the
     * preference is missing.
     */
    String state = "";
    AsyncHttpClient client;
    /**
     * Endpoint for deletion, built in getView from the server2 string resource with "delshop"
     * appended.
     */
    String delShopPath = "";
    Tools tools;

    /**
     * The client passed in is stored, but delShop replaces it with a new one on every call.
     */
    public ShopAdapter(Activity activity, int resource, ArrayList shopArrayList, AsyncHttpClient client) {
        super(activity, resource, shopArrayList);
        this.activity = activity;
        this.resource = resource;
        this.shopArrayList = shopArrayList;
        this.context = activity;
        this.client = client;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // tools and delShopPath are only set here, so delShop depends on getView having run at least
        // once.
        tools = new Tools(context);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
        // Re-read on every row, so a preference change is picked up by the next rows drawn.
        state = pref.getString("state", "050001");
        delShopPath = getContext().getString(R.string.server2) + "delshop";

        LayoutInflater inflater = activity.getLayoutInflater();
        // A new row is inflated on every call and the recycled convertView is not reused, so the
        // listeners set below belong to this fresh view alone.
        convertView = inflater.inflate(resource, null);

        ImageView shopImage = (ImageView) convertView.findViewById(R.id.imgShop);
        TextView shopName = (TextView) convertView.findViewById(R.id.textShopName);
        TextView shopOwner = (TextView) convertView.findViewById(R.id.textShopOwner);
        TextView shopKey = (TextView) convertView.findViewById(R.id.textShopKey);
        TextView shopTell = (TextView) convertView.findViewById(R.id.textShopTell);
        TextView shopAddress = (TextView) convertView.findViewById(R.id.textShopAddress);
        TextView txtDelete = (TextView) convertView.findViewById(R.id.txtDelete);
        TextView txtEdit = (TextView) convertView.findViewById(R.id.txtEdit);
        TextView txtCount = (TextView) convertView.findViewById(R.id.txtCount);
        TextView txtPub = (TextView) convertView.findViewById(R.id.txtPub);
        LinearLayout ln = (LinearLayout) convertView.findViewById(R.id.ln);
        ImageButton imgRes = (ImageButton) convertView.findViewById(R.id.imgbRes);
        RelativeLayout rel = (RelativeLayout) convertView.findViewById(R.id.relStatus);
        LinearLayout lnc = (LinearLayout) convertView.findViewById(R.id.lnControlls);

        // The shop is captured as final so that the click listeners created below keep referring
        // to this row's shop.
        final Shop shop = shopArrayList.get(position);

        // pub is compared as a string and must not be null. Only "0" to "3" change the layout
        // here, and any other value leaves the layout's own visibility with no row click handler.
        if (shop.getPub().equals("0")) {
            lnc.setVisibility(View.GONE);
            rel.setVisibility(View.VISIBLE);
            txtPub.setText("پرداخت شده، در انتظار تایید");
        } else if (shop.getPub().equals("2")) {
            lnc.setVisibility(View.GONE);
            rel.setVisibility(View.VISIBLE);
            txtPub.setText("رد شده ( علت رد شدن )");
            txtPub.setTextColor(Color.WHITE);
            rel.setBackgroundResource(R.drawable.status_bottomround_red);
            imgRes.setVisibility(View.VISIBLE);

            // A rejected row opens a dialog that shows the reason held in shop.getStatus().
            ln.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // custom dialog
                    final Dialog dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.reject_shop_dialog);
                    dialog.setCancelable(true);


                    dialog.show();
                    TextView content = (TextView) dialog.findViewById(R.id.content);
                    TextView title = (TextView) dialog.findViewById(R.id.title);
                    title.setText("فروشگاه شما رد شده");

                    Button bt_ok = (Button) dialog.findViewById(R.id.btnOk);

                    content.setText(shop.getStatus());

                    bt_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, EditShopActivity.class);
                            // The id travels both as an intent extra and in the static
                            // Tools.shopId on the next line, so both hold it when EditShopActivity
                            // starts.
                            intent.putExtra("id", String.valueOf(shop.getId()));
                            Tools.shopId = String.valueOf(shop.getId());
                            context.startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                }
            });


        } else if (shop.getPub().equals("3")) {
            lnc.setVisibility(View.GONE);
            rel.setVisibility(View.VISIBLE);
            txtPub.setText("پرداخت نشده");
            rel.setBackgroundResource(R.drawable.bottom_button_back);
            ln.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Payment is requested for this shop's id with type "shop" and an empty third
                    // argument.
                    tools.payDialog(String.valueOf(shop.getId()), "shop", "");
                }
            });

        }
        // A separate if rather than another else-if; the codes are exclusive, so the result is the
        // same. For "0" no row click handler is set at all.
        if (shop.getPub().equals("1")) {
            ln.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Intent intent = new Intent(activity, MyshopDetailsActivity.class);
                    intent.putExtra("id", String.valueOf(shop.getId()));
                    intent.putExtra("state", String.valueOf(shop.getState()));
                    intent.putExtra("owner", String.valueOf(shop.getOwner()));
                    activity.startActivity(intent);
                }
            });
        }

        shopName.setText(shop.getName());
        shopOwner.setText("مالک: " + shop.getOwner());
        shopKey.setText(shop.getJkey());
        shopTell.setText(shop.getTel() + "\n" + shop.getMobile());

        // Loads a half-size thumbnail first and caches on disk, using the same drawable while
        // loading and when the load fails.
        Glide.with(activity)
                .load(shop.getPic())
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.unload_image)
                .error(R.drawable.unload_image)
                .into(shopImage);

        // Opens the same details screen with the same extras as a row click on a "1" shop. The
        // link sits in the control bar, which is hidden for codes "0", "2" and "3".
        txtEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MyshopDetailsActivity.class);
                intent.putExtra("id", String.valueOf(shop.getId()));
                intent.putExtra("state", String.valueOf(shop.getState()));
                intent.putExtra("owner", String.valueOf(shop.getOwner()));
                activity.startActivity(intent);
            }
        });

        txtDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // custom dialog
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.custom_dialog);
                dialog.setCancelable(true);
                // wrap the dialog window to its content
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                // The current window attributes are copied so that only the width and height
                // change from the defaults.
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                // set the custom dialog components - text and buttons
                TextView title = (TextView) dialog.findViewById(R.id.title);
                TextView content = (TextView) dialog.findViewById(R.id.content);
                Button bt_close = (Button) dialog.findViewById(R.id.bt_close);
                Button bt_Delete = (Button) dialog.findViewById(R.id.bt_Delete);
                title.setText("حذف فروشگاه!");
                content.setText("آیا از حذف این فروشگاه اطمینان دارید؟");

                bt_close.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                bt_Delete.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Looks up the shop at this position when clicked, so the id and mobile
                        // come from whatever the list holds at that moment.
                        delShop("" + shopArrayList.get(position).getId(), "" + shopArrayList.get(position).getMobile());
                    }
                });
                dialog.show();
                // The wrap-content size is applied only after show(), once the dialog window
                // exists with its attributes.
                dialog.getWindow().setAttributes(lp);

            }
        });

        shopAddress.setText(shop.getAddress());
        return convertView;

    }


    /**
     * Sends the shop id, the owner's mobile and the stored api_token as POST parameters to
     * delShopPath. tools and delShopPath must already have been set by getView.
     */
    public void delShop(String id, String mob) {
        client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("owner", mob);
        params.put("api_token", tools.getSharePrf("api_token"));

        client.post(delShopPath, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                ((MyShopsActivity) activity).getShops();
            }

            // On failure nothing happens, so the list stays as it is and the user sees no message.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });

    }

}
