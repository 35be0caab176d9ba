package com.galvodex.instacity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.pm.PackageInfoCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvodex.instacity.Adapters.LvSearchAreaAdapter;
import com.galvodex.instacity.Adapters.ReserveCalenderAdapter;
import com.galvodex.instacity.Bus.PaymentTrackModelVehicle;
import com.galvodex.instacity.models.AvDateModel;
import com.galvodex.instacity.models.CalDayModel;
import com.galvodex.instacity.models.PayReserveModel;
import com.galvodex.instacity.models.PaymentTrackModel;
import com.galvodex.instacity.models.State;
import com.galvodex.instacity.utils.CalendarTool;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.ibm.icu.util.PersianCalendar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * The screens' shared helper: preferences, messages and dialogs, the area search and reservation
 * calendar dialogs, payments, formatting, and state handed between screens in static fields.
 * BaseActivity builds it before the activity has a base context, so the context is only used
 * when a method is called.
 */
public class Tools {
    public static String url = "", VisitId = "", villaId = "", shopId = "", rDate = "";
    /** The business category the shop screens show: store, service, produce or handy. */
    public static String tag = "store";
    /** The last bank result ("ok"/"notok") and its tag, set by GetPaymentResultActivity and bankPayment. */
    public static String userPayment = "", userPaymentTag = "";
    /** The nearest city found by NewMainActivity. */
    public static String preCityName = "", preCityCode = "", preCityLat = "", preCityLng = "";
    /** How many location fixes move a map's camera before the user takes over. */
    public static int location_int = 1;
    public static List<Marker> markers = new ArrayList<>();

    private static final String[] OSTANS = {"آذربایجان شرقی", "آذربایجان غربی", "اردبیل", "اصفهان", "البرز", "ایلام", "بوشهر", "تهران",
            "چهارمحال و بختیاری", "خراسان جنوبی", "خراسان رضوی", "خراسان شمالی", "خوزستان", "زنجان", "سمنان", "سیستان و بلوچستان", "فارس",
            "قزوین", "قم", "کردستان", "کرمان", "کرمانشاه", "کهگیلویه و بویراحمد", "گلستان", "گیلان", "لرستان", "مازندران", "مرکزی",
            "هرمزگان", "همدان", "یزد"};
    /** Weekday letters from Saturday, the first column of the calendar grid. */
    private static final String WEEK = "شیدسچپج";
    private static final String[] WEEK_FULL = {"شنبه", "یکشنبه", "دوشنبه", "سه شنبه", "چهارشنبه", "پنجشنبه", "جمعه"};
    private static final ReservePaymentRelay RESERVE_RELAY = new ReservePaymentRelay();

    public AsyncHttpClient client;
    private final Context context;
    private Typeface typeface;
    private ProgressDialog loading;
    private AlertDialog internetDialog;
    private Dialog searchDialog, calDialog;
    private MutableLiveData<String> date = new MutableLiveData<>();
    private final MutableLiveData<List<CalDayModel>> cals = new MutableLiveData<>();

    public Tools(Context context) {
        this(context, new AsyncHttpClient());
    }

    public Tools(Context context, AsyncHttpClient client) {
        this.context = context;
        this.client = client;
    }

    public static void startActivity(Activity from, Class<?> target, boolean finish) {
        from.startActivity(new Intent(from, target));
        if (finish)
            from.finish();
    }

    // ---- preferences (the default SharedPreferences, which other code also reads)

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void addToSharePrf(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /** The stored text, or "" when the key was never set. */
    public String getSharePrf(String key) {
        return prefs().getString(key, "");
    }

    // ---- messages and dialogs

    private CharSequence font(String text) {
        if (typeface == null)
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/iran_sans.ttf");
        return FontUtils.typeface(typeface, text);
    }

    public void alertShow(String message) {
        new AlertDialog.Builder(context)
                .setMessage(font(message))
                .setPositiveButton(font("باشه"), null)
                .show();
    }

    public void alertShowMessage(String title, String body) {
        new AlertDialog.Builder(context)
                .setTitle(font(title))
                .setMessage(font(body))
                .setPositiveButton(font("باشه"), null)
                .show();
    }

    public void successDialog(String message) {
        new AlertDialog.Builder(context)
                .setTitle(font("عملیات موفق"))
                .setMessage(font(message))
                .setPositiveButton(font("باشه"), null)
                .show();
    }

    public void loadingDialog() {
        if (loading == null) {
            loading = new ProgressDialog(context);
            loading.setMessage(font("لطفا صبر کنید ..."));
            loading.setCancelable(false);
        }
        loading.show();
    }

    public void hideLoading() {
        if (loading != null && loading.isShowing())
            loading.dismiss();
    }

    /**
     * Shows that there is no connection until hideInternet. The retry button runs retry and
     * leaves the message up, so retry decides when to hide it.
     */
    public void noInternet(View.OnClickListener retry) {
        hideInternet();
        internetDialog = new AlertDialog.Builder(context)
                .setTitle(font("عدم اتصال به اینترنت"))
                .setMessage(font("اتصال به اینترنت برقرار نیست. لطفا اتصال خود را بررسی کنید و دوباره تلاش کنید."))
                .setCancelable(false)
                .setPositiveButton(font("تلاش مجدد"), null)
                .show();
        internetDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(retry);
    }

    public void hideInternet() {
        if (internetDialog != null && internetDialog.isShowing())
            internetDialog.dismiss();
    }

    // ---- network

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void cancelReq() {
        client.cancelAllRequests(true);
    }

    /** Counts one view of the item (type: visitPlace, news, social, custom, villa, shop or good). */
    public void counter(String id, String type) {
        RequestParams params = new RequestParams();
        params.put("api_token", getSharePrf("api_token"));
        params.put("id", id);
        params.put("tag", type);
        client.post(context.getString(R.string.server2) + "counter", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
            }
        });
    }

    /** Fetches the wallet balance and posts it, formatted, as a PaymentTrackModel. */
    public void getUserBalance() {
        RequestParams params = new RequestParams();
        params.put("api_token", getSharePrf("api_token"));
        params.put("id", getSharePrf("user_id"));
        client.post(context.getString(R.string.server2) + "wallet/balance", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                EventBus.getDefault().post(new PaymentTrackModel(priceFormat(responseString.trim())));
            }
        });
    }

    // ---- payments

    /**
     * Opens the bank gateway that posts amount for userId to callbackUrl (a server2 address). Its
     * result is kept in userPayment under userPaymentTag = tag, which the paying screen reads on resume.
     */
    public void bankPayment(String userId, String tag, String amount, String callbackUrl) {
        EventBus.getDefault().register(new PaymentResultRelay(tag));
        Intent intent = new Intent(context, PaymentActivityDialog.class);
        intent.putExtra("id", userId);
        intent.putExtra("tag", tag);
        intent.putExtra("amount", amount);
        intent.putExtra("url", callbackUrl);
        context.startActivity(intent);
    }

    /**
     * Pays for item id (tag: shop, villa_pay, add_villa_pay) through the bank gateway, after the
     * user confirms the price when there is one. A reservation's result is handed on to
     * MyTravellActivity as a PayReserveModel.
     */
    public void payDialog(final String id, final String tag, String price) {
        if (price == null || price.equals("")) {
            openPayment(id, tag);
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(font("مبلغ قابل پرداخت: " + priceFormat(price) + " تومان"))
                .setPositiveButton(font("پرداخت"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openPayment(id, tag);
                    }
                })
                .setNegativeButton(font("انصراف"), null)
                .show();
    }

    private void openPayment(String id, String tag) {
        if (tag.equals("villa_pay") && !EventBus.getDefault().isRegistered(RESERVE_RELAY))
            EventBus.getDefault().register(RESERVE_RELAY);
        Intent intent = new Intent(context, PaymentActivityDialog.class);
        intent.putExtra("id", id);
        intent.putExtra("tag", tag);
        context.startActivity(intent);
    }

    /** Keeps the next gateway result in userPayment ("ok"/"notok") and userPaymentTag. */
    public static class PaymentResultRelay {
        private final String tag;

        PaymentResultRelay(String tag) {
            this.tag = tag;
        }

        @Subscribe
        public void onPayment(PaymentTrackModel result) {
            EventBus.getDefault().unregister(this);
            userPaymentTag = tag;
            userPayment = result.getMessage().equals("1") ? "ok" : "notok";
        }
    }

    /** Passes the next gateway result on as the reservation's result. */
    public static class ReservePaymentRelay {
        @Subscribe
        public void onPayment(PaymentTrackModel result) {
            EventBus.getDefault().unregister(this);
            EventBus.getDefault().post(new PayReserveModel(result.getMessage()));
        }
    }

    /**
     * Pays a taxi or bus fare from the wallet: for a taxi value is the price, for a bus the number
     * of persons. Success posts PaymentTrackModelVehicle("v"); a refusal shows the server's message.
     */
    public void payPrice(Object stationId, String type, String userId, String id, int value) {
        loadingDialog();
        RequestParams params = new RequestParams();
        params.put("api_token", getSharePrf("api_token"));
        params.put("station_id", String.valueOf(stationId));
        params.put("type", type);
        params.put("user_id", userId);
        params.put("id", id);
        params.put(type.equals("bus") ? "persons" : "price", String.valueOf(value));
        client.post(context.getString(R.string.server2) + "wallet/pay_price", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideLoading();
                alertShow("خطا در پرداخت کرایه. لطفا دوباره تلاش کنید.");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideLoading();
                JSONObject reply;
                try {
                    reply = new JSONObject(responseString);
                } catch (Exception e) {
                    reply = new JSONObject();
                }
                if (reply.optString("status").equals("ok"))
                    EventBus.getDefault().post(new PaymentTrackModelVehicle("v"));
                else
                    alertShow(reply.optString("message", "پرداخت انجام نشد. لطفا دوباره تلاش کنید."));
            }
        });
    }

    // ---- area search dialog

    /**
     * Lists the areas from the server, filtered by the typed name. A pick goes through
     * LvSearchAreaAdapter to the screen that tag names, which closes the dialog. cancelable false
     * makes the user pick one.
     */
    public void showSearchDialog(final String tag, boolean cancelable) {
        hideSearchDialog();
        searchDialog = new Dialog(context);
        searchDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        searchDialog.setContentView(R.layout.search_area_dialog);
        searchDialog.setCancelable(cancelable);
        final EditText tbSearch = searchDialog.findViewById(R.id.tbSearchArea);
        final ProgressBar pr = searchDialog.findViewById(R.id.prSearchArea);
        final ListView lvAreas = searchDialog.findViewById(R.id.lvSearchArea);
        searchDialog.show();

        RequestParams params = new RequestParams();
        params.put("db", "state");
        params.put("api_token", getSharePrf("api_token"));
        client.post(context.getString(R.string.server2) + "getareas", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideSearchDialog();
                alertShow("خطا در دریافت لیست شهرها. لطفا دوباره تلاش کنید.");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                final List<State> areas = Arrays.asList(new Gson().fromJson(responseString, State[].class));
                pr.setVisibility(View.GONE);
                lvAreas.setAdapter(new LvSearchAreaAdapter(areas, context, tag));
                tbSearch.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        List<State> found = new ArrayList<>();
                        for (State area : areas) {
                            if (area.getAfname() != null && area.getAfname().contains(s.toString().trim()))
                                found.add(area);
                        }
                        lvAreas.setAdapter(new LvSearchAreaAdapter(found, context, tag));
                    }
                });
            }
        });
    }

    public void hideSearchDialog() {
        if (searchDialog != null && searchDialog.isShowing())
            searchDialog.dismiss();
    }

    // ---- reservation calendar

    /**
     * Shows the next 63 days (from tomorrow) as a Jalali calendar grid, the villa's reserved days
     * (V2/available_roozes) in red. The reserved days go to getCals(), and each tapped free day to
     * getDate() as "year-month-day". The dialog stays up until hideCalendarDialog, so the caller
     * can refuse a day and let the user pick again.
     */
    public void calendarDialog(final String villaId) {
        hideCalendarDialog();
        final MutableLiveData<String> picked = new MutableLiveData<>();
        date = picked;
        calDialog = new Dialog(context);
        calDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        calDialog.setContentView(R.layout.tools_calendar_dialog);
        final TextView txtDay = calDialog.findViewById(R.id.txtCalendarDay);
        final ProgressBar pr = calDialog.findViewById(R.id.prCalendar);
        final RecyclerView recCalendar = calDialog.findViewById(R.id.recCalendar);
        recCalendar.setLayoutManager(new GridLayoutManager(context, 7));
        calDialog.show();

        RequestParams params = new RequestParams();
        params.put("api_token", getSharePrf("api_token"));
        params.put("villa_id", villaId);
        client.post(context.getString(R.string.server2) + "V2/available_roozes", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideCalendarDialog();
                alertShow("خطا در دریافت روزهای رزرو شده. لطفا دوباره تلاش کنید.");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                List<CalDayModel> reserved = new ArrayList<>();
                for (AvDateModel day : new Gson().fromJson(responseString, AvDateModel[].class))
                    reserved.add(new CalDayModel("", day.getDay(), "", false));
                cals.setValue(reserved);
                ReserveCalenderAdapter adapter = new ReserveCalenderAdapter(calendarDays(), reserved, context, villaId);
                adapter.getDayName().observeForever(new Observer<String>() {
                    @Override
                    public void onChanged(String dayName) {
                        txtDay.setText(dayName);
                        picked.setValue(rDate);
                    }
                });
                pr.setVisibility(View.GONE);
                recCalendar.setAdapter(adapter);
            }
        });
    }

    /** Blank cells up to tomorrow's weekday column, then 63 days, each keyed "yyyy-MM-dd" (Jalali). */
    private List<CalDayModel> calendarDays() {
        List<CalDayModel> days = new ArrayList<>();
        Calendar day = Calendar.getInstance();
        for (int i = 1; i < 64; i++) {
            day.add(Calendar.DATE, 1);
            String week = weekhName(day.get(Calendar.DAY_OF_WEEK) + 1);
            for (int blank = WEEK.indexOf(week); i == 1 && blank > 0; blank--)
                days.add(new CalDayModel("", "", "", false));
            PersianCalendar persian = new PersianCalendar();
            persian.setTime(day.getTime());
            int d = persian.get(PersianCalendar.DAY_OF_MONTH);
            days.add(new CalDayModel(String.valueOf(d), String.format(Locale.US, "%d-%02d-%02d",
                    persian.get(PersianCalendar.YEAR), persian.get(PersianCalendar.MONTH) + 1, d), week, false));
        }
        return days;
    }

    /** The date picked in the latest calendarDialog. */
    public LiveData<String> getDate() {
        return date;
    }

    /** The reserved days of the latest calendarDialog's villa. */
    public LiveData<List<CalDayModel>> getCals() {
        return cals;
    }

    public void hideCalendarDialog() {
        if (calDialog != null && calDialog.isShowing())
            calDialog.dismiss();
    }

    /** The one-letter Persian weekday for Calendar.DAY_OF_WEEK + 1 (2 = Sunday "ی" ... 8 = Saturday "ش"). */
    public String weekhName(int day) {
        return String.valueOf(WEEK.charAt((day + 6) % 7));
    }

    /** The full weekday name for a weekhName letter, or "" for anything else. */
    public String weekhFullName(String shortName) {
        int index = WEEK.indexOf(shortName);
        return shortName.length() == 1 && index >= 0 ? WEEK_FULL[index] : "";
    }

    // ---- formatting and checks

    /** Groups thousands ("12500" gives "12,500"); text that is not a number comes back as it was. */
    public String priceFormat(String price) {
        try {
            return new DecimalFormat("#,###").format(Double.parseDouble(convertNumberToEnglish(price.replace(",", ""))));
        } catch (Exception e) {
            return price;
        }
    }

    /** Replaces Persian and Arabic-Indic digits with ASCII ones. */
    public String convertNumberToEnglish(String number) {
        StringBuilder out = new StringBuilder(number.length());
        for (char c : number.toCharArray()) {
            if (c >= '۰' && c <= '۹')
                c = (char) ('0' + (c - '۰'));
            else if (c >= '٠' && c <= '٩')
                c = (char) ('0' + (c - '٠'));
            out.append(c);
        }
        return out.toString();
    }

    /** Checks an Iranian national id: ten digits whose last one is the check digit. */
    public boolean checkMelliCode(String code) {
        String c = convertNumberToEnglish(code.trim());
        if (!c.matches("\\d{10}") || c.matches("(\\d)\\1{9}"))
            return false;
        int sum = 0;
        for (int i = 0; i < 9; i++)
            sum += (c.charAt(i) - '0') * (10 - i);
        int remainder = sum % 11, check = c.charAt(9) - '0';
        return remainder < 2 ? check == remainder : check == 11 - remainder;
    }

    /** The province of an area code, whose first two digits are the province (01-31); "" if unknown. */
    public String getOstanName(String stateCode) {
        try {
            return OSTANS[Integer.parseInt(stateCode.substring(0, 2)) - 1];
        } catch (Exception e) {
            return "";
        }
    }

    /** A server date ("yyyy-MM-dd", optionally with a time) as the Jalali "year/month/day". */
    public String getDate(String serverDate) {
        try {
            String[] parts = serverDate.trim().split("[ T]")[0].split("-");
            int year = Integer.parseInt(parts[0]);
            if (year < 1700)
                return serverDate;
            return new CalendarTool(year, Integer.parseInt(parts[1]), Integer.parseInt(parts[2])).getIranianDate();
        } catch (Exception e) {
            return serverDate;
        }
    }

    // ---- device

    private PackageInfo packageInfo() throws Exception {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    public String getVersionName() {
        try {
            return packageInfo().versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public String getVersionCode() {
        try {
            return String.valueOf(PackageInfoCompat.getLongVersionCode(packageInfo()));
        } catch (Exception e) {
            return "0";
        }
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The screen's diagonal in inches. */
    public double getScrennSize() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        double width = metrics.widthPixels / metrics.xdpi, height = metrics.heightPixels / metrics.ydpi;
        return Math.sqrt(width * width + height * height);
    }
}
