/*
 * Lets the logged-in user view a bill summary for an account picked in a spinner and submit a
 * follow-up query for a service request reference number typed into a text field. A TextWatcher
 * keeps the typed value in the text field, which PreLoadData validates and then sends with the
 * session id through RequestController.followUp. doInBackground encodes the outcome as a result
 * code and leaves the message in msg, and onPostExecute turns them into an alert, with no
 * confirmation step before submitting.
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
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.meltefen.fewacustomer.Alerts;
import com.meltefen.fewacustomer.GlobalVar;
import com.meltefen.fewacustomer.R;

public class activity_followup extends Activity {
	/**
	 * parentt lets the spinner listener reach the activity while that listener's AdapterView
	 * parameter hides the parent field.
	 */
	activity_followup parent;
	activity_followup parentt;
	/**
	 * Mirror of the reference field, set in afterTextChanged on the UI thread and read by the
	 * submit task; because it starts empty, submitting before typing gives result 21.
	 */
	String text = "";
	User user;
	String msg="";

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_followup);
		parent = this;
		parentt = this;

		GlobalVar.setActionButtons("FOLLOWUP|", this);
		TextView Lang = (TextView) findViewById(R.id.Lang);

		Lang.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				try {

					// Delegates to GlobalVar.logout with false; any exception is shown as a toast.
					GlobalVar.logout(parent, false);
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
		// The adapter lists user.accounts, so a spinner position doubles as an index into that
		// list.
		user = loginController.getUser(this);
		FillDataAdapter adapter = new FillDataAdapter(user.accounts, parent);
		AccountNumbers.setAdapter(adapter);
		AccountNumbers
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int pos, long id) {
						try {
							parent.getItemAtPosition(pos);
							// The account is kept in a local variable here because the follow-up
							// submission does not use it.
							Account account = user.accounts.get(pos);
							TextView AccountDetails = (TextView) findViewById(R.id.AccountDetails);
							BillController billController = new BillController(parentt);
							Bill bill = billController.getBill(account.AccNO, parentt);

							TextView billSummary_txt_bf_txt = (TextView) findViewById(R.id.billSummary_txt_bf_txt);
							TextView billSummary_txt_bf = (TextView) findViewById(R.id.billSummary_txt_bf);
							TextView billSummary_txt_accountclass = (TextView) findViewById(R.id.billSummary_txt_accountclass);
							TextView billSummary_txt_accountclass_txt = (TextView) findViewById(R.id.billSummary_txt_accountclass_txt);
							TextView billSummary_txt_servicecenter = (TextView) findViewById(R.id.billSummary_txt_servicecenter);
							TextView billSummary_txt_servicecenter_txt = (TextView) findViewById(R.id.billSummary_txt_servicecenter_txt);
							TextView billSummary_txt_AccountName_txt = (TextView) findViewById(R.id.billSummary_txt_AccountName_txt);
							TextView billSummary_txt_AccountName = (TextView) findViewById(R.id.billSummary_txt_AccountName);

							// The owner or rental name is chosen by OwnerType equal to Owner, with
							// no fallback when the chosen name is blank. English fills the plain
							// ids; other languages fill the _txt ids left-aligned, with textView1
							// right-aligned.
							if (GlobalVar.language_code.equals("en-us")) {
								billSummary_txt_bf.setText(GlobalVar
										.removeKsoapNullValue(account.BPNo));

								billSummary_txt_accountclass
										.setText(GlobalVar
												.removeKsoapNullValue(bill.ClassEn));
								billSummary_txt_servicecenter
										.setText(GlobalVar
												.removeKsoapNullValue(bill.OfficeEn));
								if (account.OwnerType.equals("Owner")) {
									billSummary_txt_AccountName
											.setText(GlobalVar
													.removeKsoapNullValue(bill.OwnerName_en));
								} else {
									billSummary_txt_AccountName
											.setText(GlobalVar
													.removeKsoapNullValue(bill.RentalName_en));
								}

							} else {
								if (account.OwnerType.equals("Owner")) {
									billSummary_txt_AccountName_txt
											.setText(GlobalVar
													.removeKsoapNullValue(bill.OwnerName));
								} else {
									billSummary_txt_AccountName_txt
											.setText(GlobalVar
													.removeKsoapNullValue(bill.RentalName));
								}
								billSummary_txt_accountclass_txt
										.setText(GlobalVar
												.removeKsoapNullValue(bill.ClassAR));
								billSummary_txt_servicecenter_txt
										.setText(GlobalVar
												.removeKsoapNullValue(bill.OfficeAr));
								billSummary_txt_bf_txt
										.setText(GlobalVar
												.removeKsoapNullValue(account.BPNo));

								TextView textView1 = (TextView) findViewById(R.id.textView1);
								textView1.setGravity(Gravity.RIGHT);
								billSummary_txt_AccountName_txt
										.setGravity(Gravity.LEFT);
								billSummary_txt_accountclass_txt
										.setGravity(Gravity.LEFT);
								billSummary_txt_servicecenter_txt
										.setGravity(Gravity.LEFT);
								billSummary_txt_bf_txt
										.setGravity(Gravity.LEFT);
							}
						} catch (Exception s) {
							// parent is the AdapterView here, not the activity.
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

			public void onClick(View arg0) {
				// Starts the task at once; the argument is ignored because the task reads text and
				// user.
				new PreLoadData().execute("");
			}
		});

		EditText referenceNumber = (EditText) findViewById(R.id.txt_refrencenum);
		referenceNumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!s.equals("")) {
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// afterTextChanged fires after each edit, so text holds the whole current value of
				// the field.
				text = s.toString();
			}
		});

	}

	/**************** submits a follow-up request ************/
	private class PreLoadData extends AsyncTask<String, Void, String> {
		/**
		 * Looked up on the UI thread when the submit handler builds the task.
		 */
		LinearLayout linlaHeaderProgress = (LinearLayout) findViewById(R.id.linlaHeaderProgress);

		@Override
		protected String doInBackground(String... params) {
			// Result codes: "21" empty reference, "0" success with the local success string, "3"
			// unknown request number, "1" other server error with its message, "20" exception,
			// "0201" session no longer valid.
			String retun = "";
			// check input;
			try {
				// An empty reference sets 21 and its message, and the check below then skips the
				// server call.
				if (text.equals("")) {
					retun = "21";
					msg = parent.getApplicationContext().getResources()
							.getString(R.string.followupmsg);
				}
				if (retun.equals("")) {
					RequestController r = new RequestController();
					Response response = r.followUp(text, user.sessionid);

					if (response.SessionError.equals("1"))// session is not valid;
					{
						// Returns at once and leaves msg unchanged; onPostExecute shows the logout
						// alert and does not read msg.
						return "0201";
					}
					// The success text comes from local resources, not from the server reply.
					if (response.ErrorCode.equals("0")) {
						retun = "0";
						msg = parent
								.getApplicationContext()
								.getResources()
								.getString(R.string.reqcreatedsuccessfull);
					} else if (!response.ErrorCode.equals("0")) {
						retun = "1";
						msg = response.ErrorMessage;
					}
					// This runs after the if/else, so ErrorCode 3 first becomes 1 and is then
					// replaced by 3, with a fixed message chosen by whether language_code is ar.
					if (response.ErrorCode.equals("3")) {
						retun = "3";
						if (GlobalVar.language_code.equals("ar"))
							msg = "\u0631\u0642\u0645 \u0627\u0644\u0637\u0644\u0628 \u063a\u064a\u0631 \u0635\u062d\u064a\u062d";
						else
							msg = "Service Request Number does not Exist.";
					}
				}
			} catch (Exception e) {
				// Any exception, such as a null response field, gives 20 with the local retry
				// text.
				retun = "20";
				msg = parent.getApplicationContext().getResources()
						.getString(R.string.retrysubmit);
			}
			return retun;
		}

		@Override
		protected void onPostExecute(String result) {
			Alerts at = new Alerts();
			// "0201" shows the logout alert; every other result code shows msg through showAlert,
			// and doInBackground only chooses the text.
			if (result.equals("0201"))
				at.showAlertLogout(parent);
			else if (result.equals("0"))
				at.showAlert(msg, parent);
			else
				at.showAlert(msg, parent);
			// Progress is hidden only after the alert call returns, on every path.
			linlaHeaderProgress.setVisibility(View.GONE);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress row is shown on the UI thread before doInBackground starts.
			linlaHeaderProgress.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}
}
