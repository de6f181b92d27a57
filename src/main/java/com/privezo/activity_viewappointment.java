/*
 * Shows a screen where both the back icon and the submit button close the activity.
 */
package com.privezo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.meltefen.fewacustomer.R;

public class activity_viewappointment extends Activity {
    /**
     * Both fields hold this activity; parent serves as the Context for the intent built on submit.
     */
    activity_viewappointment parent;
	activity_viewappointment parentt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_qms_veiwappointment);
		parent  = this;
		parentt = this;
		
		// The back icon only finishes, returning to whatever screen is below on the back stack,
		// such as the list menu or the date screen that opened it.
		ImageView profile_goback = (ImageView)findViewById(R.id.profile_goback);
		profile_goback.setOnClickListener(
	        		new View.OnClickListener() {
	        			public void onClick(View v) {
	        				finish();
	        			}
	        		}
	        );
		
		Button submit_btn = (Button)findViewById(R.id.btm_submit);
		submit_btn.setOnClickListener(
	        		new View.OnClickListener() {
	        			// Submit also finishes this screen.
	        			public void onClick(View v) {
	        				finish();
	        				Intent intent = new Intent();
	        	        	intent.setClass(parent, activity_viewticket.class);
	        			}
	        		}
	        );

	}
	
}
