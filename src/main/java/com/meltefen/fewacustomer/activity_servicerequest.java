/*
 * Builds the service-request menu. Three labels show a localized "served customers" prefix plus
 * RatingController.getRatingbyCode for the codes "CLRN", "RECO" and "RQFOL". Four rows each start
 * a separate activity: clearance, follow-up, reconnect service and the service-request list. The
 * back icon finishes the screen and the Lang text logs out. Every navigation or logout failure is
 * caught and shown as a long toast instead of crashing the menu.
 */
package com.meltefen.fewacustomer;

import Controller.RatingController;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soltefen.activity_clearance;
import com.soltefen.activity_followup;
import com.soltefen.activiy_reconnectservice;

public class activity_servicerequest  extends Activity {

	/**
	 * Holds this so the anonymous listeners can pass the activity to GlobalVar.logout and
	 * Intent.setClass.
	 */
	activity_servicerequest parent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menu_servicerequest);
			
		parent=this;
		GlobalVar.setActionButtons("SR|",this);
		
		TextView txt_servered_clearance=(TextView)findViewById(R.id.txt_servered_clearance);
		TextView txt_servered_reconnectserv=(TextView)findViewById(R.id.txt_servered_reconnectserv);
		TextView txt_servered_followup=(TextView)findViewById(R.id.txt_servered_followup);
		RatingController ratingController=new RatingController();
		// A single RatingController serves all three labels. Each label text is the prefix, ": "
		// and the returned value, so a value of 3 for "RECO" shows "<prefix>: 3".
		txt_servered_clearance.setText(parent.getApplicationContext().getResources().getString(R.string.servredcustomers)+": "+ratingController.getRatingbyCode("CLRN",this));
		txt_servered_reconnectserv.setText(parent.getApplicationContext().getResources().getString(R.string.servredcustomers)+": "+ratingController.getRatingbyCode("RECO",this));
		txt_servered_followup.setText(parent.getApplicationContext().getResources().getString(R.string.servredcustomers)+": "+ratingController.getRatingbyCode("RQFOL",this));
		
		//Go Back-------------------------------------------------------------------------------------
				ImageView profile_goback = (ImageView)findViewById(R.id.profile_goback);
				profile_goback.setOnClickListener(new View.OnClickListener() {
						
					@Override
					public void onClick(View v) {
							// finish() here belongs to the outer activity, because the listener
							// itself has no such method.
							finish();
						}
					});
		        //sing out ---------------------------------------------------------------------------------
				TextView signout = (TextView)findViewById(R.id.Lang);	
				// The logout call is wrapped so that an exception appears as a toast with its
				// message rather than closing the app.
				signout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v)
					{
				          try
				          {
				      			GlobalVar.logout(parent,false);
				          }
				          catch(Exception er)
				          {
				       			 Toast.makeText(parent.getApplicationContext(), er.getMessage(), Toast.LENGTH_LONG).show();
				          }		
				    }
					});	
					// RelativeLayout2 opens the clearance screen. The menu itself stays running
					// underneath.
					RelativeLayout RelativeLayout2 = (RelativeLayout)findViewById(R.id.RelativeLayout2);
					RelativeLayout2.setOnClickListener(new View.OnClickListener()
					{
						
						@Override
						public void onClick(View v)
						{
							try
							{
								Intent intent=new Intent();
								intent.setClass(parent, activity_clearance.class);
								startActivity(intent);
							}
							catch (Exception er)
							{
								Toast.makeText(parent.getApplicationContext(), er.getMessage(), Toast.LENGTH_LONG).show();
							}
						}
						});
					// RelativeLayout3 opens the follow-up screen.
					RelativeLayout RelativeLayout3 = (RelativeLayout)findViewById(R.id.RelativeLayout3);
					RelativeLayout3.setOnClickListener(new View.OnClickListener()
					{
						
						@Override
						public void onClick(View v)
						{
							try
							{
								Intent intent=new Intent();
								intent.setClass(parent, activity_followup.class);
								startActivity(intent);
							}
							catch (Exception er)
							{
								Toast.makeText(parent.getApplicationContext(), er.getMessage(), Toast.LENGTH_LONG).show();
							}
						}
						});
					// RelativeLayout4 opens activiy_reconnectservice. The class name is spelled
					// that way in its package.
					RelativeLayout RelativeLayout4 = (RelativeLayout)findViewById(R.id.RelativeLayout4);
					RelativeLayout4.setOnClickListener(new View.OnClickListener()
					{						
						@Override
						public void onClick(View v)
						{
							try
							{
								Intent intent=new Intent();
								intent.setClass(parent, activiy_reconnectservice.class);
								startActivity(intent);
							}
							catch (Exception er)
							{
								Toast.makeText(parent.getApplicationContext(), er.getMessage(), Toast.LENGTH_LONG).show();
							}
						}
						});	
					// RelativeLayout30 opens activity_listservicereq, which lives in this same
					// package.
					RelativeLayout RelativeLayout30 = (RelativeLayout)findViewById(R.id.RelativeLayout30);
					RelativeLayout30.setOnClickListener(new View.OnClickListener()
					{
						
						@Override
						public void onClick(View v)
						{
							try
							{
								Intent intent=new Intent();
								intent.setClass(parent, activity_listservicereq.class);
								startActivity(intent);
							}
							catch (Exception er)
							{
								Toast.makeText(parent.getApplicationContext(), er.getMessage(), Toast.LENGTH_LONG).show();
							}
						}
						});	
		
		
	}
}
