/*
 * Static how-it-works page under the shared bottom bar: each tab button repaints the bar to show
 * the chosen tab before leaving, and the back button just finishes this page.
 */
package com.pribetro.wizzup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

public class InfoHowItWork extends Activity {

	Button inibtn, guardbtn, favorbtn, infbtn,back;

    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_howitwork);
		back=(Button)findViewById(R.id.back);
		inibtn=(Button)findViewById(R.id.inico);
		guardbtn=(Button)findViewById(R.id.guardado);		
		favorbtn=(Button)findViewById(R.id.favoritas);	
		infbtn=(Button)findViewById(R.id.info);
		
		inibtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Resets the other tabs to their normal drawables before going home; CLEAR_TOP
				// reuses the FirstActivity already in the task and closes the screens above it.
				favorbtn.setBackgroundResource(R.drawable.favoritasnormal);
				guardbtn.setBackgroundResource(R.drawable.guardadonormal);	
				infbtn.setBackgroundResource(R.drawable.infonormal);
				Intent intent=new Intent(InfoHowItWork.this,FirstActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		
		guardbtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				inibtn.setBackgroundResource(R.drawable.inicionormal);
				favorbtn.setBackgroundResource(R.drawable.favoritasnormal);	
				infbtn.setBackgroundResource(R.drawable.infonormal);
				// Marks the chosen tab pressed, then replaces this page with the saved-offers
				// list; finish keeps this page off the back stack.
				guardbtn.setBackgroundResource(R.drawable.guardadopresent);									
				startActivity(new Intent(InfoHowItWork.this,GuaradadoActivity.class));
				finish();
			}
		});
		
		favorbtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				inibtn.setBackgroundResource(R.drawable.inicionormal);
				guardbtn.setBackgroundResource(R.drawable.guardadonormal);
				infbtn.setBackgroundResource(R.drawable.infonormal);
				favorbtn.setBackgroundResource(R.drawable.favoritaspresent);								
				startActivity(new Intent(InfoHowItWork.this,FavoritasActivity.class));				
				finish();
			}
		});
		
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Returns to the screen that started this page, such as the info tab.
				finish();
			}
		});
	}
	
}
