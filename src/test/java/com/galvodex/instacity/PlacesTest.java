/*
 * Robolectric tests that drive the tourism screens against the test backend: the places list with
 * its search, filter and paging, one place with its nearby lists, comments and weather, the
 * customs list with adding, filtering and searching, and the map around the user. Private helpers
 * open a list and block until it holds an expected row count, or tap a row and start the screen
 * its Intent names, so each test chains them from list to detail. Tests sign in as a numbered
 * user, set preferences such as state and api_token, and seed or edit backend records before or
 * during a run. An api_token of "expired" is used to make the next request fail, and restoring the
 * user's token lets the same screen carry on.
 */
package com.galvodex.instacity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvodex.instacity.Home.SingleVisitActivity;
import com.galvodex.instacity.Home.VisitSearchActivity;
import com.galvodex.instacity.Map.SingleShopActivity;
import com.galvodex.instacity.Tourism.New.StationDetailsActivity;
import com.galvodex.instacity.Tourism.NewTourism.AddTourismAttractionActivity;
import com.galvodex.instacity.Tourism.NewTourism.VisitCommentsFragmentDialog;
import com.galvodex.instacity.culture.AddCultureActivity;
import com.galvodex.instacity.culture.CultureActivity;
import com.galvodex.instacity.culture.CultureDetailsActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Tourist places, their comments, customs, the map around me and the weather. */
public class PlacesTest extends AppTest {

    /**
     * Goes through every dialog Robolectric recorded as shown and answers true only if a
     * ProgressDialog among them is still showing, so a dismissed spinner does not count.
     */
    private static boolean loadingShown() {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof ProgressDialog && d.isShowing()) return true;
        return false;
    }

    /**
     * Starts a fresh places list and blocks until its RecyclerView holds exactly the given number
     * of rows, so callers pass the row count they expect the first page to yield.
     */
    private VisitSearchActivity places(int rows) {
        VisitSearchActivity list = start(VisitSearchActivity.class, new Intent(app, VisitSearchActivity.class));
        RecyclerView rv = list.findViewById(R.id.recycle_visit);
        waitUntil(() -> count(rv) == rows);
        return list;
    }

    /** Taps row pos of the places list and returns the screen it opens. */
    private SingleVisitActivity openPlace(VisitSearchActivity list, int pos, String name) {
        // The tap goes to the row's image view, which is what opens the place; checking the name
        // extra before starting the screen confirms the intended row was hit.
        click(row(list.findViewById(R.id.recycle_visit), pos), R.id.gridImageView);
        Intent intent = nextStarted(SingleVisitActivity.class);
        assertEquals(name, intent.getStringExtra("name"));
        return start(SingleVisitActivity.class, intent);
    }

    /**
     * Opens the comments fragment dialog of a place and returns its root view, from which tests
     * reach the comment list and its add button.
     */
    private View comments(SingleVisitActivity place) {
        click(place, R.id.btnShowComments);
        return fragment(place, VisitCommentsFragmentDialog.class).getView();
    }

    /**
     * Same pattern as places(int), for the customs list: a new screen each call, returned once it
     * shows exactly the given number of rows.
     */
    private CultureActivity customs(int rows) {
        CultureActivity list = start(CultureActivity.class, new Intent(app, CultureActivity.class));
        RecyclerView rv = list.findViewById(R.id.recycleView);
        waitUntil(() -> count(rv) == rows);
        return list;
    }

    private static String title(CultureActivity list, int pos) {
        return text(row(list.findViewById(R.id.recycleView), pos), R.id.txtTitle);
    }

    @Test
    public void placesOfMyAreaAreListedAndSearched() throws Exception {
        signIn(3);
        // One row per page, plus an extra seeded place, so paging and search results can be told
        // apart by their counts.
        backend.perPage = 1;
        backend.list("places").add(json("{id:4,name:'باغ ملی',state:'080001',lat:35.69,lng:51.42,seen:0,image:''}"));
        VisitSearchActivity list = places(1);
        RecyclerView rv = list.findViewById(R.id.recycle_visit);
        RecyclerView.Adapter<?> mine = rv.getAdapter();
        EditText search = list.findViewById(R.id.tbSearch);
        search.setText("ماسوله");
        Device.enter(search);
        // A different adapter instance marks that the search results replaced the first list;
        // waiting on the count alone would pass at once on the old one-row list.
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter() != mine && count(rv) == 1);
        // Scrolling to the end of the search results must not add rows: once the progress bar is
        // gone the list still holds only its single match.
        scrollToEnd(rv);
        View bar = list.findViewById(R.id.progressVisitSearch);
        waitUntil(() -> bar.getVisibility() == View.GONE);
        assertEquals(1, count(rv));
        SingleVisitActivity place = openPlace(list, 0, "روستای ماسوله");
        // The id extra comes from the matched record, place 3, not from the row position 0.
        assertEquals("3", place.getIntent().getStringExtra("id"));
    }

    @Test
    public void theFilterPicksAProvinceOrAllAndPagingGoesOnAfterAFailedPage() throws Exception {
        signIn(3);
        VisitSearchActivity list = places(1);
        RecyclerView rv = list.findViewById(R.id.recycle_visit);
        click(list, R.id.imgbFilter);
        Dialog filter = dialog();
        click(filter, R.id.rbOstan);
        Spinner ostan = filter.findViewById(R.id.spinner);
        // The item-selected listener is called directly with the same position so the province
        // choice takes effect in the test without waiting on the spinner.
        ostan.setSelection(24);
        ostan.getOnItemSelectedListener().onItemSelected(ostan, null, 24, 24);
        click(filter, R.id.btnGetData);
        waitUntil(() -> count(rv) == 1);
        click(row(rv, 0), R.id.gridImageView);
        assertEquals("3", nextStarted(SingleVisitActivity.class).getStringExtra("id"));
        // Raised before switching back to all places, so the first page of that filter holds two
        // rows.
        backend.perPage = 2;
        click(filter, R.id.rbAll);
        waitUntil(() -> count(rv) == 2);
        // A new log record on the backend is the sign that the page asked for with the expired
        // token has failed.
        int logs = backend.list("logs").size();
        pref("api_token", "expired");
        scrollToEnd(rv);
        waitUntil(() -> backend.list("logs").size() > logs);
        // With the token restored, another scroll must still load the third row, which shows the
        // failed page did not stop paging.
        pref("api_token", "token3");
        scrollToEnd(rv);
        waitUntil(() -> count(rv) == 3);
    }

    @Test
    public void onePlaceShowsWhatIsNearItAndTakesAComment() {
        signIn(1);
        // The state preference is set before the place opens, so its nearby lists are loaded for
        // that area.
        pref("state", "050026");
        SingleVisitActivity place = openPlace(places(3), 0, "روستای ماسوله");
        waitUntil(() -> count(place.findViewById(R.id.recVilla)) == 1 && count(place.findViewById(R.id.recCustom)) == 1
                && place.findViewById(R.id.txtNothing).getVisibility() == View.VISIBLE);
        assertEquals("اقامتگاه بوم گردی", text(row(place.findViewById(R.id.recVilla), 0), R.id.txtContent));
        // Opening the place raises its stored view count, which reaches 19 from the seeded data.
        waitUntil(() -> record("places", "id", 3).get("seen").getAsInt() == 19);
        View comments = comments(place);
        click(comments, R.id.imgbAdd);
        Dialog add = dialog();
        type(add, R.id.tbComment, "خانه های پلکانی دیدنی است");
        add.<RatingBar>findViewById(R.id.ratingBar).setRating(4);
        click(add, R.id.btnAddComment);
        // Two comments were seeded, so the new one is the third and last; the dialog must also
        // have closed by then.
        waitUntil(() -> backend.list("comments").size() == 3 && !add.isShowing());
        assertEquals("3", backend.list("comments").get(2).get("ref").getAsString());
        // After a successful post no loading dialog may be left on screen.
        assertFalse(loadingShown());
    }

    @Test
    public void commentsPageOnAndAFailedCommentDropsTheSpinner() throws Exception {
        signIn(3);
        // Two extra comments on place 1 with one comment per page, so the dialog needs more than
        // one page.
        for (int i = 0; i < 2; i++)
            backend.list("comments").add(json("{\"id\":" + (10 + i) + ",\"kind\":\"visitplace\",\"ref\":\"1\","
                    + "\"user_name\":\"x\",\"comment\":\"c" + i + "\",\"score\":3,\"pic\":[]}"));
        backend.perPage = 1;
        SingleVisitActivity place = openPlace(places(1), 0, "برج میلاد");
        View comments = comments(place);
        RecyclerView rv = comments.findViewById(R.id.recycleViewComments);
        waitUntil(() -> count(rv) == 1);
        // A failed page must still take the loading dialog down, and the next scrolls with the
        // restored token load the remaining two comments.
        pref("api_token", "expired");
        scrollToEnd(rv);
        waitUntil(() -> !loadingShown());
        pref("api_token", "token3");
        scrollToEnd(rv);
        waitUntil(() -> count(rv) == 2);
        scrollToEnd(rv);
        waitUntil(() -> count(rv) == 3);

        // Expired again, so posting fails; the error alert must appear and the loading dialog must
        // be gone.
        pref("api_token", "expired");
        click(comments, R.id.imgbAdd);
        Dialog add = dialog();
        type(add, R.id.tbComment, "منظره شب برج بسیار زیباست");
        add.<RatingBar>findViewById(R.id.ratingBar).setRating(5);
        click(add, R.id.btnAddComment);
        waitUntil(() -> "خطا در ثبت نظر. لطفا دوباره تلاش کنید".equals(alertText()));
        assertFalse(loadingShown());
    }

    @Test
    public void anAddedPlaceAndAnAddedCustomShowInTheirLists() {
        signIn(3);
        click(places(1), R.id.imgbAdd);
        AddTourismAttractionActivity addPlace = start(AddTourismAttractionActivity.class, nextStarted(AddTourismAttractionActivity.class));
        type(addPlace, R.id.etTitle, "باغ ایرانی");
        type(addPlace, R.id.etText, "باغ قدیمی با حوض");
        click(addPlace, R.id.btnSend);
        waitUntil(addPlace::isFinishing);
        // The list now holds two rows and the new place is first.
        openPlace(places(2), 0, "باغ ایرانی");

        // User 3 starts with no customs, so the list opens empty.
        click(customs(0), R.id.imgbAdd);
        AddCultureActivity addCustom = start(AddCultureActivity.class, nextStarted(AddCultureActivity.class));
        Spinner type = addCustom.findViewById(R.id.spnType);
        waitUntil(() -> type.getAdapter() != null);
        // Selection 1 picks the type whose label the new row is then expected to show.
        type.setSelection(1);
        type(addCustom, R.id.etTitle, "چهارشنبه سوری");
        click(addCustom, R.id.btnSend);
        waitUntil(addCustom::isFinishing);
        CultureActivity list = customs(1);
        assertEquals("چهارشنبه سوری", title(list, 0));
        assertEquals("جشن", ((TextView) row(list.findViewById(R.id.recycleView), 0).findViewById(R.id.txtType)).getText().toString());
    }

    @Test
    public void aCustomOpensWithItsDetails() {
        signIn(1);
        pref("state", "050026");
        click(row(customs(2).findViewById(R.id.recycleView), 0), R.id.relItem);
        CultureDetailsActivity custom = start(CultureDetailsActivity.class, nextStarted(CultureDetailsActivity.class));
        assertEquals("جشن تیرگان", text(custom, R.id.txtTitle));
        assertEquals("رامسر", text(custom, R.id.txtCityName));
        // Opening the details raises the custom's stored view count to 4.
        waitUntil(() -> record("customs", "id", 2).get("seen").getAsInt() == 4);
    }

    @Test
    public void customsFilterAndSearchKeepToTheirChoiceOnEveryPage() throws Exception {
        signIn(1);
        pref("state", "050026");
        // Inserted at the front with another state, so with one row per page it arrives on a later
        // page of the same type filter.
        backend.list("customs").add(0, json("{\"id\":3,\"title\":\"آش رشته\",\"type_id\":\"1\",\"body\":\"آش\","
                + "\"pic\":\"\",\"state\":\"080001\",\"seen\":0}"));
        backend.perPage = 1;
        CultureActivity list = customs(1);
        RecyclerView rv = list.findViewById(R.id.recycleView);
        click(list, R.id.imgbFilter);
        ListView types = dialog().findViewById(R.id.lvFilters);
        // The filter dialog lists three types once loaded; choosing item 0 narrows the list to one
        // row.
        waitUntil(() -> count(types) == 3);
        types.performItemClick(null, 0, 0);
        waitUntil(() -> count(rv) == 1 && title(list, 0).equals("کلوچه فومن"));
        // The failed page shows the load error alert; after the token is restored the next page
        // brings the seeded custom as the second row, so the filter stays on for later pages.
        pref("api_token", "expired");
        scrollToEnd(rv);
        waitUntil(() -> "خطا در دریافت اطلاعات. لطفا دوباره تلاش کنید".equals(alertText()));
        pref("api_token", "token1");
        scrollToEnd(rv);
        waitUntil(() -> count(rv) == 2);
        assertEquals("آش رشته", title(list, 1));

        type(list, R.id.tbSearch, "جشن");
        waitUntil(() -> count(rv) == 1 && title(list, 0).equals("جشن تیرگان"));
        // Two longer words typed in quick succession, then half a second idle: no late reply may
        // add rows to the single match.
        type(list, R.id.tbSearch, "جشن ت");
        type(list, R.id.tbSearch, "جشن تی");
        idle(500);
        assertEquals(1, count(rv));
    }

    /** The map around me, as user 1 standing at lat, lng: it comes to that point by itself. */
    private AllServiceMapActivity mapAround(double lat, double lng) {
        signIn(1);
        standAt(lat, lng);
        AllServiceMapActivity screen = start(AllServiceMapActivity.class, new Intent(app, AllServiceMapActivity.class));
        GoogleMap map = map(screen, R.id.shop_fragment);
        // The map moves itself to the standing point at zoom 14; the test waits for that zoom,
        // then checks the centre within 1e-9 degrees.
        waitUntil(() -> map.getCameraPosition().zoom == 14);
        assertEquals(lat, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(lng, map.getCameraPosition().target.longitude, 1e-9);
        return screen;
    }

    private static void lookAt(AllServiceMapActivity screen, double lat, double lng) {
        // Moves the camera at once to zoom 14 over the given point, so a marker there sits at the
        // centre that tapCentre taps.
        map(screen, R.id.shop_fragment).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 14));
    }

    /** Taps the map's centre until the marker there, once loaded, shows its card; then taps the card. */
    private void tapCentre(AllServiceMapActivity screen, String name) {
        View v = screen.getSupportFragmentManager().findFragmentById(R.id.shop_fragment).getView();
        TextView card = screen.findViewById(R.id.txtName);
        // Markers arrive after their request, so each poll taps the map again until the info card
        // shows the expected name.
        waitUntil(() -> {
            tap(v);
            return name.equals(card.getText().toString());
        });
        click(screen, R.id.cardInfo);
    }

    @Test
    public void aPlaceOnTheMapAroundMeOpensFromItsCard() {
        // its build year left out by the server
        record("places", "id", 1).remove("pyear");
        AllServiceMapActivity screen = mapAround(35.7448, 51.3753);
        // Selects which kind of markers the map shows; the visit button leads to places.
        click(screen, R.id.btnVisit);
        tapCentre(screen, "برج میلاد");
        Intent intent = nextStarted(SingleVisitActivity.class);
        assertEquals("1", intent.getStringExtra("id"));
        assertEquals("برج میلاد", intent.getStringExtra("name"));
    }

    @Test
    public void villaAndShopCardsCarryWhatTheirScreensShow() {
        // its description left out by the server
        record("villas", "id", 3).remove("memo");
        AllServiceMapActivity screen = mapAround(37.156, 48.988);
        click(screen, R.id.btnStation);
        tapCentre(screen, "خانه سنتی ماسوله");
        Intent villa = nextStarted(StationDetailsActivity.class);
        assertEquals("ماسوله", villa.getStringExtra("stateName"));
        // Place 3 gets a tel field just before the details screen loads, and its nearby row must
        // still open place 3.
        record("places", "id", 3).addProperty("tel", "09111234567");
        StationDetailsActivity details = start(StationDetailsActivity.class, villa);
        RecyclerView near = details.findViewById(R.id.recTourism);
        waitUntil(() -> count(near) == 1);
        click(row(near, 0), R.id.relItem);
        assertEquals("3", nextStarted(SingleVisitActivity.class).getStringExtra("id"));

        // The shop near this point is expected at the map's centre once the shop markers load.
        lookAt(screen, 35.7, 51.39);
        click(screen, R.id.btnShop);
        tapCentre(screen, "نانوایی بربری");
        assertEquals("1", nextStarted(SingleShopActivity.class).getStringExtra("owner"));
    }

    @Test
    public void theWeatherOfAPlaceListsTheComingWeek() {
        signIn(3);
        click(openPlace(places(1), 0, "برج میلاد"), R.id.imgbWeather);
        Intent intent = nextStarted(ShowWeatherActivity.class);
        // The weather screen gets the place's longitude as a string and lists seven days.
        assertEquals("51.3753", intent.getStringExtra("lon"));
        ListView days = start(ShowWeatherActivity.class, intent).findViewById(R.id.listview);
        waitUntil(() -> days.getAdapter() != null);
        assertEquals(7, days.getAdapter().getCount());
    }
}
