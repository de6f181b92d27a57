/*
 * Shows a screen whose back icon closes it and whose submit button closes it and opens
 * activity_viewappointment.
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

public class activity_pickdateappointment extends Activity {
    /**
     * Both fields hold this activity; parent serves as the Context when building the next intent.
     */
    activity_pickdateappointment parent;
	activity_pickdateappointment parentt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_qms_createappointmentdate);
		parent  = this;
		parentt = this;
		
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
	        			public void onClick(View v) {
	        				// Finishing before starting the next screen keeps this one off the
	        				// back stack, so leaving activity_viewappointment does not return
	        				// here.
	        				finish();
	        				Intent intent = new Intent();
	        	        	intent.setClass(parent, activity_viewappointment.class);
	        	    		startActivity(intent);
	        			}
	        		}
	        );

	}
}
