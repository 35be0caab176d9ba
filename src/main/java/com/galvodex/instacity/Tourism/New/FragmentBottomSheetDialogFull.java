/*
 * Shows a bottom-sheet form for reserving a lodging and sends the reservation to the server.
 * onCreateDialog fills the contact fields from shared preferences and reads the villa id, nightly
 * price and capacity from the host activity. It then wires the date pickers, the guest counter and
 * the reserve button. selectDate stores the check-in and check-out as Persian day, month and year
 * fields, where zero means unset. calDays converts both dates to Gregorian, counts the nights and
 * passes them to priceCal for display. The reserve button checks those same fields before
 * setReserve posts the form. onStart needs mBehavior, so it relies on onCreateDialog having run
 * first.
 */
package com.galvodex.instacity.Tourism.New;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galvodex.instacity.BaseActivity;
import com.galvodex.instacity.Home.PopupActivity;
import com.galvodex.instacity.R;
import com.galvodex.instacity.Tools;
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
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

import org.json.JSONObject;

/**
 * The host context is cast to StationDetailsActivity to read the villa data, and to BaseActivity
 * to log server and parse failures.
 */
public class FragmentBottomSheetDialogFull extends BottomSheetDialogFragment {

    /**
     * Upper bound for the guest counter. It stays 1 when the host data cannot be read or parsed.
     */
    private int maxcapacity=1;
    private TextView txtDays;
    private TextView txtIn, txtOut;
    private AppBarLayout app_bar_layout;
    private TextView txtTitle;
    private EditText tbName, tbTel, tbCode, tbDesc;
    private Button btnReserve;
    private ProgressDialog loading;
    private TextView txtPrice, txtHalfPrice, txtCashPrice;
    private CheckBox chkAgreement;
    private TextView t1,t2;
    /**
     * Built in onCreateDialog around the first client. setReserve later replaces client with a new
     * instance, and onDestroy cancels requests on whichever client is current.
     */
    Tools tools;
    AsyncHttpClient client = new AsyncHttpClient();
    /**
     * Sent as the persons parameter. It is kept in step with the counter callbacks and starts at 1
     * to match the counter's start value.
     */
    private int personCount = 1;
    private TextView txtAgreement2;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        final View view = View.inflate(getContext(), R.layout.reservation_layout, null);
        dialog.setContentView(view);
        // The behavior is taken from the content view's parent, the sheet container the dialog
        // wraps around it. That is why this must come after setContentView.
        mBehavior = BottomSheetBehavior.from((View) view.getParent());
        mBehavior.setPeekHeight(BottomSheetBehavior.PEEK_HEIGHT_AUTO);
        tools = new Tools(getContext(), client);

        TextView toolbarText = view.findViewById(R.id.tooTitle);
        txtAgreement2 = view.findViewById(R.id.txtAgreement2);
        chkAgreement = view.findViewById(R.id.chkAgreement);
        t1=view.findViewById(R.id.t1);
        t2=view.findViewById(R.id.t2);
        txtIn = view.findViewById(R.id.txtIn);
        txtOut = view.findViewById(R.id.txtOut);
        txtPrice = view.findViewById(R.id.txtPrice);
        txtHalfPrice = view.findViewById(R.id.txtHalfPrice);
        txtCashPrice = view.findViewById(R.id.txtCashPrice);
        app_bar_layout = view.findViewById(R.id.app_bar_layout);
        txtTitle = view.findViewById(R.id.txtTitle);
        txtDays = view.findViewById(R.id.txtDays);
        tbName = view.findViewById(R.id.tbName);
        tbTel = view.findViewById(R.id.tbTel);
        tbCode = view.findViewById(R.id.tbCode);
        tbDesc = view.findViewById(R.id.tbDesc);
        btnReserve = view.findViewById(R.id.btnReserve);
        // Prefills the contact fields. setReserve writes the national code and name back to the
        // same keys, so the next opening shows what was last submitted.
        tbTel.setText(tools.getSharePrf("mobile"));
        tbCode.setText(tools.getSharePrf("nCode"));
        tbName.setText(tools.getSharePrf("uName"));

        // Any failure here, such as another host type, null data or a non-numeric capacity, is
        // swallowed. Assignments made before the failing one remain, and the rest keep their
        // defaults.
        try {
            VillaReserveModel data = ((StationDetailsActivity)getContext()).getData();
            id = data.getId();
            price = data.getPrice();
            maxcapacity= Integer.parseInt(data.getMaxcapacity());
            perperson= data.getPerperson();
        } catch (Exception e) {
            e.getMessage();
        }
        // hasFocus is not checked, so the national code is validated both when the field gains
        // focus and when it loses it.
        tbCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!tools.checkMelliCode(tbCode.getText().toString()))
                    tbCode.setError("کد ملی وارد شده اشتباه است");
            }
        });

        toolbarText.setText("ثبت رزرو اقامتگاه");

        ImageButton imgbBack = view.findViewById(R.id.imgbBack);
        imgbBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // When the name field gains focus, the soft keyboard is hidden. The hide is posted rather
        // than run directly, so it happens on a later pass of the message loop. Exceptions, for
        // instance when no activity is attached, are ignored.
        tbName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tbName.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                InputMethodManager input = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                input.hideSoftInputFromWindow(tbName.getWindowToken(), 0);
                            } catch (Exception e) {

                            }
                        }
                    }, 1);
                }
            }
        });
        chkAgreement.setError(null);
        // Checks run in order and only the first failing one is reported. The date check reads fd
        // and ld, which selectDate resets to 0 whenever it refuses or clears a date. Only a fully
        // valid form logs the analytics event and calls setReserve.
        btnReserve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This alert fires when the name is empty or the phone is shorter than 10
                // characters.
                if (tbName.length() < 1 || tbTel.length() < 10) {
                    tools.alertShow("لطفا اطلاعات را دقیق وارد کنید");
                } else if (!tools.checkMelliCode(tbCode.getText().toString())) {
                    tools.alertShow("کد ملی وارد شده اشتباه است");
                    tbCode.setError("کد ملی اشتباه است");
                } else if (fd == 0 || ld == 0) {
                    tools.alertShow("تاریخ ورود و خروج تعیین نشده است");
                } else if (!chkAgreement.isChecked()) {
                    chkAgreement.setError("در صورتی که قوانین رو مطالعه کرده این این تیک را بزنید");
                } else {
                    Bundle bundle=new Bundle();
                    bundle.putString("stationName","");
                    FirebaseAnalytics.getInstance(getContext()).logEvent("Station_Reserved_holdToPay",bundle);
                    setReserve();
                }
            }
        });
        // The label and the value text open the same picker, so tapping either one edits the
        // check-in date.
        t1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDate("in");
            }
        });

        // Same pairing for the check-out date, using the "out" tag.
        t2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDate("out");
            }
        });
        txtIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDate("in");
            }
        });
        txtOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDate("out");
            }
        });

        // The counter's start value of 1 matches personCount's initial value, so an untouched
        // counter submits one guest.
        final CounterView cv = view.findViewById(R.id.cv);
        cv.setStartCounterValue("1");
        cv.setCounterListener(new CounterListner() {
            @Override
            public void onIncClick(String number) {
                personCount = Integer.valueOf(number);
                // The add button stays enabled while the new count is below capacity. Example:
                // with maxcapacity 4, reaching 3 keeps it enabled and reaching 4 disables it.
                if(Integer.valueOf(number) < maxcapacity) {
                    cv.enableAdd();
                }
                else
                {
                    perperson+="1";
                    cv.disableAdd();
                }
            }

            @Override
            public void onDecClick(String number) {
                // Decreasing always brings the count back under the capacity reached before, so
                // adding is re-enabled unconditionally.
                personCount = Integer.valueOf(number);
                cv.enableAdd();
            }
        });
        txtAgreement2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the reservation rules in PopupActivity. The title and the body string
                // resource are passed as extras.
                Intent intent=new Intent(getActivity(), PopupActivity.class);
                intent.putExtra("title","شرایط و قوانین رزرو اقامتگاه");
                intent.putExtra("body",getString(R.string.argreement_station));
                intent.putExtra("score","");
                startActivity(intent);
            }
        });

        // The app bar starts at zero height. The callback swaps it with the title: the expanded
        // sheet shows the app bar at action-bar height, and the collapsed sheet shows the title
        // instead.
        hideView(app_bar_layout);
        mBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (BottomSheetBehavior.STATE_EXPANDED == newState) {
                    showView(app_bar_layout, getActionBarSize());
                    hideView(txtTitle);
                }
                if (BottomSheetBehavior.STATE_COLLAPSED == newState) {
                    hideView(app_bar_layout);
                    showView(txtTitle, getActionBarSize());
                }
                // Dragging the sheet fully away dismisses the fragment rather than leaving a
                // hidden dialog.
                if (BottomSheetBehavior.STATE_HIDDEN == newState) {
                    dismiss();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
        return dialog;
    }

    /**
     * Multiplies the nightly price by the nights and halves the total with integer division,
     * dropping an odd unit. The half is shown as both the half price and the cash price. Example:
     * 250000 and 3 nights give 750000, shown as 750,000, and a half of 375000. price must be
     * numeric text, or Integer.valueOf throws.
     */
    private void priceCal(String price, String days) {
        int nightPrice = Integer.valueOf(price);
        int nights = Integer.valueOf(days);
        String totalPrice = String.valueOf(nightPrice * nights);
        String halfPrice=String.valueOf(Integer.valueOf(totalPrice) / 2);
        txtPrice.setText(getDecimalFormattedString(totalPrice)+" تومان ");
        txtHalfPrice.setText(getDecimalFormattedString(halfPrice)+" تومان ");
        txtCashPrice.setText(getDecimalFormattedString(halfPrice)+" تومان ");
    }

    /**
     * Saves the national code and name to preferences first, so they persist even if the request
     * fails. It then shows a progress dialog that a touch outside can cancel, and posts the form
     * to the server's V2/reserve path.
     */
    private void setReserve() {
        Tools tools = new Tools(getContext());
        tools.addToSharePrf("nCode",tbCode.getText().toString());
        tools.addToSharePrf("uName",tbName.getText().toString());
        loading = ProgressDialog.show(getContext(), "", "در حال رزرو اقامتگاه لطفا صبر کنید ...", true);
        loading.setCanceledOnTouchOutside(true);
        String url = getContext().getString(R.string.server2) + "V2/reserve";
        // A fresh client is assigned to the field, so onDestroy cancels this request rather than
        // one on the client that tools was built with.
        client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_token", tools.getSharePrf("api_token"));
        params.put("mobile", tbTel.getText().toString());
        params.put("name", tbName.getText().toString());
        params.put("persons", String.valueOf(personCount));
        params.put("memo", tbDesc.getText().toString());
        // The stay goes as a JSON string of the displayed Persian dates. These are year-month-day
        // without zero padding, for example start 1397-12-5, exactly as selectDate wrote them.
        params.put("days", "{\"start\":\""+txtIn.getText().toString()+"\",\"end\":\""+txtOut.getText().toString()+"\"}");
        params.put("national_id", tbCode.getText().toString());
        params.put("villa_id", id);
        params.put("user_id", tools.getSharePrf("user_id"));


        // Failure logs the status and throwable through the host activity and shows a connection
        // alert. Success reads status and message from a JSON body. A status of ok in any letter
        // case shows the confirmation; anything else shows the server's message.
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ((BaseActivity)getContext()).logCrash(getActivity().getClass().getSimpleName()+"Method: setReserve()-> onFailure Server statusCode: "+statusCode+" Throwable:"+throwable);
                loading.dismiss();
                tools.alertShow("مشکلی در رزرو اقامتگاه پیش آمده. لطفا اینترنت خود را چک کنید.");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                loading.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    String status = String.valueOf(jsonObject.get("status"));
                    String message = String.valueOf(jsonObject.get("message"));
                    if (status.toLowerCase().equals("ok")) {
                        // The confirmation cannot be cancelled, so only its buttons leave it. Both
                        // buttons finish the host activity; the second one first opens
                        // MyTravellActivity.
                        final Dialog dialog = new Dialog(getContext());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.payment_ok);
                        dialog.setCancelable(false);
                        dialog.show();
                        TextView content =  dialog.findViewById(R.id.content);
                        Button btnOk =  dialog.findViewById(R.id.btnOk);
                        Button btnGo =  dialog.findViewById(R.id.btnGo);
                        btnGo.setText("سفرهای من");
                        content.setText("رزرو اقامتگاه با موفقیت ثبت اولیه شد.\n" +
                                "لطفا منتظر تایید مالک اقامتگاه بمانید. شما کاربر عزیز همواره میتوانید تمامی رزرو های خود را در بخش 'سفر های من' مشاهده و از وضعیت و اطلاعات آن آگاهی پیدا کنید.");
                        btnOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                getActivity().finish();
                            }
                        });
                        btnGo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Tools.startActivity(getActivity(), MyTravellActivity.class, true);
                                getActivity().finish();
                            }
                        });
                    }
                    else {
                        tools.alertShow(message);
                    }


                } catch (Exception ex) {
                    // Reached when the body is not JSON or lacks status or message; the failure is
                    // logged with the status code.
                    loading.dismiss();
                    ((BaseActivity)getContext()).logCrash(getActivity().getClass().getSimpleName()+"Method: setReserve()-> onSuccess Catch Server statusCode: "+statusCode+" catch:"+ex.getMessage());
                }
            }
        });
    }

    /**
     * Input filter for decimal amounts. The super constructor's arguments (false, true) accept
     * digits and a decimal point but no sign. The filter rejects any edit that would leave more
     * than digits characters after the point, and returns accepted text with thousands separators.
     */
    class MoneyValueFilter extends DigitsKeyListener {
        private int digits;
        public MoneyValueFilter(int digits) {
            super(false, true);
            this.digits = digits;
        }
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // The parent returns null when the input passes unchanged, or a replacement otherwise.
            // Any replacement becomes the text examined from here on.
            CharSequence out = super.filter(source, start, end, dest, dstart, dend);

            if (out != null) {
                source = out;
                start = 0;
                end = out.length();
            }

            int len = end - start;

            // An empty insertion, such as a deletion, is allowed without further checks.
            if (len == 0)
            {
                return source;
            }



            int dlen = dest.length();

            // A point already before the insertion means the new text lands in the fractional
            // part. Its current length, dlen-(i+1), plus the inserted length must not exceed
            // digits. Example: with digits 2 and dest "12.5", typing "3" at the end gives 4-3+1 =
            // 2, which is accepted; one more digit would give 3 and be refused.
            for (int i = 0; i < dstart; i++) {
                if (dest.charAt(i) == '.') {
                    return (dlen-(i+1) + len > digits) ?
                            "" :
                            getDecimalFormattedString(String.valueOf(new SpannableStringBuilder(source, start,end)));
                }
            }

            // If the inserted text brings its own point, the fraction is the text after that point
            // plus whatever follows the replaced range in dest. If that is too long, the whole
            // insertion is refused.
            for (int i = start; i < end; ++i) {
                if (source.charAt(i) == '.') {
                    if ((dlen-dend) + (end-(i+1)) > digits)
                    {
                        return "";
                    }
                    else
                    {
                        break;
                    }
                }
            }
            return getDecimalFormattedString(String.valueOf(new SpannableStringBuilder(source,start,end)));
        }
    }

    /**
     * Groups the integer part in threes from the right with commas and appends any fractional part
     * after a point. Example: "1234567.89" becomes "1,234,567.89". Null or empty input returns an
     * empty string. Only the first two point-separated pieces are kept.
     */
    public static String getDecimalFormattedString(String value)
    {
        String lastVal="";
        if(value!=null && !value.equalsIgnoreCase(""))
        {
            StringTokenizer tokenizer = new StringTokenizer(value, ".");
            String integerPart = value;
            String decimalPart = "";
            if (tokenizer.countTokens() > 1)
            {
                integerPart = tokenizer.nextToken();
                decimalPart = tokenizer.nextToken();
            }
            String grouped = "";
            int groupCount = 0;
            int i = 0;
            int len= integerPart.length()-1;
            // A single token ending in a point, such as "1234.", keeps its trailing point. The
            // loop starts before the point with grouped already ".", giving "1,234.".
            if(integerPart.charAt(integerPart.length()-1) == '.')
            {
                len--;
                grouped=".";
            }
            for (i = len; i >= 0; i--)
            {
                char c = integerPart.charAt(i);
                if (groupCount == 3)
                {
                    grouped = "," + grouped;
                    groupCount = 0;
                }
                grouped = c + grouped;
                groupCount++;
            }
            lastVal =  grouped;
            if (decimalPart.length() > 0)
                lastVal += '.' + decimalPart;
        }
        return lastVal;
    }
    private BottomSheetBehavior mBehavior;
    private PersianDatePickerDialog picker;
    /**
     * Check-in (fd, fm, fy) and check-out (ld, lm, ly) as Persian day, month and year. Zero in a
     * day field means that date is unset, and that is what the reserve button checks.
     */
    int fd=0,fm=0,fy=0,ld=0,lm=0,ly=0;
    /**
     * Filled from the host's villa data in onCreateDialog. They stay empty when that read fails.
     */
    String id="",perperson="",price="";
    /**
     * tag selects which date the picked day updates: "in" for check-in, "out" for check-out. A new
     * picker and typeface are built on every call.
     */
    private void selectDate(final String tag) {
        final Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/iran_sans.ttf");
        PersianCalendar initDate = new PersianCalendar();
        initDate.setPersianDate(1397, 10, 10);
        picker = new PersianDatePickerDialog(getContext())
                .setPositiveButtonString("باشه")
                .setNegativeButton("بیخیال")
                .setTodayButton("امروز")
                .setTodayButtonVisible(true)
                .setMaxYear(0)
                .setMinYear(1397)
                .setInitDate(initDate)
                .setActionTextColor(Color.GRAY)
                .setTypeFace(typeface)
                .setListener(new Listener() {
                    @Override
                    public void onDateSelected(PersianCalendar persianCalendar) {
                        if(tag.equals("in")) {
                            fd = persianCalendar.getPersianDay();
                            fm = persianCalendar.getPersianMonth();
                            fy = persianCalendar.getPersianYear();
                            // The picked check-in is converted to Gregorian so it can be compared
                            // with the system date.
                            Roozh roozh = new Roozh();
                            roozh.persianToGregorian(fy, fm, fd);
                            // SimpleDateFormat parses unpadded numbers, so a month or day of a
                            // single digit from Roozh still matches this pattern.
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                            String gDate = roozh.getYear() + "-" + roozh.getMonth() + "-" + roozh.getDay();
                            Date selected = null;
                            try {
                                selected = format.parse(gDate);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            // Formatting today and parsing it back drops the time of day, which
                            // leaves midnight. Picking today therefore does not count as before
                            // today.
                            Date today = Calendar.getInstance().getTime();
                            String nowDate= new SimpleDateFormat("yyyy-MM-dd").format(today);
                            try {
                                today = format.parse(nowDate);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                    // A check-in of today or later is shown in year-month-day form.
                    if (!selected.before(today)) {
                                txtIn.setText(persianCalendar.getPersianYear() + "-" + persianCalendar.getPersianMonth() + "-" + persianCalendar.getPersianDay());
                                // An entry on or after the chosen check-out clears the check-out,
                                // to be picked again.
                                if (ld != 0 && ly * 10000 + lm * 100 + ld > fy * 10000 + fm * 100 + fd)
                                    calDays(fd, fm, fy, ld, lm, ly);
                                else if (ld != 0) {
                                    ld = 0;
                                    lm = 0;
                                    ly = 0;
                                    txtOut.setText("");
                                }
                            }
                            else {
                                tools.alertShow("شما نمیتوانید تاریخ قبل از امروز را رزرو کنید.");
                                // A refused check-in clears the day, so the reserve button reports
                                // it as unset.
                                fd = 0;
                                fm = 0;
                                fy = 0;
                            }
                        }
                        else if(tag.equals("out")) {
                            // Each picked part is stored before the check. Example of the combined
                            // number: check-in year Y, month 12, day 29 gives Y*10000+1229, and
                            // check-out year Y+1, month 1, day 5 gives (Y+1)*10000+105, which is
                            // larger.
                            ld = persianCalendar.getPersianDay();
                            lm = persianCalendar.getPersianMonth();
                            ly = persianCalendar.getPersianYear();
                            // compare whole dates as yyyymmdd so month and year changes are handled
                            if (ly * 10000 + lm * 100 + ld > fy * 10000 + fm * 100 + fd) {

                                txtOut.setText(persianCalendar.getPersianYear() + "-" + persianCalendar.getPersianMonth() + "-" + persianCalendar.getPersianDay());
                                calDays(fd, fm, fy, ld, lm, ly);
                            } else {
                                tools.alertShow("تاریخ خروج باید بعد از تاریخ ورود باشد.");

                                // Clearing the day makes the reserve button report the check-out
                                // as unset until a later date is picked.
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
     * The parameters shadow the date fields with the same values. Both dates are converted to
     * Gregorian, the nights are computed and shown, and priceCal gets the price field together
     * with the night count.
     */
    private void calDays(int fd, int fm, int fy, int ld, int lm, int ly) {
        Roozh roozh=new Roozh();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // roozh is reused, so each string must be built before the next conversion overwrites its
        // fields.
        roozh.persianToGregorian(ly,lm,ld);
        String endText=roozh.getYear()+"-"+roozh.getMonth()+"-"+roozh.getDay();
        roozh.persianToGregorian(fy,fm,fd);
        String startText=roozh.getYear()+"-"+roozh.getMonth()+"-"+roozh.getDay();
        Date StartDate=null,EndDate=null;
        try
        {
            StartDate =simpleDateFormat.parse(startText);
            System.out.println(StartDate);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
        try
        {
            EndDate =simpleDateFormat2.parse(endText);
            System.out.println(EndDate);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        // Both parsed dates are midnight in the default time zone, so the difference spans whole
        // days apart from any daylight-saving shift.
        Calendar calendarStartD = Calendar.getInstance();
        calendarStartD.setTime(StartDate);
        Calendar calendarendD = Calendar.getInstance();
        calendarendD.setTime(EndDate);
        //milliseconds
        long different = calendarendD.getTimeInMillis() - calendarStartD.getTimeInMillis();

        // number of milliseconds in one day
        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;
        // Rounded to whole days, so a daylight-saving change in the stay (an hour more or less)
        // does not drop a night. Example: check-in to check-out three days later is
        // 259,200,000 ms / 86,400,000 ms = 3 nights.
        long elapsedDays = Math.round((double) different / daysInMilli);

        // The night count is shown next to the date pickers before the price fields are refreshed.
        txtDays.setText(elapsedDays+ " شب ");
        priceCal(price,String.valueOf(elapsedDays));
    }

    /**
     * Each start puts the sheet back to collapsed. The collapsed callback then shows the title and
     * hides the app bar. This uses mBehavior, which onCreateDialog sets.
     */
    @Override
    public void onStart() {
        super.onStart();
        mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Sets the view's height to 0 on its existing layout params. The view must already have
     * params, which inflation gives it.
     */
    private void hideView(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = 0;
        view.setLayoutParams(params);
    }

    /**
     * Restores a height in pixels, here the theme's action-bar height.
     */
    private void showView(View view, int size) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = size;
        view.setLayoutParams(params);
    }

    /**
     * Reads the theme's action-bar height in pixels and returns 0 when the theme does not define
     * it.
     */
    private int getActionBarSize() {
        int[] actionBarSizeAttr = new int[]{android.R.attr.actionBarSize};
        int indexOfActionBarSize = 0;
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(actionBarSizeAttr);
        int actionBarSize = (int) typedArray.getDimension(indexOfActionBarSize, 0);
        return actionBarSize;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any reservation request still running on the current client, allowing the
        // request thread to be interrupted.
        client.cancelAllRequests(true);
        client.getHttpClient().getConnectionManager().closeExpiredConnections();
    }
}
