/*
 * Shows the favourite shops stored in the local database as a list, loading them on a background
 * task behind a progress dialog. onCreate wires the navigation buttons and starts MyTask, whose
 * doInBackground fills shopList through getData and whose onPostExecute hands it to showData to
 * build the OrderAdapter. The edit button flips the test field and redraws the list so each row
 * shows or hides its toggle. A checked toggle reveals a delete button that removes the row from
 * shopList and from the database via removeShopInfoFromDB. Tapping a row opens ShopOfferView for
 * that shop.
 */
package com.pribetro.wizzup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

public class FavoritasActivity extends Activity implements View.OnClickListener{
	Button inibtn, guardbtn, favorbtn, infbtn, backbtn, editbutton;
	ListView listview;
	OfferData od;
	DBAdapter dba;
	CollectDataFromUrl cd;
	ArrayList<FavoriteShopInfo> shopList;
	OrderAdapter order_adapter;
	String shopaddress, offername, shoppic,shopname;
	/**
	 * chek selects the MyTask branch: 1 loads the list, 2 empties shopList first. flag holds the
	 * result of the last search in removeShopInfoFromDB: 1 means a match was found, 2 means the
	 * last row checked did not match.
	 */
	int flag=0, chek;
	/**
	 * Edit mode, read by getView on every redraw: 1 shows each row's toggle, 0 hides the toggle
	 * and the delete button.
	 */
	int test=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favoritaxml);

		// ------------------- Find Button by id------------------------//
		inibtn = (Button) findViewById(R.id.inico);
		guardbtn = (Button) findViewById(R.id.guardado);
		favorbtn = (Button) findViewById(R.id.favoritas);
		infbtn = (Button) findViewById(R.id.info);
		backbtn = (Button) findViewById(R.id.back);
		listview = (ListView) findViewById(R.id.shoplistviwe);
        editbutton   =     (Button) findViewById(R.id.editbtn);
        editbutton.setOnClickListener(this);

		dba = new DBAdapter(this);
		// Sets chek so that MyTask takes the initial-load path.
		chek = 1;
		ProgressDialog progress = new ProgressDialog(FavoritasActivity.this);
		progress.setMessage(getResources().getString(R.string.loading));
		// order_adapter stays null until onPostExecute runs, so the adapter is not yet available
		// while the dialog is showing.
		new MyTask(progress).execute();

		inibtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(FavoritasActivity.this,
						FirstActivity.class);
				// CLEAR_TOP closes every activity above FirstActivity in the task, this one
				// included, rather than stacking a new copy on top.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		guardbtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				startActivity(new Intent(FavoritasActivity.this,
						GuaradadoActivity.class));
				// Finishing here keeps this screen out of the back stack behind the opened screen.
				finish();
			}
		});
		infbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(FavoritasActivity.this,
						InfoActiviry.class));
				finish();
			}
		});
		backbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Frees the images cached by the adapter's loader when leaving the screen. Any
			// exception, including a null order_adapter before the task has finished, is printed
			// and ignored.
			order_adapter.imageLoader.clearCache();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    	
	public void showData(ArrayList<FavoriteShopInfo> shopList){
	        // A null list leaves the ListView without an adapter.
	        if(shopList!=null){
	 		       ArrayList<FavoriteShopInfo> dataonlist = shopList;
	 		       try{
	 		    	   // The adapter receives the same list object as shopList, so removals made
	 		    	   // on shopList show up once notifyDataSetChanged is called.
	 		    	   order_adapter = new OrderAdapter(FavoritasActivity.this, R.layout.savedcustomfavorite, dataonlist);
	 		    	   listview.setAdapter(order_adapter);
	 		    	   listview.setFastScrollEnabled(true);
	 		    	   order_adapter.notifyDataSetChanged();
	 		       }catch(Exception e){
	 		    	   e.printStackTrace();
	 		       }
            	}
	    }
	
	/** Remove a shop's entry from the database */
	public void removeShopInfoFromDB(String shopName){
		// Walks every row from showData, comparing the shopname column without regard to case. For
		// example, with rows "Cafe" and "Bar" and shopName "bar", the first row sets flag to 2,
		// the second sets it to 1 and breaks, so deleteRow("bar") runs.
		dba.openDB();
		Cursor cur = dba.showData();
		if(cur.getCount()!=0){
			   String data;
		       if (cur != null && cur.moveToFirst()) {
		           do {
		               data = cur.getString(cur.getColumnIndex("shopname"));
		               if(shopName.equalsIgnoreCase(data)){
		            	   flag=1;
		            	   break;
		               }else{
		            	   flag=2;
		               }
		           } while (cur.moveToNext());
		       }
		       if(flag==1){
		    	   // This method delete an string from database
		    	   dba.deleteRow(shopName);
		       }
		}
		cur.close();
		// Close database connection
		dba.closeDB();
	}
	/** Loding an getData method for loding an Array list data*/
    public void getData(){
    	try{
    		// Reads from the database only when shopList is null. An existing list, even an empty
    		// one, is kept as it is.
    		if(shopList==null){
    			shopList = dba.getDataFavoriteFromDB();
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
        	cd  = new CollectDataFromUrl();
    }

	@Override
	public void onClick(View v) {
		// Toggling test and calling notifyDataSetChanged makes getView rebuild the visible rows,
		// so the toggles appear when test is 1 and disappear when it is 0.
		if(v.getId()==R.id.editbtn){
			if(test==0){
				order_adapter.notifyDataSetChanged();
				 test=1;
			}else{
				 order_adapter.notifyDataSetChanged();
				 test=0;
			}
			
		}
	}
	
	/** Loding an MyTask class for background running*/
    public class MyTask extends AsyncTask<Void, Void, Void> {
    	private ProgressDialog progress;
    	public MyTask(ProgressDialog progress) {
    	this.progress =  progress;
		}
		/** Method call onPreExecute for pre loading bar show*/
        public void onPreExecute(){
            // Show progress bar
        	 progress.show();
        }
        
		/** Loding an doInBackground for background running */
        @Override
        protected Void doInBackground(Void... id) {
            	// This runs off the UI thread and touches only the database and the list, never
            	// the views. With chek 2, the list is cleared only when it has entries.
            	if(chek==1){
            		getData();
            	}else if(chek==2){
            		if(shopList.size()>0){
            			shopList.removeAll(shopList);
            			getData();
            		}
            	}
			return null;
        }
       /** Method call onPostExecute for post loading bar off*/
        public void onPostExecute(Void result) {
        	// onPostExecute runs on the UI thread, which is why the adapter is attached here. Both
        	// branches do the same thing.
        	if(chek==1){
        		showData(shopList);
        	}else if(chek==2){
        		showData(shopList);
        	}
        	// Close progress bar
            progress.dismiss();
        }
	}
    
    public class OrderAdapter extends ArrayAdapter<FavoriteShopInfo> {
        private ArrayList<FavoriteShopInfo> array1;
        public ImageLoader imageLoader; 

        public OrderAdapter(Context context, int textViewResourceId,List<FavoriteShopInfo> arr) {
            super(context, textViewResourceId,arr);
            // The cast requires that the List passed in is actually an ArrayList.
            array1 = (ArrayList<FavoriteShopInfo>)arr;
            // Create ImageLoader object to download and show image in list
            imageLoader = new ImageLoader(getApplicationContext());
        }
       /** Method for set listitem element on layout
       * @parameters parent for viewGroup, position for index of list, convertview for activity element*/ 
       @Override
       public View getView(final int position, View convertView, ViewGroup parent) {

           View v;

           LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
           // A new row is inflated on every call and convertView is ignored, so each row gets
           // fresh listeners bound to its own pdata and position.
           v = vi.inflate(R.layout.savedcustomfavorite, null);

           if (array1 != null) {
               final FavoriteShopInfo pdata = array1.get(position);
               // This writes the activity-wide field, which is overwritten by each row as it is
               // drawn.
               shopname = pdata.getShop_Name();
              
               if (pdata != null) {
                   TextView tt = (TextView) v.findViewById(R.id.txtsavedname);
                   ImageView iv = (ImageView) v.findViewById(R.id.shopimgview);
                   RelativeLayout relativeLayout = (RelativeLayout) v.findViewById(R.id.mainrelativeLayout1);
                   final ToggleButton removebtn = (ToggleButton)v.findViewById(R.id.togglebtn);
                   final Button deletbtn = (Button)v.findViewById(R.id.imageView2);
                   // The delete handler reads the position back from the tag to index into
                   // shopList.
                   deletbtn.setTag(position);
                   if(test==1){
                	   removebtn.setVisibility(View.VISIBLE);
                   }else{
                	   removebtn.setVisibility(View.INVISIBLE);
                	   removebtn.setVisibility(View.GONE);
                	   deletbtn.setVisibility(View.INVISIBLE);
                	   deletbtn.setVisibility(View.GONE);
                   }
                   removebtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Checking the toggle reveals this row's delete button, and unchecking it
						// hides the button again.
						if( ((ToggleButton) v).isChecked()){
							deletbtn.setVisibility(View.VISIBLE);
						}else{
							deletbtn.setVisibility(View.INVISIBLE);
							deletbtn.setVisibility(View.GONE);
						}
					}
					});
                   deletbtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Integer pos = (Integer) v.getTag();
						// Calling intValue selects remove(int) rather than remove(Object). For
						// example, deleting the row at position 2 removes shopList.get(2), and the
						// redraw that follows gives the later rows new positions.
						shopList.remove(pos.intValue());
						removebtn.setChecked(false);
						OrderAdapter.this.notifyDataSetChanged();
						// The database row is removed by the name captured for this row, after the
						// in-memory list has been updated.
						removeShopInfoFromDB(pdata.getShop_Name());
					}
					});
                   if (tt != null) {
                	   tt.setText(shopname);
                   }
                   if(iv!=null){
                       try{
                    	   imageLoader.DisplayImage(pdata.getShop_Logo(), iv);
                       }catch(Exception e){
                    	   e.printStackTrace();
                       }
                   }
                   // Note that the "ShopName" extra carries the shop ID, not the name.
                   relativeLayout.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                    	   String ShopID = pdata.getShop_ID();
                           Intent intent = new Intent(FavoritasActivity.this,ShopOfferView.class);
                           intent.putExtra("ShopName", ShopID);
                           intent.putExtra("LocationID", pdata.getLocation_ID());
                           startActivity(intent);
                       }
                   });
                   }
           }
           return v;
       }

    }
}
