/*
 * Robolectric tests that open the cheap-petrol list from the home screen's button and check what
 * it shows. Before each test the app host is started. openFromHome builds the home screen, clicks
 * the petrol button, checks that the started intent targets ListofGasolina and builds that screen
 * from it, settling after each build. One test compares each laid-out row's address, price, hours
 * and distance with expected values. The other removes both location providers' last fix and
 * expects a GPS prompt and a list with no adapter.
 */
package com.pribetro.wizzup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Cheap petrol, opened from the home screen's button. */
@RunWith(RobolectricTestRunner.class)
public class PetrolTest {

	@Before
	public void setUp() throws Exception {
		AppHost.start();
	}

	/**
	 * The petrol screen is built from the intent the home button actually started, so any extras
	 * the home screen adds reach it. The settle after each build lets queued loading finish before
	 * anything is read.
	 */
	ListofGasolina openFromHome() throws Exception {
		FirstActivity home = Robolectric.buildActivity(FirstActivity.class).setup().get();
		AppHost.settle();
		home.findViewById(R.id.cheapgasbtn).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(ListofGasolina.class.getName(), next.getComponent().getClassName());
		ListofGasolina gas = Robolectric.buildActivity(ListofGasolina.class, next).setup().get();
		AppHost.settle();
		return gas;
	}

	@Test
	public void stationsNearTheDeviceCheapestFirst() throws Exception {
		ListView list = openFromHome().findViewById(R.id.gaslist);
		// Sitges (1.349) lies farther than 25 km from the device
		String[][] expected = {
				{ "Passeig de la Zona Franca 100, Barcelona", "1.379", "24h", "4.89Km." },
				{ "Carrer de Guifre 300, Badalona", "1.399", "07:00 - 23:00", "8.59Km." },
				{ "Carrer de Balmes 150, Barcelona", "1.429", "06:00 - 22:00", "1.83Km." } };
		// The expected rows run by price, 1.379, 1.399 then 1.429, while their distances of 4.89,
		// 8.59 and 1.83 km do not ascend. So this order shows the list is sorted by price and not
		// by distance.
		assertEquals(expected.length, list.getAdapter().getCount());
		for (int i = 0; i < expected.length; i++) {
			// getChildAt only returns rows that have been laid out, so all three rows must fit on
			// screen for this loop.
			View row = list.getChildAt(i);
			assertEquals(expected[i][0], ((TextView) row.findViewById(R.id.txtgasaddress)).getText().toString());
			assertEquals(expected[i][1], ((TextView) row.findViewById(R.id.txtgasprice)).getText().toString());
			assertEquals(expected[i][2], ((TextView) row.findViewById(R.id.txtgashours)).getText().toString());
			assertEquals(expected[i][3], ((TextView) row.findViewById(R.id.txtgasdistance)).getText().toString());
		}
	}

	@Test
	public void withoutLocationAsksToActivateGps() throws Exception {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// With a null last location for both GPS and network, the screen has no fix to search
		// around.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
		ListofGasolina gas = openFromHome();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(gas.getString(R.string.activate_gps), shadowOf(dialog).getMessage().toString());
		// A null adapter shows that the list was never filled while there was no location.
		assertNull(((ListView) gas.findViewById(R.id.gaslist)).getAdapter());
	}
}
