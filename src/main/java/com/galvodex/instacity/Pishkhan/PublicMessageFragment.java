/*
 * Shows public messages (Pub) as a vertical list, with the same single-instance pattern as the
 * private list. newInstance lazily creates one shared fragment, and onCreateView re-points the
 * static field to the inflated instance. getMessages must not run before onCreateView, which is
 * where recycleView gets assigned.
 */
package com.galvodex.instacity.Pishkhan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvodex.instacity.Adapters.InboxMessageAdapter;
import com.galvodex.instacity.R;
import com.galvodex.instacity.models.message.Pub;

import java.util.List;

public class PublicMessageFragment extends Fragment {
    /**
     * Static, so other classes can hand messages to the current fragment. It stays null until
     * newInstance or onCreateView sets it.
     */
    public static PublicMessageFragment fragment;
    RecyclerView recycleView;


    /**
     * Creates the fragment once, then keeps returning that object for the rest of the process.
     */
    public static PublicMessageFragment newInstance() {
        if (fragment == null) {
            fragment = new PublicMessageFragment();
        }
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.public_message_fragment, container, false);
        // The shown instance, also one the system restored after a rotation, gets the messages.
        fragment = this;
        // The list stays null before this line; getMessages would then fail on setLayoutManager.
        recycleView = view.findViewById(R.id.recycleView);
        return view;
    }


    /****************** get  Message **********************/
    public void getMessages(List<Pub> messageList) {
        // The two-argument constructor is the public-message form. Each call builds a new adapter
        // and layout manager, fully replacing what was shown.
        InboxMessageAdapter adapter = new InboxMessageAdapter(getContext(), messageList );
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recycleView.setLayoutManager(layoutManager);
        recycleView.setAdapter(adapter);

    }

}
