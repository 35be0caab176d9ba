/*
 * Shows a list of Datum records as RecyclerView rows and lets the user act on each one.
 * onBindViewHolder fills a row and styles its status label and show-car button from the record's
 * numeric code, then wires the clicks. The button opens ShowCarsActivity for the record's driver,
 * and tapping the row opens a details dialog whose buttons also depend on that code. From the
 * dialog, canselRequest and sendMessage post to the R.string.server2 base URL with the stored
 * api_token, showing the Tools loading dialog until the reply arrives. The list passed to the
 * constructor is shared with the caller and is shrunk in place when a cancel succeeds.
 */
package com.galvodex.instacity.Adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.galvodex.instacity.R;
import com.galvodex.instacity.Tools;
import com.galvodex.instacity.models.ZobaleModels.Datum;
import com.galvodex.instacity.models.ZobaleModels.ZobaleDetails;
import com.galvodex.instacity.zobaleh.New.ShowCarsActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.List;

public class MyZobalehAdapter extends RecyclerView.Adapter<MyZobalehAdapter.NewsViewHolder> {
    /**
     * Backing list, held by reference rather than copied, so a successful cancel also removes the
     * entry from the caller's list.
     */
    private List<Datum> productModels;
    private Context context;
    Tools tools;
    Activity activity;
    AsyncHttpClient client;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on the first bind.
     */
    private int lastPosition = -1;
    Typeface typeface;
    int state = 0;

    /**
     * The context must be an Activity, because it is cast for starting activities and showing
     * toasts; any other Context throws ClassCastException here. The client passed in is later
     * replaced by a new AsyncHttpClient on each post.
     */
    public MyZobalehAdapter(List<Datum> productModels, Context context, Typeface typeface, AsyncHttpClient client) {
        this.productModels = productModels;
        this.context = context;
        this.typeface = typeface;
        activity = (Activity) context;
        this.tools = new Tools(context);
        this.client = client;
    }


    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zobaleh_history, parent, false);
        return new NewsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, final int position) {
        holder.txtRName.setText("نوع زباله: " + productModels.get(position).getType());
        holder.txtCount.setText("پیمانکار: " + productModels.get(position).getContractor());
        holder.txtPub.setText(productModels.get(position).getStatus());
        holder.txtfromDate.setText(productModels.get(position).getDate());


        // Codes 0, 1, 3 and 4 differ only in the label's background and text colour and keep the
        // button disabled and grey; only code 6 enables the show-car button and turns it blue.
        try {
            int code = productModels.get(position).getCode();
            switch (code) {
                case 0:
                    holder.txtPub.setBackgroundResource(R.drawable.bottom_button_back);
                    holder.txtPub.setTextColor(Color.BLACK);
                    holder.btnShowCar.setEnabled(false);
                    holder.btnShowCar.setBackgroundResource(R.drawable.back_btn_grey);
                    break;
                case 1:
                    holder.txtPub.setBackgroundResource(R.drawable.status_bottomround_blue);
                    holder.txtPub.setTextColor(Color.WHITE);
                    holder.btnShowCar.setEnabled(false);
                    holder.btnShowCar.setBackgroundResource(R.drawable.back_btn_grey);
                    break;
                case 3:
                    holder.txtPub.setBackgroundResource(R.drawable.status_bottomround_green);
                    holder.txtPub.setTextColor(Color.WHITE);
                    holder.btnShowCar.setEnabled(false);
                    holder.btnShowCar.setBackgroundResource(R.drawable.back_btn_grey);
                    break;
                case 4:
                    holder.txtPub.setBackgroundResource(R.drawable.status_bottomround_red);
                    holder.txtPub.setTextColor(Color.WHITE);
                    holder.btnShowCar.setEnabled(false);
                    holder.btnShowCar.setBackgroundResource(R.drawable.back_btn_grey);
                    break;
                case 6:
                    holder.txtPub.setBackgroundResource(R.drawable.status_bottomround_green);
                    holder.txtPub.setTextColor(Color.WHITE);
                    holder.btnShowCar.setEnabled(true);
                    holder.btnShowCar.setBackgroundResource(R.drawable.back_btn_blue);
                    break;
            }
        } catch (Exception ex) {

        }


        holder.btnShowCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null driver means there is nothing to show, so an alert is shown instead of
                // opening the activity; otherwise the driver value goes to ShowCarsActivity as a
                // String extra named id.
                if (productModels.get(position).getDriver() != null) {
                    Intent intent = new Intent(activity, ShowCarsActivity.class);
                    intent.putExtra("id", String.valueOf(productModels.get(position).getDriver()));
                    activity.startActivity(intent);
                } else {
                    tools.alertShow("درحال حاظر امکان مشاهده ی خودرو زباله وجود ندارد");
                }

            }
        });

        holder.ln.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The details dialog is built fresh on every tap, and its views are looked up only
                // after setContentView, because findViewById on the dialog depends on that layout.
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.zobaleh_details_dialog);
                // The dialog spans the full width and is only as tall as its content.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.setCancelable(true);
                dialog.show();

                TextView txtExit = (TextView) dialog.findViewById(R.id.txtExit);
                TextView txtName = (TextView) dialog.findViewById(R.id.txtName);
                TextView txtType = (TextView) dialog.findViewById(R.id.txtType);
                TextView txtPerperson = (TextView) dialog.findViewById(R.id.txtPerperson);
                Button btnDeny = (Button) dialog.findViewById(R.id.btnDeny);
                Button btnCansel = (Button) dialog.findViewById(R.id.btnCansel);
                ListView listView = (ListView) dialog.findViewById(R.id.listview);


                txtName.setText("پیمانکار: " + productModels.get(position).getContractor());
                txtType.setText("نوع زباله: " + productModels.get(position).getType());
                txtPerperson.setText(productModels.get(position).getDate());

                txtExit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // The details field holds a JSON string that Gson parses into ZobaleDetails, whose
                // entries feed ListZobaleDetailsAdapter. A null field or a parse failure leaves
                // the list without an adapter.
                Gson gson = new Gson();
                try {
                            if (productModels.get(position).getDetails() != null) {
                                ZobaleDetails zobaleDetails = gson.fromJson(productModels.get(position).getDetails(), ZobaleDetails.class);
                                ListZobaleDetailsAdapter zobaleDetailsAdapter = new ListZobaleDetailsAdapter(context, zobaleDetails.getDetails());
                                listView.setAdapter(zobaleDetailsAdapter);
                                listView.setDivider(null);
                            }
                        }catch (Exception e){
                    e.getMessage();
                }

                // The same code picks the dialog's actions: 0 and 1 allow cancelling and hide the
                // list, 3 shows the list and the complaint button, and 4 hides all three. Other
                // codes, such as 6, keep the layout's own visibility.
                try {
                    int code = productModels.get(position).getCode();
                    switch (code) {

                        case 0:
                            btnDeny.setVisibility(View.GONE);
                            btnCansel.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                            break;
                        case 1:
                            btnDeny.setVisibility(View.GONE);
                            btnCansel.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                            break;
                        case 3:
                            btnDeny.setVisibility(View.VISIBLE);
                            btnCansel.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            break;
                        case 4:
                            btnDeny.setVisibility(View.GONE);
                            btnCansel.setVisibility(View.GONE);
                            listView.setVisibility(View.GONE);
                            break;
                    }
                } catch (Exception ex) {

                }
                btnCansel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The request id and this row's position go to canselRequest; the same
                        // dialog is passed so that a success can dismiss it again.
                        canselRequest(dialog, String.valueOf(productModels.get(position).getId()), position);
                    }
                });

                btnDeny.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A second dialog for the complaint text; inside this listener the name
                        // dialog refers to it, not to the details dialog.
                        final Dialog dialog = new Dialog(activity);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.comments_dialog);
                        dialog.setCancelable(true);
                        dialog.show();
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        final EditText tbComment = (EditText) dialog.findViewById(R.id.tbComment);
                        tbComment.setHint("درصورتیکه در حجم زباله تحویل شده  یا مبلغ پرداختی به شما یا موارد دیگر مغایرتی مشاهده کردید به ما اطلاع دهید.");
                        final RatingBar ratingBar = (RatingBar) dialog.findViewById(R.id.ratingBar);
                        final Button btnAddComment = (Button) dialog.findViewById(R.id.btnAddComment);
                        // This hint overwrites the one set just above, so only this second hint is
                        // ever shown. The comments layout is reused for a complaint, with the
                        // rating bar hidden.
                        tbComment.setHint("متن شکایت خود را اینجا بنویسید");
                        btnAddComment.setText("ارسال شکایت");
                        ratingBar.setVisibility(View.GONE);

                        btnAddComment.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Text shorter than 10 characters is rejected with an alert: 9
                                // characters are refused and 10 are sent.
                                if (tbComment.getText().toString().length() < 10)
                                    tools.alertShow("حداقل باید 10 حرف بنویسید");
                                else {
                                    sendMessage(tbComment.getText().toString(), dialog);
                                }

                            }
                        });


                    }
                });

            }
        });
        setAnimation(holder.itemView, position);

    }

    /**
     * Posts the complaint text with the stored state, api_token and mobile number, plus fixed
     * status and gov values. Only a reply containing "ok" closes the complaint dialog. Any other
     * successful reply just hides the loading dialog and leaves the form open.
     */
    private void sendMessage(String desc, Dialog dialog) {
        tools.loadingDialog();
        final RequestParams requestParams = new RequestParams();
        requestParams.put("status", 4);
        requestParams.put("gov", 3);
        requestParams.put("state", tools.getSharePrf("state"));
        requestParams.put("api_token", tools.getSharePrf("api_token"));
        requestParams.put("phone", tools.getSharePrf("mobile"));
        requestParams.put("text", desc);

        // A new client is created for each call, replacing the field, so the client given to the
        // constructor is not used for this post.
        client = new AsyncHttpClient();
        String url = activity.getString(R.string.server2) + "msg_send";
        client.post(url, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                tools.hideLoading();
                Toast.makeText(activity, "پیام ارسال نشد.دوباره تلاش کنید ", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                tools.hideLoading();
                // Case-sensitive match, unlike canselRequest, which lower-cases the reply first.
                if (s.contains("ok")) {
                    dialog.dismiss();
                    Toast.makeText(activity, "شکایت شما ثبت شد.", Toast.LENGTH_SHORT).show();
                }

            }
        });


    }

    /**
     * Asks the server to cancel the request recycleId. On success, the row at position is removed
     * locally as well.
     */
    private void canselRequest(Dialog dialog, String recycleId, int position) {
        // The loading dialog opened here is hidden in both callbacks, so it closes whether the
        // request succeeds or fails.
        tools.loadingDialog();
        final RequestParams requestParams = new RequestParams();
        requestParams.put("recycle_id", recycleId);
        requestParams.put("api_token", tools.getSharePrf("api_token"));
        client = new AsyncHttpClient();
        String url = activity.getString(R.string.server2) + "cancelrecycle";
        client.post(url, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                tools.hideLoading();
                Toast.makeText(activity, "خطا در اتصال به اینترنت ", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                tools.hideLoading();
                // The reply is lower-cased before the check, so "OK" and "ok" both count as
                // success.
                if (s.toLowerCase().contains("ok")) {
                    dialog.dismiss();
                    Toast.makeText(activity, "درخواست شما لغو شد.", Toast.LENGTH_SHORT).show();
                    // After removing the row, the rows from position onward are rebound, so their
                    // click listeners capture their new indices. Example: with five rows,
                    // cancelling index 2 shifts the old rows 3 and 4 to 2 and 3, and they are
                    // rebound.
                    productModels.remove(position);
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position, productModels.size());
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return productModels.size();
    }


    /**
     * Holds the row's views, looked up once per inflated zobaleh_history layout and reused when
     * RecyclerView recycles the row.
     */
    public class NewsViewHolder extends RecyclerView.ViewHolder {

        TextView txtRName, txtfromDate;
        Button btnShowCar;
        TextView txtCount;
        RelativeLayout relStatus;
        LinearLayout ln;
        TextView txtPub;

        public NewsViewHolder(View itemView) {
            super(itemView);

            txtRName = (TextView) itemView.findViewById(R.id.txtRName);
            ln = (LinearLayout) itemView.findViewById(R.id.ln);
            btnShowCar = (Button) itemView.findViewById(R.id.btnShowCar);
            txtfromDate = (TextView) itemView.findViewById(R.id.txtfromDate);
            txtCount = (TextView) itemView.findViewById(R.id.txtCount);
            relStatus = (RelativeLayout) itemView.findViewById(R.id.relStatus);
            txtPub = (TextView) itemView.findViewById(R.id.txtPub);


        }
    }

    /**
     * Slides a row in only the first time a position beyond every earlier one is bound. Example:
     * from -1, binding 0, 1 and 2 animates each and leaves lastPosition at 2; scrolling back to 1
     * shows it without animation.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }
}
