/*
 * Static terms-and-conditions page under the shared bottom bar: tab buttons repaint the bar to the
 * chosen tab before moving there, and the back button finishes the page.
 */
package com.pribetro.wizzup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

public class Info_TermandCondition extends Activity {
	Button inibtn, guardbtn, favorbtn, infbtn,back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_termandcondiction);
		
		back=(Button)findViewById(R.id.back);
		inibtn=(Button)findViewById(R.id.inico);
		guardbtn=(Button)findViewById(R.id.guardado);		
		favorbtn=(Button)findViewById(R.id.favoritas);	
		infbtn=(Button)findViewById(R.id.info);
		
		inibtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns the other tabs to their normal drawables, then goes home; CLEAR_TOP
				// brings back the FirstActivity already in the task and closes the screens stacked
				// on it.
				favorbtn.setBackgroundResource(R.drawable.favoritasnormal);
				guardbtn.setBackgroundResource(R.drawable.guardadonormal);	
				infbtn.setBackgroundResource(R.drawable.infonormal);
				Intent intent=new Intent(Info_TermandCondition.this,FirstActivity.class);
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
				// The saved-offers tab is drawn pressed before this page is replaced by that list;
				// finish keeps this page off the back stack.
				guardbtn.setBackgroundResource(R.drawable.guardadopresent);									
				startActivity(new Intent(Info_TermandCondition.this,GuaradadoActivity.class));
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
				startActivity(new Intent(Info_TermandCondition.this,FavoritasActivity.class));				
				finish();
			}
		});
		
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes the page and returns to the screen that opened it, such as the info tab.
				finish();
			}
		});
	}
}
