/*
 * Changes the signed-in user's password from a form with old, new and confirm fields. On save it
 * checks connectivity, then validates the new password. The checks are: confirm must match, at
 * least one character from a fixed punctuation set, and at least five ASCII letters or digits. If
 * validation passes, a confirmation dialog starts PreLoadData. That task calls
 * LoginController.changePassword off the UI thread using the stored user's email. It then turns
 * the response code into a message shown through Alerts.
 */
package com.meltefen.fewacustomer;

import Controller.LoginController;

import Model.Response;
import Model.User;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class activity_changepassword extends Activity {
	/**
	 * Holds this activity so the listeners and the task can use it as their Context; it is
	 * assigned in onCreate.
	 */
	activity_changepassword parent;	
	EditText txt_confrmpass,txt_newpass,txt_oldpass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Keeps the soft keyboard closed when the screen opens until a field is tapped.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_changepassword);
		parent=this;		
		GlobalVar.setActionButtons("CHANGEPASS|", this); 	
		
		//goback
		ImageView profile_goback 			=(ImageView)findViewById(R.id.profile_goback);		
		profile_goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});	
		
		
		txt_oldpass					=(EditText)findViewById(R.id.txt_oldpass);				
		txt_newpass					=(EditText)findViewById(R.id.txt_newpass);		
		txt_confrmpass				=(EditText)findViewById(R.id.txt_confrmpass);		
		Button addacount_btn_save	=(Button)findViewById(R.id.addacount_btn_save);
		addacount_btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!GlobalVar.isOnline(parent)){
					Alerts alt = new Alerts();
					alt.showAlertInternet(parent);
				}
				else{
					// An empty string means no check has failed. Each later failing check
					// overwrites the message, so only the last failure is reported.
					String errorMessage = "";
					
					 // Compares the raw text with no trimming, so a trailing space in one field
					 // counts as a mismatch.
					 if (!txt_newpass.getText().toString().equals(txt_confrmpass.getText().toString())){ errorMessage = parent.getApplicationContext().getResources().getString(R.string.changepasswordunmatch);}
					    
					    
					    
					        String passwordtext = txt_newpass.getText().toString();

					            // at least one special character is required
					            String sppatternToMatch = "[\\\\!\"#$%&()*+,./:;<=>?@\\[\\]^_{|}~]+";                    
					          Pattern p = Pattern.compile(sppatternToMatch);                  

					          Matcher m = p.matcher(passwordtext);                    
					          boolean characterFound = m.find();
					              if ((characterFound  == false))
					                {
					                 errorMessage  = parent.getApplicationContext().getResources().getString(R.string.changepasswordtext);
					                }

					            // at least five letters or digits are required
					            Pattern alpharegex = Pattern.compile("[A-Za-z0-9]");
					            int aphacharacters = 0;
					     for(int i=0; i < passwordtext.toCharArray().length; i++){
					      char chr = passwordtext.toCharArray()[i];
					      String strt = chr+"";
					      Matcher mm = alpharegex.matcher(strt);
					      if (mm.find()){
					       aphacharacters ++;
					      }
					     }
					     // Example of overwriting: new "abc!" with confirm "abd!" first sets the
					     // mismatch message, then this check replaces it with the complexity
					     // message.
					     if (aphacharacters <5){errorMessage  = parent.getApplicationContext().getResources().getString(R.string.changepasswordtext);}
					     
					if (errorMessage.equals("")){
					    	AlertDialog alertDialog = new AlertDialog.Builder(parent).create(); 
					    	alertDialog.setTitle(parent.getApplicationContext().getResources().getString(R.string.gnote_cnfr));				     
					    	alertDialog.setMessage(parent.getApplicationContext().getResources().getString(R.string.cnmfrm));
					    	alertDialog.setButton(parent.getApplicationContext().getResources().getString(R.string.continuebt), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Field values are read when Continue is tapped, not when Save
									// was pressed. Order matters: params[0] is the new password
									// and params[1] the old one, matching how doInBackground
									// passes them on.
									new PreLoadData().execute(txt_newpass.getText().toString(),txt_oldpass.getText().toString());
								}
							});						 
					    	// The cancel button has an empty handler, so it dismisses the dialog
					    	// without sending any request.
					    	alertDialog.setButton2(parent.getApplicationContext().getResources().getString(R.string.btntext_cancel), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {}
							});		
							alertDialog.show();	
					}
					else{
                          Alerts at  = new Alerts();
                          at.showAlert(errorMessage, parent);
					}
				}

                }
		});
	}
	
	
	private class PreLoadData extends AsyncTask<String, Void, String> {
	       	 
        /**
         * Looked up when the task is constructed, which happens after setContentView in onCreate.
         */
        LinearLayout linlaHeaderProgress = (LinearLayout) findViewById(R.id.linlaHeaderProgress);
        @Override
        protected void onPreExecute() {
               super.onPreExecute();
               linlaHeaderProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(final String... params) {
               String result = "";
               try{
             	 LoginController loginController=new LoginController(parent);
             	 // The stored user's Email identifies the account; the entered old password is
             	 // sent along for the check.
             	 User activeuser = loginController.getUser(parent);
             	   Response response =loginController.changePassword(activeuser.Email, params[0],params[1]);
               	   
             	   // A code of "0" returns "0"; any other code returns the response's ErrorMessage
             	   // text instead of the code.
             	   if (response.ErrorCode.equals("0")){
             		   result = response.ErrorCode;	
             	   }
             	   else if(!response.ErrorCode.equals("0")){
             		   
             		   result= response.ErrorMessage;
             	   }
                  
               }
               catch (Exception er){
            	   // "-" marks any exception during the call, which onPostExecute maps to the
            	   // retry message.
            	   result="-";
               }
               
               return result;
        }

        @Override
        protected void onPostExecute(final String result) {
        	Alerts at = new Alerts();
        	// "0" shows the success text; "101" and "-" both show the retry text; anything else is
        	// displayed verbatim as the message returned in the response.
        	if (result.equals("0")){
            
            	at.showAlert(parent.getApplicationContext().getResources().getString(R.string.reqcreatedsuccessfull), parent);                    
            }
            else if(result.equals("101")){
            	at.showAlert(parent.getApplicationContext().getResources().getString(R.string.retrysubmit), parent);
            }
            else if (result.equals("-")){
            	at.showAlert(parent.getApplicationContext().getResources().getString(R.string.retrysubmit), parent);
            }
            else{
            	at.showAlert(result, parent);
            }
            // The panel is hidden only after the alert has been requested, whichever branch ran.
            linlaHeaderProgress.setVisibility(View.GONE);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
 }
}
