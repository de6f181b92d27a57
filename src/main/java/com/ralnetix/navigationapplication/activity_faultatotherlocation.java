/*
 * Collects a fault report through a chain of async loads: fault types for the chosen service, then
 * regions, then areas and service centers for the selected region. Each load replaces a list field
 * and its spinner's adapter together. saveFault checks the mobile number, reads every choice by
 * spinner position from those lists, and passes them to SubmitFault with any picture stored by
 * onActivityResult. All tasks share the one progress bar, linlaHeaderProgress, showing it in
 * onPreExecute and hiding it in onPostExecute.
 */
package com.ralnetix.navigationapplication;

import Controller.AblighnaController;
import Controller.FillDataAdapter;
import Controller.LocationController;
import Controller.LoginController;
import Controller.ServiceCenterController;

import Model.Account;
import Model.Area;
import Model.FaultTypes;
import Model.Regions;
import Model.Response;
import Model.User;
import Model.servicecenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.meltefen.fewacustomer.Alerts;
import com.meltefen.fewacustomer.GlobalVar;
import com.meltefen.fewacustomer.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

/**
 * Screen for reporting a water or electricity fault somewhere other than the caller's position.
 * The place is picked as region, area and service center plus a typed landmark, and the report
 * is sent through AblighnaController.submitNoLoc (OutageReqnowlocation).
 */
public class activity_faultatotherlocation extends Activity {

	/**
	 * This activity, for use inside listeners where this would mean the listener.
	 */
	activity_faultatotherlocation parent;
	/**
	 * Set only for a logged-in user; a guest leaves it null, and saveFault reads it only on the
	 * user branch.
	 */
	User user;
	/**
	 * Each of these lists is indexed by its spinner's position, so a list and its adapter have to
	 * be replaced together.
	 */
	ArrayList<FaultTypes> faults;
	ArrayList<Regions> regions;
	ArrayList<Area> areas;
	ArrayList<servicecenter> servs;

	Spinner AccountNumbers;
	EditText billSummary_AccountNumberText;
	Spinner FaultyTypes;
	Spinner abliqna_regions;
	Spinner abliqna_area;
	Spinner abliqna_servicecenter;
	EditText abliqna_landmark;
	EditText txt_mobile;
	ImageView picImage;
	/**
	 * Base64 JPEG of the attached picture, which SubmitFault sends as it is; it starts empty until
	 * a picture is attached.
	 */
	public String encodedImageGalery = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Must run before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Keeps the soft keyboard closed when the form opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		this.setContentView(R.layout.activity_faultatotherlocation);

		parent = this;

	//Set Action Buttons

		GlobalVar.setActionButtons("OTHERLOC|",this);

	//Add Controls On Form

		AccountNumbers = (Spinner) findViewById(R.id.AccountNumbers);
		billSummary_AccountNumberText = (EditText) findViewById(R.id.billSummary_AccountNumberText);
		FaultyTypes = (Spinner) findViewById(R.id.abliqna_faulttypes);
		abliqna_regions = (Spinner) findViewById(R.id.abliqna_regions);
		abliqna_area = (Spinner) findViewById(R.id.abliqna_area);
		abliqna_servicecenter = (Spinner) findViewById(R.id.abliqna_servicecenter);
		abliqna_landmark = (EditText) findViewById(R.id.abliqna_landmark);
		txt_mobile = (EditText) findViewById(R.id.abliqna_mobile);
		picImage = (ImageView) findViewById(R.id.abliqna_attachedImage);

		// A user picks one of the linked accounts, and a guest types the account number.
		if(GlobalVar.isUser(parent))
		{
			LoginController loginController = new LoginController(this);
			user = loginController.getUser(this);
			// The spinner's positions match user.accounts, which saveFault indexes directly.
			AccountNumbers.setAdapter(new FillDataAdapter(user.accounts,parent));
			txt_mobile.setText(GlobalVar.removeKsoapNullValue(user.Mobile));
			// INVISIBLE still keeps the field's space, so the layout does not shift.
			billSummary_AccountNumberText.setVisibility(View.INVISIBLE);
		}else{
			AccountNumbers.setVisibility(View.INVISIBLE);
		}

	//Events

		((Button) findViewById(R.id.radio0)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Same service as the first load, so this button chooses water again.
				new LoadFaultTypes().execute(2);
			}
		});

		((Button) findViewById(R.id.radio1)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 1 loads the electricity fault types.
				new LoadFaultTypes().execute(1);
			}
		});

		((Button) findViewById(R.id.abliqna_attach)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				selectImage();
			}
		});

		// Areas and service centers are reloaded for each chosen region.
		abliqna_regions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// Android also reports a selection once an adapter is set, so the first region's
				// places load without any user action.
				new LoadPlaces().execute(regions.get(pos).ID);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		((Button) findViewById(R.id.abliqna_submit)).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Nothing is sent until the user confirms. Cancel only closes the dialog.
				AlertDialog alertDialog = new AlertDialog.Builder(parent).create();
				alertDialog.setTitle(parent.getApplicationContext().getResources().getString(R.string.gnote_cnfr));
				alertDialog.setMessage(parent.getApplicationContext().getResources().getString(R.string.cnmfrm));
				alertDialog.setButton( parent.getApplicationContext().getResources().getString(R.string.continuebt) , new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The report is sent only from the confirm button.
						saveFault();
					}
				});
				alertDialog.setButton2(parent.getApplicationContext().getResources().getString(R.string.cancelbtn), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				alertDialog.show();
			}
		});

		// Water is the default service, as on the my-location form.
		new LoadFaultTypes().execute(2);
		// This load in turn starts LoadPlaces through the region selection listener.
		new LoadRegions().execute();
	}

	/**
	 * Checks the mobile number, then sends the report. Every pick is read by spinner position, so
	 * an empty area or service center list throws here and shows the retry message.
	 */
	public void saveFault() {
		try{
			String errors = "";

			// Both checks set the same message, so a number failing either one is rejected:
			// "0512345678" passes, "512345678" fails the length check, and "0612345678" fails the
			// prefix check.
			if(txt_mobile.getText().toString().length() !=10 )
			{
				errors=parent.getApplicationContext().getResources().getString(R.string.validmbile);
			}

			if(txt_mobile.getText().toString().indexOf("05") != 0 )
			{
				errors=parent.getApplicationContext().getResources().getString(R.string.validmbile);
			}

			if(errors.equals("")){
				String account;
				String name;
				if(GlobalVar.isUser(parent))
				{
					// The position is valid for user.accounts because the spinner's adapter was
					// built from that list.
					Account acc = user.accounts.get(AccountNumbers.getSelectedItemPosition());
					account = acc.AccNO;
					name = user.Name_A;
				}else{
					// A guest sends an empty name.
					account = billSummary_AccountNumberText.getText().toString();
					name = "";
				}
				// The chosen area's ID takes the place of the GPS position.
				new SubmitFault().execute(account,
						faults.get(FaultyTypes.getSelectedItemPosition()).ID,
						areas.get(abliqna_area.getSelectedItemPosition()).ID,
						regions.get(abliqna_regions.getSelectedItemPosition()).ID,
						name,
						txt_mobile.getText().toString(),
						abliqna_landmark.getText().toString(),
						servs.get(abliqna_servicecenter.getSelectedItemPosition()).ID);
			}else{
				Alerts msgs = new Alerts();
				msgs.showAlert(errors, parent);
			}
		}catch(Exception er)
		{
			// Also reached when a list has not finished loading yet and is still null.
			Alerts msgs = new Alerts();
			msgs.showAlert(parent.getApplicationContext().getResources().getString(R.string.retrysubmit), parent);
		}
	}

	/**
	 * Request code 1 is the camera and 2 is the gallery. The camera writes temp.jpg to the root of
	 * external storage.
	 */
	private void selectImage() {
		try {
			// Choices are matched by their text in onClick, so these labels and the ones compared
			// below must stay the same.
			final CharSequence[] options = { "From Camera", "From Gallery", "Cancel" };
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Add Image");
			builder.setItems(options, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int item) {
					if (options[item].equals("From Camera")) {
						Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
						// onActivityResult reads this same fixed path back for request code 1.
						File f = new File(android.os.Environment.getExternalStorageDirectory(), "temp.jpg");
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
						startActivityForResult(intent, 1);
					} else if (options[item].equals("From Gallery")) {
						Intent pickPhoto = new Intent(Intent.ACTION_PICK,
								android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(pickPhoto, 2);
					} else if (options[item].equals("Cancel")) {
						dialog.dismiss();
					}
				}
			});
			builder.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the picture at 400x400 and keeps it as Base64.DEFAULT JPEG for the report. A failure
	 * leaves any earlier picture in place.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			String path = null;
			if (requestCode == 1 && resultCode == RESULT_OK) {
				// The camera writes to the file given as EXTRA_OUTPUT, so the path is built again
				// here instead of read from data.
				path = new File(Environment.getExternalStorageDirectory(), "temp.jpg").getAbsolutePath();
			} else if (requestCode == 2 && resultCode == RESULT_OK) {
				// The DATA column gives the file path behind the picked content URI.
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(data.getData(), filePathColumn, null, null, null);
				try {
					cursor.moveToFirst();
					path = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
				} finally {
					// Closed in finally, so the cursor is released even when the column lookup
					// throws.
					cursor.close();
				}
			}
			// Path stays null when the result was cancelled or has another request code.
			if (path != null) {
				// Scaled to exactly 400x400 without keeping the aspect ratio; decodeFile gives
				// null for a file it cannot read, and the scaling then throws into the catch.
				Bitmap bitmapFinal = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(path), 400, 400, false);
				picImage.setVisibility(View.VISIBLE);
				picImage.setImageBitmap(bitmapFinal);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Quality 100 gives the largest JPEG, and the Base64 text is about a third longer
				// than the bytes.
				bitmapFinal.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				encodedImageGalery = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the fault types of one service (2 water, 1 electricity). The list and the adapter are
	 * replaced together, so the spinner position always indexes faults.
	 */
	private class LoadFaultTypes extends AsyncTask<Integer, Void, ArrayList<FaultTypes>> {
		/**
		 * Looked up when the task object is created on the UI thread.
		 */
		LinearLayout linlaHeaderProgress = (LinearLayout) findViewById(R.id.linlaHeaderProgress);
		@Override
		protected ArrayList<FaultTypes> doInBackground(Integer... params) {
			return new AblighnaController().getFaultTypes(params[0]);
		}
		@Override
		protected void onPostExecute(ArrayList<FaultTypes> arr) {
			try {
				faults = arr;
				ArrayList<String> names = new ArrayList<String>();
				// Names are copied in the same order, so spinner position i always shows
				// faults.get(i).
				for (int i = 0; i < faults.size(); i++) {
					names.add(faults.get(i).Name);
				}
				FaultyTypes.setAdapter(new FillDataAdapter(names,parent,""));
			} catch (Exception ex) {
			}
			// Reached even when the list could not be shown, because the try above swallows the
			// error.
			linlaHeaderProgress.setVisibility(View.GONE);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			linlaHeaderProgress.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Loads the regions, led by the "Please Select" entry, into the region spinner.
	 */
	private class LoadRegions extends AsyncTask<Void, Void, ArrayList<Regions>> {
		LinearLayout linlaHeaderProgress = (LinearLayout) findViewById(R.id.linlaHeaderProgress);
		@Override
		protected ArrayList<Regions> doInBackground(Void... params) {
			return new AblighnaController().getRegionsNew();
		}
		@Override
		protected void onPostExecute(ArrayList<Regions> arr) {
			try {
				regions = arr;
				ArrayList<String> names = new ArrayList<String>();
				for (int i = 0; i < regions.size(); i++) {
					names.add(regions.get(i).Name);
				}
				abliqna_regions.setAdapter(new FillDataAdapter(names,parent,""));
			} catch (Exception ex) {
			}
			linlaHeaderProgress.setVisibility(View.GONE);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			linlaHeaderProgress.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Loads the areas and the service centers of the region whose ID is given.
	 */
	private class LoadPlaces extends AsyncTask<String, Void, String> {
		LinearLayout linlaHeaderProgress = (LinearLayout) findViewById(R.id.linlaHeaderProgress);
		ArrayList<Area> areaList;
		ArrayList<servicecenter> servList;
		@Override
		protected String doInBackground(String... params) {
			// Both lists are fetched one after the other on the background thread and kept in task
			// fields until onPostExecute puts them in place.
			areaList = new LocationController().getArea(params[0]);
			servList = new ServiceCenterController().getServiceCenters(params[0]);
			return "changed";
		}
		@Override
		protected void onPostExecute(String result) {
			try {
				// Both lists are replaced in the same UI-thread step, just before their spinners'
				// adapters.
				areas = areaList;
				servs = servList;
				ArrayList<String> names = new ArrayList<String>();
				for (int i = 0; i < areas.size(); i++) {
					names.add(areas.get(i).Name);
				}
				abliqna_area.setAdapter(new FillDataAdapter(names,parent,""));
				names = new ArrayList<String>();
				for (int i = 0; i < servs.size(); i++) {
					names.add(servs.get(i).Name);
				}
				abliqna_servicecenter.setAdapter(new FillDataAdapter(names,parent,""));
			} catch (Exception ex) {
			}
			linlaHeaderProgress.setVisibility(View.GONE);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			linlaHeaderProgress.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sends the report. Parameters: account, fault type ID, area ID, region ID, name, mobile,
	 * landmark, service center ID. ErrorCode "0" shows the reference number and then the rating
	 * screen "ABOL"; a null reply shows the retry message.
	 */
	private class SubmitFault extends AsyncTask<String, Void, Response> {
		LinearLayout linlaHeaderProgress = (LinearLayout) findViewById(R.id.linlaHeaderProgress);
		@Override
		protected Response doInBackground(String... p) {
			// The fifth argument is always "1", and encodedImageGalery is read when the task runs
			// rather than when saveFault was called.
			return new AblighnaController().submitNoLoc(p[0], p[1], p[2], p[3], "1", p[4], p[5], encodedImageGalery, p[6], p[7]);
		}
		@Override
		protected void onPostExecute(Response response) {
			// Hidden first, so it is gone whichever alert follows.
			linlaHeaderProgress.setVisibility(View.GONE);
			Alerts msgs = new Alerts();
			try {
				if(response.ErrorCode.equals("0"))
				{
					// The message text, the reference label and Refrence are joined directly;
					// "ABOL" is passed to showAlertonClosing as the screen to open next.
					msgs.showAlertonClosing(parent.getApplicationContext().getResources().getString(R.string.msgfault)+parent.getApplicationContext().getResources().getString(R.string.refnum) + response.Refrence, parent, "ABOL");
				}else{
					// Any other error code shows the server's ErrorMessage as it is.
					msgs.showAlert(response.ErrorMessage, parent);
				}
			} catch (Exception er) {
				msgs.showAlert(parent.getApplicationContext().getResources().getString(R.string.retrysubmit), parent);
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			linlaHeaderProgress.setVisibility(View.VISIBLE);
		}
	}

}
