/*
 * Shows the app version, then waits two seconds on a background thread before opening
 * LoginActivity and finishing. It also has two ways to fetch the state list and the area list from
 * the server into string fields. getOstan and getArea use AsyncHttpClient: the area request starts
 * only after the state request succeeds. reqOstan and reqArea use Volley: the area request starts
 * after the state request either succeeds or fails. Both area paths write to areaResponse.
 */
package com.galvodex.instacity.Home;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.galvodex.instacity.BaseActivity;
import com.galvodex.instacity.R;
import com.galvodex.instacity.utils.DBAreaHandler;
import com.galvodex.instacity.utils.DBOstanHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class SplashScreenActivity extends BaseActivity {
    /**
     * Built in onCreate from the server2 string resource plus the endpoint name.
     */
    String OSTAN_URL = "", AREA_URL = "";
    boolean areaFlag = false, isAreaFlag = false;
    String ostanResponse = "", firstTime2, areaResponse = "";
    TextView txtVersion;
    private JSONArray jsonArray;
    DBOstanHandler dbOstanHandler;
    DBAreaHandler dbAreaHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        txtVersion = findViewById(R.id.txtVersion);
        txtVersion.setText(tools.getVersionName());
        OSTAN_URL = getString(R.string.server2) + "getostan";
        AREA_URL = getString(R.string.server2) + "getareas";

        // Both handlers are built with this activity as their context.
        dbOstanHandler = new DBOstanHandler(this);
        dbAreaHandler = new DBAreaHandler(this);

        PreferenceManager.getDefaultSharedPreferences(this);
            // wait two seconds, then go to the login screen
            Thread welcomeThread = new Thread() {
                @Override
                public void run() {
                    try {
                        // The sleep runs off the main thread so the splash layout can draw. The
                        // finally block ensures that an interrupt only cuts the wait short and
                        // still leads to the login screen.
                        sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        SplashScreenActivity.this.startActivity(new Intent(SplashScreenActivity.this, LoginActivity.class));
                        // finish removes the splash from the back stack, so Back from login does
                        // not return here.
                        SplashScreenActivity.this.finish();
                    }
                }
            };
            welcomeThread.start();
    }

    /**
     * Starts the AsyncHttpClient chain: getOstan, then getArea on success.
     */
    public void reqData() {
            getOstan();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Posts db=states through a one-off Volley queue. Each outcome calls reqArea and then stops
     * this queue, which has already delivered its single request.
     */
    public void reqOstan() {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, OSTAN_URL, new Response.Listener<String>() {
            public static final String TAG = "change city" ;

            @Override
            public void onResponse(String response) {
                // reqArea is asynchronous. Calling it before storing the response does not change
                // what ostanResponse holds.
                reqArea();
                ostanResponse = response;
                requestQueue.stop();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                reqArea();
                requestQueue.stop();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("db", "states");
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * On success this sets the "flag" preference to "false" and keeps the reply in ostanResponse and
     * firstTime2. A failure is ignored and stops the chain.
     */
    private void getOstan() {
        client = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        // Sends db=state, which differs from the "states" value used in reqOstan.
        requestParams.put("db","state");
        requestParams.put("api_token","YOUR_API_TOKEN");
        client.post(OSTAN_URL, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                tools.addToSharePrf("flag","false");
                ostanResponse = responseString;
                firstTime2 = responseString;
                // Chaining the area request here keeps the two requests in order: areas are
                // fetched only after the state list has arrived.
                getArea();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }
    /**
     * Posts the same db and token fields to AREA_URL. A failure is ignored and leaves areaResponse
     * as it was.
     */
    private void getArea(){
        client = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        requestParams.put("db","state");
        requestParams.put("api_token","YOUR_API_TOKEN");
        client.post(AREA_URL, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Either getArea or reqArea may fill areaResponse. Whichever reply arrives last
                // wins.
                areaResponse = responseString;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }
    public void reqArea() {
        // A new RequestQueue is created on every call rather than shared, and stopped once it
        // answers.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AREA_URL, new Response.Listener<String>() {
            public static final String TAG = "change city";

            @Override
            public void onResponse(String response) {
                areaResponse = response;
                requestQueue.stop();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
            }
        }) {
            // Returns an empty map, so this request sends no form fields.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

}
