/*
 * Loads and lists the shops for one mall, with a row of buttons that jump to other screens.
 * onCreate starts MyTask with a loading dialog. MyTask runs getData on a worker thread, then calls
 * showData on the UI thread and dismisses the dialog. showData puts the list into an OrderAdapter,
 * which shows each shop's name and logo through its ImageLoader, and tapping a row opens
 * ShopOfferView for that shop. onPause clears that loader's cache once an adapter exists.
 */
package com.pribetro.wizzup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class MallShopsView extends Activity {
	/**
	 * The list onPostExecute hands to showData; while it is null, showData sets no adapter and the
	 * list stays empty.
	 */
	ArrayList<OfferData> shopList;
	Bundle extras;
	CollectDataFromUrl cd;
	ListView lv;
	int flag=0;
	String mallName;
	String shopname,offerpic,offername,couponCode;
	Button inibtn,guardbtn,favorbtn,infbtn;
	TextView txtmallname;
	OrderAdapter order_adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mallshopsaview);
		
		inibtn=(Button)findViewById(R.id.inico);
		guardbtn=(Button)findViewById(R.id.guardado);
		favorbtn=(Button)findViewById(R.id.favoritas);
		infbtn=(Button)findViewById(R.id.info);
		 // getData reads these extras on the worker thread, so they have to be set here, before
		 // MyTask starts on the next lines.
		 extras = getIntent().getExtras();
		
		lv = (ListView) findViewById(R.id.shoplistView);		
		txtmallname=(TextView)findViewById(R.id.mallname);			
		ProgressDialog progress = new ProgressDialog(this);
		progress.setMessage(getResources().getString(R.string.loading));      

		new MyTask(progress).execute();
		
		 // Each bottom button opens its screen and finishes this one, so going back from that
		 // screen skips this one.
		 inibtn.setOnClickListener(new View.OnClickListener() {
	         public void onClick(View v) {
	        		  Intent intent=new Intent(MallShopsView.this,FirstActivity.class);
	  				startActivity(intent);
	  				finish();
	        	 	
	         }
	     });
		
		 favorbtn.setOnClickListener(new View.OnClickListener() {
	         public void onClick(View v) {
	        		  Intent intent=new Intent(MallShopsView.this,FavoritasActivity.class);
	  				startActivity(intent);
	  				finish();
	        	 	
	         }
	     });
		 
		 infbtn.setOnClickListener(new View.OnClickListener() {
	         public void onClick(View v) {
	        		  Intent intent=new Intent(MallShopsView.this,InfoActiviry.class);
	  				startActivity(intent);
	  				finish();
	        	 	
	         }
	     });
		 
		 guardbtn.setOnClickListener(new View.OnClickListener() {
	         public void onClick(View v) {
	        		  Intent intent=new Intent(MallShopsView.this,GuaradadoActivity.class);
	  				startActivity(intent);
	  				finish();
	        	 	
	         }
	     });
		 
		 Button backbtn=(Button)findViewById(R.id.back);
		 backbtn.setOnClickListener(new View.OnClickListener() {
	         public void onClick(View v) {
	        	
	        	 finish();
	         }
	     });
	}

	/**
	 * Runs on MyTask's worker thread; the MallID lookup result is discarded and only the mall name
	 * is kept.
	 */
	public void getData() {
		cd = new CollectDataFromUrl();
	
		extras.getString("MallID");
		mallName= extras.getString("MallName");
		
		
	}


	public void showData(ArrayList<OfferData> offerList) {
		
	
		      // A null list leaves the list view with no adapter and no click handler.
		      if(offerList!=null){
		    	  // Final so the click listener indexes the same list the adapter shows: position
		    	  // 2 maps to data.get(2).
		    	  final ArrayList<OfferData>data=offerList;
		    	 
				try {
			 order_adapter = new OrderAdapter(this, R.layout.shopcoustom_view, data);
		      	       
			       
		    lv.setAdapter(order_adapter);	
		    
		  
		 lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    	public void onItemClick(AdapterView<?> parent, View view,int position, long id) {	
		    		
		    		OfferData s =data.get(position);
		    		String locname=s.getLoc_name().trim();
		    		String shopid=s.getShopID().trim();
		    		Intent intent=new Intent(MallShopsView.this,ShopOfferView.class);
		    		intent.putExtra("LocationID", s.getLoc_id());
				// The ShopName extra carries the trimmed shop id, not the location name.
				intent.putExtra("ShopName", shopid);
				
				startActivity(intent);
			}
		    });
		 order_adapter.notifyDataSetChanged();
		      
			}catch (Exception e) {
				 e.printStackTrace();
					}
				
				
				}
		 
		 	
		  }
	 @Override
     public void onDestroy() {
            super.onDestroy();
          
     }
	 @Override
	    protected void onPause() {
	        super.onPause();
           // order_adapter is only set once showData has run with a non-null list, so before that
           // there is no cache to clear.
           if(order_adapter!=null){
        	   order_adapter.imageLoader.clearCache();
           }
	    }
	 public class OrderAdapter extends ArrayAdapter<OfferData> {

			private  ArrayList<OfferData> array1;
			public ImageLoader imageLoader; 
			
			public OrderAdapter(Context context, int textViewResourceId, List<OfferData> arr) {
				super(context, textViewResourceId, arr);
				
				// The cast holds because showData always passes an ArrayList.
				array1 = (ArrayList) arr;
				imageLoader=new ImageLoader(getApplicationContext());
			}
			public int getCount() { return array1.size(); }


			public View getView(int position, View convertView, ViewGroup parent) {
				View v = convertView;
				// A recycled row is reused as is; a new one is inflated only when the list view
				// passes none.
				if (v == null) {
					LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.shopcoustom_view, null);
				}
				
					OfferData pdata = array1.get(position);
					if (pdata != null) {
					
						TextView tt = (TextView) v.findViewById(R.id.txtshopname);
						ImageView iv=(ImageView)v.findViewById(R.id.shopimg);
						
					        // The name and logo are set only when the row layout has the name
					        // view.
					        if (tt != null) {
					        	  tt.setText(pdata.getLoc_name());
					        	  imageLoader.DisplayImage(pdata.getShop_Logo(), iv);
							      
							       notifyDataSetChanged();
						    }
				   			  	  					             
			     	 }
		 return v;
				
			 }
		
		}
	 /**
	  * Opens a new connection and decodes the whole stream on each call, returning null if any
	  * step throws.
	  */
	 public Bitmap getBitmap(String shopLogo) {
			Bitmap bmp = null;
			try {
				URL url = new URL(shopLogo);
				InputStream in = url.openConnection().getInputStream();
				bmp = BitmapFactory.decodeStream(in);
				in.close();

			} catch (Exception ex) {
			}

			return bmp;
		}
	public class  MyTask extends AsyncTask<Void, Void, Void> {

	       private ProgressDialog progress;
	       public MyTask(ProgressDialog progress) {
	           this.progress = progress;
	       }

	       @Override
	       public void onPreExecute() {
	           progress.show();
	       }
	   	
			/**
			 * Runs off the UI thread, so the work in getData does not block the screen.
			 */
			protected Void doInBackground(Void... arg0) {
				
				getData();
				     
				return null;
			}

			/**
			 * Runs on the UI thread after doInBackground, so showData can touch views; the dialog
			 * closes only after the list is set.
			 */
			public void onPostExecute(Void result) {
				
				 showData(shopList);
				
				progress.dismiss();
				
				}
	   }

}
