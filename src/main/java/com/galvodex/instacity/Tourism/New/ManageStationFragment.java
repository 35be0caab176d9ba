/*
 * Shows the management tab for one villa: a button to open its edit screen, a delete button behind
 * a confirm dialog, and a grid calendar of the next 63 days with the days the server reports as
 * available. onCreateView reads the villa id from the host MyStationDetailsActivity, wires the
 * buttons, copies the host's static label strings, then starts the calendar request. The calendar
 * request and its adapter share one AsyncHttpClient field, which onDestroy cancels. The delete
 * request uses its own client and finishes the host activity once the server replies with "ok".
 */
package com.galvodex.instacity.Tourism.New;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.galvodex.instacity.Adapters.CalenderAdapter;
import com.galvodex.instacity.R;
import com.galvodex.instacity.Tools;
import com.galvodex.instacity.models.AvDateModel;
import com.galvodex.instacity.models.CalDayModel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import saman.zamani.persiandate.PersianDate;
import saman.zamani.persiandate.PersianDateFormat;

public class ManageStationFragment extends Fragment {

    /**
     * Static holder used by newInstance; onDestroy clears it only when it still points at the
     * fragment being destroyed.
     */
    private static ManageStationFragment fragment;

    /**
     * Created in getAvalableDays and also handed to CalenderAdapter, so onDestroy's
     * cancelAllRequests stops any request issued through this client.
     */
    AsyncHttpClient client;
    NestedScrollView nested;
    LinearLayout lnDelete,lnAdd,lnAllProduct,lnEditMyShop;
    TextView txtadd,txtDelete,txtShow;

    private RecyclerView recyclerView;
    /**
     * Villa id from the host activity; sent as villa_id for the calendar, as id for deletion, and
     * as the id extra to the edit screen.
     */
    private String id = "";
    private String state = "";
    private String owner = "";

    Tools tools;

    /**
     * Every call returns the same fragment object until it is destroyed.
     */
    public static ManageStationFragment newInstance() {
        if (fragment == null) {
            fragment = new ManageStationFragment();
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container,savedInstanceState);
        View root = inflater.inflate(R.layout.manage_station_fragment, container, false);
        tools = new Tools(getContext());
        // The host context must be MyStationDetailsActivity, or these casts throw
        // ClassCastException.
        id = ((MyStationDetailsActivity) getContext()).getId();
        state = ((MyStationDetailsActivity) getContext()).getState();
        owner = ((MyStationDetailsActivity) getContext()).getOwner();

        nested = root.findViewById(R.id.nested);
        lnAllProduct = root.findViewById(R.id.lnAllProduct);
        lnAdd = root.findViewById(R.id.lnAdd);
        lnDelete = root.findViewById(R.id.lnDelete);
        lnEditMyShop = root.findViewById(R.id.lnEditMyShop);
        txtadd=root.findViewById(R.id.txtadd);
        txtDelete=root.findViewById(R.id.txtDelete);
        txtShow=root.findViewById(R.id.txtShow);

        recyclerView     = root.findViewById(R.id.recycleView);

        nested.smoothScrollTo(0, 0);

        lnEditMyShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), EditStationActivity.class);
                i.putExtra("id", id);
                // The from extra is set to "edit" so EditStationActivity receives the villa id
                // together with that marker.
                i.putExtra("from", "edit");
                getActivity().startActivity(i);
            }
        });

        lnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.custom_dialog);
                dialog.setCancelable(true);
                // Copies the dialog window's current attributes so that only width and height
                // change when they are applied.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                TextView title = dialog.findViewById(R.id.title);
                TextView content = dialog.findViewById(R.id.content);
                Button bt_close = dialog.findViewById(R.id.bt_close);
                Button btdelete = dialog.findViewById(R.id.bt_Delete);

                title.setText("حذف اقامتگاه!");
                content.setText("آیا از حذف این اقامتگاه اطمینان دارید؟");
                bt_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                btdelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is closed before the request starts, so the confirm step
                        // cannot be tapped again while the deletion runs.
                        dialog.dismiss();
                        deleteStation();
                    }
                });
                dialog.show();
                // Attributes are applied after show(), so the window size wraps its content.
                dialog.getWindow().setAttributes(lp);
            }
        });
        // Runs after the text views are bound, because settext writes into them; getAvalableDays
        // relies on tools and id, which are set above.
        settext();
        getAvalableDays();
        return root;
    }

    private void getAvalableDays() {
        String url = getContext().getString(R.string.server2) + "V2/available_roozes";
        client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_token", tools.getSharePrf("api_token"));
        params.put("villa_id", id);
        // On failure the handler does nothing, so the grid keeps no adapter and stays empty.
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Gson gson = new Gson();
                // Each available day keeps only its getDay() value, stored in the slot that
                // calendar cells fill with their zero-padded Jalali date string.
                AvDateModel[] dataList = gson.fromJson(responseString, AvDateModel[].class);
                List<CalDayModel> data = new ArrayList<>();
                for (int i = 0; i < dataList.length; i++) {
                    data.add(new CalDayModel("", dataList[i].getDay(), "", false));
                }
                Date currentDate = Calendar.getInstance().getTime();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String dateString = simpleDateFormat.format(currentDate);
                Date convertedDate = null;
                // Formatting today as yyyy-MM-dd and parsing it back drops the time of day, so
                // each cell date below is midnight of today plus i days.
                try {
                    convertedDate = simpleDateFormat.parse(dateString);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                List<CalDayModel> calList = new ArrayList<>();
                // The loops run for i from 1 to 63, so the calendar covers 63 days starting
                // tomorrow, not today.
                int n = 64;
                PersianDate persianDate = new PersianDate();
                // This first pass adds cells only when i is 1. It pads the grid before any real
                // day is added.
                for (int i = 1; i < n; i++) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(convertedDate);
                    calendar.add(Calendar.DATE, i);

                    PersianDateFormat persianDateFormat = new PersianDateFormat();
                    persianDateFormat.format(persianDate);

                    int month = 0;
                    if (calendar.get(Calendar.MONTH) == 12) {
                        month = 1;
                    } else {
                        month = calendar.get(Calendar.MONTH) + 1;
                    }
                    int date = calendar.get(Calendar.DAY_OF_MONTH);
                    int year = calendar.get(Calendar.YEAR);
                    int[] pDate = persianDate.toJalali(year, month, date);

                    String dayj = String.valueOf(pDate[2]);
                    String monthj = String.valueOf(pDate[1]);
                    String yearj = String.valueOf(pDate[0]);
                    // Pad the grid with empty cells so the first day lands under its weekday
                    if (i == 1) {
                        // Adds zero to six blank cells according to the weekday label of the first
                        // day. For example, "س" adds three blanks, so tomorrow lands in the fourth
                        // column of the seven-column grid.
                        switch (tools.weekhName(calendar.get(Calendar.DAY_OF_WEEK) + 1)) {
                            case "ش":
                                break;
                            case "ی":
                                calList.add(new CalDayModel("", "", "", false));
                                break;
                            case "د":
                                calList.add(new CalDayModel("", "", "", false));
                                calList.add(new CalDayModel("", "", "", false));
                                break;
                            case "س":
                                calList.add(new CalDayModel("", "", "", false));
                                calList.add(new CalDayModel("", "", "", false));
                                calList.add(new CalDayModel("", "", "", false));
                                break;
                            case "چ":
                                calList.add(new CalDayModel("", "", "", false));
                                calList.add(new CalDayModel("", "", "", false));
                                calList.add(new CalDayModel("", "", "", false));
                                calList.add(new CalDayModel("", "", "", false));
                                break;
                            case "پ":
                                calList.add(new CalDayModel("", "", "", false));
                                calList.add(new CalDayModel("", "", "", false));
                                calList.add(new CalDayModel("", "", "", false));
                                calList.add(new CalDayModel("", "", "", false));
                                calList.add(new CalDayModel("", "", "", false));
                                break;
                            case "ج":
                                calList.add(new CalDayModel("", "", "", false));
                                calList.add(new CalDayModel("", "", "", false));
                                calList.add(new CalDayModel("", "", "", false));
                                calList.add(new CalDayModel("", "", "", false));
                                calList.add(new CalDayModel("", "", "", false));
                                calList.add(new CalDayModel("", "", "", false));
                                break;
                        }

                    }
                }
                // The second pass appends one real cell per day after the padding, in date order.
                for (int i = 1; i < n; i++) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(convertedDate);
                    calendar.add(Calendar.DATE, i);

                    PersianDateFormat persianDateFormat = new PersianDateFormat();
                    persianDateFormat.format(persianDate);

                    int month = 0;
                    if (calendar.get(Calendar.MONTH) == 12) {
                        month = 1;
                    } else {
                        month = calendar.get(Calendar.MONTH) + 1;
                    }
                    int date = calendar.get(Calendar.DAY_OF_MONTH);
                    int year = calendar.get(Calendar.YEAR);
                    // Converts the Gregorian year, one-based month and day into a Jalali date
                    // array ordered year, month, day.
                    int[] pDate = persianDate.toJalali(year, month, date);

                    String dayj = String.valueOf(pDate[2]);
                    String monthj = String.valueOf(pDate[1]);
                    // Pads month and day to two digits. Jalali month 3 and day 7 give "-03-07"
                    // after the year.
                    if (monthj.length() < 2) {
                        monthj = "0" + monthj;
                    }
                    if (dayj.length() < 2) {
                        dayj = "0" + dayj;
                    }
                    String yearj = String.valueOf(pDate[0]);
                    // Each cell holds the unpadded Jalali day number for display, the yyyy-MM-dd
                    // Jalali string, and the weekday label from tools.weekhName. The Calendar
                    // weekday is shifted by one before lookup.
                    calList.add(new CalDayModel(String.valueOf(pDate[2]), yearj + "-" + monthj + "-" + dayj, tools.weekhName(calendar.get(Calendar.DAY_OF_WEEK) + 1), false));
                }

                // Seven columns match the padding above, so each column holds one weekday label.
                GridLayoutManager manager = new GridLayoutManager(getContext(), 7);
                // The adapter receives the full calendar, the available-day list and the shared
                // client.
                CalenderAdapter adapter = new CalenderAdapter(calList, data, getContext(), client);
                recyclerView.setLayoutManager(manager);
                recyclerView.setAdapter(adapter);
            }
        });
    }

    /**
     * Posts the villa id with the stored api_token to the removevilla endpoint, using a local
     * client that onDestroy does not cancel.
     */
    private void deleteStation() {
        String url = getContext().getString(R.string.server2) + "removevilla";
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_token", tools.getSharePrf("api_token"));
        params.put("id", id);
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // A body with the status "ok" counts as success. Otherwise, and on failure, the
                // screen stays open with no message; a reply reaching a fragment that has left
                // its screen shows nothing.
                if (responseString.contains("\"ok\"") && isAdded()){
                    tools.alertShow("اقامتگاه با موفقیت حذف شد");
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * Copies the host activity's static label strings into the three text views; it shows whatever
     * those fields hold at the time of the call, which is empty text if nothing has set them.
     */
    public void settext(){
        txtadd.setText(MyStationDetailsActivity.txtadd);
        txtDelete.setText(MyStationDetailsActivity.txtDelete);
        txtShow.setText(MyStationDetailsActivity.txtShow);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the calendar request and any adapter requests still running on the shared
        // client, so their callbacks do not arrive after the fragment is gone.
        client.cancelAllRequests(true);
        client.getHttpClient().getConnectionManager().closeExpiredConnections();
        // The identity check keeps a newer instance stored by newInstance from being cleared by an
        // older one being destroyed.
        if (fragment == this) fragment = null;
    }
}
