package com.galvodex.instacity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvodex.instacity.Bus.PaymentActivity;
import com.galvodex.instacity.Gift.GiftActivity;
import com.galvodex.instacity.Gift.GiftDetailsActivity;
import com.galvodex.instacity.QrGnarate.QrCodeActivity;
import com.galvodex.instacity.Shop.MyShopsActivity;
import com.galvodex.instacity.Tourism.New.MyTravellActivity;
import com.galvodex.instacity.Wallet.WalletActiviry;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

/** Wallet, top up, withdraw, transfer, fares, payment and gift QR codes, gifts, the payment result link. */
public class WalletTest extends AppTest {
    static final String CODE = "http://admin/smartvillage.example/getprice/";

    /**
     * Tools.userPayment and userPaymentTag are static, so a result left by one test would
     * otherwise be shown by the next. The camera feature and back camera let ScannerActivity open
     * a camera under Robolectric.
     */
    @Before
    public void noPendingResultAndABackCamera() {
        Tools.userPayment = "";
        Tools.userPaymentTag = "";
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, new Camera.CameraInfo());
    }

    /**
     * Reads the balance stored server-side rather than the one on screen, so it also checks what
     * the backend booked.
     */
    private long balance(int userId) {
        return record("users", "id", userId).get("balance").getAsLong();
    }

    /**
     * Waits until the balance text is filled and the loading dialog has closed, so the next
     * dialog() call finds the test's own dialog rather than the loader.
     */
    private ActivityController<WalletActiviry> wallet(int userId) {
        signIn(userId);
        ActivityController<WalletActiviry> c = screen(WalletActiviry.class, null);
        TextView price = c.get().findViewById(R.id.txtPrice);
        waitUntil(() -> price.getText().length() > 0 && !c.get().dialog.isShowing());
        return c;
    }

    private static Dialog open(View screen, int button) {
        click(screen, button);
        return dialog();
    }

    /** Tops up through the add-money dialog, the gateway screen and the bank stand-in's redirect. */
    private void topUp(ActivityController<WalletActiviry> c, String amount) throws Exception {
        Dialog d = open(c.get().getWindow().getDecorView(), R.id.btnAddMoney);
        type(d, R.id.txtPrice, amount);
        click(d, R.id.btnAdd);
        Intent intent = nextStarted(PaymentActivityDialog.class);
        // The wallet is paused while the gateway screen runs and resumed afterwards, as on a
        // device when another activity comes in front.
        c.pause();
        PaymentActivityDialog gate = start(PaymentActivityDialog.class, intent);
        // a floating window leaves the screen below started, so its EventBus subscribers get the result
        assertTrue(gate.getWindow().isFloating());
        bank(gate);
        assertTrue(gate.isFinishing());
        c.resume();
    }

    private static String decode(ImageView image) throws Exception {
        waitUntil(() -> image.getDrawable() != null);
        Bitmap b = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // PURE_BARCODE suits a generated code with a quiet border and no rotation, so no
        // finder-pattern search is needed on the rendered bitmap.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    /**
     * Every scan here feeds the same text twice before expecting the payment screen to be started.
     */
    private PaymentActivity scan(String code) {
        ScannerActivity scanner = start(ScannerActivity.class, new Intent());
        scanner.onQRCodeRead(code, null);
        scanner.onQRCodeRead(code, null);
        return start(PaymentActivity.class, nextStarted(PaymentActivity.class));
    }

    /**
     * Waits for the payer's balance to load before paying, then waits for the receipt dialog's
     * content view and returns its text.
     */
    private String payAndReadReceipt(PaymentActivity pay) {
        waitUntil(() -> text(pay, R.id.userBlance).length() > 0);
        click(pay, R.id.pardakht);
        waitUntil(() -> dialog().findViewById(R.id.content) != null);
        return text(dialog(), R.id.content);
    }

    @Test
    public void walletShowsTheBalanceAndHistory() {
        WalletActiviry w = wallet(1).get();
        // User 1 is seeded with 250,000 and one top-up transaction; the balance is shown grouped
        // by thousands.
        assertEquals("250,000", text(w, R.id.txtPrice));
        RecyclerView list = w.findViewById(R.id.recycleView);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("واریز به کیف پول", text(row(list, 0), R.id.txtStatus));
    }

    @Test
    public void topUpFailsWhileTheBankIsUnpaidAndCreditsWhenItPays() throws Exception {
        ActivityController<WalletActiviry> c = wallet(1);
        topUp(c, "50000");
        waitUntil(() -> shown(FAILED::equals) && !c.get().dialog.isShowing());
        assertEquals("250,000", text(c.get(), R.id.txtPrice));
        // The wallet consumes the pending result by clearing the tag, so returning to it does not
        // show the failure again.
        assertEquals("", Tools.userPaymentTag);

        backend.bankPays = true;
        topUp(c, "50000");
        // Second attempt: 250,000 + 50,000 = 300,000, both on screen and in the stored record.
        waitUntil(() -> shown("اعتبار شما با موفقیت شارژ شد."::equals) && text(c.get(), R.id.txtPrice).equals("300,000"));
        assertEquals(300000, balance(1));
    }

    @Test
    public void topUpAmountChecks() {
        WalletActiviry w = wallet(1).get();
        // Each pair is input and expected alert. "4000.5" gets the minimum message, not a format
        // error, and 4,000,001 is one over the maximum.
        String[][] cases = {{"", "مبلغی وارد نشده است."}, {"4000", "حداقل مبلغ 5000 تومان است"}, {"4000001", "حداکثر مبلغ 4,000,000 تومان است"},
                {"4000.5", "حداقل مبلغ 5000 تومان است"}};
        for (String[] k : cases) {
            Dialog d = open(w.getWindow().getDecorView(), R.id.btnAddMoney);
            type(d, R.id.txtPrice, k[0]);
            click(d, R.id.btnAdd);
            assertEquals(k[1], alertText());
        }
        // No gateway screen may start for any refused amount.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * A null card leaves the card field as the dialog filled it, so a saved card can be read back.
     */
    private Dialog checkout(WalletActiviry w, String card, String sheba, String date, String amount) {
        Dialog d = open(w.getWindow().getDecorView(), R.id.btnCheckout);
        waitUntil(() -> !w.dialog.isShowing());
        if (card != null)
            type(d, R.id.tbCardNumber, card);
        type(d, R.id.tbShebaNumber, sheba);
        type(d, R.id.tbDateNumber, date);
        type(d, R.id.txtPrice, amount);
        click(d, R.id.btnCheck);
        return d;
    }

    @Test
    public void withdrawSavesTheCardAndTakesTheAmount() {
        WalletActiviry w = wallet(1).get();
        String sheba = "IR120170000000123456789012";
        checkout(w, "6037991234567890", sheba, "0425", "20000");
        waitUntil(() -> shown("درخواست تسویه ی شما ثبت شد"::equals) && text(w, R.id.txtPrice).equals("230,000") && !w.dialog.isShowing());
        assertEquals(230000, balance(1));

        // the saved card comes back; the stand-in refuses more than the balance
        Dialog d = checkout(w, null, sheba, "04-25", "300000");
        // The saved card comes back grouped in fours with dashes, and "04-25" passes the date
        // check.
        assertEquals("6037-9912-3456-7890", text(d, R.id.tbCardNumber));
        waitUntil(() -> shown("موجودی کیف پول کافی نیست"::equals));
        assertEquals(230000, balance(1));
    }

    @Test
    public void withdrawChecks() {
        WalletActiviry w = wallet(1).get();
        // Columns are card, amount, expiry date and alert; the date must carry a year as well as a
        // month.
        String[][] cases = {{"1234", "20000", "0425", "لطفا اطلاعات بانکی را به درستی وارد کنید."},
                {"6037991234567890", "9000", "0425", "مبلغ وارد شده کمتر از 10,000 تومان است."},
                {"6037991234567890", "9000.5", "0425", "مبلغ وارد شده کمتر از 10,000 تومان است."},
                {"6037991234567890", "20000", "04", "تاریخ انقضای کارت اشتباه وارد شده."}};
        for (String[] k : cases) {
            checkout(w, k[0], "IR120170000000123456789012", k[2], k[1]);
            assertEquals(k[3], alertText());
        }
        // None of the refused cases reached the server, so the balance is still the seeded
        // 250,000.
        assertEquals(250000, balance(1));
    }

    private void transfer(WalletActiviry w, String mobile, String amount) {
        Dialog d = open(w.getWindow().getDecorView(), R.id.btnTransfer);
        type(d, R.id.txtMobile, mobile);
        type(d, R.id.txtPrice, amount);
        click(d, R.id.btnTransfer);
    }

    @Test
    public void transferMovesMoneyToTheOtherMobile() {
        WalletActiviry w = wallet(1).get();
        transfer(w, "09120000002", "30000");
        // The transfer shows a toast rather than an alert on success.
        waitUntil(() -> "منتقل شد".equals(ShadowToast.getTextOfLatestToast()) && text(w, R.id.txtPrice).equals("220,000"));
        assertEquals(220000, balance(1));
        // 250,000 - 30,000 = 220,000 for the sender, and 80,000 + 30,000 = 110,000 for user 2,
        // whose mobile was typed.
        assertEquals(110000, balance(2));
    }

    @Test
    public void transferChecks() {
        WalletActiviry w = wallet(1).get();
        // Mobiles of 10 and 11 digits not starting 09 are refused locally, as is a decimal amount
        // below 10,000 and 250,001, one over the balance.
        String[][] cases = {{"0912000000", "30000", "شماره موبایل به درستی وارد نشده است"},
                {"91200000021", "30000", "شماره موبایل به درستی وارد نشده است"},
                {"09120000002", "9000", "حداقل مبلغ 10000 تومان است"},
                {"09120000002", "9000.5", "حداقل مبلغ 10000 تومان است"},
                {"09120000002", "250001", "مبلغ وارد شده از موجودی شما بیشتر است."}};
        for (String[] k : cases) {
            transfer(w, k[0], k[1]);
            assertEquals(k[2], alertText());
        }
        transfer(w, "09129999999", "30000");
        waitUntil(() -> "کاربری با این شماره پیدا نشد".equals(alertText()));
        assertEquals(250000, balance(1));
    }

    @Test
    public void scannedTaxiCodePaysTheFareAndShowsTheReceipt() {
        signIn(1);
        PaymentActivity pay = scan(CODE + "taxi/501");
        assertEquals("رضا کریمی", text(pay, R.id.name));
        assertEquals("40,000", text(pay, R.id.price));
        assertTrue(payAndReadReceipt(pay).startsWith("کرایه به مبلغ 40000 تومان"));
        // The 40,000 fare leaves 250,000 - 40,000 = 210,000, and user 3, the taxi's driver, is
        // credited 40,000.
        assertEquals(210000, balance(1));
        assertEquals(40000, balance(3));
        click(dialog(), R.id.btnOk);
        nextStarted(NewMainActivity.class);
    }

    @Test
    public void typedBusCodeAndChangedTaxiFareArePaid() {
        signIn(1);
        ScannerActivity scanner = start(ScannerActivity.class, new Intent());
        click(scanner, R.id.btn_code);
        idle(0);
        ((RadioButton) scanner.findViewById(R.id.rbBus)).setChecked(true);
        type(scanner, R.id.edtCode, "601");
        click(scanner, R.id.btnSend);
        Intent bus = nextStarted(PaymentActivity.class);
        assertEquals("bus", bus.getStringExtra("tag"));
        PaymentActivity pay = start(PaymentActivity.class, bus);
        type(pay, R.id.txt_person, "2");
        payAndReadReceipt(pay);
        assertEquals(240000, balance(1));

        pay = scan(CODE + "taxi/501");
        click(pay, R.id.changeBtn);
        idle(0);
        type(pay, R.id.edtCount, "2");
        click(pay, R.id.btnOk);
        // Changing the count to 2 doubles the 40,000 fare to 80,000, shown without grouping; the
        // payment then leaves 240,000 - 80,000 = 160,000.
        assertEquals("80000", text(pay, R.id.price));
        assertTrue(payAndReadReceipt(pay).startsWith("کرایه به مبلغ 80000 تومان"));
        assertEquals(160000, balance(1));
    }

    @Test
    public void unknownCodeAndLowBalanceAreRefused() {
        signIn(3);
        ScannerActivity scanner = start(ScannerActivity.class, new Intent());
        // No vehicle 999 exists, so the lookup answers status "no" and the scanner alerts instead
        // of opening payment.
        scanner.onQRCodeRead(CODE + "taxi/999", null);
        scanner.onQRCodeRead(CODE + "taxi/999", null);
        waitUntil(() -> "این بارکد مربوط به دهکده هوشمند نمی باشد.".equals(alertText()));

        PaymentActivity pay = scan(CODE + "bus/601");
        waitUntil(() -> text(pay, R.id.pardakht).equals("افزایش اعتبار"));
        click(pay, R.id.pardakht);
        waitUntil(() -> "موجودی کیف پول شما کافی نیست".equals(alertText()));
        assertEquals(0, balance(3));

        // a taxi whose fare is not set opens its payment screen
        record("vehicles", "id", "501").remove("station_price");
        assertEquals("رضا کریمی", text(scan(CODE + "taxi/501"), R.id.name));
    }

    @Test
    public void paymentQrCarriesMyTokenAndTheSellerQrOpensPayment() throws Exception {
        JsonObject user = signIn(1);
        // The personal code is Base64 text of a JSON object followed by a "+", which is cut off
        // before decoding.
        String code = decode(start(MyQrcodeActivity.class, new Intent()).findViewById(R.id.QR_Image));
        assertTrue(code.endsWith("+"));
        JsonObject qr = json(new String(Base64.decode(code.substring(0, code.length() - 1), Base64.DEFAULT)));
        assertEquals(user.get("gift_token").getAsString(), qr.get("token").getAsString());
        assertEquals("1", qr.get("id").getAsString());
        assertEquals("09120000001", qr.get("mobile").getAsString());

        // Scanning the seller code made by QrCodeActivity opens payment tagged "seller", carrying
        // the seller's details as userData.
        PaymentActivity pay = scan(decode(start(QrCodeActivity.class, new Intent()).findViewById(R.id.QR_Image)));
        assertEquals("seller", pay.getIntent().getStringExtra("tag"));
        assertTrue(pay.getIntent().getStringExtra("userData").contains("علی رضایی"));
    }

    private View giftRow(GiftActivity g, int position) {
        RecyclerView list = g.findViewById(R.id.recycleView);
        waitUntil(() -> list.getAdapter() != null);
        // Clicks go to the row's rel view, which holds the row's click listener.
        return row(list, position).findViewById(R.id.rel);
    }

    @Test
    public void giftForMyScoreShowsItsPlaceAndQr() throws Exception {
        JsonObject user = signIn(1);
        GiftActivity gifts = start(GiftActivity.class, new Intent());
        giftRow(gifts, 0).performClick();
        // User 1's score of 120 is at least the first gift's 100 points, so its details screen
        // opens.
        assertEquals("120", text(gifts, R.id.txtScore));
        GiftDetailsActivity details = start(GiftDetailsActivity.class, nextStarted(GiftDetailsActivity.class));
        assertEquals("رستوران سنتی", text(details, R.id.txtName));
        assertEquals(35.73, map(details, R.id.shop_fragment).getCameraPosition().target.latitude, 1e-6);

        click(details, R.id.btnGetQrCode);
        MQrCodeActivity qr = start(MQrCodeActivity.class, nextStarted(MQrCodeActivity.class));
        String token = decode(qr.findViewById(R.id.QR_Image));
        assertEquals(user.get("gift_token").getAsString(), token);
        assertEquals("بعد از استفاده 100 امتیاز از شما کسر خواهد شد", text(qr, R.id.txtScore));
    }

    @Test
    public void giftAboveMyScoreIsRefused() {
        signIn(3);
        giftRow(start(GiftActivity.class, new Intent()), 0).performClick();
        // User 3's score is below the gift's threshold, so an alert is shown and no details screen
        // starts.
        assertTrue(alertText().startsWith("امتیاز شما هنوز به حد نصاب نرسیده است"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private void paymentLink(String status, String tag) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("instacity://payment?status=" + status + "&tag=" + tag));
        link.setComponent(app.getPackageManager().resolveActivity(link, 0).getComponentInfo().getComponentName());
        GetPaymentResultActivity result = start(GetPaymentResultActivity.class, link);
        // Any status other than "ok", such as "bilakh", is kept as "notok", and the tag names the
        // screen that should show the result.
        assertEquals(status.equals("ok") ? "ok" : "notok", Tools.userPayment);
        assertEquals(tag, Tools.userPaymentTag);
        if (!status.equals("ok"))
            assertEquals("پرداخت انجام نشد", text(result, R.id.txt));
    }

    @Test
    public void paymentResultLinkIsShownByTheScreenThatPaid() {
        signIn(1);
        paymentLink("bilakh", "wallet");
        start(WalletActiviry.class, new Intent());
        assertTrue(shown(FAILED::equals));
        // The wallet clears the tag once it has shown the failure.
        assertEquals("", Tools.userPaymentTag);

        paymentLink("ok", "shop");
        start(MyShopsActivity.class, new Intent());
        assertEquals("فروشگاه شما با موفقیت ثبت گردید و پس از تایید کارشناسان منتشر خواهد شد.",
                text(dialog(), R.id.content));

        // A villa_pay result is shown by the travel screen; the shop result above by the shops
        // screen, with its approval message.
        paymentLink("notok", "villa_pay");
        start(MyTravellActivity.class, new Intent());
        assertTrue(shown(FAILED::equals));
    }
}
