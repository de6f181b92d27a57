/*
 * Shows a shorter contact menu from the activity_contactuss layout with three tiles (office
 * locations, nearest point and qms) plus logout and back. Each tile runs a loadPage task that
 * matches its key, sets GlobalVar.paymentcenter where needed and starts the target activity, with
 * linlaHeaderProgress visible meanwhile. Unlike activity_contact_us, it does not call
 * GlobalVar.setActionButtons, and its loadPage has no rate branch.
 */
package com.meltefen.fewacustomer;

import android.app.Activity;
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

import com.dravofen.NavigationActivity;

public class activity_contactus extends Activity {

	/**
	 * Set in onCreate and used by the listeners and loadPage as the Context for intents, toasts
	 * and logout.
	 */
	activity_contactus parent;
	 
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_contactuss);
    	parent=this;
    	 
        TextView signout = (TextView)findViewById(R.id.Lang);
        signout.setOnClickListener(new View.OnClickListener(){public void onClick(View arg0) {
    	    try {
    	    	GlobalVar.logout(parent,false);
    	    } catch (Exception er) {
    	    	Toast.makeText(parent.getApplicationContext(),er.getMessage(),Toast.LENGTH_LONG).show();
    	    }
    	    }});
        
        ImageView profile_goback = (ImageView)findViewById(R.id.profile_goback);
    	profile_goback.setOnClickListener(new View.OnClickListener(){public void onClick(View arg0) {
    	   // Back closes this screen directly, without the try/catch that the other listeners use.
    	   finish();}});
    	
        RelativeLayout RelativeLayout4 = (RelativeLayout)findViewById(R.id.RelativeLayout4);
        RelativeLayout4.setOnClickListener(new View.OnClickListener(){public void onClick(View arg0) {
    	    try {
    	    	 // officeloc opens activity_locations with paymentcenter set to 2.
    	    	 new loadPage().execute("officeloc"); 
    	    } catch (Exception er) {
    	    	Toast.makeText(parent.getApplicationContext(),er.getMessage(),Toast.LENGTH_LONG).show();
    	    }
    	    }});
        
        RelativeLayout RelativeLayout5 = (RelativeLayout)findViewById(R.id.RelativeLayout5);
        RelativeLayout5.setOnClickListener(new View.OnClickListener(){public void onClick(View arg0) {
    	    try {
    	    	   // nearest opens activity_nearest, also with paymentcenter set to 2.
    	    	   new loadPage().execute("nearest"); 
    	    } catch (Exception er) {
    	    	Toast.makeText(parent.getApplicationContext(),er.getMessage(),Toast.LENGTH_LONG).show();
    	    }
    	    }});
        
      
        RelativeLayout RelativeLayout51 = (RelativeLayout)findViewById(R.id.RelativeLayout51);
        RelativeLayout51.setOnClickListener(new View.OnClickListener(){public void onClick(View arg0) {
    	    try {
    	    	   new loadPage().execute("qms"); 
    	    } catch (Exception er) {
    	    	Toast.makeText(parent.getApplicationContext(),er.getMessage(),Toast.LENGTH_LONG).show();
    	    }
    	    }});
     
    }
    
  /**
   * The key is tested against six values in independent if statements, and only one can match. A
   * key outside them, such as rate, starts nothing and still returns "changed", so no error toast
   * is shown.
   */
  private class loadPage extends AsyncTask<String, Void, String> {
    	LinearLayout linlaHeaderProgress = (LinearLayout)findViewById(R.id.linlaHeaderProgress);
          protected String doInBackground(String... keys) {
                String status="changed";
        		 try 
        		   {
           		    if (keys[0].equals("main")==true) {
           		    	Intent i = new Intent(); 
              		   	i.setClass(parent,NavigationActivity.class);
           		   	    // The static paymentcenter is set before startActivity, so it holds 1 when
           		   	    // the navigation screen is launched. The share and qms branches leave it
           		   	    // unchanged.
           		   	    GlobalVar.paymentcenter=1;
            	   	    startActivity(i);
           		    }
           		    if (keys[0].equals("paymentloc")==true) {
             		    	Intent i = new Intent(); 
                 		   	i.setClass(parent,activity_locations.class);
              		   	    GlobalVar.paymentcenter=1;
               	   	    startActivity(i);
             		  } 
           		    if (keys[0].equals("officeloc")==true) {
         		    	Intent i = new Intent(); 
         		   	    i.setClass(parent,activity_locations.class);
         		   	    GlobalVar.paymentcenter=2;
          	   	        startActivity(i);
        		   }
        		    if (keys[0].equals("nearest")==true) {
        		    	Intent i = new Intent(); 
        		   	    i.setClass(parent,activity_nearest.class);
        		   	    GlobalVar.paymentcenter=2;
         	   	        startActivity(i);
        		   }
        		   if (keys[0].equals("share")==true) {
       		    	Intent i = new Intent(); 
       		   	    i.setClass(parent,com.dravofen.shareapp.class);
        	   	    startActivity(i); 
      		      }
        		   if (keys[0].equals("qms")==true) {
         		    	Intent i = new Intent(); 
         		   	    i.setClass(parent,activity_qms.class);
          	   	        startActivity(i);
        		    }
              } 
           catch (Exception er) {  status=er.getMessage(); }
           	
          		   // Returns "changed" unless the catch replaced it with the exception message.
          		   return status;
              }
           
           protected void onPostExecute(String result) {
                // Any other result is shown as a long toast.
                if (result.equals("changed")==false) {
               	 Toast.makeText(getApplicationContext(),result, Toast.LENGTH_LONG).show();
                }
                // Hidden on both paths, so the progress layout does not stay visible after the
                // task ends.
                linlaHeaderProgress.setVisibility(View.GONE);
          	   }
          
          	   @Override
          	   protected void onPreExecute() {
          	   super.onPreExecute();
        	     // Made visible on the UI thread before the background start begins.
        	     linlaHeaderProgress.setVisibility(View.VISIBLE);
       	    }
          
          
             @Override
             protected void onProgressUpdate(Void... values) {  }
          
             }
}
