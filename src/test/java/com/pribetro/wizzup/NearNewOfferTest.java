package com.pribetro.wizzup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import stubserver.OffersServer;

/**
 * FirstActivity's timer starts CheckLocationService, which tells of new offers (against the home screen's baseline)
 * within 500 m.
 */
@RunWith(RobolectricTestRunner.class)
public class NearNewOfferTest {
	/**
	 * NEAR adds offers at shops 1 and 3, close to the default position; FAR adds one at shop 5,
	 * about 1.3 km away.
	 */
	static final String NEAR = "offer|id=103|shop=1|cat=1|name=Free croissant|valid_from=01-06-2013|total=10|per_user=1\n"
			+ "offer|id=302|shop=3|cat=3|name=USB cable 1 EUR|valid_from=01-06-2013|total=10|per_user=1\n";
	static final String FAR = "offer|id=502|shop=5|cat=5|name=Free towel|valid_from=01-06-2013|total=10|per_user=1\n";

	@Before
	public void setUp() throws Exception {
		AppHost.start();
		Robolectric.buildActivity(FirstActivity.class).setup(); // the home screen loads the baseline offer ids
		AppHost.settle();
	}

	@After
	public void tearDown() {
		// Clearing the data file and resetting gives the next test the stock offers again.
		System.clearProperty("offers.data");
		OffersServer.reset();
	}

	/** The server now also knows these offers. */
	void serverAdds(String offers) throws Exception {
		File f = File.createTempFile("offers-data", ".txt");
		f.deleteOnExit();
		Files.writeString(f.toPath(), Files.readString(Paths.get("stubs/offers-data.txt")) + offers);
		System.setProperty("offers.data", f.getPath());
		OffersServer.reset();
	}

	void check(double lat, double lon) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckLocationService.class);
		intent.putExtra("Lat", lat);
		intent.putExtra("Long", lon);
		// Runs the service in place with the location in the Lat and Long extras, as the timer
		// sends it.
		Robolectric.buildService(CheckLocationService.class, intent).create().startCommand(0, 1);
	}

	@Test
	public void toastForEachNewOfferClose() throws Exception {
		serverAdds(NEAR + FAR);
		// FirstActivity, started in setUp, had a location: its timer starts the check a second later
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Intent started = null;
		// The timer fires on another thread, so this polls for up to 10 s for the started service.
		for (long end = System.currentTimeMillis() + 10000; started == null
				&& System.currentTimeMillis() < end; Thread.sleep(50))
			started = app.getNextStartedService();
		assertEquals(CheckLocationService.class.getName(), started.getComponent().getClassName());
		assertEquals(AppHost.LAT, started.getDoubleExtra("Lat", 0), 0);
		assertEquals(AppHost.LON, started.getDoubleExtra("Long", 0), 0);
		Robolectric.buildService(CheckLocationService.class, started).create().startCommand(0, 1);
		// 2 near offers (shops about 370 m away); the lists of offer ids are flat, so each new offer
		// is found once for each of the 5 categories both loads share
		assertEquals(2 * 5, ShadowToast.shownToastCount());
		assertEquals("Your Close to an offer ", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noToastForFarOffersOrNothingNew() throws Exception {
		check(AppHost.LAT, AppHost.LON); // nothing new
		serverAdds(FAR); // Gimnas Forma's shop, 1.3 km away
		check(AppHost.LAT, AppHost.LON);
		serverAdds(NEAR);
		// Sitges is far from every new offer's shop, so even NEAR gives no toast.
		check(41.2371, 1.8058); // the device in Sitges
		assertEquals(0, ShadowToast.shownToastCount());
	}
}
