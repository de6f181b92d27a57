/*
 * Shows a payment result screen built from marked-up strings that are turned into styled
 * TextViews. onCreate wires the back, sign-out and close controls and, only on the "payment" page,
 * uses the "out" intent extra to choose the tick or cross logo and the message lines, whose
 * language depends on GlobalVar.language_code. On the tick path it also opens the rating screen
 * and starts PreLoadData, which refreshes the user and bills into GlobalVar on a background
 * thread. loadStyles then passes each stored string through setSpanBetweenTokens once per marker.
 * The parent and strings fields carry state between onCreate, the listeners, loadStyles and the
 * background task.
 */
package com.dravofen;

import Controller.LoginController;

import Model.Account;
import Model.User;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltefen.fewacustomer.Alerts;
import com.meltefen.fewacustomer.GlobalVar;
import com.meltefen.fewacustomer.LoginActivity;
import com.meltefen.fewacustomer.R;
import com.meltefen.fewacustomer.activity_servicerate;
import com.soltefen.activiy_reconnectservice;

public class activity_formatted_text extends Activity  {
	  /**
	   * Set to this activity in onCreate so the anonymous listeners and PreLoadData can reach it;
	   * loadStyles and PreLoadData both need it set first.
	   */
	  activity_formatted_text parent;
	  LinearLayout bottomactions;
	
	 // Each string becomes its own TextView; ??, ##, $$, @@ and !! mark styled sections.
	 public void loadStyles(String[] str)
	    {
		
		// Receives one TextView per input string, in array order; the shared lparams make each
		// view fill the width and wrap its height.
		LinearLayout RelativeLayout2 = (LinearLayout) findViewById(R.id.RelativeLayout2);
		   LinearLayout.LayoutParams  lparams = new LinearLayout.LayoutParams (
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
					);
		   
		        for (int i = 0; i < str.length; i++) {

		        	// Each string is styled and added inside its own try, so a failing entry, such
		        	// as a null one whose toString throws, adds no view and the loop moves on.
		        	try{
		        	 CharSequence text = str[i];
		   	        
		   	     // Markers are applied in a fixed order and each call styles only the first pair
		   	     // of its marker, so a second "??" pair in the same string stays as literal text;
		   	     // the colours are read through parent, so a null parent makes every string fail
		   	     // silently.
		   	     text = this.setSpanBetweenTokens(text,"??",new StyleSpan(Typeface.BOLD), new ForegroundColorSpan(parent.getApplicationContext().getResources().getColor(R.color.fewaGreySeperator)));
		   	     
		   	    // Only the code "ar" also enlarges "##" text by 1.2; every other code gets the
		   	    // colour alone.
		   	    if (GlobalVar.language_code.equals("ar")) {
		   		 text = this.setSpanBetweenTokens(text,"##",new ForegroundColorSpan(parent.getApplicationContext().getResources().getColor(R.color.fewaGreySeperator)),new   RelativeSizeSpan(1.2f));
		   	    }else{ 
		   	     text = this.setSpanBetweenTokens(text,"##",new ForegroundColorSpan(parent.getApplicationContext().getResources().getColor(R.color.fewaGreySeperator)));
		   	    }
		   	     text = this.setSpanBetweenTokens(text,"$$",new   RelativeSizeSpan(1.5f),new StyleSpan(Typeface.BOLD));
		   	     
		   	     text = this.setSpanBetweenTokens(text,"@@",new   RelativeSizeSpan(2f),new ForegroundColorSpan(parent.getApplicationContext().getResources().getColor(R.color.fewaDarkBlue)));
		   	     // A relative size of 1f leaves the size unchanged, so "!!" text only becomes bold
		   	     // and grey.
		   	     text = this.setSpanBetweenTokens(text,"!!",new   RelativeSizeSpan(1f),new StyleSpan(Typeface.BOLD), new ForegroundColorSpan(parent.getApplicationContext().getResources().getColor(R.color.fewaGreySeperator)));

		        	TextView tv = new TextView(this);
		        	tv.setLayoutParams(lparams);
		        	 tv.setText(text);
		        	 RelativeLayout2.addView(tv);

		        }catch(Exception er){
		        	
		        }
		       }
	    }
	 private int mFormatCounter = 232;

	    // Applies the styles to the text between the first pair of tokens and removes those tokens.
	    public static CharSequence setSpanBetweenTokens(CharSequence text, String token, CharacterStyle... cs) 
	    {
	    	// When the token is absent, indexOf gives -1, so start becomes tokenLen - 1, which is
	    	// not negative; the guard then relies on end, because a later search also returns -1.
	    	int tokenLen = token.length();
	    	int start = text.toString().indexOf(token) + tokenLen;
	      
	       int   end = text.toString().indexOf(token,start);
	     
	        // Example: for "a@@bc@@d" and "@@", the first index 1 gives start 3 and end 5, so the
	        // spans cover "bc" and the result is "abcd" with the spans on 1..3.
	        if ((start > -1) && (end > -1)) {
	            SpannableStringBuilder ssb = new SpannableStringBuilder(text);
	             
	            // Spans are set on the original indices; the closing token is removed before the
	            // opening one so start and end still point at the right characters, and the
	            // builder shifts the spans left when the opening token is deleted.
	            for (CharacterStyle c : cs)
	                ssb.setSpan(c, start, end, 0);
	           
	            // delete first occurence of token on endIndex
	            ssb.delete(end, end + tokenLen);
	            
	            // delete first occurence of token on startIndex
	            ssb.delete(start - tokenLen, start);
	            
	            // Without a complete pair the input object is returned unchanged.
	            text = ssb;
	        }
	        return text;
	    }
	    
	    @Override
	    protected void onCreate(Bundle savedInstanceState)
	    {
	        super.onCreate(savedInstanceState);	
	       
	        // Android requires window features to be requested before setContentView adds content.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.setContentView(R.layout.activity_formatted_text);
	        // Assigned before any listener, loadStyles or PreLoadData can read it.
	        parent = this;
	        ImageView profile_goback = (ImageView) findViewById(R.id.Goback);
	       
	        bottomactions = (LinearLayout) findViewById(R.id.bottomactions);
	        profile_goback.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				 finish();
				}
			});
	        
	        // The view with id Lang acts as sign-out: it clears the logged-in user and opens
	        // LoginActivity without finishing this activity.
	        TextView signout = (TextView) findViewById(R.id.Lang);
	        signout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						GlobalVar.loggedInUser = null;

						Intent intent = new Intent();
						intent.setClass(parent, LoginActivity.class);
		                startActivity(intent);
					} catch (Exception er) {
						
						Toast toast = Toast.makeText(parent.getApplicationContext(),
								er.getMessage(), Toast.LENGTH_LONG);
						toast.show();
						
					}
					
				}
			});
	        TextView Title = (TextView) findViewById(R.id.Title);
	    // All remaining setup, including loadStyles, runs only for the "payment" page; on any
	    // other page the screen has just the back and sign-out handlers.
	    if (GlobalVar.aboutFewaSelectedPage.equals("payment")) {

	    	Title.setText("");
	    	
	    	 bottomactions.setVisibility(View.VISIBLE);
	    	 Button submit_btn = (Button) findViewById(R.id.submit_btn);
	    	 
	    	 ImageView login_img_logo = (ImageView) findViewById (R.id.login_img_logo);
	    	 login_img_logo.setVisibility(View.VISIBLE);
	    	 // The submit button is hidden even though it gets a handler below.
	    	 submit_btn.setVisibility(View.GONE);
	       submit_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {

						Intent intent = new Intent();
						intent.setClass(parent, activiy_reconnectservice.class);
						// This screen is finished before the reconnect screen starts.
						parent.finish();
						startActivity(intent);
					} catch (Exception er) {
						
						Toast toast = Toast.makeText(parent.getApplicationContext(),
								er.getMessage(), Toast.LENGTH_LONG);
						toast.show();
						
					}					
				}
			});
	    
	    Button submit_close = (Button) findViewById(R.id.submit_close);
	    submit_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {

					parent.finish();
				} catch (Exception er) {
					
					Toast toast = Toast.makeText(parent.getApplicationContext(),
							er.getMessage(), Toast.LENGTH_LONG);
					toast.show();
					
				}	
				
			}
		}); 	 
	     
	        Intent myIntent = parent.getIntent();
	        
	         // The "out" extra must be present, or indexOf is called on null outside any try; any
	         // value containing "1", such as "1" or "01", takes the tick branch, and "0" takes the
	         // cross branch.
	         if(myIntent.getStringExtra("out").indexOf("1") > -1)
   	    	 {
		        // Opens the rating screen for service code PAYM with request code 1 and no
		        // transition animation.
		        Intent i = new Intent(parent.getApplicationContext(), activity_servicerate.class);
				i.putExtra("servicecode", "PAYM");
				i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	             startActivityForResult(i, 1);
   	    		  
   	        // Only "en-us" gets English; any other code, "ar" included, gets the Arabic lines.
   	        if (GlobalVar.language_code.equals("en-us")) { 
   	    		  
   	  	         // The English array has five entries and the last is null; loadStyles skips it
   	  	         // through its catch, so four views appear.
   	  	         strings = new String[] {  
   	   		         "@@Your Payment has been successfully Processed @@ \n \n "+
   	   	                  "$$Payment Information:$$ \n ",
   	   	                  "\n!!Payment Refrence Number : "+GlobalVar.payment_refrence+"!!",
   	   	                  "\n!!Order Number: "+GlobalVar.payment_order+"!!",
   	   	                  "\n!!Paid Amount: "+GlobalVar.payment_amount +" AED!!",
   	   	                  null
   	   	             };
	          
   	    	} else {
   	        	
   	        	 strings = new String[] {  
	   	   		         "@@"+"تم استلام قيمة السداد بنجاح"+"@@ \n \n ",
	   	                "\n!!"+"رقم المتابعة"+": "+GlobalVar.payment_refrence+"!!",
	   	                "\n!!"+"رقم الطلب"+": "+GlobalVar.payment_order+"!!",
	   	                "\n!!"+"قيمة السداد"+": "+GlobalVar.payment_amount +" AED!!"
	   	  };
   	   		  }
	         // Constructing the task shows its progress dialog on the UI thread; the "" argument
	         // is not read.
	         new PreLoadData().execute("");	 
	         
	         // Tick image for the branch taken when "out" contains "1".
	         login_img_logo.setBackgroundDrawable(login_img_logo.getContext().getResources().getDrawable(R.drawable.yestick));
		}else{ 
			  
		  if (GlobalVar.language_code.equals("en-us")) { 
			  
	         strings = new String[] {  
		         "@@Payment Processing Error. @@ \n\n" +
		         "$$Please contact FEWA on 800-FEWA immediately to resolve issue$$ \n ",
	              "\n$$Payment Information$$\n" +
	              "\n!!Payment Refrence Number : "+GlobalVar.payment_refrence+"!!",
	              "\n!!Order Number: "+GlobalVar.payment_order+"!!",
	              "\n!!Paid Amount: "+GlobalVar.payment_amount +" AED!!"
	         };
		  } else {
	   		
	        	 strings = new String[] {  
		   	       "@@"+"يرجى التواصل مع الهيئة على 800-FEWA"+" "+"لإمكانية حل المشكلة في اقرب وقت."+"لم يتم الدفع بنجاح"+"@@ \n",
		   	       "\n!!"+"رقم المتابعة"+": "+GlobalVar.payment_refrence+"!!",
		              "\n!!"+"رقم الطلب"+": "+GlobalVar.payment_order+"!!",
		              "\n!!"+"قيمة السداد"+": "+GlobalVar.payment_amount +" AED!!"
		  };
	   		  }
        // Cross image for the branch taken when "out" has no "1".
        login_img_logo.setBackgroundDrawable(login_img_logo.getContext().getResources().getDrawable(R.drawable.notick));
        submit_btn.setVisibility(View.GONE);
		}
	         
	         // Uses whichever array the branch above stored.
	         loadStyles(strings);
	    }
	 }
	
	  /**
	   * Filled by onCreate and read once by loadStyles.
	   */
	  String [] strings;
  
    /**
     * Refreshes the logged-in user and bill data off the UI thread, with a progress dialog that is
     * open from construction until onPostExecute.
     */
    private class PreLoadData extends AsyncTask<String, Void, String> {
        ProgressDialog progress = ProgressDialog.show(parent, "Loading", "Please Wait",true);
        
        @Override
        protected String doInBackground(String... params) {   
        	// Network calls run here; no UI access from the background thread
        	String s = "Executed";
        	 
        	try {
        	// Signs in again with the stored GlobalVar credentials; any exception here or below, a
        	// null user included, leaves BillDetails as it was and the result as "Executed".
        	LoginController loginController = new LoginController(parent);
  		  User  refreshedUser =	loginController
  				.getDataUser(GlobalVar.username,
  						GlobalVar.userpass);
  		  
  		 // Replaces the shared bill details with those loaded for every account of the refreshed
  		 // user.
  		 GlobalVar.BillDetails =  GlobalVar.loadAllBills(refreshedUser.accounts,refreshedUser.sessionid,parent);

       	  // Reached only after both calls succeed.
       	  s = "yes";
       	} catch (Exception er) {
       		
       	}

            return s;
        }
      
        @Override
        protected void onPostExecute(String result) {
        	try {
        		// Closes the dialog opened when the task was constructed; any exception is
        		// swallowed.
        		progress.dismiss();
        		
            	   if(result.equals("exe")){
            		   Alerts at = new Alerts();
            		   at.showAlertLogout(parent); 
            	   }
        	  } catch (Exception er) {
        		  
        	  }
        }
      
        @Override
        protected void onPreExecute() {
       	 super.onPreExecute();
        }
      
        @Override
        protected void onProgressUpdate(Void... values) { }
    }
  User user;
  Account account;
}
