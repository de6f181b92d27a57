/*
 * An Android screen where a signed-in user picks one of their accounts, sees its bill summary and
 * outstanding amount, and submits a request to reconnect service for a mobile number. onCreate
 * wires the logout, back, account selector and submit listeners. Choosing an account fills the
 * summary from that account's bill and starts PreLoadDataa to fetch the due amount in the
 * background. Submit asks for confirmation and then runs PreLoadData, which checks the number,
 * calls the reconnect service and turns the outcome into a short code that its onPostExecute maps
 * to an alert. Both tasks share the user, account, msg and due-amount fields.
 */
package com.soltefen;

import Controller.BillController;
import Controller.FillDataAdapter;
import Controller.LoginController;
import Controller.RequestController;

import Model.Account;
import Model.Bill;
import Model.Response;
import Model.User;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.meltefen.fewacustomer.Alerts;
import com.meltefen.fewacustomer.GlobalVar;
import com.meltefen.fewacustomer.R;

public class activiy_reconnectservice extends Activity {
	User user;
	String msg;
	Button submit_btn;
	activiy_reconnectservice parent;
	/**
	 * Both fields hold this activity. Inside onItemSelected the parameter named parent hides the
	 * field, so that code reaches the activity through parentt.
	 */
	activiy_reconnectservice parentt;
	Account account;
	/**
	 * Starts at "0.0" so the parse in onItemSelected succeeds before any due amount has been
	 * fetched.
	 */
	String dueAmountText="0.0";
	Double dueAmount;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_reconnect_service);
		parent = this;
		parentt=this;
		GlobalVar.setActionButtons("RECONNECTSERV|",this);
		TextView signout = (TextView) findViewById(R.id.Lang);
		submit_btn=(Button) findViewById(R.id.submit_btn);
		signout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try
				{
					GlobalVar.logout(parent,false);		
				}
				catch (Exception er) 
				{
					Toast.makeText(parent.getApplicationContext(),er.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		});
		final ImageView profile_goback = (ImageView) findViewById(R.id.Goback);
		  // Go back closes this screen
			profile_goback.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				finish();							
			}
		});
		Spinner AccountNumbers = (Spinner) findViewById(R.id.AccountNumbers);
		LoginController loginController=new LoginController(this);
		user = loginController.getUser(this);
		// The adapter is built from user.accounts, so a spinner position is also an index into
		// that list, which onItemSelected relies on.
		FillDataAdapter adapter = new FillDataAdapter(user.accounts, parent);
		AccountNumbers.setAdapter(adapter);
		AccountNumbers.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				try
				{
					parent.getItemAtPosition(pos);
					account = user.accounts.get(pos);
					EditText txt_mobile=(EditText) findViewById(R.id.txt_mobile);
					TextView view1 = (TextView) findViewById(R.id.AccountDetails);
					BillController billController=new BillController(parentt);
					// The bill is looked up by the selected account number and supplies the class,
					// office and owner or renter names shown below.
					Bill bill =billController.getBill(account.AccNO,parentt);
					txt_mobile.setText(GlobalVar.removeKsoapNullValue(user.Mobile));

					TextView billSummary_txt_bf_txt=(TextView) findViewById(R.id.billSummary_txt_bf_txt);
					TextView billSummary_txt_bf=(TextView) findViewById(R.id.billSummary_txt_bf);
					TextView billSummary_txt_accountclass=(TextView) findViewById(R.id.billSummary_txt_accountclass);
					TextView billSummary_txt_accountclass_txt=(TextView) findViewById(R.id.billSummary_txt_accountclass_txt);
					TextView billSummary_txt_servicecenter=(TextView) findViewById(R.id.billSummary_txt_servicecenter);
					TextView billSummary_txt_servicecenter_txt=(TextView) findViewById(R.id.billSummary_txt_servicecenter_txt);
					TextView billSummary_txt_AccountName_txt=(TextView) findViewById(R.id.billSummary_txt_AccountName_txt);
					TextView billSummary_txt_AccountName=(TextView) findViewById(R.id.billSummary_txt_AccountName);
					TextView billSummary_txt_outstanding_txt=(TextView) findViewById(R.id.billSummary_txt_outstanding_txt);
					TextView billSummary_txt_outstanding=(TextView) findViewById(R.id.billSummary_txt_outstanding);
					
					TextView billSummary_txt_mobile_txt=(TextView) findViewById(R.id.billSummary_txt_mobile_txt);
					TextView billSummary_txt_mobile_name=(TextView) findViewById(R.id.billSummary_txt_mobile_name);
					
					

					String OwnerName;
					// Owner accounts, marked by the literal "Owner" or the localized malik string,
					// show the owner name; all others show the renter name. Each case prefers the
					// current language's name and falls back to the other when it is blank. For
					// example, with en-us and OwnerName_en of "  ", the trimmed value is empty, so
					// OwnerName is used.
					if(account.OwnerType.equals("Owner")||account.OwnerType.equals(parentt.getApplicationContext().getResources().getString(R.string.malik)))
					{
						if(GlobalVar.language_code.equals("en-us"))
						{
							OwnerName=bill.OwnerName_en;
							if(bill.OwnerName_en.trim().equals(""))
							{OwnerName=bill.OwnerName;}

						}
						else
						{
							OwnerName=bill.OwnerName;
							if(bill.OwnerName.trim().equals(""))
							{OwnerName=bill.OwnerName_en;}

						}
					}
					else
					{
						if(GlobalVar.language_code.equals("en-us"))
						{
							OwnerName=bill.RentalName_en;
							if(bill.RentalName_en.trim().equals(""))
							{OwnerName=bill.RentalName;}

						}
						else
						{
							OwnerName=bill.RentalName;
							if(bill.RentalName.trim().equals(""))
							{OwnerName=bill.RentalName_en;}
						}
					}
					// English fills the plain value views. Any other language fills the _txt views
					// instead and right-aligns them together with textView1.
					if(GlobalVar.language_code.equals("en-us"))
					{
						billSummary_txt_bf.setText(GlobalVar.removeKsoapNullValue(account.BPNo));
						billSummary_txt_accountclass.setText(GlobalVar.removeKsoapNullValue(bill.ClassEn)); 
						billSummary_txt_servicecenter.setText(GlobalVar.removeKsoapNullValue(bill.OfficeEn)); 
						// This placeholder stays until PreLoadDataa's onPostExecute writes the
						// fetched amount into the same view.
						billSummary_txt_outstanding.setText(GlobalVar.removeKsoapNullValue("Loading.."));
						billSummary_txt_mobile_name.setText(GlobalVar.removeKsoapNullValue(user.Mobile)); 
						billSummary_txt_AccountName.setText(GlobalVar.removeKsoapNullValue(OwnerName));
					}
					else
					{
						billSummary_txt_AccountName_txt.setText(GlobalVar.removeKsoapNullValue(OwnerName));
						TextView textView1=(TextView) findViewById(R.id.textView1);
						textView1.setGravity(Gravity.RIGHT); 

						billSummary_txt_accountclass_txt.setText(GlobalVar.removeKsoapNullValue(bill.ClassAR));

						billSummary_txt_servicecenter_txt.setText(GlobalVar.removeKsoapNullValue(bill.OfficeAr));

						billSummary_txt_bf_txt.setText(GlobalVar.removeKsoapNullValue(account.BPNo));

						billSummary_txt_outstanding_txt.setText(GlobalVar.removeKsoapNullValue("Loading.."));

						billSummary_txt_mobile_txt.setText(GlobalVar.removeKsoapNullValue(user.Mobile));

						billSummary_txt_outstanding_txt.setGravity(Gravity.RIGHT); 
						billSummary_txt_mobile_txt.setGravity(Gravity.RIGHT); 
						billSummary_txt_AccountName_txt.setGravity(Gravity.RIGHT); 
						billSummary_txt_accountclass_txt.setGravity(Gravity.RIGHT); 
						billSummary_txt_servicecenter_txt.setGravity(Gravity.RIGHT); 
						billSummary_txt_bf_txt.setGravity(Gravity.RIGHT); 
					}
					// The task builds its progress dialog when it is constructed, here on the UI
					// thread, and passes the account number on as params[0].
					new PreLoadDataa().execute(account.AccNO);

					// execute returns at once, so this parses whatever dueAmountText holds right
					// now, "0.0" before any fetch has finished. An empty string gives 0.0 instead
					// of a parse error.
					if (!dueAmountText.equals(""))
					{  dueAmount=Double.parseDouble(dueAmountText);}
					else {dueAmount=0.0;}

				}
				catch(Exception s)
				{
					// Any failure while filling the summary, such as a null bill field, is shown
					// as a toast. Here parent is the AdapterView, hence getContext.
					Toast.makeText(parent.getContext(), s.getMessage(), Toast.LENGTH_LONG).show();

				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		submit_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // Define Alert Dialog
		        AlertDialog alertDialog = new AlertDialog.Builder(parent).create();
				alertDialog.setTitle(parent.getApplicationContext().getResources().getString(R.string.gnote_cnfr));
		        alertDialog.setMessage(parent.getApplicationContext().getResources().getString(R.string.cnmfrm));

		        alertDialog.setButton(parent.getApplicationContext().getResources().getString(R.string.continuebt), new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		                // The "" argument is not read by doInBackground, which takes the number
		                // from the txt_mobile field.
		                new PreLoadData().execute("");               
		            }
		        });
			  alertDialog.setButton2(parent.getApplicationContext().getResources().getString(R.string.btntext_cancel), new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            
		            }
		        });
		        alertDialog.show();
			}
		});
		
	}
	/**
	 * Sends the reconnect request and returns a code: "10" for a rejected number, "0201" for a
	 * session error, "0" for success, "12" for any other service error, "6" when the request
	 * already exists, and "20" on an exception. The progress dialog is shown from construction
	 * until onPostExecute.
	 */
	private class PreLoadData extends AsyncTask<String, Void, String> {

		ProgressDialog progress = ProgressDialog.show(parent, "Loading", "Please Wait", true);

		@Override
		protected String doInBackground(String... params) {

			String reslt ;
			try
			{ 
				reslt="";
			
				RequestController r = new RequestController();

				EditText txt_mobile=(EditText) findViewById(R.id.txt_mobile);
				


							// The number must be exactly 10 characters and start with "05".
							// Otherwise the service call is skipped and the result is "10".
							if (txt_mobile.getText().toString().length()!=10)
							{
								reslt="10";
								
							}
							else if(txt_mobile.getText().toString().indexOf("05")!=0)
							{
								reslt="10";
							}
							else
							{
								// Uses the account set by the last spinner selection. The third
								// argument is always an empty string.
								Response response = r.reconnectService(account.AccNO,txt_mobile.getText().toString(), "",GlobalVar.getlangCode(),user.sessionid);
								if(response.SessionError.equals("1"))		
								{
								reslt="0201";	
								}
								else
								{
									// The order matters. ErrorCode "0" gives "0". Any other code
									// first gives "12" with the service's message, and "6" then
									// overrides that. Tracing ErrorCode "6": the first check
									// fails, the second sets "12", the third sets "6" with the
									// localized already-created message.
									if (response.ErrorCode.equals("0"))
									{reslt="0";msg=parent.getApplicationContext().getResources().getString(R.string.reqcreatedsuccessfull);}


									if(!response.ErrorCode.equals("0"))
									{reslt="12";msg=response.ErrorMessage;}

									if (response.ErrorCode.equals("6"))
									{reslt="6";msg=parent.getApplicationContext().getResources().getString(R.string.alreadycreated);}

									}
							}
			
				
				
			}catch (Exception e) {
				// Any exception, including a null field in the response, ends as "20" with the
				// retry message.
				reslt="20";
				msg=parent.getApplicationContext().getResources().getString(R.string.retrysubmit);
				
			}

			return reslt;
		}

		@Override
		//display the result on the screen as well as update the screen
		protected void onPostExecute(String result) {
			Alerts at=new Alerts();
			// Each code from doInBackground selects an alert. Codes with no branch of their own,
			// such as "6", reach the final else and show msg.
			if (result.equals("10"))
			{
				at.showAlert(parent.getApplicationContext().getResources().getString(R.string.validmbile), parent);
			}
			
			else if (result.equals("0201"))
			{
				at.showAlertLogout(parentt);
			}
			else if (result.equals("11"))
			{
				at.showAlert(parent.getApplicationContext().getResources().getString(R.string.validatreconnect), parent);
			}
			else if (result.equals("12"))
			{
				at.showAlert(msg, parent);
			}
			else if (result.equals("20"))
			{
				at.showAlert(parent.getApplicationContext().getResources().getString(R.string.retrysubmit), parent);
			}
			else if (result.equals("0"))
			{
				// Success passes "RECO" to the closing alert. Other codes that reach the final
				// else use the two-argument form without it.
				at.showAlertonClosing(msg, parent,"RECO");
			}
			else
			{
				at.showAlertonClosing(msg, parent);
			}
			// The progress dialog closes on every result, after the alert has been requested.
			progress.dismiss();
			
		
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			

		}

		@Override
		protected void onProgressUpdate(Void... values) {
	
		}

	}
	/**
	 * Fetches the outstanding amount for the account number in params[0]. "end" is treated as a
	 * lost session and shows the logout alert. "xx" marks a failure and leaves "Loading.." on
	 * screen, and any other text is the amount to display.
	 */
	private class PreLoadDataa extends AsyncTask<String, Void, String> {

		ProgressDialog progress = ProgressDialog.show(parent, "Loading", "Please Wait", true);

		@Override
		protected String doInBackground(String... params) {

			String reslt ;
			try
			{ 
				// If the returned text cannot be parsed as a double, dueAmountText has already
				// been set to it before the exception turns the result into "xx".
				reslt=GlobalVar.getDueAmt(params[0], user.sessionid);
				if (!reslt.equals("end"))
				{
					// dueAmountText and dueAmount are written from the background thread and also
					// read in onItemSelected.
					dueAmountText=reslt;
					dueAmount=Double.parseDouble(dueAmountText);}
				}catch (Exception e) {
				reslt="xx";
				
			}

			return reslt;
		}

		@Override
		//display the result on the screen as well as update the screen
		protected void onPostExecute(String result) {
			
			TextView billSummary_txt_outstanding=(TextView) findViewById(R.id.billSummary_txt_outstanding);
			TextView billSummary_txt_outstanding_txt=(TextView) findViewById(R.id.billSummary_txt_outstanding_txt);
			// On "xx" neither branch runs, so only the dialog is dismissed.
			if (!result.equals("xx"))
			{

				if(result.equals("end"))
				{	 Alerts at=new Alerts();
				at.showAlertLogout(parentt);}
				else
				{
					// Writes to the same language-specific view that onItemSelected set to
					// "Loading..".
					if(GlobalVar.language_code.equals("en-us"))
					{
						billSummary_txt_outstanding.setText(GlobalVar.removeKsoapNullValue(result));
					}
					else
					{
						billSummary_txt_outstanding_txt.setText(GlobalVar.removeKsoapNullValue(result));
					}}	
			
			}
			
			// Dismissed for every result, including "end" and "xx".
			progress.dismiss();
			
		
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			

		}

		@Override
		protected void onProgressUpdate(Void... values) {
	
		}

	}
}
