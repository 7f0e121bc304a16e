/*
 * Opens Info from the home screen and checks its four labels and the contact mail intent. It also
 * opens each of the three pages, checks that each shows its phrase, and closes it with its back
 * button.
 */
package com.pribetro.wizzup;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Info: its three pages and the contact mail. */
@RunWith(RobolectricTestRunner.class)
public class InfoTest {

	@Before
	public void setUp() throws Exception {
		AppHost.start();
	}

	@Test
	public void infoPagesAndContactMail() throws Exception {
		FirstActivity home = Robolectric.buildActivity(FirstActivity.class).setup().get();
		AppHost.settle();
		Activity info = AppHost.open(home, R.id.info);
		String shown = AppHost.texts(info.getWindow().getDecorView());
		for (String t : new String[] { "How it works", "For shops", "Terms and conditions", "Contact us" })
			assertTrue(t, shown.contains(t));

		info.findViewById(R.id.contact).performClick();
		Intent mail = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("text/plain", mail.getType());
		// The contact mail is plain text to a single address with a fixed subject.
		assertArrayEquals(new String[] { "contact@company.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("WizzUp: contact", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		// Each row pairs a button id on Info with the page class it opens and a phrase that page
		// must show.
		Object[][] pages = { { R.id.infobutton1, InfoHowItWork.class, "slide the coupon to the end" },
				{ R.id.infobutton2, Info_ForShop.class, "offers of your shop" },
				{ R.id.infobutton3, Info_TermandCondition.class, "valid for 30 minutes" } };
		for (Object[] p : pages) {
			Activity page = AppHost.open(info, (Integer) p[0]);
			assertEquals(p[1], page.getClass());
			assertTrue(AppHost.texts(page.getWindow().getDecorView()).contains((String) p[2]));
			// Back must finish the page before Info opens the next one.
			page.findViewById(R.id.back).performClick();
			assertTrue(page.isFinishing());
		}
	}
}
