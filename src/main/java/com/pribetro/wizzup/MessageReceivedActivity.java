/*
 * Sets the message text from the "Message" extra once, in onCreate. The back button only finishes,
 * which returns to the screen underneath.
 */
package com.pribetro.wizzup;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shows a push message. C2DMMessageReceiver's notification opens it with the extra "Message".
 */
public class MessageReceivedActivity extends Activity {
	TextView message;
	Button backbtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messagereceived);
		message = (TextView) findViewById(R.id.message);
		backbtn = (Button) findViewById(R.id.back);
		// A missing extra gives null, which the TextView shows as empty text.
		message.setText(getIntent().getStringExtra("Message"));

		backbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
