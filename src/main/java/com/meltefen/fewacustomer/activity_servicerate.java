/*
 * Shows a rating dialog with a star bar and a rate button. Pressing the button sends the chosen
 * rating, together with the "servicecode" extra of the launching intent, through
 * RatingController.updateRating and then closes the screen. When GlobalVar.isUser holds, the
 * signed-in user's email goes with the rating; otherwise an empty string does.
 */
package com.meltefen.fewacustomer;

import Controller.LoginController;
import Controller.RatingController;

import Model.User;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

public class activity_servicerate extends Activity {

	activity_servicerate parent;
	RatingBar ratingBar1;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_rateservice);
		parent=this;
		ratingBar1 = (RatingBar) findViewById(R.id.ratingBar1);
		// Caps the bar at 5. getRating returns a float, so the string concatenation below sends
		// values such as "4.0" rather than "4".
		ratingBar1.setMax(5);
		// Only for Arabic is the prompt right-aligned; every other language keeps the gravity set
		// in the layout.
		if(GlobalVar.language_code.equals("ar"))
		{ 
			TextView textView1 = (TextView)findViewById(R.id.textView1);
			textView1.setGravity(Gravity.RIGHT);
		}
		Button btn_rate = (Button)findViewById(R.id.btn_rate);
		btn_rate.setOnClickListener(new View.OnClickListener()	{
			@Override
			public void onClick(View v){
				// getStringExtra yields null when the launcher set no "servicecode" extra.
				Intent intent=parent.getIntent();
				if(GlobalVar.isUser(parent))  
				{
					 LoginController loginController=new LoginController(parent);
					 User user = loginController.getUser(parent);
					 RatingController ratingController=new RatingController();
					 // Both branches pass "1" as the last argument and differ only in the email.
					 // Each branch finishes the screen right after the update call.
					 ratingController.updateRating(intent.getStringExtra("servicecode"),""+ratingBar1.getRating(),user.Email,"1");
					 parent.finish();
				}
				else
				{
					 RatingController ratingController=new RatingController();
					 ratingController.updateRating(intent.getStringExtra("servicecode"),""+ratingBar1.getRating(),"","1");
					 parent.finish();
				}
			}
			});	
		
		
	}
}
