/*
 * Builds a menu screen with two rows. Each row carries a localized "served customers" label
 * followed by whatever RatingController.getRatingbyCode returns for that row's code, "DBIL" or
 * "GBIL". Everything is wired once in onCreate: the back icon finishes the screen, the sign-out
 * text calls GlobalVar.logout, and each row starts its own activity. An exception thrown while
 * logging out or starting a screen is caught and shown as a long toast, so the menu stays open.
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

import com.rentarex.activity_duplicatebill;
import com.rentarex.activity_greeninv;

public class activity_request extends Activity {

	/**
	 * Set to this in onCreate so the anonymous click listeners below can reach the activity,
	 * because inside them this refers to the listener.
	 */
	activity_request parent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menu_request);
			
		parent=this;
		GlobalVar.setActionButtons("GREENBILLLIST|",this);
		TextView txt_servered_duplicatebill=(TextView)findViewById(R.id.txt_servered_duplicatebill);
		TextView txt_servered_greenbill=(TextView)findViewById(R.id.txt_servered_greenbill);
		RatingController ratingController=new RatingController();
		// Both labels are built the same way: the localized prefix, a colon and a space, then the
		// value returned for the code. For example, a value of 7 produces "<prefix>: 7".
		txt_servered_duplicatebill.setText(parent.getApplicationContext().getResources().getString(R.string.servredcustomers)+": "+ratingController.getRatingbyCode("DBIL",this));
		txt_servered_greenbill.setText(parent.getApplicationContext().getResources().getString(R.string.servredcustomers)+": "+ratingController.getRatingbyCode("GBIL",this));
		
		//Go Back-------------------------------------------------------------------------------------
		ImageView profile_goback = (ImageView)findViewById(R.id.profile_goback);
		profile_goback.setOnClickListener(new View.OnClickListener() {
				
		@Override
		public void onClick(View v) {
					finish();
				}
			});
        //sing out ---------------------------------------------------------------------------------
		TextView signout = (TextView)findViewById(R.id.Lang);	
		// On this screen the view with id Lang acts as the sign-out control.
		signout.setOnClickListener(new View.OnClickListener()
		{
			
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
			// RelativeLayout2 opens activity_duplicatebill and RelativeLayout3 opens
			// activity_greeninv. This menu is not finished when either starts, so it stays below
			// them on the back stack.
			RelativeLayout RelativeLayout2 = (RelativeLayout)findViewById(R.id.RelativeLayout2);
			RelativeLayout2.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					try
					{
						Intent intent=new Intent();
						intent.setClass(parent, activity_duplicatebill.class);
						startActivity(intent);
					}
					catch (Exception er)
					{
						Toast.makeText(parent.getApplicationContext(), er.getMessage(), Toast.LENGTH_LONG).show();
					}
				}
				});
			RelativeLayout RelativeLayout3 = (RelativeLayout)findViewById(R.id.RelativeLayout3);
			RelativeLayout3.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					try
					{
						Intent intent=new Intent();
						intent.setClass(parent, activity_greeninv.class);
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
