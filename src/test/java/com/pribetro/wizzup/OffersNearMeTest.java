package com.pribetro.wizzup;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.OffersServer;

/** Offers near me (SecondActivity, BTID "one"), shops on the map, and the sorts the list rests on. */
@RunWith(RobolectricTestRunner.class)
public class OffersNearMeTest {

	@Before
	public void setUp() throws Exception {
		// Each test starts from a fresh host, which is also what puts back the normal server data
		// after emptyValidFrom.
		AppHost.start();
	}

	/** The texts of each row the list shows, joined by '|'. */
	static List<String> rows(ListView lv) {
		List<String> r = new ArrayList<>();
		ListAdapter a = lv.getAdapter();
		// A list with no adapter yet gives an empty result instead of failing.
		for (int i = 0; a != null && i < a.getCount(); i++)
			r.add(AppHost.texts(a.getView(i, null, lv)).trim().replace('\n', '|'));
		return r;
	}

	/** The first text of each row: the shop, city or mall name. */
	static List<String> names(ListView lv) {
		List<String> r = new ArrayList<>();
		for (String row : rows(lv))
			r.add(row.split("\\|")[0]);
		return r;
	}

	/**
	 * Builds the screen while background work waits: setup runs the main looper, which AppHost.settle
	 * runs only while no task works.
	 */
	static <T extends Activity> T build(Class<T> screen, Intent i) {
		CountDownLatch setUp = new CountDownLatch(1);
		// Keeps one task working until setup has returned, so settle cannot run the main looper in
		// the middle of setup.
		AppHost.background.execute(() -> {
			try {
				setUp.await();
			} catch (InterruptedException e) {
			}
		});
		T a = Robolectric.buildActivity(screen, i).setup().get();
		// If this were not reached, the waiting task would stay busy and settle would wait on it.
		setUp.countDown();
		return a;
	}

	static SecondActivity nearMe() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SecondActivity.class).putExtra("BTID", "one");
		SecondActivity s = build(SecondActivity.class, i);
		AppHost.settle();
		// n starts at -1 so the loop runs at least once. It stops when a pass adds no rows, e.g.
		// 3, then 5, then 5 again with two pages.
		for (int n = -1; n < s.lview.getCount();) { // scrolled to the end until no page is left
			n = s.lview.getCount();
			// Laying out the rows brings the end of the list into view, and that asks for the next
			// page.
			shadowOf(s.lview).populateItems();
			AppHost.settle();
		}
		return s;
	}

	private static void sortBy(SecondActivity s, int button) throws Exception {
		// Opens the order dialog, then clicks the chosen button in the dialog that was shown last.
		s.ordbtn.performClick();
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		AppHost.settle();
	}

	@Test
	public void offersNearMe() throws Exception {
		// Written before the screen is built, so the first fetch already uses the 2 km limit.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("IsSelected", true).putFloat("Distance", 2).commit(); // as Settings saves them
		SecondActivity s = nearMe();
		// two pages of 3 (the server's last_loc_id), all within 2 km, nearest first; the entity decoded
		assertEquals(asList("Café Olé|Lunch menu 9 EUR|2 offers available|0.37Km.", "TecnoPunt|10% off headphones|0.37Km.",
				"Llibreria Central|5 EUR off comics|2 offers available|0.96Km.",
				"Moda Nova|20% off jackets|2 offers available|1.34Km.", "Gimnas Forma|First month half price|1.34Km."),
				rows(s.lview));
		// Once the last page has arrived, no last location id is kept.
		assertNull(s.myapp.getLastLocation_id());

		sortBy(s, R.id.alfabetdiabtn);
		assertEquals(asList("Café Olé", "Gimnas Forma", "Llibreria Central", "Moda Nova", "TecnoPunt"), names(s.lview));
		sortBy(s, R.id.nieuwstediabtn); // valid_from 01-06, 01-05, 15-04, 01-02, 01-01-2013
		assertEquals(asList("Llibreria Central", "TecnoPunt", "Café Olé", "Moda Nova", "Gimnas Forma"), names(s.lview));
		sortBy(s, R.id.categotidiabtn); // Books, Electronics, Fashion, Restaurants, Sport
		assertEquals(asList("Llibreria Central", "TecnoPunt", "Moda Nova", "Café Olé", "Gimnas Forma"), names(s.lview));
		// Both shops are at 0.37 km, and TecnoPunt stays ahead of Café Olé, the order the category
		// sort left them in.
		s.disbtn.performClick();
		AppHost.settle();
		assertEquals(asList("TecnoPunt", "Café Olé", "Llibreria Central", "Moda Nova", "Gimnas Forma"), names(s.lview));

		// category filter: uncheck all, tick Books and Sport, Done
		s.catebtn.performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// The dialog lists categories in the server's order, not alphabetically, so Books is row 3
		// and Sport is row 4.
		assertEquals(asList("Restaurants", "Fashion", "Electronics", "Books", "Sport"), names(s.lview1));
		d.findViewById(R.id.ckeck).performClick();
		shadowOf(s.lview1).performItemClick(3);
		shadowOf(s.lview1).performItemClick(4);
		d.findViewById(R.id.gereed).performClick();
		AppHost.settle();
		// Only Books and Sport shops remain, still nearest first.
		assertEquals(asList("Llibreria Central", "Gimnas Forma"), names(s.lview));
		@SuppressWarnings("unchecked")
		ArrayList<CategoriData> saved = (ArrayList<CategoriData>) ObjectSerializer.deserialize(
				PreferenceManager.getDefaultSharedPreferences(s).getString("TASKS", null));
		List<String> status = new ArrayList<>();
		for (CategoriData c : saved)
			status.add(c.getCat_name() + "=" + c.getStatus());
		// The ticks are stored under "TASKS" in the server's category order.
		assertEquals(asList("Restaurants=false", "Fashion=false", "Electronics=false", "Books=true", "Sport=true"), status);

		// a row opens the shop: ShopName carries the shop id
		shadowOf(s.lview).performItemClick(1);
		Intent shop = shadowOf(s).getNextStartedActivity();
		assertEquals(ShopOfferView.class.getName(), shop.getComponent().getClassName());
		assertEquals("5", shop.getStringExtra("ShopName"));
		assertEquals("51", shop.getStringExtra("LocationID"));
		s.malls.performClick();
		assertEquals(MallswiseshopView.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
	}

	/** The device has no location fix yet. */
	static LocationManager noFix() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Both providers are cleared so neither can supply a fix.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
		return lm;
	}

	@Test
	public void listLoadsWithTheFirstFix() throws Exception {
		LocationManager lm = noFix();
		SecondActivity s = Robolectric.buildActivity(SecondActivity.class, new Intent().putExtra("BTID", "one")).setup().get();
		AppHost.settle();
		// No fix means no request yet, so the list stays empty.
		assertEquals(0, s.lview.getCount());
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(AppHost.LAT);
		fix.setLongitude(AppHost.LON);
		shadowOf(lm).simulateLocation(fix);
		AppHost.settle();
		assertEquals("Café Olé", names(s.lview).get(0));
	}

	@Test
	public void nextPageJoinsTheListOnTheUiThread() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("IsSelected", true).putFloat("Distance", 2).commit();
		SecondActivity s = build(SecondActivity.class, new Intent().putExtra("BTID", "one"));
		// Runs one main-looper task at a time, each only after background work has stopped, and
		// stops as soon as the first page is set.
		while (s.lview.getAdapter() == null) { // up to the first page shown, not yet laid out
			while (AppHost.working.get() > 0)
				Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// Read by reflection so the scroll can be driven by hand without laying the list out.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(s.lview, "mOnScrollListener");
		// First visible 0, 3 visible, 3 in total: the last row is showing.
		scroll.onScroll(s.lview, 0, 3, 3); // its end in view: the next page is fetched
		while (AppHost.working.get() > 0)
			Thread.sleep(10);
		assertEquals(3, s.lview.getAdapter().getCount()); // the shown list waits for the UI thread
		AppHost.settle();
		// 3 rows from the first page plus 2 from the second.
		assertEquals(5, s.lview.getCount());
	}

	@Test
	public void withoutNetworkTheDialogClosesTheScreen() throws Exception {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		SecondActivity s = Robolectric.buildActivity(SecondActivity.class, new Intent().putExtra("BTID", "one")).setup().get();
		AppHost.settle();
		// With no active network, the screen shows the connection message instead of loading.
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(s.getString(R.string.connection), dialog.getMessage().toString());
		assertEquals(0, s.lview.getCount());
		// The positive button is what closes the screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle();
		assertTrue(s.isFinishing());
	}

	@Test
	public void shopsOnMap() throws Exception {
		SecondActivity s = nearMe(); // Settings untouched: 25 km, Sitges (35 km) left out
		List<String> shown = names(s.lview);
		// Nine rows, across every page, at 25 km.
		assertEquals(9, shown.size());
		s.mapabtn.performClick();
		Intent i = shadowOf(s).getNextStartedActivity();
		ShowMapActivity map = Robolectric.buildActivity(ShowMapActivity.class, i).setup().get();
		// The first overlay holds the shop markers, one for each row and in the same order.
		ItemizedOverlay<?> markers = (ItemizedOverlay<?>) map.mapView.getOverlays().get(0);
		List<String> titles = new ArrayList<>();
		for (int k = 0; k < markers.size(); k++)
			titles.add(markers.getItem(k).getTitle());
		assertEquals(shown, titles);
		GeoPoint first = markers.getItem(0).getPoint();
		// Microdegrees: 41381800 is 41.3818°.
		assertEquals(41381800, first.getLatitudeE6());
		assertEquals(2173000, first.getLongitudeE6());
		GeoPoint centre = map.mapView.getMapCenter(); // middle of the box around the shops
		// Integer midpoint of the lowest and highest latitude: (41375200 + 41450200) / 2 =
		// 41412700. The longitude works the same way: 2206000.
		assertEquals((41375200 + 41450200) / 2, centre.getLatitudeE6());
		assertEquals((2165000 + 2247000) / 2, centre.getLongitudeE6());
	}

	private static OfferData offer(String name, String km, String cat, Date from) {
		OfferData o = new OfferData();
		o.setShop_Name(name);
		o.setLoc_distance(km);
		o.setOfferCategory(cat);
		o.setValid_from_Date(from);
		return o;
	}

	@Test
	public void sortRules() throws Exception {
		// Never set up: only the sort methods are used, and they need no views.
		SecondActivity s = Robolectric.buildActivity(SecondActivity.class).get();
		OfferData a = offer("beta", "10.5", "sport", new Date(3000)), b = offer("Alfa", "9.25", "Books", new Date(1000)),
				c = offer("gamma", "0.4", "fashion", new Date(2000));
		ArrayList<OfferData> l = new ArrayList<>(asList(a, b, c));
		// 0.4 < 9.25 < 10.5, whereas as text "10.5" would come before "9.25".
		s.showSortByDistance(l); // as numbers, not as text
		assertEquals(asList(c, b, a), l);
		s.showSortByAlphabet(l); // case ignored
		assertEquals(asList(b, a, c), l);
		s.showSortByCategori(l);
		assertEquals(asList(b, c, a), l);
		// Times 3000, 2000, 1000.
		s.showSortByLatestDate(l); // newest first
		assertEquals(asList(a, c, b), l);

		// a pair with a null date compares equal, and the list is still reversed
		OfferData n = offer("delta", "", "Sport", null);
		l = new ArrayList<>(asList(b, n));
		s.showSortByLatestDate(l);
		assertEquals(asList(n, b), l);
		// a distance that is not a number sorts without an exception, the rest stays ascending
		l = new ArrayList<>(asList(a, n, c));
		s.showSortByDistance(l);
		// Only c before a is checked; where the row with no distance lands is left open.
		assertTrue(l.indexOf(c) < l.indexOf(a));
		// a null shop name is only printed: the list keeps an order holding every row
		OfferData nameless = offer(null, "1", "x", null);
		l = new ArrayList<>(asList(a, nameless, c));
		s.showSortByAlphabet(l);
		assertEquals(3, l.size());
	}

	/** Serves the stand-in's data with this offer's valid_from empty, until the next AppHost.start(). */
	static void emptyValidFrom(String offerId) throws Exception {
		List<String> lines = new ArrayList<>();
		for (String l : Files.readAllLines(Paths.get("stubs/offers-data.txt")))
			lines.add(l.startsWith("offer|id=" + offerId + "|") ? l.replaceAll("valid_from=[^|]*", "valid_from=") : l);
		Path data = Files.write(Files.createTempFile("offers", ".txt"), lines);
		// The property is cleared and the file deleted right after reset, so reset must read the
		// data while it runs.
		System.setProperty("offers.data", data.toString());
		OffersServer.reset();
		System.clearProperty("offers.data");
		Files.delete(data);
	}

	@Test
	public void shopWithoutValidFromKeepsTheRestOfTheList() throws Exception {
		emptyValidFrom("501"); // Gimnas Forma's only offer
		// The empty date leaves all nine rows in place.
		SecondActivity s = nearMe(); // its Maremagnum row is 5th of 9
		assertEquals(asList("Café Olé", "TecnoPunt", "Llibreria Central", "Moda Nova", "Gimnas Forma", "Moda Nova",
				"TecnoPunt", "Gimnas Forma", "Café Olé"), names(s.lview));
		s.catebtn.performClick(); // Books and Sport
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.ckeck).performClick();
		shadowOf(s.lview1).performItemClick(3);
		shadowOf(s.lview1).performItemClick(4);
		d.findViewById(R.id.gereed).performClick();
		AppHost.settle();
		// Both Gimnas Forma rows pass the Sport filter, including the one whose offer has no date.
		assertEquals(asList("Llibreria Central", "Gimnas Forma", "Gimnas Forma"), names(s.lview));
	}
}
