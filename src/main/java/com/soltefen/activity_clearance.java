/*
 * Shows a bill summary for whichever of the logged-in user's accounts is picked in a spinner,
 * loads that account's due amount in the background, and, after a confirmation dialog, submits a
 * clearance certificate request for it. The spinner listener stores the chosen account in the
 * account field and starts PreLoadDataa. The Continue action of the submit dialog starts
 * PreLoadData, which reads account and user and leaves its text in msg for onPostExecute.
 * GlobalVar.language_code decides which set of text views is filled: en-us fills the plain ids,
 * and any other code fills the _txt ids and aligns them right.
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
import android.content.Intent;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.meltefen.fewacustomer.Alerts;
import com.meltefen.fewacustomer.GlobalVar;
import com.meltefen.fewacustomer.LoginActivity;
import com.meltefen.fewacustomer.R;

public class activity_clearance extends Activity {
	/**
	 * Both fields hold this activity; parentt lets the spinner listener reach it, because that
	 * listener's AdapterView parameter is also named parent and hides this field.
	 */
	activity_clearance parent;
	activity_clearance parentt;
	String yn = "-1";
	/**
	 * Result text written by PreLoadData.doInBackground on the worker thread and shown by its
	 * onPostExecute.
	 */
	String msg;
	User user;
	/**
	 * Account last chosen in the spinner; the submit task reads it, so if no selection has been
	 * reported when Continue is pressed, account.AccNO throws and the task ends with result 20.
	 */
	Account account;
	String text;
	ProgressDialog progress;

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_clearancereq);
		parent = this;
		parentt = this;

		GlobalVar.setActionButtons("CLEARANCECERT|", this);
		TextView Lang = (TextView) findViewById(R.id.Lang);
		Lang.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				try {
					// Clears the stored user and finishes this screen before opening
					// LoginActivity, so Back does not return here.
					GlobalVar.loggedInUser = null;
					Intent i = new Intent();
					i.setClass(parent, LoginActivity.class);
					finish();
					startActivity(i);
				} catch (Exception er) {

					Toast.makeText(parent.getApplicationContext(),
							er.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		});
		ImageView profile_goback = (ImageView) findViewById(R.id.Goback);
		profile_goback.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		Spinner AccountNumbers = (Spinner) findViewById(R.id.AccountNumbers);
		LoginController loginController = new LoginController(this);
		user = loginController.getUser(this);
		FillDataAdapter adapter = new FillDataAdapter(user.accounts, parent);
		// The adapter is built from user.accounts, so a spinner position is also an index into
		// that list, which onItemSelected relies on.
		AccountNumbers.setAdapter(adapter);
		AccountNumbers
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int pos, long id) {
						try {
							parent.getItemAtPosition(pos);
							account = user.accounts.get(pos);
							// parentt is used from here on because parent now names the
							// AdapterView.
							BillController billController = new BillController(parentt);
							Bill bill = billController.getBill(account.AccNO, parentt);
							TextView AccountDetails = (TextView) findViewById(R.id.AccountDetails);
							TextView billSummary_txt_bf_txt = (TextView) findViewById(R.id.billSummary_txt_bf_txt);
							TextView billSummary_txt_bf = (TextView) findViewById(R.id.billSummary_txt_bf);
							TextView billSummary_txt_accountclass = (TextView) findViewById(R.id.billSummary_txt_accountclass);
							TextView billSummary_txt_accountclass_txt = (TextView) findViewById(R.id.billSummary_txt_accountclass_txt);
							TextView billSummary_txt_servicecenter = (TextView) findViewById(R.id.billSummary_txt_servicecenter);
							TextView billSummary_txt_servicecenter_txt = (TextView) findViewById(R.id.billSummary_txt_servicecenter_txt);
							TextView billSummary_txt_AccountName_txt = (TextView) findViewById(R.id.billSummary_txt_AccountName_txt);
							TextView billSummary_txt_AccountName = (TextView) findViewById(R.id.billSummary_txt_AccountName);

							TextView billSummary_txt_mobile_txt = (TextView) findViewById(R.id.billSummary_txt_mobile_txt);
							TextView billSummary_txt_mobile_name = (TextView) findViewById(R.id.billSummary_txt_mobile_name);

							TextView billSummary_txt_outstanding = (TextView) findViewById(R.id.billSummary_txt_outstanding);

							TextView billSummary_txt_outstanding_txt = (TextView) findViewById(R.id.billSummary_txt_outstanding_txt);

							// Owner names are used when OwnerTypeEN is Owner or OwnerTypeAR
							// matches the malik string resource; otherwise the rental names are
							// used. Each branch prefers the name for the current language and
							// falls back to the other name when the preferred one is blank after
							// trim: with en-us and an OwnerName_en of only spaces, OwnerName is
							// shown.
							String OwnerName = "";
							if (account.OwnerTypeEN.equals("Owner")
									|| account.OwnerTypeAR
											.equals(parentt
													.getApplicationContext()
													.getResources()
													.getString(R.string.malik))) {
								if (GlobalVar.language_code.equals("en-us")) {
									OwnerName = bill.OwnerName_en;
									if (bill.OwnerName_en.trim().equals(""))
										OwnerName = bill.OwnerName;
								} else {
									OwnerName = bill.OwnerName;
									if (bill.OwnerName.trim().equals(""))
										OwnerName = bill.OwnerName_en;
								}

							} else {
								if (GlobalVar.language_code.equals("en-us")) {
									OwnerName = bill.RentalName_en;
									if (bill.RentalName_en.trim().equals(""))
										OwnerName = bill.RentalName;
								} else {
									OwnerName = bill.RentalName;
									if (bill.RentalName.trim().equals(""))
										OwnerName = bill.RentalName_en;
								}
							}
							// Outstanding shows Loading.. until PreLoadDataa writes the fetched
							// amount into the same view for this language.
							if (GlobalVar.language_code.equals("en-us")) {
								billSummary_txt_bf.setText(GlobalVar
										.removeKsoapNullValue(account.BPNo));
								billSummary_txt_outstanding.setText(GlobalVar
										.removeKsoapNullValue("Loading.."));
								billSummary_txt_accountclass
										.setText(GlobalVar
												.removeKsoapNullValue(bill.ClassEn));
								billSummary_txt_servicecenter
										.setText(GlobalVar
												.removeKsoapNullValue(bill.OfficeEn));
								billSummary_txt_mobile_name
										.setText(GlobalVar
												.removeKsoapNullValue(user.Mobile));
								billSummary_txt_AccountName
										.setText(GlobalVar
												.removeKsoapNullValue(OwnerName));
							} else {
								// Non-English layout: the name, class, service centre, BP number,
								// mobile and outstanding _txt views are right-aligned, and so is
								// textView1.
								billSummary_txt_AccountName_txt
										.setText(GlobalVar
												.removeKsoapNullValue(OwnerName));
								TextView textView1 = (TextView) findViewById(R.id.textView1);
								textView1.setGravity(Gravity.RIGHT);
								billSummary_txt_accountclass_txt
										.setText(GlobalVar
												.removeKsoapNullValue(bill.ClassAR));
								billSummary_txt_servicecenter_txt
										.setText(GlobalVar
												.removeKsoapNullValue(bill.OfficeAr));
								billSummary_txt_bf_txt
										.setText(GlobalVar
												.removeKsoapNullValue(account.BPNo));
								billSummary_txt_mobile_txt
										.setText(GlobalVar
												.removeKsoapNullValue(user.Mobile));
								billSummary_txt_outstanding_txt
										.setText(GlobalVar
												.removeKsoapNullValue("Loading.."));
								billSummary_txt_outstanding_txt
										.setGravity(Gravity.RIGHT);
								billSummary_txt_mobile_txt
										.setGravity(Gravity.RIGHT);
								billSummary_txt_AccountName_txt
										.setGravity(Gravity.RIGHT);

								billSummary_txt_accountclass_txt
										.setGravity(Gravity.RIGHT);
								billSummary_txt_servicecenter_txt
										.setGravity(Gravity.RIGHT);

								billSummary_txt_bf_txt
										.setGravity(Gravity.RIGHT);
							}
							// Fetches the due amount for the new selection; each selection starts
							// another task.
							new PreLoadDataa().execute(account.AccNO);
						} catch (Exception s) {
							// parent.getContext() here is the AdapterView's context, not the
							// activity field.
							Toast.makeText(parent.getContext(), s.getMessage(),
									Toast.LENGTH_LONG).show();

						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						// Do nothing, just another required interface callback

					}

				});
		Button submit_btn = (Button) findViewById(R.id.submit_btn);
		submit_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// check first if connection is there
				if (!GlobalVar.isOnline(parentt)) {
					Alerts alt = new Alerts();
					alt.showAlertInternet(parentt);
				} else {
					AlertDialog alertDialog = new AlertDialog.Builder(parent)
							.create();
					alertDialog.setTitle(parent.getApplicationContext()
							.getResources().getString(R.string.gnote_cnfr));
					alertDialog.setMessage(parent.getApplicationContext()
							.getResources().getString(R.string.cnmfrm));
					alertDialog.setButton(parent.getApplicationContext()
							.getResources().getString(R.string.continuebt),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									if (!GlobalVar.isOnline(parent)) {
										Alerts alt = new Alerts();
										alt.showAlertInternet(parent);
									} else {
										// The argument is ignored; PreLoadData takes the account
										// number, email and session id from the fields.
										new PreLoadData().execute("");
									}
								}
							});
					// Cancel has an empty handler; the dialog dismisses itself when any of its
					// buttons is pressed.
					alertDialog.setButton2(parent.getApplicationContext()
							.getResources().getString(R.string.btntext_cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

								}
							});
					alertDialog.show();
				}
			}
		});

	}

	/**************** submits a clearance certificate request ************/
	private class PreLoadData extends AsyncTask<String, Void, String> {
		/**
		 * Looked up when the task object is created, which happens on the UI thread in the
		 * Continue handler.
		 */
		LinearLayout linlaHeaderProgress = (LinearLayout) findViewById(R.id.linlaHeaderProgress);

		@Override
		protected String doInBackground(String... params) {
			// Result codes: 0201 for an invalid session, 0 for success, 12 for ErrorCode 12, 1 for
			// any other ErrorCode, and 20 when anything throws.
			String retun = "";
			try {

				RequestController r = new RequestController();
				Response response = r.clearanceCert(account.AccNO, user.Email, "1",
						user.sessionid);

				// The session check comes first; when SessionError is 1, the error code is not
				// examined and msg keeps its earlier value.
				if (response.SessionError.equals("1"))// session is not valid;
				{
					retun = "0201";
				} else {
					if (response.ErrorCode.equals("0")) {
						retun = "0";
						msg = response.ErrorMessage;

					} else if (!response.ErrorCode.equals("0")) {
						retun = "1";
						msg = response.ErrorMessage;

					}
					// This runs after the if/else above, so ErrorCode 12 first sets 1 and is then
					// overwritten: ErrorCode 12 ends as result 12 with the server message.
					if (response.ErrorCode.equals("12")) {
						retun = "12";
						msg = response.ErrorMessage;
					}
				}
			} catch (Exception e) {
				// Any exception, including a null account or a null response field, yields 20 with
				// the local retry text.
				retun = "20";
				msg = parent.getApplicationContext().getResources()
						.getString(R.string.retrysubmit);
			}
			return retun;
		}

		@Override
		protected void onPostExecute(String result) {
			Alerts at = new Alerts();

			// Progress is hidden before any alert is shown.
			linlaHeaderProgress.setVisibility(View.GONE);
			// display message if any error occured ;
			if (result.equals("0")) {
				// Success passes the CLRN tag to showAlertonClosing; 12 and 20 use the untagged
				// form, 0201 shows the logout alert, and 1 uses the plain showAlert.
				at.showAlertonClosing(msg, parent, "CLRN");
			} else if (result.equals("12")) {
				at.showAlertonClosing(msg, parent);
			} else if (result.equals("0201")) {
				at.showAlertLogout(parentt);
			} else if (result.equals("20")) {
				at.showAlertonClosing(msg, parent);
			} else {
				at.showAlert(msg, parent);
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			linlaHeaderProgress.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

	// loads the due amount
	private class PreLoadDataa extends AsyncTask<String, Void, String> {
		ProgressDialog progress;

		LinearLayout linlaHeaderProgress = (LinearLayout) findViewById(R.id.linlaHeaderProgress);
		@Override
		protected String doInBackground(String... params) {
			// xx marks a failed call: the exception is swallowed, and onPostExecute then leaves
			// Loading.. on screen.
			String reslt = "xx";
			try {

				reslt = GlobalVar.getDueAmt(params[0],
						user.sessionid);
			} catch (Exception e) {
			}
			return reslt;
		}

		@Override
		protected void onPostExecute(String result) {

			TextView billSummary_txt_outstanding = (TextView) findViewById(R.id.billSummary_txt_outstanding);

			TextView billSummary_txt_outstanding_txt = (TextView) findViewById(R.id.billSummary_txt_outstanding_txt);
			// There are three outcomes: xx changes no text, end shows the logout alert, and any
			// other value is written to the outstanding view for the current language.
			if (result.equals("xx")) {
			} else if (result.equals("end")) {
				Alerts at = new Alerts();
				at.showAlertLogout(parentt);
			} else
			{
				if (GlobalVar.language_code.equals("en-us")) {
					billSummary_txt_outstanding.setText(GlobalVar
							.removeKsoapNullValue(result));

				} else {
					billSummary_txt_outstanding_txt.setText(GlobalVar
							.removeKsoapNullValue(result));
				}
			}
			// Progress is hidden on every outcome, including xx and end.
			linlaHeaderProgress.setVisibility(View.GONE);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			linlaHeaderProgress.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

}
