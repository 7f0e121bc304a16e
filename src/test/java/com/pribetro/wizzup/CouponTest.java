/*
 * Tests the coupon screen (CouponActivate) and the activated-coupon screen. coupon() opens a
 * coupon with Shopname, OfferID and LocationID extras, and slide() drags its thumb across the
 * slider like a finger and returns the dialog that follows. A successful activation writes rows to
 * activatedcoupon and offerinfo, sets a 30-minute MyBroadcastReceiver alarm, opens
 * ActivatedCoupanView and finishes the coupon screen. A refused activation (too far, no location,
 * unknown offer, no coupons, failed request) shows a dialog instead, and rows() counts either
 * table so the tests can check what was stored.
 */
package com.pribetro.wizzup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.OffersServer;

/** The coupon (activate, save and share it) and the activated coupon. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {

	@Before
	public void setUp() throws Exception {
		AppHost.start();
	}

	/**
	 * Builds CouponActivate with the three extras, then settle() waits for its loading before the
	 * test reads any views.
	 */
	static CouponActivate coupon(String shopId, String offerId, String locId) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CouponActivate.class).putExtra("Shopname", shopId)
				.putExtra("OfferID", offerId).putExtra("LocationID", locId);
		CouponActivate a = Robolectric.buildActivity(CouponActivate.class, i).setup().get();
		AppHost.settle();
		return a;
	}

	/** Drags the coupon's thumb to the end of the slider, as a finger does; returns the dialog shown. */
	static AlertDialog slide(CouponActivate a) {
		// Both views are located in screen coordinates, so the touch x values line up with the
		// thumb and the bar.
		View thumb = a.findViewById(R.id.image), bar = a.findViewById(R.id.sliderlayout);
		int[] t = new int[2], b = new int[2];
		thumb.getLocationOnScreen(t);
		bar.getLocationOnScreen(b);
		float y = t[1] + thumb.getHeight() / 2f;
		// Three x positions: the thumb centre for DOWN, the bar centre for the first MOVE, and 2
		// px short of the bar's right end for the second MOVE and UP (Math.min(i, 2) reuses index
		// 2).
		float[] xs = { t[0] + thumb.getWidth() / 2f, b[0] + bar.getWidth() / 2f, b[0] + bar.getWidth() - 2 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		// All events share one downTime, and each later event is 100 ms on, so the views see one
		// continuous gesture.
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i < actions.length; i++)
			thumb.dispatchTouchEvent(MotionEvent.obtain(down, down + 100 * i, actions[i], xs[Math.min(i, 2)], y, 0));
		// Idling the main looper runs the work the drag posted, including showing the dialog,
		// before the dialog is fetched.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * true counts activatedcoupon and false counts offerinfo. Each call opens and closes its own
	 * DBAdapter.
	 */
	static int rows(Context c, boolean activated) {
		DBAdapter db = new DBAdapter(c);
		db.openDB();
		Cursor cur = activated ? db.showCouponActivateData() : db.showOfferData();
		int n = cur.getCount();
		cur.close();
		db.closeDB();
		return n;
	}

	@Test
	public void slidingActivatesTheCoupon() throws Exception {
		CouponActivate a = coupon("1", "101", "11");
		String seen = AppHost.texts(a.getWindow().getDecorView());
		assertTrue(seen, seen.contains("2x1 on coffees\nTwo coffees for the price of one, all day.\nOne coupon per table\n"));
		assertTrue(seen, seen.contains("2 coupons left from 2"));
		// The offer picture loads asynchronously, so the test waits for its drawable before
		// sliding.
		ShopOfferTest.await(() -> ((ImageView) a.findViewById(R.id.offerimg)).getDrawable() != null);

		AlertDialog d = slide(a);
		assertEquals(a.getString(R.string.coupon_avctivated), shadowOf(d).getMessage());
		// Confirming the dialog must save the coupon, toast "Coupon Saved", open
		// ActivatedCoupanView and finish the coupon screen.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Coupon Saved", ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ActivatedCoupanView.class.getName(), next.getComponent().getClassName());
		assertEquals("101", next.getStringExtra("offerID"));
		String barcode = next.getStringExtra("CouponCode");
		assertTrue(barcode, barcode.endsWith("/images/barcode_101_1.png"));
		assertTrue(a.isFinishing());

		DBAdapter db = new DBAdapter(a);
		db.openDB();
		Cursor c = db.showCouponActivateData();
		c.moveToFirst();
		assertEquals(1, c.getCount());
		// activatedcoupon columns 0 to 3 hold the offer id, the barcode URL, the offer title and
		// the activation time.
		assertEquals("101 " + barcode + " 2x1 on coffees", c.getString(0) + " " + c.getString(1) + " " + c.getString(2));
		// The activation time uses the same US 12-hour format the expiry code parses and must be
		// within a minute of now.
		Date at = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US).parse(c.getString(3));
		assertTrue(Math.abs(System.currentTimeMillis() - at.getTime()) < 60000);
		c.close();
		c = db.showOfferData();
		c.moveToFirst();
		// offerinfo columns 0, 1, 2 and 4 hold the title, "1", the offer id and "11", matching the
		// Shopname and LocationID extras. Column 3 is not checked.
		assertEquals("2x1 on coffees 1 101 11", c.getString(0) + " " + c.getString(1) + " " + c.getString(2) + " "
				+ c.getString(4));
		c.close();
		db.closeDB();

		ScheduledAlarm alarm = shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		// The alarm is due 30 minutes after activation, within a minute, and targets
		// MyBroadcastReceiver with the offer id, the receiver CouponExpiryTest fires.
		assertTrue(Math.abs(alarm.triggerAtTime - System.currentTimeMillis() - 30 * 60000) < 60000);
		Intent fires = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(MyBroadcastReceiver.class.getName(), fires.getComponent().getClassName());
		assertEquals("101", fires.getStringExtra("OfferID"));
	}

	@Test
	public void activationIsRefusedFarAwayForUnknownOffersAndWithoutCoupons() throws Exception {
		// At this far position activation is refused with distance_dependent, and confirming
		// closes the coupon screen.
		AppHost.moveTo(41.4502, 2.2470);
		CouponActivate far = coupon("1", "101", "11");
		AlertDialog d = slide(far);
		assertEquals(far.getString(R.string.distance_dependent), shadowOf(d).getMessage());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(far.isFinishing());

		// Back at the default position, offer 999 is unknown, so the counts show 0 of 0 and the
		// slide reports "Offer not present".
		AppHost.moveTo(AppHost.LAT, AppHost.LON);
		CouponActivate unknown = coupon("1", "999", "11");
		assertTrue(AppHost.texts(unknown.getWindow().getDecorView()).contains("0 coupons left from 0"));
		assertEquals("Offer not present", shadowOf(slide(unknown)).getMessage());

		// Next to shop 2, offer 202 is refused with couponnotpresent, so nothing is stored and no
		// screen opens.
		AppHost.moveTo(41.3752, 2.1826);
		CouponActivate none = coupon("2", "202", "21");
		assertEquals(none.getString(R.string.couponnotpresent), shadowOf(slide(none)).getMessage());
		assertEquals(0, rows(none, true));
		assertNull(shadowOf(none).getNextStartedActivity());
	}

	@Test
	public void withoutADeviceLocationTheCouponStaysInactive() throws Exception {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Clearing every provider's last known location leaves no position, and activation is
		// refused as if the device were too far.
		for (String provider : lm.getAllProviders())
			shadowOf(lm).setLastKnownLocation(provider, null);
		CouponActivate a = coupon("1", "101", "11");
		assertEquals(a.getString(R.string.distance_dependent), shadowOf(slide(a)).getMessage());
		assertEquals(0, rows(a, true));
	}

	@Test
	public void aFailedActivationRequestIsShown() throws Exception {
		CouponActivate a = coupon("1", "101", "11");
		// Binding port 0 takes a free loopback port, and closing it leaves nothing listening
		// there. Pointing http.proxyPort at it makes the activation request fail, which is shown
		// with the connection string.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		assertEquals(a.getString(R.string.connection), shadowOf(slide(a)).getMessage());
	}

	@Test
	public void saveOfferAndShare() throws Exception {
		CouponActivate a = coupon("1", "102", "11");
		// Saving the same offer twice leaves one offerinfo row.
		a.findViewById(R.id.saveoffer).performClick();
		a.findViewById(R.id.saveoffer).performClick();
		assertEquals(1, rows(a, false));

		a.findViewById(R.id.share).performClick();
		// Share lists Twitter, Facebook and Mail in that order, so item 2 is Mail.
		ShadowAlertDialog share = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Twitter Facebook Mail", String.join(" ", share.getItems()));
		share.clickOnItem(2);
		// The started intent carries the mail intent in EXTRA_INTENT, as a chooser does.
		Intent mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND + " Lunch menu 9 EUR", mail.getAction() + " " + mail.getStringExtra(Intent.EXTRA_TITLE));
		String text = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("Café Olé") && text.contains("La Rambla 91, 08002 Barcelona"));

		a.findViewById(R.id.share).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// Facebook opens the sharer URL with the offer's share link as its u parameter.
		assertEquals("https://www.facebook.com/sharer/sharer.php?u=http://share.example/offer/102",
				shadowOf(a).getNextStartedActivity().getDataString());

		// With IsShare false, sharing shows the settingpermmision dialog and starts nothing.
		PreferenceManager.getDefaultSharedPreferences(a).edit().putBoolean("IsShare", false).commit();
		a.findViewById(R.id.share).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(a.getString(R.string.settingpermmision),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void activatedCouponShowsItsBarcode() throws Exception {
		// Stores an activated coupon for 101 whose barcode URL points at the OffersServer port. It
		// then opens ActivatedCoupanView with the intent the shop list starts for offer row 0 and
		// waits for the barcode image to load.
		String barcode = "http://127.0.0.1:" + OffersServer.start() + "/images/barcode_101_1.png";
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.openDB();
		db.addRowCouponActivateinfo("101", barcode, "2x1 on coffees",
				new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US).format(new Date()));
		db.closeDB();
		ShopOfferView shop = ShopOfferTest.shop("1", "11");
		ListView offers = shop.findViewById(R.id.offerlist);
		offers.performItemClick(offers.getChildAt(0), 0, 0);

		ActivatedCoupanView a = Robolectric
				.buildActivity(ActivatedCoupanView.class, shadowOf(shop).getNextStartedActivity()).setup().get();
		AppHost.settle();
		assertTrue(AppHost.texts(a.getWindow().getDecorView()).contains("2x1 on coffees"));
		ImageView img = a.findViewById(R.id.barcodeimg);
		ShopOfferTest.await(() -> img.getDrawable() != null);
	}
}
