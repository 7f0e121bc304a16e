/*
 * Started with Lat and Long extras, the service downloads the current category-to-offer-id listing
 * and compares it against the lists held by the MyAppllication instance. For each offer id found
 * in the new listing but not among the stored offers, it fetches that offer's coordinates and
 * shows a toast when the given position is within 500 metres. onCreate must run first so that
 * context and myapp are set. Binding is not supported, as onBind returns null.
 */
package com.pribetro.wizzup;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class CheckLocationService extends Service {
	Context context;
	Double lat, lon;
	Location location;
	MyAppllication myapp ;
	@Override
	public IBinder onBind(Intent arg0) {

		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		 myapp = (MyAppllication) context.getApplicationContext();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Bundle extra = intent.getExtras();
		// Bundle.getDouble returns 0.0 for a missing key, so absent extras yield a position of 0,0
		// rather than an error.
		lat = extra.getDouble("Lat");
		lon = extra.getDouble("Long");
		List<Integer> SecondloadedcategoryId = new ArrayList<Integer>();
		
		// Filled with offer ids from all categories in one flat list, not per category.
		List<Integer> SecondloadedcategoryofferId = new ArrayList<Integer>();
		try {

			StringBuilder sb = new StringBuilder();
			BufferedReader br = null;

			InputStream is =

			new URL("http://203.0.113.10/buscoo/CouponStar/get_offerid_bycat.php?catid=all").openStream();

			// The response is read as ISO-8859-1 and entities are decoded before scraping, so the
			// tags below are matched on decoded text.
			br = new BufferedReader(new InputStreamReader(is, "ISO-8859-1"), 8);

			for (String line = null; (line = br.readLine()) != null;) {

				sb.append(line + "\n");

			}
			br.close();

			String resultData = HTMLEncoder.replaceHtmlEntities(sb.toString());

			Log.e("", "TOTAL Result DATA =" + resultData);

			String Allcategory =

			Scraper.ExtractSingleValue(resultData, "<Allofferids>",
					">", "", "</Allofferids>", 1, 0, false);

			List<String> categories = Scraper.ExtractBlock(Allcategory,
					"<category>");
			for (String category : categories) {

				if (category.contains("<catid>")) {

					// A non-numeric id throws, ending the parse here; ids added so far stay in the
					// lists.
					int catid = Integer.parseInt(Scraper.ExtractSingleValue(
							category, "<catid>", ">", "", "</catid>", 1, 0,
							false));
					SecondloadedcategoryId.add(catid);
					if (category.contains("<offerid>")) {
						List<String> offersids = Scraper.ExtractBlock(
								category, "<offerid>");

						for (String off_id : offersids) {

							int offerid = Integer
									.parseInt(Scraper.ExtractSingleValue(off_id
											.trim(), "<offerid>",
											">", "", "</offerid>", 1, 0, false));
							SecondloadedcategoryofferId.add(offerid);

						}

					}

				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		
	
		// Runs after the try block, so a failed download still compares whatever was collected;
		// empty new lists find nothing.
		compareBothArray(myapp.getCategory_id(),myapp.getCategoryOffer_id(),SecondloadedcategoryId,SecondloadedcategoryofferId );
		
	}
	
	
	/**
	 * For each category id present in both id lists, every offer id in the whole new list that is
	 * missing from the old list is recorded. Because the offer lists are flat, a new offer is
	 * added once per matching category: old and new categories [1, 2], old offers [10] and new
	 * offers [10, 11] record 11 twice, so getData(11) runs twice.
	 */
	public void compareBothArray(List<Integer> firstcategoryId,List<Integer> offerIdoffirstcategory, List<Integer> secondloadedcategoryId
			,List<Integer> offerIdofsecondcategory){
		
		List<Integer> newlyFoundCatgoryIdArray = new ArrayList<Integer>();
				 List<Integer>newlyFoundOfferIdArray = new ArrayList<Integer>();
		for (int i = 0; i < secondloadedcategoryId.size(); i++) {
			int secondCatID = secondloadedcategoryId.get(i);
			for (int j = 0; j < firstcategoryId.size(); j++) {
				
				int firstCatID = firstcategoryId.get(j);
				  if (secondCatID == firstCatID) {
					
					  for (int a = 0; a < offerIdofsecondcategory.size(); a++) {
						int flag = 0;
						int offer2 = offerIdofsecondcategory.get(a);
						
						for (int b = 0; b < offerIdoffirstcategory.size(); b++) {
							
							
							int offer1 = offerIdoffirstcategory.get(b);
							
							  if (offer2 == offer1) {
								  flag = 1;
								  break;
							}
							 						
						}
					  if(flag == 0){
						  
						  newlyFoundCatgoryIdArray.add(firstcategoryId.get(j));
						  newlyFoundOfferIdArray.add(offerIdofsecondcategory.get(a));
						  
					  }
						
					}
				}
			}
		}
		
		 if (newlyFoundOfferIdArray.size() > 0) {
			 for (Integer i : newlyFoundOfferIdArray) {
				 getData(i);
			}
		}	
	}			
/**
 * Fetches one offer's info and reads its Lats and Long values, which toCalculateDistance parses as
 * doubles; a missing or non-numeric value throws and is only logged.
 */
public void getData(Integer i) {
	
		
		try {
			
			StringBuilder sb = new StringBuilder();
			BufferedReader br = null;

			InputStream is =

			new URL("http://203.0.113.10/buscoo/CouponStar/get_off_info.php?offerid="+i).openStream();

			br = new BufferedReader(new InputStreamReader(is, "ISO-8859-1"), 8);

			for (String line = null; (line = br.readLine()) != null;) {

				sb.append(line + "\n");

			}
			br.close();

			String resultData = HTMLEncoder.replaceHtmlEntities(sb.toString());

			Log.e("", "TOTAL Result DATA =" + resultData);
			

			
			String shopLatitude = Scraper.ExtractSingleValue(resultData, "<Lats>",
					">", "", "</Lats>", 1, 0, false);
			String shopLongitude = Scraper.ExtractSingleValue(resultData, "<Long>",
					">", "", "</Long>", 1, 0, false);
			double distance = toCalculateDistance(lat,lon,shopLatitude,shopLongitude);

			// Location.distanceTo gives metres, so 500 here means half a kilometre from the
			// position passed in the start extras.
			if (distance <= 500) {
				Toast.makeText(context, "Your Close to an offer ", Toast.LENGTH_SHORT).show();
			}
			
			
			
						
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
	private double toCalculateDistance(Double lat2, Double lon2,
		String shop_lat,String shop_long) {
	double lati = Double.parseDouble(shop_lat);
	double longi = Double.parseDouble(shop_long);
	Log.v("","latitude="+lati+"longitude="+longi);
	Location shoplocation = new Location("B");
	shoplocation.setLatitude(lati);
	shoplocation.setLongitude(longi);
	Location currentlocation = new Location("A");
	currentlocation.setLatitude(lat2);
	currentlocation.setLongitude(lon2);
	double distance = currentlocation.distanceTo(shoplocation);
	return distance;
}
private double toCalculateDistance(
		Location currentlocation, String shop_lat,
		String shop_long) {
	double lati = Double.parseDouble(shop_lat);
	double longi = Double.parseDouble(shop_long);

	Location shoplocation = new Location("B");
	shoplocation.setLatitude(lati);
	shoplocation.setLongitude(longi);
	double distance = currentlocation.distanceTo(shoplocation);
	return distance;
}

	
	
	

}
