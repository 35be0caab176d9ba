/*
 * Shows calendar days for the place open in MyStationDetailsActivity and lets the owner turn
 * single days on or off on the server. A day is drawn highlighted when its full date appears in
 * avDates, and white otherwise. A tap on a non-blank day reads the current background colour to
 * choose between an "add" and a "delete" request to owner_days. That request sends the day's date
 * and the next cell's date as the range. Only on success does the cell recolour, so the background
 * colour is the single record of each day's state.
 */
package com.galvodex.instacity.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.galvodex.instacity.R;
import com.galvodex.instacity.Tools;
import com.galvodex.instacity.Tourism.New.MyStationDetailsActivity;
import com.galvodex.instacity.models.CalDayModel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CalenderAdapter extends RecyclerView.Adapter<CalenderAdapter.NewsViewHolder> {
    private Context context;
    Activity activity;
    Tools tools;
    AsyncHttpClient client;
    /**
     * calDayModels holds every cell shown, in order. avDates holds the dates that start out
     * highlighted.
     */
    private List<CalDayModel> calDayModels, avDates;
    private int lastPosition = -1;
    Typeface typeface;

    /**
     * The context must be MyStationDetailsActivity, because the requests cast it to read the place
     * id. A new client replaces the stored one on every request.
     */
    public CalenderAdapter(List<CalDayModel> calDayModels, List<CalDayModel> avDates, Context context, AsyncHttpClient client) {
        this.calDayModels = calDayModels;
        this.avDates = avDates;
        this.context = context;
        tools = new Tools(context);
        this.activity = (Activity) context;
        this.client = client;
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.calender_day_items, parent, false);
        return new NewsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final NewsViewHolder holder, final int position) {

        // Holders are recycled, so the background is reset to white before the match check.
        // Without this reset, a highlighted day's colour would carry over to another date.
        holder.lnItem.setBackgroundColor(context.getResources().getColor(R.color.white));
        String date = calDayModels.get(position).getFullDate().replace("-0", "-");

        // days already disabled by the owner are highlighted
        for (int i = 0; i < avDates.size(); i++) {
            // Matching is an exact string comparison of full dates. It scans all of avDates for
            // each bound cell.
            if (avDates.get(i).getFullDate().equals(calDayModels.get(position).getFullDate())) {
                holder.lnItem.setBackgroundColor(context.getResources().getColor(R.color.ghermeze_yavash));
            }
        }



        holder.lnItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cells whose day text is empty ignore taps.
                if (!calDayModels.get(position).getDay().equals("")) {
                    Drawable background = holder.lnItem.getBackground();
                    int color = 0;
                    // A background that is not a ColorDrawable leaves the colour at 0. That does
                    // not equal white, so such a cell goes to removeDay.
                    if (background instanceof ColorDrawable)
                        color = ((ColorDrawable) background).getColor();
                    if (color == context.getResources().getColor(R.color.white)) {
                        // The end of the range is the following cell's date. For example, tapping
                        // the cell at index 4 sends index 4's date as start and index 5's as end.
                        addDay(calDayModels.get(position).getFullDate(), calDayModels.get(position + 1).getFullDate(),
                                holder.lnItem);
                    } else {
                        removeDay(calDayModels.get(position).getFullDate(), calDayModels.get(position + 1).getFullDate(),
                                holder.lnItem);
                    }
                }
            }
        });
        // The last cell is invisible, so it cannot be tapped and never needs a following cell. It
        // still supplies the end date for the cell before it.
        if (position + 1 == calDayModels.size())
            holder.lnItem.setVisibility(View.INVISIBLE);
        else
            holder.lnItem.setVisibility(View.VISIBLE);
        holder.txtDay.setText(calDayModels.get(position).getDay());
        holder.txtMonth.setText(calDayModels.get(position).getWeekName());
        // When the week name equals exactly this single letter, the day and week texts are drawn
        // in red.
        if (calDayModels.get(position).getWeekName().equals("ج")) {
            holder.txtMonth.setTextColor(Color.RED);
            holder.txtDay.setTextColor(Color.RED);
        }
        setAnimation(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return calDayModels.size();

    }

    /**
     * Builds a {start, end} JSON object and posts it with the api token, user id, place id and tag
     * "add". On success it shows a toast and highlights the tapped cell. A failure leaves the cell
     * white, so a later tap sends "add" again.
     */
    private void addDay(String start, String end, final View view) {
        JSONObject days = new JSONObject();
        try {
            days.put("start", start);
            days.put("end", end);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = context.getString(R.string.server2) + "V2/owner_days";
        client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_token", tools.getSharePrf("api_token"));
        params.put("tag", "add");
        params.put("user_id", tools.getSharePrf("user_id"));
        // The place id comes from the host activity at the moment of the tap.
        params.put("villa_id", ((MyStationDetailsActivity) context).getId());
        params.put("days", days.toString());
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Toast.makeText(context, "این روز غیر فعال شد", Toast.LENGTH_SHORT).show();
                // The recoloured view is the one captured when the cell was tapped.
                view.setBackgroundColor(context.getResources().getColor(R.color.ghermeze_yavash));
            }
        });
    }

    /**
     * Mirrors addDay with the tag "delete". On success the cell turns white, so the next tap on it
     * sends "add".
     */
    private void removeDay(String start, String end, final View view) {
        JSONObject days = new JSONObject();
        try {
            days.put("start", start);
            days.put("end", end);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = context.getString(R.string.server2) + "V2/owner_days";
        client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_token", tools.getSharePrf("api_token"));
        params.put("tag", "delete");
        params.put("villa_id", ((MyStationDetailsActivity) context).getId());
        params.put("user_id", tools.getSharePrf("user_id"));
        params.put("days", days.toString());
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Toast.makeText(context, "این روز فعال شد", Toast.LENGTH_SHORT).show();
                view.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
        });
    }


    /**
     * Looks up the cell's background layout and its two texts once per holder.
     */
    public class NewsViewHolder extends RecyclerView.ViewHolder {

        TextView txtDay, txtMonth;
        RelativeLayout lnItem;

        public NewsViewHolder(View view) {

            super(view);
            lnItem = view.findViewById(R.id.lnItem);
            txtDay = view.findViewById(R.id.txtDay);
            txtMonth = view.findViewById(R.id.txtMonth);
        }
    }

    /**
     * Here is the key method to apply the animation
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            // Each row slides in from the left only the first time scrolling down reaches it.
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }
}
