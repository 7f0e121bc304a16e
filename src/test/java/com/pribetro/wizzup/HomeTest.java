/*
 * Launches FirstActivity and checks its startup work. It registers the device off the main thread,
 * caches the categories in preferences (TASKS, via ObjectSerializer), fills MyAppllication's
 * category and offer ids, and starts the right screen from each button. A second launch with the
 * server out of reach reads the categories back from the cache.
 */
package com.pribetro.wizzup;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;

import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubserver.OffersServer;

/** Home: FirstActivity as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Before
	public void setUp() throws Exception {
		AppHost.start();
	}

	/**
	 * Formats each category as "id name" to compare against the expected list.
	 */
	private static List<String> names(List<CategoriData> cats) {
		List<String> r = new ArrayList<>();
		for (CategoriData c : cats)
			r.add(c.getCat_id() + " " + c.getCat_name());
		return r;
	}

	@Test
	public void home() throws Exception {
		// the device registers off the main thread, so a slow server does not hold up the screen
		final Boolean[] onMain = { null };
		// The wrapping ProxySelector sees the proxy lookup of each URL connection. For the
		// registration URL it records whether the lookup ran on the main looper, then delegates so
		// the request goes on normally.
		final ProxySelector proxies = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				if (uri.getPath().endsWith("insert_deviceid.php"))
					onMain[0] = Looper.myLooper() == Looper.getMainLooper();
				return proxies.select(uri);
			}

			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
				proxies.connectFailed(uri, sa, e);
			}
		});
		FirstActivity home;
		try {
			home = Robolectric.buildActivity(FirstActivity.class).setup().get();
			AppHost.settle();
			// Reads the server's registered-device set by reflection and polls it up to 100 times
			// at 50 ms (5 s), since registration runs on another thread.
			Set<String> devices = ReflectionHelpers.getStaticField(OffersServer.class, "devices");
			for (int i = 0; i < 100 && !devices.contains(AppHost.DEVICE_ID); i++)
				Thread.sleep(50);
		} finally {
			// Restoring the default selector in finally stops the wrapper leaking into other
			// tests, even if building the activity throws.
			ProxySelector.setDefault(proxies);
		}
		// null would mean the registration URL was never requested, while FALSE means it was
		// requested off the main thread.
		assertEquals(Boolean.FALSE, onMain[0]);
		List<String> cats = asList("1 Restaurants", "2 Fashion", "3 Electronics", "4 Books", "5 Sport");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(home);
		assertTrue(prefs.getBoolean("IsOn", false));
		@SuppressWarnings("unchecked")
		List<CategoriData> cached = (List<CategoriData>) ObjectSerializer.deserialize(prefs.getString("TASKS", null));
		assertEquals(cats, names(cached));
		MyAppllication app = (MyAppllication) home.getApplication();
		assertEquals(asList(1, 2, 3, 4, 5), app.getCategory_id());
		assertEquals(asList(101, 102, 201, 202, 301, 401, 402, 501), app.getCategoryOffer_id());
		// the server already knows this device
		try (InputStream in = new URL("http://203.0.113.10/buscoo/CouponStar/insert_deviceid.php?deviceid="
				+ AppHost.DEVICE_ID).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1).contains("Device already present"));
		}

		// Pairs each button with the activity class it must start, and each click's intent is
		// taken and checked in turn.
		Object[][] opens = { { home.discountbtn, SecondActivity.class }, { home.citiesbtn, CitywiseOfferView.class },
				{ home.cheapgas, ListofGasolina.class }, { home.settingbtn, SettingActivity.class },
				{ home.guardadobtn, GuaradadoActivity.class }, { home.favoritasbtn, FavoritasActivity.class },
				{ home.infobtn, InfoActiviry.class } };
		for (Object[] o : opens) {
			((Button) o[0]).performClick();
			Intent i = shadowOf(home).getNextStartedActivity();
			assertEquals(((Class<?>) o[1]).getName(), i.getComponent().getClassName());
		}
		// The discount button also tags its intent with BTID "one".
		home.discountbtn.performClick();
		assertEquals("one", shadowOf(home).getNextStartedActivity().getStringExtra("BTID"));
		home.facebookbtn.performClick();
		Intent fb = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, fb.getAction());
		assertTrue(fb.getDataString().startsWith("https://www.facebook.com/"));

		// a second start reads the categories back from the preferences, with the server out of reach
		String port = System.getProperty("http.proxyPort");
		// Port 1 makes the second launch's requests fail, so the categories must come from
		// preferences. The old value is restored in finally.
		System.setProperty("http.proxyPort", "1");
		try {
			FirstActivity again = Robolectric.buildActivity(FirstActivity.class).setup().get();
			AppHost.settle();
			assertEquals(cats, names(again.categoriarray));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}
}
