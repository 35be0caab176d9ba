/*
 * Exercises the accommodation screens through the shared AppTest helpers against a fake backend
 * whose lists ("villas", "reservations", "comments", "blocked_days", "pics") the tests seed and
 * read directly. Private helpers build the common paths: stations and details sign in and open the
 * list or one villa, reserveSheet fills the guest's identity, tomorrow and pickDay drive the
 * Jalali calendar grid, picture plays the gallery and crop screens, and bank plays the payment
 * page. Every test signs in, through signIn or a helper that calls it, and then checks both
 * on-screen text and the records the backend ends up holding.
 */
package com.galvodex.instacity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;

import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galvodex.instacity.Tourism.New.AddStationActivity;
import com.galvodex.instacity.Tourism.New.EditStationActivity;
import com.galvodex.instacity.Tourism.New.MyStationDetailsActivity;
import com.galvodex.instacity.Tourism.New.MyStationsActivity;
import com.galvodex.instacity.Tourism.New.MyTravellActivity;
import com.galvodex.instacity.Tourism.New.NewReserveFragmentDialog;
import com.galvodex.instacity.Tourism.New.StationCommentsFragmentDialog;
import com.galvodex.instacity.Tourism.New.StationDetailsActivity;
import com.galvodex.instacity.Tourism.StationActivity;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.ibm.icu.util.PersianCalendar;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.function.BiPredicate;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Accommodations: browse, details, comments, reservations and the owner's side. */
public class StationsTest extends AppTest {

    /** The Jalali day n days from today as the calendar keys it ("1404-05-03"). */
    private static String jDay(int n) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, n);
        PersianCalendar p = new PersianCalendar();
        p.setTime(c.getTime());
        // PersianCalendar.MONTH is zero-based, so +1 gives months 1-12; %02d pads month and day to
        // two digits, so month 5, day 3 becomes "05-03".
        return String.format(Locale.US, "%d-%02d-%02d", p.get(PersianCalendar.YEAR), p.get(PersianCalendar.MONTH) + 1, p.get(PersianCalendar.DAY_OF_MONTH));
    }

    /** The position of tomorrow in a calendar grid, after the blank cells before it. */
    private static int tomorrow(RecyclerView cal) {
        // The grid fills asynchronously; the wait makes sure rows exist before the scan below
        // reads them.
        waitUntil(() -> count(cal) > 0);
        int first = 0;
        // Rows with an empty txtDay are the blanks before the first shown day. For example, three
        // blanks return 3. This relies on the first non-blank cell being tomorrow.
        while (text(row(cal, first), R.id.txtDay).isEmpty())
            first++;
        return first;
    }

    /** Scrolls a list shown 300 px high to its end and back a finger's step at a time, checking the rows on screen (position, view) at each step. */
    private static void scrollChecking(RecyclerView list, BiPredicate<Integer, View> rowOk) {
        // Measuring and laying out at a fixed 1080x300 gives the list a small viewport, so only a
        // few rows are attached and scrolling has to rebind recycled views; a RecyclerView that
        // has not been laid out does not scroll.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        // Each pass makes 300 steps of 30 px, up to 9000 px down and then the same back up. A
        // shorter list reaches both ends, and the check runs on rebound views at every step.
        for (int dy : new int[]{30, -30})
            for (int i = 0; i < 300; i++) {
                list.scrollBy(0, dy);
                // Only attached children are tested; getChildAdapterPosition maps each back to its
                // adapter position so the predicate can exempt rows by index.
                for (int c = 0; c < list.getChildCount(); c++)
                    assertTrue(rowOk.test(list.getChildAdapterPosition(list.getChildAt(c)), list.getChildAt(c)));
            }
    }

    /** Every day cell of a calendar but the last, hidden one shows while it scrolls. */
    private static void allDaysShowWhileScrolling(RecyclerView cal) {
        // The last position is exempt because n == count - 1 short-circuits before the visibility
        // check; every other cell must be VISIBLE at every scroll step, including views that were
        // recycled and rebound.
        scrollChecking(cal, (n, day) -> n == count(cal) - 1 || day.getVisibility() == View.VISIBLE);
    }

    /** Picks the day n days from today in the calendar the tapped view opens (tomorrow is 1). */
    private static void pickDay(View opener, int n) {
        opener.performClick();
        RecyclerView cal = dialog().findViewById(R.id.recCalendar);
        // tomorrow() gives the index of day 1, so day n sits n - 1 cells later; for example, 2
        // blanks and n = 3 click row 4.
        row(cal, tomorrow(cal) + n - 1).performClick();
        // idle(0) lets the UI work queued by the click run before the caller reads the sheet.
        idle(0);
    }

    /** The list as the user sees it with the area chosen ("050026": all). */
    private StationActivity stations(int user, String state) {
        signIn(user);
        // The area goes into preferences before the screen starts, so its first load already uses
        // it; the wait below returns once at least one card is shown.
        pref("state", state);
        StationActivity s = start(StationActivity.class, new Intent(app, StationActivity.class));
        waitUntil(() -> count(s.findViewById(R.id.recycleView)) > 0);
        return s;
    }

    /** Opens the details of the listed villa with that name, as a tap on its card does. */
    private StationDetailsActivity details(int user, String name) {
        StationActivity s = stations(user, "050026");
        RecyclerView list = s.findViewById(R.id.recycleView);
        // The loop does not stop at the match, and every matching card is tapped; the details
        // screen is then started from the intent the tap recorded.
        for (int i = 0; i < count(list); i++)
            if (text(row(list, i), R.id.txtPlaceName).equals(name))
                click(row(list, i), R.id.ln);
        return start(StationDetailsActivity.class, nextStarted(StationDetailsActivity.class));
    }

    /**
     * Opens the reservation sheet and fills name and national ID with a pair the form accepts.
     * Dates, persons and the agreement are left to the caller.
     */
    private Dialog reserveSheet(StationDetailsActivity d) {
        click(d, R.id.btnSendRequest);
        // idle(0) lets the sheet's fragment attach so fragment() can find it and its dialog.
        idle(0);
        Dialog sheet = fragment(d, NewReserveFragmentDialog.class).getDialog();
        type(sheet, R.id.tbName, "رضا کریمی");
        type(sheet, R.id.tbCode, "0012345679");
        return sheet;
    }

    @Test
    public void browseFilterAndSearchAccommodations() throws Exception {
        // The user's position is stored before the list opens so the near filter later has
        // coordinates to use; area "270012" limits the first load to two cards.
        pref("userLat", "36.9");
        pref("userLon", "50.66");
        StationActivity s = stations(2, "270012");
        RecyclerView list = s.findViewById(R.id.recycleView);
        assertEquals(2, count(list));
        // The rating shown on the card must reach the details screen as the "rate" extra, in the
        // String.valueOf form of the float.
        float stars = ((RatingBar) row(list, 0).findViewById(R.id.ratingBar)).getRating();
        click(row(list, 0), R.id.ln);
        assertEquals(String.valueOf(stars), nextStarted(StationDetailsActivity.class).getStringExtra("rate"));
        click(s, R.id.imgbFilter);
        // The same Dialog object is used again after imgbFilter is tapped a second time, which
        // holds only if the screen keeps its filter dialog; rbAll alone reloads all three villas
        // without btnGetData.
        Dialog filter = dialog();
        click(filter, R.id.rbAll);
        waitUntil(() -> count(list) == 3);
        click(s, R.id.imgbFilter);
        click(filter, R.id.rbOstan);
        ((Spinner) filter.findViewById(R.id.spinner)).setSelection(24);
        idle(0);
        // With rbOstan and spinner position 24, the list narrows to one card, checked by name.
        click(filter, R.id.btnGetData);
        waitUntil(() -> count(list) == 1);
        assertEquals("خانه سنتی ماسوله", text(row(list, 0), R.id.txtPlaceName));
        click(s, R.id.imgbFilter);
        // The near filter uses the stored coordinates and must leave two cards.
        click(filter, R.id.rbNear);
        click(filter, R.id.btnGetData);
        waitUntil(() -> count(list) == 2);
        click(s, R.id.imgbSearch);
        // Search runs as the user types, without enter: the partial word matches one card, whose
        // name and city are both checked.
        type(s, R.id.tbSearch, "جنگ");
        waitUntil(() -> count(list) == 1);
        assertEquals("سوئیت جنگلی", text(row(list, 0), R.id.txtPlaceName));
        assertEquals("رامسر", text(row(list, 0), R.id.txtCityName));
        type(s, R.id.tbSearch, "ویلا");
        Device.enter(s.findViewById(R.id.tbSearch));
        // The wait also checks the name, because the previous result also had exactly one row and
        // a count alone would pass before the new search ran.
        waitUntil(() -> count(list) == 1 && text(row(list, 0), R.id.txtPlaceName).equals("ویلای ساحلی رامسر"));
        // With one item per page, a refresh and then a new enter must install a different adapter,
        // so comparing with the saved adapter proves the search ran again.
        backend.perPage = 1;
        s.onRefresh();
        waitUntil(() -> count(list) == 1);
        RecyclerView.Adapter<?> paged = list.getAdapter();
        Device.enter(s.findViewById(R.id.tbSearch));
        waitUntil(() -> list.getAdapter() != paged && count(list) == 1);
        View bar = s.findViewById(R.id.progressBar);
        // Scrolling to the end asks for the next page; once the progress bar is gone, the count
        // must still be 1 for this search.
        scrollToEnd(list);
        waitUntil(() -> bar.getVisibility() == View.GONE);
        assertEquals(1, count(list));
        s.onRefresh();
        waitUntil(() -> count(list) == 1);
        // With an expired token, the page request fails and the bar must still hide. Restoring the
        // token lets the next scroll load page two, which gives two rows.
        pref("api_token", "expired");
        scrollToEnd(list);
        waitUntil(() -> bar.getVisibility() == View.GONE);
        pref("api_token", "token2");
        scrollToEnd(list);
        waitUntil(() -> count(list) == 2);
    }

    @Test
    public void oneAccommodationShowsItsPicturesShopsAndComments() {
        StationDetailsActivity d = details(1, "ویلای ساحلی رامسر");
        ListView comments = d.findViewById(R.id.lvComments);
        // Comments, shops and custom items load separately, so each list is awaited on its own,
        // one row each for this villa.
        waitUntil(() -> count(comments) == 1);
        waitUntil(() -> count(d.findViewById(R.id.recShops)) == 1);
        waitUntil(() -> count(d.findViewById(R.id.recCustom)) == 1);
        assertEquals("ویلای ساحلی رامسر", text(d, R.id.txtPlaceName));
        click(d, R.id.btnShowMap);
        Dialog steps = dialog();
        // Three btn_next taps walk the step dialog to its end, which must start a tel: intent for
        // the villa's listed number.
        for (int i = 0; i < 3; i++)
            click(steps, R.id.btn_next);
        assertEquals("tel:09120000002", shadowOf(app).getNextStartedActivity().getData().toString());
    }

    @Test
    public void commentsArePagedAndOneIsPosted() throws Exception {
        // Adds six comments for ref '1' with ids 10-15. The first five (i < 5) carry one picture
        // each, and id 15 has none.
        for (int i = 0; i < 6; i++)
            backend.list("comments").add(json("{id:" + (10 + i) + ",kind:villa,ref:'1',user_name:مهمان,comment:'نظر " + i + "',score:4,pic:" + (i < 5 ? "[{pic:'c.png'}]" : "[]") + "}"));
        StationDetailsActivity d = details(1, "ویلای ساحلی رامسر");
        // perPage is set after the details screen has loaded, so only the comments sheet is paged,
        // one comment per request.
        backend.perPage = 1;
        click(d, R.id.btnShowComments);
        View page = fragment(d, StationCommentsFragmentDialog.class).getView();
        RecyclerView list = page.findViewById(R.id.recycleViewComments);
        waitUntil(() -> count(list) == 1);
        // An expired token makes the next page request fail; the busy dialog must close afterwards
        // rather than stay on screen.
        pref("api_token", "expired");
        scrollToEnd(list);
        Dialog busy = dialog();
        waitUntil(() -> !busy.isShowing());
        pref("api_token", "token1");
        // The villa's own comment plus the six added make seven rows, arriving one per scroll;
        // scrolling stops at the seventh so nothing asks past the end.
        for (int n = 1; n <= 7; n++) {
            final int rows = n;
            waitUntil(() -> count(list) == rows);
            if (n < 7)
                scrollToEnd(list);
        }
        // newest first: the five comments after the newest have a picture
        scrollChecking(list, (n, row) -> n < 1 || n > 5 || row.findViewById(R.id.recCommentsImages).getVisibility() == View.VISIBLE);
        click(page, R.id.imgbAdd);
        Dialog form = dialog();
        // The short text has five characters, below the ten the form demands, so the alert appears
        // at once.
        type(form, R.id.tbComment, "کوتاه");
        click(form, R.id.btnAddComment);
        assertEquals("حداقل باید 10 حرف بنویسید", alertText());
        type(form, R.id.tbComment, "ویلای بسیار تمیز و آرام بود");
        ((RatingBar) form.findViewById(R.id.ratingBar)).setRating(4);
        click(form, R.id.btnAddComment);
        waitUntil(() -> "نظر شما با موفقیت ثبت و پس از تایید نمایش داده خواهد شد".equals(alertText()));
        // The posted comment is the last entry in the backend list, checked for its text and its
        // star score as an int.
        List<JsonObject> all = backend.list("comments");
        JsonObject posted = all.get(all.size() - 1);
        assertEquals("ویلای بسیار تمیز و آرام بود", posted.get("comment").getAsString());
        assertEquals(4, posted.get("score").getAsInt());
    }

    @Test
    public void aReservationIsRequestedForTheChosenNightsAndPersons() {
        StationDetailsActivity d = details(3, "سوئیت جنگلی");
        Dialog sheet = reserveSheet(d);
        sheet.findViewById(R.id.txtIn).performClick();
        RecyclerView cal = dialog().findViewById(R.id.recCalendar);
        // The first non-blank cell is tomorrow, and the whole calendar is scrolled before that
        // index is clicked, so the click lands on views that were recycled and rebound.
        int first = tomorrow(cal);
        allDaysShowWhileScrolling(cal);
        row(cal, first).performClick();
        idle(0);
        // Check-in is tomorrow and check-out is day 3, which gives two nights. A price of
        // 1,800,000 for two nights means 900,000 a night.
        pickDay(sheet.findViewById(R.id.txtOut), 3);
        assertEquals("2 شب ", text(sheet, R.id.txtDays));
        assertEquals("1,800,000 تومان ", text(sheet, R.id.txtPrice));
        // Two taps raise persons from 1 to 3, after which btnCounterAdd must be disabled, so 3 is
        // the most this sheet allows.
        for (int i = 0; i < 2; i++)
            click(sheet, R.id.btnCounterAdd);
        assertTrue(!sheet.findViewById(R.id.btnCounterAdd).isEnabled());
        ((CheckBox) sheet.findViewById(R.id.chkAgreement)).setChecked(true);
        // The new record is located by the list size before the tap, so reservations already in
        // the backend do not matter.
        int before = backend.list("reservations").size();
        click(sheet, R.id.btnReserve);
        waitUntil(() -> backend.list("reservations").size() > before);
        JsonObject r = backend.list("reservations").get(before);
        assertEquals(3, r.get("persons").getAsInt());
        assertEquals(2, r.get("accept").getAsInt());
        assertEquals("0012345679", r.get("national_id").getAsString());
        // The request stores unpadded dates: replacing "-0" turns "1404-05-03" into "1404-5-3",
        // and days holds start and end as a JSON string, not an object.
        String in = jDay(1).replaceAll("-0", "-"), out = jDay(3).replaceAll("-0", "-");
        assertEquals("{\"start\":\"" + in + "\",\"end\":\"" + out + "\"}", r.get("days").getAsString());
        // The result dialog offers btnGo, which must open the traveller's reservation list.
        waitUntil(() -> dialog().findViewById(R.id.btnGo) != null && dialog().isShowing());
        click(dialog(), R.id.btnGo);
        nextStarted(MyTravellActivity.class);
    }

    @Test
    public void theReservationFormRefusesMissingOrWrongDetails() {
        // Day 2 is blocked for villa '2', so any stay that spans it is refused.
        backend.list("blocked_days").add(json("{villa_id:'2',day:'" + jDay(2) + "'}"));
        StationDetailsActivity d = details(3, "سوئیت جنگلی");
        Dialog sheet = reserveSheet(d);
        // The checks come in order: empty name, then a national ID the form rejects ('...78'
        // fails, '...79' passes), then missing dates; each alert reports the first failing check.
        type(sheet, R.id.tbName, "");
        click(sheet, R.id.btnReserve);
        assertEquals("لطفا اطلاعات را دقیق وارد کنید", alertText());
        type(sheet, R.id.tbName, "رضا کریمی");
        type(sheet, R.id.tbCode, "0012345678");
        click(sheet, R.id.btnReserve);
        assertEquals("کد ملی وارد شده اشتباه است", alertText());
        type(sheet, R.id.tbCode, "0012345679");
        click(sheet, R.id.btnReserve);
        assertEquals("تاریخ ورود و خروج تعیین نشده است", alertText());
        // Check-out cannot be opened before check-in is set.
        click(sheet, R.id.txtOut);
        assertEquals("باید ابتدا تاریخ ورود را انتخاب کنید", alertText());
        pickDay(sheet.findViewById(R.id.txtIn), 1);
        // Days 1 to 3 span blocked day 2, so the check-out pick is refused and txtOut shows no
        // date, with no '-' in its text.
        pickDay(sheet.findViewById(R.id.txtOut), 3);
        assertEquals("در بین روزهای انتخابی نباید روز رزرو شده ای وجود داشته باشد", alertText());
        assertTrue(text(sheet, R.id.txtOut).indexOf("-") < 0);
        ((CheckBox) sheet.findViewById(R.id.chkAgreement)).setChecked(true);
        click(sheet, R.id.btnReserve);
        assertEquals("تاریخ ورود و خروج تعیین نشده است", alertText());
        // Choosing a new check-in (day 5) after a 3-4 stay must clear the check-out, so the form
        // again reports missing dates.
        pickDay(sheet.findViewById(R.id.txtIn), 3);
        pickDay(sheet.findViewById(R.id.txtOut), 4);
        pickDay(sheet.findViewById(R.id.txtIn), 5);
        click(sheet, R.id.btnReserve);
        assertEquals("تاریخ ورود و خروج تعیین نشده است", alertText());
    }

    /** Plays the bank page the gateway screen opens: posts its form and follows the reply to the app. */
    private void bank(boolean pays) throws Exception {
        // bankPays sets the fake bank's answer before the gateway screen starts; the one-argument
        // bank then plays the page on that screen.
        backend.bankPays = pays;
        PaymentActivityDialog pay = start(PaymentActivityDialog.class, nextStarted(PaymentActivityDialog.class));
        bank(pay);
        idle(0);
    }

    /**
     * Presses the positive button of the current dialog, which must be an androidx AlertDialog or
     * the cast fails.
     */
    private static void confirm() {
        ((androidx.appcompat.app.AlertDialog) dialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static JsonObject reservation(int villa, int accept, int paid, int from, int to) {
        // The id is 50 + from, so stays starting on different days get distinct ids; for example,
        // from 10 gives id 60. persons, price and the other fields are fixed.
        JsonObject r = json("{id:" + (50 + from) + ",villa_id:" + villa + ",user_id:3,persons:2,name:'رضا کریمی',mobile:'09120000003',accept:" + accept
                + ",paid:" + paid + ",arrived:0,passenger_ok:1,seen:0,price:900000}");
        // days is added as a JSON string holding padded jDay dates, the form the owner console
        // shows back in txtfromDate.
        r.addProperty("days", "{\"start\":\"" + jDay(from) + "\",\"end\":\"" + jDay(to) + "\"}");
        return r;
    }

    @Test
    public void myTravelsArePaidCalledAndCancelled() throws Exception {
        signIn(1);
        MyTravellActivity t = start(MyTravellActivity.class, new Intent(app, MyTravellActivity.class));
        RecyclerView list = t.findViewById(R.id.recList);
        // User 1 has one reservation; with bankPays false, its payment ends in the failure alert
        // and paid stays 0.
        waitUntil(() -> count(list) == 1);
        click(row(list, 0), R.id.ln);
        click(dialog(), R.id.btnAccept);
        confirm();
        bank(false);
        waitUntil(() -> alertText() != null && alertText().startsWith("پرداخت شما با مشکل مواجه شد"));
        // r is the backend's own object, so later asserts on it see the changes the app's requests
        // make.
        JsonObject r = backend.list("reservations").get(0);
        assertEquals(0, r.get("paid").getAsInt());
        click(row(list, 0), R.id.ln);
        click(dialog(), R.id.btnAccept);
        confirm();
        bank(true);
        waitUntil(() -> shown(x -> x.startsWith("پرداخت شما با موفقیت انجام شده")));
        assertEquals(1, r.get("paid").getAsInt());
        // After payment, the details dialog shows the villa's number, btnAccept now dials it, and
        // denying through bt_Delete sets passenger_ok to 0.
        waitUntil(() -> !dialog().isShowing());
        click(row(list, 0), R.id.ln);
        Dialog details = dialog();
        assertEquals("09120000002", text(details, R.id.txtMobile));
        click(details, R.id.btnAccept);
        assertEquals("tel:09120000002", shadowOf(app).getNextStartedActivity().getData().toString());
        click(details, R.id.btnDeny);
        click(dialog(), R.id.bt_Delete);
        confirm();
        waitUntil(() -> shown(x -> x.startsWith("درخواست رزرو رد شد")));
        assertEquals(0, r.get("passenger_ok").getAsInt());
    }

    @Test
    public void myAccommodationsShowUnseenRequestsAndOneIsDeleted() {
        // An unpaid request for villa 2 (accept 2, seen 0, days 5 to 7) is added before user 2
        // opens their list.
        backend.list("reservations").add(reservation(2, 2, 0, 5, 7));
        signIn(2);
        MyStationsActivity m = start(MyStationsActivity.class, new Intent(app, MyStationsActivity.class));
        ListView list = m.findViewById(R.id.lvMyShops);
        waitUntil(() -> count(list) == 2);
        // populateItems creates the ListView's child views under Robolectric so the second row can
        // be read and tapped.
        shadowOf(list).populateItems();
        View second = list.getChildAt(1);
        waitUntil(() -> "1".equals(text(second, R.id.txtCount)));
        assertEquals("سوئیت جنگلی", text(second, R.id.textShopName));
        click(second, R.id.txtDelete);
        click(dialog(), R.id.bt_Delete);
        // Deleting must leave two villas in the backend and one in the list.
        waitUntil(() -> backend.list("villas").size() == 2 && list.getAdapter().getCount() == 1);
    }

    private void picture(FragmentActivity a, int slot) throws Exception {
        picture(a, slot, 0);
    }

    /** Fills a picture slot as the gallery and the crop screen would; a photo with an EXIF orientation comes as a 160x90 JPEG. */
    private void picture(FragmentActivity a, int slot, int orientation) throws Exception {
        // The slot opens a picker; lnGallery starts a gallery request that is answered with a
        // fixed content URI, after which the app starts a crop request whose EXTRA_OUTPUT names
        // the file the test writes.
        a.findViewById(slot).performClick();
        click(dialog(), R.id.lnGallery);
        ShadowActivity screen = shadowOf(a);
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        Intent crop = screen.getNextStartedActivityForResult().intent;
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Orientation 0 writes a plain PNG. Otherwise a JPEG is written with ImageIO and tagged
        // with the EXIF orientation, since saveAttributes needs a JPEG here.
        if (orientation == 0) {
            try (FileOutputStream f = new FileOutputStream(out.getPath())) {
                Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, f);
            }
        } else {
            ImageIO.write(new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB), "jpg", new File(out.getPath()));
            ExifInterface exif = new ExifInterface(out.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            exif.saveAttributes();
        }
        screen.receiveResult(crop, Activity.RESULT_OK, new Intent());
        idle(0);
        // Clearing the started activities keeps the picker intents from being read by a later
        // nextStarted.
        shadowOf(app).clearNextStartedActivities();
    }

    @Test
    public void anAccommodationIsRegisteredInThreeStepsWithItsFeeLeftUnpaid() throws Exception {
        signIn(2);
        AddStationActivity a = start(AddStationActivity.class, new Intent(app, AddStationActivity.class));
        // Waits until the fee has arrived in the third step's button text.
        waitUntil(() -> text(a, R.id.btn3).equals("ثبت با پرداخت 40000 تومان"));
        ShadowActivity.PermissionsRequest ask = shadowOf(a).getLastRequestedPermission();
        // Granting the first request (0 is PERMISSION_GRANTED) must lead to a fine-location
        // request.
        a.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{0});
        assertEquals(android.Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        click(a, R.id.imgPicMain);
        click(dialog(), R.id.lnCamera);
        ask = shadowOf(a).getLastRequestedPermission();
        // Denying all three camera permissions (-1 is PERMISSION_DENIED) must not trigger another
        // request, so the last request stays the same object.
        a.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{-1, -1, -1});
        assertSame(ask, shadowOf(a).getLastRequestedPermission());
        dialog().dismiss();
        // Fills the main picture, the document and the first extra picture, then drops the extra
        // one; that drop later shows as no pics record for slot "one".
        picture(a, R.id.imgPicMain);
        picture(a, R.id.imgMadrak);
        picture(a, R.id.imgPic1);
        click(a, R.id.imgbDropPic1);
        click(a, R.id.btn1);
        int[] fields = {R.id.etTitle, R.id.etOwnerName, R.id.etPhone, R.id.etPrice, R.id.etPricePlus, R.id.etSize, R.id.txtProductDesc};
        String[] values = {"کلبه کوهستانی", "مریم احمدی", "09120000002", "700000", "100000", "70", "کلبه چوبی با منظره کوه"};
        for (int i = 0; i < fields.length; i++)
            type(a, fields[i], values[i]);
        ((Spinner) a.findViewById(R.id.spnType)).setSelection(3);
        // An empty extra-price field is refused at step 2 with the minimum-amount alert.
        type(a, R.id.etPricePlus, "");
        click(a, R.id.btn2);
        assertEquals("حداقل مبلغ برای اجاره ی اضافی 10000 تومان است", alertText());
        dialog().dismiss();
        type(a, R.id.etPricePlus, "100000");
        click(a, R.id.btn2);
        // A map click sets the location used by the final step.
        a.onMapClick(new LatLng(36.88, 50.64));
        type(a, R.id.etAddress, "رامسر، جاده جواهرده");
        ((CheckBox) a.findViewById(R.id.chkAgreement)).setChecked(true);
        click(a, R.id.btn3);
        waitUntil(() -> dialog() instanceof androidx.appcompat.app.AlertDialog && dialog().isShowing());
        // The new villa is the fourth backend entry (index 3); spinner position 3 is stored as the
        // string "3".
        JsonObject villa = backend.list("villas").get(3);
        assertEquals("کلبه کوهستانی", villa.get("name").getAsString());
        assertEquals(700000, villa.get("price").getAsInt());
        assertEquals("3", villa.get("type").getAsString());
        assertTrue(!villa.get("image").getAsString().isEmpty());
        assertNull(record("pics", "slot", "one"));
        confirm();
        bank(false);
        waitUntil(() -> alertText() != null && alertText().startsWith("پرداخت شما با مشکل مواجه شد"));
        // After the failed payment, pub must read "3".
        assertEquals("3", villa.get("pub").getAsString());
    }

    private MyStationDetailsActivity console(String villa) {
        signIn(2);
        // Signs in as user 2 and opens the console with the villa id and area "270012" as extras.
        return start(MyStationDetailsActivity.class, new Intent(app, MyStationDetailsActivity.class).putExtra("id", villa).putExtra("state", "270012"));
    }

    @Test
    public void theOwnerAcceptsDeniesAndSeesTheGuestArrive() {
        List<JsonObject> all = backend.list("reservations");
        // Rows appear in reverse of backend order: row 0 is all.get(2), row 1 is all.get(1) and
        // row 2 is the paid all.get(0).
        all.add(reservation(1, 2, 0, 10, 12));
        all.add(reservation(1, 2, 0, 20, 22));
        all.get(0).addProperty("paid", 1);
        MyStationDetailsActivity m = console("1");
        RecyclerView list = m.findViewById(R.id.recList);
        waitUntil(() -> count(list) == 3);
        click(row(list, 0), R.id.ln);
        Dialog d = dialog();
        assertEquals("تایید", text(d, R.id.btnAccept));
        click(d, R.id.btnAccept);
        waitUntil(() -> shown(x -> x.startsWith("درخواست رزرو تایید شد")));
        assertEquals(1, all.get(2).get("accept").getAsInt());
        // The list reloads after each action, so the wait for three rows lets it settle before the
        // next row is tapped.
        waitUntil(() -> count(list) == 3);
        click(row(list, 1), R.id.ln);
        click(dialog(), R.id.btnDeny);
        confirm();
        waitUntil(() -> shown(x -> x.startsWith("درخواست رزرو رد شد")));
        assertEquals(0, all.get(1).get("accept").getAsInt());
        waitUntil(() -> count(list) == 3);
        click(row(list, 2), R.id.ln);
        // On the paid reservation, btnAccept records the guest's arrival instead of accepting.
        click(dialog(), R.id.btnAccept);
        waitUntil(() -> all.get(0).get("arrived").getAsInt() == 1);
        assertEquals(jDay(10), text(row(list, 1), R.id.txtfromDate));
    }

    @Test
    public void theOwnerAcceptsAndDeletesWhileTheConsoleIsRecreated() {
        backend.list("reservations").add(reservation(1, 2, 0, 10, 12));
        signIn(2);
        ActivityController<MyStationDetailsActivity> c = screen(MyStationDetailsActivity.class, new Intent(app, MyStationDetailsActivity.class).putExtra("id", "1").putExtra("state", "270012"));
        // The console is recreated before its list is read, so the load has to reach the rebuilt
        // activity.
        c.recreate();
        RecyclerView list = c.get().findViewById(R.id.recList);
        waitUntil(() -> count(list) == 2);
        // Accepting must install a new adapter that still has two rows, which shows the list
        // reloaded.
        Object shown = list.getAdapter();
        click(row(list, 0), R.id.ln);
        click(dialog(), R.id.btnAccept);
        waitUntil(() -> list.getAdapter() != shown && count(list) == 2);
        click(c.get(), R.id.lnDelete);
        // The delete tap and the recreate both finish before any code that locks on backend can
        // run; the wait then checks that the deletion still reached the backend.
        synchronized (backend) {
            click(dialog(), R.id.bt_Delete);
            c.recreate();
        }
        waitUntil(() -> backend.list("villas").size() == 2);
        // idle(300) leaves time for pending callbacks to reach the recreated activity before the
        // test ends.
        idle(300);
    }

    @Test
    public void theOwnerBlocksAndUnblocksADayAndEditsTheAccommodation() throws Exception {
        MyStationDetailsActivity m = console("2");
        RecyclerView cal = m.findViewById(R.id.recycleView);
        int first = tomorrow(cal);
        allDaysShowWhileScrolling(cal);
        // Tapping tomorrow toggles it: the first tap blocks it and stores jDay(1), and the second
        // removes the record.
        row(cal, first).performClick();
        waitUntil(() -> "این روز غیر فعال شد".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(jDay(1), backend.list("blocked_days").get(0).get("day").getAsString());
        row(cal, first).performClick();
        waitUntil(() -> backend.list("blocked_days").isEmpty());
        JsonObject villa = backend.list("villas").get(1);
        // Options set before editing must survive the save unchanged.
        villa.addProperty("options", "ok,ga,hm,");
        click(m, R.id.lnEditMyShop);
        EditStationActivity e = start(EditStationActivity.class, nextStarted(EditStationActivity.class));
        waitUntil(() -> !text(e, R.id.etTitle).isEmpty());
        assertEquals("سوئیت جنگلی", text(e, R.id.etTitle));
        type(e, R.id.etTitle, "سوئیت جنگلی نو");
        picture(e, R.id.imgPic1);
        click(e, R.id.imgbDropPic1);
        // An image tagged ROTATE_270 must come out upright: the 160x90 source shows taller than
        // wide after rotation.
        picture(e, R.id.imgPic2, ExifInterface.ORIENTATION_ROTATE_270);
        // Changing the state pref and removing the villa make the first save fail with the error
        // alert. After the villa goes back at index 1, the save finishes the screen, and state
        // stays "270012" rather than the pref.
        pref("state", "080001");
        backend.list("villas").remove(villa);
        click(e, R.id.btnSave);
        waitUntil(() -> "یه مشکلی درثبت اطلاعاتت پیش اومده لطفا دوباره امتحان کن.".equals(alertText()));
        dialog().dismiss();
        backend.list("villas").add(1, villa);
        click(e, R.id.btnSave);
        waitUntil(e::isFinishing);
        assertEquals("ok,ga,hm,", villa.get("options").getAsString());
        assertNull(record("pics", "slot", "one"));
        Bitmap upright = ((BitmapDrawable) ((ImageView) e.findViewById(R.id.imgPic2)).getDrawable()).getBitmap();
        assertTrue(upright.getHeight() > upright.getWidth());
        assertEquals("سوئیت جنگلی نو", villa.get("name").getAsString());
        assertEquals("2", villa.get("type").getAsString());
        assertEquals("270012", villa.get("state").getAsString());
    }
}
