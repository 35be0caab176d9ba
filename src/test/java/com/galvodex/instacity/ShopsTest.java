/*
 * Robolectric tests for shops and products, run against the test backend the same way as the
 * tourism tests: sign in as a numbered user, set preferences, seed or edit backend records, then
 * walk screens by tapping and starting the Intents they send. They cover the shop list with paging
 * and its near, province, area and search filters, the product list with paging and search, my
 * shops with payment states, and adding, editing and deleting shops and products. The rows helper
 * checks that a list has settled at exactly the expected count. Tools.tag is a static category
 * that some tests change, so an @After method sets it back to "store" after every test.
 */
package com.galvodex.instacity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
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

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Shops and products: browsing, my shops, registering, editing and managing a shop and its products. */
public class ShopsTest extends AppTest {
    /**
     * Runs after every test; without it the "handy" category set by one test would stay in the
     * static field for the next.
     */
    @After
    public void storeTag() {
        Tools.tag = "store";
    }

    /** The list once it holds n rows (and no more arrive), laid out so that all rows are on screen. */
    private static RecyclerView rows(Activity a, int id, int n) {
        RecyclerView rv = a.findViewById(id);
        waitUntil(() -> count(rv) >= n);
        // The short idle gives a late extra reply time to add rows before the exact count is
        // asserted.
        idle(300);
        assertEquals(n, count(rv));
        // Fetching the last row makes sure it is laid out, so the returned list is ready for
        // scrolling and tapping.
        row(rv, n - 1);
        return rv;
    }

    @Test
    public void shopListPagesAndARowOpensTheShopAndItsProducts() throws Exception {
        signIn(1);
        pref("state", "050026");
        // Two shops per page: the third, the bakery, appears only after scrolling to the end.
        backend.perPage = 2;
        PlacesActivity places = start(PlacesActivity.class, new Intent(app, PlacesActivity.class));
        scrollToEnd(rows(places, R.id.recycleView, 2));
        RecyclerView list = rows(places, R.id.recycleView, 3);
        assertEquals("نانوایی بربری", text(row(list, 2), R.id.textShopName));
        row(list, 2).performClick();
        MiniProfileActivity profile = start(MiniProfileActivity.class, nextStarted(MiniProfileActivity.class));
        // The mini profile shows the shop's two products before its details are opened.
        rows(profile, R.id.recProduct, 2);
        click(profile, R.id.btnShowDetails);
        Intent intent = nextStarted(SingleShopActivity.class);
        assertEquals("1", intent.getStringExtra("owner"));
        SingleShopActivity shop = start(SingleShopActivity.class, intent);
        TextView address = shop.findViewById(R.id.textPlaceAddress);
        waitUntil(() -> address.length() > 0);
        assertEquals("تهران، خیابان آزادی", address.getText().toString());
        assertEquals("علی رضایی", text(shop, R.id.textPlaceOwnerRow));
        // The map field is read by reflection; the wait ends once it exists and its camera has
        // reached zoom 15, and the checked reflection exception is wrapped because the lambda
        // cannot throw it.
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
        // The user's position, used by the near filter to measure the distance to each shop.
        pref("userLat", "36.95");
        pref("userLon", "50.66");
        PlacesActivity places = start(PlacesActivity.class, new Intent(app, PlacesActivity.class));
        rows(places, R.id.recycleView, 3);
        click(places, R.id.imgbFilter);
        Dialog filter = dialog();
        click(filter, R.id.rbNear);
        click(filter, R.id.btnGetData);
        RecyclerView list = rows(places, R.id.recycleView, 1);
        // 4.4 km from the shop in Ramsar
        assertEquals("فاصله: 4", text(row(list, 0), R.id.textShopOwner));
        // The address line carries the same distance in km.
        assertEquals("رامسر، بلوار ساحلی (فاصله باشما4km)", text(row(list, 0), R.id.textShopAddress));

        click(filter, R.id.rbOstan);
        Spinner ostans = filter.findViewById(R.id.spinner);
        // As with the places filter, the listener is called directly with the same position so the
        // province takes effect at once.
        ostans.setSelection(3);
        ostans.getOnItemSelectedListener().onItemSelected(ostans, null, 3, 3);
        click(filter, R.id.btnGetData);
        list = rows(places, R.id.recycleView, 1);
        assertEquals("صنایع دستی نقش", text(row(list, 0), R.id.textShopName));

        click(filter, R.id.rbArea);
        ListView areas = dialog().findViewById(R.id.lvSearchArea);
        // Four areas are listed once loaded; tapping the text of entry 1 narrows the list to one
        // shop.
        waitUntil(() -> count(areas) == 4);
        click(areas.getAdapter().getView(1, null, areas), R.id.text1);
        list = rows(places, R.id.recycleView, 1);
        assertEquals("میوه شمال", text(row(list, 0), R.id.textShopName));

        click(places, R.id.imgbSearch);
        idle(300);
        // The adapter is kept so the wait below can tell when search results replace it.
        RecyclerView.Adapter<?> shown = list.getAdapter();
        type(places, R.id.tbSearch, "نقش");
        RecyclerView found = list;
        waitUntil(() -> found.getAdapter() != null && found.getAdapter() != shown);
        list = rows(places, R.id.recycleView, 1);
        assertEquals("صنایع دستی نقش", text(row(list, 0), R.id.textShopName));
        // a pull to refresh over the search lists the area's shops once
        places.onRefresh();
        RecyclerView searched = list;
        // The refresh replaces the search result with the area's one shop, and rows() checks it
        // does not list it twice.
        waitUntil(() -> text(row(searched, 0), R.id.textShopName).equals("میوه شمال"));
        rows(places, R.id.recycleView, 1);
        // closing the search shows the area's shops again, and a pull to refresh does not double them
        places.onBackPressed();
        list = rows(places, R.id.recycleView, 1);
        assertEquals("میوه شمال", text(row(list, 0), R.id.textShopName));
        places.onRefresh();
        rows(places, R.id.recycleView, 1);
        // Choosing all again shows the three shops.
        click(filter, R.id.rbAll);
        rows(places, R.id.recycleView, 3);
    }

    @Test
    public void productsPageSearchAndOneProductCallsTheSellerAndOpensTheShop() throws Exception {
        signIn(1);
        backend.perPage = 1;
        AllProductsActivity all = start(AllProductsActivity.class, new Intent(app, AllProductsActivity.class));
        // a page that fails leaves the next scroll free to ask again
        pref("api_token", "expired");
        scrollToEnd(rows(all, R.id.recycleView, 1));
        // The progress bar must go even when the page fails.
        waitUntil(() -> all.findViewById(R.id.pr).getVisibility() == View.GONE);
        pref("api_token", "token1");
        scrollToEnd(rows(all, R.id.recycleView, 1));
        rows(all, R.id.recycleView, 2);
        // a second word typed before the first one's reply: only its rows show
        type(all, R.id.tbSearch, "نان");
        // Real time passes so the first word's request is under way before the second word
        // replaces it.
        Thread.sleep(500);
        type(all, R.id.tbSearch, "بربری");
        RecyclerView grid = rows(all, R.id.recycleView, 1);
        assertEquals("نان بربری", text(row(grid, 0), R.id.txtTitle));
        // Closing the search shows the first page of all products again, one row.
        click(all, R.id.imgbClose);
        grid = rows(all, R.id.recycleView, 1);
        click(row(grid, 0), R.id.relItem);
        Intent intent = nextStarted(ProductDetailsActivity.class);
        assertEquals("2", intent.getStringExtra("id"));
        ProductDetailsActivity details = start(ProductDetailsActivity.class, intent);
        // Opening a product raises its stored view count to 2.
        waitUntil(() -> record("goods", "id", 2).get("seen").getAsInt() == 2);
        click(details, R.id.btn_send);
        // The call button starts a dial Intent with the seller's phone number.
        assertEquals("tel:02166001122", shadowOf(app).getNextStartedActivity().getDataString());
        click(details, R.id.txtShopName);
        assertEquals("1", nextStarted(SingleShopActivity.class).getStringExtra("owner"));
    }

    @Test
    public void anUnpaidShopGoesToTheBankAndComesBackUnpaid() throws Exception {
        signIn(1);
        MyShopsActivity mine = start(MyShopsActivity.class, new Intent(app, MyShopsActivity.class));
        ListView lv = mine.findViewById(R.id.lvMyShops);
        waitUntil(() -> lv.getCount() == 2);
        // a pull to refresh, and the list, one row high, scrolled before the reply
        lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 1080, 100);
        Device.refresh(mine.findViewById(R.id.spRef));
        lv.scrollListBy(50);
        // After the refresh and scroll the list still holds two shops.
        waitUntil(() -> lv.getCount() == 2);
        // The row view is built straight from the adapter at position 1, the unpaid shop.
        View unpaid = lv.getAdapter().getView(1, null, lv);
        assertEquals("پرداخت نشده", text(unpaid, R.id.txtPub));
        click(unpaid, R.id.ln);
        Intent intent = nextStarted(PaymentActivityDialog.class);
        assertEquals("4", intent.getStringExtra("id"));
        Activity pay = start(PaymentActivityDialog.class, intent);
        bank(pay);
        // The bank step finishes the payment screen; the failure alert follows and the shop's pub
        // stays "3", the value that showed as unpaid.
        assertTrue(pay.isFinishing());
        waitUntil(() -> FAILED.equals(alertText()));
        assertEquals("3", record("shops", "id", 4).get("pub").getAsString());
        // The first shop's row opens its management screen with id 1.
        click(lv.getAdapter().getView(0, null, lv), R.id.ln);
        assertEquals("1", nextStarted(MyshopDetailsActivity.class).getStringExtra("id"));
    }

    @Test
    public void paidAndRejectedShopsShowTheirStateAndARejectedOneOpensItsEdit() {
        signIn(1);
        // pub "0" shows as paid and waiting for approval, and tapping that row starts no screen;
        // pub "2" with a status shows that status as the reason, then opens the edit screen.
        record("shops", "id", 1).addProperty("pub", "0");
        record("shops", "id", 4).addProperty("pub", "2");
        record("shops", "id", 4).addProperty("status", "تصویر نامناسب");
        MyShopsActivity mine = start(MyShopsActivity.class, new Intent(app, MyShopsActivity.class));
        ListView lv = mine.findViewById(R.id.lvMyShops);
        waitUntil(() -> lv.getCount() == 2);
        View paid = lv.getAdapter().getView(0, null, lv);
        assertEquals("پرداخت شده، در انتظار تایید", text(paid, R.id.txtPub));
        click(paid, R.id.ln);
        assertNull(shadowOf(app).getNextStartedActivity());
        click(lv.getAdapter().getView(1, null, lv), R.id.ln);
        Dialog reason = dialog();
        assertEquals("تصویر نامناسب", text(reason, R.id.content));
        click(reason, R.id.btnOk);
        assertEquals("4", nextStarted(EditShopActivity.class).getStringExtra("id"));
    }

    @Test
    public void aCategoryNamesTheShopScreensAndNarrowsMyShops() {
        signIn(2);
        // The category sets the list title and limits user 2's shops to one.
        Tools.tag = "handy";
        PlacesActivity places = start(PlacesActivity.class, new Intent(app, PlacesActivity.class));
        assertEquals("صنایع دستی", text(places, R.id.tooTitle));
        MyShopsActivity mine = start(MyShopsActivity.class, new Intent(app, MyShopsActivity.class));
        ListView lv = mine.findViewById(R.id.lvMyShops);
        waitUntil(() -> lv.getCount() == 1);
        // Idling then checking again makes sure no later reply adds a second shop.
        idle(300);
        assertEquals(1, lv.getCount());
        assertEquals("صنایع دستی نقش", text(lv.getAdapter().getView(0, null, lv), R.id.textShopName));
    }

    @Test
    public void aNewShopIsSavedWithItsPlaceAndLeftUnpaid() throws Exception {
        signIn(1);
        AddShopActivity add = start(AddShopActivity.class, new Intent(app, AddShopActivity.class));
        type(add, R.id.etShopName, "کتابفروشی شهر");
        type(add, R.id.etOwner, "علی رضایی");
        type(add, R.id.etPhone, "02166009988");
        type(add, R.id.etAddress, "تهران، خیابان کارگر");
        type(add, R.id.etTag, "کتاب");
        idle(100);
        // The map click is called directly to set the shop's position, which is saved as jlat.
        add.onMapClick(new LatLng(35.72, 51.41));
        click(add, R.id.btnSave);
        Intent intent = nextStarted(PaymentActivityDialog.class);
        // The payment screen gets the tag "shop" and the new shop's id, which locates its saved
        // record.
        assertEquals("shop", intent.getStringExtra("tag"));
        JsonObject shop = record("shops", "id", Integer.parseInt(intent.getStringExtra("id")));
        assertEquals("کتابفروشی شهر", shop.get("name").getAsString());
        assertEquals("35.72", shop.get("jlat").getAsString());
        bank(start(PaymentActivityDialog.class, intent));
        // After the bank step the new shop's pub is "3", the same value unpaid shops hold in the
        // other tests.
        assertEquals("3", shop.get("pub").getAsString());
    }

    @Test
    public void anEditedShopKeepsTheNewNameAndTheTappedPlace() {
        signIn(1);
        Intent intent = new Intent(app, EditShopActivity.class).putExtra("id", "1").putExtra("from", "edit");
        EditShopActivity edit = start(EditShopActivity.class, intent);
        EditText name = edit.findViewById(R.id.etShopName);
        // The form is filled in from the server, so the test waits for the loaded name before
        // changing it.
        waitUntil(() -> name.length() > 0);
        name.setText("نانوایی سنگک");
        edit.onMapClick(new LatLng(35.71, 51.42));
        click(edit, R.id.btnSave);
        waitUntil(() -> "فروشگاه شما با موفقیت تغییر کرد و پس از تایید کارشناسان منتشر خواهد شد.".equals(alertText()));
        assertEquals("نانوایی سنگک", record("shops", "id", 1).get("name").getAsString());
        assertEquals("35.71", record("shops", "id", 1).get("jlat").getAsString());
    }

    @Test
    public void manageAShopAddAProductAndDeleteTheShop() {
        signIn(1);
        // The screen takes the shop id, its state and its owner as extras.
        Intent intent = new Intent(app, MyshopDetailsActivity.class).putExtra("id", "1").putExtra("state", "080001")
                .putExtra("owner", "09120000001");
        MyshopDetailsActivity manage = start(MyshopDetailsActivity.class, intent);
        rows(manage, R.id.recycleView, 2);
        click(manage, R.id.lnAdd);
        AddProductActivity add = start(AddProductActivity.class, nextStarted(AddProductActivity.class));
        click(add, R.id.btnSave);
        // Saving with no name and no price shows this alert instead of sending.
        assertEquals("لطفا نام و قیمت کالا را وارد کنید", alertText());
        type(add, R.id.etName, "نان تافتون");
        type(add, R.id.etBuyPrice, "12000");
        click(add, R.id.btnSave);
        waitUntil(add::isFinishing);
        // The new product is stored as goods id 5, and the management list grows to three rows.
        assertEquals("نان تافتون", record("goods", "id", 5).get("name").getAsString());
        rows(manage, R.id.recycleView, 3);
        click(manage, R.id.lnDelete);
        click(dialog(), R.id.bt_Delete);
        // Deleting from the confirmation dialog finishes the screen, shows a toast and removes
        // shop 1 from the backend.
        waitUntil(manage::isFinishing);
        assertEquals("فروشگاه با موفقیت حذف شد", ShadowToast.getTextOfLatestToast());
        assertNull(record("shops", "id", 1));
    }

    @Test
    public void myProductPreviewSharesShowsItsCodeAndEditsIt() {
        signIn(1);
        MyShopProductActivity products = start(MyShopProductActivity.class, new Intent(app, MyShopProductActivity.class).putExtra("id", "1"));
        RecyclerView grid = rows(products, R.id.recycleView, 2);
        click(row(grid, 1), R.id.relItem);
        ProductPreviewActivity preview = start(ProductPreviewActivity.class, nextStarted(ProductPreviewActivity.class));
        assertEquals("نان سنگک", text(preview, R.id.txtProductName));
        // The shared text and the QR code both carry the server address followed by the product's
        // path.
        String link = app.getString(R.string.server) + "/good/2";
        click(preview, R.id.btnShare);
        // Share goes through a chooser, so the shared Intent is read from its EXTRA_INTENT.
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(link, share.getStringExtra(Intent.EXTRA_TEXT));
        click(preview, R.id.btnBarcode);
        Intent qr = nextStarted(ProductQrCodeActivity.class);
        assertEquals(link, qr.getStringExtra("url"));
        assertNotNull(((ImageView) start(ProductQrCodeActivity.class, qr).findViewById(R.id.QR_Image)).getDrawable());
        click(preview, R.id.btnAddProduct);
        AddProductActivity edit = start(AddProductActivity.class, nextStarted(AddProductActivity.class));
        EditText name = edit.findViewById(R.id.etName);
        assertEquals("نان سنگک", name.getText().toString());
        name.setText("نان سنگک کنجدی");
        click(edit, R.id.btnSave);
        waitUntil(edit::isFinishing);
        assertEquals("نان سنگک کنجدی", record("goods", "id", 2).get("name").getAsString());
        // Editing updates product 2 in place: the goods list still holds four records.
        assertEquals(4, backend.list("goods").size());
    }
}
