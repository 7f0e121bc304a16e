/*
 * Robolectric tests for the saved-offers and favourite-shops screens and for the local database
 * behind them. Offers are saved from coupon screens and favourites from shop screens, using
 * helpers from CouponTest and ShopOfferTest. The tests then open each list from the home screen,
 * switch on edit mode and delete a row through its toggle and remove icon, checking both the rows
 * shown and the offerinfo or shopinfo column. Row clicks are checked by the screen and extras of
 * the started intent. Other tests cover duplicate refusal, editing before loading finishes,
 * recycled rows losing their remove choice, and a favourite stored by name only.
 */
package com.pribetro.wizzup;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Saved offers and favourite shops, with the duplicate checks they rest on. */
@RunWith(RobolectricTestRunner.class)
public class SavedAndFavouritesTest {

	@Before
	public void setUp() throws Exception {
		AppHost.start();
	}

	@Test
	public void savedOffersListEditDeleteAndOpen() throws Exception {
		CouponActivate coffee = CouponTest.coupon("1", "101", "11");
		coffee.findViewById(R.id.saveoffer).performClick();
		// The barcode path is the offer's picture path with offer_101 replaced by barcode. Saving
		// it marks the coffee offer as activated, so its row later opens ActivatedCoupanView
		// instead of CouponActivate.
		String barcode = coffee.offerpic.replace("offer_101", "barcode");
		coffee.saveActivatedCouponInfoToDB("101", barcode, "2x1 on coffees");
		CouponTest.coupon("2", "201", "21").findViewById(R.id.saveoffer).performClick();
		CouponTest.coupon("4", "401", "41").findViewById(R.id.saveoffer).performClick();

		GuaradadoActivity saved = (GuaradadoActivity) fromHome(R.id.guardado);
		ListView lv = (ListView) saved.findViewById(R.id.offerlistView);
		assertEquals(List.of("2x1 on coffees", "20% off jackets", "Third book free"), names(lv));
		// Rows are only compared after every visible picture has loaded, because image loading can
		// change the rows after the list first shows.
		waitForPictures(lv);
		// Outside edit mode the per-row toggle is hidden.
		assertEquals(View.GONE, lv.getChildAt(0).findViewById(R.id.togglebtn).getVisibility());

		saved.findViewById(R.id.editbtn).performClick();
		AppHost.settle();
		View jackets = lv.getChildAt(1);
		assertEquals(View.VISIBLE, jackets.findViewById(R.id.togglebtn).getVisibility());
		// Tapping the toggle in edit mode shows the remove icon. Tapping that icon deletes the
		// jackets offer from both the list and the offerinfo table.
		jackets.findViewById(R.id.togglebtn).performClick();
		assertEquals(View.VISIBLE, jackets.findViewById(R.id.imageView2).getVisibility());
		jackets.findViewById(R.id.imageView2).performClick();
		AppHost.settle();
		assertEquals(List.of("2x1 on coffees", "Third book free"), names(lv));
		assertEquals(List.of("101", "401"), column("offerinfo", "offerid"));

		// Row 0 is the activated coffee offer, so it opens the barcode view with the saved barcode
		// as CouponCode.
		lv.getChildAt(0).performClick();
		Intent open = shadowOf(saved).getNextStartedActivity();
		assertEquals(ActivatedCoupanView.class.getName(), open.getComponent().getClassName());
		assertEquals(barcode, open.getStringExtra("CouponCode"));
		ActivatedCoupanView view = Robolectric.buildActivity(ActivatedCoupanView.class, open).setup().get();
		AppHost.settle();
		assertTrue(AppHost.texts(view.getWindow().getDecorView()).contains("2x1 on coffees"));

		// After the delete, row 1 is the unactivated book offer, so it reopens the coupon screen
		// with its offer and location ids.
		lv.getChildAt(1).performClick();
		open = shadowOf(saved).getNextStartedActivity();
		assertEquals(CouponActivate.class.getName(), open.getComponent().getClassName());
		assertEquals("401", open.getStringExtra("OfferID"));
		assertEquals("41", open.getStringExtra("LocationID"));
	}

	@Test
	public void favouriteShopsListEditDeleteAndOpen() throws Exception {
		// The favourite button on a shop screen adds the shop and toasts ADDED TO FAVORITE.
		ShopOfferTest.shop("1", "11").findViewById(R.id.mapbtn).performClick();
		assertEquals("ADDED TO FAVORITE", ShadowToast.getTextOfLatestToast());
		ShopOfferTest.shop("3", "31").findViewById(R.id.mapbtn).performClick();
		ShopOfferTest.shop("5", "51").findViewById(R.id.mapbtn).performClick();

		FavoritasActivity fav = (FavoritasActivity) fromHome(R.id.favoritas);
		ListView lv = (ListView) fav.findViewById(R.id.shoplistviwe);
		assertEquals(List.of("Caf\u00e9 Ol\u00e9", "TecnoPunt", "Gimnas Forma"), names(lv));
		waitForPictures(lv);

		fav.findViewById(R.id.editbtn).performClick();
		AppHost.settle();
		View tecno = lv.getChildAt(1);
		tecno.findViewById(R.id.togglebtn).performClick();
		assertEquals(View.VISIBLE, tecno.findViewById(R.id.imageView2).getVisibility());
		tecno.findViewById(R.id.imageView2).performClick();
		AppHost.settle();
		assertEquals(List.of("Caf\u00e9 Ol\u00e9", "Gimnas Forma"), names(lv));
		// The delete removes TecnoPunt's row from shopinfo, leaving location ids 11 and 51.
		assertEquals(List.of("11", "51"), column("shopinfo", "locationid"));

		// Row 1 is now Gimnas Forma, which opens its shop screen with shop id 5 and location 51.
		lv.getChildAt(1).performClick();
		Intent open = shadowOf(fav).getNextStartedActivity();
		assertEquals(ShopOfferView.class.getName(), open.getComponent().getClassName());
		assertEquals("5", open.getStringExtra("ShopName"));
		assertEquals("51", open.getStringExtra("LocationID"));
	}

	/** An offer is saved once per offer id; a shop is a favourite once per location. */
	@Test
	public void duplicatesAreRefused() throws Exception {
		CouponActivate c = CouponTest.coupon("1", "101", "11");
		c.findViewById(R.id.saveoffer).performClick();
		// A second save of the same offer id adds no row.
		c.findViewById(R.id.saveoffer).performClick();
		assertEquals(List.of("101"), column("offerinfo", "offerid"));

		ShopOfferView s = ShopOfferTest.shop("1", "11");
		s.findViewById(R.id.mapbtn).performClick();
		s.findViewById(R.id.mapbtn).performClick();
		assertEquals(" PRESENT IN FAVORITE ", ShadowToast.getTextOfLatestToast());
		// The same shop at another location, 12 instead of 11, is accepted as a new favourite.
		ShopOfferTest.shop("1", "12").findViewById(R.id.mapbtn).performClick();
		assertEquals("ADDED TO FAVORITE", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("11", "12"), column("shopinfo", "locationid"));
	}

	@Test
	public void editBeforeTheListHasLoaded() throws Exception {
		// This blocking task occupies the background executor, so the saved list cannot finish
		// loading before edit is clicked.
		CountDownLatch hold = new CountDownLatch(1);
		AppHost.background.execute(() -> {
			try {
				hold.await();
			} catch (InterruptedException e) {
			}
		});
		GuaradadoActivity saved = Robolectric.buildActivity(GuaradadoActivity.class).setup().get();
		// Clicking edit with no adapter yet must not throw. The finally block releases the latch
		// even if the click fails, so the executor is never left blocked.
		try {
			saved.findViewById(R.id.editbtn).performClick();
		} finally {
			hold.countDown();
		}
		AppHost.settle();
		// Once the latch is released, the list still loads and gets its adapter.
		assertNotNull(((ListView) saved.findViewById(R.id.offerlistView)).getAdapter());
	}

	/** A row checked for removal and scrolled away comes back for another offer unchecked. */
	@Test
	public void scrolledRowsDoNotKeepTheRemoveChoice() throws Exception {
		// Fifteen offers with distinct ids 90 to 914 make the list taller than the screen, so
		// scrolling has to reuse row views.
		DBAdapter db = new DBAdapter(org.robolectric.RuntimeEnvironment.getApplication());
		db.openDB();
		for (int i = 0; i < 15; i++)
			db.addRowofferinfo("offer " + i, "1", "9" + i, "pic", "11");
		db.closeDB();
		GuaradadoActivity saved = Robolectric.buildActivity(GuaradadoActivity.class).setup().get();
		AppHost.settle();
		saved.findViewById(R.id.editbtn).performClick();
		AppHost.settle();
		ListView lv = (ListView) saved.findViewById(R.id.offerlistView);
		lv.getChildAt(0).findViewById(R.id.togglebtn).performClick();
		// Idling applies the toggle's effect to row 0 before the scroll.
		shadowOf(Looper.getMainLooper()).idle();
		// After scrolling by one screen height, the views on screen are recycled from rows that
		// scrolled away. None of them may show the remove icon chosen for offer 0.
		lv.scrollListBy(lv.getHeight());
		assertFalse(lv.getFirstVisiblePosition() == 0);
		for (int i = 0; i < lv.getChildCount(); i++)
			assertEquals(names(lv).get(i), View.GONE, lv.getChildAt(i).findViewById(R.id.imageView2).getVisibility());
	}

	/** A shop kept as a favourite by its name alone. */
	@Test
	public void favouriteByNameAlone() {
		// addRow takes only a shop name, and the test expects it in the shopname column.
		DBAdapter db = new DBAdapter(org.robolectric.RuntimeEnvironment.getApplication());
		db.openDB();
		db.addRow("Bar Pinotxo");
		db.closeDB();
		assertEquals(List.of("Bar Pinotxo"), column("shopinfo", "shopname"));
	}

	/** Clicks a tab button on the home screen and builds the screen it starts. */
	private static Activity fromHome(int button) throws Exception {
		FirstActivity home = Robolectric.buildActivity(FirstActivity.class).setup().get();
		AppHost.settle();
		return AppHost.open(home, button);
	}

	/**
	 * Only rows that have been laid out are read, so the result is limited to what is on screen.
	 */
	private static List<String> names(ListView lv) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < lv.getChildCount(); i++)
			out.add(AppHost.texts(lv.getChildAt(i).findViewById(R.id.txtsavedname)).trim());
		return out;
	}

	/**
	 * Polls each laid-out row until its shop image has a drawable. Between checks it idles the
	 * main looper so posted results apply, and the test fails once 10 seconds have passed.
	 */
	private static void waitForPictures(ListView lv) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		for (int i = 0; i < lv.getChildCount(); i++)
			while (((ImageView) lv.getChildAt(i).findViewById(R.id.shopimgview)).getDrawable() == null) {
				assertTrue("picture of row " + i, System.currentTimeMillis() < end);
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
	}

	/**
	 * Opens its own DBAdapter, queries one column with no filter or ordering, and returns the
	 * values in cursor order. The cursor is closed before the database.
	 */
	private static List<String> column(String table, String col) {
		DBAdapter dba = new DBAdapter(org.robolectric.RuntimeEnvironment.getApplication());
		dba.openDB();
		Cursor c = dba.db.query(table, new String[] { col }, null, null, null, null, null);
		List<String> out = new ArrayList<String>();
		while (c.moveToNext())
			out.add(c.getString(0));
		c.close();
		dba.closeDB();
		return out;
	}
}
