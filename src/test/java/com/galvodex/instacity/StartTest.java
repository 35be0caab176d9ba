/*
 * Drives the sign-in path end to end through the shared AppTest helpers. codeScreen starts the
 * splash screen, follows the intent each screen records to reach the login form, submits a mobile
 * number and opens the SMS code screen with the intent the login produced. Each test then types
 * either the code the fake backend issued for that number or a different one, and checks which
 * screen, if any, comes next.
 */
package com.galvodex.instacity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galvodex.instacity.Home.LoginActivity;
import com.galvodex.instacity.Home.SmsVerificationActivity;
import com.galvodex.instacity.Home.SplashScreenActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The start chain: splash, login, SMS code, main screen. */
public class StartTest extends AppTest {

    /**
     * Each start uses the intent the previous screen recorded through nextStarted, so the chain
     * only goes on if every screen launches the expected next one; the number must come back
     * unchanged in the "mob" extra.
     */
    private SmsVerificationActivity codeScreen(String mobile) {
        start(SplashScreenActivity.class, null);
        LoginActivity login = start(LoginActivity.class, nextStarted(LoginActivity.class));
        type(login, R.id.edtMobile, mobile);
        click(login, R.id.btnSend);
        Intent intent = nextStarted(SmsVerificationActivity.class);
        assertEquals(mobile, intent.getStringExtra("mob"));
        return start(SmsVerificationActivity.class, intent);
    }

    @Test
    public void signInReachesTheMainScreenWithItsLists() {
        SmsVerificationActivity sms = codeScreen("09120000001");
        // on a Wi-Fi-only tablet, which has no mobile network
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The mobile slot reports null while Wi-Fi reports CONNECTED, so verification must go
        // through with only the Wi-Fi entry available.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        type(sms, R.id.edtCode, backend.smsCode("09120000001"));
        click(sms, R.id.btnVerify);
        NewMainActivity main = start(NewMainActivity.class, nextStarted(NewMainActivity.class));
        // Reaching the main screen is not enough: the test waits until recShops has at least one
        // row, which shows the lists loaded after sign-in.
        waitUntil(() -> count(main.findViewById(R.id.recShops)) > 0);
        assertFalse(main.isFinishing());
    }

    @Test
    public void aWrongCodeShowsTheMessageAndStaysOnTheCodeScreen() {
        SmsVerificationActivity sms = codeScreen("09120000002");
        // Picks whichever of two fixed codes differs from the issued one, e.g. an issued "1111"
        // gives "2222", so the typed code is wrong whatever the backend generated.
        String wrong = backend.smsCode("09120000002").equals("1111") ? "2222" : "1111";
        type(sms, R.id.edtCode, wrong);
        click(sms, R.id.btnVerify);
        waitUntil(() -> "کد اشتباه است".equals(alertText()));
        // No screen may be started after the rejection, and the issued code must still exist on
        // the backend, so a wrong attempt does not use it up.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(backend.smsCode("09120000002") != null);
    }
}
