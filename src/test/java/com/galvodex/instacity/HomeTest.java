/*
 * Drives the app's screens under Robolectric against the backend kept by AppTest. Most tests sign
 * in a numbered user, or start a screen with a hand-built Intent, and then poll with waitUntil
 * until the screen's background work shows up in views, shared preferences or the backend's lists.
 * Order matters: signIn, standAt and backend.config edits come before home(), because the home
 * screen starts its requests as soon as it opens. The two readers of backend data hold the
 * backend's monitor, so each read is one consistent snapshot rather than interleaving with other
 * code that locks the same object.
 */
package com.galvodex.instacity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvodex.instacity.Bus.WelcomeActivityBus;
import com.galvodex.instacity.Gift.GiftActivity;
import com.galvodex.instacity.Home.HomeFragment;
import com.galvodex.instacity.Home.LoginActivity;
import com.galvodex.instacity.Home.MessagesFragment;
import com.galvodex.instacity.Home.PopupActivity;
import com.galvodex.instacity.Home.SendSocialActivity;
import com.galvodex.instacity.Home.SmsVerificationActivity;
import com.galvodex.instacity.Home.VisitSearchActivity;
import com.galvodex.instacity.Map.PlacesActivity;
import com.galvodex.instacity.Pishkhan.InboxActivity;
import com.galvodex.instacity.Profile.ProfileActivity;
import com.galvodex.instacity.QrGnarate.QrCodeActivity;
import com.galvodex.instacity.Shop.AllProductsActivity;
import com.galvodex.instacity.Shop.MyShopsActivity;
import com.galvodex.instacity.Taxi.WelcomeActivityTaxi;
import com.galvodex.instacity.Tourism.New.MyStationsActivity;
import com.galvodex.instacity.Tourism.New.MyTravellActivity;
import com.galvodex.instacity.Tourism.StationActivity;
import com.galvodex.instacity.Wallet.WalletActiviry;
import com.galvodex.instacity.culture.CultureActivity;
import com.galvodex.instacity.zobaleh.ZobalehHistory;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-in branches, the home screen, changing city, version check and menu, push and error reports. */
public class HomeTest extends AppTest {

    /**
     * Starts the code-entry screen with the number under the "mob" extra; the tests pass a number
     * for which no code was requested, so the server has a reason to refuse.
     */
    private SmsVerificationActivity codeScreen(String mobile) {
        return start(SmsVerificationActivity.class, new Intent(app, SmsVerificationActivity.class).putExtra("mob", mobile));
    }

    /** The home screen as the code screen opens it after sign-in, with its first lists shown. */
    private NewMainActivity home() {
        // NEW_TASK | CLEAR_TASK gives a fresh activity on every call, which the update test relies
        // on when it opens home() twice and checks each instance's finishing state separately.
        NewMainActivity main = start(NewMainActivity.class, new Intent(app, NewMainActivity.class).putExtra("mob", "")
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        // A count is never negative, so this condition only gives waitUntil one pass over queued
        // work; tests that need rows wait for their own expected counts.
        waitUntil(() -> count(main.findViewById(R.id.recShops)) >= 0);
        return main;
    }

    /** The home screen of user 1, who lets the app read the location, standing at lat, lng. */
    private NewMainActivity homeAt(double lat, double lng) {
        // User and location are set before home() so the screen finds both when its first requests
        // go out.
        signIn(1);
        standAt(lat, lng);
        return home();
    }

    /**
     * Keeps the log entries whose "path" ends with the given suffix, such as "userlogs" or
     * "error_log", and copies them into a new list while the lock is held.
     */
    private List<JsonObject> logs(String path) {
        synchronized (backend) {
            return backend.list("logs").stream().filter(l -> l.get("path").getAsString().endsWith(path)).collect(Collectors.toList());
        }
    }

    /** What the server keeps for user 1 under key, or "". */
    private String user1(String key) {
        synchronized (backend) {
            // The first entry of the users list is read as user 1.
            JsonObject u = backend.list("users").get(0);
            // A missing key yields "" so polling comparisons keep failing quietly until the server
            // writes the value, instead of throwing.
            return u.has(key) ? u.get(key).getAsString() : "";
        }
    }

    @Test
    public void aShortCodeIsRefusedAndNotOkShowsTheServersMessage() {
        SmsVerificationActivity sms = codeScreen("09120000003");
        EditText code = sms.findViewById(R.id.edtCode);
        code.setText("123");
        click(sms, R.id.btnVerify);
        // getError returns a CharSequence, so it is turned into a String for the comparison; a
        // three-digit code is refused on the field itself.
        assertEquals("کد باید 4 رقم باشد", String.valueOf(code.getError()));
        // no code was requested for this number: the server answers notOk with its reason
        code.setText("1234");
        click(sms, R.id.btnVerify);
        // Four digits pass the local check, so the refusal now comes from the server's notOk
        // answer shown as an alert.
        waitUntil(() -> "ابتدا کد تایید را درخواست کنید".equals(alertText()));
        // No screen may start after either refusal.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void resendGoesBackToLoginOnlyAfterTheCountdown() throws Exception {
        SmsVerificationActivity sms = codeScreen("09120000003");
        TextView resend = sms.findViewById(R.id.resend);
        // The countdown disables resend once it is running, so the wait makes sure the timer has
        // started.
        waitUntil(() -> !resend.isEnabled());
        // While running, the timer prints minutes and seconds with spaces around the colon; the
        // finished value checked below is "00:00" without them.
        assertTrue(text(sms, R.id.timer).startsWith("01 : "));
        // timercount is private, so reflection sets it to a long and shortens the wait.
        Field left = SmsVerificationActivity.class.getDeclaredField("timercount");
        left.setAccessible(true);
        left.setLong(sms, 2); // skip to the last two seconds of the countdown
        waitUntil(resend::isEnabled);
        assertEquals("00:00", text(sms, R.id.timer));
        resend.performClick();
        Intent login = nextStarted(LoginActivity.class);
        // The flags must be exactly these two, so the login screen replaces the whole task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertTrue(sms.isFinishing());
    }

    @Test
    public void homeShowsMyCityInboxBalanceAndSendsTokenAndLog() {
        // These coordinates put user 1 in the city whose lists the next comment describes.
        NewMainActivity main = homeAt(35.70, 51.39);
        // Tehran (080001): one news, shop, post, place, two goods; no villas or customs
        assertEquals(1, count(main.findViewById(R.id.recNews)));
        assertEquals(1, count(main.findViewById(R.id.recShops)));
        assertEquals(1, count(main.findViewById(R.id.recSocial)));
        assertEquals(1, count(main.findViewById(R.id.recTourism)));
        assertEquals(2, count(main.findViewById(R.id.recGoods)));
        assertEquals(View.GONE, main.findViewById(R.id.recVilla).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.recCulture).getVisibility());
        // The balance is shown with a thousands comma and a trailing space after the currency
        // word.
        waitUntil(() -> text(main, R.id.txtUserBalance).equals("250,000 تومان "));
        // One unread inbox item makes the badge visible with the count 1.
        assertEquals("1", text(main, R.id.txtCount));
        assertEquals(View.VISIBLE, main.findViewById(R.id.txtCount).getVisibility());
        assertEquals("به دهکده هوشمند خوش آمدید.", alertText());
        waitUntil(() -> logs("userlogs").size() == 1);
        // The latitude 35.70 reaches the log as "35.7", the shortest string form of the double.
        assertEquals("35.7", logs("userlogs").get(0).get("lat").getAsString());
        // The home screen stores the device's messaging token on the user's server record.
        waitUntil(() -> user1("firebase").equals(FirebaseInstanceId.getInstance().getToken()));
    }

    @Test
    public void withoutATokenHomeSendsToLogin() {
        // No signIn and no "mob" extra, so there is no token and the screen hands off to login and
        // finishes.
        NewMainActivity main = start(NewMainActivity.class, new Intent(app, NewMainActivity.class));
        nextStarted(LoginActivity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void theNearestCityBannerSwitchesToThatCity() {
        // These coordinates lie outside the chosen city, so the home screen offers the nearest one
        // in a banner.
        NewMainActivity main = homeAt(36.90, 50.66);
        View banner = main.findViewById(R.id.relCit);
        waitUntil(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals("شهر نزدیک: رامسر", text(main, R.id.txtmessageCity));
        banner.performClick();
        waitUntil(() -> count(main.findViewById(R.id.recVilla)) == 2);
        assertEquals("سوئیت آرام در جنگل", text(row(main.findViewById(R.id.recVilla), 0), R.id.txtContent));
        assertEquals("رامسر", text(main, R.id.txtCityName));
        // Tapping the banner writes the new city's "state" and "adia" preferences as well as
        // reloading the lists.
        assertEquals("270012", main.tools.getSharePrf("state"));
        assertEquals("12", main.tools.getSharePrf("adia"));
        // The switch is also saved on the server for user 1.
        waitUntil(() -> user1("state").equals("270012"));
    }

    @Test
    public void theAreaSearchAndTheResetReloadTheHomeForTheNewCity() {
        signIn(1);
        NewMainActivity main = home();
        click(main, R.id.actSearch);
        Dialog search = dialog();
        ListView areas = search.findViewById(R.id.lvSearchArea);
        waitUntil(() -> areas.getAdapter() != null);
        // Typing part of a name filters the area list down to one matching row.
        type(search, R.id.tbSearchArea, "اصف");
        assertEquals(1, areas.getAdapter().getCount());
        View row = areas.getAdapter().getView(0, null, areas);
        assertEquals("اصفهان - اصفهان", text(row, R.id.text1));
        // Picking a row closes the dialog and reloads the home screen for that area.
        click(row, R.id.text1);
        assertFalse(search.isShowing());
        // Isfahan (040001): one shop, one place, one good, no news
        waitUntil(() -> count(main.findViewById(R.id.recGoods)) == 1);
        assertEquals(0, count(main.findViewById(R.id.recNews)));
        assertEquals("اصفهان", text(main, R.id.txtCityName));
        assertEquals("040001", main.tools.getSharePrf("state"));
        waitUntil(() -> user1("state").equals("040001"));
        // tapping the city name goes back to all areas
        click(main, R.id.txtCityName);
        waitUntil(() -> count(main.findViewById(R.id.recShops)) == 3);
        assertEquals("050026", main.tools.getSharePrf("state"));
        assertEquals("", main.tools.getSharePrf("cityName"));
    }

    /**
     * The update dialog is told apart from other dialogs by its exit button; null while none is
     * showing lets it serve as a waitUntil condition.
     */
    private static Dialog updateDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(R.id.btnExit) != null)
                return d;
        return null;
    }

    @Test
    public void aNewerVersionOffersTheUpdateAndAForcedOneClosesOnExit() {
        signIn(3);
        // A version above the app's triggers the update dialog, and force 1 makes it mandatory.
        backend.config.addProperty("version", "53");
        backend.config.addProperty("force", 1);
        NewMainActivity forced = home();
        waitUntil(() -> updateDialog() != null);
        Dialog d = updateDialog();
        assertTrue(text(d.getWindow().getDecorView(), R.id.txtBody).contains("قادر به استفاده از برنامه نخواهید بود"));
        // Back does not dismiss a forced dialog.
        d.onBackPressed();
        assertTrue(d.isShowing());
        // Update opens a view Intent whose data is the download address from the app's settings.
        click(d, R.id.btnUpdate);
        assertEquals("https://vendor.example/sv", shadowOf(app).getNextStartedActivity().getDataString());
        // In forced mode exit closes the whole home screen.
        click(d, R.id.btnExit);
        assertTrue(forced.isFinishing());

        // The same config is reused: the version stays newer and only force changes.
        backend.config.addProperty("force", 0);
        NewMainActivity free = home();
        waitUntil(() -> updateDialog() != null);
        click(updateDialog(), R.id.btnExit);
        // Without force, exit only closes the dialog and the home screen stays open.
        assertFalse(free.isFinishing());
    }

    @Test
    public void eachMenuEntryOpensItsScreen() {
        signIn(1);
        NewMainActivity main = home();
        // Cleared so the first Intent read belongs to the first click, not to screens started
        // during home().
        shadowOf(app).clearNextStartedActivities();
        Object[][] entries = {{R.id.lnQrcode, MyQrcodeActivity.class}, {R.id.shopQr, QrCodeActivity.class},
                {R.id.relTaxi, WelcomeActivityTaxi.class}, {R.id.relBus, WelcomeActivityBus.class},
                {R.id.imgbInbox, InboxActivity.class}, {R.id.txtAllNews, MessagesFragment.class},
                {R.id.txtAllShops, PlacesActivity.class}, {R.id.manageShop, MyShopsActivity.class},
                {R.id.manageStation, MyStationsActivity.class}, {R.id.manageReserve, MyTravellActivity.class},
                {R.id.lnProfile, ProfileActivity.class}, {R.id.manageWallet, WalletActiviry.class},
                {R.id.manageZobaleh, ZobalehHistory.class}, {R.id.manageSupport, SendSocialActivity.class},
                {R.id.txtAllSocial, HomeFragment.class}, {R.id.txtAllVilla, StationActivity.class},
                {R.id.txtAllTourism, VisitSearchActivity.class}, {R.id.btnAll, AllServiceMapActivity.class},
                {R.id.wethere, ShowWeatherActivity.class}, {R.id.txtAllCulture, CultureActivity.class},
                {R.id.txtAllGoods, AllProductsActivity.class}, {R.id.btnVideo, GiftActivity.class}};
        for (Object[] e : entries) {
            main.findViewById((Integer) e[0]).performClick();
            @SuppressWarnings("unchecked")
            Class<? extends android.app.Activity> screen = (Class<? extends android.app.Activity>) e[1];
            // Each target is started with the Intent it received, which checks that it opens with
            // those extras; the queue is cleared again so anything it starts is not read as the
            // next entry's screen.
            Intent intent = nextStarted(screen);
            start(screen, intent);
            shadowOf(app).clearNextStartedActivities();
            // The support entry must pass type "1".
            if (screen == SendSocialActivity.class)
                assertEquals("1", intent.getStringExtra("type"));
        }
        // the scanner needs the camera: asked first, opened once granted
        click(main, R.id.relBarcode);
        // Request code 300 is what the screen uses for the camera; the same code is passed back
        // below.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(300, asked.requestCode);
        shadowOf(app).clearNextStartedActivities();
        // Robolectric does not call the result callback by itself, so the grant is set on the
        // shadow and the callback is invoked by hand.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        main.onRequestPermissionsResult(300, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        nextStarted(ScannerActivity.class);
    }

    @Test
    public void aPushMessageOpensThePopupAndANotificationPayloadIsShown() {
        // The service is built and called directly; no real messaging connection is involved.
        NotifListener listener = Robolectric.buildService(NotifListener.class).create().get();
        Bundle data = new Bundle();
        // A data message tagged "beep" opens the popup, carrying the message id across as an
        // extra.
        data.putString("tag", "beep");
        data.putString("title", "قطعی برق");
        data.putString("body", "برق فردا قطع است");
        data.putString("id", "7");
        listener.onMessageReceived(new RemoteMessage(data));
        Intent popup = nextStarted(PopupActivity.class);
        assertEquals("7", popup.getStringExtra("id"));
        PopupActivity shown = start(PopupActivity.class, popup);
        assertEquals("قطعی برق", text(shown, R.id.txtTitle));
        assertEquals("برق فردا قطع است", text(shown, R.id.txtBody));

        // The same bundle is reused with a new tag; the "details" tag forwards the raw JSON in
        // "data".
        data.putString("tag", "details");
        data.putString("data", "{\"id\":3}");
        listener.onMessageReceived(new RemoteMessage(data));
        assertEquals("{\"id\":3}", nextStarted(PopupActivity.class).getStringExtra("data"));

        Bundle note = new Bundle();
        // Messages that carry a notification payload must not start an activity; they are posted
        // as a single system notification with the payload's title and text.
        note.putString("gcm.n.e", "1"); // a display notification
        note.putString("gcm.n.title", "خبر تازه");
        note.putString("gcm.n.body", "جشنواره آغاز شد");
        listener.onMessageReceived(new RemoteMessage(note));
        assertNull(shadowOf(app).getNextStartedActivity());
        List<Notification> shownNotes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shownNotes.size());
        assertEquals("خبر تازه", shadowOf(shownNotes.get(0)).getContentTitle().toString());
        assertEquals("جشنواره آغاز شد", shadowOf(shownNotes.get(0)).getContentText().toString());
    }

    @Test
    public void anErrorReportReachesTheServer() {
        // User 2 is signed in so that report can carry that user's mobile and state.
        signIn(2);
        PopupActivity screen = start(PopupActivity.class, new Intent(app, PopupActivity.class));
        // logCrash sends the text to the server and confirms with a toast once it arrives.
        screen.logCrash("PopupActivity: test report");
        waitUntil(() -> "خطا ارسال شد".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject log = logs("error_log").get(0);
        // The stored entry holds the exact report text plus the signed-in user's mobile number and
        // state code.
        assertEquals("PopupActivity: test report", log.get("log").getAsString());
        assertEquals("09120000002", log.get("mobile").getAsString());
        assertEquals("270012", log.get("state").getAsString());
    }
}
