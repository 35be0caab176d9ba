/*
 * Shows a whole number between a minus and a plus button inflated from counter_view, keeping the
 * number in value and its text in txtValue. Both buttons go through setCounterVaule, so the field
 * and the label always change together, and then pass the new value to the listener if one is set.
 * The minus button does nothing at 1.
 */
package com.galvodex.instacity.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvodex.instacity.R;

/**
 * A whole-number counter with + and - buttons (layout counter_view). It never goes below 1;
 * the listener gets the new value after each tap.
 */
public class CounterView extends LinearLayout {
    /**
     * Starts at 1, the floor the minus button keeps. The setters below don't check it, so a caller
     * can set 0 or less.
     */
    private int value = 1;
    private final TextView txtValue;
    private final Button btnAdd;
    private CounterListner listener;

    public CounterView(Context context) {
        this(context, null);
    }

    public CounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Inflates into this layout itself, so the findViewById calls below find its children;
        // they must come after it.
        inflate(context, R.layout.counter_view, this);
        txtValue = findViewById(R.id.txtCounterValue);
        btnAdd = findViewById(R.id.btnCounterAdd);
        btnAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCounterVaule(String.valueOf(value + 1));
                if (listener != null)
                    listener.onIncClick(getCounterValue());
            }
        });
        findViewById(R.id.btnCounterRemove).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // At 1 the tap is ignored and the listener isn't called, so taps go 3, 2, 1 and
                // then stop.
                if (value > 1) {
                    setCounterVaule(String.valueOf(value - 1));
                    if (listener != null)
                        listener.onDecClick(getCounterValue());
                }
            }
        });
    }

    public void setStartCounterValue(String start) {
        setCounterVaule(start);
    }

    /**
     * Trims, then parses, so " 5 " gives 5. Text that isn't a whole number throws
     * NumberFormatException and leaves value and the label as they were.
     */
    public void setCounterVaule(String counter) {
        value = Integer.parseInt(counter.trim());
        txtValue.setText(String.valueOf(value));
    }

    public String getCounterValue() {
        return String.valueOf(value);
    }

    public void enableAdd() {
        btnAdd.setEnabled(true);
    }

    /**
     * Only the plus button is disabled; minus still works.
     */
    public void disableAdd() {
        btnAdd.setEnabled(false);
    }

    public void setCounterListener(CounterListner listener) {
        this.listener = listener;
    }
}
