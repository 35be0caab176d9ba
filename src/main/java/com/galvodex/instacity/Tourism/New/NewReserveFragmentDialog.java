/*
 * Shows a bottom-sheet form for booking a stay and posts the booking to the server's reserve
 * endpoint. onCreateDialog builds the sheet, fills name, phone and national code from shared
 * preferences, reads the stay's id, nightly price and capacity from the host activity, and wires
 * every listener. Tapping an entry or exit field opens a calendar through Tools, and each date it
 * emits goes to selectDate2, which keeps the entry in fd/fm/fy and the exit in ld/lm/ly, with 0
 * meaning unset. afterDateChecker, checkBetweenDate and calDays turn those Persian dates into
 * Gregorian dates to compare them and count nights, and calDays then drives priceCal. The reserve
 * button checks the fields, the dates and the agreement box in turn before setReserve sends the
 * request. The host context is cast to LifecycleOwner, StationDetailsActivity and BaseActivity, so
 * the sheet has to be shown from an activity that is all three.
 */
package com.galvodex.instacity.Tourism.New;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.galvodex.instacity.Adapters.ReserveCalenderAdapter;
import com.galvodex.instacity.BaseActivity;
import com.galvodex.instacity.Home.PopupActivity;
import com.galvodex.instacity.R;
import com.galvodex.instacity.Tools;
import com.galvodex.instacity.models.AvDateModel;
import com.galvodex.instacity.models.CalDayModel;
import com.galvodex.instacity.models.TourismModels.DataModels.VillaReserveModel;
import com.galvodex.instacity.utils.CounterListner;
import com.galvodex.instacity.utils.CounterView;
import com.galvodex.instacity.utils.Roozh;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import ir.hamsaa.persiandatepicker.Listener;
import ir.hamsaa.persiandatepicker.PersianDatePickerDialog;
import ir.hamsaa.persiandatepicker.util.PersianCalendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import saman.zamani.persiandate.PersianDate;
import saman.zamani.persiandate.PersianDateFormat;

/**
 * Every listener set up in onCreateDialog reads and writes the fields below, so they carry the
 * form's state between taps, date choices and the final request.
 */
public class NewReserveFragmentDialog extends BottomSheetDialogFragment {
    private AppBarLayout app_bar_layout;
    private BottomSheetBehavior mBehavior;
    private EditText tbName, tbTel, tbDesc, tbCode;
    private TextView txtPrice, t1, t2, txtIn, txtOut, txtDays, txtTitle, txtHalfPrice, txtCashPrice, txtAgreement2;
    private Button btnReserve;
    private ProgressDialog loading;
    /**
     * Upper limit for the guest counter. It stays 1 until the host's details are parsed, so the
     * add button is disabled at the first increment if loading fails.
     */
    private int maxcapacity = 1;
    /**
     * Number of guests sent as "persons". It starts at 1 to match the counter's start value.
     */
    private int personCount = 1;
    private PersianDatePickerDialog picker;
    /**
     * Chosen entry (fd, fm, fy) and exit (ld, lm, ly) as Persian day, month and year. A day of 0
     * means not chosen, and the reserve button and exit fields test exactly that.
     */
    int fd = 0, fm = 0, fy = 0, ld = 0, lm = 0, ly = 0;
    CheckBox chkAgreement;
    /**
     * id is sent with every calendar and reserve request. price is the nightly rate as text,
     * parsed by priceCal. Both stay empty if the host's details cannot be read.
     */
    String id = "", perperson = "", price = "";
    /**
     * Latest calendar list published by tools.getCals(). checkBetweenDate scans it for booked
     * days, so each entry's full date must split on "-" into year, month and day.
     */
    List<CalDayModel> mCalDayModels = new ArrayList<>();
    Tools tools;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // BottomSheetDialogFragment builds a BottomSheetDialog, and the cast relies on that.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.reservation_layout, null);
        dialog.setContentView(view);
        // The behaviour is taken from the content view's parent, the sheet container. That parent
        // only exists after setContentView, so these two steps must stay in this order.
        mBehavior = BottomSheetBehavior.from((View) view.getParent());
        mBehavior.setPeekHeight(BottomSheetBehavior.PEEK_HEIGHT_AUTO);
        // Once the dialog is on screen the sheet is pushed to fully expanded. onStart also sets a
        // state, so whichever runs last decides how the sheet first appears.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                FrameLayout bottomSheet = (FrameLayout) ((BottomSheetDialog) dialog).findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        tools = new Tools(getContext());
        TextView tooTitle = (TextView) view.findViewById(R.id.tooTitle);
        txtAgreement2 = (TextView) view.findViewById(R.id.txtAgreement2);
        chkAgreement = (CheckBox) view.findViewById(R.id.chkAgreement);
        t1 = (TextView) view.findViewById(R.id.t1);
        t2 = (TextView) view.findViewById(R.id.t2);
        txtIn = (TextView) view.findViewById(R.id.txtIn);
        txtOut = (TextView) view.findViewById(R.id.txtOut);
        txtPrice = (TextView) view.findViewById(R.id.txtPrice);
        txtHalfPrice = (TextView) view.findViewById(R.id.txtHalfPrice);
        txtCashPrice = (TextView) view.findViewById(R.id.txtCashPrice);
        app_bar_layout = (AppBarLayout) view.findViewById(R.id.app_bar_layout);
        txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        txtDays = (TextView) view.findViewById(R.id.txtDays);
        tbName = (EditText) view.findViewById(R.id.tbName);
        tbTel = (EditText) view.findViewById(R.id.tbTel);
        tbCode = (EditText) view.findViewById(R.id.tbCode);
        tbDesc = (EditText) view.findViewById(R.id.tbDesc);
        btnReserve = (Button) view.findViewById(R.id.btnReserve);

        // Prefills the form from the "mobile", "nCode" and "uName" preferences. setReserve writes
        // nCode and uName back, so a later booking starts with the values last sent.
        tbTel.setText(tools.getSharePrf("mobile"));
        tbCode.setText(tools.getSharePrf("nCode"));
        tbName.setText(tools.getSharePrf("uName"));

        // The observer is tied to the host activity's lifecycle rather than the fragment's.
        // mCalDayModels therefore keeps updating for as long as that activity lives.
        tools.getCals().observe((LifecycleOwner) getContext(), new Observer<List<CalDayModel>>() {
            @Override
            public void onChanged(List<CalDayModel> calDayModels) {
                mCalDayModels = calDayModels;
            }
        });

        // Any failure here (wrong host type, null details, non-numeric capacity) is swallowed.
        // Fields set before the failing step keep their values: with a bad capacity, id and price
        // are set but perperson stays "".
        try {
            VillaReserveModel details = ((StationDetailsActivity) getContext()).getData();
            id = details.getId();
            price = details.getPrice();
            maxcapacity = Integer.parseInt(details.getMaxcapacity());
            perperson = details.getPerperson();


        } catch (Exception ex) {
            ex.getMessage();
        }
        // Validates the national code each time focus changes either way, so an invalid code is
        // flagged as soon as the user leaves the field.
        tbCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!tools.checkMelliCode(tbCode.getText().toString())) {
                    tbCode.setError("کد ملی وارد شده اشتباه است");
                }
            }
        });

        tooTitle.setText("ثبت رزرو اقامتگاه");

        ImageButton imgbBack = (ImageButton) view.findViewById(R.id.imgbBack);

        imgbBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // When the name field gains focus, the soft keyboard is closed from a posted task that
        // runs after the focus change is handled. Any exception, such as a missing activity, is
        // ignored.
        tbName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tbName.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(tbName.getWindowToken(), 0);
                            } catch (Exception e) {
                            }
                        }
                    }, 1);
                }

            }
        });

        // Clears any error left on the agreement box when the sheet is rebuilt.
        chkAgreement.setError(null);
        btnReserve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in a fixed order and stop at the first failure: name present, phone
                // at least 10 characters, valid national code, both dates chosen, agreement
                // ticked. Only a form that passes every check logs the analytics event and calls
                // setReserve.
                if (tbName.length() < 1 || tbTel.length() < 10) {
                    tools.alertShow("لطفا اطلاعات را دقیق وارد کنید");
                    return;
                } else if (!tools.checkMelliCode(tbCode.getText().toString())) {
                    tools.alertShow("کد ملی وارد شده اشتباه است");
                    tbCode.setError("کد ملی اشتباه است");
                    return;
                }
                // Relies on the zero markers, which selectDate2 restores whenever it refuses a
                // date.
                if (fd == 0 || ld == 0) {
                    tools.alertShow("تاریخ ورود و خروج تعیین نشده است");
                } else if (!chkAgreement.isChecked()) {
                    chkAgreement.setError("در صورتی که قوانین رو مطالعه کرده این این تیک را بزنید");
                } else {

                    // Logs the hold-to-pay event with an empty station name before the request is
                    // sent.
                    Bundle params = new Bundle();
                    params.putString("stationName", "");
                    FirebaseAnalytics.getInstance(getContext()).logEvent("Station_Reserved_holdToPay", params);

                    setReserve();
                }

            }
        });


        // Opens the calendar for this stay and observes tools.getDate(). Every date it emits is
        // handled as an entry date.
        t1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tools.calendarDialog(id);
                tools.getDate().observe((LifecycleOwner) getContext(), new Observer<String>() {
                    @Override
                    public void onChanged(String s) {
                        selectDate2("in", s);
                    }
                });
            }
        });
        // The exit calendar opens only after an entry day is set, because selectDate2 compares the
        // exit against fd/fm/fy.
        t2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fd != 0) {
                    tools.calendarDialog(id);
                    tools.getDate().observe((LifecycleOwner) getContext(), new Observer<String>() {
                        @Override
                        public void onChanged(String s) {
                            selectDate2("out", s);
                        }
                    });
                } else {
                    tools.alertShow("باید ابتدا تاریخ ورود را انتخاب کنید");
                }

            }
        });
        // Tapping the entry text does the same as tapping its label above.
        txtIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tools.calendarDialog(id);
                tools.getDate().observe((LifecycleOwner) getContext(), new Observer<String>() {
                    @Override
                    public void onChanged(String s) {
                        selectDate2("in", s);
                    }
                });
            }
        });
        // Tapping the exit text does the same as tapping its label, including the check for an
        // entry date.
        txtOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fd != 0) {
                    tools.calendarDialog(id);
                    tools.getDate().observe((LifecycleOwner) getContext(), new Observer<String>() {
                        @Override
                        public void onChanged(String s) {
                            selectDate2("out", s);
                        }
                    });
                } else {
                    tools.alertShow("باید ابتدا تاریخ ورود را انتخاب کنید");
                }

            }
        });
        // onIncClick receives the value after the increment. With maxcapacity 4, reaching 3 keeps
        // the add button enabled and reaching 4 disables it.
        final CounterView cv = (CounterView) view.findViewById(R.id.cv);
        cv.setStartCounterValue("1");
        cv.setCounterListener(new CounterListner() {
            @Override
            public void onIncClick(String number) {
                personCount = Integer.valueOf(number);
                if (Integer.valueOf(number) < maxcapacity) {
                    cv.enableAdd();
                } else {
                    perperson += "1";
                    cv.disableAdd();
                }

            }

            @Override
            public void onDecClick(String number) {
                // Any decrement puts the count back below the limit, so the add button is enabled
                // again.
                personCount = Integer.valueOf(number);
                cv.enableAdd();
            }
        });

        // Opens the booking terms in PopupActivity, passing a title, the body text from a string
        // resource and an empty score.
        txtAgreement2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), PopupActivity.class);
                intent.putExtra("title", "شرایط و قوانین رزرو اقامتگاه");
                intent.putExtra("body", getString(R.string.argreement_station));
                intent.putExtra("score", "");
                startActivity(intent);

            }
        });

        // The app bar starts at height 0. The callback below swaps its height with the title's as
        // the sheet expands or collapses, and closes the fragment when the sheet is hidden.
        hideView(app_bar_layout);
        mBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int i) {

                if (BottomSheetBehavior.STATE_EXPANDED == i) {
                    showView(app_bar_layout, getActionBarSize());
                    hideView(txtTitle);
                }
                if (BottomSheetBehavior.STATE_COLLAPSED == i) {
                    hideView(app_bar_layout);
                    showView(txtTitle, getActionBarSize());
                }
                if (BottomSheetBehavior.STATE_HIDDEN == i) {
                    dismiss();
                }
            }

            @Override
            public void onSlide(@NonNull View view, float v) {

            }
        });


        return dialog;
    }

    /**
     * Total = nightly price × nights, and half = total / 2 with integer division. For price
     * "250000" and days "3", txtPrice shows 750,000 and both half fields show 375,000. An empty or
     * non-numeric price throws NumberFormatException, and a product above Integer.MAX_VALUE wraps
     * in int arithmetic.
     */
    private void priceCal(String price, String days) {
        String sumPrice = String.valueOf(Integer.valueOf(price) * Integer.valueOf(days));
        String halfPrice = String.valueOf(Integer.valueOf(sumPrice) / 2);
        txtPrice.setText(getDecimalFormattedString(sumPrice) + " تومان ");
        txtHalfPrice.setText(getDecimalFormattedString(halfPrice) + " تومان ");
        txtCashPrice.setText(getDecimalFormattedString(halfPrice) + " تومان ");

    }

    /**
     * This method builds its own Tools, which shadows the field of the same name. The same
     * instance later shows the server's alerts.
     */
    private void setReserve() {
        Tools tools = new Tools(getContext());
        tools.addToSharePrf("nCode", tbCode.getText().toString());
        tools.addToSharePrf("uName", tbName.getText().toString());

        // The progress dialog can be dismissed by touching outside it. Doing so does not cancel
        // the request, so the server's reply is still handled.
        loading = ProgressDialog.show(getContext(), "", "در حال رزرو اقامتگاه لطفا صبر کنید ...", true);
        loading.setCanceledOnTouchOutside(true);
        String url = (getContext().getString(R.string.server2) + "V2/reserve");
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_token", tools.getSharePrf("api_token"));
        params.put("mobile", tbTel.getText().toString());
        params.put("name", tbName.getText().toString());
        params.put("persons", String.valueOf(personCount));
        params.put("memo", tbDesc.getText().toString());
        // The stay is sent as a JSON string built by hand from the two date labels, e.g.
        // {"start":"1402-5-3","end":"1402-5-6"}. Month and day are not zero-padded, because the
        // labels are built from plain ints.
        params.put("days", "{\"start\":\"" + txtIn.getText().toString() + "\",\"end\":\"" + txtOut.getText().toString() + "\"}");
        params.put("national_id", tbCode.getText().toString());
        params.put("villa_id", id);
        params.put("user_id", tools.getSharePrf("user_id"));
        client.post(url, params, new TextHttpResponseHandler() {

            // On a network or HTTP failure the method logs through the host BaseActivity, closes
            // the progress dialog and shows a connection alert.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ((BaseActivity) getContext()).logCrash(getActivity().getClass().getSimpleName() + "Method: setReserve()-> onFailure Server statusCode: " + statusCode + " Throwable:" + throwable);
                loading.dismiss();
                tools.alertShow("مشکلی در رزرو اقامتگاه پیش آمده. لطفا اینترنت خود را چک کنید.");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                loading.dismiss();
                try {
                    // The body must be a JSON object with "status" and "message". If either key is
                    // missing or the body is not JSON, the catch below only logs the error.
                    JSONObject jsonObject = new JSONObject(responseString);
                    String status, msg;
                    status = String.valueOf(jsonObject.get("status"));
                    msg = String.valueOf(jsonObject.get("message"));
                    // The status is compared case-insensitively with "ok". Any other value shows
                    // the server's message as an alert and leaves the form open.
                    if (status.toLowerCase().equals("ok")) {
                        final Dialog dialog = new Dialog(getContext());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.payment_ok);
                        // The success dialog cannot be dismissed with back, so the user has to
                        // pick one of its two buttons. Both buttons finish the host activity.
                        dialog.setCancelable(false);
                        dialog.show();
                        TextView content = (TextView) dialog.findViewById(R.id.content);
                        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
                        Button btnGo = (Button) dialog.findViewById(R.id.btnGo);
                        btnGo.setText("سفرهای من");
                        content.setText(
                                "رزرو اقامتگاه با موفقیت ثبت اولیه شد.\n" +
                                        "لطفا منتظر تایید مالک اقامتگاه بمانید. شما کاربر عزیز همواره میتوانید تمامی رزرو های خود را در بخش 'سفر های من' مشاهده و از وضعیت و اطلاعات آن آگاهی پیدا کنید."

                        );
                        btnOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                getActivity().finish();
                            }
                        });
                        btnGo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Tools.startActivity(getActivity(), MyTravellActivity.class, true);
                                getActivity().finish();
                            }
                        });

                    } else {
                        tools.alertShow(msg);
                    }

                } catch (Exception ex) {
                    loading.dismiss();
                    ((BaseActivity) getContext()).logCrash(getActivity().getClass().getSimpleName() + "Method: setReserve()-> onSuccess Catch Server statusCode: " + statusCode + " catch:" + ex.getMessage());
                }
            }
        });
    }

    /**
     * Groups the integer part in threes from the right with commas and keeps the part after the
     * first dot as it is. "1234567.89" splits into "1234567" and "89" and becomes "1,234,567.89".
     * null or "" returns "". With more than one dot, only the first two pieces are used, so
     * "1.2.3" gives "1.2".
     */
    public static String getDecimalFormattedString(String value) {

        String separator = ",";

        String lastVal = value;
        String beforeDecimal = "", afterDecimal = "";
        String finalString = "";
        if (lastVal != null && !lastVal.equalsIgnoreCase("")) {

            StringTokenizer tokens = new StringTokenizer(lastVal, ".");
            if (tokens.countTokens() > 1) {
                beforeDecimal = tokens.nextToken();
                afterDecimal = tokens.nextToken();
            } else {
                beforeDecimal = lastVal;
            }


            String beforeDecimalWithSeparator = "";
            String val;
            int count = 0;

            int i = beforeDecimal.length() - 1;
            // a trailing dot is kept and left out of the grouping
            if (beforeDecimal.charAt(beforeDecimal.length() - 1) == '.') {
                i--;
                beforeDecimalWithSeparator = ".";
            }

            // count is the number of digits placed since the last comma. A comma goes in just
            // before the fourth digit of a group: "1234" builds "4", "34", "234", then ",234",
            // then "1,234".
            for (; i >= 0; i--) {
                if (count == 3) {
                    beforeDecimalWithSeparator = separator + beforeDecimalWithSeparator;
                    count = 0;
                }

                val = beforeDecimal.charAt(i) + beforeDecimalWithSeparator;
                beforeDecimalWithSeparator = val;
                count++;
            }

            finalString = beforeDecimalWithSeparator;

            String decimalSeparator = ".";

            if (afterDecimal.length() > 0) {

                finalString = finalString + decimalSeparator + afterDecimal;
            }
        }

        return finalString;
    }

    /**
     * Input filter for amounts. It accepts unsigned digits and a decimal point, with at most
     * digits characters after the point.
     */
    class MoneyValueFilter extends DigitsKeyListener {

        private int digits;

        public MoneyValueFilter(int digits) {
            super(false, true);
            this.digits = digits;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // Lets DigitsKeyListener remove disallowed characters first. If it changed the text,
            // its output replaces the source range that is checked below.
            CharSequence out = super.filter(source, start, end, dest, dstart, dend);

            // if changed, replace the source
            if (out != null) {
                source = out;
                start = 0;
                end = out.length();
            }

            int len = end - start;

            // if deleting, source is empty
            // and deleting can't break anything
            if (len == 0) {
                return source;
            }

            // dlen is the length of the existing text before the edit.
            int dlen = dest.length();

            // Find the position of the decimal .
            for (int i = 0; i < dstart; i++) {
                // Handles typing after an existing dot. With digits 2 and dest "12.5", inserting
                // one character at the end gives 4 - 3 + 1 = 2 and is allowed. At "12.53" it gives
                // 3 and the input is refused.
                if (dest.charAt(i) == '.') {
                    // being here means, that a number has
                    // been inserted after the dot
                    // check if the amount of digits is right
                    return (dlen - (i + 1) + len > digits) ?
                            "" :
                            getDecimalFormattedString(new SpannableStringBuilder(source, start, end).toString());
                }
            }

            // Handles an inserted dot. It counts the existing characters after the edit plus the
            // inserted characters after the dot, and refuses the input if that exceeds digits.
            for (int i = start; i < end; ++i) {
                if (source.charAt(i) == '.') {
                    // being here means, dot has been inserted
                    // check if the amount of digits is right
                    if ((dlen - dend) + (end - (i + 1)) > digits)
                        return "";
                    else
                        break;
                }
            }

            // if the dot is after the inserted part,
            // nothing can break
            return getDecimalFormattedString(new SpannableStringBuilder(source, start, end).toString());
        }
    }

    /**
     * Fetches the days already booked for this stay and builds the cells of a seven-column
     * calendar grid. It starts with blank cells to align the first weekday, followed by the next
     * 63 days from tomorrow. A failed request does nothing.
     */
    private void getAvalableDays() {
        String url = (getContext().getString(R.string.server2) + "V2/available_roozes");
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_token", tools.getSharePrf("api_token"));
        params.put("villa_id", id);
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Gson gson = new Gson();
                // Each returned day becomes a cell whose second constructor argument holds the day
                // string. These cells form the second list given to the adapter.
                AvDateModel[] avDateModels = gson.fromJson(responseString, AvDateModel[].class);
                List<CalDayModel> calDayModels2 = new ArrayList<>();
                for (int x = 0; x < avDateModels.length; x++) {
                    calDayModels2.add(new CalDayModel("", avDateModels[x].getDay(), "", false));

                }


                int mDays = 64;
                Date currentTime = Calendar.getInstance().getTime();
                SimpleDateFormat todayFormat = new SimpleDateFormat("yyyy-MM-dd");
                String currentDate = todayFormat.format(currentTime);

                // Formatting today and parsing it back gives today at local midnight, which all
                // offsets below are added to.
                Date today = null;
                try {
                    today = todayFormat.parse(currentDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                List<CalDayModel> calDayModels = new ArrayList<>();
                PersianDate cPD = new PersianDate();
                // Only the first pass (x == 1) adds anything: one to six blank cells chosen by the
                // weekday name of tomorrow. A name outside the switch adds none.
                for (int x = 1; x < mDays; x++) {
                    Calendar c = Calendar.getInstance();
                    c.setTime(today);
                    c.add(Calendar.DATE, x);
                    PersianDateFormat pdformater1 = new PersianDateFormat();
                    pdformater1.format(cPD);
                    // Calendar.MONTH counts from 0, so the else branch adds 1 to give the 1–12
                    // month that toJalali takes.
                    int month;
                    if (c.get(Calendar.MONTH) == 12) {
                        month = 1;
                    } else {
                        month = c.get(Calendar.MONTH) + 1;
                    }
                    int[] persianDate = cPD.toJalali(c.get(Calendar.YEAR), month, c.get(Calendar.DATE));
                    String fullDate = persianDate[0] + "-" + persianDate[1] + "-" + persianDate[2];
                    if (x == 1) {
                        // pad the first week with empty cells up to the first day's weekday
                        String weekname = tools.weekhName(c.get(Calendar.DAY_OF_WEEK) + 1);
                        switch (weekname) {
                            case "ی":
                                calDayModels.add(new CalDayModel("", "", "", false));
                                break;
                            case "د":
                                calDayModels.add(new CalDayModel("", "", "", false));
                                calDayModels.add(new CalDayModel("", "", "", false));
                                break;
                            case "س":
                                calDayModels.add(new CalDayModel("", "", "", false));
                                calDayModels.add(new CalDayModel("", "", "", false));
                                calDayModels.add(new CalDayModel("", "", "", false));
                                break;
                            case "چ":
                                calDayModels.add(new CalDayModel("", "", "", false));
                                calDayModels.add(new CalDayModel("", "", "", false));
                                calDayModels.add(new CalDayModel("", "", "", false));
                                calDayModels.add(new CalDayModel("", "", "", false));
                                break;
                            case "پ":
                                calDayModels.add(new CalDayModel("", "", "", false));
                                calDayModels.add(new CalDayModel("", "", "", false));
                                calDayModels.add(new CalDayModel("", "", "", false));
                                calDayModels.add(new CalDayModel("", "", "", false));
                                calDayModels.add(new CalDayModel("", "", "", false));
                                break;
                            case "ج":
                                calDayModels.add(new CalDayModel("", "", "", false));
                                calDayModels.add(new CalDayModel("", "", "", false));
                                calDayModels.add(new CalDayModel("", "", "", false));
                                calDayModels.add(new CalDayModel("", "", "", false));
                                calDayModels.add(new CalDayModel("", "", "", false));
                                calDayModels.add(new CalDayModel("", "", "", false));
                                break;
                        }

                    }

                }

                // Adds one cell per day, starting tomorrow, at offsets 1 to 63. Each cell holds
                // the unpadded Persian day number as its label, the padded full date and the
                // weekday name.
                for (int x = 1; x < mDays; x++) {
                    Calendar c = Calendar.getInstance();
                    c.setTime(today);
                    c.add(Calendar.DATE, x);
                    PersianDateFormat pdformater1 = new PersianDateFormat();
                    pdformater1.format(cPD);
                    int month;
                    if (c.get(Calendar.MONTH) == 12) {
                        month = 1;
                    } else {
                        month = c.get(Calendar.MONTH) + 1;
                    }
                    int[] persianDate = cPD.toJalali(c.get(Calendar.YEAR), month, c.get(Calendar.DATE));
                    String fullDate;
                    String mm = String.valueOf(persianDate[1]), dd = String.valueOf(persianDate[2]);

                    // Month and day are padded to two digits, so 1402-5-3 is stored as
                    // "1402-05-03".
                    if (mm.length() < 2) {
                        mm = "0" + mm;
                    }
                    if (dd.length() < 2) {
                        dd = "0" + dd;
                    }
                    fullDate = persianDate[0] + "-" + mm + "-" + dd;
                    calDayModels.add(new CalDayModel(String.valueOf(persianDate[2]), String.valueOf(fullDate), tools.weekhName(c.get(Calendar.DAY_OF_WEEK) + 1), false));


                }

                // The layout manager and adapter are built from both lists with the grid's seven
                // columns.
                GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 7);
                ReserveCalenderAdapter adapter = new ReserveCalenderAdapter(calDayModels, calDayModels2, getContext(), id);



            }
        });

    }

    /**
     * Date-picker flow that sets the same fields as selectDate2. The picker opens at 1397-10-10
     * and allows no year before 1397.
     */
    private void selectDate(String selector) {
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/iran_sans.ttf");
        PersianCalendar persianCalendar = new PersianCalendar();
        persianCalendar.setPersianDate(1397, 10, 10);
        picker = new PersianDatePickerDialog(getContext())
                .setPositiveButtonString("باشه")
                .setNegativeButton("بیخیال")
                .setTodayButton("امروز")
                .setTodayButtonVisible(true)
                .setMaxYear(0)
                .setMinYear(1397)
                .setInitDate(persianCalendar)
                .setActionTextColor(Color.GRAY)
                .setTypeFace(typeface)
                .setListener(new Listener() {
                    @Override
                    public void onDateSelected(PersianCalendar persianCalendar) {
                        if (selector.equals("in")) {
                            fd = persianCalendar.getPersianDay();
                            fm = persianCalendar.getPersianMonth();
                            fy = persianCalendar.getPersianYear();
                            Roozh d = new Roozh();
                            // The chosen Persian date is turned into a Gregorian "y-m-d" string
                            // and parsed, so it can be compared with today's midnight.
                            d.persianToGregorian(fy, fm, fd);
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            String entryText = d.getYear() + "-" + d.getMonth() + "-" + d.getDay();
                            Date entryDate = null;
                            try {
                                entryDate = sdf.parse(entryText);

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            Date currentTime = Calendar.getInstance().getTime();
                            SimpleDateFormat todayFormat = new SimpleDateFormat("yyyy-MM-dd");
                            String currentDate = todayFormat.format(currentTime);

                            Date today = null;
                            try {
                                today = sdf.parse(currentDate);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            // before() is strict, so today itself is accepted as an entry date.
                            if (entryDate.before(today)) {
                                tools.alertShow("شما نمیتوانید تاریخ قبل از امروز را رزرو کنید.");
                                fd = 0;
                                fm = 0;
                                fy = 0;
                            } else {
                                txtIn.setText(persianCalendar.getPersianYear() + "-" + persianCalendar.getPersianMonth() + "-" + persianCalendar.getPersianDay());
                                if (ld != 0 && afterDateChecker(fd, fm, fy, ld, lm, ly)) {
                                    calDays(fd, fm, fy, ld, lm, ly);
                                } else if (ld != 0) {
                                    ld = 0;
                                    lm = 0;
                                    ly = 0;
                                    txtOut.setText("");
                                }
                            }
                        } else if (selector.equals("out")) {
                            ld = persianCalendar.getPersianDay();
                            lm = persianCalendar.getPersianMonth();
                            ly = persianCalendar.getPersianYear();
                            // An exit is accepted only when it is a later date than the entry.
                            if (afterDateChecker(fd, fm, fy, ld, lm, ly)) {
                                txtOut.setText(persianCalendar.getPersianYear() + "-" + persianCalendar.getPersianMonth() + "-" + persianCalendar.getPersianDay());
                                calDays(fd, fm, fy, ld, lm, ly);
                            } else {
                                tools.alertShow("تاریخ خروج باید بعد از تاریخ ورود باشد.");
                                ld = 0;
                                lm = 0;
                                ly = 0;
                            }
                        }


                    }

                    @Override
                    public void onDismissed() {

                    }
                });
        picker.show();
    }

    /**
     * fullDate must be "year-month-day" in the Persian calendar. Parts go through Integer.valueOf,
     * so "1402-05-03" gives 1402, 5 and 3, and the labels show "1402-5-3".
     */
    private void selectDate2(String selector, String fullDate) {
        String[] tmp = fullDate.split("-");
        if (selector.equals("in")) {
            fd = Integer.valueOf(tmp[2]);
            fm = Integer.valueOf(tmp[1]);
            fy = Integer.valueOf(tmp[0]);
            Roozh d = new Roozh();
            // Converts to Gregorian and parses at midnight, so the entry can be compared with
            // today parsed the same way. A date equal to today passes.
            d.persianToGregorian(fy, fm, fd);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String entryText = d.getYear() + "-" + d.getMonth() + "-" + d.getDay();
            Date entryDate = null;
            try {
                entryDate = sdf.parse(entryText);

            } catch (ParseException e) {
                e.printStackTrace();
            }

            Date currentTime = Calendar.getInstance().getTime();
            SimpleDateFormat todayFormat = new SimpleDateFormat("yyyy-MM-dd");
            String currentDate = todayFormat.format(currentTime);

            Date today = null;
            try {
                today = sdf.parse(currentDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (entryDate.before(today)) {
                tools.alertShow("شما نمیتوانید تاریخ قبل از امروز را رزرو کنید.");
                // A refused entry clears fd, fm and fy, so the reserve button and the exit picker
                // again report it as unset.
                fd = 0;
                fm = 0;
                fy = 0;
            } else {
                // The calendar is hidden only when the entry is accepted. A refused date leaves it
                // open for another choice.
                tools.hideCalendarDialog();
                txtIn.setText(fy + "-" + fm + "-" + fd);
                // With an exit date already chosen, changing the entry recomputes nights and price
                // straight away. An entry on or after that exit clears the exit, to be picked again.
                if (ld != 0 && afterDateChecker(fd, fm, fy, ld, lm, ly)) {
                    calDays(fd, fm, fy, ld, lm, ly);
                } else if (ld != 0) {
                    ld = 0;
                    lm = 0;
                    ly = 0;
                    txtOut.setText("");
                }
            }
        } else if (selector.equals("out")) {
            // An exit is accepted only if it is after the entry and no booked day lies strictly
            // between the two. After that it is displayed, priced and the calendar is hidden.
            ld = Integer.valueOf(tmp[2]);
            lm = Integer.valueOf(tmp[1]);
            ly = Integer.valueOf(tmp[0]);
            if (afterDateChecker(fd, fm, fy, ld, lm, ly)) {
                if (checkBetweenDate(fd, fm, fy, ld, lm, ly, mCalDayModels)) {
                    txtOut.setText(ly + "-" + lm + "-" + ld);
                    calDays(fd, fm, fy, ld, lm, ly);
                    tools.hideCalendarDialog();
                } else {
                    tools.alertShow("در بین روزهای انتخابی نباید روز رزرو شده ای وجود داشته باشد");
                    ld = 0;
                    lm = 0;
                    ly = 0;
                }
            } else {
                tools.alertShow("تاریخ خروج باید بعد از تاریخ ورود باشد.");
                // A refused exit (here or for a reserved day above) clears ld, lm and ly, so the
                // reserve button again reports the dates as unset.
                ld = 0;
                lm = 0;
                ly = 0;
            }
        }
    }

    /**
     * Returns false if any day in reserveCalList falls strictly between start and end, and true
     * otherwise, including for an empty list. The end points do not count: for a stay from 5-3 to
     * 5-6, a booked 5-6 passes but a booked 5-4 fails.
     */
    private boolean checkBetweenDate(int startDay, int startMonth, int startYear, int endDay, int endMonth, int endYear, List<CalDayModel> reserveCalList) {
        Roozh d = new Roozh();

        String endText = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date startDate = null;
        Date endDate = null;
        // The shared Roozh is converted for the end date first and read at once, then converted
        // again for the start, so each string has to be taken before the next conversion.
        d.persianToGregorian(endYear, endMonth, endDay);
        endText = d.getYear() + "-" + d.getMonth() + "-" + d.getDay();
        d.persianToGregorian(startYear, startMonth, startDay);
        String startText = d.getYear() + "-" + d.getMonth() + "-" + d.getDay();
        try {
            startDate = sdf.parse(startText);
            System.out.println(startDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            endDate = sdf.parse(endText);
            System.out.println(endDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar startTime = Calendar.getInstance();
        startTime.setTime(startDate);

        Calendar endTime = Calendar.getInstance();
        endTime.setTime(endDate);
        // Each entry's full date must split into three numeric parts. Otherwise Integer.valueOf or
        // the array index throws out of this method.
        for (int i = 0; i < reserveCalList.size(); i++) {
            sdf = new SimpleDateFormat("yyyy-MM-dd");
            String[] date = reserveCalList.get(i).getFullDate().split("-");
            d.persianToGregorian(Integer.valueOf(date[0]), Integer.valueOf(date[1]), Integer.valueOf(date[2]));
            String dayText = d.getYear() + "-" + d.getMonth() + "-" + d.getDay();
            Date dayDate = null;
            try {
                dayDate = sdf.parse(dayText);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar dayTime = Calendar.getInstance();
            dayTime.setTime(dayDate);
            // after and before are strict, which is what lets the entry and exit days themselves
            // be booked.
            if (dayTime.after(startTime) && dayTime.before(endTime)) {
                return false;
            }

        }
        return true;
    }

    /**
     * Returns true only when the end is strictly later than the start, so a same-day exit is
     * refused. Both dates are compared as Gregorian midnights.
     */
    private boolean afterDateChecker(int startDay, int startMonth, int startYear, int endDay, int endMonth, int endYear) {
        Roozh d = new Roozh();

        String endText = "";

        Date startDate = null;


        Date endDate = null;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        d.persianToGregorian(endYear, endMonth, endDay);
        endText = d.getYear() + "-" + d.getMonth() + "-" + d.getDay();
        // The start is converted after the end text has been read, because Roozh keeps only the
        // latest conversion.
        d.persianToGregorian(startYear, startMonth, startDay);
        String startText = d.getYear() + "-" + d.getMonth() + "-" + d.getDay();
        try {
            startDate = sdf.parse(startText);
            System.out.println(startDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            endDate = sdf.parse(endText);
            System.out.println(endDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        Calendar startTime = Calendar.getInstance();
        startTime.setTime(startDate);

        Calendar endTime = Calendar.getInstance();
        endTime.setTime(endDate);
        if (endTime.after(startTime)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Nights are the whole days between the two dates, both parsed at midnight, rounded so that a
     * daylight-saving change between them does not drop a night. For 1402-5-3 to 1402-5-6 this is
     * 3. The result goes to txtDays and then to priceCal, so price must already
     * hold the nightly rate.
     */
    private void calDays(int startDay, int startMonth, int startYear, int endDay, int endMonth, int endYear) {
        Roozh d = new Roozh();

        String endText = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date startDate = null;
        Date endDate = null;
        // The end is converted and read before the start, for the same reason as in
        // afterDateChecker.
        d.persianToGregorian(endYear, endMonth, endDay);
        endText = d.getYear() + "-" + d.getMonth() + "-" + d.getDay();
        d.persianToGregorian(startYear, startMonth, startDay);
        String startText = d.getYear() + "-" + d.getMonth() + "-" + d.getDay();
        try {
            startDate = sdf.parse(startText);
            System.out.println(startDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            endDate = sdf.parse(endText);
            System.out.println(endDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar startTime = Calendar.getInstance();
        startTime.setTime(startDate);

        Calendar endTime = Calendar.getInstance();
        endTime.setTime(endDate);
        // Both dates come from the same parse pattern at local midnight, so the difference is a
        // whole number of days apart from any daylight-saving shift, which the rounding takes care
        // of.
        long millsec = endTime.getTimeInMillis() - startTime.getTimeInMillis();
        long days = Math.round(millsec / (double) TimeUnit.DAYS.toMillis(1));
        txtDays.setText(days + " شب ");
        priceCal(price, String.valueOf(days));


    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start sets the sheet to collapsed. Through the callback this keeps the app bar at
        // height 0 and gives the title its bar height.
        mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Setting the layout height to 0 hides the view but leaves it laid out, so showView can bring
     * it back.
     */
    private void hideView(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = 0;
        view.setLayoutParams(params);
    }

    private void showView(View view, int size) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = size;
        view.setLayoutParams(params);
    }

    /**
     * Reads the theme's actionBarSize in pixels, or 0 if the theme does not define it. showView
     * uses it as the height for the app bar and title.
     */
    private int getActionBarSize() {
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        return (int) typedArray.getDimension(0, 0);
    }
}
