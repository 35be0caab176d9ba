/*
 * End-to-end Robolectric tests of the citizen screens, run against a backend held by the AppTest
 * base class. Each test signs in as user 1 and opens a screen. It then polls with waitUntil until
 * the lists fill from the backend's replies, and taps or types by view id. Results are checked
 * both on screen and in backend records fetched by table, field and value. A screen that a tap
 * opens is taken from the intent the app fired and started by the test, so each test follows the
 * user's path one screen at a time.
 */
package com.galvodex.instacity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvodex.instacity.Bus.New.MainBusActivity;
import com.galvodex.instacity.Bus.WelcomeActivityBus;
import com.galvodex.instacity.Home.CommentActivity;
import com.galvodex.instacity.Home.HomeFragment;
import com.galvodex.instacity.Home.LikersActivity;
import com.galvodex.instacity.Home.MessagesFragment;
import com.galvodex.instacity.Home.SendSocialActivity;
import com.galvodex.instacity.Pishkhan.InboxActivity;
import com.galvodex.instacity.Pishkhan.NewsDetailActivity;
import com.galvodex.instacity.Pishkhan.PrivateMessageFragment;
import com.galvodex.instacity.Pishkhan.PublicMessageFragment;
import com.galvodex.instacity.Pishkhan.SocialDetailsActivity;
import com.galvodex.instacity.Profile.MyProfileActivity;
import com.galvodex.instacity.Profile.ProfileActivity;
import com.galvodex.instacity.Taxi.MainTaxiActivity;
import com.galvodex.instacity.Taxi.WelcomeActivityTaxi;
import com.galvodex.instacity.models.profile.Datum;
import com.galvodex.instacity.zobaleh.New.ShowCarsActivity;
import com.galvodex.instacity.zobaleh.ZobalehHistory;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** Inbox, news, citizen posts, profile, bus, taxi and the user's recycling requests. */
public class CityTest extends AppTest {

    /**
     * Submits a post by typing the text and tapping send. The wait ends only when the screen
     * finishes, so a caller can read the backend as soon as this returns.
     */
    private void send(SendSocialActivity screen, String text) {
        type(screen, R.id.etText, text);
        click(screen, R.id.btnSend);
        waitUntil(screen::isFinishing);
    }

    @Test
    public void theInboxPutsPublicAndPrivateMessagesInTheirTabsAndMarksThemRead() {
        signIn(1);
        // These static fields are read below, after the inbox opens. Clearing them first makes
        // sure they belong to this inbox and not to a fragment left over from an earlier test.
        PublicMessageFragment.fragment = null;
        PrivateMessageFragment.fragment = null;
        ActivityController<InboxActivity> inbox = screen(InboxActivity.class, new Intent(app, InboxActivity.class));
        RecyclerView pub = PublicMessageFragment.fragment.getView().findViewById(R.id.recycleView);
        RecyclerView pv = PrivateMessageFragment.fragment.getView().findViewById(R.id.recycleView);
        // Both tabs load together, and each must end up with exactly one row.
        waitUntil(() -> count(pub) == 1 && count(pv) == 1);
        assertEquals("اطلاعیه عمومی", text(row(pub, 0), R.id.txt_title));
        View mine = row(pv, 0);
        assertEquals("خوش آمدید", text(mine, R.id.txt_title));
        assertEquals("2024-05-01", text(mine, R.id.txt_date));
        // Tapping the row opens its body in a dialog and marks only that message as seen. Message
        // 2 stays at 0, which shows the marking is per message.
        click(mine, R.id.cc);
        assertEquals("به دهکده هوشمند خوش آمدید.", text(dialog(), R.id.txtBody));
        waitUntil(() -> record("messages", "id", "1").get("seen").getAsInt() == 1);
        assertEquals(0, record("messages", "id", "2").get("seen").getAsInt());

        // after a rotation the tabs the system restored show the messages
        inbox.recreate();
        // After the rotation the static field may still point at the old fragment, so the restored
        // one is looked up through the recreated activity.
        RecyclerView shown = fragment(inbox.get(), PrivateMessageFragment.class).getView().findViewById(R.id.recycleView);
        waitUntil(() -> count(shown) == 1);
    }

    @Test
    public void aNewsItemOpensFromTheListCountsItsViewAndSharesItsPicture() {
        signIn(1);
        MessagesFragment list = start(MessagesFragment.class, new Intent(app, MessagesFragment.class));
        RecyclerView rv = list.findViewById(R.id.recList);
        waitUntil(() -> count(rv) == 1);
        click(row(rv, 0), R.id.lnItem);
        // nextStarted is given the expected class and returns the intent that the tap fired. The
        // test then starts that screen itself.
        NewsDetailActivity news = start(NewsDetailActivity.class, nextStarted(NewsDetailActivity.class));
        assertEquals("بازگشایی پارک محله", text(news, R.id.userName));
        assertEquals("1403/2/12", text(news, R.id.txtDate));
        // Opening the detail screen is what must move the stored counter to 9.
        waitUntil(() -> record("news", "id", "1").get("seen").getAsInt() == 9);

        // Write access is granted before sharing. The shared picture travels as a content address,
        // whose provider authority is checked below.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(news, R.id.imgbShare);
        Intent[] next = new Intent[1];
        // The chooser is fired later, so the started-activity queue is polled. The one-element
        // array lets the lambda hand the intent out.
        waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, next[0].getAction());
        Intent share = next[0].getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text begins with the title, then a newline, then the body.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("بازگشایی پارک محله\nپارک محله"));
        assertEquals("com.galvodex.instacity.provider", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }

    @Test
    public void aCitizenPostIsLikedCommentedAndOpenedAndShowsItsLikers() {
        signIn(1);
        HomeFragment home = start(HomeFragment.class, new Intent(app, HomeFragment.class));
        RecyclerView rv = home.findViewById(R.id.recList);
        waitUntil(() -> count(rv) == 1);
        View post = row(rv, 0);
        // On this row txtPostView shows the like count. The tap raises it from 1 to 2 on screen at
        // once, while the backend's likes table reaches 2 later.
        assertEquals("1", text(post, R.id.txtPostView));
        click(post, R.id.imgPostLike);
        assertEquals("2", text(post, R.id.txtPostView));
        waitUntil(() -> backend.list("likes").size() == 2);

        // Tapping the count opens the likers list, with its names in the order asserted below.
        click(post, R.id.txtPostView);
        LikersActivity likers = start(LikersActivity.class, nextStarted(LikersActivity.class));
        ListView lv = likers.findViewById(R.id.lvLikers);
        waitUntil(() -> count(lv) == 2);
        assertEquals("مریم احمدی", lv.getAdapter().getItem(0));
        assertEquals("علی رضایی", lv.getAdapter().getItem(1));

        click(post, R.id.imgPostComment);
        CommentActivity comments = start(CommentActivity.class, nextStarted(CommentActivity.class));
        type(comments, R.id.tbComment, "ممنون از پیگیری");
        click(comments, R.id.btnAddComment);
        ListView lc = comments.findViewById(R.id.lvComments);
        waitUntil(() -> count(lc) == 1);
        // A comment is shown as the author's name, a colon and the text.
        assertEquals("علی رضایی: ممنون از پیگیری", lc.getAdapter().getItem(0));

        click(post, R.id.lnItem);
        SocialDetailsActivity details = start(SocialDetailsActivity.class, nextStarted(SocialDetailsActivity.class));
        assertEquals("چراغ های کوچه شب ها خاموش است.", text(details, R.id.txtContent));
        assertEquals("پیگیری شد و تعمیر انجام شد.", text(details, R.id.txtAns));
        // Here the view counter is the string field seen1, so it is compared as "15".
        waitUntil(() -> record("socials", "soid", "1").get("seen1").getAsString().equals("15"));

        // a second tap takes the like back
        click(post, R.id.imgPostLike);
        // Unliking brings both the shown count and the stored likes back to one.
        assertEquals("1", text(post, R.id.txtPostView));
        waitUntil(() -> backend.list("likes").size() == 1);
    }

    @Test
    public void aSentPostShowsInTheListOnReturnAndAnEmptyOneIsRefused() {
        signIn(1);
        // The screen is kept as a controller so it can be paused and resumed after the post is
        // sent, as when returning from another screen.
        ActivityController<HomeFragment> home = screen(HomeFragment.class, new Intent(app, HomeFragment.class));
        RecyclerView rv = home.get().findViewById(R.id.recList);
        waitUntil(() -> count(rv) == 1);
        click(home.get(), R.id.imgbAdd);
        SendSocialActivity send = start(SendSocialActivity.class, nextStarted(SendSocialActivity.class));
        // An empty send is refused with an alert and the screen stays open, so the same screen is
        // reused for the real post.
        click(send, R.id.btnSend);
        assertEquals("متن پیام را بنویسید", alertText());
        send(send, "پیاده رو خیابان آزادی خراب است");
        // The list reloads on resume. The new post comes first, in row 0, under the signed-in
        // user's name.
        home.pause().resume();
        waitUntil(() -> count(rv) == 2);
        assertEquals("پیاده رو خیابان آزادی خراب است", text(row(rv, 0), R.id.txtPostComment));
        assertEquals("علی رضایی", text(row(rv, 0), R.id.txtPostUser));
    }

    @Test
    public void theProfileListsMyPostsAndSupportMessagesAndSavesMyDetails() {
        signIn(1);
        // the menu's support message goes to the fixed area: it shows among my posts, not in the city's list
        send(start(SendSocialActivity.class, new Intent(app, SendSocialActivity.class).putExtra("title", "ارتباط با دهکده هوشمند")
                .putExtra("type", "1").putExtra("state", "000000")), "برنامه در گوشی من کند است");
        // The extras decide where the post goes: state "000000" and gov 1 are stored with it.
        JsonObject sent = record("socials", "sotext", "برنامه در گوشی من کند است");
        assertEquals("000000", sent.get("state").getAsString());
        assertEquals(1, sent.get("gov").getAsInt());
        // From here the backend serves one item per page, so the profile's two posts cannot both
        // arrive in a single page.
        backend.perPage = 1;
        ActivityController<ProfileActivity> profile = screen(ProfileActivity.class, new Intent(app, ProfileActivity.class));
        ListView lv = profile.get().findViewById(R.id.lvPosts);
        // Each poll re-measures the list and lays it out 20000 pixels tall, so it has room for
        // every row as the rows load.
        waitUntil(() -> {
            lv.measure(0, 0);
            lv.layout(0, 0, 1080, 20000);
            return count(lv) == 2;
        });
        // The newer support message comes before the city post.
        assertEquals("برنامه در گوشی من کند است", ((Datum) lv.getAdapter().getItem(0)).getSotext());
        assertEquals("چراغ های کوچه شب ها خاموش است.", ((Datum) lv.getAdapter().getItem(1)).getSotext());
        // Before any edit, the name field shows the phone number.
        assertEquals("09120000001", text(profile.get(), R.id.txtName));

        click(profile.get(), R.id.btnEdit);
        MyProfileActivity edit = start(MyProfileActivity.class, nextStarted(MyProfileActivity.class));
        type(edit, R.id.etName, "علی محمدی");
        // This national code fails the app's check and is refused with an alert. The next code
        // differs only in its last digit and passes.
        type(edit, R.id.etCode, "0012345678");
        click(edit, R.id.btnSave);
        assertEquals("کد ملی صحیح نیست", alertText());
        type(edit, R.id.etCode, "0012345679");
        click(edit, R.id.txtState);
        ListView areas = dialog().findViewById(R.id.lvSearchArea);
        // The area picker lists four areas. Row 1 is chosen by building its view from the adapter
        // and clicking its text.
        waitUntil(() -> count(areas) == 4);
        click(areas.getAdapter().getView(1, null, areas), R.id.text1);
        assertEquals("منطقه: رامسر", text(edit, R.id.txtState));
        click(edit, R.id.btnSave);
        waitUntil(edit::isFinishing);
        JsonObject me = record("users", "id", "1");
        assertEquals("علی محمدی", me.get("name").getAsString());
        assertEquals("0012345679", me.get("ncode").getAsString());
        // The chosen area's code is saved both in the backend and in the app's shared preferences.
        assertEquals("270012", me.get("state").getAsString());
        assertEquals("270012", edit.tools.getSharePrf("state"));
        // After pause and resume the profile shows the new name without being reopened.
        profile.pause().resume();
        assertEquals("علی محمدی", text(profile.get(), R.id.txtName));
    }

    @Test
    public void theBusWelcomeShowsOnceAndALineShowsItsStationsAndTheNearestBus() {
        signIn(1);
        WelcomeActivityBus welcome = start(WelcomeActivityBus.class, new Intent(app, WelcomeActivityBus.class));
        // On the first visit the welcome screen starts nothing by itself.
        assertNull(shadowOf(app).getNextStartedActivity());
        click(welcome, R.id.btnStart);
        MainBusActivity bus = start(MainBusActivity.class, nextStarted(MainBusActivity.class));
        // Starting the bus screen finishes the welcome screen.
        assertTrue(welcome.isFinishing());
        RecyclerView rv = bus.findViewById(R.id.recList);
        waitUntil(() -> count(rv) == 2);
        View line = row(rv, 0);
        assertEquals("خط: 1", text(line, R.id.txtLineCode));
        // Origin and destination fill in later than the line code, hence the wait.
        waitUntil(() -> text(line, R.id.txtFrom).equals("مبدا: میدان آزادی") && text(line, R.id.txtTo).equals("مقصد: میدان ولیعصر"));

        click(line, R.id.rel);
        // Opening a line loads its buses, and the message starts with their count.
        waitUntil(() -> text(bus, R.id.txtMessage).startsWith("2 اتوبوس"));
        // tap the station "میدان انقلاب": of the line's two buses, 207 is the nearer
        map(bus, R.id.map).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(35.7010, 51.3910), 15));
        View v = bus.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        // The tap is retried on every poll until the details panel becomes visible.
        waitUntil(() -> {
            tap(v);
            return bus.findViewById(R.id.txtDetails).getVisibility() == View.VISIBLE;
        });
        // The actual text is passed as the failure message, so a mismatch prints what was shown.
        assertTrue(text(bus, R.id.txtDetails), text(bus, R.id.txtDetails).startsWith("ایستگاه: میدان انقلاب\nنزدیک ترین اتوبوس: اتوبوس 207 ("));
        // tapping the open line again keeps its close button
        click(line, R.id.rel);
        assertEquals(View.VISIBLE, line.findViewById(R.id.imgbClose).getVisibility());

        // On a second visit the welcome screen finishes at once and starts the bus screen, which
        // nextStarted picks up.
        assertTrue(start(WelcomeActivityBus.class, new Intent(app, WelcomeActivityBus.class)).isFinishing());
        nextStarted(MainBusActivity.class);
    }

    @Test
    public void theTaxiWelcomeShowsOnceAndALineFramesItsStations() {
        signIn(1);
        WelcomeActivityTaxi welcome = start(WelcomeActivityTaxi.class, new Intent(app, WelcomeActivityTaxi.class));
        click(welcome, R.id.btnStart);
        MainTaxiActivity taxi = start(MainTaxiActivity.class, nextStarted(MainTaxiActivity.class));
        RecyclerView rv = taxi.findViewById(R.id.recList);
        waitUntil(() -> count(rv) == 2);
        // Fares use thousands separators. A line with no fare shows the unknown-fare text instead.
        assertEquals("کرایه: 40,000 تومان", text(row(rv, 0), R.id.txtPrice));
        assertEquals("مبدا: میدان آزادی", text(row(rv, 0), R.id.txtFrom));
        assertEquals("کرایه نامشخص", text(row(rv, 1), R.id.txtPrice));
        click(row(rv, 0), R.id.rel);
        GoogleMap map = map(taxi, R.id.map);
        // Tapping a line moves the camera to frame its stations. The wait ends when the target's
        // longitude is within 0.001 of 51.3645, and the latitude is then checked to the same
        // tolerance.
        waitUntil(() -> Math.abs(map.getCameraPosition().target.longitude - 51.3645) < 1e-3);
        assertEquals(35.7003, map.getCameraPosition().target.latitude, 1e-3);
        // The static isScroll flag stays false after the camera move.
        assertFalse(MainTaxiActivity.isScroll);

        assertTrue(start(WelcomeActivityTaxi.class, new Intent(app, WelcomeActivityTaxi.class)).isFinishing());
        nextStarted(MainTaxiActivity.class);
    }

    @Test
    public void myRecyclingRequestsShowTheCarTakeAComplaintAndCancel() {
        signIn(1);
        ZobalehHistory history = start(ZobalehHistory.class, new Intent(app, ZobalehHistory.class));
        RecyclerView rv = history.findViewById(R.id.recList);
        RecyclerView prices = history.findViewById(R.id.recPrices);
        // Three requests and two price rows must both be loaded before the checks.
        waitUntil(() -> count(rv) == 3 && count(prices) == 2);
        // newest first: the car is on the way (3), done (2), accepted (1)
        assertEquals("نوع زباله: شیشه", text(row(rv, 0), R.id.txtRName));
        // Only the request whose car is on the way has its show-car button enabled.
        assertTrue(row(rv, 0).findViewById(R.id.btnShowCar).isEnabled());
        assertFalse(row(rv, 1).findViewById(R.id.btnShowCar).isEnabled());
        click(row(rv, 0), R.id.btnShowCar);
        Intent car = nextStarted(ShowCarsActivity.class);
        // The car screen receives the request's car id as the string extra "8".
        assertEquals("8", car.getStringExtra("id"));
        GoogleMap map = map(start(ShowCarsActivity.class, car), R.id.map);
        // The latitude is compared exactly, so the camera must land on the car's stored position.
        waitUntil(() -> map.getCameraPosition().target.latitude == 35.7050);

        click(row(rv, 1), R.id.ln);
        Dialog details = dialog();
        // The details dialog of the done request lists two items. Deny then opens a complaint
        // dialog.
        assertEquals(2, count(details.findViewById(R.id.listview)));
        click(details, R.id.btnDeny);
        Dialog complaint = dialog();
        type(complaint, R.id.tbComment, "وزن آهن کمتر از مقدار واقعی ثبت شد");
        click(complaint, R.id.btnAddComment);
        // Once sent, the complaint dialog closes and the complaint is stored as a post with gov 3.
        waitUntil(() -> !complaint.isShowing());
        JsonObject sent = record("socials", "sotext", "وزن آهن کمتر از مقدار واقعی ثبت شد");
        assertEquals(3, sent.get("gov").getAsInt());

        click(row(rv, 2), R.id.ln);
        click(dialog(), R.id.btnCansel);
        // Cancelling the accepted request removes it from the list and stores code 4 on request 1.
        waitUntil(() -> count(rv) == 2);
        assertEquals(4, record("recycles", "id", "1").get("code").getAsInt());
    }

    @Test
    public void aShortComplaintAndAnUnknownCarOnlyShowAMessage() {
        signIn(1);
        ZobalehHistory history = start(ZobalehHistory.class, new Intent(app, ZobalehHistory.class));
        RecyclerView rv = history.findViewById(R.id.recList);
        waitUntil(() -> count(rv) == 3);
        // Row 1 is the done request, the same row the previous test complains about.
        click(row(rv, 1), R.id.ln);
        click(dialog(), R.id.btnDeny);
        Dialog complaint = dialog();
        type(complaint, R.id.tbComment, "کم بود");
        click(complaint, R.id.btnAddComment);
        // A complaint under ten characters is refused with an alert and its dialog stays open.
        assertEquals("حداقل باید 10 حرف بنویسید", alertText());
        assertTrue(complaint.isShowing());
        // The post count is taken here so the end can show that neither the refused complaint nor
        // the car screen stored a post.
        int posts = backend.list("socials").size();

        // request 2's driver has no known position
        start(ShowCarsActivity.class, new Intent(app, ShowCarsActivity.class).putExtra("id", "7"));
        // Without a known position, the car screen only shows an alert.
        waitUntil(() -> "موقعیت خودرو در حال حاضر در دسترس نیست".equals(alertText()));
        assertEquals(posts, backend.list("socials").size());
    }
}
