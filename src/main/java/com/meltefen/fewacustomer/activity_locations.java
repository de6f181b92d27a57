/*
 * Shows the locations returned by LocationController for a chosen region, filtered either by a
 * location type picked in one spinner or by one of two buttons, and lets the user open
 * NavigationActivity for a tapped row. onCreate fetches the region list, reads the GPS position
 * once and wires the spinners and buttons. Each selection or button press starts a loadLocations
 * task with a key and the region ID. The key is either the type's BPNo or the
 * GlobalVar.paymentcenter number. Its onPostExecute replaces the list adapter and highlights the
 * button that matches the key echoed back. Row taps copy the row's coordinates into GlobalVar
 * fields before NavigationActivity starts.
 */
package com.meltefen.fewacustomer;

import Controller.AblighnaController;
import Controller.LocationController;

import Model.Account;
import Model.Regions;
import Model.User;
import Model.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dravofen.paymentslocations.NavigationActivity;
import com.ralnetix.navigationapplication.GPSTracker;

import java.util.ArrayList;

public class activity_locations extends Activity {
	/**
	 * Replaced only by a successful loadLocations, so a failed reload leaves the previous list
	 * showing.
	 */
	ArrayList<location> locationsl;
	Spinner regionSpinner;
	AblighnaController ab;
	Spinner typeSpinner;
	LocationController locs;
	/**
	 * Read once in onCreate, so every later query sends the same position even if the device
	 * moves.
	 */
	double latitude; 
	User user;
	double longitude ;
	Button radio0,radio1;
	ArrayList<Regions> regions ;
	FillFragmentDataAdapterRegions adapterxRegions;
	GPSTracker gps;
	/**
	 * The region last used for a query, taken from regions by spinner position.
	 */
	Regions region;
	TextView AccountDetails;
	/**
	 * parent and parentt both hold this activity. Inside the spinner listeners the AdapterView
	 * parameter is also named parent, so those listeners reach the activity through parentt.
	 */
	activity_locations parent;
	/**
	 * Overwritten by CustomListAdapter.getView with each row it binds, so it holds the last row
	 * drawn rather than a tapped one.
	 */
	location item;
	activity_locations parentt;
	@Override 
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		// Must run before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_locations); 
		parent=this;
		parentt=this;
		GlobalVar.setActionButtons("LOCATIONS|", parent); 
		// Lets every operation run on the main thread, so the blocking region list fetch in onCreate
		// is not stopped by StrictMode.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// Any exception during setup, for example from an empty region list, ends the activity at
		// the catch below.
		try 
		{ 
			ImageView profile_goback = (ImageView) findViewById(R.id.Goback);
			profile_goback.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) { 
					parent.finish();

				}
			}); 
			TextView signout = (TextView) findViewById(R.id.Lang);

			signout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// The logged-in user is cleared before LoginActivity starts, and this
						// screen is finished so back does not return to it.
						GlobalVar.loggedInUser = null;
						Intent intent = new Intent();
						intent.setClass(parent, LoginActivity.class) ;
						parent.finish();
						parent.startActivity(intent);
					}catch(Exception er)
					{
						Toast.makeText(parent.getApplicationContext(), er.getMessage(), Toast.LENGTH_LONG).show();
					}

				}
			});
			regionSpinner = (Spinner) findViewById(R.id.AccountNumbers); 
			typeSpinner = (Spinner)findViewById(R.id.AccountNumberss);

			MyAdapter adapter =new MyAdapter(GlobalVar.getLocationTypes(parent)); 
			typeSpinner.setAdapter(adapter); 
			typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				// Spinner selection callbacks arrive after layout rather than inside onCreate, so
				// regions and AccountDetails, assigned further down, are set by the time this
				// runs.
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {  
					Account locationType = GlobalVar.getLocationTypes(parentt).get(pos);
					
					region = regions.get(regionSpinner.getSelectedItemPosition());	 
					AccountDetails.setText(GlobalVar.getLocationTypes(parentt).get(typeSpinner.getSelectedItemPosition()).AccNO);
					// Here the first parameter is the type's BPNo, so the result echoed back
					// matches no radio key unless it equals "1", "2" or "3".
					new loadLocations().execute(new String[] {locationType.BPNo,region.ID});	
				}

				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

			// For Arabic the two labels are right-aligned.
			if(GlobalVar.language_code.equals("ar"))
			{
				TextView label = (TextView) findViewById(R.id.textView1);
				label.setGravity(Gravity.RIGHT);
				TextView label1 = (TextView) findViewById(R.id.textView21);
				label1.setGravity(Gravity.RIGHT);
			} 

			ab = new AblighnaController(); 
			regions = ab.getRegions(); 
			adapterxRegions = new FillFragmentDataAdapterRegions(regions,parent);
			// attaching data adapter to spinner 
			regionSpinner.setAdapter(adapterxRegions);  
			locs = new LocationController(); 
			AccountDetails = (TextView) findViewById(R.id.AccountDetails); 
			// Latitude and longitude are taken from the tracker here and then kept in the fields.
			gps = new GPSTracker(this); 
			latitude = gps.getLatitude(); 
			longitude = gps.getLongitude();


			regionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {   
					try{ 
						// Offline, only an alert shows and no load starts.
						if (!GlobalVar.isOnline(parentt)) 
						{
							Alerts alt = new Alerts();
							alt.showAlertInternet(parentt);
						}
						else
						{
							parent.getItemAtPosition(pos);
							Account locationType = GlobalVar.getLocationTypes(parentt).get(typeSpinner.getSelectedItemPosition());	
							region = regions.get(pos);	  
							// Combines the newly picked region with the type currently shown in
							// the other spinner.
							new loadLocations().execute(new String[] {"" + locationType.BPNo, region.ID});
						}
					}catch(Exception s){Toast.makeText(parent.getContext(),s.getMessage(),Toast.LENGTH_LONG).show();}
				}

				public void onNothingSelected(AdapterView<?> parent) {                        

				}
			});  
			radio0 = (Button) findViewById(R.id.radio0);   
			radio0.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) { 
					try {
						// The payment centre number "1" is sent in place of a BPNo. loadLocations
						// echoes it back so onPostExecute highlights radio0 again once the list
						// arrives.
						GlobalVar.paymentcenter = 1; 
						region = regions.get(regionSpinner.getSelectedItemPosition());	  
						new loadLocations().execute(new String[] {"" + GlobalVar.paymentcenter, region.ID});
						radio0.setBackgroundDrawable(parent.getApplicationContext().getResources().getDrawable(R.drawable.border_button));
						radio1.setBackgroundDrawable(parent.getApplicationContext().getResources().getDrawable(R.drawable.border_button_grey));
					}catch(Exception er)
					{
						Toast.makeText(parent.getApplicationContext(), er.getMessage(), Toast.LENGTH_LONG).show();
					}

				}
			});

			// radio1 must be looked up before the background calls below, which touch it.
			radio1 = (Button) findViewById(R.id.radio1);   
			// The first load runs as if radio0 were pressed, with payment centre 1 and the region
			// selected by default.
			GlobalVar.paymentcenter = 1; 
			// With an empty region list the spinner position is -1, so regions.get throws and the
			// catch finishes the activity.
			region = regions.get(regionSpinner.getSelectedItemPosition());	  
			new loadLocations().execute(new String[] {"" + GlobalVar.paymentcenter, region.ID});
			radio0.setBackgroundDrawable(parent.getApplicationContext().getResources().getDrawable(R.drawable.border_button));
			radio1.setBackgroundDrawable(parent.getApplicationContext().getResources().getDrawable(R.drawable.border_button_grey));



			radio1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) { 
					try {
						GlobalVar.paymentcenter = 2; 
						region = regions.get(regionSpinner.getSelectedItemPosition());	  
						new loadLocations().execute(new String[] {"" + GlobalVar.paymentcenter, region.ID});
						radio1.setBackgroundDrawable(parent.getApplicationContext().getResources().getDrawable(R.drawable.border_button));
						radio0.setBackgroundDrawable(parent.getApplicationContext().getResources().getDrawable(R.drawable.border_button_grey)); 
					}catch(Exception er)
					{
						Toast.makeText(parent.getApplicationContext(), er.getMessage(), Toast.LENGTH_LONG).show();
					}
				}
			});
		}catch(Exception e)
		{
			finish();
		}
	} 
	/**
	 * Spinner adapter for regions that shows each Regions.Name as white text on the newfewahigh
	 * colour. BaseAdapter's getDropDownView calls getView, so the closed spinner and its dropdown
	 * rows look the same.
	 */
	public class FillFragmentDataAdapterRegions extends BaseAdapter implements
	SpinnerAdapter { 
		private final ArrayList<Regions> data;
		Activity con;
		public FillFragmentDataAdapterRegions(ArrayList<Regions> data, Activity xcon) {
			this.data = data;
			this.con=xcon;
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
			final TextView text;

			// A recycled row is always a TextView created below, so it is cast and rebound instead
			// of inflated again.
			if (recycle != null) {
				text = (TextView) recycle;

			} else { 
				text = (TextView) con.getLayoutInflater().inflate(android.R.layout.simple_dropdown_item_1line, parent, false);

			}

			text.setTextColor(Color.WHITE);
			text.setBackgroundColor(text.getContext().getResources().getColor(R.color.newfewahigh));
			text.setText(data.get(position).Name);
			return text;

		}


	}
	/**
	 * Same layout and colours as the region adapter, but it shows each Account's AccNO and
	 * inflates through the activity's own inflater.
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
			final TextView text;

			if (recycle != null) {
				text = (TextView) recycle;

			} else { 
				text = (TextView) getLayoutInflater().inflate(android.R.layout.simple_dropdown_item_1line, parent, false);

			}

			text.setTextColor(Color.WHITE);
			text.setText(data.get(position).AccNO);
			text.setBackgroundColor(text.getContext().getResources().getColor(R.color.newfewahigh));
			return text;

		}


	}
	/**
	 * List adapter for locationsl rows. It keeps the two text views in a ViewHolder tag so
	 * recycled rows skip findViewById.
	 */
	public class CustomListAdapter extends BaseAdapter {

		private LayoutInflater layoutInflater;
		Context activity;
		ArrayList<location> fblist;

		public CustomListAdapter(Context context,
				ArrayList<location> _fblist) {
			super();
			layoutInflater = LayoutInflater.from(context);
			activity = context;
			fblist = _fblist;

		}

		class ViewHolder {
			public TextView col1, col2;

		}

		public int getCount() {
			return fblist.size();
		}

		public Object getItem(int position) {
			return fblist.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null) {
				view = layoutInflater.inflate(R.layout.item_location, null);
				holder = new ViewHolder();
				holder.col1 = (TextView) view.findViewById(R.id.item_loc);
				holder.col2 = (TextView) view.findViewById(R.id.item_desp);  
				holder.col2.setVisibility(TextView.VISIBLE);
				view.setTag(holder);

			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Also stored in the activity's item field, which loadLocation reads later.
			item = fblist.get(position); 
			holder.col1.setText(GlobalVar.removeKsoapNullValue(item.locationDesc));
			holder.col2.setText(GlobalVar.removeKsoapNullValue(item.Region));
			// The position is stored on both views so the click handlers find the row that is
			// bound now, even after recycling.
			holder.col1.setTag(position);
			holder.col2.setTag(position);
			holder.col1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {

						int position = (Integer)v.getTag();
						location item = fblist.get(position); 
						Intent intent = new Intent(); 
						// geo is split at the comma, so "24.5,54.3" gives lat "24.5" and longi
						// "54.3". Without a comma the index 1 read throws, the empty catch
						// swallows it and the tap does nothing.
						GlobalVar.lat = item.geo.split(",")[0];
						GlobalVar.longi =  item.geo.split(",")[1]; 
						GlobalVar.locationdesp =  item.locationDesc;
						GlobalVar.loc =  item;
						intent.setClass(activity, NavigationActivity.class); 
						startActivity(intent); 
					} catch (Exception e) {

					}
				}
			});
			// Tapping the region text does the same as tapping the description.
			holder.col2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {

						int position = (Integer)v.getTag();
						location item = fblist.get(position); 
						Intent intent = new Intent(); 
						GlobalVar.lat = item.geo.split(",")[0];
						GlobalVar.longi =  item.geo.split(",")[1]; 
						GlobalVar.locationdesp =  item.locationDesc;
						GlobalVar.loc =  item; 
						intent.setClass(activity, NavigationActivity.class); 
						startActivity(intent);  
					} catch (Exception e) {

					}
				}
			});
			return view;
		}

	}
	/**
	 * Copies the coordinates of the activity's item field, the last row bound, into GlobalVar and
	 * then opens NavigationActivity.
	 */
	private class loadLocation extends AsyncTask<String, Void, String> {
		LinearLayout linlaHeaderProgress = (LinearLayout) findViewById(R.id.linlaHeaderProgress);
		@Override
		protected String doInBackground(String... params) {

			String result = "";

			try { 

				GlobalVar.lat = item.geo.split(",")[0];
				GlobalVar.longi =  item.geo.split(",")[1]; 
				GlobalVar.locationdesp =  item.locationDesc;

				result = "changed";

			} catch (Exception er) { 
				result = er.getMessage();

			}

			return result;
		}

		@Override   
		protected void onPostExecute(String result) { 
			// "changed" is set only when the split succeeded. On an exception, navigation is
			// skipped and the progress bar is still hidden.
			if (result.equals("changed")) {
				Intent intent = new Intent(); 
				intent.setClass(parent, NavigationActivity.class); 
				startActivity(intent);
			}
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
	private class loadLocations extends AsyncTask<String, Void, String> {
		/**
		 * Initialised in the constructor, which runs on the UI thread where each task is created.
		 */
		LinearLayout linlaHeaderProgress = (LinearLayout) findViewById(R.id.linlaHeaderProgress);
		ArrayList<location> found;
		@Override
		protected String doInBackground(String... params) { 

			String result = "";

			try { 
				 
				// Location is sent as "latitude|longitude", e.g. 24.5 and 54.3 give "24.5|54.3".
				// Filled on the worker thread; locationsl and the adapter take it in onPostExecute
				// on the UI thread.
				found = locs.getLocations(params[0], latitude + "|" + longitude,params[1]);
				
				// The key is echoed back on success, e.g. "2" after a radio1 press, and "" when
				// getLocations returned null.
				result = found == null ? "" : params[0];

			} catch (Exception er) { 
				// If getLocations throws, found stays null, so onPostExecute shows the retry
				// alert.
				result = er.getMessage();

			}

			return result; 
		}

		@Override   
		protected void onPostExecute(String result) {  
			// getLocations gives null for a reply it could not read: the list shown then stays and the
			// retry note shows.
			if (found == null) {
				Alerts alt = new Alerts();
				alt.showAlert(parent.getApplicationContext().getResources().getString(R.string.retrysubmit), parent);
			} else {
				locationsl = found;
				ListView listView = (ListView) findViewById(R.id.r_list); 
				final CustomListAdapter itemAdapter = new CustomListAdapter(activity_locations.this, locationsl);
				listView.setAdapter(itemAdapter); 
			}
			// Only the radio keys "1", "2" and "3" change the buttons. A BPNo key or "" leaves
			// their highlight as it was.
			if(result.equals("1")){

				radio0.setBackgroundDrawable(parent.getApplicationContext().getResources().getDrawable(R.drawable.border_button));
				radio1.setBackgroundDrawable(parent.getApplicationContext().getResources().getDrawable(R.drawable.border_button_grey));
			}
			if(result.equals("2")){ 
				radio1.setBackgroundDrawable(parent.getApplicationContext().getResources().getDrawable(R.drawable.border_button));
				radio0.setBackgroundDrawable(parent.getApplicationContext().getResources().getDrawable(R.drawable.border_button_grey));

			}
			// "3" greys out both buttons.
			if(result.equals("3")){ 
				radio0.setBackgroundDrawable(parent.getApplicationContext().getResources().getDrawable(R.drawable.border_button_grey));
				radio1.setBackgroundDrawable(parent.getApplicationContext().getResources().getDrawable(R.drawable.border_button_grey));
			}
			// Hidden whatever the outcome, pairing with onPreExecute making it visible.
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
