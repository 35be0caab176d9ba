/*
 * Hosts a two-page management screen for one shop. onCreate reads the shop's id, state and owner
 * from the launching intent and binds the views. setupTabs then wires a ViewPager to a TabLayout
 * and to two text views that act as extra tab buttons. Page changes swap the backgrounds of those
 * two text views, and clicks on them move the pager, so the tab strip, the pager and the text
 * views stay in step. The extras are kept in fields and handed out through public getters.
 */
package com.galvodex.instacity.Shop.New;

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
import com.galvodex.instacity.Adapters.ManageShopViewpagerAdapter;
import com.galvodex.instacity.BaseActivity;
import com.galvodex.instacity.R;
import com.galvodex.instacity.Tools;

public class MyshopDetailsActivity extends BaseActivity {
    TabLayout tabs;
    ViewPager viewPager;
    public static String txtDelete = "";
    public static String txtadd = "";
    public static String txtShow = "";
    TextView txtTab2, txtTab1;
    /**
     * getStringExtra returns null when an extra is missing, so after onCreate these fields can be
     * null despite their empty defaults.
     */
    String id = "", state = "", owner = "";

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
        setContentView(R.layout.activity_myshop_details);
        // bindViews must run before setupTabs, which uses the tabs, pager and text views it finds.
        bindViews();
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        state = intent.getStringExtra("state");
        owner = intent.getStringExtra("owner");
        // This title replaces the one bindViews set earlier on the same view, so this text is what
        // the toolbar finally shows.
        toolbarText = this.findViewById(R.id.tooTitle);
        toolbarText.setText("مدیریت");
        setAllText(context, Tools.tag);
        setupTabs();
    }


    private void setupTabs() {
        ManageShopViewpagerAdapter adapter = new ManageShopViewpagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabs.setupWithViewPager(viewPager);
        // Naming tabs 0 and 1 relies on the adapter giving at least two pages, since getTabAt
        // returns null for a tab that does not exist.
        tabs.getTabAt(0).setText("درخواست ها");
        tabs.getTabAt(1).setText("مدیریت فروشگاه");
        // This switch to page 1 happens before the page listener below is added, so it leaves the
        // two text views' backgrounds as the layout set them.
        tabs.getTabAt(1).select();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    // The views are crossed: txtTab2 stands for page 0 and txtTab1 for page 1,
                    // matching the click handlers below.
                    txtTab2.setBackgroundResource(R.drawable.tab21);
                    txtTab1.setBackgroundResource(R.drawable.tab12);
                } else if (position == 1) {
                    txtTab2.setBackgroundResource(R.drawable.tab22);
                    txtTab1.setBackgroundResource(R.drawable.tab11);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        txtTab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        txtTab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });

        // Runs last because the tab views it restyles exist only after setupWithViewPager has
        // built them.
        changeTabsFont();
    }

    private void bindViews() {
        tabs = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewpager);
        txtTab2 = findViewById(R.id.txtTab2);
        txtTab1 = findViewById(R.id.txtTab1);
        TextView toolbar_title = (TextView) findViewById(R.id.tooTitle);
        toolbar_title.setText("فروشگاه ها");
        ImageButton imgbBack = (ImageButton) findViewById(R.id.imgbBack);
        imgbBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void changeTabsFont() {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/iran_sans.ttf");

        // Child 0 of the TabLayout holds one view per tab. Each tab view's TextView children get
        // the asset font and white text, and any other child is left as it is.
        ViewGroup vg = (ViewGroup) tabs.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    TextView tabText = (TextView) tabViewChild;
                    tabText.setTypeface(typeface, Typeface.NORMAL);
                    tabText.setTextColor(Color.WHITE);
                }
            }
        }
    }
}
