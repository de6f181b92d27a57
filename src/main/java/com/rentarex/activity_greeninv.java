/*
 * Lets a signed-in user pick one of their accounts and set whether it receives green invoices.
 * Choosing an account in the spinner loads its bill to fill the summary fields and pre-checks a
 * yes or no radio from the cached account flag. It then starts PreLoadGreens, which fetches server
 * statuses and may re-check a radio through getStatus. The field yn holds the value to send, and
 * radio clicks, the selection handler and PreLoadGreens all write it. Submit needs a checked radio
 * and runs PreLoadData, which sends yn and turns the server reply into a result code that picks
 * the alert.
 */
package com.rentarex;

import Controller.BillController;
import Controller.FillDataAdapter;
import Controller.LoginController;
import Controller.RequestController;

import Model.Account;
import Model.Bill;
import Model.Response;
import Model.User;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.meltefen.fewacustomer.Alerts;
import com.meltefen.fewacustomer.GlobalVar;
import com.meltefen.fewacustomer.R;

import java.util.ArrayList;

public class activity_greeninv extends Activity
{
	User user;
	Account account;
	/**
	 * Submit goes ahead only while one of these is checked; both are cleared when offline or when
	 * the status fetch fails or returns nothing.
	 */
	RadioButton yes,no;
	/**
	 * Inside onItemSelected the AdapterView parameter named parent hides this field, so code there
	 * reaches the activity through parentt.
	 */
	activity_greeninv parent,parentt;
	/**
	 * Sent by PreLoadData as the green-invoice choice, "1" for yes and "0" for no; it stays empty
	 * until a selection or a radio click sets it.
	 */
	String yn="";
	/**
	 * Written in PreLoadData's background step and read in its onPostExecute to show the server or
	 * retry message.
	 */
	String msg="";
	/**
	 * Status list from the last PreLoadGreens fetch, read by getStatus; null after a failed fetch.
	 */
	ArrayList<Response> greens;
	   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.request_greeninv);
        parent=this;
        parentt=this;
        
        GlobalVar.setActionButtons("GREENBILL|", this);
        
        ImageView profile_goback = (ImageView)findViewById(R.id.Goback);
        yes=(RadioButton)findViewById(R.id.radio1);
        no=(RadioButton)findViewById(R.id.radio0);
        
        profile_goback.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        TextView signout = (TextView)findViewById(R.id.Lang);
        signout.setOnClickListener(new View.OnClickListener()
        {			
			@Override
			public void onClick(View v) 
			{
				try
				{
					// Any exception from logout is shown as a long toast instead of escaping the
					// click handler.
					GlobalVar.logout(parent, false);

				}
				catch(Exception er)
				{
					Toast.makeText(parent.getApplicationContext(), er.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		});
        
        Spinner AccountNumbers = (Spinner) findViewById(R.id.AccountNumbers);
		LoginController loginController = new LoginController(this);
		user=loginController.getUser(this);
		
		// The adapter is built from user.accounts, so a spinner position indexes the same list in
		// onItemSelected.
		final FillDataAdapter adapter  = new FillDataAdapter(user.accounts, parent);
		
		AccountNumbers.setAdapter(adapter);
        
        // For Arabic the header is right-aligned and the value fields left-aligned; the selection
        // handler repeats this for every language other than en-us.
        if(GlobalVar.language_code.equals("ar"))
		{
			TextView billSummary_txt_bf_txt = (TextView)findViewById(R.id.billSummary_txt_bf_txt);
			TextView billSummary_txt_bf = (TextView)findViewById(R.id.billSummary_txt_bf);
			TextView billSummary_txt_accountclass = (TextView)findViewById(R.id.billSummary_txt_accountclass);
			TextView billSummary_txt_accountclass_txt = (TextView)findViewById(R.id.billSummary_txt_accountclass_txt);
			TextView billSummary_txt_servicecenter = (TextView)findViewById(R.id.billSummary_txt_servicecenter);
			TextView billSummary_txt_servicecenter_txt = (TextView)findViewById(R.id.billSummary_txt_servicecenter_txt);
			TextView billSummary_txt_AccountName_txt = (TextView)findViewById(R.id.billSummary_txt_AccountName_txt);
			TextView billSummary_txt_AccountName = (TextView)findViewById(R.id.billSummary_txt_AccountName);
			RadioGroup billSummary_txt_RadioGroup = (RadioGroup)findViewById(R.id.abliqna_servicetypes);
			
			TextView textView1 = (TextView)findViewById(R.id.textView1);
			textView1.setGravity(Gravity.RIGHT);
			
			billSummary_txt_AccountName_txt.setGravity(Gravity.LEFT);
			billSummary_txt_accountclass_txt.setGravity(Gravity.LEFT);
			billSummary_txt_servicecenter_txt.setGravity(Gravity.LEFT);
			billSummary_txt_bf_txt.setGravity(Gravity.LEFT);
			billSummary_txt_RadioGroup.setGravity(Gravity.RIGHT);
			
		}

        AccountNumbers.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
        {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos,
					long id) {
				// Offline, both radios are cleared and nothing is loaded, so submit will refuse
				// until a later selection checks a radio again.
				if(!GlobalVar.isOnline(parentt))
				{
					no.setChecked(false);
					yes.setChecked(false);
					Alerts alt=new Alerts();
					alt.showAlertInternet(parentt);
				}
				else
				{
					try
					{	
				
						parent.getItemAtPosition(pos);
						// Relies on the spinner order matching user.accounts, since both come from
						// the same list.
						account = user.accounts.get(pos);

						BillController billController = new BillController(parentt);
						Bill b =billController.getBill(account.AccNO,parentt);
						
						// Pre-checks a radio, and the value to send, from the cached account flag
						// while the server status in PreLoadGreens is still loading.
						if(account.GreenInv.equals("1"))
						{
							yes.setChecked(true);
							yn="1";
						}
						else
						{
							no.setChecked(true);
							yn="0";
						}

						TextView billSummary_txt_bf_txt = (TextView)findViewById(R.id.billSummary_txt_bf_txt);
						TextView billSummary_txt_bf = (TextView)findViewById(R.id.billSummary_txt_bf);
						TextView billSummary_txt_accountclass = (TextView)findViewById(R.id.billSummary_txt_accountclass);
						TextView billSummary_txt_accountclass_txt = (TextView)findViewById(R.id.billSummary_txt_accountclass_txt);
						TextView billSummary_txt_servicecenter = (TextView)findViewById(R.id.billSummary_txt_servicecenter);
						TextView billSummary_txt_servicecenter_txt = (TextView)findViewById(R.id.billSummary_txt_servicecenter_txt);
						TextView billSummary_txt_AccountName_txt = (TextView)findViewById(R.id.billSummary_txt_AccountName_txt);
						TextView billSummary_txt_AccountName = (TextView)findViewById(R.id.billSummary_txt_AccountName);
						RadioGroup billSummary_txt_RadioGroup = (RadioGroup)findViewById(R.id.abliqna_servicetypes);
						RadioButton button = (RadioButton) findViewById(R.id.radio1);
						RadioButton button1 = (RadioButton) findViewById(R.id.radio0);
						
						String OwnerName;
						// Owners show the bill's owner name and everyone else the rental name; the
						// Arabic owner label is compared with the malik string resource.
						if(account.OwnerTypeEN.equals("Owner") || account.OwnerTypeAR.equals(parentt.getApplicationContext().getResources().getString(R.string.malik)))
						{
							// Prefers the name in the current language and falls back to the other
							// when it trims to empty; for example under en-us an OwnerName_en of "
							// " gives OwnerName.
							if(GlobalVar.language_code.equals("en-us"))
							{
								OwnerName=b.OwnerName_en;
								if(b.OwnerName_en.trim().equals(""))
								{
									OwnerName=b.OwnerName;
								}
							}
							else
							{
								OwnerName=b.OwnerName;
								if(b.OwnerName.trim().equals(""))
								{
									OwnerName=b.OwnerName_en;
								}
							}
							

						}
						else
						{
							if(GlobalVar.language_code.equals("en-us"))
							{
								OwnerName=b.RentalName_en;
								if(b.RentalName_en.trim().equals(""))
								{
									OwnerName=b.RentalName;
								}
							}
							else
							{
								OwnerName=b.RentalName;
								if(b.RentalName.trim().equals(""))
								{
									OwnerName=b.RentalName_en;
								}
							}
						}
						
						
						// en-us fills the views without the _txt suffix, and other languages fill
						// the _txt views and realign them.
						if(GlobalVar.language_code.equals("en-us"))
						{
							billSummary_txt_bf.setText(GlobalVar.removeKsoapNullValue(account.BPNo));
							billSummary_txt_accountclass.setText(GlobalVar.removeKsoapNullValue(b.ClassEn));
							billSummary_txt_servicecenter.setText(GlobalVar.removeKsoapNullValue(b.OfficeEn));
							billSummary_txt_AccountName.setText(GlobalVar.removeKsoapNullValue(OwnerName));
							
						}
						else
						{
							billSummary_txt_AccountName_txt.setText(GlobalVar.removeKsoapNullValue(OwnerName));
							billSummary_txt_accountclass_txt.setText(GlobalVar.removeKsoapNullValue(b.ClassAR));
							billSummary_txt_servicecenter_txt.setText(GlobalVar.removeKsoapNullValue(b.OfficeAr));
							billSummary_txt_bf_txt.setText(GlobalVar.removeKsoapNullValue(account.BPNo));
							TextView textView1 = (TextView)findViewById(R.id.textView1);
							textView1.setGravity(Gravity.RIGHT);
							
							billSummary_txt_AccountName_txt.setGravity(Gravity.LEFT);
							billSummary_txt_accountclass_txt.setGravity(Gravity.LEFT);
							billSummary_txt_servicecenter_txt.setGravity(Gravity.LEFT);
							billSummary_txt_bf_txt.setGravity(Gravity.LEFT);
							billSummary_txt_RadioGroup.setGravity(Gravity.RIGHT);
							
						
						}
						
						// Parameters are username, session id and account number, read by
						// PreLoadGreens as params[0], params[1] and params[2].
						new PreLoadGreens().execute(GlobalVar.username,user.sessionid,account.AccNO);
						
					}
					catch(Exception s)
					{
						Toast.makeText(parent.getContext(), s.getMessage(), Toast.LENGTH_LONG).show();
					}
			}
		}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
        
        Button submit_btn = (Button)findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(new View.OnClickListener()
        {			
			@Override
			public void onClick(View v) 
			{
				if(!GlobalVar.isOnline(parentt))
				{
					Alerts alt=new Alerts();
					alt.showAlertInternet(parentt);
				}
				else
				{
					
					String chosen="";
					
					// Submit goes ahead when either radio is checked. yn, the value actually sent,
					// is set by radio clicks, by onItemSelected and by PreLoadGreens.
					if (yes.isChecked()) {
						chosen="1";						
					}
					if (no.isChecked()) {
						chosen="1";						
					}
					
					// chosen stays empty only when neither radio is checked, for example after
					// going offline or after PreLoadGreens got no statuses, and then the
					// greeninvmsgg alert is shown instead.
					if(chosen.equals("1"))
					{
						new PreLoadData().execute("");
					}
					else
					{
						Alerts at=new Alerts();
						at.showAlert(parent.getApplicationContext().getResources().getString(R.string.greeninvmsgg), parent);
					}
				}
			}
		});
        
        yes.setOnClickListener(new View.OnClickListener() 
        {			
			@Override
			public void onClick(View v) 
			{
				// Records the manual choice; a later selection or PreLoadGreens result can
				// overwrite it.
				yn="1";
			}
		});
        
        no.setOnClickListener(new View.OnClickListener() 
        {			
			@Override
			public void onClick(View v) 
			{
				yn="0";
			}
		});
    }


    private class PreLoadGreens extends AsyncTask<String, Void, ArrayList<Response>> 
	{
		/**
		 * Looked up when the task object is built, before execute runs.
		 */
		LinearLayout linlaHeaderProgress = (LinearLayout)findViewById(R.id.linlaHeaderProgress);
		String AccNum="";
		      
        protected ArrayList<Response> doInBackground(String... params) 
        {
        	try
			{
				greens= new ArrayList<Response>();  
				
				RequestController r = new RequestController();
				
				// The status request uses only the username and session id; the account number is
				// kept aside for matching in onPostExecute.
				greens=r.getGreenInvStatus(params[0],params[1]);
				
				AccNum=params[2];
				
				return greens;
			}
			catch(Exception e)
			{
				// A null list makes getStatus return "0" and makes onPostExecute clear both
				// radios.
				greens=null;
				return greens;
			}
		}

        protected void onProgressUpdate(Void... values) 
        {
        }

        protected void onPostExecute(ArrayList<Response> result) 
        {
        	 // On null or empty results both radios are cleared, while yn keeps the value set by
        	 // onItemSelected.
        	 if (result ==null)
	         {
	        	 linlaHeaderProgress.setVisibility(View.GONE);
	        	 no.setChecked(false);
	 			 yes.setChecked(false);
	         }
	         else if(result.size()==0)
	         {
	        	 no.setChecked(false);
				 yes.setChecked(false);
	        	 linlaHeaderProgress.setVisibility(View.GONE);
	         }
	         else
	         {
	        	// The session flag is read from the first entry only, and when it is "1" the
	        	// logout alert is shown instead of matching statuses.
	        	if(result.get(0).SessionError.equals("1"))
	        	{
	        		Alerts at=new Alerts();
	        		at.showAlertLogout(parentt);
	        	}
	        	else if (result != null && result.size() > 0)
	 			{
	 				for (int i = 0; i < result.size(); i++) 
	 				{
	 					if (result.get(i).ReferenceNumber.equals(AccNum)) 
	 					{
	 						// A radio is re-checked only when getStatus, which scans the same
	 						// greens list, agrees with this entry's result; otherwise the
	 						// pre-check from the account flag stands.
	 						if(result.get(i).Result.equals("1"))
	 						{
	 							if(parentt.getStatus(account.AccNO).equals("1"))
	 							{
	 								yes.setChecked(true);
		 							yn="1";
	 							}
	 							
	 						}
	 						else
	 						{
	 							if(parentt.getStatus(account.AccNO).equals("0"))
	 							{
	 								no.setChecked(true);
		 							yn="0";
	 							}
	 							
	 						}
	 						// Pushes i past the end to stop at the first matching entry; with
	 						// three entries and a match at 1, i becomes 13, then 14, and 14 < 3
	 						// ends the loop.
	 						i = result.size() + 10;
	 					}
	 					
	 				}

	 			}
	        		 			
	 			// Runs on both the session-error and the matching path, so the progress layout is
	 			// always hidden here.
	 			linlaHeaderProgress.setVisibility(View.GONE);
	         }
        }

        protected void onPreExecute() 
        {
            super.onPreExecute();
            linlaHeaderProgress.setVisibility(View.VISIBLE);
        }
	}


	 /**
	  * Sends the chosen yn for the selected account and reports the outcome as a result code that
	  * onPostExecute maps to an alert.
	  */
	 private class PreLoadData extends AsyncTask<String, Void, String> 
	 {
		LinearLayout linlaHeaderProgress = (LinearLayout)findViewById(R.id.linlaHeaderProgress);
	    	
		
		protected String doInBackground(String... params) 
       	{
			String resultCode="";
			try
			{ 
				RequestController r = new RequestController();
				Response response=r.greenInv(account.AccNO,yn,user.sessionid,user.Email);
				// Codes: "0201" for a session error, "0" for success, "12" for a server error with
				// its message, and "20" for an exception.
				if(response.SessionError.equals("1"))	
				{
					resultCode="0201";
				}
				else
				{
					if (response.ErrorCode.equals("0")) 
					{
						resultCode="0";
						msg=response.ErrorMessage;
					
					}
					else if(!response.ErrorCode.equals("0"))
					{
						resultCode="12";
						msg=response.ErrorMessage;
					}
				}
				
			}
			catch(Exception e)
			{
				resultCode="20";
				// Any failure, including a null response, ends here with the retry message.
				msg=parent.getApplicationContext().getResources().getString(R.string.retrysubmit);
			}
			return resultCode;
		}
           
       	protected void onProgressUpdate(Void... values) 
       	{
       	}

       	protected void onPostExecute(String result) 
       	{
       		Alerts at=new Alerts();
        	
       		// "12" and the fallback both show msg in a plain alert; only "0" uses the closing
       		// alert, and "0201" shows the logout alert.
       		if(result.equals("12"))
       		{
       	        at.showAlert(msg, parent);
       		}
       		else if(result.equals("0"))
       		{
       			// Shows the server's success message through the closing variant of the alert,
       			// passing the "GBIL" tag.
       			at.showAlertonClosing(msg, parent,"GBIL");
       		}
       		else if(result.equals("0201"))
        	{
        		at.showAlertLogout(parentt);
        	}
       		else
       		{
       			at.showAlert(msg, parent);
       		}
       		 linlaHeaderProgress.setVisibility(View.GONE);
       	}
               
       	protected void onPreExecute() 
       	{   		
       		super.onPreExecute();  
       		linlaHeaderProgress.setVisibility(View.VISIBLE);
       	}      
	 }
	
	
	//get the value of the green
		// 1 for yes 0 for no
		public String getStatus(String AccNum)
		{
			// Returns "1" only when some entry for AccNum has Result "1"; a null or empty list, or
			// no such entry, gives "0".
			String status="0";
			if (greens != null && greens.size() > 0)
 			{
 				for (int i = 0; i < greens.size(); i++) 
 				{
 					if (greens.get(i).ReferenceNumber.equals(AccNum)) 
 					{
 						if(greens.get(i).Result.equals("1"))
 						{
 							status="1";
 							// Stops at the first entry for AccNum whose Result is "1", since the
 							// status can't change after that.
 							i = greens.size() + 10;
 						}
 					}
 					
 				}

 			}
			return status;
		}

	
	
}
