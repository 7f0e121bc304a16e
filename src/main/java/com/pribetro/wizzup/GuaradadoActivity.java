/*
 * Shows the offers saved in the local database as a list, lets the user remove them in an edit
 * mode, and opens a coupon screen for a tapped offer. On start, MyTask shows a progress dialog,
 * reads the offer rows through DBAdapter on a worker thread into offerList, then binds that same
 * list to an OrderAdapter on the UI thread. The edit button flips test and refreshes the list, so
 * each row shows or hides its toggle; checking a toggle reveals a delete button that drops the row
 * from offerList and then deletes its record in the database. Tapping a row checks the activation
 * table to choose between the activation screen and the activated-coupon view.
 */
package com.pribetro.wizzup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class GuaradadoActivity extends Activity implements OnClickListener {

	Button inibtn, guardbtn, favorbtn, infbtn, editbutton;
	// test is 1 while the edit mode shows the remove toggles
	int chek, flag = 0, test = 0;
	ListView lv;
	/**
	 * Opened and closed around each query below rather than held open between calls.
	 */
	DBAdapter dba;
	OrderAdapter order_adapter;
	/**
	 * Filled by getData and then handed to the adapter as its backing list, so removals made
	 * through this field change what the list view shows.
	 */
	ArrayList<SavedOfferInfo> offerList;
	CollectDataFromUrl cd;
	/**
	 * Scratch values shared across calls: getView writes offername for every row it builds, and
	 * checkCouponActivatedOrNot overwrites couponCode with each activation row it reads.
	 */
	String offername, offerpic,couponCode,shopname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guaradadoxml);
		inibtn = (Button) findViewById(R.id.inico);
		guardbtn = (Button) findViewById(R.id.guardado);
		favorbtn = (Button) findViewById(R.id.favoritas);
		infbtn = (Button) findViewById(R.id.info);
		lv = (ListView) findViewById(R.id.offerlistView);
		editbutton = (Button) findViewById(R.id.editbtn);
		editbutton.setOnClickListener(this);

		// Must exist before the task starts, because getData reads through it from doInBackground.
		dba = new DBAdapter(this);
		// A value of 1 tells MyTask to load from scratch rather than clear and reload.
		chek = 1;
		ProgressDialog progress = new ProgressDialog(this);
		progress.setMessage(getResources().getString(R.string.loading));
		// The dialog is shown in onPreExecute and dismissed in onPostExecute, so it covers the
		// whole database read.
		new MyTask(progress).execute();
		inibtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GuaradadoActivity.this,FirstActivity.class);
				// CLEAR_TOP returns to a FirstActivity already in the task and finishes the
				// screens above it, this one included, instead of stacking a new copy.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		favorbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(GuaradadoActivity.this,FavoritasActivity.class));
				// Switching tabs finishes this screen, so it is replaced rather than left on the
				// back stack.
				finish();
			}
		});

		infbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(GuaradadoActivity.this,InfoActiviry.class));
				finish();
			}
		});
		Button backbtn = (Button) findViewById(R.id.back);
		backbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Runs on MyTask's worker thread and replaces offerList with a newly read list; an adapter
	 * built earlier keeps the old list until showData is called again.
	 */
	public void getData() {

		offerList = dba.getOfferDataFromDB();
		cd = new CollectDataFromUrl();
	}

	/**
	 * Does nothing for a null list. The same list object reaches the adapter without being copied,
	 * which is what lets the delete button remove rows through offerList.
	 */
	public void showData(ArrayList<SavedOfferInfo> offerList) {
		if (offerList != null) {
			ArrayList<SavedOfferInfo> dataonlist = offerList;

			try {
				order_adapter = new OrderAdapter(GuaradadoActivity.this,R.layout.savedcustomfavorite, dataonlist);
				lv.setAdapter(order_adapter);
				lv.setFastScrollEnabled(true);
				order_adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds one row per saved offer from savedcustomfavorite, reusing recycled rows; array1 is
	 * the list the adapter was built over, the one showData passed in.
	 */
	public class OrderAdapter extends ArrayAdapter<SavedOfferInfo> {
		private ArrayList<SavedOfferInfo> array1;
		public ImageLoader imageLoader;

		public OrderAdapter(Context context, int textViewResourceId,List<SavedOfferInfo> arr) {
			super(context, textViewResourceId, arr);

			this.array1 = (ArrayList<SavedOfferInfo>) arr;
			// Built with the application context rather than the activity; onPause clears its
			// cache.
			imageLoader=new ImageLoader(getApplicationContext());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row keeps its old toggle state and listeners, so the code below resets or
			// reassigns them for the new position.
			View v = convertView;
			if (v == null) {
				LayoutInflater li;
				li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = li.inflate(R.layout.savedcustomfavorite, null);

			}
			
			SavedOfferInfo pdata = array1.get(position);
			// Kept in the shared field and read back below as the row title.
			offername = pdata.getOffername();


			
			if (pdata != null) {				
				TextView tt = (TextView) v.findViewById(R.id.txtsavedname);
				ImageView iv = (ImageView) v.findViewById(R.id.shopimgview);
				RelativeLayout relativeLayout=(RelativeLayout)v.findViewById(R.id.mainrelativeLayout1);
				final ToggleButton removebtn = (ToggleButton) v
						.findViewById(R.id.togglebtn);
				final Button deletbtn = (Button) v.findViewById(R.id.imageView2);
				// The tag carries this row's position to the delete handler, and is set on every
				// call because a recycled row may have served another position.
				deletbtn.setTag(position);	
				
				// In edit mode the toggle is shown and the delete button stays hidden until the
				// toggle is checked.
				if(test==1){
					removebtn.setVisibility(v.VISIBLE);
					// A recycled row may come checked, with the delete button of another offer shown.
					removebtn.setChecked(false);
					deletbtn.setVisibility(v.GONE);
				}
				else{
					// Outside edit mode both controls end GONE, so the row takes no space for
					// them.
					removebtn.setVisibility(v.INVISIBLE);
					removebtn.setVisibility(v.GONE);
					deletbtn.setVisibility(v.INVISIBLE);
					deletbtn.setVisibility(v.GONE);
				}
				// Checked shows this row's delete button; unchecked takes it out of the layout
				// again.
				removebtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						ToggleButton toggle = (ToggleButton) v;
						boolean checked = toggle.isChecked();
						if (checked) {
							deletbtn.setVisibility(View.VISIBLE);

						} else {
							deletbtn.setVisibility(View.INVISIBLE);							
							deletbtn.setVisibility(View.GONE);
						}
					}
				});

				deletbtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
					
						 // Removes by position from offerList, the adapter's own list, so the
						 // refresh drops the row; the database record goes last, keyed by this
						 // row's offer id. With three offers, deleting position 1 moves the former
						 // position 2 to index 1, and the next getView retags it 1.
						 Integer pos = (Integer) v.getTag();
						 offerList.remove(pos.intValue());
						 deletbtn.setVisibility(View.GONE);
						 removebtn.setChecked(false);
					 
						OrderAdapter.this.notifyDataSetChanged();
						removeShopInfoFromDB(pdata.getOfferid());
					}
				});
				if (tt != null) {
					tt.setText(offername);
					
				}

				if (iv != null) {
					// Fetching and caching of the picture are left to ImageLoader, keyed by the
					// offer's picture URL.
					imageLoader.DisplayImage(pdata.getOfferPicUrl(),iv);
				}
				// Tapping the row body starts the coupon lookup for this offer.
				relativeLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						checkCouponActivatedOrNot(pdata);
					}
				});
				

			}
			return v;
		}
	}
	/**
	 * Clears the loader cache whenever the screen leaves the foreground; skipped while no adapter
	 * has been built yet.
	 */
	@Override
    protected void onPause() {
	    super.onPause();
	    if (order_adapter != null) {
	        order_adapter.imageLoader.clearCache();
	    }
    }
	/**
	 * Chooses the next screen from the coupon activation table: with no rows, or no row whose
	 * first column equals the offer id, it opens CouponActivate; with a match it opens
	 * ActivatedCoupanView carrying that row's code from the second column. An exception is printed
	 * and ends the method.
	 */
	protected void  checkCouponActivatedOrNot(SavedOfferInfo s) {
	                 try{
		                 String data=null;
		                 dba.openDB();
		                 Cursor cur=dba.showCouponActivateData();
		                 if(cur.getCount()==0){
		             		Intent intent=new Intent(GuaradadoActivity.this,CouponActivate.class);
		            		intent.putExtra("Shopname",s.getShopname());
		            		intent.putExtra("OfferID", s.getOfferid());
							intent.putExtra("LocationID", s.getLocationID());
							startActivity(intent);								
		                 }else{	                	 
		                	 if (cur != null && cur.moveToFirst()) {    
		          		      	do {
		        		            data=cur.getString(0);
		        		            couponCode=cur.getString(1);
		        					// The scan stops at the first match, so data and couponCode
		        					// hold that row's values; without a match flag ends as 2 after
		        					// the last row.
		        					if (s.getOfferid().equals(data)) {                      
		        		               flag = 1;
		        		               break;
		        		            }
	          		            else {		          		            	
	          		            	    flag =2;	          		            	
	          		            }		        		    
		        		       }while (cur.moveToNext());
		        		    }
		                     	// The two targets read differently named extras: this one gets
		                     	// offerID, Location_ID and CouponCode, while CouponActivate gets
		                     	// OfferID and LocationID.
		                     	if (flag == 1) {	                     		
		    						Intent intent = new Intent(GuaradadoActivity.this,ActivatedCoupanView.class);									
									intent.putExtra("Shopname", s.getShopname());
									intent.putExtra("offerID", data);
									intent.putExtra("Location_ID", s.getLocationID());
									intent.putExtra("CouponCode", couponCode);
									startActivity(intent);
								} else {
									 
									Intent intent=new Intent(GuaradadoActivity.this,CouponActivate.class);
				            		intent.putExtra("Shopname",s.getShopname());
				            		intent.putExtra("OfferID", s.getOfferid());
									intent.putExtra("LocationID", s.getLocationID());
									startActivity(intent);								
		                    	}
		                 }
		                 cur.close();
		        			dba.closeDB();
	                 }catch(Exception e){
	                	 e.printStackTrace();
	                 }
	                 
		
	}
	/**
	 * Deletes the stored offer only after finding its id in the offerid column, compared
	 * case-insensitively; an empty table leaves the database untouched. flag is the same field the
	 * coupon check uses, and each scanned row sets it again.
	 */
	public void removeShopInfoFromDB(String offerID) {
		dba.openDB();
		Cursor cur = dba.showOfferData();
		if (cur.getCount() != 0) {
			if (cur != null && cur.moveToFirst()) {
				do {

					String data = cur.getString(cur.getColumnIndex("offerid"));

					if (offerID.equalsIgnoreCase(data)) {

						flag = 1;
						break;
					} else {
						flag = 2;
					}

				} while (cur.moveToNext());
			}
			if (flag == 1) {
				dba.deleteRowofferinfo(offerID);
			}
		}
		cur.close();
		dba.closeDB();
	}

	
	/**
	 * onPreExecute and onPostExecute run on the UI thread around the worker-thread read, so the
	 * list view is touched only after loading ends.
	 */
	public class MyTask extends AsyncTask<Void, Void, Void> {
		private ProgressDialog progress;
		
		public MyTask(ProgressDialog progress) {
			this.progress = progress;
			
		}
		public void onPreExecute() {
			progress.show();
		}
		@Override
		protected Void doInBackground(Void... params) {


			// chek 1 loads directly; chek 2 empties the current list and reloads only if it held
			// entries, so an empty list is shown again as it is.
			if (chek == 1) {
				getData();

			}

			else if (chek == 2) {

				if (offerList.size() > 0) {
					offerList.removeAll(offerList);
					getData();
				}
			}
			return null;
		}

		public void onPostExecute(Void unused) {
			if (chek == 1) {
				showData(offerList);
			}

			else if (chek == 2) {
				showData(offerList);
			}
			// Dismissed after binding, so the dialog stays up until the rows are ready.
			progress.dismiss();
		}
	}

	/**
	 * Downloads one image on a worker thread and sets it into the ImageView given to the
	 * constructor; doInBackground returns the body bytes only for status 200 with an entity, and
	 * null for other statuses or exceptions.
	 */
	class BackTask extends AsyncTask<String, Void, byte[]> {

		ImageView img;

		public BackTask(ImageView img1) {
			this.img = img1;

		}

		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);

			try {
				ByteArrayInputStream imageStream = new ByteArrayInputStream(
						result);
				// Scaled with filtering to a fixed 60 by 60 pixels, whatever the source's aspect
				// ratio.
				Bitmap theImage = BitmapFactory.decodeStream(imageStream);

				int width = 60;
				int height = 60;

				Bitmap resizedbitmap = Bitmap.createScaledBitmap(theImage,
						width, height, true);
				img.setImageBitmap(resizedbitmap);

			} catch (Exception e) {
				e.printStackTrace();

			}

		}

		@Override
		protected byte[] doInBackground(String... params) {

			try {
				DefaultHttpClient mHttpClient = new DefaultHttpClient();
				HttpGet mHttpGet = new HttpGet(params[0]);

				HttpResponse mHttpResponse = mHttpClient.execute(mHttpGet);
				if (mHttpResponse.getStatusLine().getStatusCode() == 200) {
					HttpEntity entity = mHttpResponse.getEntity();
					if (entity != null) {
						byte[] imgBytes = EntityUtils.toByteArray(entity);
						if (imgBytes != null) {

							return imgBytes;
						}

						return null;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

	}

	/**
	 * Handles the edit button only; each click flips test between 0 and 1.
	 */
	@Override
	public void onClick(View v) {
		// Before loading finishes there is no adapter and no row to show the toggles in.
		if (v.getId() == R.id.editbtn && order_adapter != null) {
			if (test == 0){
				
				// The list rebuilds its rows on a later layout pass, after test has changed below,
				// so getView sees the new mode.
				order_adapter.notifyDataSetChanged();
				test=1;
			
			}else{
				order_adapter.notifyDataSetChanged();
				test=0;
			}

		}
	}

}
