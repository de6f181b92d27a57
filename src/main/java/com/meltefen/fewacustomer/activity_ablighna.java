/*
 * Builds a title-less menu screen that shows three served-customer counts and routes taps to other
 * screens. The counts come from one RatingController, each fetched by a four-letter code and put
 * after a localized prefix. The two location rows first check connectivity and show a dialog when
 * offline. The my-location row starts NavigationActivity directly. The other-location row starts
 * its screen through an AsyncTask that shows and hides a progress panel. The faults row opens only
 * when the cached "isUser" value is "user"; otherwise it shows a notice. The field parent holds
 * this activity so that the anonymous listeners and inner tasks can use it as their Context.
 */
package com.meltefen.fewacustomer;

import Controller.RatingController;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnetix.navigationapplication.NavigationActivity;
import com.ralnetix.navigationapplication.activity_faultatotherlocation;

public class activity_ablighna extends Activity {
	/**
	 * Set to this in onCreate; null until then, so no listener or task may run before onCreate
	 * assigns it.
	 */
	activity_ablighna parent;
	TextView link_account,link_bill;

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menu_abligna);
		parent=this;
		GlobalVar.setActionButtons("AB|", this); 
		//served customers counts
		TextView txt_servered_mylocation			=(TextView)findViewById(R.id.txt_servered_mylocation);		
		TextView txt_servered_otherlocation			=(TextView)findViewById(R.id.txt_servered_otherlocation);
		TextView txt_servered_faulthistory			=(TextView)findViewById(R.id.txt_servered_faulthistory);
		
		// Each label becomes the prefix, ": ", then the string form of whatever getRatingbyCode
		// returns; a result of 12 would show as the prefix followed by ": 12".
		RatingController ratingController = new RatingController();
		
		//mylocation
		txt_servered_mylocation.setText(parent.getApplicationContext().getResources().getString(R.string.servredcustomers)+ ": "+ratingController.getRatingbyCode("ABML", this));
		//otherlocation
		txt_servered_otherlocation.setText(parent.getApplicationContext().getResources().getString(R.string.servredcustomers)+ ": "+ratingController.getRatingbyCode("ABOL", this));
		//faulthistory
		txt_servered_faulthistory.setText(parent.getApplicationContext().getResources().getString(R.string.servredcustomers)+ ": "+ratingController.getRatingbyCode("FHIS", this));
		//goback
		ImageView link_account_back			=(ImageView)findViewById(R.id.profile_goback);					
		// Closing this activity returns to whichever screen started it; any exception is shown as
		// a long toast rather than propagated.
		link_account_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
						finish();
				}
				catch (Exception er){
					Toast.makeText(parent.getApplicationContext(), er.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		});
		
		
		//signout
		TextView signout=(TextView)findViewById(R.id.Lang);		
		// The sign-out action is wired to the view with id Lang and delegates entirely to
		// GlobalVar.logout, passing false as its flag.
		signout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				try {
					GlobalVar.logout(parent, false);
				}
				catch (Exception er){
					Toast.makeText(parent.getApplicationContext(), er.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		});
		
		//FAULT IN MY LOCATION
		RelativeLayout RelativeLayout2my				=  (RelativeLayout)findViewById(R.id.RelativeLayout2);	
		RelativeLayout2my.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
							
					// When offline, only the dialog is shown and no screen is started.
					if (!GlobalVar.isOnline(parent)){
						showAlert();
					}
					else{
						
						Intent intent= new Intent();
						intent.setClass(activity_ablighna.this, NavigationActivity.class);
						startActivity(intent);							

					}
					
				}
				catch (Exception er){
					Toast.makeText(parent.getApplicationContext(), er.getMessage(), Toast.LENGTH_LONG).show();
				}
				
			}
		});	
		//FAULT IN OTHER LOCATION
		
		RelativeLayout RelativeLayout3othr				=  (RelativeLayout)findViewById(R.id.RelativeLayout3);
		RelativeLayout3othr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				try {
					if (!GlobalVar.isOnline(parent)){
						showAlert();
					}
					else{
						
						// The empty string argument has no effect, since doInBackground never
						// reads params.
						new loadFaultforOtherLocation().execute("");
					}
				}
				catch (Exception er){
					Toast.makeText(parent.getApplicationContext(), er.getMessage(), Toast.LENGTH_LONG).show();
				}
				
			}
		});	
		
		//FAULT HISTORY
		RelativeLayout RelativeLayouthistory 		=  (RelativeLayout)findViewById(R.id.RelativeLayout4);	
		RelativeLayouthistory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
								
			}

			
		});
		// FAULTS
		RelativeLayout RelativeLayoutfaults			=  (RelativeLayout)findViewById(R.id.RelativeLayoutfaults);	
		RelativeLayoutfaults.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
			
				try{
					// isUser decides which branch runs: users get the fault list, everyone else
					// gets an informational dialog.
					if(isUser()){
						Intent	intent= new Intent();
						intent.setClass(parent, activity_listoffaults.class);
						// Started for a result with request code 2, so any reply comes back to
						// this activity tagged with that code.
						startActivityForResult(intent, 2);
					}
					else {
			    		// The dialog's single button has an empty handler, so tapping it only
			    		// dismisses the dialog.
			    		AlertDialog alertDialog = new AlertDialog.Builder(parent).create();
			    		alertDialog.setTitle(parent.getApplicationContext().getResources().getString(R.string.gnote_head));
			       
			    		alertDialog.setMessage(parent.getApplicationContext().getResources().getString(R.string.gnote_text));
			       
						alertDialog.setButton(parent.getApplicationContext().getResources().getString(R.string.gnote_btn), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {}
						});  
						 
						alertDialog.show();
					}
				}
				catch (Exception er){
					Toast.makeText(parent.getApplicationContext(), er.getMessage(), Toast.LENGTH_LONG).show();
				}	
			}
		});	
			
		}
	public Boolean isUser(){
		// Any cached value other than exactly "user", including a different case, yields false;
		// the ternary boxes the result into a Boolean.
		return (GlobalVar.loadCacheData("isUser",parent).equals("user")?true:false);
	}

	
	public void showAlert(){
		// The dialog is built on this activity, not the application context, because an
		// AlertDialog needs an activity window to attach to.
		AlertDialog alertDialog = new AlertDialog.Builder(activity_ablighna.this).create();
		alertDialog.setTitle(getApplicationContext().getResources().getString(R.string.gnote_head));
		// Setting Dialog Message
		alertDialog.setMessage(getApplicationContext().getResources().getString(R.string.inconnect));
		// Setting OK Button
		alertDialog.setButton(getApplicationContext().getResources().getString(R.string.gnote_btn), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {}
		});
		alertDialog.show();
	}
	
	/**
	 * Shows the progress panel and starts NavigationActivity in doInBackground. It returns
	 * "changed" on success or the exception message otherwise, and onPostExecute hides the panel
	 * again.
	 */
	private class loadFaultformyLocation extends AsyncTask<String, Void, String>{
		 
        /**
         * Initialised when the task object is constructed, so the task must be created after
         * setContentView or findViewById finds nothing.
         */
        LinearLayout linlaHeaderProgress = (LinearLayout) findViewById(R.id.linlaHeaderProgress);
        
        @Override
        protected void onPreExecute() {
                super.onPreExecute();
                linlaHeaderProgress.setVisibility(View.VISIBLE);
        }
 
        @Override
        protected String doInBackground(String... params) {
        	String status;
        	try{
        		
        			Intent intent= new Intent();
    				intent.setClass(parent, NavigationActivity.class);
    				startActivity(intent);							                            
	        	    status ="changed";      		
    			
            }
            catch (Exception er){
            	status=er.getMessage();
      	
            }
            return status;
        }

        @Override
        protected void onPostExecute(String result) {
               // "changed" is the success marker; any other value is an exception message and is
               // shown as a toast.
               if(result.equals("changed")){
            	
	       		}
	       		else {
	       			Toast.makeText(getApplicationContext(), result,Toast.LENGTH_LONG).show();
	       		}
               linlaHeaderProgress.setVisibility(View.GONE);
        }
 
        @Override
        protected void onProgressUpdate(Void... values) {
        }
	}
	
	
	/**
	 * Same flow as the task above, but the activity it starts is activity_faultatotherlocation;
	 * the row for other locations creates it after the connectivity check passes.
	 */
	private class loadFaultforOtherLocation extends AsyncTask<String, Void, String>{
		 
        /**
         * Looked up at construction, so each execute needs a fresh task created while the layout
         * is already set.
         */
        LinearLayout linlaHeaderProgress = (LinearLayout) findViewById(R.id.linlaHeaderProgress);
        
        @Override
        protected void onPreExecute() {
                super.onPreExecute();
                linlaHeaderProgress.setVisibility(View.VISIBLE);
        }
 
        @Override
        protected String doInBackground(String... params) {
        	String status;
        	try{
	        	Intent intent= new Intent();
				intent.setClass(parent, activity_faultatotherlocation.class);
				startActivity(intent);							                            
	            status ="changed";              		
    			
            }
            catch (Exception er){
            	status=er.getMessage();
          	           		
            }
            return status;
        }

        @Override
        protected void onPostExecute(String result) {
               if(result.equals("changed")){
		       	}
	       		else {
	       			Toast.makeText(getApplicationContext(), result,Toast.LENGTH_LONG).show();
	       		}
               // The panel is hidden after the success check, so it disappears whether or not an
               // error toast was shown.
               linlaHeaderProgress.setVisibility(View.GONE);
        }
 
        @Override
        protected void onProgressUpdate(Void... values) {
        }
	}
	
	
}
