// Stand-in for the persiandatepicker library's dialog: year, month and day pickers over the Jalali
// calendar (month lengths from icu4j), with confirm, cancel and today buttons.
package ir.hamsaa.persiandatepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import ir.hamsaa.persiandatepicker.util.PersianCalendar;

public class PersianDatePickerDialog {
    private final Context context;
    private String positive = "OK", negative = "Cancel", today = "Today";
    private boolean todayVisible;
    private int minYear, maxYear, actionColor;
    private Typeface typeface;
    private PersianCalendar initDate = new PersianCalendar();
    private Listener listener;
    private NumberPicker year, month, day;

    public PersianDatePickerDialog(Context context) {
        this.context = context;
    }

    public PersianDatePickerDialog setPositiveButtonString(String text) { positive = text; return this; }

    public PersianDatePickerDialog setNegativeButton(String text) { negative = text; return this; }

    public PersianDatePickerDialog setTodayButton(String text) { today = text; return this; }

    public PersianDatePickerDialog setTodayButtonVisible(boolean visible) { todayVisible = visible; return this; }

    /** 0 (or less) leaves the top open up to next year. */
    public PersianDatePickerDialog setMaxYear(int year) { maxYear = year; return this; }

    public PersianDatePickerDialog setMinYear(int year) { minYear = year; return this; }

    public PersianDatePickerDialog setInitDate(PersianCalendar date) { initDate = date; return this; }

    public PersianDatePickerDialog setActionTextColor(int color) { actionColor = color; return this; }

    public PersianDatePickerDialog setTypeFace(Typeface typeface) { this.typeface = typeface; return this; }

    public PersianDatePickerDialog setListener(Listener listener) { this.listener = listener; return this; }

    public void show() {
        PersianCalendar now = new PersianCalendar();
        int top = maxYear > 0 ? maxYear : now.getPersianYear() + 1;
        int bottom = minYear > 0 ? minYear : now.getPersianYear() - 100;
        year = picker(bottom, top);
        // The months are shown as the numbers 1 to 12; the library's picker shows the month names.
        month = picker(1, 12);
        day = picker(1, 31);
        NumberPicker.OnValueChangeListener fit = (p, o, n) -> day.setMaxValue(monthLength());
        year.setOnValueChangedListener(fit);
        month.setOnValueChangedListener(fit);
        select(initDate);
        LinearLayout row = new LinearLayout(context);
        row.addView(day, new LinearLayout.LayoutParams(0, -2, 1));
        row.addView(month, new LinearLayout.LayoutParams(0, -2, 1));
        row.addView(year, new LinearLayout.LayoutParams(0, -2, 1));
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(row)
                .setPositiveButton(positive, (d, w) -> {
                    PersianCalendar chosen = new PersianCalendar();
                    chosen.setPersianDate(year.getValue(), month.getValue(), day.getValue());
                    if (listener != null) listener.onDateSelected(chosen);
                })
                .setNegativeButton(negative, (d, w) -> d.cancel())
                .setOnCancelListener(d -> {
                    if (listener != null) listener.onDismissed();
                });
        if (todayVisible) builder.setNeutralButton(today, null);
        AlertDialog dialog = builder.show();
        if (todayVisible) dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(v -> select(now));
        for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
            Button b = dialog.getButton(which);
            if (b == null) continue;
            if (actionColor != 0) b.setTextColor(actionColor);
            if (typeface != null) b.setTypeface(typeface);
        }
    }

    private NumberPicker picker(int min, int max) {
        NumberPicker p = new NumberPicker(context);
        p.setMinValue(min);
        p.setMaxValue(max);
        return p;
    }

    private void select(PersianCalendar date) {
        year.setValue(date.getPersianYear());
        month.setValue(date.getPersianMonth());
        day.setMaxValue(monthLength());
        day.setValue(date.getPersianDay());
    }

    private int monthLength() {
        return new com.ibm.icu.util.PersianCalendar(year.getValue(), month.getValue() - 1, 1)
                .getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }
}
