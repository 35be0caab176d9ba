/*
 * Inflates the layout for a requests page and does nothing else, since bindViews has no body;
 * newInstance hands out one shared instance.
 */
package com.galvodex.instacity.Shop.New;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.galvodex.instacity.R;

public class RequestsFragment extends Fragment {
    LinearLayout lnDelete, lnAdd;
    private static RequestsFragment fragment = null;

    /**
     * The first call creates the fragment, and every later call returns that same object, which is
     * kept in a static field for the life of the process.
     */
    public static RequestsFragment newInstance() {
        if (fragment == null) {
            fragment = new RequestsFragment();
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View _rootView = inflater.inflate(R.layout.requset_fragment_layout, container, false);
        bindViews(_rootView);
        return _rootView;
    }

    private void bindViews(View rootView) {
    }


}
