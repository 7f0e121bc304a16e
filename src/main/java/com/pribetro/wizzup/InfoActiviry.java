/*
 * Info tab screen: marks its own tab button as selected, links the other tabs, opens three detail
 * pages, and starts an email to a fixed contact address with a subject from resources. Tab
 * switches finish this screen, while detail pages stack on top of it.
 */
package com.pribetro.wizzup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

public class InfoActiviry extends Activity  {
	Button inibtn, guardbtn, favorbtn, infbtn,contactbtn,info_button1, info_button2,info_button3;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infoxml);
		inibtn=(Button)findViewById(R.id.inico);
		guardbtn=(Button)findViewById(R.id.guardado);		
		favorbtn=(Button)findViewById(R.id.favoritas);	
		infbtn=(Button)findViewById(R.id.info);
		// Drawn in its pressed state so the bar shows this tab as the current one.
		infbtn.setBackgroundResource(R.drawable.infopresent);	
		info_button1=(Button)findViewById(R.id.infobutton1);
		info_button2=(Button)findViewById(R.id.infobutton2);
		info_button3=(Button)findViewById(R.id.infobutton3);

		
		inibtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent intent=new Intent(InfoActiviry.this,FirstActivity.class);
				// CLEAR_TOP returns to a FirstActivity already in the task and finishes the
				// screens above it.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		
		guardbtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {		
							
				startActivity(new Intent(InfoActiviry.this,GuaradadoActivity.class));
				// Switching tabs finishes this screen instead of leaving it on the back stack.
				finish();
			}
		});
		
		favorbtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
								
				startActivity(new Intent(InfoActiviry.this,FavoritasActivity.class));				
				finish();
			}
		});
		
		contactbtn=(Button)findViewById(R.id.contact);

		contactbtn.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// Both backgrounds are set in the same click, so the button ends drawn with
				// contactnormal.
				contactbtn.setBackgroundResource(R.drawable.contactpresent);
				contactbtn.setBackgroundResource(R.drawable.contactnormal);
				// ACTION_SEND with the text/plain type lets any app that handles plain-text sends
				// take it; recipient, subject and an empty body go in the standard extras.
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				String[] aEmailList = { "contact@company.example" };
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, aEmailList);
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.infocontacttext));
				emailIntent.setType("text/plain");
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
				InfoActiviry.this.startActivity(emailIntent);
			}
		});
	
	info_button1.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {

			// Detail pages are started without finish, so Back on them returns here.
			startActivity(new Intent(InfoActiviry.this,InfoHowItWork.class));
		}
	});
	info_button2.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			startActivity(new Intent(InfoActiviry.this,Info_ForShop.class));
		}
	});
	info_button3.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			startActivity(new Intent(InfoActiviry.this,Info_TermandCondition.class));
		}
	});
	}
}
