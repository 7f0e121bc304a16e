/*
 * Settings screen that loads the category list in the background, restores saved choices into the
 * toggles, sliders and language radios, and writes them back to the default SharedPreferences when
 * the user saves. Categories come from the serialized "TASKS" preference once "IsOn" is set, and
 * otherwise from CollectDataFromUrl. The time toggle opens a dialog where the user picks
 * categories and an interval; saving it schedules a repeating AlarmManager alarm that starts
 * LocalService with the joined category ids. Turning the toggle off cancels that alarm, and saving
 * the main screen applies the chosen locale and restarts FirstActivity.
 */
package com.pribetro.wizzup;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class SettingActivity extends Activity {

	SeekBar seekbarDistance, seekbarTime, seekbarPushNotification;
	RadioButton button;
	Button back, inibtn, guardbtn, infbtn, favorbtn, setbtn, savebtn;
	RadioButton RbOption1, RbOption2, RbOption3;
	TextView seteddistance;
	/**
	 * mdistance is the raw distance slider progress, which the km conversion treats as metres;
	 * mtime is not read in this class.
	 */
	int mdistance, mtime;
	String lang;
	/**
	 * Interval in minutes from the push dialog's slider; it is used both as the first delay and as
	 * the repeat period of the alarm.
	 */
	int pushnotifyvalue;
	MyAppllication myapp;
	ToggleButton facebookpermmisionTButton, pushnotificationTButton,
	distanceTButton, timeTButton;
	/**
	 * These flags mirror the toggles and are written to preferences by the save buttons; showView
	 * restores them through the toggles' listeners.
	 */
	boolean isselected = false, isshare = false, ison = false, ispushNTselected = false, isTimecheck = false;


	ImageView iv;
	TextView tv;

	CollectDataFromUrl cd;


	/**
	 * Shared by both dialogs, the list adapter and serialization, so a status or slider change
	 * made in a dialog is what gets saved under "TASKS".
	 */
	ArrayList<CategoriData> categoriarray;
	CategoriOrderAdapter order_adapter;
	ListView lview, lview1;
	/**
	 * Holds the last PendingIntent built for the repeating alarm; it is rebuilt from the same
	 * service and request code 0 when the alarm is cancelled.
	 */
	PendingIntent pendinintent;

	ArrayList<String> progresslist;
	/**
	 * Ids of the categories marked "true", cleared each time the push dialog opens and joined with
	 * commas for the alarm extra.
	 */
	ArrayList<String> arrayID;
	boolean ispush;


	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.settingxml);
		arrayID = new ArrayList<String>();


		savebtn = (Button) findViewById(R.id.set);
		back = (Button) findViewById(R.id.back);
		seteddistance = (TextView) findViewById(R.id.textDistance);
		seekbarDistance = (SeekBar) findViewById(R.id.distanceseekBar);
		seekbarDistance.setEnabled(false);


		myapp = (MyAppllication) getApplication(); 

		distanceTButton = (ToggleButton) findViewById(R.id.distancesetting);
		timeTButton = (ToggleButton) findViewById(R.id.timesetting);
		// The time toggle stays disabled until MyTask has filled categoriarray, so its dialog
		// never opens before data exists.
		timeTButton.setEnabled(false);
		facebookpermmisionTButton = (ToggleButton) findViewById(R.id.facebookpermission);
		pushnotificationTButton = (ToggleButton) findViewById(R.id.notificationsetting);




		inibtn = (Button) findViewById(R.id.inico);
		guardbtn = (Button) findViewById(R.id.guardado);
		favorbtn = (Button) findViewById(R.id.favoritas);
		infbtn = (Button) findViewById(R.id.info);


		RbOption1 = (RadioButton) findViewById(R.id.english);
		RbOption2 = (RadioButton) findViewById(R.id.spanish);
		RbOption3 = (RadioButton) findViewById(R.id.dutch);

		RbOption1.setOnClickListener(myOptionOnClickListener);
		RbOption2.setOnClickListener(myOptionOnClickListener);
		RbOption3.setOnClickListener(myOptionOnClickListener);



		progresslist = new ArrayList<String>();
		ProgressDialog progress = new ProgressDialog(this);
		progress.setMessage(getResources().getString(R.string.loadingsetting));
		// The task loads categories off the UI thread, then restores the saved state and enables
		// the time toggle.
		new MyTask(progress).execute();



		guardbtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this,
						GuaradadoActivity.class);
				startActivity(intent);
			}
		});

		favorbtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this,
						FavoritasActivity.class);
				startActivity(intent);
			}
		});

		infbtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this,
						InfoActiviry.class);
				startActivity(intent);
			}
		});

		// setChecked in showView also fires this listener, so restoring preferences updates
		// isselected and the slider's enabled state.
		distanceTButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					isselected = true;
					seekbarDistance.setEnabled(true);

				} else {

					isselected = false;
					seekbarDistance.setEnabled(false);
					seekbarDistance.setProgress(0);


				}
			}
		});




		seekbarDistance.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar) {


			}

			public void onStartTrackingTouch(SeekBar seekBar) {



			}

			// This also runs when showView calls setProgress, so the km label and mdistance follow
			// the restored value.
			public void onProgressChanged(SeekBar seekBar, int progressChanged,
					boolean fromUser) {
				mdistance = progressChanged;


				// round to the nearest 100 m, shown in km
				float caldis = ((mdistance + 50) / 100) * 100;
				// Integer division does the rounding before the float conversion: 1249 gives
				// 1299/100 = 12, so 1200 and 1.2km; 1250 gives 13, so 1300 and 1.3km.
				float finaldistance =  (float)(caldis/1000.0);
				seteddistance.setText( finaldistance + "km" );

			}
		});

		facebookpermmisionTButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					isshare = true;
				} else {
					isshare = false;
				}
			}
		});



		pushnotificationTButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					ispushNTselected = true;
				} else {
					ispushNTselected = false;
				}
			}
		});


		// This is a click listener rather than a checked-change listener, so the setChecked calls
		// in showView and showSettingTimeDialog do not open the dialog or cancel alarms.
		timeTButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				
				SharedPreferences settings = PreferenceManager
						.getDefaultSharedPreferences(SettingActivity.this);
				SharedPreferences.Editor editor = settings.edit();

				try
				{

					if (timeTButton.isChecked()) {
						isTimecheck = true;
						showSettingPushNotificationTimeDialog(); 
						// Istime is saved as soon as the toggle is pressed, before the dialog's
						// own save; the commit after the try blocks runs even if a step fails.
						editor.putBoolean("Istime", isTimecheck);
						
					} else {
						isTimecheck = false;
						editor.putBoolean("Istime", isTimecheck);

						// checkisset is written by getdataAndCreateNotification only after an
						// alarm has been scheduled.
						boolean	ischecked = PreferenceManager.getDefaultSharedPreferences(SettingActivity.this).getBoolean("checkisset", false);
						if (ischecked) {
							try {
								String array_valUpdated = ""; 
								for (Iterator<String> iterator1 = arrayID.iterator() ; iterator1.hasNext() ; ) {
									array_valUpdated+=iterator1.next(); 
									if(iterator1.hasNext()) {
										array_valUpdated+=","; 
									} 
								} 

								Intent intent = new Intent(SettingActivity.this, LocalService.class);
								intent.putExtra("Category_ID",array_valUpdated);
								intent.putExtra("Category_Sliderval",pushnotifyvalue);
								// PendingIntent matching ignores extras, so the same service class
								// and request code 0 find the alarm scheduled earlier, and cancel
								// removes it.
								pendinintent = PendingIntent.getService(getApplicationContext(), 0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
								AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
								alarmManager.cancel(pendinintent);
							} catch (Exception e) {
							}
						}
					}
					
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				editor.commit();
				
				
			}
		});
		back.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				finish();

			}
		});


		savebtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				SharedPreferences settings = PreferenceManager
						.getDefaultSharedPreferences(SettingActivity.this);
				SharedPreferences.Editor editor = settings.edit();


				// The same rounding as the slider label, so the stored "Distance" in km matches
				// what the user saw; "Progress" keeps the raw value so showView can restore the
				// slider.
				float caldis = ((mdistance + 50) / 100) * 100;
				float finaldistance =  (float)(caldis/1000.0);


				// data store for distance
				editor.putFloat("Distance", finaldistance);
				editor.putInt("Progress", mdistance);

				editor.putBoolean("IsSelected", isselected);
				editor.putBoolean("IsPushSelected", ispushNTselected);

				editor.putBoolean("IsShare", isshare);
				editor.putString("Language", lang);

				editor.commit();
				// Applying the language restarts FirstActivity and finishes this screen, so every
				// click of save leaves the settings page.
				setLanguageToApplication(lang);

			}
		});
	} 

	protected void showSettingPushNotificationTimeDialog() {
		// Clearing the ids here makes each dialog session rebuild the selection from the
		// categories' current statuses.
		if (arrayID.size() > 0) 
			arrayID.removeAll(arrayID); 
		final Dialog di = new Dialog(SettingActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
		di.setContentView(R.layout.timeofcategori_dialogofpushnotification);

		Button diasave = (Button) di.findViewById(R.id.diasave);
		// This lookup searches the activity's layout, not the dialog's.
		iv = (ImageView) findViewById(R.id.checknotification);

		lview1 = (ListView)di.findViewById(R.id.listofcategori);
		final SeekBar sb = (SeekBar) di.findViewById(R.id.seekBar1);
		tv = (TextView)di.findViewById(R.id.showtime);


		SharedPreferences uidsetting = PreferenceManager.getDefaultSharedPreferences(SettingActivity.this);
		// The slider starts at the last saved interval, 0 if none, and pushnotifyvalue is seeded
		// with it so saving unchanged settings reuses it.
		int	pushtime = uidsetting.getInt("PushSliderValue", 0);
		sb.setProgress(pushtime);
		tv.setText(pushtime + "min");
		pushnotifyvalue = pushtime;

		ShowCategoriData(categoriarray);

		diasave.setOnClickListener(new OnClickListener() {

			public void onClick(View v)
			{
				SharedPreferences settings = PreferenceManager
						.getDefaultSharedPreferences(SettingActivity.this);
				SharedPreferences.Editor editor = settings.edit();

				try
				{
					// Setting IsOn makes later getData calls load categories from "TASKS" instead
					// of fetching them again.
					ison = true;
					editor.putString("TASKS", ObjectSerializer.serialize(categoriarray));
					editor.putBoolean("IsOn", ison);
					editor.putInt("PushSliderValue", pushnotifyvalue);

				}
				catch (Exception e) {
					e.printStackTrace();
				}
				editor.commit();

				// Ids are gathered only while the push toggle is on; with it off arrayID stays
				// empty, so the check below fails and no alarm is set.
				if(pushnotificationTButton.isChecked())
				{
					if (categoriarray != null)
					{
						for (final  Iterator<CategoriData> iterator1 = categoriarray.iterator(); iterator1.hasNext();)
						{
							final CategoriData catdata = iterator1.next(); 
							if (catdata.getNotificationStatus().equals("true"))
								if (!arrayID.contains(catdata.getCat_id()))  
									arrayID.add(catdata.getCat_id()); 

						}
					}
				}
				else {
					Toast.makeText(SettingActivity.this,getResources().getString(R.string.setpushnotification),Toast.LENGTH_LONG).show();

				}
				// Both a non-zero interval and at least one selected category are needed;
				// otherwise the dialog stays open and a hint is shown.
				if (pushnotifyvalue >0  && arrayID.size() >0 ) 
				{

					getdataAndCreateNotification(pushnotifyvalue);

					di.dismiss();

					Toast.makeText(SettingActivity.this,getResources().getString(R.string.savetimesetting),Toast.LENGTH_SHORT).show();
				}
				else {

					Toast.makeText(SettingActivity.this, getResources().getString(R.string.timepercategori),Toast.LENGTH_LONG).show();
				}

			}
		}); 

		sb.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
		{
			public void onStopTrackingTouch(SeekBar seekBar)
			{

				// On release the slider snaps to 0, 20, 40 or 60; the first matching range wins,
				// so 10 gives 0, 30 gives 20 and 50 gives 40, and values above 60 are left as they
				// are.
				if (seekBar.getProgress()>= 0 && seekBar.getProgress()<= 10) {

					seekBar.setProgress(0);

				} else if (seekBar.getProgress()>= 10 && seekBar.getProgress()<= 30) {

					seekBar.setProgress(20);
				
				} else if (seekBar.getProgress()>= 30 && seekBar.getProgress()<= 50) {

					seekBar.setProgress(40);
					
				} else if (seekBar.getProgress()>= 50 && seekBar.getProgress()<= 60) {
					
					seekBar.setProgress(60);	
				}

			}
			public void onStartTrackingTouch(SeekBar seekBar){}
			public void onProgressChanged(SeekBar seekBar,int progress, boolean fromUser)
			{
				// Snapping calls setProgress, which comes back here, so pushnotifyvalue and the
				// label show the snapped value.
				pushnotifyvalue =  seekBar.getProgress() ;
				tv.setText(pushnotifyvalue + "min");

			}
		});

		di.show();

	}

	/**
	 * The interval used below is the field pushnotifyvalue, set by the dialog's slider.
	 */
	protected void getdataAndCreateNotification(int pushNotifyValue ) {

		try {

			// Ids are joined with commas and no trailing separator, e.g. ["3","7"] gives "3,7"; an
			// empty list gives "" and no alarm is scheduled.
			String	array_val = ""; 
			for (Iterator<String> iterator1 = arrayID.iterator() ; iterator1.hasNext() ; ) 
			{
				array_val+=iterator1.next(); 
				if(iterator1.hasNext()) 
					array_val+=","; 

			} 
			
			if (pushnotifyvalue > 0 && !array_val.equals(""))
			{ 
				Intent intent = new Intent(SettingActivity.this, LocalService.class);
				intent.putExtra("Category_ID",array_val);
				intent.putExtra("Category_Sliderval",pushnotifyvalue);
				// Request code 0 with FLAG_UPDATE_CURRENT replaces the extras of any earlier
				// matching PendingIntent, so there is one repeating alarm whose ids and interval
				// follow the latest save.
				pendinintent = PendingIntent.getService(getApplicationContext(), 0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
				AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
				Calendar calendar = Calendar.getInstance();
				// The first trigger is pushnotifyvalue minutes from now, e.g. 20 gives 20 min.
				calendar.add(Calendar.MINUTE,pushnotifyvalue);
				
				
				// checkisset and the joined ids are stored so the time toggle can later cancel the
				// alarm.
				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
				SharedPreferences.Editor editor = settings.edit(); 
				editor.putBoolean("checkisset", true);
				editor.putString("array_val", array_val);
				editor.commit();
				// The alarm repeats every pushnotifyvalue minutes.
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pushnotifyvalue * 60000L, pendinintent); 
			}
			else
			{
				Toast.makeText(SettingActivity.this, getResources().getString(R.string.timepercategori),Toast.LENGTH_LONG).show();

			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}


	}



	/**
	 * The adapter wraps the given list, and the click handler edits the categoriarray field; both
	 * are the same list when called from the push dialog.
	 */
	private void ShowCategoriData(ArrayList<CategoriData> categoriarray1) {
		if(categoriarray1!=null)
		{

			order_adapter = new CategoriOrderAdapter(SettingActivity.this,
					R.layout.categorilistview, categoriarray1);


			lview1.setAdapter(order_adapter);
			lview1.setFastScrollEnabled(true);
			lview1.setOnItemClickListener(new   OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, final View view,
						int position, long id)
				{

					// Each tap flips the status string between "false" and "true"; any other value
					// is left unchanged.
					if(categoriarray.get(position).notificationStatus.equals("false"))
						categoriarray.get(position).notificationStatus =  "true";
					else if(categoriarray.get(position).notificationStatus.equals("true"))
						categoriarray.get(position).notificationStatus =  "false";

					// Redraws the rows so each checkbox image matches its new status.
					order_adapter.notifyDataSetChanged();
				}				
			});
		}
	}

	/**
	 * Shows each category's name with a checked or unchecked box image chosen from its
	 * notificationStatus string.
	 */
	public class CategoriOrderAdapter extends ArrayAdapter<CategoriData> {

		private ArrayList<CategoriData> array1;

		public CategoriOrderAdapter(Context context, int textViewResourceId,
				List<CategoriData> arr) {
			super(context, textViewResourceId, arr);
			// The list passed in must be an ArrayList, or this cast throws ClassCastException.
			this.array1 = (ArrayList<CategoriData>) arr;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Rows are reused when the list gives a convertView; a new one is inflated only when
			// none is offered.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.categorilistview, null);
			}

			final CategoriData pdata = array1.get(position);
			ImageView image = (ImageView) v.findViewById(R.id.checkBox1);
			TextView tt = (TextView) v.findViewById(R.id.textcategori);
			if (tt != null) {
				tt.setText(pdata.getCat_name());
			}
			// For a status other than these two values the image keeps whatever background the
			// reused row had.
			if (pdata.notificationStatus.endsWith("true"))
			{
				image.setBackgroundResource(R.drawable.checkedbox);

			}
			else if (pdata.notificationStatus.endsWith("false"))
			{
				image.setBackgroundResource(R.drawable.unchekbox);


			}


			return v;

		}
	} 

	/**
	 * Shared by the three language radios; lang ends up as the two-letter code en, es or nl, and
	 * the radio's text read first is replaced.
	 */
	OnClickListener myOptionOnClickListener = new OnClickListener() {
		public void onClick(View v) {
			if (RbOption1.isChecked()) {
				lang = (String) RbOption1.getText();				
				lang = "en";



			} else if (RbOption2.isChecked()) {
				lang = (String) RbOption2.getText();
				lang = "es";


			} else if (RbOption3.isChecked()) {
				lang = (String) RbOption3.getText();
				lang = "nl";


			}
		}
	}; 

	/**
	 * The chosen code becomes the JVM default locale and the application resources' locale, then
	 * FirstActivity is brought forward with CLEAR_TOP and this screen is finished, so the UI is
	 * rebuilt in the new language.
	 */
	protected void setLanguageToApplication(String lang) {
		Locale locale = null;
		locale = new Locale(lang);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getApplicationContext().getResources().updateConfiguration(config,
				null);
		Intent intent = new Intent(SettingActivity.this,FirstActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * onPreExecute and onPostExecute run on the UI thread around the background getData, so views
	 * are touched only after loading ends.
	 */
	public class MyTask extends AsyncTask<Void, Void, Void> {
		private ProgressDialog progress;

		public MyTask(ProgressDialog progress) {
			this.progress = progress;
		}

		public void onPreExecute() {
			progress.show();
		}

		protected Void doInBackground(Void... params) {
			getData();
			return null;

		}

		public void onPostExecute(Void unused) {

			progress.dismiss();
			showView();
			timeTButton.setEnabled(true);

		}
	} 

	/**
	 * Runs on the background thread; a failed deserialize leaves categoriarray as it was, which
	 * may be null.
	 */
	public void getData() {

		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(SettingActivity.this);
		boolean	ison = settings.getBoolean("IsOn", false);
		if (ison) {
			try {
				categoriarray = (ArrayList<CategoriData>) ObjectSerializer
						.deserialize(settings.getString("TASKS", ObjectSerializer.serialize(new ArrayList<CategoriData>())));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		} else {
			cd = new CollectDataFromUrl();
			categoriarray = cd.getAllCategori1();
		}


	}

	@Override
	protected void onResume() {
		super.onResume();



	}

	/**
	 * Builds one table row per category with a 0 to 60 minute slider bound to that category's
	 * seek_progress, and on save schedules one one-shot alarm per category with a non-zero time.
	 */
	protected void showSettingTimeDialog() {

		final Dialog di = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);

		di.setContentView(R.layout.timeofcategori_dialog);
		Button diasave = (Button) di.findViewById(R.id.diasave);
		diasave.setOnClickListener(new OnClickListener() {

			public void onClick(View v)
			{
				SharedPreferences settings = PreferenceManager
						.getDefaultSharedPreferences(SettingActivity.this);
				SharedPreferences.Editor editor = settings.edit();

				try
				{
					ison = true;
					editor.putString("TASKS", ObjectSerializer.serialize(categoriarray));
					editor.putBoolean("IsOn", ison);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				editor.commit();
				Toast.makeText(SettingActivity.this,getResources().getString(R.string.savetimesetting),Toast.LENGTH_SHORT).show();
				di.dismiss();
				// Unchecking the time toggle through setChecked does not fire its click listener,
				// so this does not cancel the repeating alarm.
				timeTButton.setChecked(false);
				
				if (pushnotificationTButton.isChecked()) {
					if (categoriarray != null) {

						for (Iterator<CategoriData> iterator1 = categoriarray.iterator(); iterator1.hasNext();) {
							final CategoriData catdata = iterator1.next(); 

							int	notifytime = catdata.getSeek_progress();

							if (notifytime > 0) {

								Intent intent = new Intent(SettingActivity.this, LocalService.class);
								intent.putExtra("Category_ID",catdata.getCat_id());
								intent.putExtra("Category_Sliderval",catdata.getSeek_progress());
								// The current time cast to int gives each one-shot alarm its own
								// request code, so FLAG_UPDATE_CURRENT does not merge the
								// categories into one PendingIntent.
								int	intent_id =  (int) System.currentTimeMillis();
								PendingIntent pendinintent = PendingIntent.getService(getApplicationContext(), intent_id, intent,PendingIntent.FLAG_UPDATE_CURRENT);
								AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
								Calendar calendar = Calendar.getInstance();
								// Each alarm fires once, notifytime minutes from now, e.g. a
								// slider at 40 gives 40 min.
								calendar.add(Calendar.MINUTE, notifytime);
								alarmManager.set(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),pendinintent);
							}
						}
					} 

				} else {
					Toast.makeText(SettingActivity.this, getResources().getString(R.string.setpushnotification),Toast.LENGTH_LONG).show();
				}

			}
		});

		TableLayout table = (TableLayout) di.findViewById(R.id.TableLayout01);
		table.removeAllViews();
		int	Count = 0;

		// categoriarray must be non-null here, or the iteration throws before the dialog is shown.
		for (final Iterator<CategoriData> iterator1 = categoriarray.iterator(); iterator1.hasNext();) {
			final CategoriData catdata = iterator1.next(); 
			TableRow row = new TableRow(this);
			row.setGravity(Gravity.CENTER_VERTICAL);
			// Rows and sliders get ids 0, 1, 2 and so on, following the category order.
			row.setId(Count);
			row.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
			row.setBackgroundDrawable(getResources().getDrawable(R.drawable.categori_dialoglistbar));

			TextView t = new TextView(this);
			LayoutParams lp1 = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
			t.setLayoutParams(lp1);
			t.setPadding(10, 5, 10, 5);
			t.setText(catdata.getCat_name());
			t.setTextSize(15);
			t.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			t.setTextColor(getResources().getColor(R.color.black));
			t.setSingleLine(true);
			t.setMinWidth(10);

			TextView t1 = new TextView(this);
			t1.setPadding(10, 5, 10, 5);
			t1.setText("0min          20min          40min          60min");
			t1.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			t1.setTextColor(Color.RED );
			t1.setMinWidth(10);
			t1.setTextSize(12);

			SeekBar sb = new SeekBar(this);
			sb.setId(Count);
			LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			t1.setLayoutParams(lp);
			sb.setLayoutParams(lp);
			sb.setMax(60); 
			sb.setProgress(catdata.getSeek_progress());


			sb.setPadding(10, 5, 10, 5);
			sb.setThumb(getResources().getDrawable(R.drawable.thumb));

			LinearLayout ll = new LinearLayout(this);
			ll.setPadding(5, 5, 10, 5);
			ll.setGravity(Gravity.CENTER);
			ll.setOrientation(LinearLayout.VERTICAL);



			ll.addView(t);
			ll.addView(t1);
			ll.addView(sb);

			row.addView(ll);
			table.addView(row);
			Count++;


			// The same snapping to 0, 20, 40 or 60 as the push dialog, stored straight into the
			// category so the save serializes it.
			sb.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
			{

				public void onStopTrackingTouch(SeekBar seekBar)
				{
					if (seekBar.getProgress()>= 0 && seekBar.getProgress()<= 10) {

						seekBar.setProgress(0);

					} else if (seekBar.getProgress()>= 10 && seekBar.getProgress()<= 30) {

						seekBar.setProgress(20);

					} else if (seekBar.getProgress()>= 30 && seekBar.getProgress()<= 50) {

						seekBar.setProgress(40);

					} else if (seekBar.getProgress()>= 50 && seekBar.getProgress()<= 60) {

						seekBar.setProgress(60);	
					}
				}

				public void onStartTrackingTouch(SeekBar seekBar)
				{

				}

				public void onProgressChanged(SeekBar seekBar,int progress, boolean fromUser)
				{

					Log.v("", progress+"");
					catdata.setSeek_progress(seekBar.getProgress());

				}
			});

		}
		di.show();

	}


	/**
	 * Restores saved values into the widgets; the defaults are true for share and push and false
	 * for distance and time.
	 */
	public void showView() 
	{
		SharedPreferences settings = PreferenceManager

				.getDefaultSharedPreferences(this);
		boolean isshareselected = settings.getBoolean("IsShare", true);
		if (isshareselected) {
			// setChecked fires the toggle's checked-change listener only when the state changes,
			// which keeps isshare in step with the restored value.
			facebookpermmisionTButton.setChecked(true);
		} else {
			facebookpermmisionTButton.setChecked(false);
		}

		

		boolean isdisselected = settings.getBoolean("IsSelected", false);
		int setprogress = settings.getInt("Progress", 0);

		if (isdisselected) {

			distanceTButton.setChecked(true);
			seekbarDistance.setEnabled(true);
			seekbarDistance.setProgress(setprogress);
		} else {

			distanceTButton.setChecked(false);
			seekbarDistance.setEnabled(false);
			seekbarDistance.setProgress(0);
		}



		boolean ispushnotification = settings.getBoolean("IsPushSelected", true);

		if (ispushnotification) 
		{
			pushnotificationTButton.setChecked(true);
		} else {
			pushnotificationTButton.setChecked(false);
		}




		boolean istime = settings.getBoolean("Istime", false);

		if (istime) 
		{
			timeTButton.setChecked(true);
		} else {
			timeTButton.setChecked(false);
		}


		// With no saved language the default is the locale's display name, such as "English",
		// which matches none of the codes, so no radio is checked and lang holds that name.
		String defaultlanguage = Locale.getDefault().getDisplayLanguage();
		String language = settings.getString("Language", defaultlanguage);
		lang = language;
		if (language.equals("en")) {
			RbOption1.setChecked(true);

		} else if (language.equals("es")) {
			RbOption2.setChecked(true);

		} else if (language.equals("nl")) {
			RbOption3.setChecked(true);

		} 

	}

}
