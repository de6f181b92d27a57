/*
 * Builds the main menu screen: onCreate loads the stored user through LoginController, wires each
 * menu tile to its screen and gates some tiles on GlobalVar.isUser or GlobalVar.isOnline, falling
 * back to showAlert or showAlertin. Language changes go through the changeLanguage task, which
 * sets GlobalVar.language_code, updates the resource configuration, caches the code under "langg"
 * and restarts this activity with its own intent. A cached "loadL" flag coordinates the steps:
 * onActivityResult sets it to "opened" when the profile screen returns, and onCreate applies the
 * user's language only while it reads "opened", then writes "closed".
 */
package com.meltefen.fewacustomer;

import Controller.LoginController;

import Model.User;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnetix.navigationapplication.activity_faultatotherlocation;
import com.soltefen.activiy_reconnectservice;

import java.util.Locale;

public class MainActivity extends Activity {
	/**
	 * Alias of this activity, used as the Context inside the anonymous listeners and the inner
	 * AsyncTask classes, where plain this would mean the listener or task.
	 */
	MainActivity parent;
	/**
	 * Stored user, read in onCreate and read again in onActivityResult; its Lang value picks the
	 * language, "2" for Arabic and anything else for English.
	 */
	User user;
	LinearLayout main_link_profile;
	LinearLayout main_link_account;
	/**
	 * Launch mode taken from the "type" extra; only "i" changes behaviour, by showing the result
	 * dialog at the end of onCreate.
	 */
	String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, because Android rejects
		// feature requests once content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		parent = this;
		GlobalVar.setActionButtons("MainMenu|", this);
		type = "a";
		// This overwrites the "a" set just above, so type is null whenever the launching intent
		// carries no "type" extra; the later check tests for null first.
		type = getIntent().getStringExtra("type");
		
		main_link_profile = (LinearLayout) findViewById(R.id.main_link_proofile);
		main_link_account = (LinearLayout) findViewById(R.id.main_link_accounts);
		// The user is loaded once here; the language step near the end of onCreate reads its Lang
		// field.
		LoginController loginController = new LoginController(this);
		user = loginController.getUser(this);
		LinearLayout main_link_service = (LinearLayout) findViewById(R.id.main_link_service);
		LinearLayout main_link_abliqna = (LinearLayout) findViewById(R.id.main_link_abliqna);
		LinearLayout main_link_reconnect = (LinearLayout) findViewById(R.id.main_link_reconnect);
		LinearLayout main_link_complaints = (LinearLayout) findViewById(R.id.main_link_complaints);
		TextView main_link_profiile_high_res=(TextView)findViewById(R.id.main_link_profiile_high_res);
		TextView main_link_profiile_low_res=(TextView)findViewById(R.id.main_link_profiile_low_res);
        Display display = getWindowManager().getDefaultDisplay(); 

        Point size = new Point();
        int width = size.x;
        int height = size.y;
		
		Button logout=(Button)findViewById(R.id.logout);
		Button Lang=(Button)findViewById(R.id.Lang);
		
		
		
		// Logout passes false as the second argument to GlobalVar.logout; as with each menu tile
		// below, any exception is reported as a long toast instead of crashing the screen.
		logout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					GlobalVar.logout(parent,false);
				} catch (Exception er) {
					Toast.makeText(parent.getApplicationContext(), er.getMessage(),Toast.LENGTH_LONG).show();
				}
			}
		});
		
		
		// Asks for confirmation first: Continue runs changeLanguage with an empty argument, so the
		// current language flips, and Cancel only closes the dialog.
		Lang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				AlertDialog alertDialog = new AlertDialog.Builder(parent).create();
				alertDialog.setTitle( parent.getApplicationContext().getResources().getString(R.string.gnote_cnfr));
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
		
		

		
		// This tile and the account, contact, about and tips tiles open their screens with no user
		// or connectivity check.
		main_link_abliqna.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent();
					intent.setClass(parent, activity_ablighna.class);
					startActivity(intent);
				} catch (Exception er) {
					Toast.makeText(parent.getApplicationContext(), er.getMessage(),Toast.LENGTH_LONG).show();
				}
			}
		});
		
		// Reconnect, service request and profile open their screens only when
		// GlobalVar.isUser(parent) is true; otherwise showAlert shows the gnote_text message.
		main_link_reconnect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if(GlobalVar.isUser(parent))
					{
					Intent intent = new Intent();
					intent.setClass(parent, activiy_reconnectservice.class);
					startActivity(intent);
					}
					else
					{
						showAlert();
					}
				} catch (Exception er) {
					Toast.makeText(parent.getApplicationContext(), er.getMessage(),Toast.LENGTH_LONG).show();
				}
			}
		});
		
		main_link_service.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if(GlobalVar.isUser(parent))
					{
					Intent intent = new Intent();
					intent.setClass(parent, activity_servicerequest.class);
					startActivity(intent);
					}
					else
					{
						showAlert();
					}
				} catch (Exception er) {
					Toast.makeText(parent.getApplicationContext(), er.getMessage(),Toast.LENGTH_LONG).show();
				}
			}
		});
		
		// Complaints are gated on connectivity rather than on the user: offline, showAlertin shows
		// the inconnect message.
		main_link_complaints.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try
				{
					if(!GlobalVar.isOnline(parent))
					{
						showAlertin();
					}
					else
					{
						Intent intent=new Intent();
						intent.setClass(parent, activity_complaints.class);
						startActivity(intent);
					}	
				}	
				catch(Exception er){Toast.makeText(parent.getApplicationContext(), er.getMessage(), Toast.LENGTH_LONG).show();}
			}
		});
		
		main_link_profile.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if(GlobalVar.isUser(parent))
					{
					Intent intent = new Intent();
					intent.setClass(parent, UserProfileActivity.class);
					// Started for result with request code 3, so onActivityResult can apply the
					// user's possibly changed language when the profile screen returns.
					startActivityForResult(intent,3);
					}
					else
					{
						showAlert();
					}
				} catch (Exception er) {
					Toast.makeText(parent.getApplicationContext(), er.getMessage(),Toast.LENGTH_LONG).show();
				}
			}
		});
		
		main_link_account.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent();
					intent.setClass(parent, AccountPayemntActivity.class);
					startActivity(intent);
				} catch (Exception er) {
					Toast.makeText(parent.getApplicationContext(), er.getMessage(),Toast.LENGTH_LONG).show();
				}
			}
		});

		
		LinearLayout main_link_contact = (LinearLayout) findViewById(R.id.main_link_contact);
		main_link_contact.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent();
					intent.setClass(parent, activity_contact_us.class);
					startActivity(intent);
				} catch (Exception er) {
					Toast.makeText(parent.getApplicationContext(), er.getMessage(),Toast.LENGTH_LONG).show();
				}
			}
		});
		
		LinearLayout main_link_abt = (LinearLayout) findViewById(R.id.main_link_abt);
		// About and tips share activity_faq and differ only in the groupid extra ("1" or "2") and
		// the GlobalVar page, title and titleid values written here; faqPointer is reset to "0"
		// each time, and all of these are set before startActivity.
		main_link_abt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
										
					GlobalVar.aboutFewaSelectedPage = "faq";
					Intent intent = new Intent();
					intent.putExtra("groupid", "1");
					GlobalVar.faqPointer = "0";
					GlobalVar.faqPagesTitle = parent.getApplicationContext().getResources().getString(R.string.aboutfewa);
					GlobalVar.titleid = "about";
					intent.setClass(parent, activity_faq.class);
					startActivity(intent);
				} catch (Exception er) { 
					Toast.makeText(parent.getApplicationContext(), er.getMessage(),Toast.LENGTH_LONG).show();
				}
			}
		});
		
		
		LinearLayout main_link_tips = (LinearLayout) findViewById(R.id.main_link_tips);
		main_link_tips.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
										
					GlobalVar.aboutFewaSelectedPage = "g";
					Intent intent = new Intent();
					intent.putExtra("groupid", "2");
					GlobalVar.faqPointer = "0";
					GlobalVar.faqPagesTitle = parent.getApplicationContext().getResources().getString(R.string.guidelines);
					GlobalVar.titleid = "tips";
					intent.setClass(parent, activity_faq.class);
					startActivity(intent);
				} catch (Exception er) { 
					Toast.makeText(parent.getApplicationContext(), er.getMessage(),Toast.LENGTH_LONG).show();
				}
			}
		});
		
		
		
		try
		{		
			
				Intent intent = new Intent();
				intent.setClass(this.parent, activity_faultatotherlocation.class);
			
		}
		catch (Exception er) {
			Toast.makeText(parent.getApplicationContext(), er.getMessage(),Toast.LENGTH_LONG).show();
		}
		
		
		 // Runs on every creation: when the loadL flag reads "opened", the user's language is
		 // applied, "ar" for Lang "2" and "en-us" otherwise. A null cache value becomes the empty
		 // string, so nothing is applied.
		 String str = GlobalVar.loadCacheData("loadL", parent);
		 if(str == null)
			 str="";
		 
		 if(str.equals("opened"))
		 {
			 if(user.Lang.equals("2"))
				 new changeLanguage().execute("ar");
			 else
				 new changeLanguage().execute("en-us");
		 }
		 
		 // Writing "closed" after the check means the restart that changeLanguage triggers finds
		 // the flag closed and does not start the task again, which would otherwise loop.
		 GlobalVar.cacheUserData("loadL", "closed", parent);
		 // Type "i" shows the "result" extra in a dialog whose button opens AddAccount with
		 // request code 2; onActivityResult then finishes this menu.
		 if(type != null && type.equals("i"))
		 {
			 AlertDialog alertDialog = new AlertDialog.Builder(parent).create();
			 alertDialog.setTitle(parent.getApplicationContext().getResources().getString(R.string.gnote_head));
			 alertDialog.setMessage(getIntent().getStringExtra("result"));
			 alertDialog.setButton(parent.getApplicationContext().getResources().getString(R.string.gnote_btn),new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent=new Intent(parent.getApplicationContext(),AddAccount.class);
								intent.putExtra("source","login");
								intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
								startActivityForResult(intent,2);
							}
			 });
			 alertDialog.show();
			 // The key listener returns true for every key, so the dialog consumes all key
			 // presses, and Back finishes this activity rather than merely dismissing the dialog.
			 alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface arg0, int keyCode,
                        KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK)
                        parent.finish();

                    return true;
                }
            });
		 }
	} 
	 /**
	  * Shown when GlobalVar.isUser is false; its single button only dismisses the dialog.
	  */
	 public void showAlert()
	 {
					  				  
		AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
		alertDialog.setTitle(getApplicationContext().getResources().getString(R.string.gnote_head));
		alertDialog.setMessage(getApplicationContext().getResources().getString(R.string.gnote_text));
		alertDialog.setButton(getApplicationContext().getResources().getString(R.string.gnote_btn), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) { 
						
			} });  
		  
		 alertDialog.show(); 
	    		  				    
		   
	 }
	 /**
	  * Shown when GlobalVar.isOnline is false; like showAlert, its button only dismisses.
	  */
	 public void showAlertin()
	 {
					  				  
		AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
		alertDialog.setTitle(getApplicationContext().getResources().getString(R.string.gnote_head));
		alertDialog.setMessage(getApplicationContext().getResources().getString(R.string.inconnect));
		alertDialog.setButton(getApplicationContext().getResources().getString(R.string.gnote_btn), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) { 
						
			} });  
		  
		 alertDialog.show(); 
	    		  				    
		   
	 }
	/**
	 * Only requestCode decides what happens; resultCode and data are ignored, and any exception is
	 * discarded without a message.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try
		{		
		if(requestCode==3)
		{
			String str;
			// A "closed" flag ends the handling at once, so no language is applied and the screen
			// is not restarted.
			if(GlobalVar.loadCacheData("loadL", parent).equals("closed"))
				return;
			
			// Marks the pending language reload. The lines below apply the user's language and
			// reset the flag; changeLanguage then restarts the screen so its text is inflated again.
			GlobalVar.cacheUserData("loadL", "opened", parent);
			
			LoginController loginController = new LoginController(parent);
			user = loginController.getUser(parent);
			
			 str = GlobalVar.loadCacheData("loadL", parent);
			 if(str == null)
				 str="";
			 
			 if(str.equals("opened"))
			 {
				 if(user.Lang.equals("2"))
					 new changeLanguage().execute("ar");
				 else
					 new changeLanguage().execute("en-us");
				 
				 // Closing the flag before the task restarts the screen keeps the restarted
				 // onCreate from running changeLanguage a second time.
				 GlobalVar.cacheUserData("loadL", "closed", parent);
				 
			 }			 		
		}
		if(requestCode==2)
		{
			// Request code 2 comes from the AddAccount dialog in onCreate; whatever that screen
			// returns, this menu closes.
			this.parent.finish();
		}
		}catch(Exception er){}
	}


	/**
	 * The constructor shows a modal progress dialog, so the task has to be created on the UI
	 * thread; onPostExecute dismisses it whatever the outcome.
	 */
	private class changeLanguage extends AsyncTask<String, Void, String> {  
		 ProgressDialog progress;
			    
		public changeLanguage()
		{
			progress=ProgressDialog.show(parent, "Loading","Please Wait", true);
		}
		@Override
	        protected String doInBackground(String... params) {
			try {   
				
				Resources res;
				res=parent.getResources();
				// an empty argument toggles between Arabic and English
				if(params[0].equals(""))
	   			 {
	   			 	// Toggle example: a current code of "ar" becomes "en-us", and any other
	   			 	// current code, including "en-us", becomes "ar".
	   			 	if(GlobalVar.language_code.equals("ar"))
	   			 		GlobalVar.language_code="en-us";
	   			 	else
	   			 		GlobalVar.language_code="ar";
	   			 } 
	   			 else
	   				 GlobalVar.language_code=params[0];
	   			 
	   			DisplayMetrics dm = res.getDisplayMetrics();
	   			android.content.res.Configuration conf = res.getConfiguration();
	   			// The new locale is built from the lowercased code and pushed into the shared
	   			// Resources, so later lookups through these resources use it.
	   			conf.locale = new Locale(GlobalVar.language_code.toLowerCase());
	   			res.updateConfiguration(conf, dm);
	   			return "changed";
	        }catch(Exception er){return er.getMessage();}   
			}
		protected void onPostExecute(String result)
		{
			// On "changed" the code is cached under "langg" and the activity restarts with its own
			// intent so its layout is inflated again in the new locale; any other result is an
			// exception message shown as a toast.
			progress.dismiss();
			if(result.equals("changed"))
			{
				GlobalVar.cacheUserData("langg", GlobalVar.language_code, parent);
				Intent intent = parent.getIntent();
	   			finish();
	   			startActivity(intent);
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
	/**
	 * Does the same as changeLanguage without a progress dialog or a toggle: the argument is
	 * always taken as the new code.
	 */
	private class applyLanguage extends AsyncTask<String, Void, String> {  
	    public applyLanguage()
		{
		}
		@Override
		protected String doInBackground(String... params) {
			try {   
				
				Resources res;
				res=parent.getResources();
				GlobalVar.language_code=params[0]; 
				DisplayMetrics dm = res.getDisplayMetrics();
				android.content.res.Configuration conf = res.getConfiguration();
				conf.locale = new Locale(GlobalVar.language_code.toLowerCase());
				res.updateConfiguration(conf, dm);
				return "changed";
			}catch(Exception er){return er.getMessage();}   
			}
		protected void onPostExecute(String result)
		{
			if(result.equals("changed"))
			{
				GlobalVar.cacheUserData("langg", GlobalVar.language_code, parent);
				Intent intent = parent.getIntent();
	   			finish();
	   			startActivity(intent);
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
