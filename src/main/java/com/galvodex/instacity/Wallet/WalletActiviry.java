/*
 * Shows the user's wallet: it loads the balance and the transaction list from the server and
 * offers three dialogs, to add money, cash out to a bank card and transfer to a mobile number.
 * onResume shows any pending payment result, then calls getUserBalance, which also starts
 * getTransActions. The shared progress dialog and HTTP client come from BaseActivity. Cash-out
 * runs in a fixed chain: getCardData fills the card fields, saveCardData posts the edited details,
 * and then checkOutWallet asks for the deposit. The amount fields share one scheme:
 * MoneyValueFilter limits input to digits with at most two decimals, and getDecimalFormattedString
 * regroups the integer part with commas.
 */
package com.galvodex.instacity.Wallet;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.galvodex.instacity.Adapters.WalletTransAdapter;
import com.galvodex.instacity.BaseActivity;
import com.galvodex.instacity.FontUtils;
import com.galvodex.instacity.R;
import com.galvodex.instacity.Tools;
import com.galvodex.instacity.models.UserCardModel;
import com.galvodex.instacity.models.wallet.WalletTransactionsModel;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each network call posts the stored api_token and user_id to a path under the server2 string
 * resource. Validation failures and server messages are shown with tools.alertShow.
 */
public class WalletActiviry extends BaseActivity {
    /**
     * Dialog openers; their listeners are wired once in bindViews.
     */
    Button btnAddMoney,btnCheckout,btnTransfer;
    /**
     * Shows the balance as grouped text such as "1,234,568". The transfer dialog parses this text
     * back to get its upper limit, and tapping it reloads the balance.
     */
    TextView txtBalance;
    RecyclerView recycleView;
    /**
     * Replaced on each successful transactions load, then handed to a new WalletTransAdapter.
     */
    List<WalletTransactionsModel> walletTransactionsModels=new ArrayList<>();
    /**
     * Kept in a field so the add-money confirm button can dismiss it before starting the bank
     * payment.
     */
    Dialog addMoneyDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_activiry);
        bindViews();
        // The inherited progress dialog is reused by every request in this activity, which swaps
        // its message before each show.
        dialog = new ProgressDialog(activity);
        dialog.setMessage(FontUtils.typeface(irsans,"لطفا صبر کنید ..."));
        dialog.setCancelable(true);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The static payment tag and result are checked on every resume. The tag is cleared only
        // after an "ok" or "notok" result, so each of those alerts appears once. Any other result
        // leaves the tag set and shows nothing.
        if (!Tools.userPaymentTag.equals("")){
            if (Tools.userPayment.equals("ok")){
                tools.alertShow("اعتبار شما با موفقیت شارژ شد.");
                Tools.userPaymentTag="";
            }else if (Tools.userPayment.equals("notok")){
                Tools.userPaymentTag="";
                tools.alertShow("پرداخت شما با مشکل مواجه شد. در صورتی که مبلغی از حساب شما کسر شده تا 72 ساعت آینده به حساب شما بازگشت داده خواهد شد.");
            }
        }
        // Without a network, the no-internet view's button retries. It hides that view only once a
        // network is available and the balance request has started.
        if (tools.isNetworkAvailable()){
            getUserBalance();
        }else{
            tools.noInternet(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tools.isNetworkAvailable()){
                        getUserBalance();
                        tools.hideInternet();
                    }else{
                        Toast.makeText(context,"دسترسی به اینترنت امکان پذیر نمی باشد",Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

    }

    private void bindViews() {
        toolbarText= findViewById(R.id.tooTitle);
        imgbMenu = findViewById(R.id.imgbBack);
        btnAddMoney = findViewById(R.id.btnAddMoney);
        btnCheckout = findViewById(R.id.btnCheckout);
        btnTransfer = findViewById(R.id.btnTransfer);
        txtBalance = findViewById(R.id.txtPrice);
        recycleView = findViewById(R.id.recycleView);
        // Tapping the balance refreshes both the balance and the transaction list, because
        // getUserBalance also starts getTransActions.
        txtBalance.setOnClickListener(view -> getUserBalance());
        toolbarText.setText("کیف پول");
        imgbMenu.setOnClickListener(view -> finish());
        btnAddMoney.setOnClickListener(view -> {
            // A new dialog and a new watcher are built on every tap, so no input state carries
            // over between openings.
            addMoneyDialog =new Dialog(context);
            addMoneyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            addMoneyDialog.setContentView(R.layout.add_money_dialog);
            addMoneyDialog.setCancelable(true);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            // The width and height are applied only after show(), because the dialog window's
            // attributes are set at the end of this listener.
            layoutParams.copyFrom(addMoneyDialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            Button btnAdd = addMoneyDialog.findViewById(R.id.btnAdd);
            EditText txtPrice = addMoneyDialog.findViewById(R.id.txtPrice);
            btnAdd.setOnClickListener(v -> {
                // Separators (ASCII comma and the Arabic thousands separator) are removed before
                // parsing. The accepted range is 5,000 to 4,000,000 inclusive. For example,
                // "4,000,000" becomes 4000000.0 and passes.
                if (txtPrice.getText().toString().length()<1){
                    tools.alertShow("مبلغی وارد نشده است.");
                }else if (Double.valueOf(txtPrice.getText().toString().replace(",","").replace("\u066c","")) < 5000) {
                    tools.alertShow("حداقل مبلغ 5000 تومان است");
                } else if (Double.valueOf(txtPrice.getText().toString().replace(",","").replace("\u066c","")) > 4000000) {
                    tools.alertShow("حداکثر مبلغ 4,000,000 تومان است");
                }else {
                    String callbackUrl=getString(R.string.server2)+"wallet/V2/add_funds";
                    addMoneyDialog.dismiss();
                    // The amount goes to tools.bankPayment without separators, together with the
                    // add_funds callback URL. The result comes back through the static Tools
                    // payment fields that onResume reads.
                    tools.bankPayment(tools.getSharePrf("user_id"), "wallet", txtPrice.getText().toString().replace(",","").replace("\u066c",""), callbackUrl );
                }
            });
            txtPrice.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                    // The cursor position and text are captured before reformatting, so the cursor
                    // can be moved by however many commas were added or removed.
                    int selectionCount = txtPrice.getSelectionEnd();
                    String previousString = txtPrice.getText().toString();
                    // Installs the two-decimal MoneyValueFilter on every change, replacing any
                    // filters the field had.
                    txtPrice.setFilters(new InputFilter[]{new MoneyValueFilter(2)});
                    try
                    {
                        // The watcher is detached while it calls setText, because otherwise each
                        // setText would call afterTextChanged again without end.
                        txtPrice.removeTextChangedListener(this);
                        String formattedString = txtPrice.getText().toString();
                        if(formattedString!=null&&!formattedString.equals("")){
                            // A leading "." becomes "0.". A leading zero not followed by a dot
                            // clears the field, so whole amounts cannot start with 0.
                            if(formattedString.startsWith(".")){
                                txtPrice.setText("0.");
                            }
                            if(formattedString.startsWith("0")&&!formattedString.startsWith("0.")){
                                txtPrice.setText("");
                            }
                            // The commas are removed, then regrouped. For example, with "1234" and
                            // the cursor at 4, the result is "1,234", the length difference is +1
                            // and the cursor moves to 5.
                            formattedString=txtPrice.getText().toString().replaceAll(",","").replace("\u066c","");
                            if(!formattedString.equals("")){
                                txtPrice.setText(getDecimalFormattedString(formattedString));
                            }
                            int lengthDifference = txtPrice.getText().toString().length() - previousString.length();
                            txtPrice.setSelection(selectionCount + lengthDifference);
                        }
                        txtPrice.addTextChangedListener(this);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        // Re-attaching in the catch as well means that if setText or setSelection
                        // throws (for example, a selection past the end), formatting still works
                        // on the next edit.
                        txtPrice.addTextChangedListener(this);
                    }
                }
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                public void onTextChanged(CharSequence s, int start, int before, int count) {}
            });
            addMoneyDialog.show();
            addMoneyDialog.getWindow().setAttributes(layoutParams);
        });
        btnCheckout.setOnClickListener(v -> {
            // This local dialog shadows the inherited progress dialog inside the lambda. The code
            // therefore names the progress dialog as WalletActiviry.this.dialog where both are
            // needed.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.checkout_dialog);
            dialog.setCancelable(true);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            EditText tbPrice = dialog.findViewById(R.id.txtPrice);
            Button btnCheck = dialog.findViewById(R.id.btnCheck);
            EditText tbCardNumber = dialog.findViewById(R.id.tbCardNumber);
            EditText tbShebaNumber = dialog.findViewById(R.id.tbShebaNumber);
            EditText tbDateNumber = dialog.findViewById(R.id.tbDateNumber);
            // Starts the bank-detail request before the dialog is shown. Its response arrives
            // after this handler returns, so the dash watchers attached below are already in place
            // when the server values are set.
            getCardData(tbCardNumber,tbShebaNumber,tbDateNumber);
            tbPrice.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                    int selectionCount = tbPrice.getSelectionEnd();
                    String previousString = tbPrice.getText().toString();
                    tbPrice.setFilters(new InputFilter[]{new MoneyValueFilter(2)});
                    try
                    {
                        tbPrice.removeTextChangedListener(this);
                        String formattedString = tbPrice.getText().toString();
                        if(formattedString!=null&&!formattedString.equals("")){
                            if(formattedString.startsWith(".")){
                                tbPrice.setText("0.");
                            }
                            if(formattedString.startsWith("0")&&!formattedString.startsWith("0.")){
                                tbPrice.setText("");
                            }
                            formattedString=tbPrice.getText().toString().replaceAll(",","");
                            if(!formattedString.equals("")){
                                tbPrice.setText(getDecimalFormattedString(formattedString));
                            }
                            int lengthDifference = tbPrice.getText().toString().length() - previousString.length();
                            tbPrice.setSelection(selectionCount + lengthDifference);
                        }
                        tbPrice.addTextChangedListener(this);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        tbPrice.addTextChangedListener(this);
                    }
                }
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                public void onTextChanged(CharSequence s, int start, int before, int count) {}
            });
            btnCheck.setOnClickListener(v1 -> {
                // The card needs 19 characters, which is 16 digits plus the three dashes the card
                // watcher inserts, and the sheba field needs 24. The minimum cash-out is 10,000.
                // The expiry needs 5 characters, such as "12-34" as produced by the date watcher.
                if (tbCardNumber.getText().length()<19 || tbShebaNumber.getText().length()<24){
                    tools.alertShow("لطفا اطلاعات بانکی را به درستی وارد کنید.");
                }else  if (tbPrice.getText().toString().length()<1){
                    tools.alertShow("مبلغی وارد نشده است.");
                }else if (Double.valueOf(tbPrice.getText().toString().replace(",","").replace("\u066c","")) < 10000) {
                    tools.alertShow("مبلغ وارد شده کمتر از 10,000 تومان است.");
                }else if (tbDateNumber.getText().toString().length() < 5) {
                    tools.alertShow("تاریخ انقضای کارت اشتباه وارد شده.");
                }else{
                    // Passes the formatted amount and this dialog on. saveCardData strips only the
                    // card dashes, and checkOutWallet later removes the separators from the
                    // amount.
                    saveCardData(tbShebaNumber.getText().toString(),tbCardNumber.getText().toString(),tbDateNumber.getText().toString(),tbPrice.getText().toString(),dialog);
                }
            });
            dialog.show();
            dialog.getWindow().setAttributes(lp);
            tbDateNumber.addTextChangedListener(new TextWatcher() {

                private static final char dash = '-';

                @Override
                public void afterTextChanged(Editable s) {

                    // drop separators that are misplaced or trailing
                    int i = 0;
                    // Keeps a dash only at an index i where (i+1) is a multiple of 3 and it is not
                    // the last character. Example: deleting the "3" in "12-3" leaves "12-", and
                    // the trailing dash is removed to give "12".
                    while (i < s.length()) {
                        if (dash == s.charAt(i) && (((i +1) % 3) != 0 ||
                                i +1 == s.length())) {
                            s.delete(i,i+ 1);
                        } else {
                            i++;
                        }
                    }

                    // Inserts a dash before each digit at index 2, 5, 8 and so on. Example: "1234"
                    // becomes "12-34". These Editable edits fire this watcher again. The nested
                    // pass finds the dashes already in place and changes nothing, which ends the
                    // recursion.
                    for(int j = 2; j< s.length(); j += 3)  {
                        if("0123456789".indexOf(s.charAt(j)) >=0) {
                            s.insert(j, "-");
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}
            });
            tbCardNumber.addTextChangedListener(new TextWatcher() {
                private static final char dash = '-';

                @Override
                public void afterTextChanged(Editable s) {

                    // drop separators that are misplaced or trailing
                    int i = 0;
                    // Works like the date watcher but in groups of four: a dash survives only at
                    // index 4, 9 or 14 and never as the last character. Backspacing "1234-5" gives
                    // "1234-", and that trailing dash is then dropped.
                    while (i < s.length()) {
                        if (dash == s.charAt(i) && (((i +1) % 5) != 0 ||
                                i +1 == s.length())) {
                            s.delete(i,i+ 1);
                        } else {
                            i++;
                        }
                    }

                    // Example: typing "12345" puts a dash before index 4, giving "1234-5". A full
                    // card reaches "1234-5678-9012-3456", which is the 19 characters that btnCheck
                    // requires.
                    for(int j = 4; j< s.length(); j += 5)  {
                        if("0123456789".indexOf(s.charAt(j)) >=0) {
                            s.insert(j, "-");
                        }
                    }
                }
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}
            });
        });
        btnTransfer.setOnClickListener(view -> {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.transfer_dialog);
            dialog.setCancelable(true);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            EditText txtMobile = dialog.findViewById(R.id.txtMobile);
            EditText txtPrice = dialog.findViewById(R.id.txtPrice);
            Button btnTransfer = dialog.findViewById(R.id.btnTransfer);
            btnTransfer.setOnClickListener(v -> {
                // The mobile number must have at least 11 characters and start with "0". The
                // amount must be at least 10,000 and not above the balance text now shown, so the
                // check depends on getUserBalance having filled txtBalance.
                if (txtMobile.getText().length()<11){
                    tools.alertShow("شماره موبایل به درستی وارد نشده است");
                }else if (!txtMobile.getText().toString().startsWith("0")){
                    tools.alertShow("شماره موبایل به درستی وارد نشده است");
                }else if (txtPrice.getText().toString().length()<1){
                    tools.alertShow("مبلغی وارد نشده است.");
                }else if (Double.valueOf(tools.convertNumberToEnglish(txtPrice.getText().toString().replace(",","").replace("\u066c",""))) < 10000) {
                    tools.alertShow("حداقل مبلغ 10000 تومان است");
                }else if (Double.valueOf(tools.convertNumberToEnglish(txtPrice.getText().toString().replace(",","").replace("\u066c",""))) > Double.valueOf(tools.convertNumberToEnglish(txtBalance.getText().toString()).replace(",","").replace("\u066c",""))){
                    tools.alertShow("مبلغ وارد شده از موجودی شما بیشتر است.");
                }else{
                    // Shows the activity's progress dialog and closes the transfer dialog before
                    // posting. Both response callbacks dismiss the progress dialog.
                    WalletActiviry.this.dialog.show();
                    dialog.dismiss();
                    String url=getString(R.string.server2)+"wallet/transfer";
                    RequestParams params=new RequestParams();
                    params.put("api_token", tools.getSharePrf("api_token"));
                    params.put("id", tools.getSharePrf("user_id"));
                    // Only ASCII commas are removed from the amount sent here.
                    params.put("amount",txtPrice.getText().toString().replaceAll(",",""));
                    params.put("state",tools.getSharePrf("state"));
                    params.put("mobile",txtMobile.getText().toString());
                    client.post(url, params, new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            WalletActiviry.this.dialog.dismiss();
                            tools.alertShow("خطا در انتقال وجه. لطفا دوباره تلاش کنید.");
                        }
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String response) {
                            WalletActiviry.this.dialog.dismiss();
                            // A "status" of "ok" counts as success. Anything else shows the JSON
                            // "message". If that cannot be parsed, the alert is shown with an
                            // empty string.
                            String status = "";
                            try {
                                status = new JSONObject(response).getString("status");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (status.equals("ok")){
                                Toast.makeText(WalletActiviry.this,"منتقل شد",Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                                // Reloading the balance after a transfer also reloads the
                                // transaction list.
                                getUserBalance();
                            }else{
                                String message = "";
                                try {
                                    JSONObject jsonObj = new JSONObject(response);
                                    message = String.valueOf(jsonObj.get("message"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                tools.alertShow(message);
                            }
                        }
                    });


                }
            });
            // This is the same amount formatter as in the add-money dialog: the watcher detaches
            // itself, handles a leading "."/"0", regroups the commas and moves the cursor by the
            // length change.
            txtPrice.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                    int selectionCount = txtPrice.getSelectionEnd();
                    String previousString = txtPrice.getText().toString();
                    txtPrice.setFilters(new InputFilter[]{new MoneyValueFilter(2)});
                    try
                    {
                        txtPrice.removeTextChangedListener(this);
                        String formattedString = txtPrice.getText().toString();
                        if(formattedString!=null&&!formattedString.equals("")){
                            if(formattedString.startsWith(".")){
                                txtPrice.setText("0.");
                            }
                            if(formattedString.startsWith("0")&&!formattedString.startsWith("0.")){
                                txtPrice.setText("");
                            }
                            formattedString=txtPrice.getText().toString().replaceAll(",","").replace("\u066c","");
                            if(!formattedString.equals("")){
                                txtPrice.setText(getDecimalFormattedString(formattedString));
                            }
                            int lengthDifference = txtPrice.getText().toString().length() - previousString.length();
                            txtPrice.setSelection(selectionCount + lengthDifference);
                        }
                        txtPrice.addTextChangedListener(this);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        txtPrice.addTextChangedListener(this);
                    }
                }
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                public void onTextChanged(CharSequence s, int start, int before, int count) {}
            });
            dialog.show();
            dialog.getWindow().setAttributes(lp);
        });
    }


    /**
     * The first step of cash-out. It saves the bank details, then always moves on to
     * checkOutWallet. The progress dialog shown here stays open through that call, because
     * checkOutWallet only changes its message.
     */
    private void saveCardData(String sheba, String card, String exDate, String amount,Dialog checkDialog) {
        dialog.setMessage(FontUtils.typeface(irsans,"درحال ارسال درخواست..."));
        dialog.show();
        String url = getString(R.string.server2) + "wallet/edit_bank_detail";
        RequestParams params = new RequestParams();
        params.put("api_token", tools.getSharePrf("api_token"));
        params.put("id", tools.getSharePrf("user_id"));
        params.put("sheba", sheba);
        // The card is sent as bare digits. The sheba and expiry are sent exactly as typed, so the
        // expiry keeps its dash.
        params.put("card", card.replace("-", ""));
        params.put("ex_date", exDate);
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // On failure the cash-out dialog is closed, but the deposit request is still sent
                // with the details the server already has.
                checkDialog.dismiss();
                checkOutWallet(amount,checkDialog);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                checkOutWallet(amount,checkDialog);
            }
        });
    }
    /**
     * Pre-fills the cash-out fields from the saved bank details. On a failure or a parse error the
     * fields are left unchanged and only the progress dialog closes.
     */
    private void getCardData(EditText tbCardNumber, EditText tbShebaNumber, EditText tbDateNumber){
        dialog.setMessage(FontUtils.typeface(irsans,"درحال دریافت اطلاعات کارت ..."));
        dialog.show();
        String url = getString(R.string.server2) + "wallet/show_bank_detail";
        RequestParams params = new RequestParams();
        params.put("api_token", tools.getSharePrf("api_token"));
        params.put("id", tools.getSharePrf("user_id"));
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dialog.dismiss();
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                dialog.dismiss();
                Gson gson = new Gson();
                try{
                    UserCardModel userCardModel = gson.fromJson(responseString, UserCardModel.class);
                    // A null card number becomes an empty field rather than the text "null". The
                    // sheba and expiry are set as received.
                    if (userCardModel.getDetail().getCardNumber()==null){
                        tbCardNumber.setText("");
                    }else tbCardNumber.setText(String.valueOf(userCardModel.getDetail().getCardNumber()));
                    tbShebaNumber.setText(userCardModel.getDetail().getSheba());
                    tbDateNumber.setText(userCardModel.getDetail().getCardExDate());
                }catch (Exception e){

                }
            }
        });
    }

    /**
     * The response body is a bare number string. This call shows the progress dialog, and the
     * transactions request started at the end closes it in its own callbacks; the balance
     * callbacks never do.
     */
    private void getUserBalance() {
        dialog.setMessage(FontUtils.typeface(irsans,"درحال دریافت موجودی ..."));
        dialog.show();
        String url = getString(R.string.server2) + "wallet/balance";

        RequestParams params = new RequestParams();
        params.put("api_token", tools.getSharePrf("api_token"));
        params.put("id", tools.getSharePrf("user_id"));
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String balance) {
                try {
                    DecimalFormat formatter = new DecimalFormat("#,###");
                    // Groups thousands with no decimals, for example "1234567.8" becomes
                    // "1,234,568". A non-numeric body is ignored and the old text stays.
                    String newBalance = formatter.format(Double.parseDouble(balance));
                    txtBalance.setText(newBalance);
                }catch (Exception e){
                }
            }
        });
        // Runs at the same time as the balance request, not after it, so the two responses may
        // arrive in either order.
        getTransActions();

    }

    private void getTransActions() {
        String url = getString(R.string.server2) + "wallet/transactions";
        RequestParams params = new RequestParams();
        params.put("api_token", tools.getSharePrf("api_token"));
        params.put("id", tools.getSharePrf("user_id"));
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dialog.dismiss();
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // A hide(), not a dismiss(), so the same progress dialog can be shown again by the
                // next request.
                dialog.hide();
                Gson gson = new Gson();
                try {
                    WalletTransactionsModel[] transactions = gson.fromJson(responseString, WalletTransactionsModel[].class);
                    for (int i = 0; i < transactions.length; i++) {
                        // The field ends as a fixed-size list backed by the parsed array. If the
                        // array is empty, the loop never runs and the previous list is shown
                        // again.
                        walletTransactionsModels = Arrays.asList(transactions);
                    }
                    // A new adapter and layout manager are set on every load, instead of updating
                    // the existing adapter.
                    WalletTransAdapter walletTransAdapter = new WalletTransAdapter(context, walletTransactionsModels);
                    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
                    recycleView.setLayoutManager(layoutManager);
                    recycleView.setAdapter(walletTransAdapter);
                }catch (Exception e){

                }
            }
        });
    }
    /**
     * The last step of cash-out. It reuses the progress dialog that saveCardData already showed.
     * On failure it only closes that dialog and shows no alert.
     */
    private void checkOutWallet(String amount, Dialog checkDialog) {
        dialog.setMessage(FontUtils.typeface(irsans,"لطفا صبر کنید ..."));
        String url = getString(R.string.server2) + "wallet/bank_deposit";
        RequestParams params = new RequestParams();
        params.put("api_token", tools.getSharePrf("api_token"));
        params.put("id", tools.getSharePrf("user_id"));
        // Removes both separator forms. For example, "12,500" becomes "12500".
        params.put("amount", amount.replace(",", "").replace("\u066c", ""));
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dialog.dismiss();
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                // Refreshes the balance and transactions whatever the reply is. That also shows
                // the progress dialog again until the transactions arrive.
                getUserBalance();
                // Any reply that contains "notok" in any letter case counts as a rejection, and
                // its JSON "message" is shown. If the reply is not JSON, no alert appears. Every
                // other reply shows the request-registered alert.
                if (response.toLowerCase().contains("notok")) {
                    String message = "";
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        message = String.valueOf(jsonObj.get("message"));
                        tools.alertShow(message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    tools.alertShow("درخواست تسویه ی شما ثبت شد");
                }
                checkDialog.dismiss();
            }
        });


    }


    /**
     * Used by every amount field with two decimal places. It accepts unsigned digits and a decimal
     * point, limits the digits after the point, and returns accepted text with its integer part
     * grouped by commas.
     */
    public static class MoneyValueFilter extends DigitsKeyListener {

        /**
         * The maximum number of digits allowed after the decimal point.
         */
        private int digits;


        public MoneyValueFilter(int digits) {

            // sign=false, decimal=true: no minus sign, but a decimal point is allowed.
            super(false, true);

            this.digits = digits;

        }
        @Override

        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)

        {

            // When the parent filter changes the input (returns non-null), the checks below run on
            // that filtered text instead of the raw source.
            CharSequence out = super.filter(source, start, end, dest, dstart, dend);


            // if changed, replace the source

            if (out != null)

            {

                source = out;

                start = 0;

                end = out.length();

            }



            // With zero length, for example a deletion, the source is returned unchanged.
            int len = end - start;
            // if deleting, source is empty

// and deleting can't break anything

            if (len == 0)

            {
                return source;
            }
            int dlen = dest.length();

// Find the position of the decimal .


            for (int i = 0; i < dstart; i++)

            {
                // When the existing text has a dot before the insertion point, the digits after
                // that dot plus the inserted ones must stay within the limit. Example: dest
                // "12.3", inserting "4" at 4 gives 4-3+1=2, which is allowed. Then inserting "5"
                // at 5 gives 5-3+1=3>2, so "" is returned and the key is rejected.
                if (dest.charAt(i) == '.')

                {

// being here means, that a number has

// been inserted after the dot

// check if the amount of digits is right

                    return (dlen-(i+1) + len > digits) ? "" : getDecimalFormattedString(String.valueOf(new SpannableStringBuilder(source, start, end)));

                }

            }

            for (int i = start; i < end; ++i)

            {

                // When the inserted text contains the dot, the characters of dest after the cursor
                // plus those after the dot in the source must fit in the limit. Example: dest
                // "12345" with a dot inserted at 2 leaves 3 digits behind it, which is more than
                // 2, so the dot is rejected.
                if (source.charAt(i) == '.')

                {

// being here means, dot has been inserted

// check if the amount of digits is right

                    if ((dlen - dend) + (end - (i + 1)) > digits)

                        return "";
                    else

                        break;

                }

            }

            // Only the inserted part is grouped, not the whole field; the watchers regroup the
            // full text afterwards.
            return getDecimalFormattedString(String.valueOf(new SpannableStringBuilder(source, start, end)));

        }



    }
    /**
     * Adds commas to the integer part and keeps any fraction unchanged. Null or empty input gives
     * "".
     */
    public static String getDecimalFormattedString(String value)
    {
        String lp = "";
        if (value!=null&&!value.equalsIgnoreCase(""))
        {
            // Splits on ".". With two or more tokens, the first is the integer part and the second
            // the fraction. A value such as "12." gives a single token, so the trailing dot stays
            // on value.
            StringTokenizer lst = new StringTokenizer(value, ".");
            String fp;
            if (lst.countTokens()>1)
            {
                value = lst.nextToken();
                fp = lst.nextToken();
            }
            else
            {
                fp = "";
            }
            int dotPlace = value.length()-1;
            // Keeps a trailing dot, so "12." returns "12." and the user can go on to type
            // decimals.
            if (value.charAt(value.length()-1)=='.')
            {
                dotPlace--;
                lp = ".";
            }
            int cnt = 0;
            // walk the integer part backwards, inserting a comma every three digits
            while (dotPlace>=0)
            {
                // A comma is added before every fourth digit counted from the right. Example:
                // "1234567" is read as 7,6,5 then ",4",3,2 then ",1", giving "1,234,567".
                if (cnt==3)
                {
                    lp = ',' + lp;
                    cnt = 0;
                }
                lp = value.charAt(dotPlace) + lp;
                cnt++;
                dotPlace--;
            }
            // Adds the fraction back after a dot, so "1234.5" becomes "1,234.5".
            return fp.length() > 0 ? lp + '.' + fp : lp;
        }
        return "";
    }
}
