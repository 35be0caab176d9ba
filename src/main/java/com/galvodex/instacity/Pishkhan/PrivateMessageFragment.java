/*
 * Shows private messages (Pv) as a vertical list. A single instance is kept in a static field:
 * newInstance hands out that instance, and onCreateView replaces it with whichever instance is
 * actually inflated. getMessages depends on onCreateView having run first, because recycleView is
 * only set there.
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
import com.galvodex.instacity.models.message.Pv;

import java.util.List;

public class PrivateMessageFragment extends Fragment {
    /**
     * Shared across the app so callers can reach the visible fragment and push messages to it. It
     * is null until the first newInstance or onCreateView.
     */
    public static PrivateMessageFragment fragment;
    RecyclerView recycleView;


    /**
     * Lazy: the first call creates the fragment, and every later call returns that same object.
     */
    public static PrivateMessageFragment newInstance() {
        if (fragment == null) {
            fragment = new PrivateMessageFragment();
        }
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.private_message_fragment, container, false);
        // The shown instance, also one the system restored after a rotation, gets the messages.
        fragment = this;
        // Until this runs, recycleView is null, so any getMessages call must wait for the view to
        // exist.
        recycleView = view.findViewById(R.id.recycleView);
        return view;
    }


    /****************** get  Message **********************/
    public void getMessages(List<Pv> messageList) {
        // Each call swaps in a fresh adapter and layout manager, so a new list replaces the old
        // one. The extra argument 1 selects a different adapter constructor from the public
        // list's.
        InboxMessageAdapter adapter = new InboxMessageAdapter(getContext(), messageList,1 );
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recycleView.setLayoutManager(layoutManager);
        recycleView.setAdapter(adapter);
    }

}
