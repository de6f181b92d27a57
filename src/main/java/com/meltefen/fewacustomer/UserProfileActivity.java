/*
 * Shows the logged-in user's profile and linked accounts, and leads to the password change,
 * profile update and add-account screens. onCreate loads the user through LoginController and
 * fills either the Arabic or the English set of labels, depending on GlobalVar.language_code. It
 * then binds a list whose first row is a header built from an empty Account. The update and
 * add-account screens are started with request code 2 after GlobalVar.restart is set to "no". When
 * they return with it set to "yes", onActivityResult reloads the user and either switches locale
 * through the changeLanguage task or restarts this activity by relaunching its own intent.
 */
package com.meltefen.fewacustomer;

import Controller.LoginController;

import Model.Account;
import Model.User;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;

public class UserProfileActivity extends Activity {

	// initialise our activity logic
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_usr_profile);
		// parent must be set before the listeners below can run, since they and the list adapter
		// use it as their context.
		parent=this;
		try {


			GlobalVar.setActionButtons("MYPROFILE|", this);

			ImageView profile_goback = (ImageView) findViewById(R.id.profile_goback);
			LinearLayoutEmiratesID = (LinearLayout) findViewById(R.id.LinearLayoutEmiratesID);
			
			// Close the activity.
			profile_goback.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					UserProfileActivity.this.finish();
				}
			});

			// Open the change password screen.
			TextView changePassword=(TextView)findViewById(R.id.Lang);
			// The view with id Lang serves here as the change-password link. It opens that screen
			// only when GlobalVar.isOnline reports a connection; otherwise it shows the
			// no-internet alert.
			changePassword.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						boolean online = GlobalVar
								.isOnline(UserProfileActivity.this.parent);
						if (online == false) {

							Alerts alt = new Alerts();
							alt.showAlertInternet(UserProfileActivity.this.parent);

						} else {
							Intent intent = new Intent();
							intent.setClass(UserProfileActivity.this.parent,
									activity_changepassword.class);

							startActivity(intent);

						}

					} catch (Exception er) {
						// Any failure while checking connectivity or starting the screen is shown
						// as a long toast with the exception message instead of escaping the click
						// handler.
						Toast.makeText(
								UserProfileActivity.this.parent.getApplicationContext(),
								er.getMessage(), Toast.LENGTH_LONG).show();
					}
				}
			});
			
			
			Button profile_btn_forgetpassword = (Button) findViewById(R.id.profile_btn_forgetpassword);
			
			profile_btn_forgetpassword.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					 

						boolean online = GlobalVar
								.isOnline(UserProfileActivity.this.parent);
						if (online == false) {

							Alerts alt = new Alerts();
							alt.showAlertInternet(UserProfileActivity.this.parent);

						} else {
							
							// Resetting the flag before launch means onActivityResult reacts only
							// if the launched screen sets GlobalVar.restart to "yes" while it is
							// open.
							GlobalVar.restart = "no";
				    		Intent intent = new Intent(parent.getApplicationContext(), activity_profile_upd.class);
				            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				            intent.putExtra("source", "loginn");
				            
				            // Request code 2 is the one onActivityResult checks to reload the user
				            // and possibly change language.
				            startActivityForResult(intent, 2);
							
				    		
						} 
				}
			});
			
			
			Button profile_btn_addaccount = (Button) findViewById(R.id.profile_btn_addaccount);
			
			profile_btn_addaccount.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					 
 
						// This path starts the screen without a connectivity check. It shares
						// request code 2, so a returning add-account screen triggers the same
						// reload as the update screen.
						GlobalVar.restart = "no";
			    		Intent intent = new Intent(v.getContext(), AddAccount.class);
			            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			            intent.putExtra("source", "loginn");
			            
			            startActivityForResult(intent, 2);			            
				    		
				}
			});

			// load the logged-in user
			LoginController loginController = new LoginController(this);
			user = loginController.getUser(this);

			TextView billSummary_txt_profile_name_txt = (TextView) findViewById(R.id.billSummary_txt_profile_name_txt);
			TextView billSummary_txt_profile_name = (TextView) findViewById(R.id.billSummary_txt_profile_name);
			TextView billSummary_txt_mobile_txt = (TextView) findViewById(R.id.billSummary_txt_mobile_txt);
			TextView billSummary_txt_mobile_name = (TextView) findViewById(R.id.billSummary_txt_mobile_name);
			TextView billSummary_txt_Emirates_txt = (TextView) findViewById(R.id.billSummary_txt_Emirates_txt);
			TextView billSummary_txt_Emirates_name = (TextView) findViewById(R.id.billSummary_txt_Emirates_name);

			TextView billSummary_txt_EmiratesID_txt = (TextView) findViewById(R.id.billSummary_txt_EmiratesID_txt);
			TextView billSummary_txt_EmiratesID_name = (TextView) findViewById(R.id.billSummary_txt_EmiratesID_name);

			TextView billSummary_txt_Email_txt = (TextView) findViewById(R.id.billSummary_txt_Email_txt);
			TextView billSummary_txt_Email = (TextView) findViewById(R.id.billSummary_txt_Email);
			
			// The Emirates ID row is hidden when the cleaned EMId is exactly a single space.
			if(GlobalVar.removeKsoapNullValue(user.EMId).equals(" "))
			{
				LinearLayoutEmiratesID.setVisibility(View.GONE);
			}
			
			// Arabic fills the *_txt views, right-aligned, with the Arabic name and emirate
			// fields; any other language code fills the *_name views with the English fields.
			// Mobile, EMId and Email feed both branches.
			if (GlobalVar.language_code.equals("ar")) {
				
				
				billSummary_txt_profile_name_txt.setGravity(Gravity.RIGHT);
				
				billSummary_txt_mobile_txt.setGravity(Gravity.RIGHT);
				
				billSummary_txt_Emirates_txt.setGravity(Gravity.RIGHT);
				
				billSummary_txt_EmiratesID_txt.setGravity(Gravity.RIGHT);
				
				billSummary_txt_Email_txt.setGravity(Gravity.RIGHT);
				
			
				
				billSummary_txt_profile_name_txt.setText(GlobalVar.removeKsoapNullValue(user.Name_A));
				
				billSummary_txt_mobile_txt.setText(GlobalVar.removeKsoapNullValue(user.Mobile));
			

				
				billSummary_txt_Emirates_txt.setText(GlobalVar.removeKsoapNullValue(user.Emirate_A));
		
				
				
				billSummary_txt_EmiratesID_txt.setText(GlobalVar.removeKsoapNullValue(user.EMId));
				billSummary_txt_Email_txt.setText(GlobalVar.removeKsoapNullValue(user.Email));

				billSummary_txt_profile_name_txt.setTextColor(Color.WHITE);
				billSummary_txt_mobile_txt.setTextColor(Color.WHITE);
				billSummary_txt_Emirates_txt.setTextColor(Color.WHITE);
				billSummary_txt_EmiratesID_txt.setTextColor(Color.WHITE);
				billSummary_txt_Email_txt.setTextColor(Color.WHITE);
				
			} else {

				billSummary_txt_profile_name.setText(GlobalVar.removeKsoapNullValue(user.Name_E));
				billSummary_txt_mobile_name.setText(GlobalVar.removeKsoapNullValue(user.Mobile));

				
				billSummary_txt_Emirates_name.setText(GlobalVar.removeKsoapNullValue(user.Emirate_E));

				billSummary_txt_EmiratesID_name.setText(GlobalVar.removeKsoapNullValue(user.EMId));
				billSummary_txt_Email.setText(GlobalVar.removeKsoapNullValue(user.Email));
				
				billSummary_txt_profile_name.setTextColor(Color.WHITE);
				billSummary_txt_mobile_name.setTextColor(Color.WHITE);
				billSummary_txt_Emirates_name.setTextColor(Color.WHITE);
				billSummary_txt_EmiratesID_name.setTextColor(Color.WHITE);
				billSummary_txt_Email.setTextColor(Color.WHITE);
				 

			}

			listView = (ListView) findViewById(R.id.profile_accounts_list);

			// load accounts list
			ArrayList<Account> accountRows = new ArrayList<Account>();

			// adding header at Account data header
			Account headerAccount = new Account();

			// Header Row
			if (GlobalVar.language_code.equals("ar")) {
				// Row 0 is a pseudo-account that carries the column titles, and the adapter draws
				// position 0 with the header style. Only the owner-type field for the current
				// language is set, which matches the field the adapter reads.
				headerAccount.AccNO = parent.getResources()
						.getString(
								R.string.profile_accountnumber);
				headerAccount.BPNo = parent.getResources()
						.getString(R.string.profile_bpnumber);
				headerAccount.OwnerTypeAR = parent.getResources()
						.getString(R.string.profile_ownertye);
			} else {
				headerAccount.AccNO = "Account Number";
				headerAccount.BPNo = "BP Number";
				headerAccount.OwnerTypeEN = "Type";
				 
			}

			accountRows.add(headerAccount);

			// load user accounts
			
			for (int i = 0; i < user.accounts.size(); i++) {
				accountRows.add(user.accounts.get(i));
			}

			// CustomList adapter to bind data into List (parent, list of items)
			itemAdapter = new CustomListAdapter(this.parent, accountRows);

			// populate our created listView with items.
			listView.setAdapter(itemAdapter);

		} catch (Exception er) {
			// A failure anywhere in setup, such as a null user or a missing view, ends here and is
			// shown as a toast. The screen may then be only partly filled.
			Toast.makeText(parent.getApplicationContext(), er.getMessage(),
					Toast.LENGTH_LONG).show();
		}
	}
	
	public void onBackPressed() {
		UserProfileActivity.this.finish();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Clearing the flag first stops a later result from re-triggering this branch. The
			// user is then reloaded and its Lang is compared with the value held before.
			if (requestCode == 2 && GlobalVar.restart.equals("yes")) {
				GlobalVar.restart = "no";
				String oldLang = user.Lang;
				// get user objects if any
				LoginController loginController = new LoginController(parent);
				user = loginController.getUser(parent);

				if (!oldLang.equals(user.Lang)) {
					// Lang "2" selects Arabic and any other value selects "en-us". The loadL cache
					// entry records "opened" here and "closed" on the plain restart path.
					if (user.Lang.equals("2")) {

						new changeLanguage().execute("ar");
					} else {
						new changeLanguage().execute("en-us");

					}
					GlobalVar.cacheUserData("loadL", "opened", this.parent);
				} else {
					// Re run this activity
					Intent intent = getIntent();
					// The animation overrides on both sides of finish, together with the
					// no-animation flag, make the restart appear in place.
					overridePendingTransition(0, 0);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

					finish();

					overridePendingTransition(0, 0);
					startActivity(intent);

					GlobalVar.cacheUserData("loadL", "closed", this.parent);
				}
			}

			// Request code 3 restarts the activity the same way but does not reload the user here.
			if (requestCode == 3 && GlobalVar.restart.equals("yes")) {

				GlobalVar.restart = "no";

				// Re run this activity
				Intent intent = getIntent();
				overridePendingTransition(0, 0);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

				finish();

				overridePendingTransition(0, 0);
				startActivity(intent);

			}
		} catch (Exception e) {

		}
	}

	/**
	 * Applies a new locale and then relaunches this activity so its layouts and strings are
	 * reloaded under it. The progress dialog is created when the task object is constructed, on
	 * the thread that calls new changeLanguage(), and is closed in onPostExecute.
	 */
	private class changeLanguage extends AsyncTask<String, Void, String> {
		ProgressDialog progress = ProgressDialog.show(parent, "Loading",
				"Please Wait", true);

		protected String doInBackground(String... params) {
			String result;

			try {
				Resources res = parent.getResources();
				// The global code is updated before the locale, so it holds the new value even if
				// updateConfiguration throws. For example, "ar" becomes new Locale("ar").
				GlobalVar.language_code = params[0];
				// Change locale settings in the app.
				DisplayMetrics dm = res.getDisplayMetrics();
				Configuration conf = res.getConfiguration();
				conf.locale = new Locale(GlobalVar.language_code.toLowerCase());
				res.updateConfiguration(conf, dm);
				return result = "changed";

			} catch (Exception er) {

				// On failure the exception message is returned instead of "changed", and
				// onPostExecute shows it as a toast.
				result = er.getMessage();
				return result;
			}

		}

		protected void onPostExecute(String result) {

			progress.dismiss();

			if (result.equals("changed")) {
				// The chosen code is cached under langg. The activity then relaunches its own
				// intent to redraw in the new language.
				GlobalVar.cacheUserData("langg", GlobalVar.language_code, parent);

				Intent intent = parent.getIntent();

				UserProfileActivity.this.finish();
				startActivity(intent);
			} else {
				Toast.makeText(
						UserProfileActivity.this.getApplicationContext(),
						result, Toast.LENGTH_LONG).show();
			}

		}

		protected void onPreExecute() {
			super.onPreExecute();

		}

		protected void onProgressUpdate(Void... values) {
		}
	}

	/**
	 * Binds the account rows, header first, to item_usr_profile rows. It keeps the given list by
	 * reference and uses the position as the item id.
	 */
	public class CustomListAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;
		ArrayList<Account> rows;
		Context activity;

		public CustomListAdapter(Context v,
				ArrayList<Account> listData) {
			rows = listData;
			this.layoutInflater = LayoutInflater.from(v);
			this.activity = v;
		}

		public int getCount() {
			return rows.size();
		}

		public Object getItem(int position) {
			return rows.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated only when no recycled view is offered. Its child views are cached
			// in a ViewHolder tag so later calls skip findViewById.
			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.item_usr_profile, null);
				holder = new ViewHolder();
				holder.subaccountnumber = (TextView) convertView
						.findViewById(R.id.lab1);
				holder.bpnum = (TextView) convertView.findViewById(R.id.lab2);

				holder.ownertype = (TextView) convertView.findViewById(R.id.lab3);

				holder.brekpupbtn = (LinearLayout) convertView.findViewById(R.id.brekpupbtn);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Account account = rows.get(position);

			holder.bpnum.setText(GlobalVar.removeKsoapNullValue(account.BPNo));
			holder.subaccountnumber.setText(GlobalVar.removeKsoapNullValue(account.AccNO));

			
			// Owner type follows the same language test as onCreate, which is why the header row
			// sets only one of the two fields.
			if (GlobalVar.language_code.equals("ar")) {
				holder.ownertype .setText(GlobalVar.removeKsoapNullValue(account.OwnerTypeAR));
				
			} else {
				holder.ownertype.setText(GlobalVar.removeKsoapNullValue(account.OwnerTypeEN));
			}
			
			 // Both branches set every style attribute because a recycled view may last have shown
			 // the header; for the same reason the else branch clears the header background.
			 // Colours are set after setTextAppearance so they override any colour the style
			 // defines.
			 if(position==0)
			 {
				
				 holder.bpnum.setTextAppearance(activity,R.style.fewaListItemHeader);
				 holder.ownertype.setTextAppearance(activity,R.style.fewaListItemHeader);
				 holder.subaccountnumber.setTextAppearance(activity,R.style.fewaListItemHeader); 
				 holder.brekpupbtn.setBackgroundDrawable(activity
							.getApplicationContext().getResources()
							.getDrawable(R.drawable.header_sub)); 
				
				 holder.bpnum.setTextColor(activity
							.getApplicationContext().getResources().getColor(R.color.fewaWhite));
				 holder.ownertype.setTextColor(activity
							.getApplicationContext().getResources().getColor(R.color.fewaWhite));
				 holder.subaccountnumber.setTextColor(activity
							.getApplicationContext().getResources().getColor(R.color.fewaWhite));
			 }
			 else
			 {
				 holder.bpnum.setTextAppearance(activity,R.style.fewaListItemBlack);
				 holder.ownertype.setTextAppearance(activity,R.style.fewaListItemBlack);
				 holder.subaccountnumber.setTextAppearance(activity,R.style.fewaListItemBlack);
				 holder.brekpupbtn.setBackgroundDrawable(null);
				 holder.bpnum.setTextColor(activity
							.getApplicationContext().getResources().getColor(R.color.newfewaBlack));
				 holder.ownertype.setTextColor(activity
							.getApplicationContext().getResources().getColor(R.color.newfewaBlack));
				 holder.subaccountnumber.setTextColor(activity
							.getApplicationContext().getResources().getColor(R.color.newfewaBlack));
			 }
				
				

			return convertView;
		}

		class ViewHolder {
			public TextView subaccountnumber;
			public TextView bpnum;
			public TextView ownertype;
			public LinearLayout brekpupbtn; 

		}

	}

	EditText input;
	ListView listView;
	/**
	 * Set to this activity in onCreate and used as the context by the listeners, the adapter and
	 * changeLanguage.
	 */
	UserProfileActivity parent;
	LinearLayout LinearLayoutEmiratesID; 
	ArrayList<Account> accountlist;
	CustomListAdapter itemAdapter;
	/**
	 * The logged-in user, loaded in onCreate and replaced in onActivityResult. Its Lang value is
	 * compared before and after the reload.
	 */
	User user;
	
	
}
