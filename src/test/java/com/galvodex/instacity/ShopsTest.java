package com.galvodex.instacity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvodex.instacity.Map.PlacesActivity;
import com.galvodex.instacity.Map.SingleShopActivity;
import com.galvodex.instacity.Shop.AllProductsActivity;
import com.galvodex.instacity.Shop.MyShopProductActivity;
import com.galvodex.instacity.Shop.MyShopsActivity;
import com.galvodex.instacity.Shop.New.AddProductActivity;
import com.galvodex.instacity.Shop.New.AddShopActivity;
import com.galvodex.instacity.Shop.New.EditShopActivity;
import com.galvodex.instacity.Shop.New.MiniProfileActivity;
import com.galvodex.instacity.Shop.New.MyshopDetailsActivity;
import com.galvodex.instacity.Shop.New.ProductPreviewActivity;
import com.galvodex.instacity.Shop.New.ProductQrCodeActivity;
import com.galvodex.instacity.Shop.ProductDetailsActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Shops and products: browsing, my shops, registering, editing and managing a shop and its products. */
public class ShopsTest extends AppTest {
    private static final String UNPAID = "پرداخت شما با مشکل مواجه شد. در صورتی که مبلغی از حساب شما کسر شده تا 72 ساعت آینده به حساب شما بازگشت داده خواهد شد.";
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Stops the screens so none stays registered on the event bus for the next test. */
    @After
    public void stopScreens() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        Tools.tag = "store";
    }

    private <T extends Activity> T open(Class<T> c, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private void pref(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(key, value).commit();
    }

    private static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** The list once it holds n rows (and no more arrive), laid out so that all rows are on screen. */
    private static RecyclerView rows(Activity a, int id, int n) {
        RecyclerView rv = a.findViewById(id);
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() >= n);
        idle(300);
        assertEquals(n, rv.getAdapter().getItemCount());
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 20000);
        return rv;
    }

    private static View row(RecyclerView rv, int n) {
        return rv.findViewHolderForAdapterPosition(n).itemView;
    }

    /** The list was scrolled to its end: its scroll listeners run as after a fling. */
    private static void scrolledToEnd(RecyclerView rv) throws Exception {
        Method m = RecyclerView.class.getDeclaredMethod("dispatchOnScrollStateChanged", int.class);
        m.setAccessible(true);
        m.invoke(rv, RecyclerView.SCROLL_STATE_IDLE);
    }

    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private JsonObject record(String kind, int id) {
        return backend.list(kind).stream().filter(o -> o.get("id").getAsInt() == id).findFirst().orElse(null);
    }

    /** Plays the WebView: posts the gateway form the screen was given to the bank stand-in and hands its redirect to the page client. */
    private void bank(Activity pay) throws Exception {
        Intent in = pay.getIntent();
        HttpURLConnection c = (HttpURLConnection) new URL(app.getString(R.string.server2) + "parsian_call").openConnection();
        c.setInstanceFollowRedirects(false);
        c.setDoOutput(true);
        c.getOutputStream().write(("id=" + in.getStringExtra("id") + "&get=0&tag=" + in.getStringExtra("tag")
                + "&api_token=" + PreferenceManager.getDefaultSharedPreferences(app).getString("api_token", "")).getBytes());
        String to = c.getHeaderField("Location");
        WebView web = pay.findViewById(R.id.webView);
        shadowOf(web).getWebViewClient().onPageStarted(web, to, null);
    }

    @Test
    public void shopListPagesAndARowOpensTheShopAndItsProducts() throws Exception {
        signIn(1);
        pref("state", "050026");
        backend.perPage = 2;
        PlacesActivity places = open(PlacesActivity.class, new Intent(app, PlacesActivity.class));
        scrolledToEnd(rows(places, R.id.recycleView, 2));
        RecyclerView list = rows(places, R.id.recycleView, 3);
        assertEquals("نانوایی بربری", ((TextView) row(list, 2).findViewById(R.id.textShopName)).getText().toString());
        row(list, 2).performClick();
        MiniProfileActivity profile = start(MiniProfileActivity.class, nextStarted(MiniProfileActivity.class));
        rows(profile, R.id.recProduct, 2);
        profile.findViewById(R.id.btnShowDetails).performClick();
        Intent intent = nextStarted(SingleShopActivity.class);
        assertEquals("1", intent.getStringExtra("owner"));
        SingleShopActivity shop = start(SingleShopActivity.class, intent);
        TextView address = shop.findViewById(R.id.textPlaceAddress);
        waitUntil(() -> address.length() > 0);
        assertEquals("تهران، خیابان آزادی", address.getText().toString());
        assertEquals("علی رضایی", ((TextView) shop.findViewById(R.id.textPlaceOwnerRow)).getText().toString());
        waitUntil(() -> {
            try {
                return field(shop, "mMap") != null && ((GoogleMap) field(shop, "mMap")).getCameraPosition().zoom == 15f;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    public void filtersSearchAndRefreshShowTheRightShops() throws Exception {
        signIn(1);
        pref("state", "050026");
        pref("userLat", "36.95");
        pref("userLon", "50.66");
        PlacesActivity places = open(PlacesActivity.class, new Intent(app, PlacesActivity.class));
        rows(places, R.id.recycleView, 3);
        places.findViewById(R.id.imgbFilter).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        filter.findViewById(R.id.rbNear).performClick();
        filter.findViewById(R.id.btnGetData).performClick();
        RecyclerView list = rows(places, R.id.recycleView, 1);
        // 4.4 km from the shop in Ramsar
        assertEquals("فاصله: 4", ((TextView) row(list, 0).findViewById(R.id.textShopOwner)).getText().toString());

        filter.findViewById(R.id.rbOstan).performClick();
        Spinner ostans = filter.findViewById(R.id.spinner);
        ostans.setSelection(3);
        ostans.getOnItemSelectedListener().onItemSelected(ostans, null, 3, 3);
        filter.findViewById(R.id.btnGetData).performClick();
        list = rows(places, R.id.recycleView, 1);
        assertEquals("صنایع دستی نقش", ((TextView) row(list, 0).findViewById(R.id.textShopName)).getText().toString());

        filter.findViewById(R.id.rbArea).performClick();
        ListView areas = ShadowDialog.getLatestDialog().findViewById(R.id.lvSearchArea);
        waitUntil(() -> areas.getAdapter() != null && areas.getAdapter().getCount() == 4);
        areas.getAdapter().getView(1, null, areas).findViewById(R.id.text1).performClick();
        list = rows(places, R.id.recycleView, 1);
        assertEquals("میوه شمال", ((TextView) row(list, 0).findViewById(R.id.textShopName)).getText().toString());

        places.findViewById(R.id.imgbSearch).performClick();
        idle(300);
        RecyclerView.Adapter<?> shown = list.getAdapter();
        ((EditText) places.findViewById(R.id.tbSearch)).setText("نقش");
        RecyclerView found = list;
        waitUntil(() -> found.getAdapter() != null && found.getAdapter() != shown);
        list = rows(places, R.id.recycleView, 1);
        assertEquals("صنایع دستی نقش", ((TextView) row(list, 0).findViewById(R.id.textShopName)).getText().toString());
        // closing the search shows the area's shops again, and a pull to refresh does not double them
        places.onBackPressed();
        list = rows(places, R.id.recycleView, 1);
        assertEquals("میوه شمال", ((TextView) row(list, 0).findViewById(R.id.textShopName)).getText().toString());
        places.onRefresh();
        rows(places, R.id.recycleView, 1);
        filter.findViewById(R.id.rbAll).performClick();
        rows(places, R.id.recycleView, 3);
    }

    @Test
    public void productsPageSearchAndOneProductCallsTheSellerAndOpensTheShop() throws Exception {
        signIn(1);
        backend.perPage = 1;
        AllProductsActivity all = open(AllProductsActivity.class, new Intent(app, AllProductsActivity.class));
        scrolledToEnd(rows(all, R.id.recycleView, 1));
        rows(all, R.id.recycleView, 2);
        ((EditText) all.findViewById(R.id.tbSearch)).setText("بربری");
        RecyclerView grid = rows(all, R.id.recycleView, 1);
        assertEquals("نان بربری", ((TextView) row(grid, 0).findViewById(R.id.txtTitle)).getText().toString());
        all.findViewById(R.id.imgbClose).performClick();
        grid = rows(all, R.id.recycleView, 1);
        row(grid, 0).findViewById(R.id.relItem).performClick();
        Intent intent = nextStarted(ProductDetailsActivity.class);
        assertEquals("2", intent.getStringExtra("id"));
        ProductDetailsActivity details = start(ProductDetailsActivity.class, intent);
        waitUntil(() -> record("goods", 2).get("seen").getAsInt() == 2);
        details.findViewById(R.id.btn_send).performClick();
        assertEquals("tel:02166001122", shadowOf(app).getNextStartedActivity().getDataString());
        details.findViewById(R.id.txtShopName).performClick();
        assertEquals("1", nextStarted(SingleShopActivity.class).getStringExtra("owner"));
    }

    @Test
    public void anUnpaidShopGoesToTheBankAndComesBackUnpaid() throws Exception {
        signIn(1);
        MyShopsActivity mine = open(MyShopsActivity.class, new Intent(app, MyShopsActivity.class));
        ListView lv = mine.findViewById(R.id.lvMyShops);
        waitUntil(() -> lv.getCount() == 2);
        View unpaid = lv.getAdapter().getView(1, null, lv);
        assertEquals("پرداخت نشده", ((TextView) unpaid.findViewById(R.id.txtPub)).getText().toString());
        unpaid.findViewById(R.id.ln).performClick();
        Intent intent = nextStarted(PaymentActivityDialog.class);
        assertEquals("4", intent.getStringExtra("id"));
        Activity pay = start(PaymentActivityDialog.class, intent);
        bank(pay);
        assertTrue(pay.isFinishing());
        waitUntil(() -> UNPAID.equals(alertText()));
        assertEquals("3", record("shops", 4).get("pub").getAsString());
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.ln).performClick();
        assertEquals("1", nextStarted(MyshopDetailsActivity.class).getStringExtra("id"));
    }

    @Test
    public void paidAndRejectedShopsShowTheirStateAndARejectedOneOpensItsEdit() {
        signIn(1);
        record("shops", 1).addProperty("pub", "0");
        record("shops", 4).addProperty("pub", "2");
        record("shops", 4).addProperty("status", "تصویر نامناسب");
        MyShopsActivity mine = open(MyShopsActivity.class, new Intent(app, MyShopsActivity.class));
        ListView lv = mine.findViewById(R.id.lvMyShops);
        waitUntil(() -> lv.getCount() == 2);
        View paid = lv.getAdapter().getView(0, null, lv);
        assertEquals("پرداخت شده، در انتظار تایید", ((TextView) paid.findViewById(R.id.txtPub)).getText().toString());
        paid.findViewById(R.id.ln).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.ln).performClick();
        Dialog reason = ShadowDialog.getLatestDialog();
        assertEquals("تصویر نامناسب", ((TextView) reason.findViewById(R.id.content)).getText().toString());
        reason.findViewById(R.id.btnOk).performClick();
        assertEquals("4", nextStarted(EditShopActivity.class).getStringExtra("id"));
    }

    @Test
    public void aCategoryNamesTheShopScreensAndNarrowsMyShops() {
        signIn(2);
        Tools.tag = "handy";
        PlacesActivity places = open(PlacesActivity.class, new Intent(app, PlacesActivity.class));
        assertEquals("صنایع دستی", ((TextView) places.findViewById(R.id.tooTitle)).getText().toString());
        MyShopsActivity mine = open(MyShopsActivity.class, new Intent(app, MyShopsActivity.class));
        ListView lv = mine.findViewById(R.id.lvMyShops);
        waitUntil(() -> lv.getCount() == 1);
        idle(300);
        assertEquals(1, lv.getCount());
        assertEquals("صنایع دستی نقش", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.textShopName)).getText().toString());
    }

    @Test
    public void aNewShopIsSavedWithItsPlaceAndLeftUnpaid() throws Exception {
        signIn(1);
        AddShopActivity add = open(AddShopActivity.class, new Intent(app, AddShopActivity.class));
        ((EditText) add.findViewById(R.id.etShopName)).setText("کتابفروشی شهر");
        ((EditText) add.findViewById(R.id.etOwner)).setText("علی رضایی");
        ((EditText) add.findViewById(R.id.etPhone)).setText("02166009988");
        ((EditText) add.findViewById(R.id.etAddress)).setText("تهران، خیابان کارگر");
        ((EditText) add.findViewById(R.id.etTag)).setText("کتاب");
        idle(100);
        add.onMapClick(new LatLng(35.72, 51.41));
        add.findViewById(R.id.btnSave).performClick();
        Intent intent = nextStarted(PaymentActivityDialog.class);
        assertEquals("shop", intent.getStringExtra("tag"));
        JsonObject shop = record("shops", Integer.parseInt(intent.getStringExtra("id")));
        assertEquals("کتابفروشی شهر", shop.get("name").getAsString());
        assertEquals("35.72", shop.get("jlat").getAsString());
        bank(start(PaymentActivityDialog.class, intent));
        assertEquals("3", shop.get("pub").getAsString());
    }

    @Test
    public void anEditedShopKeepsTheNewNameAndTheTappedPlace() {
        signIn(1);
        Intent intent = new Intent(app, EditShopActivity.class).putExtra("id", "1").putExtra("from", "edit");
        EditShopActivity edit = open(EditShopActivity.class, intent);
        EditText name = edit.findViewById(R.id.etShopName);
        waitUntil(() -> name.length() > 0);
        name.setText("نانوایی سنگک");
        edit.onMapClick(new LatLng(35.71, 51.42));
        edit.findViewById(R.id.btnSave).performClick();
        waitUntil(() -> "فروشگاه شما با موفقیت تغییر کرد و پس از تایید کارشناسان منتشر خواهد شد.".equals(alertText()));
        assertEquals("نانوایی سنگک", record("shops", 1).get("name").getAsString());
        assertEquals("35.71", record("shops", 1).get("jlat").getAsString());
    }

    @Test
    public void manageAShopAddAProductAndDeleteTheShop() {
        signIn(1);
        Intent intent = new Intent(app, MyshopDetailsActivity.class).putExtra("id", "1").putExtra("state", "080001")
                .putExtra("owner", "09120000001");
        MyshopDetailsActivity manage = open(MyshopDetailsActivity.class, intent);
        rows(manage, R.id.recycleView, 2);
        manage.findViewById(R.id.lnAdd).performClick();
        AddProductActivity add = start(AddProductActivity.class, nextStarted(AddProductActivity.class));
        add.findViewById(R.id.btnSave).performClick();
        assertEquals("لطفا نام و قیمت کالا را وارد کنید", alertText());
        ((EditText) add.findViewById(R.id.etName)).setText("نان تافتون");
        ((EditText) add.findViewById(R.id.etBuyPrice)).setText("12000");
        add.findViewById(R.id.btnSave).performClick();
        waitUntil(add::isFinishing);
        assertEquals("نان تافتون", record("goods", 5).get("name").getAsString());
        rows(manage, R.id.recycleView, 3);
        manage.findViewById(R.id.lnDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_Delete).performClick();
        waitUntil(manage::isFinishing);
        assertEquals("فروشگاه با موفقیت حذف شد", ShadowToast.getTextOfLatestToast());
        assertNull(record("shops", 1));
    }

    @Test
    public void myProductPreviewSharesShowsItsCodeAndEditsIt() {
        signIn(1);
        MyShopProductActivity products = open(MyShopProductActivity.class, new Intent(app, MyShopProductActivity.class).putExtra("id", "1"));
        RecyclerView grid = rows(products, R.id.recycleView, 2);
        row(grid, 1).findViewById(R.id.relItem).performClick();
        ProductPreviewActivity preview = start(ProductPreviewActivity.class, nextStarted(ProductPreviewActivity.class));
        assertEquals("نان سنگک", ((TextView) preview.findViewById(R.id.txtProductName)).getText().toString());
        String link = app.getString(R.string.server) + "/good/2";
        preview.findViewById(R.id.btnShare).performClick();
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(link, share.getStringExtra(Intent.EXTRA_TEXT));
        preview.findViewById(R.id.btnBarcode).performClick();
        Intent qr = nextStarted(ProductQrCodeActivity.class);
        assertEquals(link, qr.getStringExtra("url"));
        assertNotNull(((ImageView) start(ProductQrCodeActivity.class, qr).findViewById(R.id.QR_Image)).getDrawable());
        preview.findViewById(R.id.btnAddProduct).performClick();
        AddProductActivity edit = start(AddProductActivity.class, nextStarted(AddProductActivity.class));
        EditText name = edit.findViewById(R.id.etName);
        assertEquals("نان سنگک", name.getText().toString());
        name.setText("نان سنگک کنجدی");
        edit.findViewById(R.id.btnSave).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("نان سنگک کنجدی", record("goods", 2).get("name").getAsString());
        assertEquals(4, backend.list("goods").size());
    }
}
