/*
 * Maps the forecast reply through two nested static classes: WeatherModel holds one Daily, and
 * Daily holds the list of Day entries. Each Day carries a time, a summary and the minimum and
 * maximum temperatures.
 */
package com.galvodex.instacity.models.weather;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The forecast reply of ShowWeatherActivity: {"daily":{"data":[{"time","summary","temperatureMin","temperatureMax"}]}}.
 */
@SuppressWarnings("unused")
public class WeatherModel {

    /**
     * Null when the reply has no daily object, so getDaily().getData() then throws.
     */
    @SerializedName("daily")
    private Daily mDaily;

    public Daily getDaily() {
        return mDaily;
    }

    public static class Daily {
        @SerializedName("data")
        private List<Day> mData;

        public List<Day> getData() {
            return mData;
        }
    }

    public static class Day {
        /**
         * time is a boxed Long, kept exactly as sent; any conversion to a calendar date is left to
         * callers.
         */
        @SerializedName("time")
        private Long mTime;
        @SerializedName("summary")
        private String mSummary;
        /**
         * Boxed Double values are null when a day omits a temperature, so unboxing them directly
         * throws NullPointerException.
         */
        @SerializedName("temperatureMin")
        private Double mTemperatureMin;
        @SerializedName("temperatureMax")
        private Double mTemperatureMax;

        public Long getTime() {
            return mTime;
        }

        public String getSummary() {
            return mSummary;
        }

        public Double getTemperatureMin() {
            return mTemperatureMin;
        }

        public Double getTemperatureMax() {
            return mTemperatureMax;
        }
    }
}
