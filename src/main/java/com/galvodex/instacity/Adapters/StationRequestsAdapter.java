/*
 * Shows a list of station reservation requests in a RecyclerView and lets the station act on each
 * one. onBindViewHolder reads each StationRequestDataModel and fills the row's dates, person count
 * and name. It then picks a colored status label from the passengerOk, accept, paid and arrived
 * flags. Tapping a row opens a details dialog whose two buttons are set up from the same flags and
 * lead to acceptRequest, passengerArived or denyRequest. Each of these posts the request id with
 * the stored api_token and, when the reply contains "ok", asks RequestsFragment to reload the
 * requests.
 */
package com.galvodex.instacity.Adapters;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.galvodex.instacity.Tourism.New.RequestsFragment;
import com.galvodex.instacity.models.TourismModels.DataModels.StationRequestDataModel;
import com.galvodex.instacity.utils.Roozh;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StationRequestsAdapter extends RecyclerView.Adapter<StationRequestsAdapter.NewsViewHolder> {

    /**
     * Highest position that has played the slide-in animation so far. It starts at -1 so that
     * position 0 animates on its first bind.
     */
    private int lastPosition = -1;
    Tools tools;

    Typeface typeface;
    private Context context;
    Activity activity;
    /**
     * Replaced by a new AsyncHttpClient in each of the three request methods, so the client passed
     * to the constructor is only kept until the first network call.
     */
    AsyncHttpClient client;
    /**
     * One field shared by all rows, so it holds the code of the most recently bound row. The codes
     * are 1 for passenger still in and rejected by the station, 2 for accepted and unpaid, 3 for
     * paid, 4 for arrived and 5 for waiting for approval.
     */
    private int state = 0;
    /**
     * Held by reference; getItemCount and every click handler read this list, so positions refer
     * to its current contents.
     */
    private List<StationRequestDataModel> productModels;


    public StationRequestsAdapter(List<StationRequestDataModel> productModels, Context context, Typeface typeface, AsyncHttpClient client) {
        super();
        this.productModels = productModels;
        this.context = context;
        this.typeface = typeface;
        // The constructor requires an Activity as the context; any other Context throws
        // ClassCastException here.
        this.activity = (Activity) context;
        tools = new Tools(context);
        this.client = client;
    }

    @Override
    public StationRequestsAdapter.NewsViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params resolve.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_request_items, parent, false);
        return new StationRequestsAdapter.NewsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final NewsViewHolder holder, final int position) {

        String from = "";
        String to = "";
        try {
            JsonParser parser = new JsonParser();
            // getDays() must hold a JSON object with "start" and "end". If parsing fails, both
            // dates stay "".
            JsonObject daysJson = (JsonObject) parser.parse(productModels.get(position).getDays());
            // If "start" is present but "end" is missing, from keeps its value and to stays empty,
            // because the NullPointerException thrown on the second get is caught below.
            from = daysJson.get("start").getAsString();
            to = daysJson.get("end").getAsString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Final copies let the row's click listener and the dialog's button listener capture these
        // dates.
        final String finFromDate = String.valueOf(from);
        final String finToDate = String.valueOf(to);
        holder.txtfromDate.setText(finFromDate);
        holder.txtToDate.setText(finToDate);
        holder.txtCount.setText(productModels.get(position).getPersons() + " نفر ");//جهت نفر
        holder.txtRName.setText(productModels.get(position).getName());
        // The flags are checked from the outside in: passengerOk, then accept, then paid, then
        // arrived. For example, passengerOk=1, accept=1, paid=1 and arrived=0 ends with the green
        // reserved label and state 3.
        if (productModels.get(position).getPassengerOk() == 1) {
            //0: rejected
            //1: accepted
            state = 1;
            if (productModels.get(position).getAccept() == 1) {
                state = 2;
                // This waiting-for-payment text is overwritten below if the request has already
                // been paid.
                holder.txtPub.setText("در انتظار پرداخت مسافر");
                // White replaces the black that the waiting branch may have left on a recycled row.
                holder.txtPub.setTextColor(Color.WHITE);
                holder.txtPub.setBackgroundResource(R.drawable.status_bottomround_blue);

                if (productModels.get(position).getPaid() == 1) {
                    //2: not payed
                    //3: payed
                    //4: arrived
                    state = 3;
                    holder.txtPub.setBackgroundResource(R.drawable.status_bottomround_green);
                    holder.txtPub.setText("رزرو شده");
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
                holder.txtPub.setText("رد شده توسط شما");
                holder.txtPub.setBackgroundResource(R.drawable.status_bottomround_red);
            } else if (productModels.get(position).getAccept() == 2) {
                holder.txtPub.setText("در انتظار تایید شما");
                holder.txtPub.setTextColor(Color.BLACK);
                holder.txtPub.setBackgroundResource(R.drawable.bottom_button_back);
                state = 5;
            }
        } else {
            //passenger canceled !
            holder.txtPub.setText("کنسل شده توسط مسافر");
            holder.txtPub.setVisibility(View.VISIBLE);
            holder.txtPub.setBackgroundResource(R.drawable.status_bottomround_red);
        }
        // A new listener is set on every bind and replaces the previous one. It therefore captures
        // the position and dates of the current binding.
        holder.ln.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a fresh dialog; the title bar is removed before setContentView,
                // and the width is stretched to the screen.
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.station_request_details_dialog);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.setCancelable(true);
                dialog.show();

                TextView txtExit = (TextView) dialog.findViewById(R.id.txtExit);
                TextView txtName = (TextView) dialog.findViewById(R.id.txtName);
                TextView txtMobile = (TextView) dialog.findViewById(R.id.txtMobile);
                TextView txtToDate = (TextView) dialog.findViewById(R.id.txtToDate);
                TextView txtfromDate = (TextView) dialog.findViewById(R.id.txtfromDate);
                TextView txtStatus = (TextView) dialog.findViewById(R.id.txtStatus);
                TextView txtPerperson = (TextView) dialog.findViewById(R.id.txtPerperson);
                final Button btnDeny = (Button) dialog.findViewById(R.id.btnDeny);
                final Button btnAccept = (Button) dialog.findViewById(R.id.btnAccept);

                // The dialog repeats the row's name, dates and person count, then sets up the
                // buttons by the same flag chain as the row label.
                txtPerperson.setText("تعداد: " + productModels.get(position).getPersons() + " " + "نفر");
                txtName.setText(productModels.get(position).getName());
                txtToDate.setText(finToDate);
                txtfromDate.setText(finFromDate);
                if (productModels.get(position).getPassengerOk() == 1) {
                    //0: rejected
                    //1: accepted
                    txtMobile.setText("09" + "*********");
                    txtStatus.setText("پرداخت نشده");
                    // The accept button starts disabled; the nested branches below enable it when
                    // the request state allows an action.
                    btnAccept.setBackgroundResource(R.drawable.back_btn_grey);
                    btnAccept.setEnabled(false);
                    btnDeny.setEnabled(true);
                    btnAccept.setText("پرداخت");
                    btnAccept.setVisibility(View.VISIBLE);
                    btnDeny.setVisibility(View.VISIBLE);
                    if (productModels.get(position).getAccept() == 1) {
                        txtMobile.setText("09*********");
                        btnAccept.setBackgroundResource(R.drawable.back_btn_grey);
                        btnAccept.setText("پرداخت");
                        txtMobile.setText("09" + "*********");
                        txtStatus.setText("پرداخت نشده");
                        // In the unpaid case the button is enabled, but clicking it does nothing:
                        // the accept handler only acts on accept==2, or on paid==1 with
                        // arrived==0.
                        btnAccept.setEnabled(true);
                        btnDeny.setEnabled(true);
                        btnAccept.setVisibility(View.VISIBLE);
                        btnDeny.setVisibility(View.VISIBLE);
                        if (productModels.get(position).getPaid() == 1) {
                            btnAccept.setText("مسافر رسید");
                            // The raw price written here is overwritten in both inner branches.
                            // The arrived branch shows a settled label, and the not-arrived branch
                            // shows the price formatted through tools.priceFormat.
                            txtStatus.setText(" پرداخت شده " + productModels.get(position).getPrice() + " تومان ");
                            txtMobile.setText(productModels.get(position).getMobile());
                            btnAccept.setEnabled(true);
                            btnDeny.setEnabled(true);
                            btnAccept.setVisibility(View.VISIBLE);
                            btnAccept.setBackgroundResource(R.drawable.back_btn);
                            btnDeny.setVisibility(View.VISIBLE);
                            // Once the passenger has arrived, both buttons are greyed and
                            // disabled, so no further action is possible from the dialog.
                            if (productModels.get(position).getArrived() == 1) {
                                txtStatus.setText("تعیین تکلیف شده");
                                txtMobile.setText(productModels.get(position).getMobile());
                                btnAccept.setEnabled(false);
                                btnDeny.setEnabled(false);
                                btnAccept.setVisibility(View.VISIBLE);
                                btnAccept.setBackgroundResource(R.drawable.back_btn_grey);
                                btnDeny.setBackgroundResource(R.drawable.back_btn_grey);

                                btnDeny.setVisibility(View.VISIBLE);
                            } else {
                                btnAccept.setText("مسافر رسید");
                                txtStatus.setText(" پرداخت شده " + tools.priceFormat(String.valueOf(productModels.get(position).getPrice())) + " تومان ");
                                txtMobile.setText(productModels.get(position).getMobile());
                                btnAccept.setEnabled(true);
                                btnDeny.setEnabled(true);
                                btnAccept.setVisibility(View.VISIBLE);
                                // Paid but not yet arrived is the one state where the accept
                                // button reports the passenger's arrival. That click passes
                                // through the start-date check in the handler below.
                                btnAccept.setBackgroundResource(R.drawable.back_btn);
                                btnDeny.setVisibility(View.VISIBLE);
                            }
                        } else {
                            btnAccept.setText("پرداخت");
                            txtStatus.setText("پرداخت نشده");
                            txtMobile.setText("09" + "*********");
                            btnAccept.setEnabled(true);
                            btnDeny.setEnabled(true);
                            btnAccept.setVisibility(View.VISIBLE);
                            btnDeny.setVisibility(View.VISIBLE);
                        }
                    } else if (productModels.get(position).getAccept() == 0) {
                        btnAccept.setText("پرداخت");
                        txtStatus.setText("پرداخت نشده");
                        txtMobile.setText("09" + "*********");
                        btnAccept.setEnabled(false);
                        btnAccept.setBackgroundResource(R.drawable.back_btn_grey);
                        btnDeny.setBackgroundResource(R.drawable.back_btn_grey);
                        btnDeny.setEnabled(false);
                        btnAccept.setVisibility(View.VISIBLE);
                        btnDeny.setVisibility(View.VISIBLE);
                    } else if (productModels.get(position).getAccept() == 2) {
                        // A green approve button; its click goes to acceptRequest because
                        // accept==2.
                        btnAccept.setText("تایید");
                        txtStatus.setText("پرداخت نشده");
                        txtMobile.setText("09" + "*********");
                        btnAccept.setEnabled(true);
                        btnAccept.setBackgroundResource(R.drawable.back_btn_green);
                        btnDeny.setEnabled(true);
                        btnAccept.setVisibility(View.VISIBLE);
                        btnDeny.setVisibility(View.VISIBLE);
                    }
                } else {
                    // The passenger cancelled, so both buttons are greyed and disabled.
                    btnAccept.setText("پرداخت");
                    txtStatus.setText("رد شده");
                    txtMobile.setText("09" + "*********");
                    btnAccept.setEnabled(false);
                    btnDeny.setEnabled(false);
                    btnAccept.setBackgroundResource(R.drawable.back_btn_grey);
                    btnDeny.setBackgroundResource(R.drawable.back_btn_grey);
                    btnAccept.setVisibility(View.VISIBLE);
                    btnDeny.setVisibility(View.VISIBLE);
                }

                txtExit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // Model flags are read again at click time through the captured position, not from
                // the values used when the dialog was set up.
                btnAccept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (productModels.get(position).getAccept() == 2) {
                            // request is waiting for the station's approval
                            acceptRequest(String.valueOf(productModels.get(position).getId()), dialog);
                        } else if (productModels.get(position).getPaid() == 1 && productModels.get(position).getArrived() == 0) {
                            //checking for event date
                            Roozh roozh = new Roozh();
                            // finFromDate is the "year-month-day" text taken from the JSON.
                            // It is split on "-". Fewer than three parts,
                            // or a non-numeric part, throws here.
                            String[] dateParts = finFromDate.replace("\"", "").split("-");
                            Integer year = Integer.valueOf(dateParts[0]);
                            Integer month = Integer.valueOf(dateParts[1]);
                            Integer day = Integer.valueOf(dateParts[2]);
                            // Roozh converts the Jalali year, month and day in place; getYear,
                            // getMonth and getDay then return the Gregorian values. For example,
                            // an input of 1402-05-10 gives a Gregorian date in 2023.
                            roozh.persianToGregorian(year, month, day);
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                            // The parts are joined without zero padding, e.g. "2023-8-1".
                            // SimpleDateFormat still parses this with "MM" and "dd", since pattern
                            // letter counts are ignored for numbers separated by "-".
                            String eventDate = roozh.getYear() + "-" + roozh.getMonth() + "-" + roozh.getDay();
                            Date startDate = null;
                            try {
                                // If parsing fails, startDate stays null and the after() call
                                // below throws NullPointerException.
                                startDate = df.parse(eventDate);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            Date now = Calendar.getInstance().getTime();

                            // Formatting now and parsing it back drops the time of day, so both
                            // dates are midnight and the comparison is by calendar day only.
                            String today = new SimpleDateFormat("yyyy-MM-dd").format(now);

                            Date todayDate = null;
                            try {
                                todayDate = df.parse(today);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // Arrival can be reported on or after the start day. An event starting
                            // today gives false and proceeds; one starting tomorrow gives true and
                            // shows the alert.
                            boolean isAfter = startDate.after(todayDate);
                            if (isAfter) {
                                tools.alertShow("تا قبل از رسیدن زمان شروع رزرو نمیتوانید رسیدن مسافر را اعلام کنید.");
                            } else {
                                passengerArived(String.valueOf(productModels.get(position).getId()), dialog, finFromDate);
                            }
                        }
                    }
                });

                btnDeny.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling asks for confirmation first. Yes calls denyRequest with the
                        // details dialog so it can be closed on success; No closes only this
                        // confirmation.
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage(FontUtils.typeface(typeface, "آیا از کنسل کردن این درخواست اطمینان دارید؟"));
                        builder.setPositiveButton(FontUtils.typeface(typeface, "بله"), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int id) {

                                denyRequest(String.valueOf(productModels.get(position).getId()), dialog);
                            }
                        });
                        builder.setNegativeButton(FontUtils.typeface(typeface, "خیر"), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int id) {
                                dialogInterface.dismiss();
                            }
                        });
                        builder.show();
                    }
                });
            }
        });
        // Runs on every bind, but setAnimation only animates positions not reached before.
        setAnimation(holder.itemView, position);
    }

    /**
     * Reports that the passenger has arrived. Unlike the accept and deny calls, the progress
     * dialog can be cancelled by the user; that hides only the spinner, and the request still
     * completes.
     */
    private void passengerArived(String id, final Dialog mainDialog, String fromDate) {

        final ProgressDialog progressdialog = new ProgressDialog(activity);
        progressdialog.setMessage(FontUtils.typeface(typeface, "لطفا صبر کنید ..."));
        progressdialog.show();
        progressdialog.setCancelable(true);

        // The server base URL comes from a string resource; the endpoint path is appended
        // directly, so the resource must end with a slash.
        String url = context.getString(R.string.server2) + "V2/passenger_arrived";
        client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_token", tools.getSharePrf("api_token"));
        params.put("id", id);

        client.post(url, params, new TextHttpResponseHandler() {


            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // On failure the details dialog stays open so the user can retry. The failure is
                // also logged through BaseActivity, which requires the context to be a
                // BaseActivity.
                progressdialog.dismiss();
                tools.alertShow("خطا در ثبت وضعیت مسافر");
                ((BaseActivity) context).logCrash(context.getClass().getSimpleName() + "Method: passengerArived()-> onFailure Server statusCode: " + statusCode + " Throwable:" + throwable);
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                progressdialog.dismiss();
                // Both dialogs close on any successful HTTP reply, before the body is checked.
                mainDialog.dismiss();

                // Success is judged by a substring match, so any reply body containing "ok"
                // counts.
                if (responseString.contains("ok")) {
                    Toast.makeText(context, "ثبت وضعیت مسافر با موفقیت انجام شد", Toast.LENGTH_SHORT).show();
                    // The list is refreshed through RequestsFragment.newInstance() rather than
                    // through this adapter's own list.
                    RequestsFragment.newInstance().getMyRequests();
                } else {
                    tools.alertShow("خطا در ثبت رسیدن مسافر");
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // The row count is the current size of the list given to the constructor.
        return productModels.size();
    }

    /**
     * Approves a request that is waiting for the station. The progress dialog cannot be cancelled,
     * so the user waits until the server replies or the call fails.
     */
    public void acceptRequest(String id, final Dialog dialog) {

        final ProgressDialog progressdialog = new ProgressDialog(activity);
        progressdialog.setMessage(FontUtils.typeface(typeface, "لطفا صبر کنید ..."));
        progressdialog.show();
        progressdialog.setCancelable(false);

        String url = context.getString(R.string.server2) + "reserve_accept";
        client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_token", tools.getSharePrf("api_token"));
        params.put("id", id);

        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ((BaseActivity) context).logCrash(context.getClass().getSimpleName() + "Method: acceptRequest()-> onFailure Server statusCode: " + statusCode + " Throwable:" + throwable);
                progressdialog.dismiss();
                tools.alertShow("خطا در اتصال به اینترنت لطفا دوباره تلاش کنید");
            }

            @Override
            public void onSuccess(final int statusCode, Header[] headers, final String responseString) {
                // Only an "ok" reply shows the approval alert and triggers the refresh. Any other
                // successful reply closes both dialogs without a message.
                if (responseString.contains("ok")) {
                    tools.alertShow("درخواست رزرو تایید شد");
                    dialog.dismiss();
                    RequestsFragment.newInstance().getMyRequests();
                }
                progressdialog.dismiss();
                // The details dialog is dismissed whether or not the reply contained "ok"; if it
                // was already closed above, this second dismiss is harmless.
                dialog.dismiss();
            }
        });
    }

    /**
     * Cancels a request after the user has confirmed. Like acceptRequest, the progress dialog
     * cannot be cancelled.
     */
    public void denyRequest(String id, final Dialog dialog) {

        final ProgressDialog progressdialog = new ProgressDialog(activity);
        progressdialog.setMessage(FontUtils.typeface(typeface, "لطفا صبر کنید ..."));
        progressdialog.show();
        progressdialog.setCancelable(false);

        String url = context.getString(R.string.server2) + "reserve_deny";

        client = new AsyncHttpClient();

        RequestParams params = new RequestParams();
        params.put("api_token", tools.getSharePrf("api_token"));
        params.put("id", id);

        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ((BaseActivity) context).logCrash(context.getClass().getSimpleName() + "Method: denyRequest()-> onFailure Server statusCode: " + statusCode + " Throwable:" + throwable);
                progressdialog.dismiss();
                tools.alertShow("خطا در اتصال به اینترنت لطفا دوباره تلاش کنید");
            }

            @Override
            public void onSuccess(final int statusCode, Header[] headers, final String responseString) {

                // Unlike acceptRequest, a reply without "ok" keeps the details dialog open and
                // shows the connection-error alert, so the user can try again.
                if (responseString.contains("ok")) {
                    tools.alertShow("درخواست رزرو رد شد");
                    dialog.dismiss();
                    RequestsFragment.newInstance().getMyRequests();
                } else {
                    tools.alertShow("خطا در اتصال به اینترنت لطفا دوباره تلاش کنید");
                }
                // The spinner is removed after either outcome, so it never stays on screen once a
                // reply arrives.
                progressdialog.dismiss();
            }
        });
    }


    /**
     * Looks up each row's views once when the row is inflated, so binding only sets text, colors
     * and listeners. The ids come from my_request_items, and ln is the view that receives row
     * taps.
     */
    public class NewsViewHolder extends RecyclerView.ViewHolder {
        TextView txtRName;
        TextView txtToDate;
        TextView txtfromDate;
        TextView txtCount;
        LinearLayout ln;
        RelativeLayout relStatus;
        TextView txtPub;

        public NewsViewHolder(View itemView) {
            super(itemView);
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
     * Slides in only rows past the furthest position seen so far. For example, after binding
     * positions 0 to 5, lastPosition is 5; scrolling back and rebinding 3 does not animate, while
     * binding 6 animates and sets lastPosition to 6.
     */
    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context,
                    android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

}
