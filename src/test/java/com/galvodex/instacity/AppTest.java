package com.galvodex.instacity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galvodex.instacity.backend.Backend;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Runs each test against a fresh backend stand-in on the port the app's strings name. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final String FAILED = "پرداخت شما با مشکل مواجه شد. در صورتی که مبلغی از حساب شما کسر شده تا 72 ساعت آینده به حساب شما بازگشت داده خواهد شد.";
    protected Backend backend;
    protected Application app;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = Backend.start(URI.create(app.getString(R.string.server)).getPort());
    }

    /** Lets replies on their way reach their screens, then closes the screens the test started, so none stays on EventBus or gets replies in the next test. */
    @After
    public void stopBackend() {
        try {
            idle(200);
            for (ActivityController<?> screen : screens)
                screen.pause().stop().destroy();
        } finally {
            backend.stop();
        }
    }

    /** Signs in as a user of the data file the way SmsVerificationActivity stores it. */
    protected JsonObject signIn(int userId) {
        JsonObject user = record("users", "id", userId);
        user.addProperty("api_token", "token" + userId);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("api_token", "token" + userId)
                .putString("user_id", String.valueOf(userId))
                .putString("mobile", user.get("mobile").getAsString())
                .putString("state", user.get("state").getAsString())
                .commit();
        return user;
    }

    protected void pref(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(key, value).commit();
    }

    /** The first record of that kind on the server whose key holds value, or null. */
    protected JsonObject record(String kind, String key, Object value) {
        return backend.list(kind).stream().filter(o -> o.get(key).getAsString().equals(String.valueOf(value))).findFirst().orElse(null);
    }

    protected static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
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

    /** Runs the main looper for ms milliseconds, or once until it is idle for 0. */
    protected static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return System.currentTimeMillis() >= end;
        });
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

    /** Builds and sets up a screen; it is closed after the test. */
    protected <T extends Activity> ActivityController<T> screen(Class<T> c, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(c, intent).setup();
        screens.add(screen);
        return screen;
    }

    protected <T extends Activity> T start(Class<T> c, Intent intent) {
        return screen(c, intent).get();
    }

    /** The view with that id in a screen, dialog or view. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T view(Object root, int id) {
        return (T) (root instanceof Activity ? ((Activity) root).findViewById(id) : root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((View) root).findViewById(id));
    }

    protected static String text(Object root, int id) {
        return ((TextView) view(root, id)).getText().toString();
    }

    protected static void type(Object root, int id, String text) {
        ((TextView) view(root, id)).setText(text);
    }

    protected static void click(Object root, int id) {
        view(root, id).performClick();
    }

    /** A tap at the middle of the view. */
    protected static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
    }

    /** Rows of a RecyclerView or list view, or -1 before it has an adapter. */
    protected static int count(View list) {
        if (list instanceof RecyclerView)
            return ((RecyclerView) list).getAdapter() == null ? -1 : ((RecyclerView) list).getAdapter().getItemCount();
        Adapter a = ((AdapterView<?>) list).getAdapter();
        return a == null ? -1 : a.getCount();
    }

    /** Lays the list out tall enough to show every row and returns row n. */
    protected static View row(RecyclerView rv, int n) {
        rv.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(40000, MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 40000);
        return rv.findViewHolderForAdapterPosition(n).itemView;
    }

    /** Shows the list's last row and ends a scroll there, as its paging listeners see a fling end. */
    protected static void scrollToEnd(RecyclerView rv) throws Exception {
        row(rv, count(rv) - 1);
        Method m = RecyclerView.class.getDeclaredMethod("dispatchOnScrollStateChanged", int.class);
        m.setAccessible(true);
        m.invoke(rv, RecyclerView.SCROLL_STATE_IDLE);
    }

    /** The fragment of that class once the screen holds it. */
    protected static <T extends Fragment> T fragment(FragmentActivity a, Class<T> c) {
        waitUntil(() -> a.getSupportFragmentManager().getFragments().stream().anyMatch(c::isInstance));
        return c.cast(a.getSupportFragmentManager().getFragments().stream().filter(c::isInstance).findFirst().get());
    }

    /** The phone lets the app read the location and stands at lat, lng. */
    protected void standAt(double lat, double lng) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Device.location(app, lat, lng);
    }

    /** The map that the screen's map fragment hands out (the maps stand-in). */
    protected static GoogleMap map(Activity screen, int fragment) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(fragment)).getMapAsync(m -> map[0] = m);
        waitUntil(() -> map[0] != null);
        return map[0];
    }

    /** Plays the bank page of a gateway screen: loads the form the screen posted, as its WebView would. */
    protected static void bank(Activity gate) throws Exception {
        ShadowLoadingWebView page = Shadow.extract(gate.findViewById(R.id.webView));
        page.load(gate);
    }

    /** A private field of o or of a class it extends. */
    static Object field(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The message of the alert on screen, or null. */
    protected static String alertText() {
        ShadowAlertDialog.getLatestAlertDialog();
        Dialog d = dialog();
        if (d instanceof androidx.appcompat.app.AlertDialog && d.isShowing()) {
            TextView t = d.findViewById(android.R.id.message);
            return t == null ? null : t.getText().toString();
        }
        return null;
    }

    /** Whether the text of a showing dialog (an alert's message, else its R.id.content) passes; a progress dialog may be on top. */
    protected static boolean shown(Predicate<String> test) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView t = d.isShowing() ? d.findViewById(d instanceof androidx.appcompat.app.AlertDialog ? android.R.id.message : R.id.content) : null;
            if (t != null && test.test(t.getText().toString()))
                return true;
        }
        return false;
    }
}
