/*
 * Shows a payment screen for the logged-in user's accounts. A spinner lists the accounts. Choosing
 * one loads its bill through BillController and fills one of two label sets, picked by
 * GlobalVar.language_code. It then starts PreLoadData, which fetches the due amount in the
 * background and writes it into the outstanding label. The pay button first reveals a hidden
 * amount box; later taps check the typed amount and ask for confirmation. Once confirmed, the code
 * gets a payment reference from PaymentController, stores it in GlobalVar and opens activity_test.
 * An input filter and a text watcher keep the amount to at most six whole digits and two decimals.
 */
package com.meltefen.fewacustomer;

import Controller.BillController;
import Controller.LoginController;
import Controller.PaymentController;
import Controller.versionController;

import Model.Account;
import Model.Bill;
import Model.PaymentObject;
import Model.User;
import Model.Version;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.elvevo.activity_test;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class AccountSummaryActivity extends Activity {
	/**
	 * Both fields hold this activity. parentt is used inside the spinner listener, where the
	 * callback's AdapterView parameter named parent hides this field.
	 */
	AccountSummaryActivity parent;
	AccountSummaryActivity parentt;

	Spinner billSummary_AccountNumbers;
	LinearLayout LinearLayoutoutstadingPayment;
	EditText text_payment,complaintdel_edit_Comments;
	Bill billx;
	User user;
	Button paynow;
	/**
	 * Starts as "0.0" and is replaced by PreLoadData.doInBackground with the raw due-amount string
	 * for the last account fetched.
	 */
	String dueAmount="0.0";
	String value ="";
	ArrayList<Account> UserAccounts;
	String [] location;
	String amount;
	/**
	 * Set in beforeTextChanged so onTextChanged can tell whether the amount grew (typing) or
	 * shrank (deleting).
	 */
	String oldText;
	Intent intent;
	ListView listView;
	Bill bill;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The keyboard stays hidden at start; it only appears when the pay button reveals the
		// amount box and focuses it.
		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		try{
			setContentView(R.layout.activity_account_summary);
			intent = getIntent();
			parent = this;
			parentt = this;
			GlobalVar.setActionButtons("ACCOUNTSUMMARY|", this);
			// An offline device only gets a warning; setup continues so the screen still opens.
			if(!GlobalVar.isOnline(parent)) {
				Alerts alt = new Alerts();
	    		alt.showAlertInternet(this);
	    	}
			TextView Lang =(TextView)findViewById(R.id.Lang);
			LinearLayoutoutstadingPayment = (LinearLayout)findViewById(R.id.LinearLayoutoutstadingPayment);
			text_payment = (EditText)findViewById(R.id.text_payment);
			paynow = (Button)findViewById(R.id.btn_pay);

			LinearLayoutoutstadingPayment.setVisibility(View.GONE);
			versionController ver = new versionController();
			Version vr = ver.getCachedVersionDetails(GlobalVar.versionCode,parent);
			// Any "1" in the cached version's PaymentFlag shows PaymentMsg and disables paying for
			// this screen.
			if(vr.PaymentFlag.indexOf("1") > -1){
				Alerts at = new Alerts();
				at.showAlert(vr.PaymentMsg, parent);
				paynow.setEnabled(false);
			}
			Lang.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					try
					{
						// Clearing the logged-in user before going back to LoginActivity makes the
						// next screen treat the session as ended.
						GlobalVar.loggedInUser=null;
						Intent intent = new Intent();
	            		intent.setClass(parent, LoginActivity.class);
	            		finish();
	            		startActivity(intent);	
					}
					catch (Exception er)
					{
						Toast.makeText(parent.getApplicationContext(), er.getMessage() , Toast.LENGTH_LONG).show();
					}
				}
			});
			LoginController loginController = new LoginController(this);
			user = loginController.getUser(this);
			billSummary_AccountNumbers =(Spinner)findViewById(R.id.AccountSummary_AccountNumbers);
			ImageView profile_goback = (ImageView)findViewById(R.id.profile_goback);
			profile_goback.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// The spinner shows user.accounts in list order, so getSelectedItemPosition() later
			// indexes the same list to find the account to pay.
			MyAdapter adapter = new MyAdapter(user.accounts);
			billSummary_AccountNumbers.setAdapter(adapter);
			if(GlobalVar.language_code.equals("ar")){
				TextView textView1 = (TextView)findViewById(R.id.textView1);
				textView1.setGravity(Gravity.RIGHT);
			}
			// Returns "" to drop an inserted chunk if any character in it is not a digit or a dot;
			// returning null keeps the input as typed. Pasting "12a" is therefore rejected whole.
			InputFilter filter = new InputFilter() { 
				public CharSequence filter(CharSequence source,int start, int end,Spanned dest, int dstart, int dend)
				{
					for (int i = start; i < end; i++) {
						if (!Pattern.compile("[1234567890.]").matcher(String.valueOf(source.charAt(i))).matches()) {
							return "";
						}
					}
					return null;
				} 
			};
			// Nine characters fits the largest allowed amount, six digits plus a dot plus two
			// decimals, e.g. "123456.78".
			text_payment.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(9)});
			///add a "." after 6 digits//
			text_payment.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

					try {
						// foundDot counts the dot itself and every character after it, so "12.345"
						// gives 4 and loses its last character, leaving at most two decimals.
						int foundDot = 0;
						int dotCount = 0;
						String strr = text_payment.getText().toString();
						char [] chars = text_payment.getText().toString().toCharArray();
						int len = chars.length;
						for(int j=0; j<len; j++){
							if(chars[j]=='.'){
								dotCount++;}
							if(dotCount>=1){
								foundDot++;}
						}
						// A second dot is removed by dropping the last character, e.g. "1.2."
						// becomes "1.2".
						if(dotCount>=2){
							String strxr = "";
							strxr=text_payment.getText().toString();
							// Each setText("") and append re-enters this watcher. The re-entry
							// stops because the rewritten text already meets these rules.
							text_payment.setText("");
							text_payment.append(strxr.substring(0,strxr.length() - 1));
						}
						if(foundDot>=4){
							String strxr = "";
							strxr=text_payment.getText().toString();
							text_payment.setText("");
							text_payment.append(strxr.substring(0,strxr.length() - 1));
						}
						 // Only growth adds the dot, so deleting back past "123456." does not put
						 // it straight back. Typing the sixth digit of "123456" turns it into
						 // "123456.".
						 if(oldText.length() < strr.length() ) {
							//code for when it's being entered
							if(strr.length()>=6){
								if(dotCount==0) {
								strr=(strr + ".");
								text_payment.setText("");
								text_payment.append(strr);
								}
							}
						}
					}
					catch (Exception e)
					{}
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start,int count, int after) {
					oldText = s.toString();
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			paynow.setOnClickListener(new OnClickListener(){
				public void onClick(View v){
					final LinearLayout linlaHeaderProgress = (LinearLayout) findViewById(R.id.linlaHeaderProgress);
					linlaHeaderProgress.setVisibility(View.VISIBLE);
					try{
					if(!GlobalVar.isOnline(parent)) {
						Alerts alt = new Alerts();
						alt.showAlertInternet(parent);
						linlaHeaderProgress.setVisibility(View.GONE);
						return;
					}
					// The first tap only reveals and focuses the amount box; the amount is read on
					// a later tap.
					if(LinearLayoutoutstadingPayment.getVisibility()== View.GONE){
						LinearLayoutoutstadingPayment.setVisibility(View.VISIBLE);
						text_payment.requestFocus(); ///this line will kick off the keyboard when activating the below box
						linlaHeaderProgress.setVisibility(View.GONE);
						return;}
					value = text_payment.getText().toString();
					// An empty box becomes "0.00", which then fails the minimum check below and
					// shows the accsummsg alert.
					if(value.equals(""))
						value = "0.00";

					try {
						// more than 6 digits before the decimal point is rejected via the catch below
						if(value.split(Pattern.quote("."))[0].length()>6){
							Integer.parseInt(""); }
						Double.parseDouble(value);
						// Amounts under 1.00, such as "0.5", are refused with the same accsummsg
						// alert used for bad input.
						if(!(Double.parseDouble(value)>=1.00)){
							Alerts msgs = new Alerts();
							msgs.showAlert(parent.getApplicationContext().getResources().getString(R.string.accsummsg), parent); }
						else{
							AlertDialog.Builder alert = new AlertDialog.Builder(parent);
							alert.setMessage(parent.getApplicationContext().getResources().getString(R.string.editamtt) + " "  + value);
							alert.setPositiveButton(parent.getApplicationContext().getResources().getString(R.string.btntext_cnfr), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
								Intent intent = new Intent();
									// Both GlobalVar fields take the amount rounded by
									// getTwoDecimalNumber, and the same rounded value is sent to
									// getRefNumber below.
									GlobalVar.amt=GlobalVar.getTwoDecimalNumber(Double.parseDouble(value));
									GlobalVar.payment_amount=""+GlobalVar.getTwoDecimalNumber(Double.parseDouble(value));
									PaymentController pc = new PaymentController();
									PaymentObject pobj =pc.getRefNumber("1", user.accounts.get(billSummary_AccountNumbers.getSelectedItemPosition()).AccNO ,""+ GlobalVar.amt,user.Email,user.Mobile,user.sessionid);
									// A null result means no reference was issued, so the user is
									// asked to retry and stays on this screen.
									if (pobj!= null)
									{
										GlobalVar.payment_order=pobj.PaymentRef;
										GlobalVar.payment_order_RD=pobj.PaymentRequestData;
										intent.setClass(parent, activity_test.class);
										startActivity(intent);
									}
									else
									{
										Alerts msgs = new Alerts();
										msgs.showAlert(parent.getApplicationContext().getResources().getString(R.string.retrysubmit), parent);
									}
								}
							});
							alert.setNegativeButton(parent.getApplicationContext().getResources().getString(R.string.btntext_back), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {}
							});
							alert.show();
						} }
					catch(Exception e)
					{
						Alerts msgs = new Alerts();
						msgs.showAlert(parent.getApplicationContext().getResources().getString(R.string.accsummsg), parent); }
				} catch(Exception e){
					linlaHeaderProgress.setVisibility(View.GONE);}
				// Runs on every path, so the progress bar hides as soon as the click is handled.
				// The confirmation dialog's callbacks run later, without it.
				linlaHeaderProgress.setVisibility(View.GONE);}
			});
			billSummary_AccountNumbers.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent,
						android.view.View selectedItemView, final int position,long id) {
					try {
						BillController billController = new BillController(
								parentt);
						// Here parent is the spinner's AdapterView, so this gives the Account from
						// MyAdapter.getItem for the chosen row.
						Object item = parent.getItemAtPosition(position);
						Account account = (Account) item;
						bill = billController.getBill(account.AccNO,
								parentt);
						final TextView billSummary_txt_bf_txt = (TextView) findViewById(R.id.billSummary_txt_bf_txt);
						final TextView billSummary_txt_bf = (TextView) findViewById(R.id.billSummary_txt_bf);
						final TextView billSummary_txt_outstanding = (TextView) findViewById(R.id.billSummary_txt_outstanding);
						final TextView billSummary_txt_outstanding_txt = (TextView) findViewById(R.id.billSummary_txt_outstanding_txt);
						final TextView billSummary_txt_accountclass = (TextView) findViewById(R.id.billSummary_txt_accountclass);
						final TextView billSummary_txt_accountclass_txt = (TextView) findViewById(R.id.billSummary_txt_accountclass_txt);
						final TextView billSummary_txt_servicecenter = (TextView) findViewById(R.id.billSummary_txt_servicecenter);
						final TextView billSummary_txt_servicecenter_txt = (TextView) findViewById(R.id.billSummary_txt_servicecenter_txt);
						final TextView billSummary_txt_tanent = (TextView) findViewById(R.id.billSummary_txt_tenant);
						final TextView billSummary_txt_tanent_txt = (TextView) findViewById(R.id.billSummary_txt_tenant_txt);
						final TextView billSummary_txt_AccountName_txt = (TextView) findViewById(R.id.billSummary_txt_AccountName_txt);
						final TextView billSummary_txt_AccountName = (TextView) findViewById(R.id.billSummary_txt_AccountName);
						// "en-us" fills the plain label set. Any other code fills the _txt set and
						// right-aligns it. Each owner and tenant name falls back to the other
						// language's field when its own is blank.
						if(GlobalVar.language_code.equals("en-us"))
						{
							billSummary_txt_bf.setText(GlobalVar.removeKsoapNullValue(account.BPNo));
							// "Loading.." stays in place until PreLoadData.onPostExecute writes
							// the fetched amount; it stays for good if the fetch ends with "xx".
							billSummary_txt_outstanding.setText(GlobalVar.removeKsoapNullValue("Loading.."));
							billSummary_txt_accountclass.setText(GlobalVar.removeKsoapNullValue(bill.ClassEn));
							billSummary_txt_servicecenter.setText(GlobalVar.removeKsoapNullValue(bill.OfficeEn));
							billSummary_txt_tanent.setText(GlobalVar.removeKsoapNullValue(bill.RentalName_en));
							billSummary_txt_AccountName.setText(GlobalVar.removeKsoapNullValue(bill.OwnerName_en));
							if(bill.OwnerName_en.trim().equals("")) {
								billSummary_txt_AccountName.setText(GlobalVar.removeKsoapNullValue(bill.OwnerName)); }
							if(bill.RentalName_en.trim().equals("")) {
								billSummary_txt_tanent.setText(GlobalVar.removeKsoapNullValue(bill.RentalName)); }
						}
						else{
							billSummary_txt_AccountName_txt.setText(GlobalVar.removeKsoapNullValue(bill.OwnerName));
							if(bill.OwnerName.trim().equals("")) {
								billSummary_txt_AccountName_txt.setText(GlobalVar.removeKsoapNullValue(bill.OwnerName_en)); }
							billSummary_txt_accountclass_txt.setText(GlobalVar.removeKsoapNullValue(bill.ClassAR));
							billSummary_txt_servicecenter_txt.setText(GlobalVar.removeKsoapNullValue(bill.OfficeAr));
							billSummary_txt_bf_txt.setText(GlobalVar.removeKsoapNullValue(account.BPNo));
							billSummary_txt_outstanding_txt.setText(GlobalVar.removeKsoapNullValue("Loading.."));
							billSummary_txt_tanent_txt.setText(GlobalVar.removeKsoapNullValue(bill.RentalName));
							if(bill.RentalName.trim().equals("")) {
								billSummary_txt_tanent_txt.setText(GlobalVar.removeKsoapNullValue(bill.RentalName_en)); }
								TextView textView1 = (TextView) findViewById(R.id.textView1);
								textView1.setGravity(Gravity.RIGHT);
								billSummary_txt_AccountName_txt.setGravity(Gravity.RIGHT);
								billSummary_txt_accountclass_txt.setGravity(Gravity.RIGHT);
								billSummary_txt_servicecenter_txt.setGravity(Gravity.RIGHT);
								billSummary_txt_bf_txt.setGravity(Gravity.RIGHT);
								billSummary_txt_outstanding_txt.setGravity(Gravity.RIGHT);
								billSummary_txt_tanent_txt.setGravity(Gravity.RIGHT);
						}

						// An AsyncTask runs only once, so each selection creates a new task for
						// the chosen account number.
						PreLoadData pr = new PreLoadData();
						pr.execute(account.AccNO);
						// PreLoadData runs in the background, so dueAmount may still hold the previous
						// account's value or the initial "0.0" here.
						if(!dueAmount.equals(""))
						{
							try
							{
								amount=GlobalVar.getTwoDecimalNumber(Double.parseDouble(dueAmount));
							}
							catch(Exception ex)
							{
								amount="0.00";
							}
						}
						else
						{
							amount="0.00";
						}
					} 
					catch (Exception w) 
					{
					}
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0)
				{
				}
			});
		}
		catch(Exception e){finish();}
	}
	/**
	 * Fetches one account's due amount off the UI thread. doInBackground hands onPostExecute one
	 * of three results: "end" for an ended session, "xx" for an exception, or the amount text.
	 */
	private class PreLoadData extends AsyncTask<String, Void, String>
	{
		/**
		 * The field initializer runs when the task is built in onItemSelected, on the UI thread,
		 * so the view lookup is on the thread that owns the views.
		 */
		final LinearLayout linlaHeaderProgress = (LinearLayout) findViewById(R.id.linlaHeaderProgress);
		@Override
		protected String doInBackground(String... params) {
			String result = "";
			try
			{

				String res = GlobalVar.getDueAmt(params[0], user.sessionid);
				result = res;

				// A server reply of "end" is passed on unchanged so onPostExecute can show the
				// logout alert instead of an amount.
				if(res.equals("end"))
				{
					result="end";
				}
				
				else
				{
					// dueAmount and amount are written from the background thread.
					dueAmount=res;
					try
					{
						amount=GlobalVar.getTwoDecimalNumber(Double.parseDouble(dueAmount));
					}
					catch(Exception ex)
					{
						amount="0.00";
					}
				}
			}
			catch(Exception e){result="xx"; }
			return result;
		}
		protected void onPostExecute(String result){
			final TextView billSummary_txt_outstanding = (TextView)findViewById(R.id.billSummary_txt_outstanding);
			final TextView billSummary_txt_outstanding_txt = (TextView) findViewById(R.id.billSummary_txt_outstanding_txt);

			// On "xx" the outstanding label keeps "Loading..", but the progress bar below is still
			// hidden.
			if(!result.equals("xx"))
			{
				if(result.equals("end"))
				{
					Alerts at = new Alerts();
					at.showAlertLogout(parentt);
				}
				else
				{
					// Writes to the same label set that onItemSelected chose for the current
					// language.
					if(GlobalVar.language_code.equals("en-us"))	{
						billSummary_txt_outstanding.setText(GlobalVar.removeKsoapNullValue(result)); }
					else{
						billSummary_txt_outstanding_txt.setText(GlobalVar.removeKsoapNullValue(result));
					}
				}
			}
			linlaHeaderProgress.setVisibility(View.GONE);
		}
		protected void onPreExecute()
		{
			super.onPreExecute();
			// The pay button also toggles this same progress view, so whichever finishes last
			// decides whether it is visible.
			linlaHeaderProgress.setVisibility(View.VISIBLE);
		}

		protected void onProgressUpdate(Void... values) {
		}
	}
	@Override
	public void onBackPressed() {
		finish();
	}
	/**
	 * Hides the keyboard for the window of whichever view has focus in this activity.
	 */
	public void hideSoftKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager) 
				parent.getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(
				parent.getCurrentFocus().getWindowToken(), 0);
	}
	/**
	 * Walks the view tree depth first and attaches a touch listener to every view that is not an
	 * EditText. Returning false from onTouch lets the touch continue to the view's own handling,
	 * so taps still work after the keyboard is hidden.
	 */
	public void setupUI(View view) {
		if(!(view instanceof EditText)) {
			view.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					hideSoftKeyboard();
					return false;
				}
			});
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View innerView = ((ViewGroup) view).getChildAt(i);
				setupUI(innerView);
			} } }
	/**
	 * BaseAdapter's getDropDownView falls back to getView, so the closed spinner and its drop-down
	 * rows share one styled white-on-colour TextView showing the account number.
	 */
	private class MyAdapter extends BaseAdapter implements SpinnerAdapter {
		private final ArrayList<Account> data;
		public MyAdapter(ArrayList<Account> data) { this.data = data; }
		@Override
		public int getCount() {
			return data.size();
		}
		@Override
		public Object getItem(int position) {
			return data.get(position);
		}
		@Override
		public long getItemId(int i) { return i; }
		@Override
		public View getView(int position, View recycle, ViewGroup parent) {
			final TextView text;
			// Recycled views are reused after a cast, because every view this adapter returns is
			// the TextView inflated from simple_dropdown_item_1line.
			if (recycle != null) {
				text = (TextView) recycle;
			} else {
				text = (TextView) getLayoutInflater().inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
			}
			text.setTextColor(Color.WHITE);
			text.setText(data.get(position).AccNO);
			text.setBackgroundColor(text.getContext().getResources().getColor(R.color.newfewahigh));
			text.setTextAppearance(text.getContext(),R.style.fewaTitleSubHeadertxtCombo);
			return text;
		}}
}
