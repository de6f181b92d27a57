/*
 * Shows a full-screen splash for two seconds, after which SplashHandler opens activity_startup and
 * finishes the splash. Meanwhile changetoDefaultLanguage chooses GlobalVar.language_code from the
 * device language, Arabic or else English, applies it to the resource configuration and caches it
 * under "langg". A background thread counts mProgressStatus upward with short pauses, posting to
 * handler on each step.
 */
package com.meltefen.fewacustomer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.Locale;

public class SplashScreen extends Activity {
	private ProgressBar mProgress;
	private int mProgressStatus = 0;
	SplashScreen parent;
	private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Full-screen and no-title must both be set before setContentView takes effect below.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		parent = this;

		SplashHandler mHandler = new SplashHandler();
		setContentView(R.layout.activity_splash_screen);

		Message msg = new Message();
 

		msg.what = 0;
		// The delayed message drives the screen change; SplashHandler ignores its what value and
		// always starts activity_startup.
		mHandler.sendMessageDelayed(msg, 2000);
		
		new Thread(new Runnable() {
			public void run() {
				mProgressStatus = 0;

				// Runs 101 times (0 through 100) with 64 ms sleeps, about 6.5 seconds in all, so
				// it keeps going after the two-second switch.
				while (mProgressStatus <= 100) {
					try {
						Thread.sleep(64);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					handler.post(new Runnable() {
						public void run() {
						}
					});

					mProgressStatus++;
				}
			}
		}).start();
		
	 
		new changetoDefaultLanguage().execute("");
	}

	private class SplashHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
			}

			super.handleMessage(msg);
			Intent intent = new Intent();
			intent.setClass(SplashScreen.this, activity_startup.class);
			SplashScreen.this.startActivity(intent);
			SplashScreen.this.finish();
		}
	}
 


	private class changetoDefaultLanguage extends AsyncTask<String, Void, String> {  
		 
		ProgressDialog progress;
		    
		public changetoDefaultLanguage()
		{
			progress=ProgressDialog.show(parent, "Loading","Please Wait", true);
		}
		@Override
		protected String doInBackground(String... params) {
			try {   
				
				Resources res;
				res=parent.getResources();
				
				
				// The default locale's display language is compared with the name of Arabic
				// written in Arabic; every other device language falls back to "en-us".
				if(Locale.getDefault().getDisplayLanguage().equals("العربية"))
	   				GlobalVar.language_code="ar";
				else
	   				GlobalVar.language_code="en-us";
					
				
				
				DisplayMetrics dm = res.getDisplayMetrics();
				android.content.res.Configuration conf = res.getConfiguration();
	   			conf.locale = new Locale(GlobalVar.language_code.toLowerCase());
	   			res.updateConfiguration(conf, dm);
				return "changed";
	        }catch(Exception er){return er.getMessage();}   
			}
		protected void onPostExecute(String result)
		{
			// Unlike the menu's task, success only caches the code under "langg" and does not
			// restart the splash.
			progress.dismiss();
			if(result.equals("changed"))
			{
				GlobalVar.cacheUserData("langg", GlobalVar.language_code, parent);
				
			}
			else
				Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
			}
	    @Override
	    protected void onPreExecute() { 
	      super.onPreExecute();   
	   
	    } 
	    @Override
	    protected void onProgressUpdate(Void... values) {
		   }
	}
	
	
	
	
}
