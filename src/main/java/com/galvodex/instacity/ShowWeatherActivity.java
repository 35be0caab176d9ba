/*
 * onCreate reads the coordinates from the intent, binds the list view and then requests the
 * forecast, so listview is set before the reply arrives. The reply is parsed with Gson into
 * WeatherModel, and its daily entries become list rows; a failed request or a bad reply leaves the
 * list empty.
 */
package com.galvodex.instacity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.galvodex.instacity.models.weather.WeatherModel;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Fetches a forecast for the "lat" and "lon" intent extras and lists it, one day a row.
 */
public class ShowWeatherActivity extends BaseActivity {

    private ListView listview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_weather);
        Intent intent=getIntent();
        String lat =intent.getStringExtra("lat");
        String lon =intent.getStringExtra("lon");
        bindViews();
        getWeather(lat,lon);
    }

    private void bindViews(){
        listview=findViewById(R.id.listview);
    }

    private void getWeather(String lat,String lon){

        // The path ends with "lat,lon", so "35.7" and "51.4" give ".../35.7,51.4". units=si gives
        // degrees Celsius. The host is the weather_server setting.
        String url=getString(R.string.weather_server)+"forecast/YOUR_DARKSKY_API_KEY/"+lat+','+lon+"?units=si";
        client.get(url, new TextHttpResponseHandler() {
            // A failed request does nothing, so the screen keeps an empty list.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                Gson gson=new Gson();
                try{
                    WeatherModel weatherModel=gson.fromJson(res,WeatherModel.class);
                    // One row a day: weekday, summary and the day's low and high.
                    List<String> rows=new ArrayList<>();
                    // The Persian locale gives weekday names in Persian.
                    SimpleDateFormat dayName=new SimpleDateFormat("EEEE",new Locale("fa"));
                    for (WeatherModel.Day day:weatherModel.getDaily().getData()){
                        // The time is in seconds and Date takes milliseconds, so a time of 86400
                        // becomes 86400000 ms. Temperatures are rounded, so 21.6 shows as 22; the
                        // Persian words mean "to" and "degrees".
                        rows.add(dayName.format(new Date(day.getTime()*1000))+"  "+day.getSummary()+"  "
                                +Math.round(day.getTemperatureMin())+" تا "+Math.round(day.getTemperatureMax())+" درجه");
                    }
                    listview.setAdapter(new ArrayAdapter<>(ShowWeatherActivity.this,android.R.layout.simple_list_item_1,rows));
                }catch (Exception ex){
                    // Any exception while parsing or building rows is dropped, and no adapter is
                    // set.
                    ex.getMessage();
                }
            }
        });
    }
}
