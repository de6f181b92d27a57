/*
 * Shows a bill summary screen. Registered users pick an account from a spinner, and guests type an
 * account number and press a button. Either path fetches a Bill into the bill field and writes its
 * amounts, class, office and holder name into one of two sets of TextViews: the plain ids when the
 * language code is "en-us", and the "_txt" ids otherwise. loadCunsumption and loadCharges read the
 * same bill field to build rows for CustomListAdapterConsumption in the listvieww list. The
 * selected field remembers which of the two tables was last built, so choosing another account
 * rebuilds that table. setEmptyData writes "--" placeholders at startup and whenever loading a
 * selected account's bill throws, and a send-to-email button requests a duplicate of the current
 * month's bill for the spinner's account.
 */
package com.meltefen.fewacustomer;

import Controller.BillController;
import Controller.LoginController;
import Controller.RequestController;

import Model.Account;
import Model.Bill;
import Model.Response;
import Model.User;
import Model.dataFields;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BillDetailActivity extends FragmentActivity {

	TextView billSummary_txt_bf;
	TextView billSummary_lbl_outstanding;
	TextView billSummary_txt_current;
	TextView billSummary_txt_CustomerName;

	Spinner billSummary_AccountNumbers;
	EditText billSummary_AccountNumberText;

	/**
	 * Assigned only in the registered-user branch of onCreate, so it stays null for guests. The
	 * spinner listener and the send-to-email handler read its accounts, Email and sessionid.
	 */
	User user;
	/**
	 * The most recently fetched bill, from either the guest button or a spinner selection.
	 * loadCunsumption and loadCharges build their rows from whatever this holds when they run.
	 */
	Bill bill;
	String[] location;

	MyPageAdapter pageAdapter;

	Intent intent;

	/**
	 * Both fields hold this activity and are assigned in onCreate. Inside onItemSelected the
	 * AdapterView parameter is also named parent and shadows the field, so parentt is the field
	 * that still reaches the activity there.
	 */
	BillDetailActivity parent;
	BillDetailActivity parentt;

	EditText complaintdel_edit_Comments;
	TextView requiredfield;

	CustomListAdapterConsumption itemAdapter;
	ListView listView;
	/**
	 * Starts as "" and becomes "con" or "crg" only after a table loads successfully.
	 * onItemSelected checks it to rebuild the same table for the newly chosen account.
	 */
	String selected = "";

	ArrayList<Account> accountlist;
	ArrayList<Account> UserAccounts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView below, because Android rejects
		// feature requests once content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		try {

			if (Build.VERSION.SDK_INT > 9) {
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
						.permitAll().build();
				StrictMode.setThreadPolicy(policy);
			}

			super.setContentView(R.layout.activity_bill_summary);
			intent = this.getIntent();
			parent = this;
			parentt = this;
			GlobalVar.setActionButtons("BILLSUMMARY|", BillDetailActivity.this);
			// FLAG_SECURE keeps this window's contents out of screenshots and off non-secure
			// displays.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
					WindowManager.LayoutParams.FLAG_SECURE);
			TextView reqfieldzxsd = (TextView) findViewById(R.id.reqfieldzxsd);

			TextView textView_accnums = (TextView) findViewById(R.id.textView_accnums);

			TextView textView_accnum = (TextView) findViewById(R.id.textView_accnum);

			billSummary_AccountNumberText = (EditText) findViewById(R.id.billSummary_AccountNumberText);

			Button billSummary_AccountNumberBtn = (Button) findViewById(R.id.billSummary_AccountNumberBtn);

			billSummary_AccountNumbers = (Spinner) findViewById(R.id.billSummary_AccountNumbers);

			billSummary_txt_bf = (TextView) findViewById(R.id.billSummary_txt_bf);
			billSummary_txt_current = (TextView) findViewById(R.id.billSummary_txt_current);

			ImageView profile_goback = (ImageView) findViewById(R.id.Goback);
			TextView signout = (TextView) findViewById(R.id.Lang);

			requiredfield = (TextView) findViewById(R.id.reqfield);

			// For a registered user, the spinner is backed by the logged-in user's account list.
			// Its positions therefore match user.accounts, which onItemSelected indexes with the
			// same position.
			if (GlobalVar.isUser(parent)) {

				LoginController loginController = new LoginController(this);
				user = loginController.getUser(BillDetailActivity.this);

				MyAdapter adapter = new MyAdapter(user.accounts);
				// set adapter to spinner
				billSummary_AccountNumbers.setAdapter(adapter);
			}

			else {

				// Guest branch: the spinner and its label become INVISIBLE, which keeps their
				// layout space, and the text entry, its label and the lookup button are shown
				// instead. user is never assigned on this path.
				textView_accnums.setVisibility(View.INVISIBLE);
				billSummary_AccountNumbers.setVisibility(View.INVISIBLE);
				textView_accnum.setVisibility(View.VISIBLE);
				reqfieldzxsd.setVisibility(View.VISIBLE);
				billSummary_AccountNumberText.setVisibility(View.VISIBLE);

				billSummary_AccountNumberBtn.setVisibility(View.VISIBLE);

				// The typed account number uses the dark blue color resource when the language
				// code is "ar" and white for every other language.
				if (GlobalVar.language_code.equals("ar"))

				{

					billSummary_AccountNumberText.setTextColor(getApplicationContext().getResources()
							.getColor(R.color.fewaDarkBlue));

				} else {

					billSummary_AccountNumberText.setTextColor(Color.WHITE);

				}

				// on button press: bill detail displayed
				billSummary_AccountNumberBtn
						.setOnClickListener(new Button.OnClickListener() {
							public void onClick(View v) {
								try {

									// Looks up the bill by the typed account number. A null result
									// skips the block below, so the fields keep their previous
									// values and no message is shown.
									bill = GlobalVar.getBillbyAccountNumberGuest(
											billSummary_AccountNumberText
													.getText().toString(), "",
											parent);

									if (bill != null) {

										//get TextView's and set the value

										final TextView billSummary_txt_bf_txt = (TextView) findViewById(R.id.billSummary_txt_bf_txt);

										final TextView billSummary_txt_bf = (TextView) findViewById(R.id.billSummary_txt_bf);
										final TextView billSummary_txt_current = (TextView) findViewById(R.id.billSummary_txt_current);

										final TextView billSummary_txt_current_txt = (TextView) findViewById(R.id.billSummary_txt_current_txt);
										final TextView billSummary_txt_lastpayment = (TextView) findViewById(R.id.billSummary_txt_lastpayment);

										final TextView billSummary_txt_lastpayment_txt = (TextView) findViewById(R.id.billSummary_txt_lastpayment_txt);
										final TextView billSummary_txt_outstanding = (TextView) findViewById(R.id.billSummary_txt_outstanding);

										final TextView billSummary_txt_outstanding_txt = (TextView) findViewById(R.id.billSummary_txt_outstanding_txt);
										final TextView billSummary_txt_accountclass = (TextView) findViewById(R.id.billSummary_txt_accountclass);

										final TextView billSummary_txt_accountclass_txt = (TextView) findViewById(R.id.billSummary_txt_accountclass_txt);
										final TextView billSummary_txt_servicecenter = (TextView) findViewById(R.id.billSummary_txt_servicecenter);

										final TextView billSummary_txt_servicecenter_txt = (TextView) findViewById(R.id.billSummary_txt_servicecenter_txt);
										final TextView billSummary_txt_Other = (TextView) findViewById(R.id.billSummary_txt_Other);

										final TextView billSummary_txt_Other_txt = (TextView) findViewById(R.id.billSummary_txt_Other_txt);
										final TextView billSummary_txt_AccountName_txt = (TextView) findViewById(R.id.billSummary_txt_AccountName_txt);
										final TextView billSummary_txt_AccountName = (TextView) findViewById(R.id.billSummary_txt_AccountName);

										// English fills the plain-id views; every other language
										// fills the "_txt" views, which sit in a separate part of
										// the layout.
										if (GlobalVar.language_code
												.equals("en-us"))

										{

											billSummary_txt_bf
													.setText(GlobalVar
															.removeKsoapNullValue(bill.BF));
											billSummary_txt_current
													.setText(GlobalVar
															.removeKsoapNullValue(bill.Current));
											billSummary_txt_lastpayment
													.setText(GlobalVar
															.removeKsoapNullValue(bill.LastPayment));

											billSummary_txt_outstanding
													.setText(GlobalVar
															.removeKsoapNullValue(bill.Outstanding));

											billSummary_txt_accountclass
													.setText(GlobalVar
															.removeKsoapNullValue(bill.ClassEn));

											billSummary_txt_servicecenter
													.setText(GlobalVar
															.removeKsoapNullValue(bill.OfficeEn));

											billSummary_txt_AccountName.setText(GlobalVar
													.removeKsoapNullValue(bill.OwnerName_en));
											
											// Falls back to OwnerName when the English name is
											// blank after trimming, so "  " counts as empty. A
											// null OwnerName_en makes trim throw, and the catch
											// below shows that exception's message as a Toast.
											if(bill.OwnerName_en.trim().equals("")){
												billSummary_txt_AccountName.setText(GlobalVar
														.removeKsoapNullValue(bill.OwnerName));
												
											}

											// The "other" amount is a fixed "0.00" and is not read
											// from the bill.
											billSummary_txt_Other
													.setText("0.00");

										} else {

											
											// In the non-English layout the order is reversed:
											// OwnerName is shown first, and OwnerName_en is used
											// only when OwnerName is blank after trimming.
											billSummary_txt_AccountName_txt.setText(GlobalVar
													.removeKsoapNullValue(bill.OwnerName));
											
											if(bill.OwnerName.trim().equals("")){
												billSummary_txt_AccountName_txt.setText(GlobalVar
														.removeKsoapNullValue(bill.OwnerName_en));
												
											}
											
											billSummary_txt_accountclass_txt
													.setText(GlobalVar
															.removeKsoapNullValue(bill.ClassAR));

											billSummary_txt_servicecenter_txt
													.setText(GlobalVar
															.removeKsoapNullValue(bill.OfficeAr));

											billSummary_txt_bf_txt
													.setText(GlobalVar
															.removeKsoapNullValue(bill.BF));
											billSummary_txt_current_txt
													.setText(GlobalVar
															.removeKsoapNullValue(bill.Current));
											billSummary_txt_lastpayment_txt
													.setText(GlobalVar
															.removeKsoapNullValue(bill.LastPayment));

											billSummary_txt_outstanding_txt
													.setText(GlobalVar
															.removeKsoapNullValue(bill.Outstanding));

											billSummary_txt_Other_txt
													.setText("0.00");

											// Right-aligns the account number label so it lines up
											// with the non-English layout.
											TextView textView_accnum = (TextView) findViewById(R.id.textView_accnum);

											textView_accnum
													.setGravity(Gravity.RIGHT);

										}

									}
								} catch (Exception er) {
									// Any exception during lookup or display is shown as a long
									// Toast with its message. Views already updated before the
									// failure keep their new text.
									Toast.makeText(
											parent.getApplicationContext(),
											er.getMessage(), Toast.LENGTH_LONG)
											.show();
								}
							}
						});

			}

			// The back image only closes this screen and leaves any login state unchanged.
			profile_goback.setOnClickListener(new Button.OnClickListener() {

				public void onClick(View v) {

					finish();
				}
			});

			// The view with id Lang acts as sign-out. It clears GlobalVar.loggedInUser, finishes
			// this screen and then starts LoginActivity.
			signout.setOnClickListener(new Button.OnClickListener() {

				public void onClick(View v) {

					try {

						GlobalVar.loggedInUser = null;

						Intent intent = new Intent();
						intent.setClass(parent, LoginActivity.class);

						finish();
						startActivity(intent);

					} catch (Exception er) {

						Toast.makeText(parent.getApplicationContext(),
								er.getMessage(), Toast.LENGTH_LONG).show();
					}
				}
			});

			final Button sendtoemail = (Button) findViewById(R.id.sendtoemail);
			sendtoemail
					.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View view) {
							try {

								// Takes the account from GlobalVar.loggedInUser at the spinner's
								// selected position, while the spinner itself was filled from
								// user.accounts. Any failure here, including a null reference or a
								// bad position, lands in the catch at the end.
								Account account = GlobalVar.loggedInUser.accounts
										.get(billSummary_AccountNumbers
												.getSelectedItemPosition());

								RequestController r = new RequestController();
								Calendar c = Calendar.getInstance();
								Date dt = c.getTime();
								Date currentDate = new Date();
								Calendar cal = Calendar.getInstance();
								// Formats the current date as a two-digit month and a four-digit
								// year, for example "03" and a year such as "2024". These become
								// the billing period of the duplicate request.
								String nowAsStringm = new SimpleDateFormat("MM")
										.format(currentDate);
								String nowAsStringy = new SimpleDateFormat(
										"yyyy").format(currentDate);

								// Sends the user's email, the account number, the month, the year,
								// the literal "1" and the session id. The Response is then checked
								// field by field.
								Response response = r.duplicateBill(
										user.Email,
										account.AccNO,
										nowAsStringm, nowAsStringy, "1",
										user.sessionid);

								// A session error shows the logout alert, but execution does not
								// stop. The ErrorCode checks below still run and can show a Toast
								// or close the screen.
								if (response.SessionError.equals("1")) {
									Alerts msgs = new Alerts();
									msgs.showAlertLogout(parent);

								}

								// ErrorCode "0" is treated as success: the server message is
								// toasted and this screen closes. Any other code toasts the
								// message and keeps the screen open.
								if (response.ErrorCode.equals("0")) {

									Toast.makeText(
											parent.getApplicationContext(),
											response.ErrorMessage,
											Toast.LENGTH_LONG).show();

									parent.finish();
								}

								else if (!response.ErrorCode.equals("0")) {
									Toast.makeText(
											parent.getApplicationContext(),
											response.ErrorMessage,
											Toast.LENGTH_LONG).show();
								}

							} catch (Exception er) {

								Toast.makeText(parent.getApplicationContext(),
										er.getMessage(), Toast.LENGTH_LONG)
										.show();
							}
						}
					});

			// onSpinner selected
			billSummary_AccountNumbers
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int pos, long id) {

							try {

								parent.getItemAtPosition(pos);
								// Indexes user.accounts by the spinner position. This matches
								// because MyAdapter was built over that same list.
								Account account = user.accounts.get(pos);

								// get bills
								BillController billController = new BillController(parentt);
								// Replaces the bill field, so loadCunsumption and loadCharges
								// afterwards work on this account's bill.
								bill = billController.getBill(account.AccNO, parentt);

								final TextView billSummary_txt_bf_txt = (TextView) findViewById(R.id.billSummary_txt_bf_txt);
								final TextView billSummary_txt_bf = (TextView) findViewById(R.id.billSummary_txt_bf);

								final TextView billSummary_txt_current = (TextView) findViewById(R.id.billSummary_txt_current);
								final TextView billSummary_txt_current_txt = (TextView) findViewById(R.id.billSummary_txt_current_txt);

								final TextView billSummary_txt_lastpayment = (TextView) findViewById(R.id.billSummary_txt_lastpayment);
								final TextView billSummary_txt_lastpayment_txt = (TextView) findViewById(R.id.billSummary_txt_lastpayment_txt);

								final TextView billSummary_txt_outstanding = (TextView) findViewById(R.id.billSummary_txt_outstanding);
								final TextView billSummary_txt_outstanding_txt = (TextView) findViewById(R.id.billSummary_txt_outstanding_txt);

								final TextView billSummary_txt_accountclass = (TextView) findViewById(R.id.billSummary_txt_accountclass);
								final TextView billSummary_txt_accountclass_txt = (TextView) findViewById(R.id.billSummary_txt_accountclass_txt);

								final TextView billSummary_txt_servicecenter = (TextView) findViewById(R.id.billSummary_txt_servicecenter);
								final TextView billSummary_txt_servicecenter_txt = (TextView) findViewById(R.id.billSummary_txt_servicecenter_txt);

								final TextView billSummary_txt_AccountName_txt = (TextView) findViewById(R.id.billSummary_txt_AccountName_txt);
								final TextView billSummary_txt_AccountName = (TextView) findViewById(R.id.billSummary_txt_AccountName);

								final TextView billSummary_txt_Other = (TextView) findViewById(R.id.billSummary_txt_Other);
								final TextView billSummary_txt_Other_txt = (TextView) findViewById(R.id.billSummary_txt_Other_txt);

								String AccName = "";

								// An account counts as owned when OwnerTypeEN is "Owner" or
								// OwnerTypeAR equals the R.string.malik resource. Owned accounts
								// show OwnerName fields, and all others show RentalName fields.
								// Within each pair the current language's field is preferred and
								// the other is used when it trims to "". For example, in "en-us" a
								// tenant whose RentalName_en is " " is shown with RentalName.
								if (account.OwnerTypeEN.equals("Owner")|| account.OwnerTypeAR.equals(parentt.getApplicationContext().getResources().getString(R.string.malik))) {

									if (GlobalVar.language_code
											.equals("en-us"))

									{
										AccName = bill.OwnerName_en;
										if(bill.OwnerName_en.trim().equals("")){
											AccName = bill.OwnerName;
											
										}

									} else {

										AccName = bill.OwnerName;
										if(bill.OwnerName.trim().equals("")){
											AccName = bill.OwnerName_en;
											
										}

									}

								} else {

									if (GlobalVar.language_code
											.equals("en-us"))

									{
										AccName = bill.RentalName_en;
										if(bill.RentalName_en.trim().equals("")){
											AccName = bill.RentalName;
											
										}

									} else {

										AccName = bill.RentalName;
										if(bill.RentalName.trim().equals("")){
											AccName = bill.RentalName_en;
											
										}

									}

								}

								// Writes the same bill values as the guest path, except that the
								// name is the AccName chosen above.
								if (GlobalVar.language_code.equals("en-us"))

								{

									billSummary_txt_bf.setText(GlobalVar
											.removeKsoapNullValue(bill.BF));
									billSummary_txt_current
											.setText(GlobalVar
													.removeKsoapNullValue(bill.Current));
									billSummary_txt_lastpayment
											.setText(GlobalVar
													.removeKsoapNullValue(bill.LastPayment));

									billSummary_txt_outstanding
											.setText(GlobalVar
													.removeKsoapNullValue(bill.Outstanding));

									billSummary_txt_accountclass
											.setText(GlobalVar
													.removeKsoapNullValue(bill.ClassEn));

									billSummary_txt_servicecenter
											.setText(GlobalVar
													.removeKsoapNullValue(bill.OfficeEn));

									billSummary_txt_AccountName
											.setText(GlobalVar
													.removeKsoapNullValue(AccName));

									billSummary_txt_Other.setText("0.00");

								} else {

									billSummary_txt_Other_txt.setText("0.00");

									billSummary_txt_accountclass_txt
											.setText(GlobalVar
													.removeKsoapNullValue(bill.ClassAR));

									billSummary_txt_servicecenter_txt
											.setText(GlobalVar
													.removeKsoapNullValue(bill.OfficeAr));

									billSummary_txt_bf_txt
											.setText(GlobalVar
													.removeKsoapNullValue(bill.BF));
									billSummary_txt_current_txt
											.setText(GlobalVar
													.removeKsoapNullValue(bill.Current));
									billSummary_txt_lastpayment_txt
											.setText(GlobalVar
													.removeKsoapNullValue(bill.LastPayment));

									billSummary_txt_outstanding_txt
											.setText(GlobalVar
													.removeKsoapNullValue(bill.Outstanding));

									billSummary_txt_AccountName_txt
											.setText(GlobalVar
													.removeKsoapNullValue(AccName));

									// Right-aligns the spinner's label for the non-English layout.
									TextView textView_accnums = (TextView) findViewById(R.id.textView_accnums);

									textView_accnums.setGravity(Gravity.RIGHT);

								}

								// Rebuilds whichever table was last shown, so the list matches the
								// newly loaded bill. When selected is still "", neither table is
								// built.
								if (selected.equals("con")) {

									loadCunsumption();

								}

								if (selected.equals("crg")) {

									loadCharges();

								}

							} catch (Exception er) {

								// Any exception while fetching or displaying, such as a null bill
								// reaching a field read, resets every summary field to "--". The
								// list view is not touched here.
								setEmptyData();
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {

						}
					});

			// Each table button builds its rows from the current bill field. The list therefore
			// shows nothing new until a bill has been loaded.
			Button billsum_btn_consumption = (Button) findViewById(R.id.billsum_btn_consumption);

			billsum_btn_consumption
					.setOnClickListener(new Button.OnClickListener() {

						@Override
						public void onClick(View v) {

							loadCunsumption();

						}
					});

			Button billsum_btn_Charges = (Button) findViewById(R.id.billsum_btn_Charges);

			billsum_btn_Charges
					.setOnClickListener(new Button.OnClickListener() {

						@Override
						public void onClick(View v) {

							loadCharges();
						}
					});

			// Placeholders fill the summary before any bill exists, because a guest sees the
			// screen before pressing the button.
			setEmptyData();

		} catch (Exception sd) {
			// A failure anywhere in setup shows its message and closes the activity, so the screen
			// never opens half-wired.
			Toast.makeText(parent.getApplicationContext(), sd.getMessage(),
					Toast.LENGTH_LONG).show();
			finish();
		}

	}

	/**
	 * Builds a four-row table: a header taken from string resources, the E readings row, the W
	 * readings row, and a WW row with "-" in both reading columns and only its total.
	 * CustomListAdapterConsumption styles row 0 as the header and puts images on rows 2 and 3. Any
	 * exception, for example when bill is still null, is swallowed with no message.
	 */
	public void loadCunsumption() {

		try {
			ArrayList<dataFields> rows = new ArrayList<dataFields>();
			dataFields headRow = new dataFields();

			headRow.data1 = parent.getResources().getString(
					R.string.tran_previous_reading);

			headRow.data2 = parent.getResources().getString(
					R.string.tran_currentreading);

			headRow.data3 = parent.getResources().getString(
					R.string.tran_consumption);
			headRow.data4 = "hh";

			rows.add(headRow);

			dataFields tempAccR = new dataFields();
			tempAccR.data1 = bill.PreviousReadE;
			tempAccR.data2 = bill.CurrentReadE;
			tempAccR.data3 = bill.TotalConspmE;
			headRow.data4 = "";

			rows.add(tempAccR);

			dataFields tempAccR1 = new dataFields();
			tempAccR1.data1 = bill.PreviousReadW;
			tempAccR1.data2 = bill.CurrentReadW;
			tempAccR1.data3 = bill.TotalConspmW;
			headRow.data4 = "";
			rows.add(tempAccR1);

			dataFields tempAccR2 = new dataFields();
			tempAccR2.data1 = "-";
			tempAccR2.data2 = "-";
			tempAccR2.data3 = bill.TotalConsmpWW;
			headRow.data4 = "";
			rows.add(tempAccR2);

			listView = (ListView) findViewById(R.id.listvieww);
			itemAdapter = new CustomListAdapterConsumption(parent, rows);
			listView.setAdapter(itemAdapter);
			// Set only after the adapter is installed, so a failed build leaves the previous
			// choice in place.
			selected = "con";

		} catch (Exception er) {

		}
	}

	/**
	 * Builds a four-row, two-column charges table: a header, an E row, a W row and a WW row. Each
	 * amount is normalized the same way. A value that trims to "" through trimKsoapNullValue
	 * becomes "0.00". A value with no "." gets ".00" appended, so "15" becomes "15.00", while
	 * "15.5" is kept as is. Exceptions are swallowed, as in loadCunsumption.
	 */
	public void loadCharges() {

		try {
			ArrayList<dataFields> rows = new ArrayList<dataFields>();
			dataFields headRow = new dataFields();

			headRow.data1 = parent.getResources().getString(
					R.string.tran_meterreading);

			headRow.data2 = parent.getResources().getString(
					R.string.tran_totalamt_ii);

			// Sets data3 to "h" here and on every data row, so the adapter hides the third column
			// and only two columns show.
			headRow.data3 = "h";
			headRow.data4 = "hh";

			rows.add(headRow);

			dataFields tempAccR = new dataFields();
			tempAccR.data1 = bill.MeterRent_E;
			tempAccR.data2 = bill.TotalAmountE;
			headRow.data4 = "";
			
			// Normalizes MeterRent_E by the rule above; the earlier raw assignment to data1 is
			// always replaced here.
			if (!(GlobalVar.trimKsoapNullValue(bill.MeterRent_E).equals(""))) {
				if (bill.MeterRent_E.indexOf(".") > -1)
				{

					tempAccR.data1 = (bill.MeterRent_E);
				} else
					tempAccR.data1 = (bill.MeterRent_E + ".00");
			}

			else {
				tempAccR.data1 = ("0.00");
			}

			if (!(GlobalVar.trimKsoapNullValue(bill.TotalAmountE).equals(""))) {
				if (bill.TotalAmountE.indexOf(".") > -1)
				{

					tempAccR.data2 = (bill.TotalAmountE);
				} else
					tempAccR.data2 = (bill.TotalAmountE + ".00");
			}

			else {
				tempAccR.data2  = ("0.00");
			}
			tempAccR.data3 = "h";

			rows.add(tempAccR);

			dataFields tempAccR1 = new dataFields();
			tempAccR1.data1 = bill.MeterRent_W;
			tempAccR1.data2 = bill.TotalAmountW;
			headRow.data4 = "";
			
			if (!(GlobalVar.trimKsoapNullValue(bill.MeterRent_W).equals(""))) {
				
				if (bill.MeterRent_W.indexOf(".") > -1)
				{

					tempAccR1.data1 = (bill.MeterRent_W);
				}

				else

				{
					tempAccR1.data1 = (bill.MeterRent_W + ".00");
				}
			}

			else {
				tempAccR1.data1 = ("0.00");
			}
			
			if (!(GlobalVar.trimKsoapNullValue(bill.TotalAmountW).equals(""))) 
			{
				
				if (bill.TotalAmountW.indexOf(".") > -1)
				{

					tempAccR1.data2 = (bill.TotalAmountW);
				}

				else

				{
					tempAccR1.data2 = (bill.TotalAmountW + ".00");
				}
			}

			else {
				
				tempAccR1.data2 = ("0.00");
			}

			
			
			tempAccR1.data3 = "h";

			rows.add(tempAccR1);

			dataFields tempAccR2 = new dataFields();
			// The WW row has no meter rent, so its first column is the fixed "0.00".
			tempAccR2.data1 = "0.00";
			headRow.data4 = "";
			
			// Normalizes TotalAmountWW the same way; for example an empty value shows "0.00".
			if (!(GlobalVar.trimKsoapNullValue(bill.TotalAmountWW).equals(""))) {
				
				if (bill.TotalAmountWW.indexOf(".") > -1)
				{

					tempAccR2.data2 = (bill.TotalAmountWW);
				}

				else

				{
					tempAccR2.data2 = (bill.TotalAmountWW + ".00");
				}
			}

			else {
				tempAccR2.data2 = ("0.00");
			}
		
			
			
			tempAccR2.data3 = "h";

			rows.add(tempAccR2);

			listView = (ListView) findViewById(R.id.listvieww);
			itemAdapter = new CustomListAdapterConsumption(parent, rows);
			listView.setAdapter(itemAdapter);
			selected = "crg";

		} catch (Exception er) {

		}
	}

	/**
	 * Lays out rows exactly like CustomListAdapterConsumption but ignores each row's data. All
	 * three columns show GlobalVar.removeKsoapNullValue("0"), and row 0 uses the header layout.
	 */
	public class CustomListAdapterZeros extends BaseAdapter {

		Context activity;

		private LayoutInflater layoutInflater;
		ArrayList<dataFields> fblist;
		String rowController;

		public CustomListAdapterZeros(Context context,
				ArrayList<dataFields> _fblist) {

			layoutInflater = LayoutInflater.from(context);
			activity = context;
			fblist = _fblist;
		}

		@Override
		public int getCount() {
			return fblist.size();
		}

		@Override
		public Object getItem(int position) {
			return fblist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Inflates and looks up child views only for a new row view. The holder stored as the
			// view's tag lets recycled views skip findViewById.
			if (convertView == null) {

				if (position == 0) {
					convertView = layoutInflater.inflate(
							R.layout.item_consumption_h, null);
				} else {
					convertView = layoutInflater.inflate(
							R.layout.item_consumption, null);

				}

				holder = new ViewHolder();
				holder.previousreading = (TextView) convertView
						.findViewById(R.id.item_previousreading);
				holder.currentreading = (TextView) convertView
						.findViewById(R.id.item_current_reading);
				holder.consumption = (TextView) convertView
						.findViewById(R.id.item_consumption);
				holder.item_img = (ImageView) convertView
						.findViewById(R.id.item_img);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			dataFields fields = fblist.get(position);
			holder.previousreading.setText(GlobalVar.removeKsoapNullValue("0"));
			holder.currentreading.setText(GlobalVar
					.removeKsoapNullValue("0"));
			holder.consumption.setText(GlobalVar.removeKsoapNullValue("0"));

			return convertView;
		}

		class ViewHolder {

			public TextView previousreading;
			public TextView currentreading;
			public ImageView item_img;
			public TextView consumption;

		}
	}

	/**
	 * Maps each dataFields row to three columns, with data3 in item_consumption. Row 0 gets the
	 * header text style, the header_sub background and white text. Every other row gets black
	 * text.
	 */
	public class CustomListAdapterConsumption extends BaseAdapter {

		Context activity;

		private LayoutInflater layoutInflater;
		ArrayList<dataFields> fblist;
		String rowController;

		public CustomListAdapterConsumption(Context context,
				ArrayList<dataFields> _fblist) {

			layoutInflater = LayoutInflater.from(context);
			activity = context;
			fblist = _fblist;
		}

		@Override
		public int getCount() {
			return fblist.size();
		}

		@Override
		public Object getItem(int position) {
			return fblist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {

				// The header layout is picked when a view is first inflated for position 0, and a
				// view passed back in as convertView keeps the layout it was inflated with.
				if (position == 0) {
					convertView = layoutInflater.inflate(
							R.layout.item_consumption_h, null);
				} else {
					convertView = layoutInflater.inflate(
							R.layout.item_consumption, null);

				}

				holder = new ViewHolder();
				// data1 is shown in item_previousreading and data2 in item_current_reading.
				holder.previousreading = (TextView) convertView
						.findViewById(R.id.item_previousreading);
				holder.currentreading = (TextView) convertView
						.findViewById(R.id.item_current_reading);
				holder.consumption = (TextView) convertView
						.findViewById(R.id.item_consumption);
				holder.item_img = (ImageView) convertView
						.findViewById(R.id.item_img);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			dataFields fields = fblist.get(position);
			holder.previousreading.setText(GlobalVar
					.removeKsoapNullValue(fields.data1));
			holder.currentreading.setText(GlobalVar
					.removeKsoapNullValue(fields.data2));
			holder.consumption.setText(GlobalVar
					.removeKsoapNullValue(fields.data3));

			if (position == 0) {

				holder.previousreading
						.setTextAppearance(activity,
								R.style.fewaListItemHeader);
				holder.currentreading.setTextAppearance(activity,
						R.style.fewaListItemHeader);
				holder.consumption.setTextAppearance(activity,
						R.style.fewaListItemHeader);

				convertView
						.setBackgroundDrawable(activity.getApplicationContext()
								.getResources()
								.getDrawable(R.drawable.header_sub));

				holder.previousreading.setTextColor(activity
						.getApplicationContext().getResources()
						.getColor(R.color.fewaWhite));
				holder.currentreading.setTextColor(activity
						.getApplicationContext().getResources()
						.getColor(R.color.fewaWhite));
				holder.consumption.setTextColor(activity
						.getApplicationContext().getResources()
						.getColor(R.color.fewaWhite));

			} else {

				holder.previousreading.setTextColor(activity
						.getApplicationContext().getResources()
						.getColor(R.color.newfewaBlack));
				holder.currentreading.setTextColor(activity
						.getApplicationContext().getResources()
						.getColor(R.color.newfewaBlack));
				holder.consumption.setTextColor(activity
						.getApplicationContext().getResources()
						.getColor(R.color.newfewaBlack));

			}

			// "h" is a marker rather than a value: it hides the consumption column with GONE,
			// which is how loadCharges shows only two columns.
			if (GlobalVar.removeKsoapNullValue(fields.data3).equals("h")) {

				holder.consumption.setVisibility(View.GONE);

			}

			// Sets row images by position: an empty image for the header, water for row 2 and
			// wastewater for row 3. Row 1 gets no image set here.
			if (position == 0) {
				holder.item_img.setBackgroundDrawable(holder.item_img
						.getContext().getResources()
						.getDrawable(R.drawable.emptyimg));

			}
			if (position == 2) {
				holder.item_img.setBackgroundDrawable(holder.item_img
						.getContext().getResources()
						.getDrawable(R.drawable.water));

			}

			if (position == 3) {
				holder.item_img.setBackgroundDrawable(holder.item_img
						.getContext().getResources()
						.getDrawable(R.drawable.wastewater));

			}

			return convertView;
		}

		class ViewHolder {

			public TextView previousreading;
			public TextView currentreading;
			public ImageView item_img;
			public TextView consumption;

		}
	}

	/**
	 * Creates one MyFragment per account of user, passing its AccNO and keeping the account order.
	 * This needs user to be non-null, which holds only in the registered-user branch.
	 */
	private List<Fragment> getFragments() {
		List<Fragment> fList = new ArrayList<Fragment>();
		for (int i = 0; i < user.accounts.size(); i++) {
			fList.add(MyFragment.newInstance(user.accounts.get(i).AccNO));
		}
		return fList;
	}

	/**
	 * Serves the given fragments in list order, one page each. onPageSelected records the selected
	 * page index, which getCurrentPage returns.
	 */
	private class MyPageAdapter extends FragmentPagerAdapter implements
			ViewPager.OnPageChangeListener {
		private List<Fragment> fragments;
		private int currentPage;

		public MyPageAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return this.fragments.get(position);
		}

		@Override
		public int getCount() {
			return this.fragments.size();
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			int myint = getCurrentPage();
			myint *= 2;
		}

		@Override
		public void onPageScrolled(int position, float arg1, int arg2) {
			int myint = getCurrentPage();
			myint *= 2;
		}

		@Override
		public void onPageSelected(int position) {
			currentPage = position;
		}

		public final int getCurrentPage() {
			return currentPage;
		}
	}

	/**
	 * Back simply closes the screen, the same as the back image.
	 */
	@Override
	public void onBackPressed() {

		finish();
	}

	/**
	 * Hides the soft keyboard for the window of the currently focused view. If nothing has focus,
	 * getCurrentFocus returns null and the call throws.
	 */
	public void hideSoftKeyboard() {

		InputMethodManager inputMethodManager = (InputMethodManager) parent
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(parent.getCurrentFocus()
				.getWindowToken(), 0);

	}

	/**
	 * Recursively gives every view that is not an EditText a touch listener that hides the
	 * keyboard. It returns false, so touches are still handled normally afterwards. Calling this
	 * replaces any touch listener those views already had.
	 */
	public void setupUI(View view) {

		if (!(view instanceof EditText)) {

			view.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					hideSoftKeyboard();
					return false;
				}
			});
		}

		// If a layout container, iterate over children and seed recursion.
		if (view instanceof ViewGroup) {

			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

				View innerView = ((ViewGroup) view).getChildAt(i);

				setupUI(innerView);
			}
		}
	}

	/**
	 * Writes "--", passed through removeKsoapNullValue, into the set of views for the current
	 * language. The non-English case also right-aligns both account labels, for the spinner and
	 * for the guest text entry.
	 */
	public void setEmptyData() {

		final TextView billSummary_txt_bf_txt = (TextView) findViewById(R.id.billSummary_txt_bf_txt);

		final TextView billSummary_txt_bf = (TextView) findViewById(R.id.billSummary_txt_bf);
		final TextView billSummary_txt_current = (TextView) findViewById(R.id.billSummary_txt_current);

		final TextView billSummary_txt_current_txt = (TextView) findViewById(R.id.billSummary_txt_current_txt);
		final TextView billSummary_txt_lastpayment = (TextView) findViewById(R.id.billSummary_txt_lastpayment);

		final TextView billSummary_txt_lastpayment_txt = (TextView) findViewById(R.id.billSummary_txt_lastpayment_txt);
		final TextView billSummary_txt_outstanding = (TextView) findViewById(R.id.billSummary_txt_outstanding);

		final TextView billSummary_txt_outstanding_txt = (TextView) findViewById(R.id.billSummary_txt_outstanding_txt);
		final TextView billSummary_txt_accountclass = (TextView) findViewById(R.id.billSummary_txt_accountclass);

		final TextView billSummary_txt_accountclass_txt = (TextView) findViewById(R.id.billSummary_txt_accountclass_txt);
		final TextView billSummary_txt_servicecenter = (TextView) findViewById(R.id.billSummary_txt_servicecenter);

		final TextView billSummary_txt_servicecenter_txt = (TextView) findViewById(R.id.billSummary_txt_servicecenter_txt);
		final TextView billSummary_txt_AccountName_txt = (TextView) findViewById(R.id.billSummary_txt_AccountName_txt);
		final TextView billSummary_txt_AccountName = (TextView) findViewById(R.id.billSummary_txt_AccountName);

		final TextView billSummary_txt_Other = (TextView) findViewById(R.id.billSummary_txt_Other);
		final TextView billSummary_txt_Other_txt = (TextView) findViewById(R.id.billSummary_txt_Other_txt);

		if (GlobalVar.language_code.equals("en-us"))

		{

			billSummary_txt_bf.setText(GlobalVar
					.removeKsoapNullValue("--"));
			billSummary_txt_current.setText(GlobalVar
					.removeKsoapNullValue("--"));
			billSummary_txt_lastpayment.setText(GlobalVar
					.removeKsoapNullValue("--"));

			billSummary_txt_outstanding.setText(GlobalVar
					.removeKsoapNullValue("--"));

			billSummary_txt_accountclass.setText(GlobalVar
					.removeKsoapNullValue("--"));

			billSummary_txt_servicecenter
					.setText(GlobalVar.removeKsoapNullValue("--"));

			billSummary_txt_AccountName.setText(GlobalVar
					.removeKsoapNullValue("--"));

			billSummary_txt_Other
					.setText(GlobalVar.removeKsoapNullValue("--"));

		} else {

			billSummary_txt_Other_txt.setText(GlobalVar
					.removeKsoapNullValue("--"));

			billSummary_txt_AccountName_txt.setText(GlobalVar
					.removeKsoapNullValue("--"));

			billSummary_txt_accountclass_txt.setText(GlobalVar
					.removeKsoapNullValue("--"));

			billSummary_txt_servicecenter_txt
					.setText(GlobalVar.removeKsoapNullValue("--"));

			billSummary_txt_bf_txt.setText(GlobalVar
					.removeKsoapNullValue("--"));
			billSummary_txt_current_txt.setText(GlobalVar
					.removeKsoapNullValue("--"));
			billSummary_txt_lastpayment_txt.setText(GlobalVar
					.removeKsoapNullValue("--"));

			billSummary_txt_outstanding_txt.setText(GlobalVar
					.removeKsoapNullValue("--"));

			TextView textView_accnums = (TextView) findViewById(R.id.textView_accnums);
			TextView textView_accnum = (TextView) findViewById(R.id.textView_accnum);

			textView_accnums.setGravity(Gravity.RIGHT);
			textView_accnum.setGravity(Gravity.RIGHT);

		}

	}

	/**
	 * Spinner adapter that shows each Account's AccNO. BaseAdapter's getDropDownView delegates to
	 * getView, so the open dropdown gets the same styling.
	 */
	private class MyAdapter extends BaseAdapter implements SpinnerAdapter {
		private final ArrayList<Account> data;

		public MyAdapter(ArrayList<Account> data) {
			this.data = data;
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
			// Reuses the recycled view as a TextView. The framework's simple_dropdown_item_1line
			// layout used for new views has a TextView root, so both casts match.
			if (recycle != null) {
				text = (TextView) recycle;
			} else {
				text = (TextView) getLayoutInflater().inflate(
						android.R.layout.simple_dropdown_item_1line, parent,
						false);
			}
			if (GlobalVar.language_code.equals("ar")) {

				// For the "ar" language code, text is right-aligned and vertically centered with 5
				// pixels of padding on every side.
				text.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				text.setPadding(5, 5, 5, 5);
			}

			text.setTextColor(Color.WHITE);
			text.setText(data.get(position).AccNO);
			text.setBackgroundColor(text.getContext().getResources()
					.getColor(R.color.newfewahigh));
			// Applied after setTextColor, so any text color defined by this style replaces the
			// white set above.
			text.setTextAppearance(text.getContext(),
					R.style.fewaTitleSubHeadertxtCombo);
			return text;
		}
	}

}
