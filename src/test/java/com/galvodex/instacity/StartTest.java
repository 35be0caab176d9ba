package com.galvodex.instacity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.galvodex.instacity.Home.LoginActivity;
import com.galvodex.instacity.Home.SmsVerificationActivity;
import com.galvodex.instacity.Home.SplashScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start chain: splash, login, SMS code, main screen. */
public class StartTest extends AppTest {

    private SmsVerificationActivity codeScreen(String mobile) {
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        LoginActivity login = start(LoginActivity.class, nextStarted(LoginActivity.class));
        ((EditText) login.findViewById(R.id.edtMobile)).setText(mobile);
        login.findViewById(R.id.btnSend).performClick();
        Intent intent = nextStarted(SmsVerificationActivity.class);
        assertEquals(mobile, intent.getStringExtra("mob"));
        return start(SmsVerificationActivity.class, intent);
    }

    @Test
    public void signInReachesTheMainScreenWithItsLists() {
        SmsVerificationActivity sms = codeScreen("09120000001");
        ((EditText) sms.findViewById(R.id.edtCode)).setText(backend.smsCode("09120000001"));
        sms.findViewById(R.id.btnVerify).performClick();
        NewMainActivity main = start(NewMainActivity.class, nextStarted(NewMainActivity.class));
        RecyclerView shops = main.findViewById(R.id.recShops);
        waitUntil(() -> shops.getAdapter() != null && shops.getAdapter().getItemCount() > 0);
        assertFalse(main.isFinishing());
    }

    @Test
    public void aWrongCodeShowsTheMessageAndStaysOnTheCodeScreen() {
        SmsVerificationActivity sms = codeScreen("09120000002");
        String wrong = backend.smsCode("09120000002").equals("1111") ? "2222" : "1111";
        ((EditText) sms.findViewById(R.id.edtCode)).setText(wrong);
        sms.findViewById(R.id.btnVerify).performClick();
        waitUntil(() -> "کد اشتباه است".equals(alertText()));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(backend.smsCode("09120000002") != null);
    }
}
