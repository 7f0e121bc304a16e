/*
 * Drives the city list (CitywiseOfferView) and the mall list (MallswiseshopView) under
 * Robolectric. Each test builds an activity and lets AppHost.settle() finish its loading, then
 * checks the rows, filters them by first letter and clicks one. The row click must start
 * SecondActivity, and open() builds that activity from the captured intent so its list can be
 * checked too. City intents carry "BTID" "two" with a City, and mall intents carry "three" with a
 * MallID.
 */
package com.pribetro.wizzup;

import static com.pribetro.wizzup.OffersNearMeTest.names;
import static com.pribetro.wizzup.OffersNearMeTest.rows;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Cities (CitywiseOfferView) and malls (MallswiseshopView), each into SecondActivity's list. */
@RunWith(RobolectricTestRunner.class)
public class CitiesAndMallsTest {

	/**
	 * Runs before every test, so each one starts from the state AppHost.start() sets up.
	 */
	@Before
	public void setUp() throws Exception {
		AppHost.start();
	}

	/**
	 * Checks that the intent targets SecondActivity before building it. It then waits with
	 * settle(), so the list has loaded before the caller reads lview.
	 */
	private static SecondActivity open(Intent i) throws Exception {
		assertEquals(SecondActivity.class.getName(), i.getComponent().getClassName());
		SecondActivity s = Robolectric.buildActivity(SecondActivity.class, i).setup().get();
		AppHost.settle();
		return s;
	}

	@Test
	public void cities() throws Exception {
		CitywiseOfferView c = Robolectric.buildActivity(CitywiseOfferView.class).setup().get();
		AppHost.settle();
		// Rows read as "name|count" in load order: Barcelona 8, Badalona 3, Sitges 1.
		assertEquals(asList("Barcelona|8", "Badalona|3", "Sitges|1"), rows(c.listview));
		// The letter bar (relat) stays hidden until searchcity is clicked.
		assertEquals(View.INVISIBLE, c.relat.getVisibility());
		c.searchcity.performClick();
		assertEquals(View.VISIBLE, c.relat.getVisibility());
		c.Xbtn.performClick(); // no city starts with X
		assertEquals(Collections.emptyList(), rows(c.listview));
		// "All" brings back the 3 rows after the empty X filter, so filtering must not drop the
		// loaded data.
		c.allbtn.performClick();
		assertEquals(3, rows(c.listview).size());
		c.Bbtn.performClick();
		// txtview echoes the chosen letter, and B keeps Barcelona and Badalona but not Sitges.
		assertEquals("B", c.txtview.getText().toString());
		assertEquals(asList("Barcelona", "Badalona"), names(c.listview));

		// Row 1 of the B-filtered list is Badalona, and its intent must carry BTID "two" and that
		// city's name.
		shadowOf(c.listview).performItemClick(1);
		Intent i = shadowOf(c).getNextStartedActivity();
		assertEquals("two", i.getStringExtra("BTID"));
		assertEquals("Badalona", i.getStringExtra("City"));
		assertEquals(asList("Gimnas Forma", "Café Olé"), names(open(i).lview));
	}

	@Test
	public void lettersAndAllBeforeAnyList() throws Exception {
		// With no active network nothing loads, yet clicking the letters and All must still leave
		// both lists empty without throwing.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null); // nothing loads
		CitywiseOfferView c = Robolectric.buildActivity(CitywiseOfferView.class).setup().get();
		c.searchcity.performClick();
		c.Bbtn.performClick();
		c.allbtn.performClick();
		assertEquals(0, c.listview.getCount());
		MallswiseshopView m = Robolectric.buildActivity(MallswiseshopView.class).setup().get();
		m.searchcity.performClick();
		m.Dbtn.performClick();
		m.allbtn.performClick();
		assertEquals(0, m.listview.getCount());
	}

	@Test
	public void malls() throws Exception {
		MallswiseshopView m = Robolectric.buildActivity(MallswiseshopView.class).setup().get();
		AppHost.settle();
		// Each mall shows 2 in its count column.
		assertEquals(asList("Maremagnum|2", "Diagonal Mar|2"), rows(m.listview));
		m.searchcity.performClick();
		m.Dbtn.performClick();
		assertEquals(asList("Diagonal Mar"), names(m.listview));

		// After the D filter only Diagonal Mar remains, at row 0, and its intent carries MallID
		// "2".
		shadowOf(m.listview).performItemClick(0);
		Intent i = shadowOf(m).getNextStartedActivity();
		assertEquals("three", i.getStringExtra("BTID"));
		assertEquals("2", i.getStringExtra("MallID"));
		// A mall's shop rows join shop, offer, an optional count line and the distance, so Moda
		// Nova has "2 offers available" and TecnoPunt has none.
		assertEquals(asList("Moda Nova|20% off jackets|2 offers available|4.53Km.", "TecnoPunt|10% off headphones|4.60Km."),
				rows(open(i).lview));
	}

	@Test
	public void shopWithoutValidFromKeepsTheRestOfTheList() throws Exception {
		// The shop whose one offer has no valid_from must still be listed, and the shops after it
		// must not be cut off, both in the city list and in the mall list.
		OffersNearMeTest.emptyValidFrom("501"); // Gimnas Forma's only offer
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SecondActivity.class);
		assertEquals(asList("Gimnas Forma", "Café Olé"), names(open(new Intent(i).putExtra("BTID", "two").putExtra("City", "Badalona")).lview));
		AppHost.moveTo(41.3755, 2.1832); // at Gimnas Forma in Maremagnum: it comes first
		assertEquals(asList("Gimnas Forma", "Moda Nova"), names(open(new Intent(i).putExtra("BTID", "three").putExtra("MallID", "1")).lview));
	}
}
