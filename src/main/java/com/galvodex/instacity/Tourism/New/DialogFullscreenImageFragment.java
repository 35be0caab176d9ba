package com.galvodex.instacity.Tourism.New;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.galvodex.instacity.R;
import com.galvodex.instacity.Tools;

/**
 * Shows the picture at Tools.url over the whole screen; the close button (or back) removes it.
 * Callers add it to android.R.id.content and set Tools.url before the transaction runs.
 */
public class DialogFullscreenImageFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_fullscreen_image, container, false);
        ImageView image = root.findViewById(R.id.imgFullscreen);
        Glide.with(this).load(Tools.url).error(R.drawable.unload_image).into(image);
        root.findViewById(R.id.btnCloseFullscreen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getParentFragmentManager().popBackStack();
            }
        });
        return root;
    }
}
