package com.galvodex.instacity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvodex.instacity.Home.SplashScreenActivity;
import com.galvodex.instacity.backend.Backend;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command's device: starts the backend stand-in, launches the launcher activity under
 * Robolectric and follows what it starts. It prints the screen in front and reads lines from
 * standard input or the file named as the first argument:
 * type ID TEXT | click ID | row ID N | back | wait [MS] | shot FILE.png | quit
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Device {
    final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

    public static void main(String[] args) {
        // the test runs in Robolectric's own class loader, so the script is handed over as a property
        if (args.length > 0)
            System.setProperty("device.script", args[0]);
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.exit(JUnitCore.runClasses(Device.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Backend backend = Backend.start(URI.create(RuntimeEnvironment.getApplication().getString(R.string.server)).getPort());
        // the phone's back camera, which the QR scanner opens
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, new Camera.CameraInfo());
        // the user allows what the app asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screens.push(Robolectric.buildActivity(SplashScreenActivity.class).setup());
        String script = System.getProperty("device.script");
        BufferedReader in = new BufferedReader(script != null ? new FileReader(script) : new InputStreamReader(System.in));
        settle(2500);
        print();
        for (String line; (line = in.readLine()) != null; ) {
            String[] w = line.trim().split("\\s+", 3);
            System.out.println("> " + line.trim());
            Activity a = front();
            try {
                switch (w[0]) {
                    case "type": ((TextView) find(a, w[1])).setText(w.length > 2 ? w[2] : ""); break;
                    case "click": find(a, w[1]).performClick(); break;
                    case "row": row(find(a, w[1]), Integer.parseInt(w[2])); break;
                    case "back": a.onBackPressed(); break;
                    case "wait": settle(w.length > 1 ? Long.parseLong(w[1]) : 1000); break;
                    case "shot": shot(a, w[1]); break;
                    case "quit": backend.stop(); return;
                    default: if (!w[0].isEmpty()) System.out.println("unknown command");
                }
            } catch (RuntimeException e) {
                System.out.println("failed: " + e);
            }
            settle(700);
            print();
        }
        backend.stop();
    }

    /** Runs the main looper for a while so replies are handled, and follows started screens. */
    void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
                start(next);
            while (!screens.isEmpty() && screens.peek().get().isFinishing() && screens.size() > 1)
                screens.pop().pause().stop().destroy();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    @SuppressWarnings("unchecked")
    void start(Intent intent) {
        if (intent.getComponent() == null)
            return; // a system screen
        try {
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            screens.push(Robolectric.buildActivity(c, intent).setup());
        } catch (Exception e) {
            System.out.println("could not start " + intent + ": " + e);
        }
    }

    Activity front() {
        return screens.peek().get();
    }

    View find(Activity a, String id) {
        int res = a.getResources().getIdentifier(id, "id", a.getPackageName());
        Dialog d = ShadowDialog.getLatestDialog();
        View v = d != null && d.isShowing() ? d.findViewById(res) : null;
        if (v == null)
            v = a.findViewById(res);
        if (v == null)
            throw new IllegalArgumentException("no view " + id);
        return v;
    }

    void row(View list, int n) {
        if (list instanceof AdapterView) {
            AdapterView<?> av = (AdapterView<?>) list;
            av.performItemClick(av.getChildAt(n), n, av.getItemIdAtPosition(n));
        } else {
            RecyclerView rv = (RecyclerView) list;
            rv.measure(0, 0);
            rv.layout(0, 0, 1080, 4000);
            rv.findViewHolderForAdapterPosition(n).itemView.performClick();
        }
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
        System.out.println("== " + a.getClass().getName());
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            System.out.println("-- dialog");
            print(d.getWindow().getDecorView(), "  ");
        }
        if (ShadowToast.getTextOfLatestToast() != null)
            System.out.println("-- toast: " + ShadowToast.getTextOfLatestToast());
        print(a.getWindow().getDecorView(), "");
    }

    void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE)
            return;
        String id = v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : null;
        if (v instanceof TextView && (id != null || ((TextView) v).length() > 0)) {
            CharSequence t = ((TextView) v).getText();
            String hint = v instanceof EditText && ((EditText) v).getHint() != null ? " hint=" + ((EditText) v).getHint() : "";
            System.out.println(indent + v.getClass().getSimpleName() + (id != null ? " #" + id : "") + ": " + t + hint);
        } else if (id != null && (v instanceof AdapterView || v instanceof RecyclerView)) {
            int n = v instanceof AdapterView ? ((AdapterView<?>) v).getCount()
                    : ((RecyclerView) v).getAdapter() == null ? 0 : ((RecyclerView) v).getAdapter().getItemCount();
            System.out.println(indent + v.getClass().getSimpleName() + " #" + id + ": " + n + " rows");
        } else if (id != null && v.isClickable()) {
            System.out.println(indent + v.getClass().getSimpleName() + " #" + id);
        }
        if (v instanceof ViewGroup && !(v instanceof AdapterView))
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                print(((ViewGroup) v).getChildAt(i), indent);
    }
}
