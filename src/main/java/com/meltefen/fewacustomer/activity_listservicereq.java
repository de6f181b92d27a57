/*
 * Android screen where a logged-in customer picks a request category from a spinner and sees their
 * matching service requests, fetched off the UI thread. onCreate fills the spinner with a
 * placeholder and two categories, each stored as an Account whose BPNo carries the category code.
 * Choosing a non-placeholder entry while online starts loadFollows with the spinner position. The
 * task maps that position back to its entry and asks RequestController for the list, using the
 * user's email, the code and the session id. On the UI thread it then shows rows through
 * CustomListAdapter, a logout alert or a no-records alert; the tasks and the adapter share state
 * through the fields requests, account and item.
 */
package com.meltefen.fewacustomer;

import Controller.FillDataAdapter;
import Controller.LocationController;
import Controller.LoginController;
import Controller.RequestController;

import Model.Account;
import Model.FollowUpSrvResp;
import Model.Regions;
import Model.User;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.dravofen.paymentslocations.NavigationActivity;
import com.ralnetix.navigationapplication.GPSTracker;

import java.util.ArrayList;

public class activity_listservicereq extends Activity {
	RequestController requestController;
	ArrayList<FollowUpSrvResp> requests;
	Spinner AccountNumbers;
	/**
	 * Both parent and parentt hold this activity; in onItemSelected the parameter named parent
	 * shadows the field, so that listener reaches the activity through parentt.
	 */
	activity_listservicereq parent;
	activity_listservicereq parentt;
	User user;
	GPSTracker gps;
	double latitude;
	double longitude;
	LocationController locs;
	/**
	 * Overwritten by CustomListAdapter.getView on every row bind, so it holds whichever row was
	 * bound most recently.
	 */
	FollowUpSrvResp item;
	Button radio0, radio1;

	Account account;
	TextView AccountDetails;
	/**
	 * Spinner entries reuse Account: AccNO holds the displayed label and BPNo the category code
	 * sent to the server, and the list index equals the spinner position.
	 */
	ArrayList<Account> serreqlisttypes;

	FillFragmentDataAdapterRegions adapterxRegions;
	ArrayList<Regions> regions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, otherwise Android throws when the window feature is
		// requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.list_servicereq);

		parent = this;
		parentt = this;
		GlobalVar.setActionButtons("FOLLOWUP|", this);

		ImageView profile_goback = (ImageView) findViewById(R.id.Goback);
		profile_goback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView signout = (TextView) findViewById(R.id.Lang);
		signout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Clears the in-memory user before returning to login; finish is called first
					// so this screen is not left on the back stack, and any exception is
					// swallowed.
					GlobalVar.loggedInUser = null;
					
					Intent intent = new Intent();
					intent.setClass(parent, LoginActivity.class);
					finish();
					startActivity(intent);
				} catch (Exception e) {
				}
			}
		});

		AccountNumbers = (Spinner) findViewById(R.id.AccountNumbers);

		if (GlobalVar.language_code.equals("ar")) {
			TextView txtr= (TextView) findViewById(R.id.textView1); 
			txtr.setGravity(Gravity.RIGHT);
		}
		
		requestController = new RequestController();
		// Local variable shadowing the field; both refer to the same Spinner view.
		Spinner AccountNumbers = (Spinner) findViewById(R.id.AccountNumbers);
		LoginController loginController = new LoginController(this);
		user = loginController.getUser(this);

		serreqlisttypes = new ArrayList<Model.Account>();

		// Initial value
		Account pleaseSelect = new Account();
		pleaseSelect.AccNO = parent.getResources().getString(R.string.plsselect);
		pleaseSelect.BPNo = "0";
		serreqlisttypes.add(pleaseSelect);

		// Example: choosing the duplicate-bill entry gives pos 2, sent as "2", which
		// doInBackground parses back to index 2 and sends BPNo "3".
		Account clearanceCert = new Account();
		clearanceCert.AccNO = parent.getResources().getString(
				R.string.servicereqlist_ClearanceCert);
		clearanceCert.BPNo = "2";
		serreqlisttypes.add(clearanceCert);

		Account duplicateBill = new Account();
		duplicateBill.AccNO = parent.getResources().getString(
				R.string.req_duplicatebill);
		duplicateBill.BPNo = "3";
		serreqlisttypes.add(duplicateBill);

		FillDataAdapter adapter = new FillDataAdapter(serreqlisttypes, parent);
		AccountNumbers.setAdapter(adapter);
		AccountNumbers.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
					int pos, long arg3) {
				// The connectivity check runs before the position test, so the offline alert
				// appears even when the placeholder is selected.
				if (!GlobalVar.isOnline(parentt)) {
					Alerts alt = new Alerts();
					alt.showAlertInternet(parentt);
				} else if (pos > 0) {
					try {
						new loadFollows().execute(pos+"");
					} catch (Exception s) {
						s.printStackTrace();
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

	}

	private class loadFollows extends
			AsyncTask<String, Void, ArrayList<FollowUpSrvResp>> {
		/**
		 * Looked up when the task is constructed, which happens on the UI thread inside the
		 * listener.
		 */
		LinearLayout linlaHeaderProgress = (LinearLayout) findViewById(R.id.linlaHeaderProgress);

		@Override
		protected ArrayList<FollowUpSrvResp> doInBackground(String... params) {
			try {
				// Turns the spinner position back into an index into serreqlisttypes and sends
				// that entry's BPNo. If anything throws, null is returned and no rows are shown.
				account = serreqlisttypes.get(Integer.parseInt(params[0]));
				requests = requestController.getServiceRequestList(user.Email,
						account.BPNo, user.sessionid);

			} catch (Exception e) {
				// Also writes the shared requests field, so a failure leaves it null for the whole
				// activity.
				requests = null;
			}
			return requests;
		}

		@Override
		protected void onPostExecute(ArrayList<FollowUpSrvResp> requests) {
			((ListView) findViewById(R.id.r_list)).setAdapter(null);
			if (requests != null && requests.size() > 0) {

				if (requests != null) {
					// The server flags an expired session on the first element only; the list
					// stays empty and a logout alert is shown.
					if (requests.get(0).SessionError.equals("1")) {
						Alerts at = new Alerts();
						at.showAlertLogout(parentt);

					} else if (requests.size() > 0 && requests != null
							&& !requests.get(0).SrvReqNo.toLowerCase().equals("na")) {
						ListView listView = (ListView) findViewById(R.id.r_list);
						CustomListAdapter itemAdapter = new CustomListAdapter(
								activity_listservicereq.this, requests);
						listView.setAdapter(itemAdapter);

					}

				} else {
					Alerts msgs = new Alerts();
					msgs.showAlert(parent.getResources().getString(R.string.norec), parentt);
				}
			} else {
				Alerts msgs = new Alerts();
				msgs.showAlert(parent.getResources().getString(R.string.norec), parentt);
			}
			// Runs after every branch, so the progress header always hides once the task finishes.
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

	private class loadLocation extends AsyncTask<String, Void, String> {
		/**
		 * The dialog is shown as soon as the task object is created, before execute, and is
		 * dismissed in onPostExecute.
		 */
		ProgressDialog progress = ProgressDialog.show(parent, "Loading",
				"Please Wait", true);

		@Override
		protected String doInBackground(String... params) {
			String message = "";
			try {

				// Nothing in this try can throw, so the result is always "changed" and
				// onPostExecute opens NavigationActivity.
				message = "changed";
			} catch (Exception e) {
				message = e.getMessage();
			}
			return message;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result.equals("changed")) {
				Intent intent = new Intent();
				intent.setClass(parent, NavigationActivity.class);
				startActivity(intent);
			}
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
	 * Binds each FollowUpSrvResp to a collapsible row with a header and a hidden details section.
	 */
	public class CustomListAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;
		ArrayList<FollowUpSrvResp> fblist;
		Context activity;

		public CustomListAdapter(Context aCtivity,
				ArrayList<FollowUpSrvResp> _fblist) {
			layoutInflater = LayoutInflater.from(aCtivity);
			activity = aCtivity;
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

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder;
			// A new row is inflated only when no recycled view exists; its looked-up children are
			// cached in a ViewHolder stored as the view tag.
			if (convertView == null) {

				convertView = layoutInflater.inflate(R.layout.item_servicereq,
						null);
				holder = new ViewHolder();
				holder.col1 = (TextView) convertView
						.findViewById(R.id.billSummary_txt_Refrence); // Reference
				holder.col2 = (TextView) convertView
						.findViewById(R.id.billSummary_txt_Date); // Date
				holder.col3 = (TextView) convertView
						.findViewById(R.id.billSummary_txt_FaultType);
				holder.col4 = (TextView) convertView
						.findViewById(R.id.billSummary_txt_Service);
				holder.col5 = (TextView) convertView
						.findViewById(R.id.billSummary_txt_Status);
				holder.header = (LinearLayout) convertView
						.findViewById(R.id.LinearLayoutHead);
				holder.details = (RelativeLayout) convertView
						.findViewById(R.id.RDels);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			item = fblist.get(position);
			// Recycled rows may have been expanded earlier, so details are collapsed again on
			// every bind.
			holder.details.setVisibility(View.GONE);

			// Each value passes through removeKsoapNullValue before display.
			holder.col1.setText(GlobalVar.removeKsoapNullValue(item.SrvReqNo));
			holder.col2.setText(GlobalVar.removeKsoapNullValue(item.AppliedOn));
			holder.col5.setText(GlobalVar.removeKsoapNullValue(item.Status));
			holder.col3.setText(GlobalVar.removeKsoapNullValue(item.AccNo));
			holder.col4.setText(GlobalVar.removeKsoapNullValue(item.CompletedOn));
			// The anonymous listener needs a final reference; holder1 keeps this row's holder.
			final ViewHolder holder1 = holder;
			holder.header.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// isShown is also false when an ancestor is hidden, in which case the
						// click makes details visible.
						if (holder1.details.isShown()) {
							holder1.details.setVisibility(View.GONE);
						} else {

							holder1.details.setVisibility(View.VISIBLE);

						}
					} catch (Exception ss) {
					}
				}
			});
			return convertView;
		}

		/**
		 * Caches one row's views so findViewById runs only once per inflated row.
		 */
		class ViewHolder {
			public TextView col1;
			public TextView col2;
			public TextView col3;
			public TextView col4;
			public TextView col5;
			public LinearLayout header;
			public RelativeLayout details;
		}

	}

	/**
	 * Spinner adapter over Regions that shows each region's Name in white on the dark-blue
	 * sub-header color; BaseAdapter's default getDropDownView returns getView, so the dropdown
	 * uses the same styling.
	 */
	public class FillFragmentDataAdapterRegions extends BaseAdapter implements
			SpinnerAdapter {

		private final ArrayList<Regions> data;
		Activity con;

		public FillFragmentDataAdapterRegions(ArrayList<Regions> data,
				android.app.Activity activity) {
			super();
			this.data = data;
			con = activity;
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
			if (recycle != null) {
				text = (TextView) recycle;
			} else {
				text = (TextView) con.getLayoutInflater().inflate(
						android.R.layout.simple_dropdown_item_1line, parent,
						false);
			}
			text.setTextColor(Color.WHITE);
			text.setBackgroundColor(text.getContext().getResources()
					.getColor(R.color.fewaDarkBlueSubHeaderTrans));
			text.setText(data.get(position).Name);
			return text;
		}
	}
}
