/*
 * Shows a traveller's villa reservations in a RecyclerView, one row per entry in productModels,
 * paired by index with the villa at the same index in villaDataModels. Binding a row turns the
 * reservation's passengerOk, accept, paid and arrived flags into a coloured status label and a
 * date range. Tapping the row opens a details dialog whose masking of address and phone, button
 * labels and enabled buttons follow the same flags. From that dialog the traveller can open the
 * villa in a map app, start payment or dial the owner, or go through a rules dialog and a yes/no
 * confirmation to cancel. Cancelling posts to the server in denyRequest and, on success, asks the
 * hosting MyTravellActivity to reload and drop the reservation, so the adapter must be built with
 * that activity as its context.
 */
package com.galvodex.instacity.Adapters;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.galvodex.instacity.BaseActivity;
import com.galvodex.instacity.FontUtils;
import com.galvodex.instacity.R;
import com.galvodex.instacity.Tools;
import com.galvodex.instacity.Tourism.New.MyTravellActivity;
import com.galvodex.instacity.models.TourismModels.DataModels.MVillaDataModel;
import com.galvodex.instacity.models.TourismModels.DataModels.MyTravellDataModel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.List;

public class MyTravellAdapter extends RecyclerView.Adapter<MyTravellAdapter.NewsViewHolder> {
    /**
     * Reservations shown by the list; its size alone sets getItemCount, so every index bound here
     * must also exist in villaDataModels.
     */
    private List<MyTravellDataModel> productModels;
    /**
     * Villa for each reservation at the same index, read for name, address, mobile and
     * coordinates; its size is never checked against productModels here.
     */
    private List<MVillaDataModel> villaDataModels;
    private Context context;
    /**
     * Highest position already animated; starting at -1 lets row 0 slide in on its first bind.
     */
    private int lastPosition = -1;
    /**
     * Same object as context, cast once in the constructor; it starts the dial, map and payment
     * flows and hosts the progress and confirmation dialogs.
     */
    Activity activity;
    Tools tools;
    /**
     * Font applied through FontUtils to the progress message and to the cancel confirmation's
     * message and buttons.
     */
    Typeface typeface;
    /**
     * Numeric status of the most recently bound row: 0 cancelled by the traveller, 1 passenger
     * confirmed or rejected, 2 accepted, 3 paid, 4 arrived, 5 waiting for the owner. It is one
     * adapter-wide field, so each bind overwrites it.
     */
    int state = 0;

    public MyTravellAdapter(List<MyTravellDataModel> productModels, List<MVillaDataModel> villaDataModels, Context context, Typeface typeface) {
        this.productModels = productModels;
        this.villaDataModels = villaDataModels;
        this.context = context;
        this.typeface = typeface;
        // The cast throws ClassCastException unless the context is an Activity; denyRequest later
        // casts the same context to BaseActivity and MyTravellActivity too.
        activity = (Activity) context;
        tools = new Tools(context);
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row the parent's layout
        // params while leaving attachment to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.my_request_items, parent, false);
        return new NewsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, int position) {
        String start = "";
        String end = "";
        try {
            // getDays() holds a JSON object with start and end keys; String.valueOf on each
            // JsonElement yields its JSON text with quotes, or the text null when a key is absent.
            // If parsing throws, both stay empty and the row shows blank dates.
            JsonObject jsonObject = new JsonParser().parse(productModels.get(position).getDays()).getAsJsonObject();
            start = String.valueOf(jsonObject.get("start"));
            end = String.valueOf(jsonObject.get("end"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Removing quotes and turning dashes into slashes maps the JSON text "1-2-3" (quotes
        // included) to 1/2/3; these final copies are also captured by the details dialog below.
        final String finalToDate = end.replace("\"", "").replace("-", "/");
        final String finalFromDate = start.replace("\"", "").replace("-", "/");

        holder.txtfromDate.setText(finalFromDate);
        holder.txtToDate.setText(finalToDate);
        // The persons count is shown with a fixed suffix after it.
        holder.txtCount.setText(productModels.get(position).getPersons() + " نفر ");
        holder.txtRName.setText(villaDataModels.get(position).getName());
        // Status is a nested decision: passengerOk other than 1 gives the cancelled label;
        // otherwise accept picks rejected (0), waiting for the owner (2) or accepted (1), and an
        // accepted row steps on to paid and then arrived.
        if (productModels.get(position).getPassengerOk() == 1) {

            state = 1;
            if (productModels.get(position).getAccept() == 1) {
                state = 2;
                holder.txtPub.setText("تایید شده در انتظار پرداخت شما");
                // Each branch sets its text color, so a recycled view keeps none from an earlier
                // row.
                holder.txtPub.setTextColor(Color.WHITE);
                holder.txtPub.setBackgroundResource(R.drawable.status_bottomround_blue);
                // Paid and arrived only change the label and background; the white text colour set
                // for the accepted case carries through.
                if (productModels.get(position).getPaid() == 1) {
                    state = 3;
                    holder.txtPub.setBackgroundResource(R.drawable.status_bottomround_green);
                    holder.txtPub.setText("رزرو شده");
                    // Arrival is checked only inside the paid branch, so an unpaid reservation
                    // never shows the arrived label.
                    if (productModels.get(position).getArrived() == 1) {
                        state = 4;
                        holder.txtPub.setText("مستقر شده");
                        holder.txtPub.setBackgroundResource(R.drawable.status_bottomround_green);
                    } else {
                        state = 3;
                    }
                } else {
                    state = 2;
                }
            } else if (productModels.get(position).getAccept() == 0) {
                state = 1;
                holder.txtPub.setText("رد شده توسط مالک");
                holder.txtPub.setTextColor(Color.WHITE);
                holder.txtPub.setBackgroundResource(R.drawable.status_bottomround_red);
            } else if (productModels.get(position).getAccept() == 2) {
                holder.txtPub.setText("در انتظار تایید صاحب خانه");
                holder.txtPub.setTextColor(Color.BLACK);
                holder.txtPub.setBackgroundResource(R.drawable.bottom_button_back);
                // Waiting for the owner is recorded as 5, outside the numeric order of the other
                // states.
                state = 5;
            }
        } else {
            // The cancelled branch is the only one that also forces the label visible.
            state = 0;
            holder.txtPub.setText("کنسل شده توسط شما");
            holder.txtPub.setTextColor(Color.WHITE);
            holder.txtPub.setVisibility(View.VISIBLE);
            holder.txtPub.setBackgroundResource(R.drawable.status_bottomround_red);
        }
        // Each bind attaches a fresh listener, replacing the one a recycled view held; it reads
        // both lists at the position captured at bind time.
        holder.ln.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog mdialog = new Dialog(context);
                mdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mdialog.setContentView(R.layout.my_travel_details_dialog);
                // The window is widened to full screen width before the dialog is shown.
                mdialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                mdialog.setCancelable(true);
                mdialog.show();
                TextView txtExit = (TextView) mdialog.findViewById(R.id.txtExit);
                TextView txtName = (TextView) mdialog.findViewById(R.id.txtName);
                TextView txtMobile = (TextView) mdialog.findViewById(R.id.txtMobile);
                TextView txtToDate = (TextView) mdialog.findViewById(R.id.txtToDate);
                TextView txtfromDate = (TextView) mdialog.findViewById(R.id.txtfromDate);
                TextView txtStatus = (TextView) mdialog.findViewById(R.id.txtStatus);
                TextView txtPerperson = (TextView) mdialog.findViewById(R.id.txtPerperson);
                Button btnDeny = (Button) mdialog.findViewById(R.id.btnDeny);
                Button btnAccept = (Button) mdialog.findViewById(R.id.btnAccept);
                Button btnComment = (Button) mdialog.findViewById(R.id.btnComment);
                TextView txtAddress = (TextView) mdialog.findViewById(R.id.txtAddress);
                Button btnShowMap = (Button) mdialog.findViewById(R.id.btnShowMap);
                txtPerperson.setText("تعداد: " + productModels.get(position).getPersons() + " نفر");
                txtName.setText(villaDataModels.get(position).getName());
                // The dialog repeats the row's decision tree. The first block sets defaults
                // (address and mobile masked, payment and map off, cancel on) that the accept
                // branches overwrite; any accept value other than 0, 1 or 2 keeps those defaults.
                if (productModels.get(position).getPassengerOk() == 1) {
                    txtAddress.setText("آدرس: *************");
                    txtMobile.setText("09*********");
                    txtStatus.setText("پرداخت نشده");
                    btnAccept.setBackgroundResource(R.drawable.back_btn_grey);
                    btnAccept.setEnabled(false);
                    btnShowMap.setEnabled(false);
                    btnShowMap.setVisibility(View.VISIBLE);
                    btnShowMap.setBackgroundResource(R.drawable.back_btn_grey);
                    btnDeny.setEnabled(true);
                    btnAccept.setText("پرداخت");
                    btnAccept.setVisibility(View.VISIBLE);
                    btnDeny.setVisibility(View.VISIBLE);
                    // Accepted: the payment button turns green and becomes pressable, while
                    // contact details stay masked.
                    if (productModels.get(position).getAccept() == 1) {
                        txtAddress.setText("آدرس: *************");
                        txtMobile.setText("09*********");
                        btnAccept.setBackgroundResource(R.drawable.back_btn_green);
                        btnAccept.setText("پرداخت");
                        txtMobile.setText("09*********");
                        txtStatus.setText("پرداخت نشده");
                        btnAccept.setEnabled(true);
                        btnDeny.setEnabled(true);
                        btnAccept.setVisibility(View.VISIBLE);
                        btnDeny.setVisibility(View.VISIBLE);
                        btnShowMap.setEnabled(false);
                        btnShowMap.setVisibility(View.VISIBLE);
                        btnShowMap.setBackgroundResource(R.drawable.back_btn_grey);
                        // Once paid, the real address and mobile appear, the status shows the
                        // price, the main button switches to calling the owner and the map button
                        // turns on.
                        if (productModels.get(position).getPaid() == 1) {
                            txtAddress.setText(villaDataModels.get(position).getAddress());
                            btnAccept.setText("تماس با مالک");
                            txtStatus.setText(" پرداخت شده " + productModels.get(position).getPrice() + " تومان ");
                            txtMobile.setText(villaDataModels.get(position).getMobile());
                            btnAccept.setEnabled(true);
                            btnDeny.setEnabled(true);
                            btnAccept.setVisibility(View.VISIBLE);
                            btnAccept.setBackgroundResource(R.drawable.back_btn);
                            btnDeny.setVisibility(View.VISIBLE);
                            btnShowMap.setEnabled(true);
                            btnShowMap.setVisibility(View.VISIBLE);
                            btnShowMap.setBackgroundResource(R.drawable.back_btn);
                            // After arrival the only change from the paid state is that cancelling
                            // is turned off.
                            if (productModels.get(position).getArrived() == 1) {
                                txtAddress.setText(villaDataModels.get(position).getAddress());
                                btnAccept.setText("تماس با مالک");
                                txtStatus.setText(" پرداخت شده " + productModels.get(position).getPrice() + " تومان ");
                                txtMobile.setText(villaDataModels.get(position).getMobile());
                                btnAccept.setEnabled(true);
                                btnDeny.setEnabled(false);
                                btnAccept.setVisibility(View.VISIBLE);
                                btnAccept.setBackgroundResource(R.drawable.back_btn);
                                btnDeny.setBackgroundResource(R.drawable.back_btn_grey);
                                btnDeny.setVisibility(View.VISIBLE);
                                btnShowMap.setEnabled(true);
                                btnShowMap.setVisibility(View.VISIBLE);
                                btnShowMap.setBackgroundResource(R.drawable.back_btn);
                            } else {
                                txtAddress.setText(villaDataModels.get(position).getAddress());
                                btnAccept.setText("تماس با مالک");
                                txtStatus.setText(" پرداخت شده " + productModels.get(position).getPrice() + " تومان ");
                                txtMobile.setText(villaDataModels.get(position).getMobile());
                                btnAccept.setEnabled(true);
                                btnDeny.setEnabled(true);
                                btnAccept.setVisibility(View.VISIBLE);
                                btnAccept.setBackgroundResource(R.drawable.back_btn);
                                btnDeny.setVisibility(View.VISIBLE);
                                btnShowMap.setEnabled(true);
                                btnShowMap.setVisibility(View.VISIBLE);
                                btnShowMap.setBackgroundResource(R.drawable.back_btn);
                            }
                        } else {
                            txtAddress.setText("آدرس: *************");
                            btnAccept.setText("پرداخت");
                            txtStatus.setText("پرداخت نشده");
                            txtMobile.setText("09*********");
                            btnAccept.setEnabled(true);
                            btnAccept.setBackgroundResource(R.drawable.back_btn);
                            btnDeny.setEnabled(true);
                            btnAccept.setVisibility(View.VISIBLE);
                            btnDeny.setVisibility(View.VISIBLE);
                            btnShowMap.setEnabled(false);
                            btnShowMap.setVisibility(View.VISIBLE);
                            btnShowMap.setBackgroundResource(R.drawable.back_btn_grey);
                        }
                    } else if (productModels.get(position).getAccept() == 0) {
                        txtAddress.setText("آدرس: *************");
                        btnAccept.setText("پرداخت");
                        txtStatus.setText("پرداخت نشده");
                        txtMobile.setText("09*********");
                        btnAccept.setEnabled(false);
                        btnAccept.setBackgroundResource(R.drawable.back_btn_grey);
                        btnDeny.setBackgroundResource(R.drawable.back_btn_grey);
                        btnDeny.setEnabled(false);
                        btnAccept.setVisibility(View.VISIBLE);
                        btnDeny.setVisibility(View.VISIBLE);
                        btnShowMap.setEnabled(false);
                        btnShowMap.setVisibility(View.VISIBLE);
                        btnShowMap.setBackgroundResource(R.drawable.back_btn_grey);
                    } else if (productModels.get(position).getAccept() == 2) {
                        txtAddress.setText("آدرس: *************");
                        btnAccept.setText("پرداخت");
                        txtStatus.setText("پرداخت نشده");
                        txtMobile.setText("09*********");
                        btnAccept.setEnabled(false);
                        btnAccept.setBackgroundResource(R.drawable.back_btn_grey);
                        btnDeny.setEnabled(true);
                        btnAccept.setVisibility(View.VISIBLE);
                        btnDeny.setVisibility(View.VISIBLE);
                        btnShowMap.setEnabled(false);
                        btnShowMap.setVisibility(View.VISIBLE);
                        btnShowMap.setBackgroundResource(R.drawable.back_btn_grey);
                    }
                } else {
                    // passengerOk other than 1: every action is disabled and the status shows the
                    // rejected text.
                    txtAddress.setText("آدرس: *************");
                    btnAccept.setText("پرداخت");
                    txtStatus.setText("رد شده");
                    txtMobile.setText("09*********");
                    btnAccept.setEnabled(false);
                    btnDeny.setEnabled(false);
                    btnAccept.setBackgroundResource(R.drawable.back_btn_grey);
                    btnDeny.setBackgroundResource(R.drawable.back_btn_grey);
                    btnAccept.setVisibility(View.VISIBLE);
                    btnDeny.setVisibility(View.VISIBLE);
                    btnShowMap.setEnabled(false);
                    btnShowMap.setVisibility(View.VISIBLE);
                    btnShowMap.setBackgroundResource(R.drawable.back_btn_grey);
                }
                // Dates reuse the strings computed at bind time rather than parsing getDays()
                // again.
                txtToDate.setText(finalToDate);
                txtfromDate.setText(finalFromDate);
                btnShowMap.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Builds a geo URI with a labelled query, e.g. lat 35.7, lng 51.4 and
                            // name V give geo:35.7,51.4?q=35.7,51.4(V). If no app handles it,
                            // startActivity throws ActivityNotFoundException and the catch shows a
                            // toast instead.
                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("geo:" + villaDataModels.get(position).getLat() + "," + villaDataModels.get(position).getLng() + "?q=" + villaDataModels.get(position).getLat() + "," + villaDataModels.get(position).getLng() + "(" + villaDataModels.get(position).getName() + ")"));
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(context, "نقشه موجود نمی باشد.", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
                txtExit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mdialog.dismiss();
                    }
                });
                btnAccept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The action depends on paid alone: paid reservations open the dialer on
                        // the villa mobile through ACTION_DIAL, which does not place the call;
                        // otherwise the id, the fixed type villa_pay and the price go to
                        // Tools.payDialog. The button is enabled only when passengerOk and accept
                        // are both 1, so payment runs for accepted, unpaid reservations.
                        if (productModels.get(position).getPaid() == 1) {
                            activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", villaDataModels.get(position).getMobile(), null)));
                        } else {
                            tools.payDialog(String.valueOf(productModels.get(position).getId()), "villa_pay", String.valueOf(productModels.get(position).getPrice()));
                        }
                        // The details dialog closes after either action.
                        mdialog.dismiss();
                    }
                });
                // Cancelling takes two steps, a rules dialog and then a yes/no confirmation,
                // before any request is sent.
                btnDeny.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Dialog dialog = new Dialog(context);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.custom_dialog);
                        dialog.setCancelable(true);
                        // Attributes are copied from the window now but applied after show()
                        // below, which sizes the displayed dialog to full width.
                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        lp.copyFrom(dialog.getWindow().getAttributes());
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        TextView txtTitle = (TextView) dialog.findViewById(R.id.title);
                        TextView txtContent = (TextView) dialog.findViewById(R.id.content);
                        Button btnClose = (Button) dialog.findViewById(R.id.bt_close);
                        final Button btnDelete = (Button) dialog.findViewById(R.id.bt_Delete);
                        btnDelete.setText("کنسل کردن");
                        txtTitle.setText("قوانین کنسلی!");
                        // Fixed policy text shown before cancelling; it is display only and no fee
                        // is computed from it here.
                        txtContent.setText("طبق شرایط زیر در صورت انصراف از سفر میزان کنسلی (درصورتی که مبلغی پرداخت کرده اید) از کل هزینه ی تور دریافت خواهد شد: \n" +
                                "- از زمان ثبت نام تا 30 روز قبل از سفر 5 % \n" +
                                "- از 29 تا 15 روز قبل از سفر 10 % \n" +
                                "- از 14 تا 7 روز قبل از سفر 20 % \n" +
                                "- از 6 تا 4 روز قبل از سفر 40 % \n" +
                                "- از 3 1 روز قبل از سفر 50 %\n" +
                                "- از 24 تا 12 ساعت قبل از سفر 80 % \n" +
                                "- از 12 ساعت و عدم شرکت در سفر 100 %");
                        txtContent.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                        btnClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        btnDelete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The rules dialog closes before the confirmation opens, so only
                                // one dialog sits above the details dialog.
                                dialog.dismiss();
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder.setMessage(FontUtils.typeface(typeface, "آیا از کنسل کردن این درخواست اطمینان دارید؟"));
                                builder.setPositiveButton(FontUtils.typeface(typeface, "بله"), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The details dialog is passed so denyRequest closes it
                                        // only after the server accepts the cancellation.
                                        denyRequest(String.valueOf(productModels.get(position).getId()), mdialog);
                                    }
                                });
                                builder.setNegativeButton(FontUtils.typeface(typeface, "خیر"), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Here dialog is the DialogInterface parameter, which
                                        // shadows the rules dialog already dismissed above.
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();
                            }
                        });
                        dialog.show();
                        // Applying the attributes after show() gives the shown window the
                        // full-width size.
                        dialog.getWindow().setAttributes(lp);
                    }
                });
            }
        });
        // Runs on every bind, but setAnimation filters out rows that have already appeared.
        setAnimation(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        // Count comes from productModels only; villaDataModels must be at least as long or binding
        // throws IndexOutOfBoundsException.
        return productModels.size();
    }

    /**
     * Holds the row views found once per inflation, so each bind reuses them instead of searching
     * the view tree again.
     */
    public class NewsViewHolder extends RecyclerView.ViewHolder {
        TextView txtRName;
        LinearLayout ln;
        TextView txtToDate;
        TextView txtfromDate;
        TextView txtCount;
        RelativeLayout relStatus;
        TextView txtPub;

        /**
         * init view
         */
        public NewsViewHolder(View itemView) {
            super(itemView);
            // Each lookup must match an id in my_request_items; a missing id leaves the field null
            // and binding then fails.
            txtRName = (TextView) itemView.findViewById(R.id.txtRName);
            ln = (LinearLayout) itemView.findViewById(R.id.ln);
            txtToDate = (TextView) itemView.findViewById(R.id.txtToDate);
            txtfromDate = (TextView) itemView.findViewById(R.id.txtfromDate);
            txtCount = (TextView) itemView.findViewById(R.id.txtCount);
            relStatus = (RelativeLayout) itemView.findViewById(R.id.relStatus);
            txtPub = (TextView) itemView.findViewById(R.id.txtPub);
        }

    }

    /**
     * Posts a cancellation for reservation id and, on success, closes dialog and refreshes the
     * host activity. The request is asynchronous, so this returns at once and a progress dialog
     * covers the wait until one of the callbacks dismisses it.
     */
    public void denyRequest(final String id, final Dialog dialog) {
        final ProgressDialog progressdialog = new ProgressDialog(activity);
        progressdialog.setMessage(FontUtils.typeface(typeface, "لطفا صبر کنید ..."));
        progressdialog.show();
        // Because the progress dialog can be cancelled with back, hiding it does not stop the
        // request; its callback still runs.
        progressdialog.setCancelable(true);
        // Endpoint is the server2 string resource with reserve_cancel appended, so that resource
        // must end with a path separator.
        String url = context.getString(R.string.server2) + "reserve_cancel";
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // The api_token stored in shared preferences through Tools is sent alongside the
        // reservation id.
        params.put("api_token", tools.getSharePrf("api_token"));
        params.put("id", id);
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                // On a network error or non-2xx status the user sees a connection message and the
                // failure is logged through BaseActivity, so the context must also be one.
                progressdialog.dismiss();
                tools.alertShow("خطا در اتصال به اینترنت لطفا دوباره تلاش کنید");
                ((BaseActivity) context).logCrash(context.getClass().getSimpleName() + "Method: denyRequest()" + "-> onFailure Server statusCode: " + statusCode + " Throwable:" + throwable);


            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, final String responseString) {
                // Success is decided by the body containing the substring ok anywhere, not by
                // status code; any other 2xx body gets the same message as a connection failure.
                if (responseString.contains("ok")) {
                    tools.alertShow("درخواست رزرو رد شد");
                    // The details dialog closes first, then MyTravellActivity reloads reservations
                    // and drops this id; the casts fail unless the context is that activity.
                    dialog.dismiss();
                    ((MyTravellActivity) context).getMyReservation();
                    ((MyTravellActivity) context).canselReserve(id);
                } else {
                    tools.alertShow("خطا در اتصال به اینترنت لطفا دوباره تلاش کنید");
                }
                // The progress dialog is dismissed on both branches of a successful response.
                progressdialog.dismiss();
            }
        });
    }

    /**
     * Animates a row only when its position exceeds every position animated before. With rows 0 to
     * 4 already shown, lastPosition is 4, so scrolling to 5 slides it in while returning to 3 does
     * not.
     */
    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_up);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }


}
