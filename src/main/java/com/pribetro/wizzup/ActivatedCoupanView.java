/*
 * Shows one activated coupon after a background lookup. onCreate wires the views and starts
 * MyTask. The task's background step getData fills offerid, couponcode and offername, and its
 * main-thread step showCoupon puts the name on screen and hands the barcode URL to ImageLoader.
 * These three fields are written on the worker thread and read only after it ends. The footer
 * buttons open another screen and close this one, and back only closes it.
 */
package com.pribetro.wizzup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows an activated coupon: its offer name as saved in activatedcoupon and its barcode image.
 * Of the extras its starters set, it reads "offerID" and "CouponCode" (the barcode image URL).
 */
public class ActivatedCoupanView extends Activity {
	Button inibtn, guardbtn, favorbtn, infbtn, backbtn;
	TextView txtoffername;
	ImageView barcodeimg;
	Bundle extras;
	DBAdapter dba;
	String offerid, couponcode, offername;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activatedcoupanview);
		extras = getIntent().getExtras();
		dba = new DBAdapter(this);
		inibtn = (Button) findViewById(R.id.inico);
		guardbtn = (Button) findViewById(R.id.guardado);
		favorbtn = (Button) findViewById(R.id.favoritas);
		infbtn = (Button) findViewById(R.id.info);
		backbtn = (Button) findViewById(R.id.back);
		txtoffername = (TextView) findViewById(R.id.txtoffername);
		barcodeimg = (ImageView) findViewById(R.id.barcodeimg);

		ProgressDialog progress = new ProgressDialog(this);
		progress.setMessage(getResources().getString(R.string.loading));
		// The dialog is shown in onPreExecute and dismissed in onPostExecute, so it stays up for
		// the whole lookup.
		new MyTask(progress).execute();

		inibtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(ActivatedCoupanView.this,
						FirstActivity.class));
				// Finishing keeps this screen from staying on the back stack under the screen just
				// started.
				finish();
			}
		});
		guardbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(ActivatedCoupanView.this,
						GuaradadoActivity.class));
				finish();
			}
		});
		favorbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(ActivatedCoupanView.this,
						FavoritasActivity.class));
				finish();
			}
		});
		infbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(ActivatedCoupanView.this,
						InfoActiviry.class));
				finish();
			}
		});
		backbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Reads the extras and the offer name of the activated coupon: activatedcoupon holds offerid,
	 * coupancode, offername, activatedtime as columns 0 to 3.
	 */
	public void getData() {
		// These reads run on the task's worker thread, not the main thread.
		offerid = extras.getString("offerID");
		couponcode = extras.getString("CouponCode");
		try {
			dba.openDB();
			Cursor cur = dba.showCouponActivateData();
			// A null or empty cursor skips the scan and leaves offername unchanged, which is null
			// on a first run.
			if ((cur != null) && cur.moveToFirst()) {
				do {
					// The first row whose id matches wins. Later rows with the same offer id are
					// never read.
					if (cur.getString(0).equals(offerid)) {
						offername = cur.getString(2);
						break;
					}
				} while (cur.moveToNext());
			}
			cur.close();
			dba.closeDB();
		} catch (Exception e) {
			// A failure is only printed. The screen still shows whatever offername holds.
			e.printStackTrace();
		}
	}

	public void showCoupon() {
		// This runs on the main thread from onPostExecute, after getData has finished, so the
		// fields are already filled.
		txtoffername.setText(offername);
		new ImageLoader(getApplicationContext()).DisplayImage(couponcode,
				barcodeimg);
	}

	public class MyTask extends AsyncTask<Void, Void, Void> {

		private ProgressDialog progress;

		public MyTask(ProgressDialog progress) {
			this.progress = progress;
		}

		@Override
		public void onPreExecute() {
			progress.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// getData touches no views, which is what lets it run here, off the main thread.
			getData();
			return null;
		}

		@Override
		public void onPostExecute(Void unused) {
			// The name and image are set before the dialog closes, so the screen is filled when it
			// becomes visible.
			showCoupon();
			progress.dismiss();
		}
	}
}
