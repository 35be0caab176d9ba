/*
 * Shows one citizen message using only Intent extras: sender name, text, HTML answer, seen count,
 * a date converted to the Persian calendar, the sender's photo and an attached image. onCreate
 * first reads the extras, then bindViews finds the views, wires the back button, shows the seen
 * count and calls tools.counter. After that, onCreate fills in the remaining views. Tapping the
 * image opens DialogFullscreenImageFragment and stores the image address in the shared Tools.url.
 */
package com.galvodex.instacity.Pishkhan;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.galvodex.instacity.BaseActivity;
import com.galvodex.instacity.R;
import com.galvodex.instacity.Tools;
import com.galvodex.instacity.Tourism.New.DialogFullscreenImageFragment;
import com.galvodex.instacity.utils.User;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

import saman.zamani.persiandate.PersianDate;
import saman.zamani.persiandate.PersianDateFormat;

public class SocialDetailsActivity extends BaseActivity {

    String pic, sotext, ans, seen, soname, id;

    String mdate = "";
    TextView txtContent, txtAns, userName, date;
    CircleImageView userImg, userProfile;
    ImageView image;
    TextView txtSeen;
    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_details);
        Intent intent = getIntent();
        //گرفتن اطلاعات از اکتیویتی قبلی
        id = intent.getStringExtra("id");
        // Only the soname assignment depends on this check; the lines below always run.
        if (intent.getStringExtra("id") != null)
            soname = intent.getStringExtra("soname");
        sotext = intent.getStringExtra("sotext");
        pic = intent.getStringExtra("pic");
        ans = intent.getStringExtra("ans");

        seen = intent.getStringExtra("seen");
        if (intent.getExtras().get("date") != null)
            mdate = (String) intent.getExtras().get("date");
        try {
            // A non-User value here throws a ClassCastException, which is swallowed, leaving user
            // null.
            user = ((User) intent.getExtras().get("user"));


        } catch (Exception e) {

        }

        // Has to come before the setters below, because they use views that bindViews looks up.
        bindViews();

        try {

            // نمایش جواب به پیام
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // toString removes the markup and shows only plain text. The two-argument fromHtml
                // exists from API 24 (N) onward. Any failure is caught and leaves txtAns
                // untouched.
                txtAns.setText(Html.fromHtml(ans, Html.FROM_HTML_MODE_LEGACY).toString());
            } else {
                txtAns.setText(Html.fromHtml(ans).toString());
            }
        } catch (Exception e) {

        }


        // نمایش نام فرستنده پیام
        if (soname != null)
            userName.setText(soname);
        // نمایش متن پیام
        txtContent.setText(sotext);


        //نمایش تاریخ پیام
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        try {
            // A missing date leaves mdate empty, and any text not in dd/MM/yyyy makes parse throw.
            // That exception is caught, so the date view keeps its layout text.
            Date javaDate = sdf.parse(mdate);

            PersianDate pdate = new PersianDate(javaDate);
            PersianDateFormat pdformater1 = new PersianDateFormat("d F Y");
            date.setText(pdformater1.format(pdate));
        } catch (Exception e) {
            e.printStackTrace();
        }

        //نمایش عکس کاربر

        try {

            // When user is null, the NullPointerException is caught and no profile photo loads.
            if (user.getPic() != null) {

                // The URL is the server string resource plus the profiles path and the file name.
                // thumbnail(0.5F) shows a half-size preview until the full image arrives.
                Glide.
                        with(this)
                        .load(this.getString(R.string.server) + "/assets/images/profiles/" + user.getPic())
                        .thumbnail(0.5F)
                        .into(userImg);
            }

        } catch (Exception e) {
        }

        if (pic != null) {


            Glide.with(context)
                    .load("http://city-portal.example/assets/images/137/" + pic)

                    .into(image);
        }

    }

    private void bindViews() {
        image = findViewById(R.id.image);
        txtSeen = findViewById(R.id.txtSeen);
        userProfile = findViewById(R.id.userProfile);
        userName = findViewById(R.id.userName);
        txtContent = findViewById(R.id.txtContent);
        txtAns = findViewById(R.id.txtAns);
        // toolbarText, imgbMenu and tools are not declared here, so they come from BaseActivity.
        toolbarText = findViewById(R.id.tooTitle);
        date = findViewById(R.id.date);
        userImg = findViewById(R.id.userImg);
        toolbarText.setText("جزئیات پیام شهروندی");
        imgbMenu = findViewById(R.id.imgbBack);
        imgbMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        txtSeen.setText(seen);
        // bindViews runs on every onCreate, so this fires again whenever the activity is
        // recreated.
        tools.counter(id, "social");


        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final FragmentManager fm = getSupportFragmentManager();
                DialogFullscreenImageFragment fullscreenPhoto = new DialogFullscreenImageFragment();

                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // Adding the dialog over android.R.id.content covers the whole screen.
                // addToBackStack makes Back close the dialog instead of finishing the activity.
                fragmentTransaction.add(android.R.id.content, fullscreenPhoto).addToBackStack(null).commit();
                // commit() is scheduled rather than run immediately, so this static address is
                // already set before the added fragment builds its views.
                Tools.url = "http://city-portal.example/assets/images/137/" + pic;


            }
        });

    }


}
