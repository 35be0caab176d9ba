/*
 * A dialog fragment with no title bar whose content is the dialog_event layout holding a banner
 * slider. onCreateView inflates the layout, registers the image-loading service with the slider
 * and gives the slider an adapter built on an empty banner list. onCreateDialog removes the window
 * title from the dialog that the superclass creates.
 */
package com.galvodex.instacity.Shop;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.galvodex.instacity.R;
import com.galvodex.instacity.models.PicName;
import com.galvodex.instacity.utils.GlideImageLoadingService;
import com.galvodex.instacity.utils.MainSliderAdapter;

import java.util.ArrayList;

import ss.com.bannerslider.Slider;

public class DialogFullscreenFragment extends DialogFragment {

    private Slider slider;
    private View root_view;

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        root_view = inflater.inflate(R.layout.dialog_event, container, false);
        slider = (Slider) root_view.findViewById(R.id.banner_slider1);
        // Slider.init is called on the class, so the loading service is registered for the slider
        // before its adapter is set.
        Slider.init(new GlideImageLoadingService(this.getActivity()));
        ArrayList<PicName> bannerList = new ArrayList<PicName>();
        // The banner list is new and empty, so the slider starts with no banners.
        slider.setAdapter(new MainSliderAdapter(bannerList));
        return root_view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestWindowFeature has to run before the dialog's content is set, so it is called
        // here, on the freshly created dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

}
