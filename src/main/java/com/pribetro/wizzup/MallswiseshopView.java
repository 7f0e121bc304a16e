/*
 * Lists malls with their shop counts and filters them by first letter. onCreate wires the views,
 * hides the letter bar and, only if checkInternetConnection passes, starts MyTask. MyTask fills
 * mallList through getData on a worker thread, then shows it through showData. The search button
 * reveals the letter bar: All shows the full mallList, and each letter goes through
 * CompareAndStore, which refills malls with matching names and shows them. Each showData call
 * builds a new MallOrderAdapter, and tapping a row opens SecondActivity for that mall.
 */
package com.pribetro.wizzup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MallswiseshopView extends Activity {

Button inibtn,guardbtn,favorbtn,infbtn,allbtn;
ListView listview;
/**
 * The full list from the last load; getData replaces the whole object rather than adding to it.
 */
ArrayList<MallData>mallList=new ArrayList<MallData>();
	CollectDataFromUrl cd;
	Button Abtn,Bbtn,Cbtn,Dbtn,Ebtn,Fbtn,Gbtn,Hbtn,Ibtn,Jbtn,Kbtn,Lbtn,Mbtn,Nbtn,Obtn,Pbtn,Qbtn,Rbtn,Sbtn,Tbtn,Ubtn,Vbtn,Wbtn,Xbtn,Ybtn,Zbtn;
	 TextView txtview;
	 Button searchcity;
	 /**
	  * One reused list of filter results, emptied and refilled on every letter tap and then given
	  * to a new adapter.
	  */
	 ArrayList<MallData>malls=new ArrayList<MallData>();
	 RelativeLayout relat;
	 Button backbtn;
@Override
protected void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
setContentView(R.layout.mallwiseshopview);

inibtn=(Button)findViewById(R.id.inico);
guardbtn=(Button)findViewById(R.id.guardado);
favorbtn=(Button)findViewById(R.id.favoritas);
infbtn=(Button)findViewById(R.id.info);
backbtn=(Button)findViewById(R.id.back);
searchcity=(Button)findViewById(R.id.searchcity);
txtview=(TextView)findViewById(R.id.alphabet);
listview=(ListView)findViewById(R.id.malllistviwe);
relat=(RelativeLayout)findViewById(R.id.layoutforcharactor);
// The letter bar and its label stay hidden and blank until the search button is pressed.
relat.setVisibility(View.INVISIBLE);
txtview.setText("");
allbtn=(Button)findViewById(R.id.all);
Abtn=(Button)findViewById(R.id.a);
Bbtn=(Button)findViewById(R.id.b);
Cbtn=(Button)findViewById(R.id.c);
Dbtn=(Button)findViewById(R.id.d);
Ebtn=(Button)findViewById(R.id.e);
Fbtn=(Button)findViewById(R.id.f);
Gbtn=(Button)findViewById(R.id.g);
Hbtn=(Button)findViewById(R.id.h);
Ibtn=(Button)findViewById(R.id.i);
Jbtn=(Button)findViewById(R.id.j);
Kbtn=(Button)findViewById(R.id.k);
Lbtn=(Button)findViewById(R.id.l);
Mbtn=(Button)findViewById(R.id.m);
Nbtn=(Button)findViewById(R.id.n);
Obtn=(Button)findViewById(R.id.o);
Pbtn=(Button)findViewById(R.id.p);
Qbtn=(Button)findViewById(R.id.q);
Rbtn=(Button)findViewById(R.id.r);
Sbtn=(Button)findViewById(R.id.s);
Tbtn=(Button)findViewById(R.id.t);
Ubtn=(Button)findViewById(R.id.u);
Vbtn=(Button)findViewById(R.id.v);
Wbtn=(Button)findViewById(R.id.w);
Xbtn=(Button)findViewById(R.id.x);
Ybtn=(Button)findViewById(R.id.y);
Zbtn=(Button)findViewById(R.id.z);
// Without a usable connection no task starts, so the list stays empty.
if(checkInternetConnection()){
	ProgressDialog progress = new ProgressDialog(this);
	progress.setMessage(getResources().getString(R.string.loading));      

	new MyTask(progress).execute();
}
// The bottom buttons each open their screen and finish this one; back just finishes.
inibtn.setOnClickListener(new View.OnClickListener() {
 public void onClick(View v) {
		  Intent intent=new Intent(MallswiseshopView.this,FirstActivity.class);
			startActivity(intent);
			finish();
	 	
 }
});

guardbtn.setOnClickListener(new View.OnClickListener() {
 public void onClick(View v) {
		  Intent intent=new Intent(MallswiseshopView.this,GuaradadoActivity.class);
			startActivity(intent);
			finish();
	 	
 }
});
 
 favorbtn.setOnClickListener(new View.OnClickListener() {
 public void onClick(View v) {
		  Intent intent=new Intent(MallswiseshopView.this,FavoritasActivity.class);
			startActivity(intent);
			finish();
	 	
 }
});
 
 infbtn.setOnClickListener(new View.OnClickListener() {
 public void onClick(View v) {
		  Intent intent=new Intent(MallswiseshopView.this,InfoActiviry.class);
			startActivity(intent);
			finish();
	 	
 }
});
 
 
 backbtn.setOnClickListener(new View.OnClickListener() {
     public void onClick(View v) {
    	
    	 finish();
     }
 });

// The listeners for the letter bar are only attached here, so the letters do nothing before the
// first press.
searchcity.setOnClickListener(new View.OnClickListener() {
    public void onClick(View v) {
   	
   	 showButtonAndActionOnIt();
    }
});
}
/**
 * Returns true only when an active network exists, is available and connected, and some network of
 * type WIFI or MOBILE is connected. When there is no active connected network it also shows a
 * dialog whose OK closes the screen.
 */
private boolean checkInternetConnection() {
    boolean check=false;
	boolean HaveConnectedWifi = false;
        boolean HaveConnectedMobile = false;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        if((cm.getActiveNetworkInfo()!=null)&&(cm.getActiveNetworkInfo().isAvailable()) && (cm.getActiveNetworkInfo().isConnected())){
        for (NetworkInfo ni : netInfo) 
        {
            // Type names are compared without regard to case, so "wifi" and "WIFI" both match.
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    HaveConnectedWifi = true;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    HaveConnectedMobile = true;
        }
        // An active connected network of any other type leaves both flags false, so this returns
        // false and shows no dialog.
        if(HaveConnectedWifi == true || HaveConnectedMobile == true){
        	check=true;
        }else{
        	check=false;
        }
     }else{
    	    	 
        	 // Shown only on the branch with no active connected network; pressing OK finishes the
        	 // activity.
        	 AlertDialog.Builder builder = new AlertDialog.Builder(MallswiseshopView.this);
             builder.setMessage(getResources().getString(R.string.connection));
                
             builder.setPositiveButton("OK", new DialogInterface.OnClickListener()  {

            	            public void onClick(DialogInterface dialog, int which) {
            	              finish();
            	     }
            	 });

        
        	
        	 AlertDialog alert = builder.create();
	         alert.show();
        	 
     }        
	
return check;
}

/**
 * Shows the letter bar and sets its listeners; calling it again only replaces them. Before the
 * load has finished, mallList is empty, so a letter or All shows no malls.
 */
public void showButtonAndActionOnIt(){
	relat.setVisibility(View.VISIBLE);
	// Clears the letter label and shows the field mallList as it is at click time, so it picks up
	// the list getData set.
	allbtn.setOnClickListener(new View.OnClickListener() {
		 public void onClick(View v) {
				  	 txtview.setText("");
				  	 showData(mallList);
		 	
		 }
		});

	// Each letter button puts its letter in the label and filters by it; the 26 listeners below
	// differ only in the letter.
	Abtn.setOnClickListener(new View.OnClickListener() {
		 public void onClick(View v) {
				  	
			String str="A";
			 txtview.setText(str);
			  	 CompareAndStore(str);
		 	
		 }
		});
	
	Bbtn.setOnClickListener(new View.OnClickListener() {
		 public void onClick(View v) {
				  String str="B";
			txtview.setText(str);
				  	 CompareAndStore(str);
		 	
		 }
		});
	Cbtn.setOnClickListener(new View.OnClickListener() {
		 public void onClick(View v) {
			  	String str="C";
		txtview.setText(str);
				  	 CompareAndStore(str);
		 	
		 }
		});
	
	Dbtn.setOnClickListener(new View.OnClickListener() {
		 public void onClick(View v) {
			  	String str="D";
			  	txtview.setText(str);
				  	 CompareAndStore(str);
		 	
		 }
		});
	
	Ebtn.setOnClickListener(new View.OnClickListener() {
		 public void onClick(View v) {
			  	String str="E";
				txtview.setText(str);
				  	 CompareAndStore(str);
		 	
		 }
		});
	
	Fbtn.setOnClickListener(new View.OnClickListener() {
		 public void onClick(View v) {
				String str="F";
			 txtview.setText(str);
				  	 CompareAndStore(str);
				 		
		 		 	
		 }
		});
	
	Gbtn.setOnClickListener(new View.OnClickListener() {
		 public void onClick(View v) {
			  	String str="G";
			 txtview.setText(str);
				  	 CompareAndStore(str);
		 	
		 }
		});
	
	Hbtn.setOnClickListener(new View.OnClickListener() {
		 public void onClick(View v) {
			 String str="H";
			  	txtview.setText(str);
				  	 CompareAndStore(str);
		 	
		 }
		});
	
	Ibtn.setOnClickListener(new View.OnClickListener() {
		 public void onClick(View v) {
			  String str="I";
					txtview.setText(str);
				  	 CompareAndStore(str);
		 	
		 }
		});
	
	Jbtn.setOnClickListener(new View.OnClickListener() {
		 public void onClick(View v) {
				String str="J";
			 txtview.setText(str);
				  	 CompareAndStore(str);
		 	
		 }
		});
	
	Kbtn.setOnClickListener(new View.OnClickListener() {
		 public void onClick(View v) {
			  	String str="K";
				txtview.setText(str);
				  	 CompareAndStore(str);
		 	
		 }
		});
	
	Lbtn.setOnClickListener(new View.OnClickListener() {
		 public void onClick(View v) {
			  String str="L";
				txtview.setText(str);
				  	 CompareAndStore(str);
		 	
		 }
		});	
	
	Mbtn.setOnClickListener(new View.OnClickListener() {
		 public void onClick(View v) {
			  	String str="M";
			txtview.setText(str);
				  	 CompareAndStore(str);
		 	
		 }
		});
	
	
Nbtn.setOnClickListener(new View.OnClickListener() {
		 public void onClick(View v) {
			 String str="N";
			 txtview.setText(str);
				  	 CompareAndStore(str);
		 	
		 }
		});

Obtn.setOnClickListener(new View.OnClickListener() {
		 public void onClick(View v) {
			 String str="O";
			 txtview.setText(str);
				  	 CompareAndStore(str);
					 		 	
		 }
		});


Pbtn.setOnClickListener(new View.OnClickListener() {
		 public void onClick(View v) {
			 String str="P";
			 txtview.setText(str);
				  	 CompareAndStore(str);
		 	
		 }
		});
Qbtn.setOnClickListener(new View.OnClickListener() {
		 public void onClick(View v) {
			 String str="Q";
			  	txtview.setText(str);
				  	 CompareAndStore(str);
		 	
		 }
		});

Rbtn.setOnClickListener(new View.OnClickListener() {
		 public void onClick(View v) {
			 String str="R";
			 txtview.setText(str);
				  	 CompareAndStore(str);
		 	
		 }
		});

Sbtn.setOnClickListener(new View.OnClickListener() {
		 public void onClick(View v) {
			 String str="S";
			 txtview.setText(str);
				  	 CompareAndStore(str);
			 		 	
		 }
		});

Tbtn.setOnClickListener(new View.OnClickListener() {
		 public void onClick(View v) {
			 String str="T";
			 txtview.setText(str);
				  	 CompareAndStore(str);
				 		 	
		 }
		});


Ubtn.setOnClickListener(new View.OnClickListener() {
		 public void onClick(View v) {
			 String str="U";
			 txtview.setText(str);
				  	 CompareAndStore(str);
			 		 	
		 }
		});

Vbtn.setOnClickListener(new View.OnClickListener() {
		 public void onClick(View v) {
			 String str="V";
			 txtview.setText(str);
				  	 CompareAndStore(str);
		 	
		 }
		});

Wbtn.setOnClickListener(new View.OnClickListener() {
		 public void onClick(View v) {
			 String str="W";
			 txtview.setText(str);
				  	 CompareAndStore(str);
		 	
		 }
		});

Xbtn.setOnClickListener(new View.OnClickListener() {
		 public void onClick(View v) {
			 String str="X";
			 txtview.setText(str);
				  	 CompareAndStore(str);
		 	
		 }
		});


Ybtn.setOnClickListener(new View.OnClickListener() {
		 public void onClick(View v) {
			 String str="Y";
			 txtview.setText(str);
		  	 CompareAndStore(str);
		 	
		 }
		});


Zbtn.setOnClickListener(new View.OnClickListener() {
		 public void onClick(View v) {
			 String str="Z";
			 txtview.setText(str);
				  	 CompareAndStore(str);
		 	
		 }
		});

}


/**
 * Keeps the malls whose uppercased name starts with str. For example, "zara plaza" becomes "ZARA
 * PLAZA" and matches "Z", while "Plaza Zara" does not.
 */
public void CompareAndStore(String str){
	// Empties the same list object in place, so the previous adapter's backing list is cleared too
	// before a new adapter replaces it.
	malls.removeAll(malls);
	
	for(Iterator<MallData> iterator = mallList.iterator(); iterator.hasNext();){
		MallData md = iterator.next();
		String st = md.getMall_name();
		// Uppercasing makes the match case-insensitive against the uppercase letter; it uses the
		// device's default locale.
		String Cmall=st.toUpperCase();
		if(Cmall.startsWith(str)){ 
			
		malls.add(md);
	
		   }

		}

   // No match gives an empty list, so the list view shows no rows.
   showData(malls);

}

/**
 * Runs on MyTask's worker thread. mallList stays empty until this returns.
 */
public void getData() {
	cd = new CollectDataFromUrl();

	mallList = cd.getAllMallsWithShop();
}


/**
 * The parameter shadows the field of the same name; callers pass either the full list or the
 * filtered malls list.
 */
public void showData(final ArrayList<MallData> mallList) {
	
	// Final so a row tap indexes the list shown now: after filtering by "M", position 0 is the
	// first M mall.
	final ArrayList<MallData>dataonlist=mallList;
	 MallOrderAdapter order_adapter = new MallOrderAdapter(this, R.layout.mallwisecoustom_shopview, dataonlist);
  	
	 listview.setAdapter(order_adapter);
		   
		   
		   
		   
	 listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    	public void onItemClick(AdapterView<?> parent, View view,int position, long id) {	
	    		MallData s =dataonlist.get(position);
	    		Intent intent=new Intent(MallswiseshopView.this,SecondActivity.class);
             // Passes the fixed BTID value "three" and the mall's id; SecondActivity reads both.
             intent.putExtra("BTID", "three");
	    		intent.putExtra("MallID", s.getMall_id());
	    		
	    		startActivity(intent);
		}
	    });
	order_adapter.notifyDataSetChanged();
	
}
public class MallOrderAdapter extends ArrayAdapter<MallData> {

	private  ArrayList<MallData> mallarray;
	
	public MallOrderAdapter(Context context, int textViewResourceId, List<MallData> array) {
		super(context, textViewResourceId, array);
		
		// The cast holds because callers always pass an ArrayList.
		mallarray = (ArrayList) array;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.mallwisecoustom_shopview, null);
		}
		// Row fields are filled only when the list has entries; otherwise the row is returned as
		// it is.
		if(mallarray.size()>0) {
			MallData pdata = mallarray.get(position);
		
				TextView tt = (TextView) v.findViewById(R.id.txtcitiname);
				TextView tt1 = (TextView) v.findViewById(R.id.txtctn);
				
			        if (tt != null && tt1 !=null) {
			        
					    	  tt.setText(pdata.getMall_name());
					    	  tt1.setText(pdata.getShop_count());
			     }
		    }
		     
		 return v;
		
	 }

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
		 * Runs getData off the UI thread, so loading does not block the screen.
		 */
		protected Void doInBackground(Void... arg0) {
			
			getData();
			     
			return null;
		}

		/**
		 * Runs on the UI thread: it shows the loaded list, then closes the loading dialog.
		 */
		public void onPostExecute(Void result) {
			
			 showData(mallList);
			
			progress.dismiss();
			
			}
   }



}
