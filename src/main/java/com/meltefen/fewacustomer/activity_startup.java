/*
 * Runs the app's startup screen: it wires the login, guest and language controls, slides an image
 * across the screen, and checks the app version when the device is online. onCreate schedules a
 * Timer that launches an animatelogin task every 10 ms, and those tasks share movingpointX,
 * slideIndex and slideActive with the activity, which pauses the slide for two seconds at each
 * wrap. If online, loadVersion fetches version and rating data in the background and then reads
 * the cached version to decide which alert to show and whether login stays enabled. changeLanguage
 * toggles GlobalVar.language_code, updates the resource locale and restarts this activity through
 * its own intent. onDestroy cancels the timer.
 */
package com.meltefen.fewacustomer;

import Controller.RatingController;
import Controller.versionController;

import Model.Version;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class activity_startup extends Activity {



	ImageView slideImage;
	Timer timer;
	int height, width;

	/**
	 * movingpointX is the slide image's current x position; animatelogin advances it and resets it
	 * to startpoint. slideIndex only takes the values 0, 1 and 2 and picks the next background
	 * drawable.
	 */
	int movingpointX, slideIndex, startpoint;
	/**
	 * Holds this activity so the anonymous listeners and tasks can use it as a Context and call
	 * its methods.
	 */
	activity_startup parent;
	/**
	 * Read by the timer's UI runnable, set false by animatelogin when a slide wraps, and set true
	 * again two seconds later by a delayed Handler post.
	 */
	Boolean slideActive;

	@SuppressLint({ "NewApi", "NewApi" })
	@SuppressWarnings("deprecation")
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because the framework rejects window feature requests
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        // On API levels above 9 the thread policy permits everything, so StrictMode does not flag
        // disk or network work done on the main thread.
        if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		
		setContentView(R.layout.activity_startup);
		parent = this;
		slideImage = (ImageView) findViewById(R.id.slideimage);
		Button login_lbl_loginlink = (Button) findViewById(R.id.login_btn_login);
		
        Button login_lbl_loginlink_guest = (Button) findViewById(R.id.login_btn_loginasguest);

        TextView Lang = (TextView) findViewById(R.id.Lang);
        final TextView txtVersion = (TextView) findViewById(R.id.txtVersion);

        // Both branches build the same text, the localized "version" string plus
        // GlobalVar.versionCode; only the resource lookup depends on the active locale.
        if (GlobalVar.language_code.equals("ar")) {
            txtVersion.setText(parent.getResources().getString(R.string.version) + " " + GlobalVar.versionCode);

        } else {
            txtVersion.setText(parent.getResources().getString(R.string.version) + " " + GlobalVar.versionCode);

        }

        // Tapping the language label asks for confirmation first. Continue runs changeLanguage,
        // and cancel has an empty handler, so the dialog only closes.
        Lang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AlertDialog alertDialog = new AlertDialog.Builder(parent).create();
                alertDialog.setTitle(parent.getApplicationContext().getResources().getString(R.string.gnote_head));
                alertDialog.setMessage(parent.getApplicationContext().getResources().getString(R.string.langmsg));

                alertDialog.setButton(parent.getApplicationContext().getResources().getString(R.string.continuebt), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        new changeLanguage().execute("");

                    }
                });
                alertDialog.setButton2(parent.getApplicationContext().getResources().getString(R.string.cancelbtn), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                alertDialog.show();

            }
        });

        login_lbl_loginlink.setTextColor(Color.WHITE);
		login_lbl_loginlink_guest.setTextColor(Color.WHITE);
        // Guest entry clears the logged-in user and bill details, caches an empty "isUser" value,
        // opens MainActivity and finishes this screen so back does not return here.
        login_lbl_loginlink_guest.setOnClickListener(new OnClickListener()
        {	@Override
        public void onClick(View arg0) {
            try
            {
                // The click already arrives on the UI thread, so this runnable executes at once.
                // The outer catch covers only the posting itself, and the inner catch reports
                // failures from the guest setup.
                parent.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            GlobalVar.usertype = "guest";
                            GlobalVar.loggedInUser = null;
                            GlobalVar.BillDetails = null;
                            GlobalVar.cacheUserData("isUser", "", parent.getApplicationContext());
                            // Update the UI
                            Intent intent = new Intent();
                            intent.setClass(parent, MainActivity.class);
                            startActivity(intent);
                            parent.finish();

                        }catch (Exception er)
                        {
                            Toast.makeText(parent.getApplicationContext(),er.getMessage(),Toast.LENGTH_LONG).show();
                        }
                    }
                });

            }
            catch(Exception er)
            {
                Toast.makeText(parent.getApplicationContext(),er.getMessage(),Toast.LENGTH_LONG).show();
            }
        }});
		// Login goes through loadlogin, which shows the progress layout while it opens
		// LoginActivity.
		login_lbl_loginlink.setOnClickListener(new OnClickListener()
			{	@Override
				public void onClick(View arg0) {
					try
					{
						new loadlogin().execute("");
					}
					catch(Exception er)
					{
						Toast.makeText(parent.getApplicationContext(),er.getMessage(),Toast.LENGTH_LONG).show();
					}
				}});
		// width becomes half the screen width minus half the image's measured width, and height is
		// the full screen height.
		Display display = this.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		width = size.x/2;
		width= width-slideImage.getMeasuredWidth()/2;
		height = size.y ;

		ViewTreeObserver vto = slideImage.getViewTreeObserver();
		// Returning true lets every frame draw as usual.
		vto.addOnPreDrawListener(new OnPreDrawListener() {

			     @Override
			     public boolean onPreDraw() {
			     return true;
			     }

		});
		 // The slide starts 80 px from the left edge. slideIndex selects the next background and
		 // slideActive gates the timer ticks.
		 startpoint =80;
		 slideIndex = 0;
		 movingpointX = startpoint;
		 slideActive = true;
		 

		 // Steps the slide animation every 10 ms unless it is paused
		 TimerTask doAsynchronousTask = new TimerTask() {       
		        @Override
		        public void run() 
		        {
		            runOnUiThread(new Runnable() 
		            {
		                @Override
		                public void run() {
		                    if(slideActive)
		                    new animatelogin().execute("");
		                }
		            });
		        }
		    };
		timer = new Timer();
		// The period is 1000*1/100 = 10 ms, so a new animatelogin task is started every 10 ms for
		// as long as slideActive is true.
		timer.scheduleAtFixedRate(doAsynchronousTask , 0, 1000*1/100);
		
		
		slideImage.setOnClickListener(new OnClickListener()
		{	@Override
			public void onClick(View arg0) {
			}});
		// With no connection, an alert built from the "inconnect" string is shown through Alerts,
		// and the version check only starts when the device is online.
		if(GlobalVar.isOnline(parent)==false) {
            Alerts alerts = new Alerts();
            alerts.showAlertKillApp(getApplicationContext().getResources().getString(R.string.inconnect), parent);
        }
		else
		{
			new loadVersion().execute("");
		}

        Button btnAnimate = (Button) findViewById(R.id.btnAnimate);
        btnAnimate.setVisibility(View.GONE);

        btnAnimate.setOnClickListener(new OnClickListener()
        {	@Override
        public void onClick(View arg0) {
        }});


}
	/**
	 * Returns true only after startActivity succeeds. When the package has no launch intent, i is
	 * null, so it returns false with no toast. The toast appears only when an exception is thrown.
	 */
	public boolean openApp(Context context, String packageName) {
        PackageManager manager = context.getPackageManager();
        boolean opened = false;
        try {
            Intent i = manager.getLaunchIntentForPackage(packageName);
            if (i != null) {
                i.addCategory(Intent.CATEGORY_LAUNCHER);
                context.startActivity(i);
                opened=true;
            }

        } catch (Exception e) {

            Toast.makeText(parent.getApplicationContext(),"Please install Fewa VR APK file",Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        return opened;
    }
	/**
	 * Single-button dialog with the no-connection message. Its click handler is empty, so pressing
	 * the button only dismisses it.
	 */
	public void showAlert()
	{
		android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(this).create();

		// Setting Dialog Title
		alertDialog.setTitle(getApplicationContext().getResources().getString(R.string.gnote_head));
        alertDialog.setMessage(getApplicationContext().getResources().getString(R.string.inconnect));
        alertDialog.setButton(getApplicationContext().getResources().getString(R.string.gnote_btn), new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {

						
			}        
		});

		alertDialog.show();
	}
	
	/**
	 * super finishes this activity, and the HOME intent then brings the device launcher to the
	 * front.
	 */
	@Override
	public void onBackPressed()
	{	super.onBackPressed();
		Intent homeIntent = new Intent(Intent.ACTION_MAIN);     
	       homeIntent.addCategory( Intent.CATEGORY_HOME );
	       homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	       startActivity(homeIntent);
	}
	
	/**
	 * The slide timer runs for as long as the screen lives and stops with it.
	 */
	@Override
	protected void onDestroy()
	{	super.onDestroy();
		timer.cancel();
	}
	
	/**
	 * Each run moves the slide image one step. Runs pile up only while slideActive stays true.
	 */
	private class animatelogin extends AsyncTask<String, Void, String> {
		
		
		
		@Override
	    protected String doInBackground(String... urls) {
	        String NetWorkStatus = "";
	        try
	        {
	        	// Each task moves the slide 6 px. This write happens on a background thread, while
	        	// onPostExecute reads and resets the same field on the UI thread.
	        	movingpointX = movingpointX+6;
	        	NetWorkStatus = "changed";
	        }
	        catch(Exception er)
	        {
	        	NetWorkStatus = er.getMessage();
	        }

	        return NetWorkStatus;
	    }

	    @Override
	    protected void onPostExecute(String result) {
	    	
	    	// Equals "changed" unless the increment threw, in which case the exception message is
	    	// shown as a toast.
	    	if(result.equals("changed"))
	        {
	    		int imagewidth = slideImage.getWidth(); // width in px
	    		// The wrap limit is 1.5 times the image width. For example, with a width of 400
	    		// the limit is 600, and starting from 80 the slide needs 87 steps of 6, reaching
	    		// 602, before it wraps.
	    		imagewidth = imagewidth + slideImage.getWidth()/2;
	    		int imageheight = slideImage.getHeight(); // height in px
	    		
	    		if(movingpointX < imagewidth) 
	    		slideImage.setX(movingpointX);
	    		else
	    		{
		    		// When the limit is reached, the image jumps back to the start point and its
		    		// background cycles through three drawables by slideIndex 0, 1, 2, then wraps
		    		// to 0.
		    		movingpointX = startpoint;
		    		slideImage.setX(movingpointX);
		    		
					Log.i("", "moving "+movingpointX+" start "+startpoint);
					// onPostExecute already runs on the UI thread, so each runOnUiThread call here
					// sets the background immediately.
					if(slideIndex == 0)
		    		{
						parent.runOnUiThread(new Runnable() {
		                    @Override
		                    public void run() 
		                    {
		                    	slideImage.setBackgroundDrawable(getApplicationContext().getResources().getDrawable(R.drawable.billdetails_white));
		                    }
		    			});
		    		}
		    		if (slideIndex == 1)
		    		{
		    			runOnUiThread(new Runnable() {
		                    @Override
		                    public void run() 
		                    {
		                    	slideImage.setBackgroundDrawable(getApplicationContext().getResources().getDrawable(R.drawable.headline_ablighna));
		                    }
		                });
		    		}
		    		if (slideIndex == 2)
		    		{
		    			runOnUiThread(new Runnable() {
		                    @Override
		                    public void run() 
		                    {
		                    	slideImage.setBackgroundDrawable(getApplicationContext().getResources().getDrawable(R.drawable.headlines_servicereq));
		                    }
		                });
		    		}
		    		
		    		// The order is 0, 1, 2, then wrap back to 0, so every third wrap repeats the
		    		// same drawable.
		    		slideIndex++;
					
					if(slideIndex > 2) {
                        slideIndex = 0;
                    }
		    		
					// Pause the animation for two seconds before the next slide
					slideActive= false;
					// The Handler is created on the UI thread inside onPostExecute, so the delayed
					// reset of slideActive also runs on the UI thread.
					Handler handler = new Handler(); 
				    handler.postDelayed(new Runnable() { 
				         public void run() { 
				             slideActive= true; 
				        } 
				    }, 2000); 
		    		
		    		
	    		}
				
	        }
	        else
	        {
			  // Shows the exception message captured in doInBackground.
			  Toast.makeText(getApplicationContext(),result,Toast.LENGTH_LONG).show();
	        }



	    }

	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	    }

	    @Override
	    protected void onProgressUpdate(Void... values) {}
	}
	/**
	 * Starts LoginActivity and finishes this screen from doInBackground. The progress layout is
	 * looked up when the task is constructed, shown in onPreExecute and hidden again in
	 * onPostExecute.
	 */
	private class loadlogin extends AsyncTask<String, Void, String> {

		LinearLayout linlaHeaderProgress = (LinearLayout) findViewById(R.id.linlaHeaderProgress);

		@Override
	    protected String doInBackground(String... urls) {
	        String NetWorkStatus = "";
	        try
	        {

	        	Intent intent = new Intent();
		    	intent.setClass(activity_startup.this, LoginActivity.class);
		    	startActivity(intent);
		    	activity_startup.this.finish();
	        	
	        	
            NetWorkStatus = "changed";
                        }
	        catch(Exception er)
	        {
	        	NetWorkStatus = er.getMessage();
	        }

	        return NetWorkStatus;
	    }

	    @Override
	    protected void onPostExecute(String result) {
	    	
	    	
	    	// A toast appears only when doInBackground returned an exception message instead of
	    	// "changed".
	    	if(!result.equals("changed"))
	        {
	    		
			  Toast.makeText(getApplicationContext(),result,Toast.LENGTH_LONG).show();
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
	 * Flips the app language and restarts the screen so every string is reloaded in the new
	 * locale.
	 */
	private class changeLanguage extends AsyncTask<String, Void, String> {

        LinearLayout linlaHeaderProgress = (LinearLayout) findViewById(R.id.linlaHeaderProgress);

        @Override
        protected String doInBackground(String... urls) {
            String NetWorkStatus = "";

            try {
                Resources res =parent.getResources();

                // Only "ar" switches to "en-us". Any other code, including "en-us", switches to
                // "ar".
                if (GlobalVar.language_code.equals("ar")) {
                    GlobalVar.language_code = "en-us";
                }
                else {
                    GlobalVar.language_code = "ar";
                }

                DisplayMetrics dm = res.getDisplayMetrics();
                Configuration conf = res.getConfiguration();
                // The locale is built from the lowercased code and pushed into the shared
                // Resources, so later string lookups use it.
                conf.locale = new Locale(GlobalVar.language_code.toLowerCase());
                res.updateConfiguration(conf, dm);

                NetWorkStatus = "changed";
            } catch (Exception er) {
                NetWorkStatus = er.getMessage();
            }

            return NetWorkStatus;
        }

        @Override
        protected void onPostExecute(String result) {


            if (result.equals("changed")) {
                // Stores the new code under the "langg" key before the restart.
                GlobalVar.cacheUserData("langg", GlobalVar.language_code, parent);

                // Finishing and then starting the same intent makes onCreate run again, so the
                // layout is inflated with the updated locale.
                Intent intent = parent.getIntent();
                activity_startup.this.finish();
                startActivity(intent);

            } else {

                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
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

    /**
     * Refreshes version and rating data while the progress layout is visible, then acts on the
     * cached version flags.
     */
    private class loadVersion extends AsyncTask<String, Void, String> {

        LinearLayout linlaHeaderProgress = (LinearLayout) findViewById(R.id.linlaHeaderProgress);

        @Override
        protected String doInBackground(String... urls) {
            String NetWorkStatus = "";
            // Failures here are ignored; the cached version details are used afterwards
            try {

                versionController ver = new versionController();
                // get(0) throws on an empty result. That exception and any from the rating load
                // are swallowed, and the rating load is skipped when the version call fails.
                Version version = ver.GetVersionDetails(GlobalVar.versionCode, parent).get(0);

                RatingController rating=new RatingController();
                rating.loadRatingList(parent);

            } catch (Exception er) {
            }
            // Set after the try block, so the result is always "changed" and onPostExecute always
            // goes on to read the cached version.
            NetWorkStatus = "changed";

            return NetWorkStatus;
        }

        @Override
        protected void onPostExecute(String result) {


            if (result.equals("changed")) {
                // Any exception in this block, for example from a missing cached version or a null
                // flag, is swallowed and the login button stays enabled.
                try {
                    versionController ver = new versionController();

                    Version version = ver.getCachedVersionDetails(GlobalVar.versionCode, parent);

                    // Only one alert is shown, in this order: an AlertFlag dialog carrying every
                    // message, then the force-update alert, then the maintenance alert.
                    // indexOf("1") treats any flag string containing a 1, such as "01", as set.
                    if(version.AlertFlag.indexOf("1") > -1)
                    {
                        Alerts alerts = new Alerts();
                        alerts.showAlertV(version.ForeUpdateFlag,version.ForeUpdateMsg , version.MaintFlag, version.MaintMsg, version.AlertMsg, parent);
                    }
                    else if(version.ForeUpdateFlag.indexOf("1") > -1)
                    {
                        Alerts alerts = new Alerts();
                        alerts.showAlertKillAppforUpdate(version.ForeUpdateMsg, parent);
                    }
                    else if(version.MaintFlag.indexOf("1") > -1)
                    {
                        Alerts alerts = new Alerts();
                        alerts.showAlert(version.MaintMsg, parent);
                    }

                    // Login is disabled during maintenance whichever alert was shown, while the
                    // guest button stays usable.
                    if(version.MaintFlag.indexOf("1") > -1)
                    {
                        Button loginBtn = (Button) findViewById(R.id.login_btn_login);
                        loginBtn.setEnabled(false);
                    }
                } catch (Exception er) {

                }
            } else {

                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
            }

            // Runs on both branches, so the progress layout is hidden even after an error toast.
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
