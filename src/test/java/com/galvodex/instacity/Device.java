package com.galvodex.instacity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvodex.instacity.Home.SplashScreenActivity;
import com.galvodex.instacity.backend.Backend;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.messaging.RemoteMessage;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command's device: starts the backend stand-in, launches the launcher activity under
 * Robolectric and does the phone's part. The main thread keeps running while it waits for a line, so
 * replies and timers are handled as they come; screens go through their lifecycle as on a phone; pages
 * that a WebView asks for are loaded from the network; gallery, camera and crop requests are answered
 * with a picture; permission requests are allowed. It prints the screen in front and reads lines from
 * standard input or the file named as the first argument (the commands are listed in the README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's screen, 1080 x 1920 pixels
public class Device {
    private static final String END = "\u0000end";

    /** A screen on the stack, with its state and, if it was started for a result, who waits for it. */
    static class Screen {
        final ActivityController<? extends Activity> controller;
        boolean paused, stopped;
        Screen resultTo;
        Intent request;
        ShadowActivity.PermissionsRequest answered;

        Screen(ActivityController<? extends Activity> controller) {
            this.controller = controller;
        }

        Activity get() {
            return controller.get();
        }
    }

    final Deque<Screen> screens = new ArrayDeque<>();
    final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
    final List<ShadowActivity.IntentForResult> forResult = new ArrayList<>();
    Application app;
    NotifListener push;
    Activity printed;
    Toast toast;
    long clock;
    int pictures;

    public static void main(String[] args) {
        // the test runs in Robolectric's own class loader, so the script is handed over as a property
        if (args.length > 0)
            System.setProperty("device.script", args[0]);
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Device.class);
        for (Failure f : result.getFailures())
            System.out.println(f.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Backend backend = Backend.start(URI.create(app.getString(R.string.server)).getPort());
        // the phone's back camera, which the QR scanner opens, and a camera app for ACTION_IMAGE_CAPTURE
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, new Camera.CameraInfo());
        ComponentName camera = new ComponentName("com.android.camera", "com.android.camera.Camera");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
        // the user allows what the app asks for
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String script = System.getProperty("device.script");
        BufferedReader in = new BufferedReader(script != null ? new FileReader(script) : new InputStreamReader(System.in));
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = in.readLine()) != null; )
                    lines.add(line);
            } catch (Exception e) {
                System.out.println("input: " + e);
            }
            lines.add(END);
        });
        reader.setDaemon(true);
        reader.start();
        clock = System.nanoTime();
        screens.push(new Screen(Robolectric.buildActivity(SplashScreenActivity.class).setup()));
        settle(2500);
        print();
        while (!screens.isEmpty()) {
            String line = lines.poll(20, TimeUnit.MILLISECONDS);
            if (line == null) {
                step();
                if (!screens.isEmpty() && front() != printed)
                    settle(700);
                if (!screens.isEmpty() && front() != printed)
                    print();
                continue;
            }
            if (line.equals(END) || !command(line.trim()))
                break;
            settle(700);
            if (!screens.isEmpty())
                print();
        }
        if (screens.isEmpty())
            System.out.println("== the app has closed");
        backend.stop();
    }

    /** Carries out one line; false on quit. */
    boolean command(String line) {
        String[] w = line.split("\\s+");
        System.out.println("> " + line);
        Activity a = front();
        try {
            switch (w[0]) {
                case "type": ((TextView) find(a, w[1])).setText(rest(line, 2)); break;
                case "click": click(find(a, w[1], w.length > 2 ? Integer.parseInt(w[2]) : -1)); break;
                case "row": row(find(a, w[1]), Integer.parseInt(w[2]), w.length > 3 ? w[3] : null); break;
                case "rate": ((RatingBar) find(a, w[1])).setRating(Float.parseFloat(w[2])); break;
                case "pick": ((AdapterView<?>) find(a, w[1])).setSelection(Integer.parseInt(w[2])); break;
                case "enter": enter((TextView) find(a, w[1])); break;
                case "map": tap(mapView(find(a, w[1])), new LatLng(Double.parseDouble(w[2]), Double.parseDouble(w[3]))); break;
                case "marker": marker(mapView(find(a, w[1])), Integer.parseInt(w[2])); break;
                case "end": toEnd(find(a, w[1])); break;
                case "refresh": refresh((SwipeRefreshLayout) find(a, w[1])); break;
                case "location": location(app, Double.parseDouble(w[1]), Double.parseDouble(w[2])); break;
                case "push": push(rest(line, 1)); break;
                case "open": start(new Intent(Intent.ACTION_VIEW, Uri.parse(w[1])).addCategory(Intent.CATEGORY_BROWSABLE)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)); break;
                case "back": back(a); break;
                case "wait": settle(w.length > 1 ? Long.parseLong(w[1]) : 1000); break;
                case "shot": shot(a, w[1]); break;
                case "quit": return false;
                default: if (!w[0].isEmpty()) System.out.println("unknown command");
            }
        } catch (Exception | LinkageError e) {
            System.out.println("failed: " + e);
        }
        return true;
    }

    /** A finger's click: a disabled view takes none. */
    static void click(View v) {
        if (v.isEnabled())
            v.performClick();
        else
            System.out.println("-- " + name(v) + " is disabled");
    }

    /** The line after its first n words. */
    static String rest(String line, int n) {
        String[] w = line.split("\\s+", n + 1);
        return w.length > n ? w[n] : "";
    }

    /** Keeps the phone running for ms milliseconds. */
    void settle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        do {
            step();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the main thread up to now, then does what a phone does for what the app asked meanwhile. */
    void step() throws Exception {
        long now = System.nanoTime();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - clock));
        clock = now;
        for (Screen s : new ArrayList<>(screens))
            allow(s);
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null)
            start(next);
        endFinished();
        if (!screens.isEmpty())
            loadPages(front());
    }

    /** The user allows the permissions a screen asks for, and the screen gets the answer. */
    void allow(Screen s) {
        ShadowActivity.PermissionsRequest asked = shadowOf(s.get()).getLastRequestedPermission();
        if (asked == null || asked == s.answered)
            return;
        s.answered = asked;
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        System.out.println("-- allowed " + String.join(", ", asked.requestedPermissions));
        s.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
    }

    /** Starts the screen an intent names, with its flags, or lets the phone's own apps answer it. */
    @SuppressWarnings("unchecked")
    void start(Intent intent) throws Exception {
        Screen from = screens.peek();
        boolean wantsResult = false;
        if (from != null) {
            for (ShadowActivity.IntentForResult r; (r = shadowOf(from.get()).getNextStartedActivityForResult()) != null; )
                forResult.add(r);
            wantsResult = forResult.removeIf(r -> r.intent == intent || r.intent.filterEquals(intent));
        }
        if (intent.getComponent() == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info != null && info.activityInfo.packageName.equals(app.getPackageName()))
                intent.setComponent(new ComponentName(app.getPackageName(), info.activityInfo.name));
        }
        if (intent.getComponent() == null || !intent.getComponent().getClassName().startsWith(app.getPackageName() + ".")) {
            outside(from, intent, wantsResult);
            return;
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        int flags = intent.getFlags();
        List<Screen> ending = new ArrayList<>();
        if ((flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            ending.addAll(screens);
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            Screen same = screens.stream().filter(s -> s.get().getClass() == type).findFirst().orElse(null);
            for (Screen s : screens) {
                if (same == null || s == same)
                    break;
                ending.add(s);
            }
            if (same != null && (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                for (Screen s : ending)
                    end(s);
                same.controller.newIntent(intent);
                bringBack(same, null, 0, null);
                return;
            }
            if (same != null)
                ending.add(same);
        }
        if (from != null)
            pause(from);
        Screen s;
        try {
            s = new Screen(Robolectric.buildActivity(type, intent).setup());
        } catch (RuntimeException e) {
            System.out.println("could not start " + intent + ": " + e);
            if (from != null)
                bringBack(from, null, 0, null);
            return;
        }
        System.out.println("-- started " + type.getSimpleName());
        if (wantsResult) {
            s.resultTo = from;
            s.request = intent;
        }
        for (Screen e : ending)
            end(e);
        if (!floats(s.get()))
            for (Screen below : screens)
                stop(below);
        screens.push(s);
    }

    /** Whether a screen's window leaves the one below visible (a dialog or translucent theme). */
    static boolean floats(Activity a) {
        TypedArray t = a.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsFloating, android.R.attr.windowIsTranslucent});
        boolean floats = t.getBoolean(0, false) || t.getBoolean(1, false);
        t.recycle();
        return floats;
    }

    void pause(Screen s) {
        if (!s.paused) {
            s.controller.pause();
            s.paused = true;
        }
    }

    void stop(Screen s) {
        pause(s);
        if (!s.stopped) {
            s.controller.stop();
            s.stopped = true;
        }
    }

    void end(Screen s) {
        stop(s);
        s.controller.destroy();
        screens.remove(s);
    }

    /** Brings a screen back to the front, handing it the result it asked for first. */
    void bringBack(Screen s, Intent request, int resultCode, Intent result) {
        if (s.stopped) {
            s.controller.restart();
            s.stopped = false;
        }
        if (request != null)
            shadowOf(s.get()).receiveResult(request, resultCode, result);
        if (s.paused) {
            s.controller.resume();
            s.paused = false;
        }
    }

    /** Ends the screens that finished; when the front one did, the one below comes back. */
    void endFinished() {
        for (Screen s : new ArrayList<>(screens)) {
            if (!s.get().isFinishing() && !s.get().isDestroyed())
                continue;
            if (s != screens.peek()) {
                end(s);
                continue;
            }
            pause(s);
            screens.pop();
            Screen below = screens.peek();
            if (below != null)
                bringBack(below, s.resultTo == below ? s.request : null, shadowOf(s.get()).getResultCode(), shadowOf(s.get()).getResultIntent());
            stop(s);
            s.controller.destroy();
        }
    }

    /**
     * Another app's screen: the gallery hands back a picture, the camera and the crop step write one to
     * the output the app names; anything else is only shown. The app's screen is left and comes back.
     */
    void outside(Screen from, Intent intent, boolean wantsResult) throws Exception {
        Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        int code = Activity.RESULT_CANCELED;
        Intent result = null;
        if (Intent.ACTION_PICK.equals(intent.getAction()) || Intent.ACTION_GET_CONTENT.equals(intent.getAction())) {
            result = new Intent().setData(gallery());
            code = Activity.RESULT_OK;
        } else if (output != null) {
            try (OutputStream out = "file".equals(output.getScheme()) ? new FileOutputStream(output.getPath())
                    : app.getContentResolver().openOutputStream(output)) {
                out.write(picture());
            }
            result = new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output);
            code = Activity.RESULT_OK;
        }
        Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        System.out.println("-- outside the app: " + intent + (inner != null ? " " + inner + " " + inner.getExtras() : "")
                + (code == Activity.RESULT_OK ? ", answered with a picture" : ""));
        if (from != null) {
            stop(from);
            bringBack(from, wantsResult ? intent : null, code, result);
        }
    }

    /** A plain solid picture, a new colour each time, as JPEG. */
    byte[] picture() {
        int[] colors = {Color.rgb(0x3F, 0x7F, 0xBF), Color.rgb(0x5F, 0xA8, 0x5F), Color.rgb(0xC8, 0x80, 0x40)};
        Bitmap b = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
        b.eraseColor(colors[pictures++ % colors.length]);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** A picture file in the phone's gallery, under the content address a gallery hands out. */
    Uri gallery() throws Exception {
        File file = new File(app.getExternalFilesDir(null), "gallery" + pictures + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(picture());
        }
        Uri uri = Uri.parse("content://media/external/images/media/" + pictures);
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return uri;
    }

    /** Loads the pages that WebViews of the front screen asked for. */
    void loadPages(Activity a) {
        List<WebView> webs = new ArrayList<>();
        for (View root : roots(a))
            collect(root, WebView.class, webs);
        for (WebView web : webs) {
            ShadowLoadingWebView page = Shadow.extract(web);
            if (page.asked == null)
                continue;
            try {
                for (String url : page.load(a))
                    System.out.println("-- page " + url);
            } catch (Exception e) {
                System.out.println("-- page failed: " + e);
            }
        }
    }

    static <T> void collect(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v))
            out.add(type.cast(v));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), type, out);
    }

    Activity front() {
        return screens.peek().get();
    }

    /** The dialogs showing over a screen, oldest first. */
    static List<Dialog> dialogs(Activity a) {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && activity(d.getContext()) == a && !shown.contains(d))
                shown.add(d);
        return shown;
    }

    /** The windows over a screen, the newest dialog first and the screen's own last. */
    static List<View> roots(Activity a) {
        List<View> roots = new ArrayList<>();
        for (Dialog d : dialogs(a))
            roots.add(0, d.getWindow().getDecorView());
        roots.add(a.getWindow().getDecorView());
        return roots;
    }

    static Activity activity(Context c) {
        while (!(c instanceof Activity) && c instanceof ContextWrapper)
            c = ((ContextWrapper) c).getBaseContext();
        return c instanceof Activity ? (Activity) c : null;
    }

    /** An id of the app, of Android (an alert's buttons also as positive, negative and neutral). */
    int id(String name) {
        switch (name) {
            case "positive": return android.R.id.button1;
            case "negative": return android.R.id.button2;
            case "neutral": return android.R.id.button3;
        }
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0)
            id = app.getResources().getIdentifier(name, "id", "android");
        if (id == 0)
            throw new IllegalArgumentException("no id " + name);
        return id;
    }

    /** The view with that id in the newest dialog over the screen that holds it, else in the screen. */
    View find(Activity a, String name) {
        return find(a, name, -1);
    }

    /**
     * The shown view with that id in the newest dialog over the screen that holds it, else in the
     * screen: the nth in the printout's order, or the last, which is on top (a fragment over the content).
     */
    View find(Activity a, String name, int n) {
        int id = id(name);
        for (View root : roots(a)) {
            List<View> all = new ArrayList<>();
            collect(root, View.class, all);
            all.removeIf(v -> v.getId() != id || !v.isShown());
            if (!all.isEmpty())
                return all.get(n < 0 ? all.size() - 1 : Math.min(n, all.size() - 1));
        }
        View v = a.findViewById(id);
        if (v == null)
            throw new IllegalArgumentException("no view " + name);
        return v;
    }

    /** Back closes the newest dialog first, as on a phone. */
    static void back(Activity a) {
        List<Dialog> shown = dialogs(a);
        if (shown.isEmpty())
            a.onBackPressed();
        else
            shown.get(shown.size() - 1).onBackPressed();
    }

    /**
     * Taps row n, or a view in it, first laying it out, as a finger does: the tapped view or the nearest
     * one around it in the row that carries its own click listener, else the list's item click.
     */
    void row(View list, int n, String child) {
        View row = laidOut(list, n);
        View v;
        if (child == null) {
            v = under(row, row.getWidth() / 2f, row.getHeight() / 2f);
        } else {
            v = row.findViewById(id(child));
            if (v == null)
                throw new IllegalArgumentException("no view " + child + " in row " + n);
            while (!v.hasOnClickListeners() && v != row)
                v = (View) v.getParent();
        }
        if (v != null && v.hasOnClickListeners())
            click(v);
        else if (list instanceof AdapterView)
            ((AdapterView<?>) list).performItemClick(row, n, ((AdapterView<?>) list).getItemIdAtPosition(n));
        else
            row.performClick();
    }

    /** The view under a finger at (x, y) in v that carries a click listener, the topmost and deepest, or null. */
    static View under(View v, float x, float y) {
        if (v instanceof ViewGroup)
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View c = ((ViewGroup) v).getChildAt(i);
                if (c.getVisibility() == View.VISIBLE && x >= c.getLeft() && x < c.getRight() && y >= c.getTop() && y < c.getBottom()) {
                    View hit = under(c, x - c.getLeft(), y - c.getTop());
                    if (hit != null)
                        return hit;
                }
            }
        return v.hasOnClickListeners() ? v : null;
    }

    /** Row n of a list, scrolled to and laid out. */
    static View laidOut(View list, int n) {
        if (list instanceof AdapterView) {
            AdapterView<?> av = (AdapterView<?>) list;
            View row = av.getChildAt(n - av.getFirstVisiblePosition());
            if (row == null) {
                av.setSelection(n);
                layout(av, false);
                row = av.getChildAt(n - av.getFirstVisiblePosition());
            }
            if (row == null) {
                layout(av, true);
                row = av.getChildAt(n - av.getFirstVisiblePosition());
            }
            if (row == null)
                throw new IllegalArgumentException("no row " + n);
            return row;
        }
        RecyclerView rv = (RecyclerView) list;
        if (rv.findViewHolderForAdapterPosition(n) == null) {
            rv.scrollToPosition(n);
            layout(rv, false);
        }
        if (rv.findViewHolderForAdapterPosition(n) == null)
            layout(rv, true);
        if (rv.findViewHolderForAdapterPosition(n) == null)
            throw new IllegalArgumentException("no row " + n);
        return rv.findViewHolderForAdapterPosition(n).itemView;
    }

    /** Lays a list out at its size, or tall enough for every row. */
    static void layout(View v, boolean tall) {
        int w = v.getWidth() > 0 ? v.getWidth() : 1080, h = tall ? 40000 : v.getHeight() > 0 ? v.getHeight() : 1920;
        v.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        v.layout(v.getLeft(), v.getTop(), v.getLeft() + w, v.getTop() + h);
    }

    /** Scrolls a list to its last row, as a finger's scroll that ends there. */
    static void toEnd(View list) throws Exception {
        if (list instanceof AbsListView) {
            ((AbsListView) list).setSelection(((AbsListView) list).getCount() - 1);
            layout(list, false);
            return;
        }
        RecyclerView rv = (RecyclerView) list;
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        layout(rv, false);
        Method state = RecyclerView.class.getDeclaredMethod("setScrollState", int.class);
        state.setAccessible(true);
        state.invoke(rv, RecyclerView.SCROLL_STATE_DRAGGING);
        state.invoke(rv, RecyclerView.SCROLL_STATE_IDLE);
    }

    /** A pull to refresh: the spinner shows and the layout's listener runs. */
    static void refresh(SwipeRefreshLayout layout) throws Exception {
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) AppTest.field(layout, "mListener")).onRefresh();
    }

    /** The keyboard's action key on a field. */
    static void enter(TextView field) {
        int action = field.getImeOptions() & EditorInfo.IME_MASK_ACTION;
        field.onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action);
    }

    /** The map stand-in's view at or under v. */
    static View mapView(View v) {
        List<View> all = new ArrayList<>();
        collect(v, View.class, all);
        for (View m : all)
            if (m.getClass().getName().endsWith("SupportMapFragment$MapView"))
                return m;
        throw new IllegalArgumentException("no map in " + v);
    }

    /** Where a point is on the map's view (Web Mercator, 256 px tiles), as {x, y}. */
    static double[] onScreen(View map, LatLng p) throws Exception {
        CameraPosition camera = ((GoogleMap) AppTest.field(map, "map")).getCameraPosition();
        double world = 256 * map.getResources().getDisplayMetrics().density * Math.pow(2, camera.zoom);
        return new double[]{(mx(p.longitude) - mx(camera.target.longitude)) * world + map.getWidth() / 2.0,
                (my(p.latitude) - my(camera.target.latitude)) * world + map.getHeight() / 2.0};
    }

    static double mx(double longitude) {
        return (longitude + 180) / 360;
    }

    static double my(double latitude) {
        double s = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    /** A finger's tap on the map at a point; a point off the view is first dragged to its middle. */
    static void tap(View map, LatLng p) throws Exception {
        double[] at = onScreen(map, p);
        float cx = map.getWidth() / 2f, cy = map.getHeight() / 2f;
        if (at[0] < 0 || at[1] < 0 || at[0] > map.getWidth() || at[1] > map.getHeight()) {
            touch(map, MotionEvent.ACTION_DOWN, cx, cy);
            touch(map, MotionEvent.ACTION_MOVE, (float) (2 * cx - at[0]), (float) (2 * cy - at[1]));
            touch(map, MotionEvent.ACTION_UP, (float) (2 * cx - at[0]), (float) (2 * cy - at[1]));
            at = onScreen(map, p);
        }
        touch(map, MotionEvent.ACTION_DOWN, (float) at[0], (float) at[1]);
        touch(map, MotionEvent.ACTION_UP, (float) at[0], (float) at[1]);
    }

    @SuppressWarnings("unchecked")
    static void marker(View map, int n) throws Exception {
        List<Marker> markers = (List<Marker>) AppTest.field(AppTest.field(map, "map"), "markers");
        tap(map, markers.get(n).getPosition());
    }

    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** The fix that LocationManager, and so the location stand-in, hands over. */
    static void location(Context app, double lat, double lng) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location fix = new Location(provider);
            fix.setLatitude(lat);
            fix.setLongitude(lng);
            fix.setAccuracy(5);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            if (!manager.isProviderEnabled(provider))
                shadowOf(manager).setProviderEnabled(provider, true);
            shadowOf(manager).simulateLocation(fix);
        }
    }

    /** A data message, "key=value; key=value", handed to the app's push service. */
    void push(String message) {
        Bundle data = new Bundle();
        for (String pair : message.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                data.putString(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
        }
        if (push == null)
            push = Robolectric.buildService(NotifListener.class).create().get();
        push.onMessageReceived(new RemoteMessage(data));
    }

    void shot(Activity a, String file) throws Exception {
        View root = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }

    void print() {
        Activity a = front();
        printed = a;
        System.out.println("== " + a.getClass().getName());
        for (Dialog d : dialogs(a)) {
            System.out.println("-- dialog");
            print(d.getWindow().getDecorView(), "  ");
        }
        if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != toast) {
            toast = ShadowToast.getLatestToast();
            System.out.println("-- toast: " + ShadowToast.getTextOfLatestToast());
        }
        print(a.getWindow().getDecorView(), "");
    }

    /** A view's id as the commands take it, or null. */
    static String name(View v) {
        switch (v.getId()) {
            case android.R.id.button1: return "positive";
            case android.R.id.button2: return "negative";
            case android.R.id.button3: return "neutral";
        }
        return v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : null;
    }

    void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE)
            return;
        String id = name(v);
        String named = v.getClass().getSimpleName() + (id != null ? " #" + id : "");
        if (v instanceof TextView && (id != null || ((TextView) v).length() > 0)) {
            CharSequence t = ((TextView) v).getText();
            String hint = v instanceof EditText && ((EditText) v).getHint() != null ? " hint=" + ((EditText) v).getHint() : "";
            String error = ((TextView) v).getError() != null ? " error=" + ((TextView) v).getError() : "";
            System.out.println(indent + named + ": " + t + hint + error);
        } else if (v instanceof AdapterView || v instanceof RecyclerView) {
            int n = v instanceof AdapterView ? ((AdapterView<?>) v).getCount()
                    : ((RecyclerView) v).getAdapter() == null ? 0 : ((RecyclerView) v).getAdapter().getItemCount();
            System.out.println(indent + named + ": " + n + " rows");
        } else if (v instanceof WebView) {
            ShadowLoadingWebView page = Shadow.extract(v);
            System.out.println(indent + named + ": " + page.shownUrl + (page.shownText != null ? " " + page.shownText : ""));
        } else if (v instanceof RatingBar) {
            System.out.println(indent + named + ": " + ((RatingBar) v).getRating());
        } else if (v.getClass().getName().endsWith("SupportMapFragment$MapView")) {
            printMap(v, indent + named);
        } else if (id != null && v.isClickable()) {
            System.out.println(indent + named);
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                print(((ViewGroup) v).getChildAt(i), indent);
    }

    @SuppressWarnings("unchecked")
    static void printMap(View v, String named) {
        try {
            GoogleMap map = (GoogleMap) AppTest.field(v, "map");
            StringBuilder s = new StringBuilder(named + ": camera " + map.getCameraPosition().target.latitude + ","
                    + map.getCameraPosition().target.longitude + " zoom " + map.getCameraPosition().zoom);
            List<Marker> markers = (List<Marker>) AppTest.field(map, "markers");
            for (int i = 0; i < markers.size(); i++)
                s.append(i == 0 ? "; markers: " : ", ").append(i).append(' ').append(markers.get(i).getTitle())
                        .append(" (").append(markers.get(i).getPosition().latitude).append(',').append(markers.get(i).getPosition().longitude).append(')');
            System.out.println(s);
        } catch (Exception e) {
            System.out.println(named + ": " + e);
        }
    }
}
