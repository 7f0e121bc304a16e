/*
 * Robolectric tests of SettingActivity. They check the default toggles, what Save writes to shared
 * preferences, the language switch, the restart of the home screen, and that reopened settings
 * show the saved values. Another test follows the time toggle's dialog: choosing categories,
 * refusing a zero interval, scheduling the repeating LocalService alarm and cancelling it. The
 * rest cover the km label's rounding and the snapping of the minutes slider. setUp records the
 * default Locale and tearDown restores it, because saving a language changes it for the whole JVM.
 */
package com.pribetro.wizzup;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings: saved settings, language, the notification-time alarm; the km rounding and minute snapping. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private Locale locale;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		locale = Locale.getDefault();
		// AppHost.start returns the application, which supplies the default preferences every test
		// checks.
		prefs = PreferenceManager.getDefaultSharedPreferences(AppHost.start());
	}

	@After
	public void tearDown() {
		Locale.setDefault(locale);
	}

	@Test
	public void saveStoresSettingsAndLanguageAndShowsThemAgain() throws Exception {
		// A fresh install has sharing and push on, and the distance filter off with its slider
		// disabled.
		SettingActivity s = (SettingActivity) AppHost.open(home(), R.id.settingbtn);
		assertTrue(s.facebookpermmisionTButton.isChecked());
		assertTrue(s.pushnotificationTButton.isChecked());
		assertFalse(s.distanceTButton.isChecked());
		assertFalse(s.seekbarDistance.isEnabled());
		assertTrue(s.timeTButton.isEnabled());

		s.distanceTButton.performClick();
		// The label is progress divided by 1000 and rounded to one decimal, so 1249 gives 1.249,
		// shown as 1.2km.
		s.seekbarDistance.setProgress(1249);
		assertEquals("1.2km", s.seteddistance.getText().toString());
		s.facebookpermmisionTButton.performClick();
		s.RbOption2.performClick();
		s.savebtn.performClick();
		// Save stores both the rounded km value (1.2) and the raw slider progress (1249).
		assertEquals(1.2f, prefs.getFloat("Distance", 0), 1e-6);
		assertEquals(1249, prefs.getInt("Progress", 0));
		assertTrue(prefs.getBoolean("IsSelected", false));
		assertFalse(prefs.getBoolean("IsShare", true));
		assertTrue(prefs.getBoolean("IsPushSelected", false));
		// Choosing the second language option stores es and also makes it the JVM default locale.
		assertEquals("es", prefs.getString("Language", null));
		assertEquals("es", Locale.getDefault().getLanguage());
		assertTrue(s.isFinishing());
		// peek leaves the restart intent queued, whereas getNextStartedActivity would consume it.
		Intent restart = shadowOf(s).peekNextStartedActivity();
		assertEquals(FirstActivity.class.getName(), restart.getComponent().getClassName());
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		// Settings opened again read the saved preferences back: toggles, slider progress, its
		// label and the language option.
		SettingActivity again = (SettingActivity) AppHost.open(AppHost.open(s, 0), R.id.settingbtn);
		assertTrue(again.distanceTButton.isChecked());
		assertTrue(again.seekbarDistance.isEnabled());
		assertEquals(1249, again.seekbarDistance.getProgress());
		assertEquals("1.2km", again.seteddistance.getText().toString());
		assertFalse(again.facebookpermmisionTButton.isChecked());
		assertTrue(again.pushnotificationTButton.isChecked());
		assertTrue(again.RbOption2.isChecked());
	}

	@Test
	public void timeToggleSetsAndCancelsTheNotificationAlarm() throws Exception {
		SettingActivity s = (SettingActivity) AppHost.open(home(), R.id.settingbtn);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) s.getSystemService(Context.ALARM_SERVICE));
		s.timeTButton.performClick();
		Dialog di = ShadowDialog.getLatestDialog();
		// Settling lets the dialog's category list load before its rows are read.
		AppHost.settle();
		ListView cats = (ListView) di.findViewById(R.id.listofcategori);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < cats.getChildCount(); i++)
			names.add(AppHost.texts(cats.getChildAt(i)).trim());
		assertEquals(List.of("Restaurants", "Fashion", "Electronics", "Books", "Sport"), names);
		// Picking rows 0 and 3 chooses Restaurants and Books. The service intent below carries
		// these as "1,4".
		cats.performItemClick(cats.getChildAt(0), 0, 0);
		cats.performItemClick(cats.getChildAt(3), 3, 3);

		// With the minutes slider still at 0, save is refused with a toast and no alarm is
		// scheduled.
		di.findViewById(R.id.diasave).performClick();
		assertEquals(s.getString(R.string.timepercategori), ShadowToast.getTextOfLatestToast());
		assertTrue(alarms.getScheduledAlarms().isEmpty());

		((SeekBar) di.findViewById(R.id.seekBar1)).setProgress(20);
		di.findViewById(R.id.diasave).performClick();
		assertEquals(s.getString(R.string.savetimesetting), ShadowToast.getTextOfLatestToast());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// The alarm repeats every 20 minutes, which is 1,200,000 ms, and first fires more than 19
		// minutes from now.
		assertEquals(20 * 60000L, alarm.interval);
		assertTrue(alarm.triggerAtTime > System.currentTimeMillis() + 19 * 60000L);
		Intent service = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(LocalService.class.getName(), service.getComponent().getClassName());
		assertEquals("1,4", service.getStringExtra("Category_ID"));
		assertEquals(20, service.getIntExtra("Category_Sliderval", 0));
		assertTrue(prefs.getBoolean("checkisset", false));
		assertTrue(prefs.getBoolean("Istime", false));
		List<String> checked = new ArrayList<String>();
		// The TASKS preference holds the serialized category list, with each notification status
		// stored as the string "true" or another value.
		for (CategoriData c : (ArrayList<CategoriData>) ObjectSerializer.deserialize(prefs.getString("TASKS", "")))
			if (c.getNotificationStatus().equals("true"))
				checked.add(c.getCat_name());
		assertEquals(List.of("Restaurants", "Books"), checked);

		// Toggling time off cancels the scheduled alarm and clears Istime.
		s.timeTButton.performClick();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertFalse(prefs.getBoolean("Istime", true));
	}

	/** The km label and the stored Distance round to the nearest 100 m; turning the filter off resets it. */
	@Test
	public void distanceRoundsToNearest100m() throws Exception {
		SettingActivity s = settings();
		s.distanceTButton.performClick();
		// Each progress value maps to the label at the same index. For example, 49 is 0.049 and
		// shows 0.0km, while 1250 is 1.25 and rounds up to 1.3km.
		int[] progress = { 49, 50, 1249, 1250, 25000 };
		String[] label = { "0.0km", "0.1km", "1.2km", "1.3km", "25.0km" };
		for (int i = 0; i < progress.length; i++) {
			s.seekbarDistance.setProgress(progress[i]);
			assertEquals(label[i], s.seteddistance.getText().toString());
		}
		s.seekbarDistance.setProgress(1250);
		// Turning the filter off resets the label to 0.0km and disables the slider. It must then
		// be turned on again before a value can be saved.
		s.distanceTButton.performClick();
		assertEquals("0.0km", s.seteddistance.getText().toString());
		assertFalse(s.seekbarDistance.isEnabled());
		s.distanceTButton.performClick();
		s.seekbarDistance.setProgress(1250);
		s.savebtn.performClick();
		assertEquals(1.3f, prefs.getFloat("Distance", 0), 1e-6);
	}

	/** Letting go of the minutes slider snaps it to 0, 20, 40 or 60; a boundary goes to the lower step. */
	@Test
	public void minutesSnapTo0_20_40_60() throws Exception {
		SettingActivity s = settings();
		s.timeTButton.performClick();
		Dialog di = ShadowDialog.getLatestDialog();
		SeekBar sb = (SeekBar) di.findViewById(R.id.seekBar1);
		// The steps sit 20 apart with boundaries at 10, 30 and 50. For example, 10 snaps down to 0
		// while 11 goes up to 20, and 30 snaps to 20 while 31 goes to 40.
		int[] let = { 5, 10, 11, 30, 31, 50, 51, 60 };
		int[] snap = { 0, 0, 20, 20, 40, 40, 60, 60 };
		for (int i = 0; i < let.length; i++) {
			sb.setProgress(let[i]);
			// setProgress does not fire the stop-tracking callback, so it is called directly to
			// trigger the snap.
			shadowOf(sb).getOnSeekBarChangeListener().onStopTrackingTouch(sb);
			assertEquals(snap[i], sb.getProgress());
			assertEquals(snap[i] + "min", ((TextView) di.findViewById(R.id.showtime)).getText().toString());
		}
	}

	/**
	 * Builds settings directly rather than from the home screen, then settles so its start-up work
	 * finishes.
	 */
	private static SettingActivity settings() throws Exception {
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		AppHost.settle();
		return s;
	}

	private static FirstActivity home() throws Exception {
		FirstActivity home = Robolectric.buildActivity(FirstActivity.class).setup().get();
		AppHost.settle();
		return home;
	}
}
