/*
 * Fills a complaints menu screen and routes each tile tap to another screen. On creation it writes
 * four "served customers" labels by joining a resource string with
 * RatingController.getRatingbyCode for the codes COMP, SUGG, ENQR and CHIS, then registers click
 * listeners. Three tiles first call GlobalVar.isOnline, then either show a no-connection dialog or
 * run an openComplaintForm task with a code string. The list tile is gated on the cached "isUser"
 * value instead. Each task shows the shared linlaHeaderProgress layout, starts the target
 * activity, hides the layout afterwards and uses the string "changed" to signal success.
 */
package com.meltefen.fewacustomer;

import Controller.RatingController;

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

/**
 * Complaints menu screen. Each tile either opens a complaint or enquiry form through
 * openComplaintForm after a connectivity check, or opens the complaint list for registered
 * users.
 */
public class activity_complaints extends Activity {  
	/**
	 * Refers to this activity once onCreate assigns it. The anonymous listeners and inner task
	 * classes use it wherever an Activity or Context is needed, and it is assigned before any
	 * listener is registered, so no tap sees it unset.
	 */
	activity_complaints parent;
	TextView link_bill,link_account;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Android requires window features to be requested before setContentView adds content, so
    	// this call must stay ahead of the next line or the framework throws.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.menu_complaints);
    	parent=this; 
    	GlobalVar.setActionButtons("CS|",this);   
    	
    	TextView txt_servered_complaint=(TextView)findViewById(R.id.txt_servered_complaint);
    	TextView txt_servered_sugesstion=(TextView)findViewById(R.id.txt_servered_sugesstion);
    	TextView txt_servered_enquiry=(TextView)findViewById(R.id.txt_servered_enquiry);
    	TextView txt_servered_ch=(TextView)findViewById(R.id.txt_servered_ch);
    	RatingController ratingController=new RatingController();
    	// Each label reads as the localized prefix, a colon and a space, then whatever the rating
    	// lookup returns for its code, joined by string concatenation. For example, a lookup
    	// result of 57 for COMP shows "<prefix>: 57". The four lines differ only in view and code.
    	txt_servered_complaint.setText(parent.getApplicationContext().getResources().getString(R.string.servredcustomers)+": "+ratingController.getRatingbyCode("COMP",this));
    	txt_servered_sugesstion.setText(parent.getApplicationContext().getResources().getString(R.string.servredcustomers)+": "+ratingController.getRatingbyCode("SUGG",this));
    	txt_servered_enquiry.setText(parent.getApplicationContext().getResources().getString(R.string.servredcustomers)+": "+ratingController.getRatingbyCode("ENQR",this));
    	txt_servered_ch.setText(parent.getApplicationContext().getResources().getString(R.string.servredcustomers)+": "+ratingController.getRatingbyCode("CHIS",this));
    	ImageView link_account_back = (ImageView)findViewById(R.id.profile_goback);
    	// Going back just finishes this activity, and any exception is reported as a long toast
    	// rather than crashing the screen.
    	link_account_back.setOnClickListener(new View.OnClickListener(){
    	@Override
    	public void onClick(View arg0) {
    	    try {
		      finish();
		  	} catch (Exception er) {
		  		Toast.makeText(parent.getApplicationContext(),er.getMessage(),Toast.LENGTH_LONG).show();
		  	}
		}});
 
    	TextView signout = (TextView)findViewById(R.id.Lang);
        signout.setOnClickListener(new View.OnClickListener(){public void onClick(View arg0) {
    	    try {
    	    	// Logout is handed to GlobalVar with this activity and false; the view bound here
    	    	// has the id Lang.
    	    	GlobalVar.logout(parent,false);
    	    } catch (Exception er) {
    	    	Toast.makeText(parent.getApplicationContext(),er.getMessage(),Toast.LENGTH_LONG).show();
    	    }
    	    }}); 
    	
    	
    	
        RelativeLayout RelativeLayout2my = (RelativeLayout)findViewById(R.id.RelativeLayout2);
        RelativeLayout2my.setOnClickListener(new View.OnClickListener(){public void onClick(View arg0) {
    	    try {
    	    	// The connectivity check runs on every tap, so going offline after the screen
    	    	// opened is still caught. When offline, only the dialog appears and no task
    	    	// starts.
    	    	if (GlobalVar.isOnline(parent)==false) {
    	           showAlert();
    	    	} else {
    	           // The code "1" is passed unchanged as the "type" extra of the complaint form.
    	           new openComplaintForm().execute("1"); 
    	        }
    	    } catch (Exception er) {
    	    	Toast.makeText(parent.getApplicationContext(),er.getMessage(),Toast.LENGTH_LONG).show();
    	    }
    	    }});
        
        RelativeLayout RelativeLayout2dmy = (RelativeLayout)findViewById(R.id.RelativeLayout50);
        RelativeLayout2dmy.setOnClickListener(new View.OnClickListener(){public void onClick(View arg0) {
    	    try {
    	    	if (GlobalVar.isOnline(parent)==false) {
    	           showAlert();
    	    	} else {
    	           // "10" is the one code openComplaintForm treats specially: it opens the enquiry
    	           // screen with type "1" instead of passing "10" on.
    	           new openComplaintForm().execute("10");
    	        }
    	    } catch (Exception er) {
    	    	Toast.makeText(parent.getApplicationContext(),er.getMessage(),Toast.LENGTH_LONG).show();
    	    }
    	    }});
        
        
        RelativeLayout RelativeLayout5 = (RelativeLayout)findViewById(R.id.RelativeLayout5);
        RelativeLayout5.setOnClickListener(new View.OnClickListener(){public void onClick(View arg0) {
    	    try {
    	    	if (GlobalVar.isOnline(parent)==false) {
    	           showAlert();
    	    	} else {
    	           // "3" goes to the complaint form as its type, on the same path as "1".
    	           new openComplaintForm().execute("3");
    	        }
    	    } catch (Exception er) {
    	    	Toast.makeText(parent.getApplicationContext(),er.getMessage(),Toast.LENGTH_LONG).show();
    	    }
    	    }});
            
        RelativeLayout RelativeLayout3othr = (RelativeLayout)findViewById(R.id.RelativeLayout3);
        RelativeLayout3othr.setOnClickListener(new View.OnClickListener(){public void onClick(View arg0) {
    	    try {  
    	    	// This tile skips the online check, so access depends only on the cached role.
    	    	// Anyone not cached as "user" gets the note dialog instead of the list.
    	    	if (isUser()==true) {
                    Intent intent = new Intent();
   	                intent.setClass(parent,activity_listcomplaint.class);
   		            // Started with request code 2 so that a returned result can be matched to this
   		            // launch.
   		            startActivityForResult(intent, 2);
    	    	} else {
    	    		AlertDialog alertDialog = new AlertDialog.Builder(parent).create();
                    alertDialog.setTitle(parent.getApplicationContext().getResources().getString(R.string.gnote_head));
                    alertDialog.setMessage(parent.getApplicationContext().getResources().getString(R.string.gnote_text));
                    alertDialog.setButton(parent.getApplicationContext().getResources().getString(R.string.gnote_btn), new DialogInterface.OnClickListener() {
                      // The handler does nothing itself; an AlertDialog button closes the dialog
                      // when clicked.
                      public void onClick(DialogInterface dialog, int which) {  return;
                      }});
                    alertDialog.show(); 
    	    	}
    	    } catch (Exception er) {
    	    	Toast.makeText(parent.getApplicationContext(),er.getMessage(),Toast.LENGTH_LONG).show();
    	    }
    	    }});
        
        
        RelativeLayout RelativeLayouthistory = (RelativeLayout)findViewById(R.id.RelativeLayout4);
        RelativeLayouthistory.setOnClickListener(new View.OnClickListener(){public void onClick(View arg0) {
    	    }});
        
         
    }
	 

    /**
     * Returns true only when the cached "isUser" value is exactly "user". The comparison is
     * case-sensitive, so "User" or an empty string gives false.
     */
    public Boolean isUser () {
    	String role=GlobalVar.loadCacheData("isUser",parent);
    	if (role.equals("user")==true) {
    		return true;
    	} else {
    		return false;
    	}
    }
     
    
    /**
     * Shows the no-connection note built from gnote_head, inconnect and gnote_btn, and its only
     * button just closes it. The tile listeners call this when GlobalVar.isOnline returns false.
     */
    public void showAlert() {
   	    	AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle(getApplicationContext().getResources().getString(R.string.gnote_head));
            alertDialog.setMessage(getApplicationContext().getResources().getString(R.string.inconnect));
            alertDialog.setButton(getApplicationContext().getResources().getString(R.string.gnote_btn), new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {  return;
              }});
            alertDialog.show();
     }
    
    
       /**
        * Builds the same dialog as showAlert from the same three strings.
        */
       public void showAlertin() {
      	    	AlertDialog alertDialog = new AlertDialog.Builder(this).create();
               alertDialog.setTitle(getApplicationContext().getResources().getString(R.string.gnote_head));
               alertDialog.setMessage(getApplicationContext().getResources().getString(R.string.inconnect));
               alertDialog.setButton(getApplicationContext().getResources().getString(R.string.gnote_btn), new DialogInterface.OnClickListener() {
                 public void onClick(DialogInterface dialog, int which) {  return;
                 }});
               alertDialog.show();
        } 
       
    
   /**
    * Takes one tile code in codes[0] and returns "changed" when the start succeeded, or the
    * exception message when it failed. onPostExecute turns anything but "changed" into a toast.
    */
   private class openComplaintForm extends AsyncTask<String, Void, String> {
    	/**
    	 * Looked up when the task object is constructed, which happens in a click listener on the
    	 * UI thread, so onPreExecute and onPostExecute both act on this same view.
    	 */
    	LinearLayout linlaHeaderProgress = (LinearLayout)findViewById(R.id.linlaHeaderProgress);
		protected String doInBackground(String... codes) {
			String status="changed";
	  		 try 
	  		   {
	  			 Intent i = new Intent(); 
	  			 // For example, code "10" yields type "1" and the enquiry screen, while code "3"
	  			 // yields type "3" and the com.soltelor complaint screen. The typee extra is "0"
	  			 // on both paths.
	  			 if (codes[0].equals("10")) {
	  				i.putExtra("type","1");
	  				i.putExtra("typee","0");
	  				i.setClass(parent,com.soltelor.activity_enquiry.class);
		              startActivity(i);
	  			 } else {
	  				 i.putExtra("type",codes[0]);
	  				 i.putExtra("typee","0");
		             i.setClass(parent, com.soltelor.activity_complaints.class);
		              startActivity(i);
	  			 }
	           } 
	      catch (Exception er) { status=er.getMessage(); }
	  		   return status;
	      }
		
		protected void onPostExecute(String result) {
	         if (result.equals("changed")==false) {
	        	 Toast.makeText(getApplicationContext(),result,Toast.LENGTH_LONG).show();
	         }
	         // Hidden in both outcomes, after any error toast, so the progress layout does not
	         // stay visible once a task ends.
	         linlaHeaderProgress.setVisibility(View.GONE);
	   	   }
	   	@Override
	   	protected void onPreExecute() {
	   		super.onPreExecute();
	   		// Runs on the UI thread before doInBackground, so the progress layout is visible while
	   		// the start is in flight.
	   		linlaHeaderProgress.setVisibility(View.VISIBLE);
	    }
	    @Override
	    protected void onProgressUpdate(Void... values) {  
	   	}
       
    }
   
   /**
    * Same pattern as openComplaintForm, but it always opens NavigationActivity and ignores
    * its arguments.
    */
   private class loadFaultformyLocation extends AsyncTask<String, Void, String> {
	    LinearLayout linlaHeaderProgress = (LinearLayout)findViewById(R.id.linlaHeaderProgress);
        protected String doInBackground(String... codes) {
              String status="changed";
       		 try 
       		   {
       			 	Intent i = new Intent(); 
 	   				i.setClass(parent,NavigationActivity.class);
 	                startActivity(i);
       		   } 
        catch (Exception er) {  status=er.getMessage(); }
        	
       		   return status;
           }
        
        protected void onPostExecute(String result) {
             if (result.equals("changed")==false) {
            	 Toast.makeText(getApplicationContext(),result, Toast.LENGTH_LONG).show();
             }
             linlaHeaderProgress.setVisibility(View.GONE);
       	   }
       
       	   @Override
       	   protected void onPreExecute() {
       	   super.onPreExecute();
     	     linlaHeaderProgress.setVisibility(View.VISIBLE);
    	    }
       
       
          @Override
          protected void onProgressUpdate(Void... values) {  }
       
          }
 
 }
