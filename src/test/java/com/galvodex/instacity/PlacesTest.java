package com.galvodex.instacity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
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
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Tourist places, their comments, customs, the map around me and the weather. */
public class PlacesTest extends AppTest {

    private void setPref(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(key, value).commit();
    }

    private static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    /** Row pos of the list, bound by its own adapter. */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView rv, int pos) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = rv.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(pos));
        a.bindViewHolder(h, pos);
        return h.itemView;
    }

    /** A scroll that ends with the last row on screen, as the lists' paging listeners see it. */
    private static void scrollToEnd(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 100000);
        rv.smoothScrollBy(0, 1);
        rv.stopScroll();
    }

    private static boolean loadingShown() {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof ProgressDialog && d.isShowing()) return true;
        return false;
    }

    private VisitSearchActivity places(int rows) {
        VisitSearchActivity list = start(VisitSearchActivity.class, new Intent(app, VisitSearchActivity.class));
        RecyclerView rv = list.findViewById(R.id.recycle_visit);
        waitUntil(() -> count(rv) == rows);
        return list;
    }

    /** Taps row pos of the places list and returns the screen it opens. */
    private SingleVisitActivity openPlace(VisitSearchActivity list, int pos, String name) {
        row(list.findViewById(R.id.recycle_visit), pos).findViewById(R.id.gridImageView).performClick();
        Intent intent = nextStarted(SingleVisitActivity.class);
        assertEquals(name, intent.getStringExtra("name"));
        return start(SingleVisitActivity.class, intent);
    }

    private View comments(SingleVisitActivity place) {
        place.findViewById(R.id.btnShowComments).performClick();
        Fragment[] f = new Fragment[1];
        waitUntil(() -> (f[0] = place.getSupportFragmentManager().getFragments().stream()
                .filter(x -> x instanceof VisitCommentsFragmentDialog).findFirst().orElse(null)) != null && f[0].getView() != null);
        return f[0].getView();
    }

    private CultureActivity customs(int rows) {
        CultureActivity list = start(CultureActivity.class, new Intent(app, CultureActivity.class));
        RecyclerView rv = list.findViewById(R.id.recycleView);
        waitUntil(() -> count(rv) == rows);
        return list;
    }

    private static String title(CultureActivity list, int pos) {
        return ((TextView) row(list.findViewById(R.id.recycleView), pos).findViewById(R.id.txtTitle)).getText().toString();
    }

    private JsonObject record(String kind, int id) {
        return backend.list(kind).stream().filter(o -> o.get("id").getAsInt() == id).findFirst().get();
    }

    @Test
    public void placesOfMyAreaAreListedAndSearched() {
        signIn(3);
        VisitSearchActivity list = places(1);
        RecyclerView rv = list.findViewById(R.id.recycle_visit);
        RecyclerView.Adapter<?> mine = rv.getAdapter();
        EditText search = list.findViewById(R.id.tbSearch);
        search.setText("ماسوله");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter() != mine && count(rv) == 1);
        SingleVisitActivity place = openPlace(list, 0, "روستای ماسوله");
        assertEquals("3", place.getIntent().getStringExtra("id"));
    }

    @Test
    public void theFilterPicksAProvinceOrAllAndPagingGoesOnAfterAFailedPage() {
        signIn(3);
        VisitSearchActivity list = places(1);
        RecyclerView rv = list.findViewById(R.id.recycle_visit);
        list.findViewById(R.id.imgbFilter).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        filter.<RadioButton>findViewById(R.id.rbOstan).performClick();
        Spinner ostan = filter.findViewById(R.id.spinner);
        ostan.setSelection(24);
        ostan.getOnItemSelectedListener().onItemSelected(ostan, null, 24, 24);
        filter.findViewById(R.id.btnGetData).performClick();
        waitUntil(() -> count(rv) == 1);
        row(rv, 0).findViewById(R.id.gridImageView).performClick();
        assertEquals("3", nextStarted(SingleVisitActivity.class).getStringExtra("id"));
        backend.perPage = 2;
        filter.<RadioButton>findViewById(R.id.rbAll).performClick();
        waitUntil(() -> count(rv) == 2);
        int logs = backend.list("logs").size();
        setPref("api_token", "expired");
        scrollToEnd(rv);
        waitUntil(() -> backend.list("logs").size() > logs);
        setPref("api_token", "token3");
        scrollToEnd(rv);
        waitUntil(() -> count(rv) == 3);
    }

    @Test
    public void onePlaceShowsWhatIsNearItAndTakesAComment() {
        signIn(1);
        setPref("state", "050026");
        SingleVisitActivity place = openPlace(places(3), 0, "روستای ماسوله");
        waitUntil(() -> count(place.findViewById(R.id.recVilla)) == 1 && count(place.findViewById(R.id.recCustom)) == 1
                && place.findViewById(R.id.txtNothing).getVisibility() == View.VISIBLE);
        waitUntil(() -> record("places", 3).get("seen").getAsInt() == 19);
        View comments = comments(place);
        comments.findViewById(R.id.imgbAdd).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        add.<EditText>findViewById(R.id.tbComment).setText("خانه های پلکانی دیدنی است");
        add.<RatingBar>findViewById(R.id.ratingBar).setRating(4);
        add.findViewById(R.id.btnAddComment).performClick();
        waitUntil(() -> backend.list("comments").size() == 3 && !add.isShowing());
        assertEquals("3", backend.list("comments").get(2).get("ref").getAsString());
        assertFalse(loadingShown());
    }

    @Test
    public void commentsPageOnAndAFailedCommentDropsTheSpinner() {
        signIn(3);
        for (int i = 0; i < 2; i++)
            backend.list("comments").add(JsonParser.parseString("{\"id\":" + (10 + i) + ",\"kind\":\"visitplace\",\"ref\":\"1\","
                    + "\"user_name\":\"x\",\"comment\":\"c" + i + "\",\"score\":3,\"pic\":[]}").getAsJsonObject());
        backend.perPage = 1;
        SingleVisitActivity place = openPlace(places(1), 0, "برج میلاد");
        View comments = comments(place);
        RecyclerView rv = comments.findViewById(R.id.recycleViewComments);
        waitUntil(() -> count(rv) == 1);
        scrollToEnd(rv);
        waitUntil(() -> count(rv) == 2);
        scrollToEnd(rv);
        waitUntil(() -> count(rv) == 3);

        setPref("api_token", "expired");
        comments.findViewById(R.id.imgbAdd).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        add.<EditText>findViewById(R.id.tbComment).setText("منظره شب برج بسیار زیباست");
        add.<RatingBar>findViewById(R.id.ratingBar).setRating(5);
        add.findViewById(R.id.btnAddComment).performClick();
        waitUntil(() -> "خطا در ثبت نظر. لطفا دوباره تلاش کنید".equals(alertText()));
        assertFalse(loadingShown());
    }

    @Test
    public void anAddedPlaceAndAnAddedCustomShowInTheirLists() {
        signIn(3);
        places(1).findViewById(R.id.imgbAdd).performClick();
        AddTourismAttractionActivity addPlace = start(AddTourismAttractionActivity.class, nextStarted(AddTourismAttractionActivity.class));
        addPlace.<EditText>findViewById(R.id.etTitle).setText("باغ ایرانی");
        addPlace.<EditText>findViewById(R.id.etText).setText("باغ قدیمی با حوض");
        addPlace.findViewById(R.id.btnSend).performClick();
        waitUntil(addPlace::isFinishing);
        openPlace(places(2), 0, "باغ ایرانی");

        customs(0).findViewById(R.id.imgbAdd).performClick();
        AddCultureActivity addCustom = start(AddCultureActivity.class, nextStarted(AddCultureActivity.class));
        Spinner type = addCustom.findViewById(R.id.spnType);
        waitUntil(() -> type.getAdapter() != null);
        type.setSelection(1);
        addCustom.<EditText>findViewById(R.id.etTitle).setText("چهارشنبه سوری");
        addCustom.findViewById(R.id.btnSend).performClick();
        waitUntil(addCustom::isFinishing);
        CultureActivity list = customs(1);
        assertEquals("چهارشنبه سوری", title(list, 0));
        assertEquals("جشن", ((TextView) row(list.findViewById(R.id.recycleView), 0).findViewById(R.id.txtType)).getText().toString());
    }

    @Test
    public void aCustomOpensWithItsDetails() {
        signIn(1);
        setPref("state", "050026");
        row(customs(2).findViewById(R.id.recycleView), 0).findViewById(R.id.relItem).performClick();
        CultureDetailsActivity custom = start(CultureDetailsActivity.class, nextStarted(CultureDetailsActivity.class));
        assertEquals("جشن تیرگان", custom.<TextView>findViewById(R.id.txtTitle).getText().toString());
        assertEquals("رامسر", custom.<TextView>findViewById(R.id.txtCityName).getText().toString());
        waitUntil(() -> record("customs", 2).get("seen").getAsInt() == 4);
    }

    @Test
    public void customsFilterAndSearchKeepToTheirChoiceOnEveryPage() {
        signIn(1);
        setPref("state", "050026");
        backend.list("customs").add(0, JsonParser.parseString("{\"id\":3,\"title\":\"آش رشته\",\"type_id\":\"1\",\"body\":\"آش\","
                + "\"pic\":\"\",\"state\":\"080001\",\"seen\":0}").getAsJsonObject());
        backend.perPage = 1;
        CultureActivity list = customs(1);
        RecyclerView rv = list.findViewById(R.id.recycleView);
        list.findViewById(R.id.imgbFilter).performClick();
        ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.lvFilters);
        waitUntil(() -> types.getAdapter() != null && types.getAdapter().getCount() == 3);
        types.performItemClick(null, 0, 0);
        waitUntil(() -> count(rv) == 1 && title(list, 0).equals("کلوچه فومن"));
        setPref("api_token", "expired");
        scrollToEnd(rv);
        waitUntil(() -> "خطا در دریافت اطلاعات. لطفا دوباره تلاش کنید".equals(alertText()));
        setPref("api_token", "token1");
        scrollToEnd(rv);
        waitUntil(() -> count(rv) == 2);
        assertEquals("آش رشته", title(list, 1));

        list.<EditText>findViewById(R.id.tbSearch).setText("جشن");
        waitUntil(() -> count(rv) == 1 && title(list, 0).equals("جشن تیرگان"));
    }

    private GoogleMap map(Activity screen) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) ((androidx.fragment.app.FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentById(R.id.shop_fragment)).getMapAsync(m -> map[0] = m);
        waitUntil(() -> map[0] != null);
        return map[0];
    }

    /** Taps the map's centre until the marker there, once loaded, shows its card; then taps the card. */
    private void tapCentre(AllServiceMapActivity screen, String name) {
        View v = screen.getSupportFragmentManager().findFragmentById(R.id.shop_fragment).getView();
        TextView card = screen.findViewById(R.id.txtName);
        waitUntil(() -> {
            long t = SystemClock.uptimeMillis();
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
            return name.equals(card.getText().toString());
        });
        screen.findViewById(R.id.cardInfo).performClick();
    }

    @Test
    public void aPlaceOnTheMapAroundMeOpensFromItsCard() {
        signIn(1);
        AllServiceMapActivity screen = start(AllServiceMapActivity.class, new Intent(app, AllServiceMapActivity.class));
        GoogleMap map = map(screen);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(35.7448, 51.3753), 14));
        screen.findViewById(R.id.btnVisit).performClick();
        tapCentre(screen, "برج میلاد");
        Intent intent = nextStarted(SingleVisitActivity.class);
        assertEquals("1", intent.getStringExtra("id"));
        assertEquals("برج میلاد", intent.getStringExtra("name"));
    }

    @Test
    public void villaAndShopCardsCarryWhatTheirScreensShow() {
        signIn(1);
        AllServiceMapActivity screen = start(AllServiceMapActivity.class, new Intent(app, AllServiceMapActivity.class));
        GoogleMap map = map(screen);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(37.156, 48.988), 14));
        screen.findViewById(R.id.btnStation).performClick();
        tapCentre(screen, "خانه سنتی ماسوله");
        Intent villa = nextStarted(StationDetailsActivity.class);
        assertEquals("ماسوله", villa.getStringExtra("stateName"));
        StationDetailsActivity details = start(StationDetailsActivity.class, villa);
        RecyclerView near = details.findViewById(R.id.recTourism);
        waitUntil(() -> count(near) == 1);
        row(near, 0).findViewById(R.id.relItem).performClick();
        assertEquals("3", nextStarted(SingleVisitActivity.class).getStringExtra("id"));

        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(35.7, 51.39), 14));
        screen.findViewById(R.id.btnShop).performClick();
        tapCentre(screen, "نانوایی بربری");
        assertEquals("1", nextStarted(SingleShopActivity.class).getStringExtra("owner"));
    }

    @Test
    public void theWeatherOfAPlaceListsTheComingWeek() {
        signIn(3);
        openPlace(places(1), 0, "برج میلاد").findViewById(R.id.imgbWeather).performClick();
        Intent intent = nextStarted(ShowWeatherActivity.class);
        assertEquals("51.3753", intent.getStringExtra("lon"));
        ListView days = start(ShowWeatherActivity.class, intent).findViewById(R.id.listview);
        waitUntil(() -> days.getAdapter() != null);
        assertEquals(7, days.getAdapter().getCount());
    }
}
