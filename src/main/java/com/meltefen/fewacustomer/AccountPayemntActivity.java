/*
 * Builds the accounts and payments menu: each tile shows a served-customers label plus a count
 * fetched from RatingController by a four-letter code, and each tile opens another activity when
 * tapped. Most tiles first call isUser, which checks a cached user type, and show a notice dialog
 * instead when it is not "user"; the bill details tile skips that check. The field parent holds
 * this activity so the anonymous click listeners can pass it as the Context for intents and
 * GlobalVar calls. A sign-out view and a back arrow complete the screen.
 */
package com.meltefen.fewacustomer;

import Controller.RatingController;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvevo.activity_pay_accounts;

public class AccountPayemntActivity extends Activity {

	TextView link_account, link_bill;
	/**
	 * Set to this in onCreate before any listener is attached; it stays null until then.
	 */
	AccountPayemntActivity parent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menu_accountspayments);
		parent = this;
		GlobalVar.setActionButtons("AP|", this);
		
		TextView txt_servered_billinfo = (TextView) findViewById(R.id.txt_servered_billinfo);
		TextView txt_servered_accountsummary = (TextView) findViewById(R.id.txt_servered_accountsummary);
		TextView txt_servered_payment= (TextView) findViewById(R.id.txt_servered_payment);
		TextView txt_servered_paymenthistory= (TextView) findViewById(R.id.txt_servered_paymenthistory);
		TextView txt_servered_stmaccounts= (TextView) findViewById(R.id.txt_servered_stmaccounts);
		TextView txt_servered_request= (TextView) findViewById(R.id.txt_servered_request);
		RatingController r=new RatingController();
		
		// One try covers all six labels, so an exception from any lookup or parseInt stops the
		// labels after it from being set, and those keep their layout text. The request label adds
		// two parsed counts: DBIL "3" and GBIL "4" show ": 7".
		try {
			txt_servered_billinfo.setText(parent.getApplicationContext().getResources().getString(R.string.servredcustomers)+": "+r.getRatingbyCode("BLSU", this));
			txt_servered_accountsummary.setText(parent.getApplicationContext().getResources().getString(R.string.servredcustomers)+": "+r.getRatingbyCode("ACSU", this));
			txt_servered_payment.setText(parent.getApplicationContext().getResources().getString(R.string.servredcustomers)+": "+r.getRatingbyCode("PAYM", this));
			txt_servered_paymenthistory.setText(parent.getApplicationContext().getResources().getString(R.string.servredcustomers)+": "+r.getRatingbyCode("PHIS", this));
			txt_servered_stmaccounts.setText(parent.getApplicationContext().getResources().getString(R.string.servredcustomers)+": "+r.getRatingbyCode("STAC", this));
			// the request tile shows the combined count of both request codes
			txt_servered_request.setText(parent.getApplicationContext().getResources().getString(R.string.servredcustomers)+": "+(Integer.parseInt(r.getRatingbyCode("DBIL", this))+Integer.parseInt(r.getRatingbyCode("GBIL", this))));
		}catch (Exception e) {
			
		}
		
		// The view with id Lang is used as the sign-out control; it calls GlobalVar.logout with
		// this activity and false.
		TextView signout = (TextView) findViewById(R.id.Lang);
		signout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {

					GlobalVar.logout(parent, false);

				} catch (Exception e) {

				}
			}
		});

		ImageView link_account_back = (ImageView) findViewById(R.id.profile_goback);
		link_account_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Closing this activity returns to whichever screen is below it in the back
					// stack.
					finish();
				} catch (Exception e) {

				}
			}
		});
		// The request tile opens activity_request for a result with request code 1, but only for
		// users whose cached type is "user".
		RelativeLayout RelativeLayoutrequest = (RelativeLayout) findViewById(R.id.RelativeLayout5);
		RelativeLayoutrequest.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (isUser()) {
						Intent intent = new Intent();
						intent.setClass(parent, activity_request.class);
						startActivityForResult(intent, 1);
					} else {
						showAlert();
					}
				} catch (Exception e) {

				}
			}
		});
		// Opens the statement of account screen, gated by the same user-type check.
		RelativeLayout RelativeLayoutstmaccount = (RelativeLayout) findViewById(R.id.RelativeLayoutstmaccount);
		RelativeLayoutstmaccount.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (isUser()) {
						Intent intent = new Intent();
						intent.setClass(parent, activity_statementofaccount.class);
						startActivity(intent);
					} else {
						showAlert();
					}
				} catch (Exception e) {

				}
			}
		});
		// Opens the bill history screen through startServiceHistory, for "user" accounts only.
		RelativeLayout RelativeLayouthistory = (RelativeLayout) findViewById(R.id.RelativeLayouthistory);
		RelativeLayouthistory.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (isUser()) {
						startServiceHistory();
					} else {
						showAlert();
					}
				} catch (Exception e) {

				}
			}
		});
		// Opens the account summary screen through startServiceAccounts, for "user" accounts only.
		RelativeLayout RelativeLayoutaccountsummary = (RelativeLayout) findViewById(R.id.RelativeLayoutaccountsummary);
		RelativeLayoutaccountsummary.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (isUser()) {
						startServiceAccounts();
					} else {
						showAlert();
					}
				} catch (Exception e) {

				}
			}
		});
		// Unlike the other tiles, bill details opens for any cached user type, with no isUser
		// check.
		RelativeLayout RelativeLayoutbilldetails = (RelativeLayout) findViewById(R.id.RelativeLayoutbilldetails);
		RelativeLayoutbilldetails.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					startServiceBill();
					
				} catch (Exception e) {

				}
			}
		});
		// Opens activity_pay_accounts for a result with request code 2, for "user" accounts only.
		RelativeLayout RelativeLayoutpayments = (RelativeLayout) findViewById(R.id.RelativeLayoutpayments);
		RelativeLayoutpayments.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (isUser()) {
						Intent intent = new Intent();
						intent.setClass(parent, activity_pay_accounts.class);
						startActivityForResult(intent, 2);
					} else {
						showAlert();
					}
				} catch (Exception e) {

				}
			}
		});
	}
	
	/**
	 * Returns true only when the cached "isUser" value equals "user" exactly, case included. If
	 * the cache returned null, equals would throw, and each caller's catch block would swallow it
	 * so the tap does nothing.
	 */
	public Boolean isUser(){
		String usertype = GlobalVar.loadCacheData("isUser", parent);
		if (usertype.equals("user")) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Builds the dialog from string resources; the button's listener is empty, so tapping it only
	 * closes the dialog.
	 */
	public void showAlert() {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(getApplicationContext().getResources().getString(R.string.gnote_head));
		alertDialog.setMessage(getApplicationContext().getResources().getString(R.string.gnote_text));
		alertDialog.setButton(getApplicationContext().getResources().getString(R.string.gnote_btn), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialog.show();
	}
	
	/**
	 * Starts BillDetailActivity with an explicit intent; any exception is caught here, so a failed
	 * start has no visible effect.
	 */
	@SuppressWarnings("static-access")
	public void startServiceBill() {
		try {
				Intent intent = new Intent();
				intent.setClass(parent, BillDetailActivity.class);
				startActivity(intent);
		} catch (Exception e) {

		}
	}

	/**
	 * Starts AccountSummaryActivity with an explicit intent, swallowing any exception the same
	 * way.
	 */
	@SuppressWarnings("static-access")
	public void startServiceAccounts() {
		try {
				Intent intent = new Intent();
				intent.setClass(parent, AccountSummaryActivity.class);
				startActivity(intent);
		}catch (Exception e) {

		}
	}
	
	/**
	 * Starts activity_billhistory with an explicit intent, swallowing any exception the same way.
	 */
	@SuppressWarnings("static-access")
	public void startServiceHistory() {
		try {
				Intent intent = new Intent();
				intent.setClass(parent, activity_billhistory.class);
				startActivity(intent);
		}catch (Exception e) {

		}
	}
}
