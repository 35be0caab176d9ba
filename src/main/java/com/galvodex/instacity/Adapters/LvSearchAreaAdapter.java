/*
 * Builds one list row per State, showing the state's getAfname value and the name that
 * tools.getOstanName gives for its state id. Tapping a row's text does three things: it posts the
 * chosen state to the server's V2/change_state endpoint, stores the state's getAdiameter value
 * under "adia" in shared preferences, and hands the state to the hosting activity. The tag given
 * at construction decides which activity class the context is cast to and which method receives
 * the state, its name and its coordinates. The context must therefore be an instance of the
 * activity the tag names. The server reply is ignored, and the rest of the click runs without
 * waiting for it.
 */
package com.galvodex.instacity.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvodex.instacity.Home.SendSocialActivity;
import com.galvodex.instacity.Home.VisitSearchActivity;
import com.galvodex.instacity.Map.PlacesActivity;
import com.galvodex.instacity.NewMainActivity;
import com.galvodex.instacity.Profile.MyProfileActivity;
import com.galvodex.instacity.R;
import com.galvodex.instacity.Shop.New.AddShopActivity;
import com.galvodex.instacity.Tools;
import com.galvodex.instacity.Tourism.New.AddStationActivity;
import com.galvodex.instacity.Tourism.NewTourism.AddTourismAttractionActivity;
import com.galvodex.instacity.Tourism.StationActivity;
import com.galvodex.instacity.culture.AddCultureActivity;
import com.galvodex.instacity.models.State;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.List;

public class LvSearchAreaAdapter extends BaseAdapter {
    /**
     * Kept by reference and read again at click time, so a click uses whatever entry sits at that
     * index when it happens.
     */
    List<State> states;
    Context context;
    /**
     * Only read in the click handler's switch; a value that matches no case still sends the server
     * post and writes the preference.
     */
    String tag;
    Tools tools;

    public LvSearchAreaAdapter(List<State> states, Context context, String tag) {
        this.states = states;
        this.context = context;
        this.tag = tag;
        // Built from the same context; it supplies the HTTP client, the api_token lookup and the
        // preference writes used below.
        tools = new Tools(context);
    }

    @Override
    public int getCount() {
        return states.size();
    }

    @Override
    public Object getItem(int position) {
        return states.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the list order does.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and the passed-in convertView is never reused.
        convertView = LayoutInflater.from(context).inflate(R.layout.spinner, parent, false);
        TextView txt = (TextView) convertView.findViewById(R.id.text1);
        // An exception thrown while filling or wiring the row is swallowed, and the row is
        // returned as far as it was set up.
        try {
            // For example, an afname of "A" whose state id maps to "B" shows as "A - B".
            txt.setText(states.get(position).getAfname() + " - " + tools.getOstanName(states.get(position).getState()));
            txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The base address comes from the server2 string resource, with the endpoint
                    // path appended.
                    String url = context.getString(R.string.server2) + "V2/change_state";

                    RequestParams rp = new RequestParams();
                    rp.put("tag", "state");
                    rp.put("state", states.get(position).getState());
                    rp.put("api_token", tools.getSharePrf("api_token"));
                    // Both handlers are empty, so neither success nor failure changes anything
                    // here; the lines below run at once, before any reply arrives.
                    tools.client.post(url, rp, new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        }
                    });


                    // The value is stored as text, so a diameter of 12 is saved as "12".
                    tools.addToSharePrf("adia", String.valueOf(states.get(position).getAdiameter()));
                    // A String switch compares with equals, so the tag must match a case exactly,
                    // including letter case.
                    switch (tag) {
                        case "NewMainActivity":
                            ((NewMainActivity) context).changeCity(states.get(position).getAfname(),
                                    states.get(position).getState(), states.get(position).getAlat(), states.get(position).getAlng());
                            break;
                        case "AddStationActivity":
                            ((AddStationActivity) context).setState(states.get(position).getState(), states.get(position).getAfname(),
                                    states.get(position).getAlat(), states.get(position).getAlng());
                            break;
                        case "AddTourism":
                            ((AddTourismAttractionActivity) context).setState(states.get(position).getState(), states.get(position).getAfname(),
                                    states.get(position).getAlat(), states.get(position).getAlng());
                            break;
                        case "AddShopActivity":
                            ((AddShopActivity) context).setState(states.get(position).getState(), states.get(position).getAfname(),
                                    states.get(position).getAlat(), states.get(position).getAlng());
                            break;
                        case "StationActivity":
                            ((StationActivity) context).setState(states.get(position).getState(), states.get(position).getAfname()
                                    , states.get(position).getAlat(), states.get(position).getAlng());
                            break;
                        case "VisitSearch":
                            ((VisitSearchActivity) context).setState(states.get(position).getState(), states.get(position).getAfname(),
                                    states.get(position).getAlat(), states.get(position).getAlng());
                            break;
                        case "PlacesActivity":
                            ((PlacesActivity) context).setState(states.get(position).getState(),
                                    states.get(position).getAfname(), states.get(position).getAlat(), states.get(position).getAlng());
                            break;
                        case "AddCulture":
                            ((AddCultureActivity) context).setState(states.get(position).getState(),
                                    states.get(position).getAfname(), states.get(position).getAlat(), states.get(position).getAlng());
                            break;
                        case "SendSocial":
                            ((SendSocialActivity) context).setState(states.get(position).getState(),
                                    states.get(position).getAfname(), states.get(position).getAlat(), states.get(position).getAlng());
                            break;
                        // Unlike the other cases, this one passes only the state id and name, with
                        // no coordinates, and calls selectState instead of setState.
                        case "MyProfileActivity":
                            ((MyProfileActivity) context).selectState(states.get(position).getState(), states.get(position).getAfname());
                            break;
                    }
                }
            });
        } catch (Exception ex) {
        }
        return convertView;
    }
}
