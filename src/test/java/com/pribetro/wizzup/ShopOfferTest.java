/*
 * Robolectric tests of ShopOfferView and ShopLocationOnMap. Each test opens a shop through shop(),
 * then clicks its buttons and checks the results: the visible texts, toasts, favourites rows in
 * DBAdapter, the intents started, the no-network dialog and the map overlay. AppHost.start() runs
 * before every test, and AppHost.settle() runs after each activity is built, so the screen is read
 * only after that call.
 */
package com.pribetro.wizzup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A shop and its offers, and the shop on the map. */
@RunWith(RobolectricTestRunner.class)
public class ShopOfferTest {

	@Before
	public void setUp() throws Exception {
		AppHost.start();
	}

	/**
	 * The extra "ShopName" carries the shop id, not a name. setup() takes the activity through
	 * create, start and resume before AppHost.settle() runs.
	 */
	static ShopOfferView shop(String shopId, String locId) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ShopOfferView.class)
				.putExtra("ShopName", shopId).putExtra("LocationID", locId);
		ShopOfferView a = Robolectric.buildActivity(ShopOfferView.class, i).setup().get();
		AppHost.settle();
		return a;
	}

	/**
	 * Polls up to 200 times, idling the main looper and sleeping 25 ms each round, which is at
	 * least 5 s of sleep in all. The final assert makes a timeout fail the test.
	 */
	static void await(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void shopShowsOffersAndItsButtonsWork() throws Exception {
		ShopOfferView a = shop("1", "11");
		String seen = AppHost.texts(a.getWindow().getDecorView());
		assertTrue(seen, seen.contains("Café Olé\nLa Rambla 91, 08002 Barcelona\n"));
		assertTrue(seen, seen.contains("2x1 on coffees\nLunch menu 9 EUR\n"));
		ImageView logo = a.findViewById(R.id.shoplogo);
		// The logo drawable is set only after a later pass of the looper, so the test waits for it
		// instead of checking at once.
		await(() -> logo.getDrawable() != null);

		a.findViewById(R.id.mapbtn).performClick();
		assertEquals("ADDED TO FAVORITE", ShadowToast.getTextOfLatestToast());
		// The second click on the same shop gives a different toast, and the check below shows no
		// second row was stored.
		a.findViewById(R.id.mapbtn).performClick();
		assertEquals(" PRESENT IN FAVORITE ", ShadowToast.getTextOfLatestToast());
		DBAdapter db = new DBAdapter(a);
		db.openDB();
		Cursor c = db.showData();
		assertEquals(1, c.getCount());
		c.moveToFirst();
		// Columns 0, 2 and 3 hold the shop name, shop id and location id. Column 1 holds the logo
		// URL, and only its ending is checked.
		assertEquals("Café Olé|1|11", c.getString(0) + "|" + c.getString(2) + "|" + c.getString(3));
		assertTrue(c.getString(1).endsWith("/images/logo_cafeole.png"));
		c.close();
		db.closeDB();

		a.findViewById(R.id.website).performClick();
		Intent web = shadowOf(a).getNextStartedActivity();
		// Action and data are joined into one string, so a failure message shows both values.
		assertEquals(Intent.ACTION_VIEW + " http://www.cafeole.example", web.getAction() + " " + web.getDataString());
		a.findViewById(R.id.call).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL + " tel:932001011", call.getAction() + " " + call.getDataString());
		a.findViewById(R.id.route).performClick();
		assertEquals("http://maps.google.com/maps?saddr=41.3851,2.1734&daddr=41.3818,2.1730",
				shadowOf(a).getNextStartedActivity().getDataString());

		ListView offers = a.findViewById(R.id.offerlist);
		// Clicks position 1, the second offer, which is expected to be offer 102.
		offers.performItemClick(offers.getChildAt(1), 1, 1);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(CouponActivate.class.getName(), open.getComponent().getClassName());
		// CouponActivate reads the shop from the extra "Shopname", spelled with a lower-case n,
		// unlike the "ShopName" extra used to open ShopOfferView.
		assertEquals("1 102 11", open.getStringExtra("Shopname") + " " + open.getStringExtra("OfferID") + " "
				+ open.getStringExtra("LocationID"));
	}

	@Test
	public void websiteWithoutWwwAndNoNetwork() throws Exception {
		ShopOfferView a = shop("4", "41");
		assertTrue(AppHost.texts(a.getWindow().getDecorView()).contains("Llibreria Central"));
		a.findViewById(R.id.website).performClick();
		// For this shop, clicking the website button only shows a toast and starts no activity.
		assertEquals("no info", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device look offline to the next activity built.
		shadowOf(cm).setActiveNetworkInfo(null);
		ShopOfferView off = shop("1", "11");
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(off.getString(R.string.connection), shadowOf(d).getMessage());
		// While offline, the offer list never gets an adapter.
		assertNull(((ListView) off.findViewById(R.id.offerlist)).getAdapter());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The looper is idled so the work posted by the button click runs before isFinishing() is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(off.isFinishing());
	}

	@Test
	public void routeBeforeAnyFixStartsWhereTheDeviceIs() throws Exception {
		OffersNearMeTest.noFix();
		ShopOfferView a = shop("1", "11");
		a.findViewById(R.id.route).performClick();
		// After OffersNearMeTest.noFix(), the route URL has only a daddr, so the maps app starts
		// from wherever the device is.
		assertEquals("http://maps.google.com/maps?daddr=41.3818,2.1730", shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void mapButtonShowsTheShopWithItsLogo() throws Exception {
		ShopOfferView a = shop("3", "31");
		a.findViewById(R.id.kaart).performClick();
		ShopLocationOnMap map = OffersNearMeTest.build(ShopLocationOnMap.class, shadowOf(a).getNextStartedActivity());
		// Busy-waits until the AppHost.working counter falls to zero, meaning the background logo
		// fetch has ended.
		while (AppHost.working.get() > 0)
			Thread.sleep(10);
		assertNotNull(map.bitmap); // the logo is fetched in the background, not on the UI thread
		AppHost.settle();
		MapView mv = map.findViewById(R.id.mapview);
		assertEquals(1, mv.getOverlays().size());
		MyItemizedOverlay markers = (MyItemizedOverlay) mv.getOverlays().get(0);
		assertEquals(1, markers.size());
		OverlayItem shop = markers.getItem(0);
		GeoPoint p = shop.getPoint();
		// Coordinates are in microdegrees. For example, 41.3857 × 1,000,000 gives 41385700, and
		// 2.169 gives 2169000.
		assertEquals("TecnoPunt 41385700 2169000", shop.getTitle() + " " + p.getLatitudeE6() + " " + p.getLongitudeE6());
		assertEquals(p, mv.getMapCenter());
		assertEquals(15, mv.getZoomLevel());
		// defaultMarker is private in ItemizedOverlay, so it is read by reflection to check the
		// size of the logo used as the marker.
		Field f = ItemizedOverlay.class.getDeclaredField("defaultMarker");
		f.setAccessible(true);
		Drawable logo = (Drawable) f.get(markers);
		assertEquals("30x30", logo.getIntrinsicWidth() + "x" + logo.getIntrinsicHeight());
	}
}
