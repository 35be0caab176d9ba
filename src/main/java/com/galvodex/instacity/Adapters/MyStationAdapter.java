/*
 * Lists the user's villas, one row each with name, capacity, price, phone and address. Tapping the
 * row body or its edit text opens MyStationDetailsActivity with the villa's id, state and owner.
 * The delete text opens a confirmation dialog; confirming posts the villa id to removevilla, and
 * on success the hosting MyStationsActivity reloads through getMyStations, which is how the list
 * refreshes. Each built row also posts to unseencount and shows the returned number in that row's
 * txtCount unless the reply is "0".
 */
package com.galvodex.instacity.Adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvodex.instacity.R;
import com.galvodex.instacity.Tools;
import com.galvodex.instacity.Tourism.New.MyStationDetailsActivity;
import com.galvodex.instacity.Tourism.New.MyStationsActivity;
import com.galvodex.instacity.models.TourismModels.Villa;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.List;

public class MyStationAdapter extends BaseAdapter {
    /**
     * Kept by reference; the click handlers index into it when they fire, not when the row was
     * built.
     */
    List<Villa> villas;
    Context context;
    /**
     * The same object as context, held already cast so the click handlers can call startActivity
     * on it.
     */
    Activity activity;
    Tools tools;
    AsyncHttpClient client;

    /**
     * context must be an Activity, since the constructor casts it. A successful delete also casts
     * it to MyStationsActivity. The client passed in is replaced by each request.
     */
    public MyStationAdapter(List<Villa> villas, Context context, AsyncHttpClient client) {
        this.villas = villas;
        this.context = context;
        activity = ((Activity) context);
        tools = new Tools(context);
        this.client = client;
    }

    @Override
    public int getCount() {
        return villas.size();
    }

    @Override
    public Object getItem(int position) {
        return villas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Loads the villa's unseen count into txtCount. It is called from getView, so every time a row
     * is built another request is sent.
     */
    private void loadUnseenCount(final TextView txtCount, String villaId) {
        String url=context.getString(R.string.server2)+"unseencount";
        RequestParams params = new RequestParams();
        params.put("api_token", tools.getSharePrf("api_token"));
        params.put("villa_id", villaId);
        // The tag "reserve" is sent along with the token and the villa id.
        params.put("tag","reserve");
        client = new AsyncHttpClient();
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The reply is compared as text. For example, "3" makes txtCount visible showing
                // 3, while "0" leaves txtCount with whatever visibility the layout gave it.
                if(!responseString.equals("0")) {
                    txtCount.setVisibility(View.VISIBLE);
                    txtCount.setText(responseString);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and the passed-in convertView is never reused.
        convertView = LayoutInflater.from(context).inflate(R.layout.my_stations_row, parent, false);

        TextView txtShopName = (TextView) convertView.findViewById(R.id.textShopName);
        TextView textShopOwner = (TextView) convertView.findViewById(R.id.textShopOwner);
        TextView textShopKey = (TextView) convertView.findViewById(R.id.textShopKey);
        TextView textShopTell = (TextView) convertView.findViewById(R.id.textShopTell);
        TextView textShopAddress = (TextView) convertView.findViewById(R.id.textShopAddress);
        TextView txtDelete = (TextView) convertView.findViewById(R.id.txtDelete);
        TextView txtEdit = (TextView) convertView.findViewById(R.id.txtEdit);
        final TextView txtCount = (TextView) convertView.findViewById(R.id.txtCount);
        LinearLayout ln = (LinearLayout) convertView.findViewById(R.id.ln);


        txtShopName.setText(villas.get(position).getName());
        // The capacity is followed by a fixed Persian suffix.
        textShopOwner.setText(villas.get(position).getCapacity()+" نفر ");
        textShopKey.setText(villas.get(position).getPrice());
        textShopTell.setText(villas.get(position).getTel());
        textShopAddress.setText(villas.get(position).getAdrs());

        // Tapping anywhere on this LinearLayout opens the details screen; the id is sent as a
        // String extra, so the receiver must read it as a string.
        ln.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MyStationDetailsActivity.class);
                intent.putExtra("id", String.valueOf(villas.get(position).getId()));
                intent.putExtra("state", villas.get(position).getState());
                intent.putExtra("owner", villas.get(position).getOwner());
                activity.startActivity(intent);
            }
        });

        // Builds the same Intent as the row click, so edit and row tap lead to the same screen
        // with the same extras.
        txtEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MyStationDetailsActivity.class);
                intent.putExtra("id", String.valueOf(villas.get(position).getId()));
                intent.putExtra("state", villas.get(position).getState());
                intent.putExtra("owner", villas.get(position).getOwner());
                activity.startActivity(intent);
            }
        });

        txtDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap of delete.
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.custom_dialog);
                dialog.setCancelable(true);
                // Starts from a copy of the dialog window's current attributes, so only width and
                // height differ from the defaults.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                TextView title = (TextView) dialog.findViewById(R.id.title);
                TextView content = (TextView) dialog.findViewById(R.id.content);
                Button btnDismiss = (Button) dialog.findViewById(R.id.bt_close);
                Button btnDelete = (Button) dialog.findViewById(R.id.bt_Delete);
                title.setText("حذف اقامتگاه!");
                content.setText("آیا از حذف این اقامتگاه اطمینان دارید؟");
                btnDismiss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // Dismisses first, then sends the delete; the row is not removed locally, and the
                // list only changes once MyStationsActivity reloads.
                btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        deleteStation(position);
                    }
                });
                dialog.show();
                // lp is a separate copy, so the WRAP_CONTENT sizes take effect only when it is
                // applied here.
                dialog.getWindow().setAttributes(lp);
            }
        });

        // Issued after the listeners are set; the reply arrives later and updates txtCount
        // asynchronously.
        loadUnseenCount(txtCount, String.valueOf(villas.get(position).getId()));

        return convertView;
    }

    /**
     * Called only from the dialog's delete button, with the position captured when the row was
     * built.
     */
    private void deleteStation(int position) {
        String url = context.getString(R.string.server2) + "removevilla";
        client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_token", tools.getSharePrf("api_token"));
        // The id is passed as getId returns it, without the String conversion used for the Intent
        // extras.
        params.put("id", villas.get(position).getId());
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                ((MyStationsActivity) context).getMyStations();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }
}
