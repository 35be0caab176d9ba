package com.galvodex.instacity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.galvodex.instacity.backend.Backend;
import com.google.gson.JsonObject;

import java.net.URI;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Runs each test against a fresh backend stand-in on the port the app's strings name. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Backend backend;
    protected Application app;

    @Before
    public void startBackend() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = Backend.start(URI.create(app.getString(R.string.server)).getPort());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Signs in as a user of the data file the way SmsVerificationActivity stores it. */
    protected JsonObject signIn(int userId) {
        JsonObject user = backend.list("users").stream().filter(u -> u.get("id").getAsInt() == userId).findFirst().get();
        user.addProperty("api_token", "token" + userId);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("api_token", "token" + userId)
                .putString("user_id", String.valueOf(userId))
                .putString("mobile", user.get("mobile").getAsString())
                .putString("state", user.get("state").getAsString())
                .commit();
        return user;
    }

    /** Runs the main looper until the condition holds, so that replies reach the screens. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for the next screen the app starts and checks it is of the given class. */
    protected Intent nextStarted(Class<? extends Activity> expected) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertNotNull(next[0].getComponent());
        if (!next[0].getComponent().getClassName().equals(expected.getName()))
            fail("started " + next[0].getComponent().getClassName());
        return next[0];
    }

    protected <T extends Activity> T start(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** The message of the alert on screen, or null. */
    protected static String alertText() {
        ShadowAlertDialog.getLatestAlertDialog();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (d instanceof androidx.appcompat.app.AlertDialog && d.isShowing()) {
            android.widget.TextView t = d.findViewById(android.R.id.message);
            return t == null ? null : t.getText().toString();
        }
        return null;
    }
}
