/*
 * Shows one shop location with its offers, loaded from the network when the screen opens. onCreate
 * starts MyTask only when a connection is found. MyTask's background step fills the shared fields
 * list, od, shopname, lat, lon, location_address and shoppic, and its UI step then fills the
 * header and the offer list. The button handlers read those same fields, so they rely on the task
 * having finished. onResume and onPause start and stop location updates that keep location current
 * for the route button, and tapping an offer checks saved coupons to choose the next screen.
 */
package com.pribetro.wizzup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ShopOfferView extends Activity {
	TextView shopnm, shopadd, headshopname;
	ImageView shoppicture;
	String lat, lon,couponCode;
	Button backbtn, routemap, addtofavorite,karrt;
	Button call,website;
	
	Bundle extras;
	
	ListView lview;
	DBAdapter dba;
	/**
	 * flag is shared by saveShopInfoToDB and checkCouponActivatedOrNot. Each scan sets it to 1 and
	 * stops on a match, sets it to 2 after each non-matching row, and is read once the loop ends.
	 */
	int flag=0;
	Button inibtn,guardbtn,favorbtn,infbtn;
	String shopname, shopaddress;
	String location_address;
	String shoppic;
	String location_id;
	String offerid, shopID, shopoffer;
	OfferData od;
	ArrayList<ShopOfferData> list;
	ArrayList<OfferData> arraylist;
MyAppllication myapp;
	
    Location location; 
    LocationManager locationManager;
    private String bestProvider;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopofferview);
		extras = getIntent().getExtras();
		 myapp=(MyAppllication)getApplicationContext();
		dba = new DBAdapter(this);
		inibtn=(Button)findViewById(R.id.inico);
		guardbtn=(Button)findViewById(R.id.guardado);
		favorbtn=(Button)findViewById(R.id.favoritas);
		infbtn=(Button)findViewById(R.id.info);
		karrt =(Button)findViewById(R.id.kaart);
		routemap = (Button) findViewById(R.id.route);
		website = (Button)findViewById(R.id.website);
		call = (Button)findViewById(R.id.call);
		lview = (ListView) findViewById(R.id.offerlist);
		inibtn.setBackgroundResource(R.drawable.iniciopresent);
		headshopname = (TextView) findViewById(R.id.textView1);
		shopnm = (TextView) findViewById(R.id.shopnametxt);
		shopadd = (TextView) findViewById(R.id.shopaddresstxt);
		shoppicture = (ImageView) findViewById(R.id.shoplogo);
		ProgressDialog progress = new ProgressDialog(ShopOfferView.this);
		progress.setMessage(getResources().getString(R.string.offerview));
		// Without a connection MyTask never starts, so list and od stay null.
		// checkInternetConnection has already shown a dialog that closes the screen.
		if (checkInternetConnection()) {
		new MyTask(progress).execute();
		}
		guardbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				startActivity(new Intent(ShopOfferView.this,GuaradadoActivity.class));
			}
		});
		  
		favorbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				startActivity(new Intent(ShopOfferView.this,FavoritasActivity.class));
			}
		});
		  
		infbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				startActivity(new Intent(ShopOfferView.this,InfoActiviry.class));
			}
		});
		backbtn = (Button) findViewById(R.id.back);
		backbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		addtofavorite = (Button) findViewById(R.id.mapbtn);
		addtofavorite.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Uses whatever the four fields hold at click time, and they are only filled once
				// MyTask's background step has run.
				saveShopInfoToDB(shopname,shoppic,shopID,location_id);
			}
		});
		karrt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i=new Intent(ShopOfferView.this,ShopLocationOnMap.class);
				i.putExtra("Lat", lat);
				i.putExtra("Lon", lon);
				i.putExtra("shname", shopname);
				i.putExtra("Logo", shoppic);
				startActivity(i);
			}
		});
		routemap.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Before the first fix the start is left out, and Maps starts the route where the
				// device is.
				String from = location == null ? "" : "saddr="+location.getLatitude()+","+location.getLongitude()+"&";
				Intent i = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("http://maps.google.com/maps?"+from+"daddr="+lat+","+lon));
				i.setClassName("com.google.android.apps.maps",
						"com.google.android.maps.MapsActivity");
				startActivity(i);
			}
		});
		website.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try{
						// od is null until MyTask has run. That, or a null website, throws here,
						// the exception is caught below and the click does nothing. Only a URL
						// containing www is opened.
						String shopurl = od.getShop_website();
						if(shopurl.contains("www")){
							Uri uri = Uri.parse(shopurl);
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
						}else{
							Toast.makeText(ShopOfferView.this, "no info", Toast.LENGTH_LONG).show();
						}
						
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
		});
		call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {		
				
				try{
				// ACTION_CALL dials without the dialer's confirmation and needs the CALL_PHONE
				// permission. A null od or phone number throws and is caught below.
				String no = od.getLoc_phone();
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:"+no.toString()));
				callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(callIntent);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			
	});

	}

	@Override
	protected void onResume() {
		super.onResume();
		
		System.gc();
		checkLocationProviders();
		
	}
	
	@Override
	protected void onPause() {
		
		super.onPause();
		// turn off location updates once the screen is left
		locationManager.removeUpdates(mLocationListener);
		// GPS is turned off only when the application flag says it is on. The flag is then cleared
		// so the next onResume turns GPS back on.
		if (myapp.isGpsOn()) {

			myapp.offGPS();
			myapp.setGpsOn(false);
		}
        
		
	}
	
	
	/**
	 * Adds the shop to the favourites unless a stored row's column 3 equals locationid, compared
	 * ignoring case. An empty cursor adds the row without scanning. Only a match sets flag to 1,
	 * which shows the already-present toast instead of adding.
	 */
	public void saveShopInfoToDB(String shopname,String shoppic, String shopid, String locationid) {
		
		
		try {
			
			dba.openDB();
			
			Cursor cur = dba.showData();
			if(cur.getCount()==0)
			{
				dba.addRow(shopname, shoppic, shopid, locationid);
				Toast.makeText(this, "ADDED TO FAVORITE", Toast.LENGTH_SHORT).show();
			}else{
			
			if((cur != null) && cur.moveToFirst()) {
	           
	           do { String data = cur.getString(3);
	             
				  if(locationid.equalsIgnoreCase(data)){
	            		flag=1;
	           			break;
	            	}
	            	flag=2;
	            	
	           } while (cur.moveToNext());
	}	
			if(flag==1)
			{ 
				
				Toast.makeText(ShopOfferView.this, " PRESENT IN FAVORITE ", Toast.LENGTH_SHORT).show();
			}else{
		
			dba.addRow(shopname, shoppic, shopid, locationid);
			Toast.makeText(this, "ADDED TO FAVORITE", Toast.LENGTH_SHORT).show();
		}	
		}	
			cur.close();
			dba.closeDB();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * AsyncTask that loads the shop details and its offers in the background
	 * and then shows them in the view
	 */
	public class MyTask extends AsyncTask<Void, Void, Void> {

		private ProgressDialog progress = null;
		public MyTask(ProgressDialog progress) {
			this.progress = progress;
		}
		@Override
		public void onPreExecute() {
			// onPreExecute and onPostExecute run on the UI thread, so the dialog and views are
			// touched there, while doInBackground runs on a worker thread.
			progress.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			getDataForOfferview();
			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			setImageAndDiscription();
			showData(list);
			progress.dismiss();
		}
	}

	/**
	 * Runs on the worker thread and touches no views. The ShopName extra is kept as shopID and
	 * passed on as the shop's id, both to the two fetches and to later Intents and saved rows.
	 */
	public void getDataForOfferview() {

		location_id = extras.getString("LocationID");
   		shopID = extras.getString("ShopName");
	
		CollectDataFromUrl cd = new CollectDataFromUrl();
		list = cd.getShopInformationWithOffer(shopID,location_id);
		od=cd.getShopDataAndlocationDetail(shopID,location_id);

		shopname = od.getShop_Name();
		lat = od.getLoc_lat();
		lon = od.getLoc_long();
		// For example, address 12, street Main St, postal code 1000 and city Town give "12 Main
		// St, 1000 Town".
		location_address = od.getLoc_add() + " " + od.getLoc_street() + ", "
				+ od.getLoc_postalcode() + " " + od.getLoc_city();
		String shopurl=od.getShop_Logo();
		// Logo URLs that begin with the first prefix are moved to the second, and any other URL
		// passes through unchanged.
		shopurl=shopurl.replace("http://legacy-coupons.example","http://offers-host.example");
		
		this.shoppic =shopurl;
		
	}

	/**
	 * Turns GPS on through the application object when its flag is off, then registers
	 * mLocationListener every 300000 ms with a minimum distance of 0. The last known fix is read
	 * only while location is still null, so it never replaces a fix the listener has already
	 * delivered.
	 */
	private void checkLocationProviders() {
		
		if (!myapp.isGpsOn) {

			myapp.onGPS();
			myapp.setGpsOn(true);
		} 
		else {
			myapp.setGpsOn(true);
		}	
		
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		List<String> providers = locationManager.getAllProviders();
		for (String provider : providers) {

		}
		/*** getting provider name by the system check it */
		Criteria criteria = new Criteria();
		// Passing false lets getBestProvider pick among disabled providers too, so a provider name
		// is returned even when the user has switched it off.
		bestProvider =locationManager .getBestProvider(criteria, false);
		/**
		 * call back the location change with an interval of 5 minutes
		 * to track the changes of location
		 */

		
		
		locationManager.requestLocationUpdates(bestProvider,
				5 * 60 * 1000, 0, 
				mLocationListener);
		/** get the last location of user provider by the system */
		if (location == null) {
			
			location =locationManager.getLastKnownLocation(bestProvider);
		
		}

	}
	
	/**
	 * find the location of user when ever it going to change
	 */
	private LocationListener mLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location loc) {
			// A null update re-runs checkLocationProviders, which registers this listener again
			// and retries the last known fix.
			if(loc!=null){
				location=loc;
			}
			else 
				checkLocationProviders();
		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onProviderEnabled(String provider) {
			
		   
			

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

	};
	
    
	/**
	 * dataonlist is final so the click listener can capture it. A tap's position indexes the same
	 * list the adapter shows.
	 */
	public void showData( ArrayList<ShopOfferData> list) {

		final ArrayList<ShopOfferData> dataonlist = list;
		OrderAdapter order_adapter = new OrderAdapter(this,
				R.layout.offercoustom_view, dataonlist);
		lview.setAdapter(order_adapter);
		lview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				ShopOfferData s = dataonlist.get(position);
				checkCouponActivatedOrNot(s);
			}
		});

		order_adapter.notifyDataSetChanged();

	}
	

public class OrderAdapter extends ArrayAdapter<ShopOfferData> {

	/**
	 * The same ArrayList given to super, so getView reads the rows the adapter counts. The
	 * constructor casts, so any other List type throws ClassCastException.
	 */
	private ArrayList<ShopOfferData> array1;

	public OrderAdapter(Context context, int textViewResourceId, List<ShopOfferData> arr) {

		super(context, textViewResourceId, arr);
		array1 = (ArrayList<ShopOfferData>) arr;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A row recycled by the ListView is reused, and only a missing one is inflated. Inflating
		// with a null parent ignores the root layout parameters of the row layout.
		if (v == null) {
		
			LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.offercoustom_view, null);
		}

		ShopOfferData pdata = array1.get(position);

		if (pdata != null) {

			TextView tt = (TextView) v.findViewById(R.id.offername);

			if (tt != null) {

				tt.setText(pdata.getOffer_name());
			}
		
		}
		
		return v;
	}

}
	
	/**
	 * The logo is loaded through ImageDownloader unless shoppic is empty, which shows the bundled
	 * logo. A null shoppic throws at equals, is caught, and leaves the image as it was.
	 */
	public void setImageAndDiscription() {
		
		
		try {
			if (headshopname != null && shopnm != null && shopadd != null) {
					shopnm.setText(shopname);
				shopadd.setText(location_address);
				
			}
			
			if(!shoppic.equals("")){
				ImageDownloader imageDownloader = new ImageDownloader();
				imageDownloader.download(shoppic, shoppicture);
				}else {
					shoppicture.setImageResource(R.drawable.couponstar_logo);
				}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches and decodes an image synchronously, returning null on any failure or on data that is
	 * not an image. It blocks on the network, so call it off the main thread.
	 */
	public Bitmap getBitmap(String shopLogo) {
		Bitmap bitmap = null;

		try {
			URL url = new URL(shopLogo);
			bitmap = BitmapFactory.decodeStream(url.openConnection()
					.getInputStream());
		} catch (Exception e) {

		}
		return bitmap;
	}
	
	
	
	/**
	 * Reads each activated-coupon row as column 0 offer id and column 1 coupon code. A matching id
	 * opens ActivatedCoupanView with that code, while no match or an empty cursor opens
	 * CouponActivate. The two screens read different extra keys (offerID and Location_ID versus
	 * OfferID and LocationID), so each set must match its receiver.
	 */
	protected void checkCouponActivatedOrNot(ShopOfferData s) {
		try {
			
			dba.openDB();
			String data=null;
			Cursor cur = dba.showCouponActivateData();
			if(cur.getCount()==0)
			{
				Intent i = new Intent(ShopOfferView.this,CouponActivate.class);
				i.putExtra("Shopname", shopID);
				i.putExtra("OfferID", s.getOffer_id());
				i.putExtra("LocationID", location_id);
				startActivity(i);
			}else{
				
			if((cur != null) && cur.moveToFirst()){
	              
	               do { data = cur.getString(0);
	                // couponCode is read on every row, and the break on a match leaves it holding
	                // that row's code.
	                couponCode=cur.getString(1);
	                  if(s.getOffer_id().equals(data)){
	                          flag=1;
	                             break;
	             }
	                 flag=2;
	                 
	          } while (cur.moveToNext());
	}	
			if(flag==1)
		{ 
			Intent i = new Intent(ShopOfferView.this,ActivatedCoupanView.class);
			i.putExtra("Shopname", shopID);
			i.putExtra("offerID", data);
			i.putExtra("Location_ID", location_id);
			i.putExtra("CouponCode", couponCode);
			startActivity(i);
		 }else{
		    	Intent i = new Intent(ShopOfferView.this,CouponActivate.class);
		      	i.putExtra("Shopname", shopID);
			i.putExtra("OfferID", s.getOffer_id());
			i.putExtra("LocationID", location_id);
			startActivity(i);
				
			}
			
			
		}		
		cur.close();
		dba.closeDB();
		}catch(Exception e){
			
			e.printStackTrace();
		}
		
	}
	/**
	 * Checking internet ConnectivityManager
	 * @return boolean
	 * if connected return true else return false
	 */
	private boolean checkInternetConnection() {
		NetworkInfo[] netInfo;
		boolean isConnected = false;
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		netInfo = cm.getAllNetworkInfo();

		// The WIFI and MOBILE entries are checked only when an active network is available and
		// connected. Otherwise an alert whose OK closes the screen is shown, and false returns at
		// once without waiting for the user.
		if (cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isAvailable()
				&& cm.getActiveNetworkInfo().isConnected()) {
					
			for (NetworkInfo ni : netInfo) {
				if (ni.getTypeName().equalsIgnoreCase("WIFI"))
					if (ni.isConnected())
						haveConnectedWifi = true;
				if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
					if (ni.isConnected())
						haveConnectedMobile = true;
			}
			isConnected = haveConnectedWifi || haveConnectedMobile;

		}  else {
			AlertDialog.Builder builder = new AlertDialog.Builder(ShopOfferView.this);  
			builder.setMessage(this.getResources().getString(R.string.connection))  
			       .setPositiveButton("OK", new DialogInterface.OnClickListener() {  
			           public void onClick(DialogInterface dialog, int id) {  
			        	   finish();
			           }  
			       }); 
			AlertDialog alert = builder.create();
			alert.show();
		}
		return isConnected;
	}
	
	

}
