package com.galvodex.instacity.utils;

/**
 * Told the new value of a CounterView after each + or - tap.
 */
public interface CounterListner {
    void onIncClick(String value);

    void onDecClick(String value);
}
