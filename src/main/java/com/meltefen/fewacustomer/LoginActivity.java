/*
 * Runs the customer login screen. It reads an email and password and checks them in the
 * PreLoadData background task. That task calls LoginController, loads the bills for the user's
 * accounts, and sends the user on to MainActivity, a profile-update screen, or an alert. The
 * screen also offers guest entry, a forgotten-password dialog, sign-up, and an Arabic/English
 * toggle that restarts the activity. State is shared through GlobalVar statics (language_code,
 * restart, loggedInUser, BillDetails, usertype) and through the loginOutcome field, which
 * doInBackground writes and onPostExecute reads. Sign-up (request 2) and profile update (request
 * 3) come back through onActivityResult, which can start the login again.
 */
package com.meltefen.fewacustomer;

import Controller.LoginController;
import Controller.versionController;

import Model.Response;
import Model.User;
import Model.Version;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

public class LoginActivity extends Activity {

	EditText login_txt_username;
	EditText login_txt_passwrod;
	LoginActivity parent;
	/**
	 * Route code for the last login attempt, set in doInBackground and read in onPostExecute: ""
	 * for the normal path, "7" for an incomplete profile, "3" for ErrorCode 3, and "Please Add"
	 * when the user has no accounts. Each run resets it to "".
	 */
	String loginOutcome = "";
	ScrollView ScrollView4;
	int lang;

	Locale locale;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, because Android throws if a
		// window feature is requested after the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login_new);
		setProgressBarIndeterminateVisibility(true);

		// Relaxes the main-thread policy so that blocking network calls on the UI thread are not
		// rejected, such as the forgetPassword call made inside the dialog's click handler.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		parent = this;
		GlobalVar.setActionButtons("login|", LoginActivity.this);

		login_txt_username = (EditText) findViewById(R.id.login_txt_username);
		// If setting the email input type throws, the exception is ignored and the field keeps the
		// input type from the layout.
		try {

			login_txt_username.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		} catch (Exception ex) {
		}
		login_txt_passwrod = (EditText) findViewById(R.id.login_txt_passwrod);

		Button login_lbl_loginlink = (Button) findViewById(R.id.login_btn_login);
		Button login_lbl_loginlink_guest = (Button) findViewById(R.id.login_btn_loginasguest);

		ImageView login_img_logo = (ImageView) findViewById(R.id.login_img_logo);
		login_img_logo.setScaleType(ScaleType.FIT_XY);
		TextView txtVersion = (TextView) findViewById(R.id.txtVersion);

		if (GlobalVar.language_code.equals("ar"))
			txtVersion.setText(parent.getResources().getString(R.string.version) + " "

			+ GlobalVar.versionCode);
		else
			txtVersion.setText(parent.getResources().getString(R.string.version) + " "

					+ GlobalVar.versionCode);

		TextView Lang = (TextView) findViewById(R.id.Lang);

		// Asks for confirmation first. Continue starts changeLanguage, which switches
		// GlobalVar.language_code and restarts this activity; Cancel only closes the dialog.
		Lang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				AlertDialog alertDialog = new AlertDialog.Builder(parent)
						.create();

				alertDialog.setTitle(parent.getApplicationContext()
						.getResources().getString(R.string.gnote_head));

				alertDialog
						.setMessage(parent
								.getApplicationContext
								()
								.getResources()
								.getString(
										R.string.langmsg));

				alertDialog.setButton(parent
						.getApplicationContext().getResources()
						.getString(R.string.continuebt),
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int which) {
								new changeLanguage()
										.execute("");
							}
						});

				alertDialog.setButton2(parent
						.getApplicationContext().getResources()
						.getString(R.string.cancelbtn),
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int which) {

							}
						});

				alertDialog.show();

			}

		});

		RelativeLayout RelativeLayout1 = (RelativeLayout) findViewById(R.id.RelativeLayout1);

		// Touching empty layout space hides the soft keyboard. Returning false lets the touch
		// carry on to normal handling, so scrolling and child views still work.
		RelativeLayout1

		.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent ev) {

				GlobalVar.hideKeyboard(view, parent);

				return false;
			}
		});

		ScrollView4 = (ScrollView) findViewById(R.id.ScrollView4);

		ScrollView4

		.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent ev) {

				GlobalVar.hideKeyboard(view, parent);

				return false;
			}
		});

		// Returning false leaves the default focus and cursor handling of the text field in place.
		login_txt_username.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent ev) {

				return false;
			}
		});

		login_txt_passwrod.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent ev) {

				return false;
			}
		});

		login_lbl_loginlink.setTextColor(Color.WHITE);
		login_lbl_loginlink_guest.setTextColor(Color.WHITE);

		// The password variation masks the typed characters.
		login_txt_passwrod.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);

		// if the user want to login as guest
		login_lbl_loginlink_guest
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						try {

							// onClick already runs on the UI thread, so runOnUiThread runs this
							// runnable at once instead of queueing it.
							parent.runOnUiThread(new Runnable() {
								@Override
								public void run() {

									try {
										// Guest mode clears any earlier user and bill data so
										// MainActivity starts with none. finish() then takes the
										// login screen off the back stack.
										GlobalVar.usertype = "guest";
										GlobalVar.loggedInUser = null;
										GlobalVar.BillDetails = null;

										GlobalVar.cacheUserData("isUser",
												"", parent
														.getApplicationContext());

										Intent intent = new Intent();
										intent.setClass(parent, MainActivity.class);
										startActivity(intent);
										parent.finish();
									} catch (Exception er) {
										Toast.makeText(			parent.getApplicationContext(),
														er.getMessage(),
														Toast.LENGTH_LONG)
												.show();
									}
								}
							});

						} catch (Exception er) {
							Toast.makeText(parent.getApplicationContext(),
									er.getMessage(), Toast.LENGTH_LONG)
									.show();
						}
					}

				});

		// Maint Check
		versionController ver = new versionController();

		// A null vr or MaintFlag would throw here and stop onCreate. If MaintFlag contains "1"
		// anywhere, the maintenance message is shown and only the login button is disabled, so
		// guest entry still works.
		Version vr = ver.getCachedVersionDetails(GlobalVar.versionCode, parent);
		if (vr.MaintFlag.indexOf("1") > -1) {
			Alerts at = new Alerts();
			at.showAlert(vr.MaintMsg, parent);
			login_lbl_loginlink.setEnabled(false);
		}

		// Login Btn

		login_lbl_loginlink

		.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					parent.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								// Checks connectivity first. When offline, the inconnect dialog is
								// shown and no task is started. A new PreLoadData is built on each
								// tap because an AsyncTask instance can be executed only once.
								if (!GlobalVar.isOnline(parent))
									showAlert();
								else {
									new PreLoadData().execute("");
								}

							} catch (Exception er) {
								Toast.makeText(parent.getApplicationContext(),
										er.getMessage(), Toast.LENGTH_LONG)
										.show();
							}
						}

					});

				} catch (Exception er) {
					Toast.makeText(parent.getApplicationContext(),
							er.getMessage(), Toast.LENGTH_LONG).show();
				}

			}
		});

		TextView profile_btn_forgetpassword = (TextView) findViewById(R.id.forgetpass);
		profile_btn_forgetpassword.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alert = new AlertDialog.Builder(parent);
				alert.setTitle(parent.getApplicationContext().getResources()
						.getString(R.string.forgetpass));
				alert.setMessage(parent.getApplicationContext().getResources()
						.getString(R.string.enteremail));

				// Set an EditText view to get user input
				input = new EditText(parent);
				alert.setView(input);
				alert.setPositiveButton(
						parent.getApplicationContext().getResources()
								.getString(R.string.confirmation),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								String value = input.getText().toString();
								LoginController c = new LoginController(parent);
								// Runs synchronously on the UI thread. It sends the typed email
								// and the Mobile of the user from getUser. ErrorCode "0" shows the
								// sent message; any other code shows the connection message.
								Response r = c.forgetPassword(value,
										c.getUser(parent).Mobile);
								if (r.ErrorCode.equals("0")) {
									Alerts altr = new Alerts();
									if (GlobalVar.language_code.equals("en-us"))
										altr.showAlert(
												"Password has been sent to email.",
												parent);
									else
										altr.showAlert(
												"تم ارسال كلمة المرور للبريد الالكترونى",
												parent);
								} else {
									Alerts altr = new Alerts();
									if (GlobalVar.language_code.equals("en-us"))
										altr.showAlert(
												"Not able to process your request. Please check your internet connection and try again.",
												parent);
									else
										altr.showAlert(
												"لم نتمكن من تسجيل الدخول. يرجى التاكد من اتصالك بالانترنت ومعاودة المحاولة",
												parent);
								}

							}
						});

				alert.setNegativeButton(
						parent.getApplicationContext().getResources()
								.getString(R.string.cancelbtn),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Canceled.
							}
						});

				alert.show();
			}
		});

		Button profile_btn_addaccount = (Button) findViewById(R.id.creatnew);
		profile_btn_addaccount.setTextColor(Color.WHITE);
		// if the user want to regestir new user .
		profile_btn_addaccount.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(v.getContext(), activity_signup.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				// Request code 2 is matched in onActivityResult when sign-up returns.
				startActivityForResult(intent, 2);
			}

		});
		// Fills the fields from the cache. A non-empty cached user name also ticks savepass, so
		// the next login keeps caching the credentials.
		login_txt_username.setText(GlobalVar.loadCacheData("userName", parent));
		login_txt_passwrod.setText(GlobalVar.loadCacheData("userPass", parent));
		if (!GlobalVar.loadCacheData("userName", parent).equals(""))
			((CheckBox) parent.findViewById(R.id.savepass)).setChecked(true);
	}
	
	// This will be call for Language change Event or orintaion change 
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		try {
			// Acts only when the child screen set GlobalVar.restart to "yes". It sets it back to
			// "no" so the alert is not shown again. For example, returning from sign-up with
			// restart "yes" and language "en-us" shows "Account Added Successfully.", and its OK
			// button logs in. Exceptions are ignored.
			if (requestCode == 2 && GlobalVar.restart.equals("yes")) {
				GlobalVar.restart = "no";
				if (GlobalVar.language_code.equals("en-us"))
					showAlertbyPassLogin("Account Added Successfully.", parent);
				else
					showAlertbyPassLogin("تم إضافة الحساب بنجاح.", parent);
			}

			if (requestCode == 3 && GlobalVar.restart.equals("yes")) {
				GlobalVar.restart = "no";
				showAlertbyPassLogin(parent.getResources().getString(R.string.profileupt_msg_complete),
						parent);
			}

		} catch (Exception ex) {

		}
	}

	/**
	 * Shows _message. Its OK button repeats the login button's steps: connectivity check, then
	 * PreLoadData with whatever the fields hold at that moment. act is used only to build the
	 * dialog; the task and any toasts use parent.
	 */
	public void showAlertbyPassLogin(String _message, final Activity act) {

		AlertDialog alertDialog = new AlertDialog.Builder(act).create();
		alertDialog.setTitle(act.getApplicationContext().getResources()
				.getString(R.string.gnote_head));
		alertDialog.setMessage(_message);
		alertDialog.setButton(act.getApplicationContext().getResources()
				.getString(R.string.gnote_btn),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							parent.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										if (!GlobalVar.isOnline(parent))
											showAlert();
										else {
											new PreLoadData().execute("");
										}

									} catch (Exception er) {
										Toast.makeText(
												parent.getApplicationContext(),
												er.getMessage(),
												Toast.LENGTH_LONG).show();
									}
								}

							});

						} catch (Exception er) {
							Toast.makeText(parent.getApplicationContext(),
									er.getMessage(), Toast.LENGTH_LONG).show();
						}
					}
				});
		alertDialog.show();
	}

	/**
	 * onPreExecute shows linlaHeaderProgress. doInBackground validates the input, logs in, loads
	 * bills, and returns a message or marker. onPostExecute picks the next screen and hides the
	 * progress view. The constructor runs on the creating thread, which here is the UI thread, so
	 * the view lookup happens there.
	 */
	private class PreLoadData extends AsyncTask<String, Void, String> {
		ProgressDialog progress;
		LinearLayout linlaHeaderProgress;

		public PreLoadData() {
			linlaHeaderProgress = (LinearLayout) findViewById(R.id.linlaHeaderProgress);
		}

		@Override
		protected String doInBackground(String... params) {

			try {
				String result = "";
				loginOutcome = "";

				// The password is checked before the user name, so if both are blank the user-name
				// message replaces the password one. For example, both empty with "en-us" gives
				// "Please Enter User Email". Any non-empty result skips the service call.
				if (login_txt_passwrod.getText().toString().trim().length() <= 0) {
					if (GlobalVar.language_code.equals("en-us"))
						result = "Please Enter Password";
					else
						result = "يرجى ادخال كلمة المرور";

				}
				if (login_txt_username.getText().toString().trim().length() <= 0) {
					if (GlobalVar.language_code.equals("en-us"))
						result = "Please Enter User Email";
					else
						result = "يرجى ادخال البريد الالكترونى";
				}
				User user;
				if (result.equals("")) {

					// Call Login Service

					LoginController loginController = new LoginController(parent);
					user = loginController.getDataUser(login_txt_username.getText()
							.toString(), login_txt_passwrod.getText()
							.toString());

					// The credential cache is updated from the checkbox before ErrorCode is
					// checked, so a failed attempt also saves or clears the stored name and
					// password.
					CheckBox savepass = (CheckBox) parent
							.findViewById(R.id.savepass);
					if (savepass.isChecked()) {
						GlobalVar.cacheUserData("userName",
								login_txt_username.getText().toString(), parent);
						GlobalVar.cacheUserData("userPass",
								login_txt_passwrod.getText().toString(), parent);
					} else {
						GlobalVar.cacheUserData("userName", "", parent);
						GlobalVar.cacheUserData("userPass", "", parent);

					}
					// On ErrorCode "0" the user and the credentials as typed are stored in
					// GlobalVar, and bills for every account are loaded with the returned
					// sessionid.
					if (user.ErrorCode.equals("0")) {
						GlobalVar.loggedInUser = user;
						GlobalVar.username = login_txt_username.getText()
								.toString();
						GlobalVar.userpass = login_txt_passwrod.getText()
								.toString();

						GlobalVar.BillDetails = GlobalVar.loadAllBills(
								GlobalVar.loggedInUser.accounts, user.sessionid,
								parent);
						loginOutcome = "";
						// With no accounts the outcome is "Please Add". Otherwise the first bill's
						// SessionError decides the result: "0" continues, anything else gives
						// "exp", which leads to the logout alert.
						if (GlobalVar.loggedInUser.accounts.size() > 0) {
							if (GlobalVar.BillDetails.get(0).SessionError
									.equals("0")) {

								if (GlobalVar.BillDetails.get(0) != null) {

									GlobalVar.usertype = "user";

									if (savepass.isChecked()) {
										GlobalVar.cacheUserData(
												"userName",
												login_txt_username.getText()
														.toString(), parent);
										GlobalVar.cacheUserData(
												"userPass",
												login_txt_passwrod.getText()
														.toString(), parent);

									} else {

										GlobalVar.cacheUserData("userName", "",
												parent);
										GlobalVar.cacheUserData("userPass", "",
												parent);
									}

									// An incomplete profile sets a message and outcome "7". A
									// complete profile leaves result empty, and the empty result
									// becomes "start" below.
									if (!isUserUpdated(user)) {
										if (GlobalVar.language_code
												.equals("en-us"))
											result = "Please Update Your Profile to Continue";
										else
											result = "يرجى تحديث الملف الشخصى للمتابعة";

										// Update Profile
										loginOutcome = "7";
									}

								} else {
									if (GlobalVar.language_code.equals("en-us"))
										;
								}

								if (result.equals(""))
									result = "start";
							} else
								result = "exp";
						} else {
							if (GlobalVar.language_code.equals("en-us"))
								result = "Please Add an Account to Continue";
							else
								result = "يرجى اضافة حساب جديد للملف الشخصى";
							loginOutcome = "Please Add";
						}

					} else if (!user.ErrorCode.equals("0")) {
						result = user.ErrorMessage;

					}

					// ErrorCode "3" keeps the server message in English but uses a fixed Arabic
					// message otherwise. It marks the outcome "3".
					if (user.ErrorCode.equals("3")) {
						if (GlobalVar.language_code.equals("en-us"))
							result = user.ErrorMessage;
						else
							result = "يرجى التأكد من بيانات الدخول";
						loginOutcome = "3";
					}

				}

				return result;
			} catch (Exception er) {
				String err = "";
				if (GlobalVar.language_code.equals("en-us"))
					err = "Not able to process your request. Please check your internet connection and try again.";
				else
					err = "لم نتمكن من تسجيل الدخول. يرجى التاكد من اتصالك بالانترنت ومعاودة المحاولة";

				return err;
			}

		}

		@Override
		protected void onPostExecute(final String result) {

			try {
				// Branches are tested in order. "start" records loadL as opened, opens
				// MainActivity with type "a", and finishes the login screen.
				if (result.equals("start")) {
					Intent intent = new Intent();
					intent.putExtra("type", "a");
					GlobalVar.cacheUserData("loadL", "opened", parent);

					intent.setClass(parent, MainActivity.class);
					startActivity(intent);
					parent.finish();
				} else if (result.indexOf("exp") > -1) {
					Alerts altr = new Alerts();
					altr.showAlertLogout(parent);

				} else if (loginOutcome.indexOf("Please Add") > -1) {
					GlobalVar.restart = "no";

					Intent intent = new Intent();
					GlobalVar.cacheUserData("loadL", "closed", parent);

					intent.putExtra("type", "i");
					intent.putExtra("result", result);
					intent.setClass(parent, MainActivity.class);
					startActivity(intent);

				} else if (loginOutcome.indexOf("7") > -1) {

					// The update button opens activity_profile_upd with source "login" and request
					// code 3. Its return is handled in onActivityResult, which can retry the
					// login.
					AlertDialog alertDialog = new AlertDialog.Builder(parent)
							.create();

					alertDialog.setTitle(parent.getApplicationContext()
							.getResources().getString(R.string.gnote_head));

					alertDialog.setMessage(result);

					alertDialog.setButton(parent.getApplicationContext()
							.getResources()
							.getString(R.string.profileupt_updateprofile),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									GlobalVar.restart = "no";
									Intent intent = new Intent(parent
											.getApplicationContext(),
											activity_profile_upd.class);
									intent.putExtra("source", "login");
									intent.addFlags(
											Intent.FLAG_ACTIVITY_NO_ANIMATION);
									startActivityForResult(intent, 3);

								}
							});

					alertDialog.show();

				} else if (loginOutcome.indexOf("3") > -1) {
					Alerts altr = new Alerts();
					altr.showAlert(result, parent);

				} else if (!result.equals(""))// Show Message
				{
					Alerts altr = new Alerts();
					altr.showAlert(result, parent);

				}
				else {
					// Reached when result is empty, for example when the service gives a non-zero
					// ErrorCode with an empty ErrorMessage.
					Alerts altr = new Alerts();
					if (GlobalVar.language_code.equals("en-us"))
						altr.showAlert(
								"Not able to process your request. Please check your internet connection and try again.",
								parent);
					else
						altr.showAlert(
								"لم نتمكن من تسجيل الدخول. يرجى التاكد من اتصالك بالانترنت ومعاودة المحاولة",
								parent);
				}
			} catch (Exception ex) {
				Alerts altr = new Alerts();
				if (GlobalVar.language_code.equals("en-us"))
					altr.showAlert(
							"Not able to process your request. Please check your internet connection and try again.",
							parent);
				else
					altr.showAlert(
							"لم نتمكن من تسجيل الدخول. يرجى التاكد من اتصالك بالانترنت ومعاودة المحاولة",
							parent);

			}
			// Placed after the try/catch so the progress view is hidden on every path, including
			// failures.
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

	EditText input;

	/**
	 * A profile counts as complete only if all of these are non-empty after removeKsoapNullValue:
	 * Email (not trimmed), Mobile, POB, one of the two names, and one of the two emirates. For
	 * example, Mobile " " trims to "" and makes the result false.
	 */
	public boolean isUserUpdated(User user) {

		boolean updated = true;

		if (GlobalVar.removeKsoapNullValue(user.Email).equals("")) {
			updated = false;
		}
		if (GlobalVar.removeKsoapNullValue(user.Mobile).trim().equals("")) {
			updated = false;
		}

		if (GlobalVar.removeKsoapNullValue(user.Name_A).trim().equals("")
				&& GlobalVar.removeKsoapNullValue(user.Name_E).trim().equals("")) {
			updated = false;
		}

		if (GlobalVar.removeKsoapNullValue(user.Emirate_A).trim().equals("")
				&& GlobalVar.removeKsoapNullValue(user.Emirate_E).trim().equals("")) {
			updated = false;
		}

		if (GlobalVar.removeKsoapNullValue(user.POB).trim().equals("")) {
			updated = false;
		}

		return updated;
	}

	@Override
	public void onBackPressed() {

		// super finishes this activity, and the home intent then brings the launcher to the front.
		super.onBackPressed();

		 Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory( Intent.CATEGORY_HOME );
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeIntent);
	}

	/**
	 * Connectivity alert. Its only button just closes the dialog.
	 */
	public void showAlert() {

		AlertDialog alertDialog = new AlertDialog.Builder(LoginActivity.this)
				.create();
		alertDialog.setTitle(getApplicationContext().getResources().getString(
				R.string.gnote_head));
		alertDialog.setMessage(getApplicationContext().getResources().getString(
				R.string.inconnect));
		alertDialog.setButton(
				getApplicationContext().getResources().getString(
						R.string.gnote_btn),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});

		alertDialog.show();

	}

	/**
	 * The constructor shows a blocking ProgressDialog. It is built from the language dialog's
	 * click handler on the UI thread, before the task runs.
	 */
	private class changeLanguage extends AsyncTask<String, Void, String> {
		ProgressDialog progress;

		public changeLanguage() {

			progress = ProgressDialog.show(parent, "Loading",
					"Please Wait", true);

		}

		@Override
		protected String doInBackground(String... params) {

			try {

				Resources res = parent.getResources();
				// Switches between "ar" and "en-us"; any value other than "ar" becomes "ar". The
				// whole lowercased code is used as the Locale language, so "en-us" becomes new
				// Locale("en-us").
				if (GlobalVar.language_code.equals("ar"))
					GlobalVar.language_code = "en-us";
				else
					GlobalVar.language_code = "ar";

				DisplayMetrics dm = res.getDisplayMetrics();
				android.content.res.Configuration conf = res.getConfiguration();
				conf.locale = new Locale(GlobalVar.language_code.toLowerCase());

				res.updateConfiguration(conf, dm);

				return "changed";
			} catch (Exception er) {
				return er.getMessage();
			}

		}

		@Override
		protected void onPostExecute(final String result) {

			progress.dismiss();
			// On success the new code is saved under "langg" and the activity restarts with its
			// own intent, so onCreate loads strings in the new locale. On failure the exception
			// message is shown as a toast.
			if (result.equals("changed")) {
				GlobalVar.cacheUserData("langg", GlobalVar.language_code,
						parent);

				Intent intent = parent.getIntent();
				finish();

				startActivity(intent);
			} else
				Toast.makeText(getApplicationContext(), result,
						Toast.LENGTH_LONG).show();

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
	 * Sets the default locale, updates the base, application and activity resources, then calls
	 * onCreate directly with a null bundle to build the layout again.
	 */
	private void setLocale(String localeCode, Bundle b) {

		locale = new Locale(localeCode);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
		getApplicationContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
		getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());

		onCreate(null);

	}

	private Locale myLocale;

	/**
	 * Saves the code in the private "CommonPrefs" file under "Language". commit() writes
	 * synchronously.
	 */
	public void saveLocale(String lang) {
		String langPref = "Language";
		SharedPreferences prefs = getSharedPreferences("CommonPrefs",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(langPref, lang);
		editor.commit();
	}

	/**
	 * Reads the saved code and applies it through changeLang. A missing value reads as "", which
	 * changeLang ignores.
	 */
	public void loadLocale() {
		String langPref = "Language";
		SharedPreferences prefs = getSharedPreferences("CommonPrefs",
				Activity.MODE_PRIVATE);
		String language = prefs.getString(langPref, "");
		changeLang(language);
	}

	/**
	 * Saves the code, sets it as the default locale, and updates only the base context's
	 * resources. Views already on screen keep their text until reload() restarts the activity.
	 */
	public void changeLang(String lang) {
		if (lang.equalsIgnoreCase(""))
			return;
		myLocale = new Locale(lang);
		saveLocale(lang);
		Locale.setDefault(myLocale);
		android.content.res.Configuration config = new android.content.res.Configuration();
		config.locale = myLocale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());

	}

	public void reload() {
		Intent intent = parent.getIntent();
		finish();
		startActivity(intent);

	}

	/**
	 * Compares the default locale's display language with the Arabic name for Arabic; any other
	 * result maps to "en-us".
	 */
	public String getPhoneLanguage() {
		String language;

		if (Locale.getDefault().getDisplayLanguage().equals("العربية"))
			language = "ar";
		else
			language = "en-us";
		return language;
	}

	/**
	 * Returns "" when no language has been saved yet.
	 */
	public String getSelectedLang() {
		String langPref = "Language";
		SharedPreferences prefs = getSharedPreferences("CommonPrefs",
				Activity.MODE_PRIVATE);
		String language = prefs.getString(langPref, "");
		return language;
	}

}
