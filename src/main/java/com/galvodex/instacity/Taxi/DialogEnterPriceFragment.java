/*
 * Lets the user set a per-passenger taxi fare and a passenger count, then publishes the total
 * through LiveData and leaves. The price and count strings from the constructor fill the two
 * fields in onCreateView, with the total split back into a per-person fare. A valid OK press fills
 * finalPrice and pops this fragment, so whoever observes getFinalPrice() gets the result only
 * after the user confirms.
 */
package com.galvodex.instacity.Taxi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.galvodex.instacity.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Changes the taxi fare and the number of passengers. getFinalPrice() hands back "price" (fare
 * times passengers) and "count". A count of 0 means none was chosen yet: the price is one fare.
 */
public class DialogEnterPriceFragment extends Fragment {
    /**
     * Set only on a valid OK press, with a new map each time; it stays empty if the user leaves
     * another way.
     */
    private final MutableLiveData<Map<String, Integer>> finalPrice = new MutableLiveData<>();
    private final String price, count;

    public DialogEnterPriceFragment(String price, String count) {
        this.price = price;
        this.count = count;
    }

    public LiveData<Map<String, Integer>> getFinalPrice() {
        return finalPrice;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root_view = inflater.inflate(R.layout.dialog_enter_price, container, false);
        final EditText edtPrice = root_view.findViewById(R.id.edtPrice);
        final EditText edtCount = root_view.findViewById(R.id.edtCount);
        Button btnOk = root_view.findViewById(R.id.btnOk);
        // Clamping to 1 avoids a division by zero and treats a blank or 0 count as one passenger.
        // For example, price "30000" with count "3" shows fare 10000 and 3 persons, while count
        // "0" shows 30000 and 1.
        int persons = Math.max(toInt(count), 1);
        edtPrice.setText("" + toInt(price) / persons);
        edtCount.setText("" + persons);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int fare = toInt(edtPrice.getText().toString());
                int persons = toInt(edtCount.getText().toString());
                // The fare is checked first, so each press marks at most one field, and nothing is
                // published until both values are at least 1.
                if (fare < 1) {
                    edtPrice.setError("کرایه را وارد کنید");
                } else if (persons < 1) {
                    edtCount.setError("تعداد مسافران را وارد کنید");
                } else {
                    Map<String, Integer> data = new HashMap<>();
                    // The fare is per person, so fare 10000 with 3 persons stores price 30000.
                    data.put("price", fare * persons);
                    data.put("count", persons);
                    finalPrice.setValue(data);
                    // setValue comes before the pop, so the result is published before this
                    // fragment is taken off the back stack.
                    getParentFragmentManager().popBackStack();
                }
            }
        });
        return root_view;
    }

    // Keeps the digits only (Persian digits too), so "12,500" gives 12500; none gives 0.
    private static int toInt(String text) {
        String digits = text == null ? "" : text.replaceAll("[^\\p{Nd}]", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
