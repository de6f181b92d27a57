/*
 * Shows payment or office locations near the device, fetched in the background and listed with
 * their distance, and opens navigation to the one tapped. onCreate reads the GPS position once.
 * Opening the screen, the payment button and a spinner choice then start a loadLocations task, and
 * the office button starts loadOfficeLocations; each sends a type code and "latitude|longitude" to
 * LocationController. Both tasks write the shared locationsl field off the UI thread and read it
 * back in onPostExecute, where CustomListAdapter rebuilds r_list and the two buttons' borders mark
 * the active type. Tapping a row copies its coordinates, description and item into GlobalVar
 * before NavigationActivity starts.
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
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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

public class activity_nearest extends Activity {
	Regions region;
	FillFragmentDataAdapterRegions adapterxRegions;
	AblighnaController ab;
	/**
	 * parent and parentt both hold this activity; parentt is used inside the spinner listener,
	 * where the AdapterView parameter named parent hides the field.
	 */
	activity_nearest parent;
	activity_nearest parentt;
	User user;
	Button submit_payment,submit_office;
	Spinner typeSpinner;
	TextView AccountDetails;
	LocationController locs ;
	/**
	 * The last list from a lookup, shared by both tasks and handed to CustomListAdapter; a lookup
	 * that throws never assigns it, so it keeps its previous value.
	 */
	ArrayList<location> locationsl ; 
	ListView listView;
	GPSTracker gps ;
	/**
	 * Read once in onCreate and reused by every later lookup, so lookups do not follow the device
	 * after the screen opens.
	 */
	double latitude,longitude ;
	 ArrayList<Regions> regions;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_nearest);
		parent = this;
		parentt=this;
		GlobalVar.setActionButtons("NEAREST|", this);
		
		// Allow the location lookups to run network calls without StrictMode blocking them
		if (Build.VERSION.SDK_INT > 9) {
		      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		      StrictMode.setThreadPolicy(policy);
		    }
		
		// Any exception during setup closes the screen instead of leaving it half wired.
		try {
			ImageView profile_goback = (ImageView)findViewById(R.id.Goback);
			profile_goback.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
			
			TextView signout = (TextView)findViewById(R.id.Lang);
			AccountDetails = (TextView) findViewById(R.id.AccountDetails);
			
			signout.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v){
		        	try{
			        	// The session is cleared before LoginActivity starts, and finish runs
			        	// first so back does not return to this screen.
			        	GlobalVar.loggedInUser = null;
				        Intent intent = new Intent();
				        intent.setClass(parent, LoginActivity.class);
		                finish();
		                startActivity(intent);
		        	}catch(Exception er){
		        		Toast.makeText(parent.getApplicationContext(), er.getMessage(),Toast.LENGTH_LONG).show();
		        	}
		          }
		       });
			// For Arabic, textView1 is right-aligned.
			if(GlobalVar.language_code.equals("ar")){
				TextView logout = (TextView)findViewById(R.id.textView1);
				logout.setGravity(Gravity.RIGHT);
				}  
			
			locs= new LocationController();
			
			gps = new GPSTracker(this);
			 latitude = gps.getLatitude();
			 longitude = gps.getLongitude();
			
			 // The first list on opening uses type "1", which also marks the payment button as
			 // active.
			 new loadLocations().execute("1");
			
			 submit_payment=(Button)findViewById(R.id.submit_payment);
			 submit_office=(Button)findViewById(R.id.submit_office);
		
			 submit_payment.setOnClickListener(new View.OnClickListener() {
			        @Override
			        public void onClick(View v){
			        	
			        	new loadLocations().execute("1");
				        }
			       });
			 
			    typeSpinner = (Spinner)findViewById(R.id.AccountNumbers);
			    
				MyAdapter adapter = new MyAdapter(GlobalVar.getLocationTypes(parent));
				typeSpinner.setAdapter(adapter);
				
				typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			        @Override
			        public void onItemSelected(AdapterView<?> parent, 
			            View view, int pos, long id) {
			            // When offline, only the internet alert shows and no lookup starts.
			            if(!GlobalVar.isOnline(parentt)){
			    			Alerts alt=new Alerts();
			    			alt.showAlertInternet(parentt);
			    		}else{
			    			// pos and getSelectedItemPosition name the same entry here; AccNO is
			    			// shown under the spinner while BPNo goes to the lookup as its type
			    			// code, so the button borders change only if BPNo is "1", "2" or "3".
			    			Account locationType=GlobalVar.getLocationTypes(parentt).get(pos);
			    			AccountDetails.setText(GlobalVar.getLocationTypes(parentt).get(typeSpinner.getSelectedItemPosition()).AccNO);
			    			new loadLocations().execute(locationType.BPNo);
			    		}
			        }
			        @Override
			        public void onNothingSelected(AdapterView<?> parent) {
			        }
			    });
				
				submit_office.setOnClickListener(new View.OnClickListener() {
			        @Override
			        public void onClick(View v){
			        	new loadOfficeLocations().execute("");
			          }
			       });
				
		} catch (Exception e) {
			finish();
		}
	}
	
	
    /**
     * Fetches locations of the type passed in params[0]. On success it returns that same code, it
     * returns "" when the lookup gives null, and it returns the exception message when the call
     * throws; onPostExecute uses this result to pick the active button.
     */
    private class loadLocations extends AsyncTask<String, Void, String> {
    	/**
    	 * Looked up when the task is built on the UI thread, so doInBackground never touches
    	 * views.
    	 */
    	LinearLayout linlaHeaderProgress = (LinearLayout) findViewById(R.id.linlaHeaderProgress);
 		@Override
 		protected String doInBackground(String... params) {
 			String status = "";
 			try {
 			    // The coordinates go as one string, e.g. 25.4 and 55.9 become "25.4|55.9".
 			    locationsl = locs.getLocations(params[0], latitude+"|"+longitude, "0");
 				status = locationsl == null ? "" : params[0];
 			} catch (Exception er) {
 				status = er.getMessage();
 			}
 			return status;
 		}

 		@Override
 		protected void onPostExecute(String result) {
 			// The list is rebuilt from locationsl unless the lookup gave null (a reply it could
 			// not read); the list shown then stays and the retry note shows.
 			ListView listView =(ListView) findViewById(R.id.r_list);
 			if (locationsl == null) {
 				Alerts alt = new Alerts();
 				alt.showAlert(parent.getApplicationContext().getResources().getString(R.string.retrysubmit), parent);
 			} else {
 	        CustomListAdapter itemAdapter = new CustomListAdapter(parent, locationsl);
 	        listView.setAdapter(itemAdapter);
 			}
 	        
 	        // A result of "1" outlines payment, "2" outlines office and "3" greys both; any other
 	        // result, such as "" or an error message, leaves the borders as they were.
 	        if(result.equals("1")){
 	        	submit_payment.setBackgroundDrawable(parent.getApplicationContext().getResources().getDrawable(R.drawable.border_button));
 	        	submit_office.setBackgroundDrawable(parent.getApplicationContext().getResources().getDrawable(R.drawable.border_button_grey));
 	        }
 	       if(result.equals("2")){
	        	submit_office.setBackgroundDrawable(parent.getApplicationContext().getResources().getDrawable(R.drawable.border_button));
	        	submit_payment.setBackgroundDrawable(parent.getApplicationContext().getResources().getDrawable(R.drawable.border_button_grey));
	        }
 	      if(result.equals("3")){
	        	submit_office.setBackgroundDrawable(parent.getApplicationContext().getResources().getDrawable(R.drawable.border_button_grey));
	        	submit_payment.setBackgroundDrawable(parent.getApplicationContext().getResources().getDrawable(R.drawable.border_button_grey));
	        }
 	       // The progress bar hides in every outcome, including the retry case.
 	       linlaHeaderProgress.setVisibility(View.GONE);
 		}
 		@Override
 		protected void onPreExecute() {
 			super.onPreExecute();
 			linlaHeaderProgress.setVisibility(View.VISIBLE);
 		}

 		@Override
 		protected void onProgressUpdate(Void... values) {}
 	}
    /**
     * Always requests type "2". The list and buttons change only when the lookup succeeds; on
     * failure (null, a reply it could not read) they keep their previous state and the retry note
     * shows.
     */
    private class loadOfficeLocations extends AsyncTask<String, Void, String> {
    	LinearLayout linlaHeaderProgress = (LinearLayout) findViewById(R.id.linlaHeaderProgress);
 		@Override
 		protected String doInBackground(String... params) {
 			String status = "";
 			try {
 			    // The type code is fixed and params is not read, so the empty string passed by the
 			    // office button has no effect.
 			    locationsl = locs.getLocations("2", latitude+"|"+longitude, "0");
 			    status = locationsl == null ? "" : "changed";
 			} catch (Exception er) {
 				status = er.getMessage();
 			}
 			return status;
 		}

 		@Override
 		protected void onPostExecute(String result) {
 			// Only "changed" means locationsl holds a new list; "" or an error message leads to
 			// the retry note.
 			if(result.equals("changed")){
	 			ListView listView =(ListView) findViewById(R.id.r_list);
	 	         CustomListAdapter itemAdapter = new CustomListAdapter(parent, locationsl);
	 	        listView.setAdapter(itemAdapter);
	 	        
 	        	submit_payment.setBackgroundDrawable(parent.getApplicationContext().getResources().getDrawable(R.drawable.border_button_grey));
 	        	submit_office.setBackgroundDrawable(parent.getApplicationContext().getResources().getDrawable(R.drawable.border_button));
 			} else {
 				Alerts alt = new Alerts();
 				alt.showAlert(parent.getApplicationContext().getResources().getString(R.string.retrysubmit), parent);
 			}
 			
 	       linlaHeaderProgress.setVisibility(View.GONE);
 		}
 		@Override
 		protected void onPreExecute() {
 			super.onPreExecute();
 			linlaHeaderProgress.setVisibility(View.VISIBLE);
 		}

 		@Override
 		protected void onProgressUpdate(Void... values) {}
 	}
	
    /**
     * Binds each location to one row showing its description with a whole-kilometre distance and
     * its region, and starts navigation to the tapped row.
     */
    public class CustomListAdapter extends BaseAdapter {
    	private LayoutInflater layoutInflater;
    	Context activity;
    	ArrayList<location> fblist;
    	location item;
    	  public CustomListAdapter(Context context,ArrayList<location> _fblist) {
    		    layoutInflater = LayoutInflater.from(context);
    		    activity=context;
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
    		  public View getView(int position, View view, ViewGroup parent) {
    			  ViewHolder holder;
    			  // A new row is inflated and its two TextViews are cached in a ViewHolder tag;
    			  // recycled rows reuse the cached views.
    			  if (view == null) {
    		      view = layoutInflater.inflate(R.layout.item_location, null);
    		      holder = new ViewHolder();
    		      holder.col1 = (TextView) view.findViewById(R.id.item_loc);
    		      holder.col2 = (TextView) view.findViewById(R.id.item_desp);
    		      holder.col2.setVisibility(View.VISIBLE);
    		      view.setTag(holder);
    		  	} else {
    		      holder = (ViewHolder) view.getTag();
    		  	}
    			  
     			  // item is a field overwritten on every bind, so the click handlers below reread
     			  // the list by the tag instead of using it.
     			  item = fblist.get(position);
     			  
     			 // Whole kilometres only: cut the distance at the decimal point
     			 String wholeKm;
     			 String km = "";
				 try{
	    			 String dist = item.dist;
	    			 // For example, "12.75" gives " (12 km)"; "12" has no point and shows no
	    			 // distance; a null dist throws and is swallowed, which also leaves no
	    			 // distance.
	    			 int index = dist.indexOf(".");
	     			 
	     			 if(index>-1){
	     				wholeKm=dist.substring(0, dist.indexOf("."));
	     				km  = " ("+wholeKm+" km)";
	     			 }
				 }catch(Exception e){}

     			  
     			  
     			  holder.col1.setText(GlobalVar.removeKsoapNullValue(item.locationDesc)+km);
     			  holder.col2.setText(GlobalVar.removeKsoapNullValue(item.Region));
     			  
     			  // The tags carry the current position, so a recycled row's listeners open the
     			  // item it now shows.
     			  holder.col1.setTag(position);
     	    	  holder.col2.setTag(position);
     	    	  
     	    	  holder.col1.setOnClickListener(new View.OnClickListener() {
     	    			@Override
     	    			public void onClick(View arg0) {
     	    				try{
     	    					 int position = (Integer) arg0.getTag();
     	    					location itemx = fblist.get(position);
     	    					
     	    					Intent intent = new Intent();
     	    		        	// geo is split at the comma, so "25.4,55.9" gives lat "25.4" and
     	    		        	// longi "55.9"; without a comma the second index throws and the
     	    		        	// message is toasted instead of navigating.
     	    		        	GlobalVar.lat=itemx.geo.split(",")[0];
     	    		        	GlobalVar.longi=itemx.geo.split(",")[1];
     	    		        	GlobalVar.locationdesp=itemx.locationDesc;
     	    		        	// NavigationActivity receives the choice only through these
     	    		        	// GlobalVar fields, so they are set before startActivity.
     	    		        	GlobalVar.loc = itemx;
    						        intent.setClass(activity, NavigationActivity.class);
     	    		            startActivity(intent);
     	    				}catch(Exception er){
     	    					Toast.makeText(activity.getApplicationContext(), er.getMessage(), Toast.LENGTH_LONG).show();
     	    				}
     	    			}
     	    		});
     	    		
     	    		// The region line opens navigation the same way as the description.
     	    		holder.col2.setOnClickListener(new View.OnClickListener() {
     	    			@Override
     	    			public void onClick(View arg0) {
     	    				try{
     	    					 int position = (Integer) arg0.getTag();
     	    					location itemx = fblist.get(position);
     	    					
     	    					 Intent intent = new Intent();
     	     		        	GlobalVar.lat=itemx.geo.split(",")[0];
     	     		        	GlobalVar.longi=itemx.geo.split(",")[1];
     	     		        	GlobalVar.locationdesp=itemx.locationDesc;
     	     		        	GlobalVar.loc = itemx;
     						        intent.setClass(activity, NavigationActivity.class);
     	     		            startActivity(intent);
     	    				}catch(Exception er){
     	    					Toast.makeText(activity.getApplicationContext(), er.getMessage(), Toast.LENGTH_LONG).show();
     	    				}
     	    			}
     	    		});
     	    		
     			  
     		  return view;
    		  }

    		  class ViewHolder {
    		    public TextView col1;
    		    public TextView col2;

    		  }
    		  
    		}
    
    /**
     * A spinner adapter that shows each region's Name as white text on the newfewahigh colour; a
     * recycled view is cast to TextView and restyled on each call.
     */
    public class FillFragmentDataAdapterRegions extends BaseAdapter implements SpinnerAdapter {
        private final ArrayList<Regions> data;
        Activity con;
        public FillFragmentDataAdapterRegions(ArrayList<Regions> data,Activity xcon) {
            this.data = data;
            con=xcon;
        }

        public int getCount() {
            return data.size();
        }

        public Object getItem(int i) {
            return data.get(i);
        }

        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View recycle, ViewGroup parent) {
            TextView text;
            if (recycle != null) {
                text = (TextView) recycle;
            } else {
                text = (TextView) con.getLayoutInflater().inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
            }
            
            text.setTextColor(Color.WHITE);
            text.setBackgroundColor(text.getContext().getResources().getColor(R.color.newfewahigh));
            text.setText(data.get(i).Name);
            
            return text;
        }
    }
    
    /**
     * A spinner adapter over the location types from GlobalVar that shows each AccNO;
     * BaseAdapter's default dropdown view calls getView, so the open list and the closed spinner
     * look the same.
     */
    private class MyAdapter extends BaseAdapter implements SpinnerAdapter {
        private final ArrayList<Account> data;

        public MyAdapter(ArrayList<Account> data) {
            this.data = data;
        }

        public int getCount() {
            return data.size();
        }

        public Object getItem(int i) {
            return data.get(i);
        }

        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View recycle, ViewGroup parent) {
            TextView text;
            if (recycle != null) {
                text = (TextView) recycle;
            } else {
                text = (TextView) getLayoutInflater().inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
            }
            
            text.setTextColor(Color.WHITE);
            text.setText(data.get(i).AccNO);
            text.setBackgroundColor(text.getContext().getResources().getColor(R.color.newfewahigh));
            
            return text;
        }
    }
	
}
