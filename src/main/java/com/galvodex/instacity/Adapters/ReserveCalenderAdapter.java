/*
 * Shows one calendar cell per CalDayModel and lets the user pick a single day. Dates listed in
 * avDates are painted ghermeze_yavash when bound, and a click on a cell of that color only shows a
 * toast. A click on any other non-empty day paints it sabze_yavash, returns the previous pick to
 * white, and stores the full date in the static Tools.rDate. It then pushes a readable label to
 * the LiveData returned by getDayName. getDayName must be called before the first such click,
 * because the click handler writes to that LiveData.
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
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.galvodex.instacity.R;
import com.galvodex.instacity.Tools;
import com.galvodex.instacity.models.CalDayModel;

import java.util.List;

public class ReserveCalenderAdapter extends RecyclerView.Adapter<ReserveCalenderAdapter.NewsViewHolder> {

    private List<CalDayModel> calDayModels;
    private List<CalDayModel> avDates;

    private Context context;
    Tools tools;
    Activity activity;
    String id;
    Typeface typeface;

    int p = 0;
    MutableLiveData<String> dayName;


    /**
     * The context is cast to Activity, so any other Context throws here. Tools.rDate is cleared so
     * that a date picked on an earlier screen does not count as a pick here.
     */
    public ReserveCalenderAdapter(List<CalDayModel> calDayModels, List<CalDayModel> avDates, Context context, String id) {
        this.calDayModels = calDayModels;
        this.avDates = avDates;

        this.context = context;
        tools = new Tools(context);
        activity = (Activity) context;
        this.id = id;
        Tools.rDate = "";
    }


    /**
     * Each call creates a new MutableLiveData and replaces the field, so only the object from the
     * latest call receives later picks.
     */
    public LiveData<String> getDayName() {
        dayName = new MutableLiveData<>();
        return dayName;
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.calender_day_items, parent, false);

        return new NewsViewHolder(view);
    }

    /**
     * The cell view currently painted as the pick, or null when there is none; it is shared across
     * all bindings.
     */
    View selectedCell;

    @Override
    public void onBindViewHolder(final NewsViewHolder holder, final int position) {

        // The cell is reset to white first, because a recycled view may still carry the color of
        // the day it showed before.
        holder.lnItem.setBackgroundColor(context.getResources().getColor(R.color.white));
        // Every avDates entry is compared by full date, so a day listed twice is simply painted
        // twice with the same color.
        for (int i = 0; i < avDates.size(); i++) {

            if (avDates.get(i).getFullDate().equals(calDayModels.get(position).getFullDate())) {
                holder.lnItem.setBackgroundColor(context.getResources().getColor(R.color.ghermeze_yavash));
            }
        }

        // A recycled cell no longer shows the selected day, so a later pick must not repaint it.
        if (holder.lnItem == selectedCell)
            selectedCell = null;
        holder.lnItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cells whose day text is empty ignore clicks entirely.
                if (!calDayModels.get(position).getDay().equals("")) {
                    // The decision rests on the cell's current background: only a ColorDrawable
                    // yields a color, and any other drawable counts as 0, which is selectable.
                    Drawable background = holder.lnItem.getBackground();
                    int colorCodeDrawable = 0;
                    if (background instanceof ColorDrawable)
                        colorCodeDrawable = ((ColorDrawable) background).getColor();

                    // A cell that is already the pick is sabze_yavash, so clicking it again
                    // selects it again without resetting anything.
                    if (colorCodeDrawable != context.getResources().getColor(R.color.ghermeze_yavash)) {
                        holder.lnItem.setBackgroundColor(context.getResources().getColor(R.color.sabze_yavash));
                        // selectedCell holds the previous pick, which is returned to white so
                        // that only one cell stays highlighted.
                        if (selectedCell != null && selectedCell != holder.lnItem)
                            selectedCell.setBackgroundColor(context.getResources().getColor(R.color.white));
                        // Other screens read the pick from this static field, so it is overwritten
                        // on each accepted click.
                        Tools.rDate = calDayModels.get(position).getFullDate();

                        // The full date must have at least three "-"-separated parts, or indexing
                        // dateParts throws. The parts are rejoined with "/" in the same order.
                        String dateParts[] = calDayModels.get(position).getFullDate().split("-");
                        dayName.setValue(tools.weekhFullName(calDayModels.get(position).getWeekName()) + " - " + dateParts[0] + "/" + dateParts[1] + "/" + dateParts[2]);

                        // Remembered so that the next accepted click can return this cell to
                        // white.
                        selectedCell = holder.lnItem;

                    } else
                        Toast.makeText(context, "این روز قابل رزرو نیست", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The last item is bound but hidden, so it takes up space without showing a day.
        if (position + 1 == calDayModels.size()) {
            holder.lnItem.setVisibility(View.INVISIBLE);
        } else {
            holder.lnItem.setVisibility(View.VISIBLE);
        }

        holder.txtDay.setText(calDayModels.get(position).getDay());
        // When the full date is empty, the month text is left unchanged.
        if (!calDayModels.get(position).getFullDate().equals("")) {
            String month = "";
            // The second "-"-separated part of the full date picks the name; for example, a middle
            // part of "05" selects the fifth name. A part outside "01" to "12" leaves the month
            // text empty.
            switch (calDayModels.get(position).getFullDate().split("-")[1]) {
                case "01":
                    month = "فروردین";
                    break;
                case "02":
                    month = "اردیبهشت";
                    break;
                case "03":
                    month = "خرداد";
                    break;
                case "04":
                    month = "تیر";
                    break;
                case "05":
                    month = "مرداد";
                    break;
                case "06":
                    month = "شهریور";
                    break;
                case "07":
                    month = "مهر";
                    break;
                case "08":
                    month = "آبان";
                    break;
                case "09":
                    month = "آذر";
                    break;
                case "10":
                    month = "دی";
                    break;
                case "11":
                    month = "بهمن";
                    break;
                case "12":
                    month = "اسفند";
                    break;
            }
            holder.txtMonth.setText(month);
        }

        // Days whose week name is "ج" get red day and month text; no branch sets any other color.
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

    private void addDay(String day, String date, View l) {
        l.setBackgroundColor(context.getResources().getColor(R.color.ghermeze_yavash));

    }

    private void removeDay(String day, String date, View l) {
        l.setBackgroundColor(context.getResources().getColor(R.color.white));

    }

    public class NewsViewHolder extends RecyclerView.ViewHolder {

        TextView txtDay;
        TextView txtMonth;
        RelativeLayout lnItem;

        public NewsViewHolder(View itemView) {
            super(itemView);

            lnItem = itemView.findViewById(R.id.lnItem);
            txtDay = itemView.findViewById(R.id.txtDay);
            txtMonth = itemView.findViewById(R.id.txtMonth);
        }
    }

    /**
     * lastPosition only grows, so each position slides in only the first time it is bound past the
     * furthest one seen so far. Scrolling back up binds without animation.
     */
    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            android.view.animation.Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    private int lastPosition = -1;

}
