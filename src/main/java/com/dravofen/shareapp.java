/*
 * Lets the user share a prepared message about the mobile app, with both store links, by SMS or by
 * email. onCreate requests a title-less window, sets the layout and wires the back, SMS and email
 * buttons. The message text and email subject are English for language code "en-us" and Arabic for
 * every other code. The SMS path hands off to the messaging app and closes this screen. The email
 * path opens an app chooser and keeps the screen open.
 */
package com.dravofen;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.meltefen.fewacustomer.GlobalVar;
import com.meltefen.fewacustomer.R;

public class shareapp extends Activity  {
	 
	    shareapp parent;
	    protected void onCreate(Bundle savedInstanceState)
	    {
	        super.onCreate(savedInstanceState);	
	        // Must come before setContentView, as Android rejects feature requests once content is
	        // set.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.setContentView(R.layout.activity_shareapp);
			
			Button btn_submit_sms = (Button) findViewById(R.id.btn_submit_sms);

			Button btn_submit_email = (Button) findViewById(R.id.btn_submit_email);

			GlobalVar.setActionButtons("SWF|", this);
          
			ImageView profile_goback = (ImageView) findViewById(R.id.profile_goback);

			profile_goback.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				
				}
			});
			
			btn_submit_sms.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// "smsto:" with no number opens the messaging app with an empty recipient.
					String uri = "smsto:";
					Intent intent = new Intent(Intent.ACTION_SENDTO,Uri.parse(uri));
					  
					// Only "en-us" gets the English body; any other code gets the Arabic one.
					if (GlobalVar.language_code.equals("en-us")) { 
					 
					intent.putExtra( "sms_body" , 
							"Hi,"+"\n\n"+"I have been using FEWA Mobile Application and found it to be very useful. Download and try it out from:"+
"\nApple Store:https://itunes.apple.com/sl/app/fewa/id880606146?mt=8 "
+"\nAndroid Store:"+"https://play.google.com/store/apps/details?id=com.meltefen.fewacustomer&hl=en");
					} else {
					intent.putExtra( "sms_body" , 
							"\n"+"مرحبا، لقد إستخدمت تطبيق الهيئة الإتحادية للكهرباء و الماء المفيد للغاية، ألق نظرة على التطبيق "+" \nApple Store:https://itunes.apple.com/sl/app/fewa/id880606146?mt=8 \n"
							+" Android Store:"+"https://play.google.com/store/apps/details?id=com.meltefen.fewacustomer&hl=en");	
					}
					// Sent along with the body as an extra on the send intent.
					intent.putExtra( "compose_mode" , true);
					startActivity(intent);
					
					// Finishing right after the hand-off means returning from the messaging app
					// does not land back on this screen.
					finish();
					
				}
			});
			
			btn_submit_email.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
					 emailIntent.setType("plain/text");
					 // A single empty address leaves the recipient field blank for the user to
					 // fill.
					 emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "" });
					 
					 if (GlobalVar.language_code.equals("en-us")) { 
					 emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "The Federal Electricity & Water Authority mobile application");
					 }
					 else{
						 emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "تطبيق الهاتف المحمول للهيئة الاتحادية للكهرباء و الماء"); 
					 }
					 
					 // The body follows the same language rule as the subject.
					 if (GlobalVar.language_code.equals("en-us")) { 
					 emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Hi,"+"\n\n"+"I have been using FEWA Mobile Application and found it to be very useful. Download and try it out from:"+
					"\nApple Store:https://itunes.apple.com/sl/app/fewa/id880606146?mt=8 "
					+"\nAndroid Store:"+"https://play.google.com/store/apps/details?id=com.meltefen.fewacustomer&hl=en");
					 }
					 else{ 
					 emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, 
								"\n"+"مرحبا، لقد إستخدمت تطبيق الهيئة الإتحادية للكهرباء و الماء المفيد للغاية، ألق نظرة على التطبيق"+" \nApple Store:https://itunes.apple.com/sl/app/fewa/id880606146?mt=8 \n"
								+"Android Store:"+"https://play.google.com/store/apps/details?id=com.meltefen.fewacustomer&hl=en");	 
					 }
					 
					 // The chooser lets the user pick a mail app; unlike the SMS path, this screen
					 // stays open.
					 parent.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
					
				}
			});
			// Assigned last; the email handler reads it only on a click, which can happen only
			// after onCreate returns.
			parent = this;
		 
	    }
}
