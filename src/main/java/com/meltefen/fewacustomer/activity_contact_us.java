/*
 * Presents a contact menu and maps each tile to another screen through a loadPage task. onCreate
 * hides the info_contact text, wires the logout and back buttons, and gives six tiles the keys
 * main, officeloc, nearest, share, qms and rate. loadPage compares its key against each known
 * value and starts the matching activity. For the navigation and location targets it first sets
 * the static GlobalVar.paymentcenter. The task shows linlaHeaderProgress while it runs and reports
 * any exception message as a toast.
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

public class activity_contact_us extends Activity {

	/**
	 * Holds this activity after onCreate assigns it, giving the listeners and loadPage a Context
	 * for intents, toasts and logout.
	 */
	activity_contact_us parent;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.menu_contactus);
    	parent=this;
    	GlobalVar.setActionButtons("CC|",this);   
    	
    	TextView info_contact=(TextView)findViewById(R.id.info_contact);
    	// The info text is part of the menu_contactus layout, but this screen keeps it hidden.
    	info_contact.setVisibility(TextView.GONE);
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
    	   // Unlike the other listeners, back is not wrapped in try/catch; it just closes this
    	   // screen.
    	   finish();}});
    	
    	RelativeLayout RelativeLayout2 = (RelativeLayout)findViewById(R.id.RelativeLayout2);
        RelativeLayout2.setOnClickListener(new View.OnClickListener(){public void onClick(View arg0) {
    	    try {
    	    	   // Each tap builds a fresh task, because an AsyncTask instance can be executed
    	    	   // only once.
    	    	   new loadPage().execute("main"); 
    	    } catch (Exception er) {
    	    	Toast.makeText(parent.getApplicationContext(),er.getMessage(),Toast.LENGTH_LONG).show();
    	    }
    	    }});
        
        RelativeLayout RelativeLayout4 = (RelativeLayout)findViewById(R.id.RelativeLayout4);
        RelativeLayout4.setOnClickListener(new View.OnClickListener(){public void onClick(View arg0) {
    	    try {
    	    	 new loadPage().execute("officeloc"); 
    	    } catch (Exception er) {
    	    	Toast.makeText(parent.getApplicationContext(),er.getMessage(),Toast.LENGTH_LONG).show();
    	    }
    	    }});
        
        RelativeLayout RelativeLayout5 = (RelativeLayout)findViewById(R.id.RelativeLayout5);
        RelativeLayout5.setOnClickListener(new View.OnClickListener(){public void onClick(View arg0) {
    	    try {
    	    	   new loadPage().execute("nearest"); 
    	    } catch (Exception er) {
    	    	Toast.makeText(parent.getApplicationContext(),er.getMessage(),Toast.LENGTH_LONG).show();
    	    }
    	    }});
        
       
        RelativeLayout RelativeLayout50 = (RelativeLayout)findViewById(R.id.RelativeLayout50);
        RelativeLayout50.setOnClickListener(new View.OnClickListener(){public void onClick(View arg0) {
    	    try {
    	    	   new loadPage().execute("share"); 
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
        
        RelativeLayout RelativeLayout52 = (RelativeLayout)findViewById(R.id.RelativeLayout52);
        RelativeLayout52.setOnClickListener(new View.OnClickListener(){public void onClick(View arg0) {
    	    try {
    	    	   new loadPage().execute("rate"); 
    	    } catch (Exception er) {
    	    	Toast.makeText(parent.getApplicationContext(),er.getMessage(),Toast.LENGTH_LONG).show();
    	    }
    	    }});
    }
    
  /**
   * Each key check is a separate if rather than an else-if, so all seven are tested. Since the
   * keys differ, at most one branch runs, and an unknown key starts nothing yet still returns
   * "changed", so no toast appears.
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
           		   	    // paymentcenter is a static shared field. It is assigned before
           		   	    // startActivity, so it already holds 1 when the next screen is launched.
           		   	    GlobalVar.paymentcenter=1;
            	   	    startActivity(i);
           		    }
           		    if (keys[0].equals("paymentloc")==true) {
             		    	Intent i = new Intent(); 
                 		   	i.setClass(parent,activity_locations.class);
              		   	    GlobalVar.paymentcenter=1;
               	   	    startActivity(i);
             		  } 
           		    // officeloc opens the same activity_locations screen as paymentloc. The two
           		    // differ only in paymentcenter: 2 here, 1 there.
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
        		   // share, qms and rate leave paymentcenter as it was. After an officeloc tap,
        		   // for example, it still reads 2 when one of these screens opens.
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
        		   if (keys[0].equals("rate")==true) {
        		    	Intent i = new Intent(); 
        		   	    i.setClass(parent,activity_ratingservices.class);
         	   	        startActivity(i);
        		    }
              } 
           catch (Exception er) {  status=er.getMessage(); }
           	
          		   // On failure, status holds the exception message instead of "changed", and
          		   // onPostExecute shows it.
          		   return status;
              }
           
           protected void onPostExecute(String result) {
                // Any result other than "changed" is treated as error text and shown in a long
                // toast.
                if (result.equals("changed")==false) {
               	 Toast.makeText(getApplicationContext(),result, Toast.LENGTH_LONG).show();
                }
                // The progress layout is hidden whether or not a screen was started.
                linlaHeaderProgress.setVisibility(View.GONE);
          	   }
          
          	   @Override
          	   protected void onPreExecute() {
          	   super.onPreExecute();
        	     // Shown on the UI thread before doInBackground runs, for the short time the start
        	     // takes.
        	     linlaHeaderProgress.setVisibility(View.VISIBLE);
       	    }
          
          
             @Override
             protected void onProgressUpdate(Void... values) {  }
          
             }
}
