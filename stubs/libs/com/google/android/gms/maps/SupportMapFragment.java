// Stand-in for play-services-maps' SupportMapFragment: a plain view in place of the drawn map that
// passes taps and drags to the GoogleMap, which getMapAsync hands over once the fragment is created.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();

    public SupportMapFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        map = new GoogleMap(requireContext());
        for (OnMapReadyCallback callback : waiting) deliver(callback);
        waiting.clear();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new MapView(requireContext(), map);
    }

    /** Like the real map, the callback runs later on the main thread, never inside this call. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (map == null) {
            waiting.add(callback);
        } else {
            deliver(callback);
        }
    }

    private void deliver(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    private static class MapView extends View {
        private final GoogleMap map;
        private final int slop;
        private float lastX, lastY;
        private boolean dragging;

        MapView(Context context, GoogleMap map) {
            super(context);
            this.map = map;
            slop = ViewConfiguration.get(context).getScaledTouchSlop();
            setBackgroundColor(Color.rgb(0xDD, 0xE8, 0xD4));
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            map.setSize(w, h);
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            // Only a one-finger drag and a tap are handled, so there is no pinch zoom, double-tap
            // zoom or fling as on the real map.
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = e.getX();
                    lastY = e.getY();
                    dragging = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = e.getX() - lastX, dy = e.getY() - lastY;
                    if (!dragging && Math.hypot(dx, dy) < slop) return true;
                    map.drag(dx, dy, !dragging);
                    dragging = true;
                    lastX = e.getX();
                    lastY = e.getY();
                    return true;
                case MotionEvent.ACTION_UP:
                    if (dragging) {
                        map.dragEnd();
                    } else {
                        map.tap(e.getX(), e.getY());
                    }
                    return true;
                default:
                    return super.onTouchEvent(e);
            }
        }
    }
}
