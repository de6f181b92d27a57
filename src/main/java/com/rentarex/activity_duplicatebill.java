/*
 * An Android screen that lets a signed-in user request a duplicate bill for one of their accounts
 * and one of the last twelve months. onCreate builds the month list from the current calendar and
 * fills the account spinner from the stored user. Whenever an account is picked, its listener
 * refreshes the bill summary and keeps that account in a shared field. When the device is online,
 * the submit button runs PreLoadData, which reads the chosen month and that account field off the
 * UI thread, calls the request controller, and reduces the response to a code. onPostExecute turns
 * that code into a dialog, an alert or a logout prompt.
 */
package com.rentarex;

import Controller.BillController;
import Controller.FillDataAdapter;
import Controller.LoginController;
import Controller.RequestController;

import Model.Account;
import Model.Bill;
import Model.Dates;
import Model.Response;
import Model.User;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.meltefen.fewacustomer.Alerts;
import com.meltefen.fewacustomer.GlobalVar;
import com.meltefen.fewacustomer.R;
import com.meltefen.fewacustomer.activity_servicerate;

import java.util.ArrayList;
import java.util.Calendar;

public class activity_duplicatebill extends Activity  {
	
    @Override          
    protected void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.request_duplicatebill);
		// Both fields hold this activity. Inside onItemSelected the parameter named parent shadows
		// the field, so that listener uses parentt instead.
		parent=this;
		parentt=this;
		GlobalVar.setActionButtons("DUPBILL|",this);
        ImageView profile_goback= (ImageView) findViewById(R.id.Goback);
        profile_goback.setOnClickListener(new View.OnClickListener() {
           public void onClick(View v) {
        	   finish();
           }
        }); 
        TextView signout= (TextView) findViewById(R.id.Lang);
        signout.setOnClickListener(new View.OnClickListener() {
           public void onClick(View v) {
        	   try{
        		   GlobalVar.logout(parent,false);		   
        	   }catch(Exception er){
        		   Toast.makeText(parent.getApplicationContext(),er.getMessage(),Toast.LENGTH_LONG).show();
        	   } 
           }
        }); 
        to=(Spinner) findViewById(R.id.months);
        dates=new ArrayList<Dates>();
        // months supplies the English abbreviations stored in each ID, which getMonth later turns
        // into numbers. monthsD supplies only the labels the user sees.
        String[] months={"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
        String[] monthsy={"2013","2014"};
        String[] monthsD;
        String[] monthsDy;
        
        // For Arabic the labels come from string resources. For any other language they are the
        // same abbreviations as months.
        if(GlobalVar.language_code.equals("ar"))
        {
        	monthsD=new String[]{
        	parent.getApplicationContext().getResources().getString(R.string.January),
        	parent.getApplicationContext().getResources().getString(R.string.February),
        	parent.getApplicationContext().getResources().getString(R.string.March),
        	parent.getApplicationContext().getResources().getString(R.string.April),
        	parent.getApplicationContext().getResources().getString(R.string.May),
        	parent.getApplicationContext().getResources().getString(R.string.June),
        	parent.getApplicationContext().getResources().getString(R.string.July),
        	parent.getApplicationContext().getResources().getString(R.string.August),
        	parent.getApplicationContext().getResources().getString(R.string.September),
        	parent.getApplicationContext().getResources().getString(R.string.October),
        	parent.getApplicationContext().getResources().getString(R.string.November),
        	parent.getApplicationContext().getResources().getString(R.string.December),
        };
        	monthsDy=new String[]{"2013","2014"};	
        }
        else
        {
        	monthsD=new String[]{"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};	
        	monthsDy=new String[]{"2013","2014"};	
        }
        Dates nDate;
        Calendar c = Calendar.getInstance(); 
        // month is zero-based for array indexing, while monthn is one greater and marks where last
        // year's part of the list starts.
        int pyear=c.get(Calendar.YEAR)-1;
        int year = c.get(Calendar.YEAR); 
        int month=c.get(Calendar.MONTH); 
        int monthn=c.get(Calendar.MONTH)+1;
        // List the last twelve months: the rest of last year, then this year up to the current month
        try{
            // Example: in March, month is 2 and monthn is 3. This loop adds Apr to Dec of last
            // year (9 entries) and the next adds Jan to Mar of this year (3 entries), 12 in all.
            // In December monthn is 12, so this loop adds nothing and the next adds all twelve
            // months of this year.
            for(int y=monthn;y<12;y++)
            {
           	 nDate=new Dates();
       		// ID is the abbreviation, a comma, then the year, so PreLoadData can split it on the
       		// comma. DATE is only the display form.
       		nDate.ID=months[y]+","+pyear;
      		nDate.DATE=monthsD[y]+" , "+pyear;
       		dates.add(nDate);	
            }    
            for(int y=0;y<=month;y++)
            {
           	 nDate=new Dates();
       		nDate.ID=months[y]+","+year;
      		nDate.DATE=monthsD[y]+" , "+year;
       		dates.add(nDate);	
            }
            
        }catch(Exception er){}
   		FillDataAdapter adapter1= new FillDataAdapter(dates,this,1);
    	to.setAdapter(adapter1);
    	
    	 Spinner AccountNumbers= (Spinner) findViewById(R.id.AccountNumbers);
		 LoginController loginController=new LoginController(this);
		 // The account spinner's positions follow user.accounts in order, which lets
		 // onItemSelected index that list directly.
		 user=loginController.getUser(this);
		 FillDataAdapter adapter= new FillDataAdapter(user.accounts,parent);
		 AccountNumbers.setAdapter(adapter); 
		 AccountNumbers.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		        public void onItemSelected(AdapterView<?> parent,View view, int pos, long id) {
		        	try{
		        		  parent.getItemAtPosition(pos);
		        		  // This field is what PreLoadData sends. The request uses whichever
		        		  // account this listener stored last.
		        		  account=user.accounts.get(pos);
		        		  BillController billController=new BillController(parentt);
		        		  Bill bill=billController.getBill(account.AccNO,parentt);
		        		  
		        		  TextView billSummary_txt_bf_txt=(  TextView) findViewById(R.id.billSummary_txt_bf_txt); 
		        		  TextView billSummary_txt_bf=(  TextView) findViewById(R.id.billSummary_txt_bf);
		        		  TextView billSummary_txt_accountclass=(  TextView) findViewById(R.id.billSummary_txt_accountclass);
		        		  TextView billSummary_txt_accountclass_txt=(  TextView) findViewById(R.id.billSummary_txt_accountclass_txt);
		        		  TextView billSummary_txt_servicecenter=(  TextView) findViewById(R.id.billSummary_txt_servicecenter);
		        		  TextView billSummary_txt_servicecenter_txt=(  TextView) findViewById(R.id.billSummary_txt_servicecenter_txt);
		        		  TextView billSummary_txt_AccountName_txt=(  TextView) findViewById(R.id.billSummary_txt_AccountName_txt);
		        		  TextView billSummary_txt_AccountName=(  TextView) findViewById(R.id.billSummary_txt_AccountName);
		        		  
		        		  String s=bill.OwnerName;
		        		  // An account whose owner type matches neither the English "Owner" nor
		        		  // the Arabic owner string shows the rental name; all others show the
		        		  // owner name.
		        		  if(!(account.OwnerTypeEN.equals("Owner")) && !(account.OwnerTypeAR.equals(parentt.getApplicationContext().getResources().getString(R.string.malik))))
		        		  {
		        			  
		        			  // Each branch prefers the name in the current language and falls
		        			  // back to the other language's name when it is blank. Any language
		        			  // code other than en-us takes the Arabic-first path.
		        			  if(GlobalVar.language_code.equals("en-us")){
		        				 s=bill.RentalName_en;
		        				 if(bill.RentalName_en.trim().equals(""))
		        				 s=bill.RentalName;
		        			  }else{
		        				s=bill.RentalName;
		        				if(bill.RentalName.trim().equals(""))
		        				 s=bill.RentalName_en;
		        			  }
		        		  }else{
		        			  
		        			  if(GlobalVar.language_code.equals("en-us")){
		    		        	s=bill.OwnerName_en;
		    		        	if(bill.OwnerName_en.trim().equals(""))
		    		        	s=bill.OwnerName;
		        			  }else{
		        				s=bill.OwnerName;
		        				if(bill.OwnerName.trim().equals(""))
			            		s=bill.OwnerName_en;
		        			  }
		        		  }
		        		  // The English and non-English branches write to different TextViews. The
		        		  // non-English branch also adjusts text alignment for its layout.
		        		  if(GlobalVar.language_code.equals("en-us")){
		        			  billSummary_txt_bf.setText(GlobalVar.removeKsoapNullValue(account.BPNo));
		           			  billSummary_txt_accountclass.setText(GlobalVar.removeKsoapNullValue(bill.ClassEn));
		           			  billSummary_txt_servicecenter.setText(GlobalVar.removeKsoapNullValue(bill.OfficeEn));
		           			  billSummary_txt_AccountName.setText(GlobalVar.removeKsoapNullValue(s));
		        		  }
		        		  else
		        		  {
		        			billSummary_txt_AccountName_txt.setText(GlobalVar.removeKsoapNullValue(s));
		        			billSummary_txt_accountclass_txt.setText(GlobalVar.removeKsoapNullValue(bill.ClassAR));
		        			billSummary_txt_servicecenter_txt.setText(GlobalVar.removeKsoapNullValue(bill.OfficeAr));
		        			billSummary_txt_bf_txt.setText(GlobalVar.removeKsoapNullValue(account.BPNo));
		        			TextView textView1=(TextView) findViewById(R.id.textView1);
		        			textView1.setGravity(Gravity.RIGHT);
		        			billSummary_txt_AccountName_txt.setGravity(Gravity.LEFT);
		        			billSummary_txt_accountclass_txt.setGravity(Gravity.LEFT);
		        			billSummary_txt_servicecenter_txt.setGravity(Gravity.LEFT);
		        			billSummary_txt_bf_txt.setGravity(Gravity.LEFT);
		        		  }    
		        		  
		        	}catch(Exception pr){
		        		  // Any failure while filling the summary, such as a missing bill field,
		        		  // is shown as a toast rather than stopping the screen.
		        		  Toast.makeText(parent.getContext(),pr.getMessage(),Toast.LENGTH_LONG).show();
		        	}
		          
		        }
		        public void onNothingSelected(AdapterView<?> parent) {}
		    });
		 
		 submit_btn=(Button) findViewById(R.id.submit_btn);
		 submit_btn.setOnClickListener(new View.OnClickListener() {
	           public void onClick(View v) {
	           // When offline, only an alert is shown and no request is sent.
	           if(!GlobalVar.isOnline(parent))
	        	{
	        	Alerts alt=new Alerts();
	        	alt.showAlertInternet(parent);
	        	}
	        	else  
		        new PreLoadData().execute("");   
	           }
	        }); 
        
    }
	String datefrom;String dateto;
	activity_duplicatebill parent;Button submit_btn;activity_duplicatebill parentt;
	Spinner to;ArrayList<Dates> dates;
	User user;Account account;
	
	/**
	 * Maps an English month abbreviation to a two-digit month, for example "Mar" to "03". Any
	 * other input returns "1", which has a single digit.
	 */
	public String getMonth(String m)
	{
		
		if(m.equals("Jan"))
			return "01";
		else if(m.equals("Feb"))
			return "02";
		else if(m.equals("Mar"))
			return "03";
		else if(m.equals("Apr"))
			return "04";
		else if(m.equals("May"))
			return "05";
		else if(m.equals("Jun"))
			return "06";
		else if(m.equals("Jul"))
			return "07";
		else if(m.equals("Aug"))
			return "08";
		else if(m.equals("Sep"))
			return "09";
		else if(m.equals("Oct"))
			return "10";
		else if(m.equals("Nov"))
			return "11";
		else if(m.equals("Dec"))
			return "12";
		else
			return "1";
		
	}
	String month;
	/**
	 * onPreExecute locks the button and shows progress; doInBackground returns a result code;
	 * onPostExecute shows the outcome and unlocks the UI. str carries the server's message from
	 * the background step to the UI step.
	 */
	private class PreLoadData extends AsyncTask<String, Void, String> {
		/**
		 * This initializer runs when the task is constructed in the submit click handler, so the
		 * view lookup happens on the UI thread.
		 */
		LinearLayout linlaHeaderProgress=(LinearLayout) findViewById(R.id.linlaHeaderProgress);
		String str="";
         @Override
        protected String doInBackground(String... params) {
			 String reslt="";
			 try{
				 RequestController r=new RequestController();
				 // The month spinner's selected position indexes dates in the same order its
				 // adapter shows. An ID such as "Mar,<year>" splits into the abbreviation and the
				 // year.
				 datefrom=dates.get(to.getSelectedItemPosition()).ID;
				 String[] monthAndYear=datefrom.split(",");
				 Response response=r.duplicateBill(user.Email,account.AccNO, getMonth(monthAndYear[0]), monthAndYear[1], "2", user.sessionid);

				 str=response.ErrorMessage;
				 // The session error is checked first, so "0201" wins even when ErrorCode is "0".
				 // "0" means success, any other error code yields the server's message, and any
				 // exception yields "20".
				 if(response.SessionError.equals("1"))
					 reslt="0201";
				 else if(response.ErrorCode.equals("0"))
				 reslt="0";
				 else
				 if(!response.ErrorCode.equals("0"))
				 reslt=response.ErrorMessage;
				 
				 
			 }catch(Exception e){reslt="20";}
             return reslt;
        }

        @SuppressWarnings("unused")
		@Override
        protected void onPostExecute(String result) {    
        	// A blank server message is replaced with a retry prompt, so every dialog and alert
        	// below, success included, has text.
        	if(str.trim().equals(""))
        		str=parent.getApplicationContext().getResources().getString(R.string.retrysubmit);
            
        	// On success the message appears in a dialog whose button closes this screen and opens
        	// the service-rate screen with service code DBIL.
        	if(result.equals("0"))
            {
     			
		  		AlertDialog alertDialog = new AlertDialog.Builder(
		                parent).create();
		  	 
		      alertDialog.setTitle(parent.getApplicationContext().getResources().getString(R.string.req_duplicatebill));
		   
		      alertDialog.setMessage(str);
		      
		      alertDialog.setButton(parent.getApplicationContext().getResources().getString(R.string.gnote_btn), new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            	parent.finish();
		            	Intent i = new Intent(parent.getApplicationContext(), activity_servicerate.class);
		     			i.putExtra("servicecode", "DBIL");
		     			i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		     			startActivityForResult(i, 1);
		            }
		    });
		      alertDialog.show();
		      
		  	
            }
            else if(result.equals("20"))
            {
            	Alerts at=new Alerts();
                at.showAlert(str,parent);
            }   
            else if(result.equals("0201"))
            {
            	Alerts at=new Alerts();
            	at.showAlertLogout(parentt);
            }  
            else
            {
            	Alerts at=new Alerts();
            	at.showAlert(str,parent);
            }  
            
            // These lines run after every result, undoing what onPreExecute did.
            submit_btn.setEnabled(true);
            linlaHeaderProgress.setVisibility(View.GONE);    
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Disabling the button stops a second request from starting while this one is still
            // running.
            submit_btn.setEnabled(false);
            linlaHeaderProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
	}
}
