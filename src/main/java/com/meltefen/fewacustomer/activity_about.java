/*
 * Shows the about menu, where each of three rows stores a page key in the static
 * GlobalVar.aboutFewaSelectedPage and then starts activity_formatted_text. The intent carries no
 * extras, so the static key is the only thing that tells the three launches apart. Sign-out clears
 * the static logged-in user and replaces this screen with the login screen.
 */
package com.meltefen.fewacustomer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravofen.activity_formatted_text;

public class activity_about extends Activity {
	/**
	 * Holds this activity for use as the Context inside the anonymous click listeners; it is
	 * assigned in onCreate.
	 */
	activity_about parent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menu_about);
		parent=this;
		// signout
		TextView signout				=(TextView)findViewById(R.id.Lang);
		signout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
							// Clearing the shared static user first means any screen that reads
							// GlobalVar.loggedInUser afterwards sees null.
							GlobalVar.loggedInUser = null;
							Intent	intent= new Intent();
							intent.setClass(parent, LoginActivity.class);
							// finish only marks this activity to close; the method goes on, so
							// startActivity still runs and the login screen opens while this one
							// leaves the back stack.
							finish();
							startActivity(intent);
				}
				catch (Exception er){
					Toast.makeText(parent.getApplicationContext(), er.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		});
		
		//goback
		ImageView profile_goback 			=(ImageView)findViewById(R.id.profile_goback);		
		profile_goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing returns to the previous screen; unlike the other handlers, this one has
				// no try/catch around it.
				finish();
			}
		});	
		
		// strategy page
		
		RelativeLayout RelativeLayout2 						=  (RelativeLayout)findViewById(R.id.RelativeLayout2);	
		RelativeLayout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {

					// The key is written before startActivity so it is already set when the new
					// activity is launched; the other two rows differ only in the key string.
					GlobalVar.aboutFewaSelectedPage = "strategy";
					Intent intent= new Intent();
					intent.setClass(parent, activity_formatted_text.class);
					startActivity(intent);

				}
				catch (Exception er){
					Toast.makeText(parent.getApplicationContext(), er.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		});	
		// General Manager Message
		
		RelativeLayout RelativeLayout3 						=  (RelativeLayout)findViewById(R.id.RelativeLayout3);	
		RelativeLayout3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				try {	
					
							GlobalVar.aboutFewaSelectedPage = "gmmessage";
							Intent intent= new Intent();
							intent.setClass(parent, activity_formatted_text.class);
							startActivity(intent);
				}
				catch (Exception er){
					Toast.makeText(parent.getApplicationContext(), er.getMessage(), Toast.LENGTH_LONG).show();
				}				
			
				
			}
		});	
		
		// board of directors page
		
		RelativeLayout RelativeLayout4 						=  (RelativeLayout)findViewById(R.id.RelativeLayout4);	
		RelativeLayout4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				try {
					
							// The key string is used exactly as written here, so it must match the
							// value the formatted-text screen expects.
							GlobalVar.aboutFewaSelectedPage = "bfdirectorss";
							Intent intent= new Intent();
							intent.setClass(parent, activity_formatted_text.class);
							startActivity(intent);
							
				}
				catch (Exception er){
					Toast.makeText(parent.getApplicationContext(), er.getMessage(), Toast.LENGTH_LONG).show();
				}
				
							
				
			}
		});	
	
	}
}
