/*
 * Reads a typed code and the taxi or bus choice, closes itself by popping the back stack, then
 * passes both to the host's getUserData. It must be hosted by ScannerActivity, as the cast
 * assumes.
 */
package com.galvodex.instacity.Taxi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.galvodex.instacity.R;
import com.galvodex.instacity.ScannerActivity;

/**
 * Lets the user type the code of a taxi or bus instead of scanning it. The code goes to the
 * scanner's getUserData, just like a scanned one.
 */
public class DialogEnterCodeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root_view = inflater.inflate(R.layout.dialog_enter_code, container, false);
        final RadioGroup rgType = root_view.findViewById(R.id.rgType);
        final EditText edtCode = root_view.findViewById(R.id.edtCode);
        Button btnSend = root_view.findViewById(R.id.btnSend);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = edtCode.getText().toString().trim();
                // The code was trimmed, so blank input is refused here with an error shown on the
                // field.
                if (code.length() < 1) {
                    edtCode.setError("کد را وارد کنید");
                    return;
                }
                // Any choice other than rbBus, including no choice, is sent as "taxi".
                String type = rgType.getCheckedRadioButtonId() == R.id.rbBus ? "bus" : "taxi";
                // The fragment is removed before the hand-off, so the scanner handles the code
                // with the entry form already gone.
                getParentFragmentManager().popBackStack();
                ((ScannerActivity) getActivity()).getUserData(type, code);
            }
        });
        return root_view;
    }
}
