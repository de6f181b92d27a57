/*
 * Shows the signed-in user's accounts with their due amounts, lets the user tick accounts and type
 * an amount for each, and starts a payment for the sum. onCreate builds a one-row list of column
 * titles and starts PreLoadDataConsumption. That task fetches each account's due amount off the
 * main thread and, in onPostExecute, binds the rows to the field listView through
 * CustomListAdapter. Each row's paid field copies its text into that row's dataFields.data4, and
 * both getTotalValue and the Pay handler read that state. Pay sums data4 over all rows, asks for
 * confirmation, requests a reference from PaymentController and opens activity_test.
 */
package com.elvevo;

import Controller.AccountController;
import Controller.BillController;
import Controller.LoginController;
import Controller.PaymentController;
import Controller.versionController;

import Model.Account;
import Model.AccountStatement;
import Model.Dates;
import Model.PaymentObject;
import Model.User;
import Model.Version;
import Model.dataFields;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.meltefen.fewacustomer.Alerts;
import com.meltefen.fewacustomer.GlobalVar;
import com.meltefen.fewacustomer.LoginActivity;
import com.meltefen.fewacustomer.R;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class activity_pay_accounts extends Activity {
	ArrayList<Dates> dates;
	ArrayList<AccountStatement> gridArrayAll = new ArrayList<AccountStatement>();
	User user;
	/**
	 * Same object as this, used as the Context inside anonymous listeners and the AsyncTask.
	 */
	activity_pay_accounts parent;
	/**
	 * Set only in onPostExecute, to the r_list view. The local listView declared in onCreate is
	 * the header list and does not touch this field.
	 */
	ListView listView;
	/**
	 * Number of accounts with a non-zero amount found by the last Pay click, passed as text to
	 * getRefNumber. getTotalValue resets it to 0.
	 */
	int count = 0;
	int pos;
	TextView txt_total;
	/**
	 * Sum found by the last Pay click. The confirm handler reads it again when the user confirms.
	 */
	Double total=0.0;
	
	Intent intent;
	Account account;
	CustomListAdapter adapter;
	EditText et;Button paynow;Spinner from, to;
	/**
	 * Text of the amount field just before the current edit, set in beforeTextChanged so that
	 * onTextChanged can tell a growing edit from a shrinking one.
	 */
	String oldText;
	/**
	 * Cached version details. A PaymentFlag holding "1" anywhere disables Pay.
	 */
	Version vr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.payments_accounts);
		parent = this;
		// When offline, the else branch only shows the Alerts internet alert and no view is wired.
		if(GlobalVar.isOnline(parent)){
			
			GlobalVar.setActionButtons("PAYMENTS|", this);
			ImageView profile_goback = (ImageView) this
					.findViewById(R.id.Goback);
			
			txt_total=(TextView) this.findViewById(R.id.txt_total);
			
			LoginController loginController = new LoginController(this);
			// user must be set before the task starts below, because doInBackground reads
			// user.sessionid.
			user = loginController.getUser(this);
			profile_goback.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
			TextView signout = (TextView) this.findViewById(R.id.Lang);

			signout.setOnClickListener(new View.OnClickListener() {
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

			// onPostExecute disables paynow even though paynow is looked up after this call. That
			// works because onPostExecute runs on the main thread, only after onCreate has
			// returned.
			new PreLoadDataConsumption().execute();

			paynow = (Button) findViewById(R.id.btn_pay);
			
			versionController ver = new versionController();
			vr = ver.getCachedVersionDetails(GlobalVar.versionCode,parent );
			// indexOf finds "1" at any position, so flags such as "1" or "01" both show PaymentMsg
			// and disable Pay.
			if(vr.PaymentFlag.indexOf("1")>-1){
					Alerts at = new Alerts();
					at.showAlert(vr.PaymentMsg, parent);
					paynow.setEnabled(false);
			}
			
			paynow.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					GlobalVar.loggedInUser = null;
	
					try {
						intent = new Intent();
						// Both strings are rebuilt from empty on every click, with each entry
						// prefixed by "|".
						GlobalVar.payments = "";
						GlobalVar.accounts = "";
	
						total = (double) 0;
						count = 0;
						// Amounts are read from each account's data4, which its row keeps, so
						// rows scrolled out of sight count too. The field listView stays null
						// until onPostExecute assigns it.
						for (int i = 0; i < listView.getCount(); i++) 
						{
							dataFields ac = (dataFields) listView.getItemAtPosition(i);
						
							String t = ac.data4;
	
							// Blank and "0" amounts are skipped and not counted. Unticking a row
							// sets its field to "0", so unticked rows fall here. A non-numeric
							// amount throws and ends in the validamt alert.
							if (t.trim().equals("") || t.equals("0")) {
	
							}else {
								// For rows A with "150.5", B with "" and C with "20", total
								// becomes 170.5, count becomes 2 and accounts becomes "|A|C".
								total=total+Double.parseDouble(t) ;
								GlobalVar.payments=GlobalVar.payments+"|" + GlobalVar.getTwoDecimalNumber(Double.parseDouble(t));
								GlobalVar.accounts=GlobalVar.accounts+"|" + ac.data1;
								count += 1;
							}
						}
						// A total under 1, which includes the case where no amount was entered,
						// shows accsummsg instead of the confirm dialog.
						if(total >=1){
							AlertDialog.Builder alert = new AlertDialog.Builder(parent);
							alert.setMessage(parent.getApplicationContext().getResources().getString(R.string.editamtt) + " " + GlobalVar.getTwoDecimalNumber(total));
							alert.setPositiveButton(parent.getApplicationContext().getResources().getString(R.string.btntext_cnfr), new DialogInterface.OnClickListener() 
							{
								public void onClick(DialogInterface dialog, int whichButton) 
								{
									try {
										// If total has fallen below 1 by the time the user
										// confirms, a note dialog with paymsgg is shown instead of
										// a request.
										if(total >=1){
											PaymentController pc=new PaymentController();
											// The n-th amount in payments belongs to the n-th
											// account in accounts. substring(1) drops the leading
											// "|", turning "|A|C" into "A|C".
											PaymentObject pobj= pc.getRefNumber(""+count, GlobalVar.accounts.substring(1), GlobalVar.payments.substring(1),user.Email,user.Mobile,user.sessionid);
											// A null result leaves the user on this screen with no
											// message.
											if(pobj!=null){
												 GlobalVar.payment_order =pobj.PaymentRef;
												 GlobalVar.payment_order_RD =pobj.PaymentRequestData;
												 
												 // getTotalValue recomputes the sum from data4 and
												 // also resets count to 0. count has already been
												 // passed to getRefNumber at this point.
												 GlobalVar.amt = getTotalValue();
													intent.setClass(parent, activity_test.class); 
													startActivity(intent);
											}
										}else{
											 AlertDialog alertDialog = new AlertDialog.Builder(parent).create();
											  alertDialog.setTitle(parent.getApplicationContext().getResources().getString(R.string.gnote_head));
											  alertDialog.setMessage(parent.getApplicationContext().getResources().getString(R.string.paymsgg));
											  alertDialog.setButton(parent.getApplicationContext().getResources().getString(R.string.gnote_btn), new DialogInterface.OnClickListener() {
											      public void onClick(DialogInterface dialog, int which) {

												        }
											  });
											  alertDialog.show();
											
										}
										}catch( Exception e1){
											   // Any exception while requesting the reference or
											   // starting the next screen shows accsummsg.
											   Alerts msgs=new Alerts();
											   msgs.showAlert(parent.getApplicationContext().getResources().getString(R.string.accsummsg), parent);
															
										}
								}
							});
							alert.setNegativeButton(parent.getApplicationContext().getResources().getString(R.string.btntext_back), new DialogInterface.OnClickListener() 
							{
								public void onClick(DialogInterface dialog, int whichButton) 
								{
								}
							});
							alert.show();
						}else{
							Alerts msgs=new Alerts();
							msgs.showAlert(parent.getApplicationContext().getResources().getString(R.string.accsummsg), parent);
						}
						
					} catch (Exception e) {
	
						// Reached by a NumberFormatException from a non-numeric amount, or by a
						// null listView when Pay is clicked before the rows have loaded.
						Alerts msgs = new Alerts();
						msgs.showAlert(
								parent.getApplicationContext()
										.getResources()
										.getString(R.string.validamt),
								parent);
	
					}
	
				}
			});

			// A separate single-row list holds the column titles. head=true hides the checkbox and
			// edit field and shows col4txt and col6.
			ArrayList<dataFields> account_list = new ArrayList<dataFields>();
			dataFields headerRow = new dataFields();
				headerRow.data1 = getApplicationContext().getResources()
						.getString(R.string.accnumm);
				headerRow.data2 = "";
				headerRow.data3 = getApplicationContext().getResources()
						.getString(R.string.dueeamtt);
				headerRow.data4=getApplicationContext().getResources()
						.getString(R.string.paiddamtt);
				account_list.add(headerRow);
			
			// This local shadows the field, so the field keeps pointing at the data list once it
			// is set.
			ListView listView = (ListView) findViewById(R.id.r_listhhh);
			CustomListAdapter itemAdapter = new CustomListAdapter(parent,
					account_list, true);
			listView.setAdapter(itemAdapter);
		}else {
			   Alerts alt=new Alerts();
			   		alt.showAlertInternetClosing(this);
		      }
	}

	/**
	 * Sums the paid amount of every account as text formatted by getTwoDecimalNumber. The local
	 * total shadows the field, so the field total is left unchanged. Any exception returns the sum
	 * so far.
	 */
	public String getTotalValue(){
		 
		// Resetting the shared count is a side effect that every caller sees, including the
		// total-label watcher.
		count = 0;
		Double total = (double) 0;
		
		try {

			for (int i = 0; i < listView.getCount(); i++) {

				String t = ((dataFields) listView.getItemAtPosition(i)).data4;
				
				// Unlike the Pay loop, this check does not trim, so whitespace-only text throws on
				// parsing.
				if (t.equals("")|| t.equals("0")) {
					
				} else {
							total = total+ Double.parseDouble(t);		
				}
			}

		} catch (Exception e) {

		}
		return GlobalVar.getTwoDecimalNumber(total);
	}

	/**
	 * Binds dataFields rows to item_payment views. With head true, a row shows titles in col1,
	 * col3 and col4txt. Otherwise col4 is an editable amount copied into data4, and the checkbox
	 * writes selected.
	 */
	public class CustomListAdapter extends BaseAdapter {

		/**
		 * Point at the fields of the row whose checkbox was clicked most recently.
		 */
		EditText decimalsEdit;
		EditText amountEdit;
		private LayoutInflater layoutInflater;
		ArrayList<dataFields> rows;
		Context activity;
		boolean head;
		String texttt;

		public CustomListAdapter(Context context,
				ArrayList<dataFields> _rows, boolean _head) {
			layoutInflater = LayoutInflater.from(context);
			this.activity = context;
			this.head = _head;
			this.texttt = "";
			this.rows = _rows;
		}

		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflation, lookups and header styling run once per new view. Everything that depends
			// on position is set after this if/else, so recycled views are rebound.
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.item_payment,
						null);
				holder = new ViewHolder();

				holder.col1 = (TextView) convertView
						.findViewById(R.id.item_pay_accnum);

				holder.col3 = (TextView) convertView
						.findViewById(R.id.item_pay_dueamt);
				holder.col4 = (EditText) convertView
						.findViewById(R.id.item_pay_paid);
				holder.col4txt = (TextView) convertView
						.findViewById(R.id.item_pay_paid_text);
				holder.chk = (CheckBox) convertView
						.findViewById(R.id.item_pay_check);
				holder.col6 = (TextView) convertView
						.findViewById(R.id.item_pay_checkk);

				holder.item_pay_paid_text_dot=(TextView) convertView
						.findViewById(R.id.item_pay_paid_text_dot);
				holder.item_pay_paid_dot=(EditText) convertView
						.findViewById(R.id.item_pay_paid_dot);

			
				holder.item_pay_paid_text_dot.setVisibility(View.GONE);
				holder.item_pay_paid_dot.setVisibility(View.GONE);
		
				holder.chk.setTag(new Integer(position));

				if (head) {
					holder.col4.setVisibility(View.GONE);

					holder.col4txt.setVisibility(View.VISIBLE);
					holder.col6.setVisibility(View.VISIBLE);

					holder.item_pay_paid_dot.setVisibility(View.GONE);
					holder.item_pay_paid_text_dot.setVisibility(View.GONE);
					holder.chk.setVisibility(View.GONE);

					holder.col1.setTextAppearance(activity,
							R.style.fewaListItemHeader);
					holder.col3.setTextAppearance(activity,
							R.style.fewaListItemHeader);
					holder.col4.setTextAppearance(activity,
							R.style.fewaListItemHeader);
					holder.col4txt.setTextAppearance(activity,
							R.style.fewaListItemHeader);

					convertView
							.setBackgroundDrawable(activity
									.getApplicationContext().getResources()
									.getDrawable(R.drawable.border_subheadnoborder));

					holder.col1.setTextColor(activity
							.getApplicationContext().getResources()
							.getColor(R.color.fewaWhite));
					holder.col3.setTextColor(activity
							.getApplicationContext().getResources()
							.getColor(R.color.fewaWhite));
					holder.col4.setTextColor(activity
							.getApplicationContext().getResources()
							.getColor(R.color.fewaWhite));
					holder.col4txt.setTextColor(activity
							.getApplicationContext().getResources()
							.getColor(R.color.fewaWhite));

				}

				if (holder.chk.isChecked()) {
					holder.chk.setChecked(true);
				} else {
					holder.chk.setChecked(false);
				}

				holder.chk
						.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								// The tag is refreshed to the current position on every bind, so
								// the state goes to the row the view now shows, not the row that
								// created it.
								int getPosition = (Integer) buttonView.getTag();
								rows.get(getPosition).setSelected(
										buttonView.isChecked());
							}
						});
				// The holder is stored as the view's plain tag and read back when the view is
				// recycled.
				convertView.setTag(holder);
				convertView.setTag(R.id.item_pay_check, holder.chk);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.col4.setTag(Integer.valueOf(position));

			holder.chk.setTag(new Integer(position));
			// If this call changes the state, it fires onCheckedChanged, which writes the same
			// value back to this row because the tag was just updated.
			holder.chk.setChecked(rows.get(position).selected);

			if (!head) {

				// Position 0 gets border_listitem_white, position 1 gets border_list_item, and the
				// two alternate from there.
				if ((position + 1) % 2 == 0) {
					convertView.setBackgroundResource((R.drawable.border_list_item));
				} else {
					convertView
							.setBackgroundResource((R.drawable.border_listitem_white));
				}
			} else {
				convertView
						.setBackgroundResource((R.drawable.border_subheadnoborder));
			}

			dataFields item = rows.get(position);
			// A reused row shows the amount and state of the account it now holds.
			holder.col4.setText(item.data4);
			// Only ticked rows accept an amount.
			holder.col4.setEnabled(item.selected);
			    
			// Keeps the amount with the row's account and recomputes the total label on every
			// change of the paid field.
			holder.col4.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					try{
						// The col4 tag is read when the change happens, so the text goes to
						// whichever position the view holds at that moment.
						rows.get((Integer) holder.col4.getTag()).data4 = s.toString();

						// The label is rebuilt from every row's data4 through getTotalValue.
						txt_total.setText("Total : "+getTotalValue()+" AED");
						
					}catch(Exception e){}	
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
			
			// Only the header fills col4txt. Data rows keep their amount in data4.
			if (head) {
				holder.col4txt
						.setText(GlobalVar.removeKsoapNullValue(item.data4));
			}
			holder.col1.setText(GlobalVar.removeKsoapNullValue(item.data1));
			holder.col3.setText(GlobalVar.removeKsoapNullValue(item.data3));

			// A checkbox click toggles the state and runs onCheckedChanged before this onClick, so
			// chk.isChecked below already holds the new state.
			holder.chk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try{
						
					// Finds the row from the checkbox's parent view and reads its fields through
					// listView.getChildAt, counting from the first row on screen.
					int position = listView.getPositionForView((View)v.getParent());
				
					View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
				
				CheckBox chk = (CheckBox) row.findViewById(R.id.item_pay_check);
				amountEdit = (EditText) row.findViewById(R.id.item_pay_paid);	
						  
				decimalsEdit=(EditText) row.findViewById(R.id.item_pay_paid_dot);
				
				// Drops a whole insertion if any of its characters is not a digit or ".";
				// otherwise it returns s, which is never assigned, and a null result tells Android
				// to keep the input as typed.
				InputFilter filter = new InputFilter() { 
					  String s;
					    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) { 
					    for (int i = start; i < end; i++) { 
					    if (!Pattern.compile("[1234567890.]").matcher(String.valueOf(source.charAt(i))).matches()) { 
					    return ""; 
					    } 
					    } 
					    return s; 
					    } 
					    }; 


				  // LengthFilter caps the field at 9 characters, counting the point.
				  amountEdit.setFilters(new InputFilter[] { filter,new InputFilter.LengthFilter(9) });
			
				  // Keeps a single decimal point with at most two decimals and
				  // inserts the point once six digits have been typed
				  amountEdit.addTextChangedListener(new TextWatcher() {
					    
					    @Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
					    	
					    	String text =  amountEdit.getText().toString();
					    	
					    	
					    	try{
					    		 
						    char[] chars = amountEdit.getText().toString().toCharArray();
						    int len = chars.length;
						    int dotCount = 0;
						    // foundDot counts the first point and every character after it, so a
						    // value of 3 means one point followed by two decimals.
						    int foundDot=0;
						    
						   	    				    
						    for (int i = 0; i < len; i++) {
								if (chars[i] == '.') {
									dotCount++;
								}
								if(dotCount>=1){
									foundDot++;
								}
							}
						    
						    // A second point is removed by dropping the last character, so "1.2."
						    // becomes "1.2".
						    if (dotCount >= 2) {
						    	String current =  amountEdit.getText().toString();
						    	
						    	// Clearing and appending runs this watcher again and also runs the
						    	// row's col4 watcher, which stores the new text in data4.
						    	amountEdit.setText("");
						    	amountEdit.append(current.substring(0, current.length() - 1));
						    }
						    // For "12.345", the point and the three digits after it give foundDot
						    // 4, so the last digit is removed and "12.34" remains.
						    if(foundDot >=4){
						    	String current =  amountEdit.getText().toString();
						    	
						    	amountEdit.setText("");
						    	amountEdit.append(current.substring(0, current.length() - 1));
						    }
						    
						    // Only growing edits are checked. For example, typing the sixth digit
						    // of "123456" gives "123456.", while deleting down to six digits adds
						    // nothing.
						    if (oldText.length() < text.length()){
						    	if(text.length() >=6 ){
						    		if(dotCount==0){
						    			text=text + ".";
						    			amountEdit.setText("");
						    			amountEdit.append(text);
						    		}
						    	}
						    }
						    
				    	}catch(Exception e){
				    		
				    	}
				    
					    }
					    
					    @Override
						public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
					    	 // Runs before every onTextChanged, including the ones caused by
					    	 // setText and append above.
					    	 oldText = s.toString();
					    	
					    }
					    
					    @Override
						public void afterTextChanged(Editable s) {
					    
					    }
					});
				
				if (chk.isChecked()) {
					
					amountEdit.setEnabled(true);
					amountEdit.setBackgroundResource(R.drawable.border_form);
					
					decimalsEdit.setEnabled(true);
					decimalsEdit.setBackgroundResource(R.drawable.border_form);
					decimalsEdit.setText("00");
					
				
					paynow.setEnabled(vr.PaymentFlag.indexOf("1")==-1);
					
				} else {
					
					// "0" passes through the row's col4 watcher into data4, and both sums skip
					// "0", so an unticked account drops out of the payment and the total label.
					amountEdit.setText("0");
					amountEdit.setEnabled(false);
					
					decimalsEdit.setText("00");
					decimalsEdit.setEnabled(false);
				
					paynow.setEnabled(vr.PaymentFlag.indexOf("1")==-1);
				}
			}catch(Exception er){
				er.printStackTrace();
			}
			}});
			return convertView;
		}

		/**
		 * Returns a new TextWatcher tied to editText. Each watcher keeps its own current, text and
		 * wholePart strings.
		 */
		public TextWatcher amount(final EditText editText, String metric) {
			
			return new TextWatcher() {
			    	
			    	
			    	String current = "";
			    	String text="";
			    	String wholePart="";
			    	
			        @Override
			        public void onTextChanged(CharSequence s, int start,
			                int before, int count) {
			        	
			            int length = editText.getText().length();
			            if (length > 0) {
			                editText.getText().delete(length - 1, length);
			            }
			            
			            text= s.toString();
			            
			            wholePart=text.split(".")[0];
			          
			         
			           
			            	if(wholePart.length() >5){
			            		text=wholePart.substring(0, 5);
			            	}
			            	if(text.split(".").length==2){
			            		editText.setText(wholePart+"."+ text.split(".")[1]);		
			            	}else {
			            		editText.setText(""+wholePart);
			            	}
			           
			        }

			        @Override
			        public void beforeTextChanged(CharSequence s, int start, int count,
			                int after) {}

			        @Override
			        public void afterTextChanged(Editable s) {}
			    };
		 }
	
		// Find control
		class ViewHolder {

			/**
			 * Holds one inflated row's views, so getView looks them up only once per view. col4 is
			 * the amount field and col4txt the header title.
			 */
			public CheckBox chk;
			public TextView col1;
			public TextView col2;
			public TextView col3;
			public EditText col4;
			public TextView col4txt;
			public TextView col6;
			public EditText item_pay_paid_dot;
			public TextView item_pay_paid_text_dot;
		}
	}

	/**
	 * Builds one dataFields row per stored account in the background and hands the list to the
	 * main thread.
	 */
	private class PreLoadDataConsumption extends
			AsyncTask<Void, Void, ArrayList<dataFields>> {
		/**
		 * Looked up when the task object is created in onCreate, on the main thread.
		 */
		LinearLayout linlaHeaderProgress = (LinearLayout) findViewById(R.id.linlaHeaderProgress);
		ProgressDialog progress;
		@Override
		protected ArrayList<dataFields> doInBackground(Void... params) {
			ArrayList<dataFields> account_list = new ArrayList<dataFields>();
			try {
				
				LoginController loginController = new LoginController(parent);
				User storedUser = loginController.getUser(parent);
				BillController billc = new BillController(parent);
				AccountController acc = new AccountController();
				// A failure on any account ends the loop, and the rows built so far are still
				// returned.
				for (int i = 0; i < storedUser.accounts.size(); i++) {
					Account userAccount = storedUser.accounts.get(i);
				
					billc.getBill(userAccount.AccNO,parent);
					dataFields accountRow = new dataFields();
					accountRow.data1 = userAccount.AccNO;
					accountRow.data4 = "";
					
					accountRow.data2 = userAccount.BPNo;
					// Uses the field user's session id. A data3 of "end" is what onPostExecute
					// treats as a logout signal.
					accountRow.data3 = GlobalVar.getDueAmt(userAccount.AccNO, user.sessionid);
					if (accountRow.data3.equals("end")) {
						accountRow.data3 = "end";
					}
					account_list.add(accountRow);
				}

			} catch (Exception er) {
				er.printStackTrace();
			}

			return account_list;
		}

		@Override
		protected void onPostExecute(ArrayList<dataFields> arr) {
			// Only the first row is checked for "end". On logout the field listView stays null. An
			// empty list still gets an adapter with no rows.
			if (!arr.isEmpty() && arr.get(0).data3.equals("end")) {
				Alerts msgs = new Alerts();
				msgs.showAlertLogout(parent);
				
			} else {
			
				listView = (ListView) findViewById(R.id.r_list);
				CustomListAdapter itemAdapter = new CustomListAdapter(
						parent, arr, false);
				listView.setAdapter(itemAdapter);

			}
			
			// Pay stays disabled until a checkbox is clicked. Both branches of that handler enable
			// it again, unless PaymentFlag disables paying.
			paynow.setEnabled(false);
			
			linlaHeaderProgress.setVisibility(View.GONE);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress layout stays visible from before the background work until
			// onPostExecute hides it.
			linlaHeaderProgress.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

}
