/*
 * Contact screen. onCreate lays out findus_details and wires its click handlers: a back control,
 * four links opened through browser intents (website, Facebook, Twitter, Instagram), a sign-out
 * control that clears GlobalVar.loggedInUser and returns to LoginActivity, three rows that place
 * phone calls, and a row that opens activity_complaints. Every handler except the back button
 * wraps its intent in try/catch and shows the exception message in a long toast instead of
 * crashing. Separate map helpers build bounds around two points, jitter a coordinate at random,
 * and hand a parameter map to GetDirectionsAsyncTask; the display size is cached in width and
 * height.
 */
package com.dravofen;

import Model.User;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltefen.fewacustomer.GlobalVar;
import com.meltefen.fewacustomer.LoginActivity;
import com.meltefen.fewacustomer.R;
import com.meltefen.fewacustomer.activity_complaints;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.ralnetix.navigationapplication.GetDirectionsAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NavigationActivity extends FragmentActivity {

	/**
	 * AMSTERDAM and PARIS hold the same point, 50.111772 for both latitude and longitude;
	 * FRANKFURT shares that latitude and differs only in longitude.
	 */
	private static final LatLng AMSTERDAM = new LatLng(50.111772, 50.111772); 
	private static final LatLng PARIS = new LatLng(50.111772, 50.111772); 
	// The Location of Frankfurt
	private static final LatLng FRANKFURT = new LatLng(50.111772, 8.682632);
	
	private boolean isTravelingToParis = false;
	
	private SupportMapFragment fragment;
	private Polyline newPolyline;
	NavigationActivity parent;
	private LatLngBounds latlngBounds;
	private int width, height;
	
	private ProgressDialog progress;
	
	User user;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws an
		// AndroidRuntimeException; here it removes the title bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Keeps the soft keyboard hidden when the screen opens, even if a field takes focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.findus_details);
		// The anonymous listeners below use parent to reach the activity, because inside them this
		// refers to the listener object.
		parent = this;
		
		GlobalVar.setActionButtons("CONTACTDETIALS|", this);
		getSreenDimanstions();

		ImageView profile_goback=(ImageView)findViewById(R.id.profile_goback);
		profile_goback.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// finish() alone ends the screen; unlike the other handlers, this one has no
				// try/catch.
				finish();
			}
		});

		final RelativeLayout fblink = (RelativeLayout) findViewById(R.id.RelativeLayoutFACEBOOK);
		final RelativeLayout telink = (RelativeLayout) findViewById(R.id.RelativeLayoutTwitter);
		final RelativeLayout weblink = (RelativeLayout) findViewById(R.id.RelativeLayoutWebsite);
		final RelativeLayout inlink = (RelativeLayout) findViewById(R.id.RelativeLayoutInsta);

		weblink.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try{
					// ACTION_VIEW with an http URI lets the system choose a browser; if nothing
					// can handle it, startActivity throws ActivityNotFoundException, and the catch
					// shows its message as a toast.
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.utilityco.example"));
					startActivity(browserIntent);
				}catch (Exception er){
					Toast.makeText(parent.getApplicationContext(),er.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		});
		
		fblink.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				try{
					// Same browser pattern as the website row, using the Facebook page URI.
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/utilityco"));
					startActivity(browserIntent);
				}catch (Exception er){
					Toast.makeText(parent.getApplicationContext(),er.getMessage(), Toast.LENGTH_LONG).show();
				}	
			}
		});


		telink.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				try{
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://twitter.com/utilityco"));
					startActivity(browserIntent);
				}catch (Exception er){
					Toast.makeText(parent.getApplicationContext(),er.getMessage(), Toast.LENGTH_LONG).show();
				}			
			}
		});

		inlink.setOnClickListener(new OnClickListener(){
			public void onClick(View v)
			{
				try{
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/utilityco"));
					startActivity(browserIntent);
				}catch (Exception er){
					Toast.makeText(parent.getApplicationContext(),er.getMessage(), Toast.LENGTH_LONG).show();
				}			
			}
		});

		// The view with id Lang acts as the sign-out control here.
		TextView signout =(TextView)findViewById(R.id.Lang);
		signout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try{
					// Clearing the shared logged-in user first means the session user is gone
					// before LoginActivity starts.
					GlobalVar.loggedInUser = null;
					Intent intent = new Intent();
					intent.setClass(parent, LoginActivity.class);
					// Calling finish() before startActivity still launches LoginActivity; it also
					// removes this screen from the back stack, so Back cannot return to it.
					finish();
					startActivity(intent);
				}catch (Exception er){
					Toast.makeText(parent.getApplicationContext(),er.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		});
		
		if(GlobalVar.language_code.equals("ar"))
		{
			
		}
		else
		{
			
		}
		RelativeLayout RelativeLayoutho = (RelativeLayout) findViewById(R.id.RelativeLayoutho);
		RelativeLayoutho.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				try{
					// ACTION_CALL dials at once instead of opening the dialer; without the
					// CALL_PHONE permission, startActivity throws SecurityException, which the
					// catch reports as a toast.
					String phoneNumber = "8001234";
					
					
					Intent callIntent = new Intent(Intent.ACTION_CALL);
					callIntent.setData(Uri.parse("tel:"+phoneNumber));
					startActivity(callIntent);
				}catch (Exception er){
					Toast.makeText(parent.getApplicationContext(),er.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		});
		
		RelativeLayout RelativeLayoutcs = (RelativeLayout) findViewById(R.id.RelativeLayoutcs);
		RelativeLayoutcs.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				try{
					// Same direct-call pattern as the row above, with a different number.
					String phoneNumber = "991";
					
					
					Intent callIntent = new Intent(Intent.ACTION_CALL);
					callIntent.setData(Uri.parse("tel:"+phoneNumber));
					startActivity(callIntent);
				}catch (Exception er){
					Toast.makeText(parent.getApplicationContext(),er.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		});
		
		RelativeLayout RelativeLayoutwater = (RelativeLayout) findViewById(R.id.RelativeLayoutwater);
		RelativeLayoutwater.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				try{
					// Same direct-call pattern again, with its own number.
					String phoneNumber ="992";
					
					
					Intent callIntent = new Intent(Intent.ACTION_CALL);
					callIntent.setData(Uri.parse("tel:"+phoneNumber));
					startActivity(callIntent);
				}catch (Exception er){
					Toast.makeText(parent.getApplicationContext(),er.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		});
		
		RelativeLayout RelativeLayoutcallcenter = (RelativeLayout) findViewById(R.id.RelativeLayoutcallcenter);
		RelativeLayoutcallcenter.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				try{
					
					Intent intent = new Intent();
					// Opens activity_complaints on top; unlike sign-out, this screen stays on the
					// back stack.
					intent.setClass(parent,activity_complaints.class);
					startActivity(intent);
					
					
				}catch (Exception er){
					Toast.makeText(parent.getApplicationContext(),er.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		
	}

	

	public void handleGetDirectionsResult(ArrayList<LatLng> directionPoints) 
	{
		PolylineOptions rectLine = new PolylineOptions().width(5).color(Color.RED);

	}

	private void getSreenDimanstions()
	{
		// Display.getWidth and getHeight return the default display's size in pixels, and the
		// values are stored in the width and height fields.
		Display display = getWindowManager().getDefaultDisplay(); 
		width = display.getWidth();  
		height = display.getHeight(); 

	}
	
	private LatLngBounds createLatLngBoundsObject(LatLng firstLocation, LatLng secondLocation) 
	{
		// If either argument is null, the method returns null instead of a bounds object, so
		// callers must check the result before using it.
		if (firstLocation != null && secondLocation != null) 
		{
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			// The builder keeps the smallest box holding both points. For example, FRANKFURT and
			// PARIS share latitude 50.111772, so the box is flat at that latitude and spans
			// longitude 8.682632 to 50.111772.
			builder.include(firstLocation).include(secondLocation);

			return builder.build();
		}
		return null;
	}
	
	private double[] createRandLocation(double latitude, double longitude) {

		// Math.random is in [0, 1), so each coordinate moves by less than 0.001 degrees in either
		// direction, and the third value falls in [145, 155). For example, a draw of 0.75 adds
		// 0.0005 to the latitude, and a separate draw of 0.75 gives 152.5. The three values use
		// three independent draws.
		return new double[] { latitude + ((Math.random() - 0.5) / 500),
				longitude + ((Math.random() - 0.5) / 500),
				150 + ((Math.random() - 0.5) * 10) };

	}	
	
	public void findDirections(double fromPositionDoubleLat, double fromPositionDoubleLong, double toPositionDoubleLat, double toPositionDoubleLong, String mode) {
		// Coordinates go in as text through String.valueOf, so 50.111772 becomes "50.111772" under
		// its key, next to the mode string.
		Map<String, String> map = new HashMap<>();
		map.put("user_current_lat", String.valueOf(fromPositionDoubleLat));
		map.put("user_current_long", String.valueOf(fromPositionDoubleLong));
		map.put("destination_lat", String.valueOf(toPositionDoubleLat));
		map.put("destination_long", String.valueOf(toPositionDoubleLong));
		map.put("directions_mode", mode);

		// A new task is built on each call because an AsyncTask instance can execute only once.
		// The activity is passed to it, and the map goes as the single element of a raw Map array.
		GetDirectionsAsyncTask asyncTask = new GetDirectionsAsyncTask(this);
		asyncTask.execute(new Map[]{map});
	}
}
