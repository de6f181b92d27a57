/*
 * Runs a sign-up form that takes an email, a phone number split into a three-character prefix and
 * a seven-character main part, and a password entered twice. Pressing add starts a new PreLoadData
 * task. The task shows a progress bar, validates the fields and, when all checks pass, calls
 * AccountController.createAccount off the UI thread. It then hides the progress bar and shows an
 * alert. Only the alert for a created account, chosen through the shared outcome field, finishes
 * the activity when dismissed. Text watchers move focus between the two phone fields, and touching
 * the scroll view hides the keyboard.
 */
package com.meltefen.fewacustomer;

import Controller.AccountController;

import Model.Response;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class activity_signup  extends Activity {
		
		activity_signup parent; 
		/**
		 * txt_mobilef holds the three-character prefix and txt_mobile the seven-character
		 * remainder. They are joined before sending.
		 */
		EditText txt_email,txt_mobile,txt_password,txt_passwordc,txt_mobilef;
		/**
		 * Written by doInBackground and read by onPostExecute. It is "" by default and on any
		 * failure, "0" after a created account and "6" after server error code 6.
		 */
		String outcome="";
		@Override
		protected void onCreate(Bundle savedInstanceState)
		{	
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_signup);
			parent=this;
			GlobalVar.setActionButtons("signup|",this);
			
			txt_email= (EditText)findViewById(R.id.txt_email);
			txt_mobile=(EditText)findViewById(R.id.txt_mobile);
			txt_password= (EditText)findViewById(R.id.txt_password);
			txt_passwordc=(EditText)findViewById(R.id.txt_passwordc); 
			txt_mobilef=(EditText)findViewById(R.id.txt_mobilef);
			
			// Both password fields get the same input type so they behave alike.
			txt_password.setInputType(129);
			txt_passwordc.setInputType(129);
			
		    TextView textView1 = (TextView)findViewById(R.id.textView1);
			TextView textView1S = (TextView)findViewById(R.id.textView1S);
			TextView textViews1ddS = (TextView)findViewById(R.id.textViews1ddS);
			TextView textViews1dsdS = (TextView)findViewById(R.id.textViews1dsdS);
			// Right-aligns the four labels for every language other than "en-us", not only for
			// Arabic.
			if(!GlobalVar.language_code.equals("en-us"))
			{ 
				textView1.setGravity(Gravity.RIGHT);
				textView1S.setGravity(Gravity.RIGHT);
				textViews1ddS.setGravity(Gravity.RIGHT);
				textViews1dsdS.setGravity(Gravity.RIGHT);
			}
			//=======================================add Listener to mobile text=========================
			
			 txt_mobilef.addTextChangedListener(new TextWatcher()
				{
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count)
					{
						// Once the prefix holds three characters (length > 2), focus jumps to the
						// main number field. For example, typing the third digit of "050" moves
						// the cursor onward.
						if(s.length()>2)
						{
						    txt_mobile.requestFocus();
						}
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after)
					{
						
					}
					
					@Override
					public void afterTextChanged(Editable s)
					{
						
					}
				});
			 txt_mobile.addTextChangedListener(new TextWatcher()
				{
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count)
					{
						// Emptying the main field sends focus back to the prefix, so deleting can
						// continue there.
						if(s.length()==0)
						{
						    txt_mobilef.requestFocus();
						}
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after)
					{
						
					}
					
					@Override
					public void afterTextChanged(Editable s)
					{
						
					}
				});
			 
		//=======================Cancel Btn==================================	 
			 Button addacount_btn_close = (Button)findViewById(R.id.addacount_btn_close);
			 addacount_btn_close.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) {
						finish();
						}
				});  
		//======================Touch Event======================================
				ScrollView scrollView = (ScrollView)findViewById(R.id.ScrollView11);
				scrollView.setOnTouchListener(new View.OnTouchListener()
				{
							
				    @Override
					public boolean onTouch(View view, MotionEvent event)
				     {
				    	// Returning false leaves the touch unconsumed, so the scroll view still
				    	// scrolls after the keyboard is hidden.
				    	GlobalVar.hideKeyboard(view,activity_signup.this.parent);
				    	return false;
				      }
				 });		
				
		//==========================Add btn=======================================================
		  Button addacount_btn_add = (Button)findViewById(R.id.addacount_btn_add);
				addacount_btn_add.setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						// A fresh task is created on each click because an AsyncTask instance can
						// be executed only once. The "" argument is never read.
						new  PreLoadData().execute("");
						
					}
				}); 
				
		}
		/**
		 * The button handler is empty, so the dialog only dismisses and the form keeps its input
		 * for another try.
		 */
		public void showAlert(String message)
		{
			AlertDialog alertDialog = new AlertDialog.Builder(activity_signup.this).create();
			 alertDialog.setTitle(this.getApplicationContext().getResources().getString(R.string.gnote_head));
	     	 alertDialog.setMessage(message);
			 alertDialog.setButton(this.getApplicationContext().getResources().getString(R.string.gnote_btn), new DialogInterface.OnClickListener()
			 {
	          @Override
			public void onClick(DialogInterface dialog, int which)
			{
	          }
	       });    
			 alertDialog.show();     
		}  
		/**
		 * Same dialog as showAlert, except that pressing its button finishes the sign-up screen.
		 */
		public void showAlertfinish(String message)
		{
			AlertDialog alertDialog = new AlertDialog.Builder(activity_signup.this).create();
			 alertDialog.setTitle(this.getApplicationContext().getResources().getString(R.string.gnote_head));
	     	 alertDialog.setMessage(message);
			 alertDialog.setButton(this.getApplicationContext().getResources().getString(R.string.gnote_btn), new DialogInterface.OnClickListener()
			 {
	          @Override
			public void onClick(DialogInterface dialog, int which)
			{
	        	  // parent is this activity, so this closes the form.
	        	  activity_signup.this.parent.finish();
	          }
	       });    
			 alertDialog.show();     
		}  
		/**
		 * The progress bar is shown in onPreExecute on the UI thread, validation and the server
		 * call run in doInBackground, and onPostExecute hides the bar and picks the alert from
		 * outcome and the returned message.
		 */
		private class PreLoadData extends AsyncTask<String, Void,String>
	    {
			/**
			 * Looked up when the task is constructed in the click handler, so it is already set
			 * before onPreExecute uses it.
			 */
			LinearLayout linlaHeaderProgress = (LinearLayout)findViewById(R.id.linlaHeaderProgress);
		
			@Override
			protected String doInBackground(String... params)
			{
				 String msg="";
				    try
					{
					  AccountController acc=new AccountController();
					  // Reset at the start of every run so a result from an earlier attempt cannot
					  // choose the alert for this one.
					  outcome="";
					  // Each check assigns msg on its own instead of returning early, so when
					  // several fail, the last failing check decides the message. The email checks
					  // come last. For example, an empty password together with the email "ab"
					  // shows validemailmsg.
					  if(!txt_password.getText().toString().equals(txt_passwordc.getText().toString()))
					  {
						  msg=parent.getApplicationContext().getResources().getString(R.string.validcpass);
					  }
					  if(txt_passwordc.getText().toString().equals("")){
						  msg = parent.getApplicationContext().getResources().getString(R.string.validcpass);
					  }
					  // Both the password and its confirmation must be at least 5 characters long.
					  if(txt_passwordc.getText().toString().length()<5){
							msg = parent.getApplicationContext().getResources().getString(R.string.validpass);
						}
					  if(txt_password.getText().toString().equals("")){
							msg = parent.getApplicationContext().getResources().getString(R.string.validpass);
						}
					  if(txt_password.getText().toString().length()<5){
							msg = parent.getApplicationContext().getResources().getString(R.string.validpass);
						}
					  if(txt_mobile.getText().toString().equals("")){
							msg = parent.getApplicationContext().getResources().getString(R.string.validmbile);
						}
					  // Together with the check below, this requires the main phone part to be
					  // exactly 7 characters.
					  if(txt_mobile.getText().toString().length()>7){
							msg = parent.getApplicationContext().getResources().getString(R.string.validmbile);
						}
					  if(txt_mobile.getText().toString().length()<7){
							msg = parent.getApplicationContext().getResources().getString(R.string.validmbile);
						}
					  // The prefix must be exactly 3 characters, which matches the focus jump
					  // triggered after the third character.
					  if(txt_mobilef.getText().toString().length()>3){
							msg = parent.getApplicationContext().getResources().getString(R.string.validmbile);
						}
					  if(txt_mobilef.getText().toString().length()<3){
							msg = parent.getApplicationContext().getResources().getString(R.string.validmbile);
						}
					  
					  if(txt_email.getText().toString().equals("")){
							msg = parent.getApplicationContext().getResources().getString(R.string.validemailmsg);
						}
					  // The email must contain both '@' and '.' and be 4 to 49 characters long.
					  // For example, "a@b." passes these checks.
					  if(txt_email.getText().toString().indexOf("@")<0){
							msg = parent.getApplicationContext().getResources().getString(R.string.validemailmsg);
						}
					  if(txt_email.getText().toString().indexOf(".")<0){
							msg = parent.getApplicationContext().getResources().getString(R.string.validemailmsg);
						}
					  if(txt_email.getText().toString().length()<4){
							msg = parent.getApplicationContext().getResources().getString(R.string.validemailmsg);
						}
					  if(txt_email.getText().toString().length()>49){
							msg = parent.getApplicationContext().getResources().getString(R.string.validemailmsg);
						}
					  // The server is contacted only when no check set a message.
					  if(msg.equals("")){
					  // The phone is sent as prefix plus trimmed main part. For example, "050" and
					  // "1234567" give "0501234567". Only the main part is trimmed.
					  Response response=acc.createAccount(txt_email.getText().toString(),txt_mobilef.getText().toString()+txt_mobile.getText().toString().trim(),txt_password.getText().toString());
					  // Error code "0" means the account was created. Setting outcome to "0" is
					  // what makes onPostExecute use the closing alert.
					  if(response.ErrorCode.equals("0"))
					  {
						  try 
						  {
							  msg=parent.getApplicationContext().getResources().getString(R.string.Accuntaadedmsg);
							  outcome="0";
						  } 	
						  catch (Exception er)
						  {
							  msg=er.getMessage();
						  }
						  
					  }
					  else
					  {
						  // For code "6", English shows the server's message and every other
						  // language shows the local signupmsgar string. Outcome "6" is still
						  // handled like any other failure in onPostExecute.
						  if(response.ErrorCode.equals("6"))
						  {
							  try
							  {
								  if(GlobalVar.language_code.equals("en-us"))
								  {
									  msg=response.ErrorMessage;
								  }
								  else
								   msg=parent.getApplicationContext().getResources().getString(R.string.signupmsgar);
								outcome="6"; 
							  }
							  catch(Exception er)
							  {
								  msg=er.getMessage();
							  }
						  }
						  else
						  {
							  // Any other error code shows the server's message unchanged.
							  msg=response.ErrorMessage;
						  } 
					  }
					 
					}//if
		           }catch(Exception ex)
		           {
		        	  // Any exception ends in the generic retry message with outcome still "", so the
		        	  // form stays open.
		        	  msg=parent.getApplicationContext().getResources().getString(R.string.retrysubmit); 
		           }
				// Returned to onPostExecute as its result and shown as the alert text.
				return msg;
			}
			protected void onProgressUpdate(Void... progress) {
			}
			
			@Override
			protected void onPostExecute(String result)
			{
				// Hidden before the finishing check, so the progress bar goes away even when no
				// alert is shown.
				linlaHeaderProgress.setVisibility(View.GONE);
				
				// Only a created account gets the closing alert. Every other message leaves the
				// form filled in for another try. A form closed meanwhile shows neither.
				if(isFinishing())
				{
					return;
				}
				if(outcome.equals("0"))
				{
					showAlertfinish(result);
				}
				else
				{
					showAlert(result);
				}
			}
			
			@Override
			protected void onPreExecute() 
			{
		         super.onPreExecute();
		         // Runs on the UI thread before doInBackground, so the bar is visible for the
		         // whole validation and server call.
		         linlaHeaderProgress.setVisibility(View.VISIBLE);
		    }
		}	
}
