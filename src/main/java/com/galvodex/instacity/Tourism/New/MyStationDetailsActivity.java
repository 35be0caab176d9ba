/*
 * Hosts the management screens for one villa in a two-page ViewPager. The villa id, state and
 * owner come from the launching intent and are exposed through getters that ManageStationFragment
 * reads. On start, the activity binds its views and asks the server for the unseen count, shown as
 * a badge. It then sets up tabs that open on the second page. Selecting the first page, by swipe
 * or by tapping its custom header, swaps the header backgrounds and tells the server the items
 * tagged "reserve" have been seen.
 */
package com.galvodex.instacity.Tourism.New;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.galvodex.instacity.Adapters.ManageStationViewpagerAdapter;
import com.galvodex.instacity.BaseActivity;
import com.galvodex.instacity.R;
import com.galvodex.instacity.Tools;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class MyStationDetailsActivity extends BaseActivity {
    ViewPager viewPager;
    TabLayout tabs;
    /**
     * Filled from intent extras in onCreate; a missing extra leaves the field null rather than the
     * empty default.
     */
    String id = "", state = "", owner = "";
    TextView txtTab1, txtTab2,txtCount;
    /**
     * Static labels that ManageStationFragment.settext reads; nothing here assigns them, so they
     * stay empty unless set elsewhere before the fragment builds its view.
     */
    public static String txtadd="";
    public static String txtDelete="";
    public static String txtShow="";
    public String getId() {
        return id;
    }

    public String getState() {
        return state;
    }

    public String getOwner() {
        return owner;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_station_details);

        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        state = intent.getStringExtra("state");
        owner = intent.getStringExtra("owner");
        // bindViews runs after id is read, because it starts getCount, which sends villa_id.
        bindViews();
        toolbarText = findViewById(R.id.tooTitle);
        txtCount=findViewById(R.id.txtCount2);
        // Overwrites the "فروشگاه ها" title that bindViews put on the same view.
        toolbarText.setText("مدیریت");
        setAllText(context, Tools.tag);
        setupTabs();
    }

    private void setupTabs() {
        ManageStationViewpagerAdapter adapter = new ManageStationViewpagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Tab titles and the selection below need the tabs that setupWithViewPager creates from
        // the adapter; the code assumes the adapter has at least two pages.
        tabs.setupWithViewPager(viewPager);

        tabs.getTabAt(0).setText("درخواست ها");
        tabs.getTabAt(1).setText("مدیریت");
        // The page listener is attached after this select, so the opening selection does not run
        // onPageSelected and does not call seenAll.
        tabs.getTabAt(1).select();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    txtTab2.setBackgroundResource(R.drawable.tab21);
                    txtTab1.setBackgroundResource(R.drawable.tab12);
                    // Visiting the first page marks its items as seen on the server; the result is
                    // ignored and the badge is not changed here.
                    seenAll();
                } else if (position == 1) {
                    txtTab2.setBackgroundResource(R.drawable.tab22);
                    txtTab1.setBackgroundResource(R.drawable.tab11);
                }
            }

            @Override
            public void onPageScrollStateChanged(int scrollState) {

            }
        });

        txtTab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // txtTab2 opens page 0 and txtTab1 opens page 1, matching the backgrounds swapped
                // in onPageSelected.
                viewPager.setCurrentItem(0);

            }
        });

        txtTab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(1);
            }
        });
        changeTabsFont();
    }
    /**
     * Posts api_token, villa_id and the tag "reserve" through the client inherited from
     * BaseActivity, with no handling of the reply.
     */
    private void seenAll() {
        String url = getString(R.string.server2) + "seenall";
        RequestParams params = new RequestParams();
        params.put("api_token", tools.getSharePrf("api_token"));
        params.put("villa_id", id);
        params.put("tag","reserve");
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

            }
        });
    }
    private void bindViews() {
        tabs = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewpager);
        txtTab2 = findViewById(R.id.txtTab2);
        txtTab1 = findViewById(R.id.txtTab1);
        TextView txttitle = findViewById(R.id.tooTitle);
        txttitle.setText("فروشگاه ها");
        ImageButton btnBack = (ImageButton) findViewById(R.id.imgbBack);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getCount();
    }
    /**
     * Sends the same parameters as seenAll to unseencount. The raw reply body is shown as the
     * badge text.
     */
    private void getCount() {
        String url = getString(R.string.server2) + "unseencount";
        RequestParams params = new RequestParams();
        params.put("api_token", tools.getSharePrf("api_token"));
        params.put("villa_id", id);
        params.put("tag","reserve");
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // A reply of exactly "0" leaves the badge hidden; any other body, such as "3",
                // makes it visible with that text. On failure nothing changes.
                if (!responseString.equals("0")) {
                    txtCount.setVisibility(View.VISIBLE);
                    txtCount.setText(responseString);
                }
            }
        });
    }

    /**
     * Walks the TabLayout's first child, whose children are the tab views, and gives every
     * TextView inside them the asset font in white.
     */
    private void changeTabsFont() {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/iran_sans.ttf");
        ViewGroup vg = (ViewGroup) tabs.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(typeface, Typeface.NORMAL);
                    ((TextView) tabViewChild).setTextColor(Color.WHITE);
                }
            }
        }
    }
}
