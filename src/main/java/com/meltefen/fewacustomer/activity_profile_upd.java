/*
 * Android screen where the logged-in user edits PO box, mobile number, email, preferred language
 * and emirate, while name and nationality are shown read-only. onCreate reads the stored user
 * through LoginController, fills the fields and starts PreLoadDataEmirates to fill the emirate
 * spinner. The close button validates the input and runs UpdateProfile. On success, UpdateProfile
 * either finishes the screen (when source is "login") or runs PreLoadData to reload bills. State
 * is shared through the activity fields and GlobalVar (restart, upt, BillDetails), and submitting
 * needs the emirates list to be loaded first, since the selected spinner position indexes into it.
 */
package com.meltefen.fewacustomer;

import Controller.LoginController;

import Model.Response;
import Model.User;
import Model.dataFields;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class activity_profile_upd  extends Activity{
	

	String source;
	/**
	 * Points to this activity so the anonymous listener, the dialog and the AsyncTasks can use it
	 * as their Context and reach its fields.
	 */
	activity_profile_upd parent;
	/**
	 * Assigned on a background thread by PreLoadDataEmirates and read at submit time; it stays
	 * null until that task returns.
	 */
	ArrayList<dataFields> emirates;
	ArrayList<dataFields> countries;
	
	EditText txt_preferredlang;
	Spinner txt_profile_emirates;
	EditText txt_nationality;
	EditText txt_profile_name;
	EditText txt_profile_pobox;
	EditText txt_emiratesmobilenum;
	EditText txt_emailaddress ;
	LinearLayout linlaHeaderProgress;
	LinearLayout linlaHeaderProgresss;
	Button addacount_btn_close;
	
	RadioButton radio0_lang_arb ;
	RadioButton radio1_lang_eng;
	
	User user;
	/**
	 * Holds the last validation message; an empty value makes the button fall back to the generic
	 * "complete all fields" alert.
	 */
	String errors;
	int emr_index=0;
	int nationality_index=0;
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // Must run before setContentView, since a window feature cannot be requested once
	        // content is set.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	        setContentView(R.layout.activity_update_profile);
	        parent=this;
	        errors="";
	        GlobalVar.setActionButtons("EDITPROFILE|",this);
	        // Compared with "login" after a successful update to choose between closing the screen
	        // and reloading bills.
	        source=getIntent().getStringExtra("source");
	        
	        
	        
			LoginController loginController = new LoginController(this);
			user = loginController.getUser(this);
			
			
			linlaHeaderProgress = (LinearLayout) findViewById(R.id.linlaHeaderProgress);
			linlaHeaderProgresss = (LinearLayout) findViewById(R.id.linlaHeaderProgresss);
			addacount_btn_close=(Button) findViewById(R.id.addacount_btn_close);
			txt_nationality=(EditText) findViewById(R.id.txt_nationality);
			txt_profile_emirates=(Spinner) findViewById(R.id.txt_profile_emirates);
			// Nationality and name are display-only; the name is sent back unchanged as both name
			// arguments of the update.
			txt_nationality.setEnabled(false);
			
			txt_profile_name=(EditText) findViewById(R.id.txt_profile_name);
			txt_profile_name.setEnabled(false);
			txt_profile_pobox=(EditText) findViewById(R.id.txt_profile_pobox);
			txt_emiratesmobilenum=(EditText) findViewById(R.id.txt_emiratesmobilenum);
			txt_emailaddress=(EditText) findViewById(R.id.txt_emailaddress);
			
			// The offline alert does not stop setup, so the fields and the emirate request still
			// proceed.
			if (!GlobalVar.isOnline(parent)) {
				Alerts alt = new Alerts();
				alt.showAlertInternet(this);
			}
			
			
				// The Arabic name fields are used only for code "ar", while the alerts elsewhere
				// test for "en-us", so the two checks can disagree for other codes.
				if(GlobalVar.language_code.equals("ar"))
				{
					txt_profile_name.setText(GlobalVar.removeKsoapNullValue( user.Name_A));
					txt_nationality.setText(GlobalVar.removeKsoapNullValue( user.Nationality_A));
				}
				else {
					txt_profile_name.setText(GlobalVar.removeKsoapNullValue( user.Name_E));
					txt_nationality.setText(GlobalVar.removeKsoapNullValue( user.Nationality_E));
				}
				
				txt_emiratesmobilenum.setText(GlobalVar.removeKsoapNullValue( user.Mobile));
				txt_emailaddress.setText(GlobalVar.removeKsoapNullValue( user.Email));
				txt_profile_pobox.setText(GlobalVar.removeKsoapNullValue( user.POB));
				
			radio1_lang_eng	 = (RadioButton) findViewById(R.id.radio1_lang_eng);
			radio0_lang_arb	 = (RadioButton) findViewById(R.id.radio0_lang_arb);
			
			
			
			addacount_btn_close.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					if (!GlobalVar.isOnline(parent)) {
						Alerts alt = new Alerts();
						alt.showAlertInternet(parent);
					}
					else {
						boolean valid = true;
						
						Alerts altr;
						try {
							errors = "";
							// check that all fields are filled and the mobile
							// number is 10 digits containing 05

							if (txt_profile_pobox.getText().toString().trim().equals(""))
								valid = false;
							
							// Both length checks fail a 9-digit "050123456" and set the validmbile
							// message, while an 11-digit number fails only the exact-length test;
							// an empty PO box alone leaves errors empty.
							if (txt_emiratesmobilenum.getText().toString()
									.length() < 10)
								valid = false;
							
							if (txt_emiratesmobilenum.getText().toString()
									.length() != 10){

								errors = parent.getApplicationContext()
										.getResources().getString(R.string.validmbile);
								valid = false;
								
							}
							
							
							// The number must start with "05", as "0501234567" does.
							if (txt_emiratesmobilenum.getText().toString()
									.indexOf("05") != 0) {

								errors =  parent.getApplicationContext()
										.getResources().getString(R.string.validmbile);
								valid = false;
							}

							
							altr = new Alerts();

							if (valid) {

								
								String lang="1" ;// eng
								if (radio0_lang_arb.isChecked())
									lang="2";// arb
								
								LoginController loginController = new LoginController(parent);
								
								// The nine arguments go positionally to updateProfile as email,
								// mobile, language, name twice, PO box, two empty strings and the
								// selected emirate's data1 id.
								new UpdateProfile().execute(new String[] {
										txt_emailaddress.getText().toString(),
										txt_emiratesmobilenum.getText()
												.toString(), lang,
										txt_profile_name.getText().toString(),
										txt_profile_name.getText().toString(),
										txt_profile_pobox.getText()
												.toString(),
												"","",
												emirates.get(txt_profile_emirates.getSelectedItemPosition()).data1});
										
										
								
								
								
							}
							else {
								// Braceless nesting: an empty errors value picks the English or
								// Arabic generic text by language code, otherwise the specific
								// validation message is shown.
								if ( errors.equals(""))
									if (GlobalVar.language_code
											.equals("en-us"))
										altr.showAlert(
												"Please complete all fields to continue.",
												parent);
									else

									altr.showAlert(
											"يرجى اكمال جميع البيانات للإستمرار",
											parent);
								else

									altr.showAlert(errors, parent);
							}

						} catch (Exception er) {
							// Any exception in validation or submit ends here, including a null
							// emirates list when the spinner has not loaded yet, and it shows the
							// generic completion message.
							try {
								
								altr = new Alerts();
								if (GlobalVar.language_code.equals("en-us"))
									altr.showAlert(
											"Please complete all fields to continue.",
											parent);
								else

									altr.showAlert(
											"يرجى اكمال جميع البيانات للإستمرار",
											parent);
							
								er.printStackTrace();
							} catch (Exception er1) {
								Toast.makeText(
										parent.getApplicationContext(),
										er1.getMessage(), Toast.LENGTH_LONG)
										.show();
							}
						}
					}
				}
			});
			// Started after the listener is attached, so the button can be pressed before the
			// emirates arrive.
			new PreLoadDataEmirates().execute();
			
			if(user.Lang.equals("1")){
				radio1_lang_eng.setChecked(true);
				
				
			}
			else{
				radio0_lang_arb.setChecked(true);
			}

		

	 }
	 
	 
	 /**
	  * The dialog button clears GlobalVar.restart and opens AddAccount with request code 2;
	  * onActivityResult treats restart changing to "yes" as the sign that an account was added.
	  */
	 public void showAlertAddAcount(String message,final Activity act) {

			AlertDialog alertDialog = new AlertDialog.Builder(act).create();

			alertDialog.setTitle(act.getApplicationContext().getResources()
					.getString(R.string.gnote_head));

			alertDialog.setMessage(message);
			alertDialog.setButton(act.getApplicationContext().getResources()
					.getString(R.string.gnote_btn),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							// open the add account screen
							
							GlobalVar.restart="no";
							
							Intent intent = new Intent(
									parent.getApplicationContext(),
									AddAccount.class);

							intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

							startActivityForResult(intent, 2);
						}
					});

			
			alertDialog.show();

	    }
	 
	 /**
	  * Only request code 2 with restart set to "yes" shows the success alert, and restart is reset
	  * so the message is not shown again; any exception is ignored.
	  */
	 @Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			 try {
				 if (requestCode == 2){
					 if (GlobalVar.restart.equals("yes")) {
						 // the account was added

						 GlobalVar.restart="no";
						 Alerts msgs=new Alerts();
						    if (GlobalVar.language_code.equals("en-us"))
								msgs.showAlert( "Account Added Successfully, Please Login Again.", parent);
						    else
								msgs.showAlert(
										"تم تحديث بيانات بنجاح.",
										parent);

					
					}

				}
			}catch (Exception er){}
			
			
		 
		 }
	 
	 
	 /**
	  * Reloads the user with the global credentials, then loads bills for its accounts using the
	  * session id of the user read in onCreate. It returns "exp" when the first bill reports
	  * SessionError "1" and "yes" otherwise. An exception leaves "Executed", which onPostExecute
	  * ignores apart from hiding the progress bar.
	  */
	 private class PreLoadData extends AsyncTask<String, Void, String> {

			PreLoadData() {
			}

			@Override
			protected String doInBackground(String... params) {
				String s = "Executed";

				try {
					LoginController loginController = new LoginController(parent);
					User reloadedUser = loginController.getDataUser(GlobalVar.username,
							GlobalVar.userpass);
					GlobalVar.BillDetails = GlobalVar.loadAllBills(
							reloadedUser.accounts, user.sessionid, parent);

					if (GlobalVar.BillDetails.size() > 0
							&& GlobalVar.BillDetails.get(0).SessionError.equals("1"))
						s = "exp";
					else {

						if (GlobalVar.BillDetails.size() > 0)// restart only when bills were loaded
							GlobalVar.restart = "yes";
						else
							GlobalVar.restart = "no";
							// Although indented under the inner else, this line runs in both inner
							// branches, so a successful reload returns "yes" even with zero bills.
							s = "yes";
							
					}

				} catch (Exception ex) {

				}
				return s;
			}

			@Override
			protected void onProgressUpdate(Void... values) {
			}

			@Override
			protected void onPostExecute(String r) {
				try {
					if (r.equals("yes")) {
						Alerts msgs = new Alerts();
						msgs.showAlertonClosing(
								parent.getResources().getString(
										R.string.profileupt_msg_complete),
								parent);
					} else if (r.equals("exp")) {
						Alerts msgs = new Alerts();
						msgs.showAlertLogout(parent);
					}
				} catch (Exception er) {
				}
				// Runs after the try block, so the second progress panel is hidden whatever the
				// result.
				linlaHeaderProgresss.setVisibility(View.GONE);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				linlaHeaderProgresss.setVisibility(View.VISIBLE);
			}
		}
	 
	 
	 /**
	  * Spinner adapter that displays each item's data2 text while the caller uses data1 as the id.
	  * BaseAdapter's default getDropDownView calls getView, so the collapsed spinner and its
	  * dropdown share this styling.
	  */
	 public class FillDataAdapter extends BaseAdapter implements SpinnerAdapter {

			private final ArrayList<dataFields> data;
			Activity con;

			public FillDataAdapter(ArrayList<dataFields> items, Activity activity) {

				
				con=activity;
				data = items;

			}

			@Override
			public int getCount() {
				return data.size();
			}

			@Override
			public Object getItem(int position) {
				return data.get(position);
			}

			@Override
			public long getItemId(int i) {
				return i;
			}

			@Override
			public View getView(int position, View recycle, ViewGroup parent) {

				
				 TextView text;

		        // A recycled view is assumed to be the TextView this method inflated earlier.
		        if (recycle != null)
		        	text = (TextView) recycle;

		        else
		        	text = (TextView) con.getLayoutInflater().inflate(

		                    android.R.layout.simple_dropdown_item_1line, parent, false);
		        
		        // Arabic labels are right-aligned with padding; other languages keep the layout's
		        // default gravity.
		        if (GlobalVar.language_code.equals("ar")) {
		        	text.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
					text.setPadding(5, 5, 5, 5);
					
					
				}
		        text.setTextColor(Color.WHITE);
		        text.setText(data.get(position).data2);
		        text.setBackgroundColor(text.getContext().getResources()
		                    .getColor(R.color.newfewahigh));
		        text.setTextAppearance(text.getContext(),
		                    R.style.fewaTitleSubHeadertxtCombo);

		      return text;

				
			}

		}
	 
	 /**
	  * Sends the nine parameters to LoginController.updateProfile. An exception leaves the
	  * response null, which onPostExecute reports with the retrysubmit text.
	  */
	 private class UpdateProfile extends AsyncTask<String, Void, Response> {

			UpdateProfile() {
			}

			@Override
			protected Response doInBackground(String... params) {
				Response r = null;

				try {
					LoginController loginController = new LoginController(parent);
					r = loginController.updateProfile(params[0].toString(),
							params[1].toString(), params[2].toString(),
							params[3].toString(), params[4].toString(),
							params[5].toString(), params[6].toString(),
							params[7].toString(),
							params[8].toString());
				} catch (Exception er) {

				}
				return r;
			}

			@Override
			protected void onProgressUpdate(Void... values) {
			}

			@Override
			protected void onPostExecute(Response r) {
				
				
				Alerts altr=new Alerts();
				
				// ErrorCode "0" is success; otherwise the server's ErrorMessage is shown. No
				// response at all asks the user to try again.
				if (r == null)
					altr.showAlert(parent.getApplicationContext().getResources().getString(R.string.retrysubmit), parent);
				else if (r.ErrorCode.equals("0")) {
					// update succeeded: reload the bills, or close when opened from login
					GlobalVar.restart="yes";
					
					
					
					if(!source.equals("login")){
						new PreLoadData().execute("");
					} else {
						GlobalVar.upt="";
						parent.finish();
					}

				} else {
					altr.showAlert(r.ErrorMessage, parent);
					

				}
				// Hidden in all three branches, including when PreLoadData has been started and
				// shows its own second panel.
				linlaHeaderProgress.setVisibility(View.GONE);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				linlaHeaderProgress.setVisibility(View.VISIBLE);
			}
		}
	
	
	
	 /**
	  * Stores the fetched list in the emirates field as well as returning it, so the submit path
	  * can index the same list the adapter shows.
	  */
	 private class PreLoadDataEmirates extends
		AsyncTask<String, Void, ArrayList<dataFields>> {

		PreLoadDataEmirates() {
		}

		@Override
		protected ArrayList<dataFields> doInBackground(String... params) {

			try {
				LoginController controller = new LoginController(parent);				
				emirates = controller.GetEmirates();
			} catch (Exception er) {

			}

			// After an exception this returns whatever emirates already held, which is null on the
			// first load.
			return emirates;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected void onPostExecute(ArrayList<dataFields> emirateList) {

			try {
				FillDataAdapter itemAdapter = new FillDataAdapter(emirateList,
						parent);

				txt_profile_emirates.setAdapter(itemAdapter);
				
				
				// Selects the first item whose data1 matches user.City_ID; each earlier mismatch
				// selects 0, so a match at index 2 selects 0, then 0, then 2, and no match leaves
				// 0.
				for(int i=0;i<emirateList.size();i++){
					
					dataFields emirate= emirateList.get(i);
					if (emirate.data1.equals(user.City_ID)){
						txt_profile_emirates.setSelection(i,true);
						break;
					}
					else{
						txt_profile_emirates.setSelection(0,true);
					}
				}
				
			
				// An empty list shows the connection message through showAlertonClosing; a null
				// list throws before this and reaches the catch, which shows the same message.
				if (emirateList.size() <= 0) {

					String message = "Not able to process your request. Please check your internet connection and try again.";
					
					if (GlobalVar.language_code.equals("en-us"))
						message = "Not able to process your request. Please check your internet connection and try again.";
					else
						message = "لم نتمكن من تسجيل الدخول. يرجى التاكد من اتصالك بالانترنت ومعاودة المحاولة";
					Alerts altr = new Alerts();
					altr.showAlertonClosing(message, parent);

				}
				

			} catch (Exception er) {
				er.printStackTrace();
				String message = "Not able to process your request. Please check your internet connection and try again.";
				
				if (GlobalVar.language_code.equals("en-us"))
					message = "Not able to process your request. Please check your internet connection and try again.";
				else
					message = "لم نتمكن من تسجيل الدخول. يرجى التاكد من اتصالك بالانترنت ومعاودة المحاولة";

				Alerts altr = new Alerts();
				altr.showAlertonClosing(message, parent);
			}

			// Runs after both the normal and the exception paths, so the first progress panel
			// never stays visible after loading.
			linlaHeaderProgress.setVisibility(View.GONE);
		}

		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
			linlaHeaderProgress.setVisibility(View.VISIBLE);

		}
		
		
		
		}

					

	
}
