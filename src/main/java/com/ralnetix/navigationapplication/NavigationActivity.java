/*
 * Screen for reporting a fault at the user's current position: it shows that position on a map
 * fragment and in a web view, lets the user pick a fault type, choose or type an account, give a
 * mobile number and optionally attach a picture, then sends the report through AblighnaController.
 * onCreate wires every view and listener, with two layouts depending on whether GlobalVar.isUser
 * reports a signed-in user. The faults list and the spinner adapter built from it are always
 * replaced together, so a selected position indexes the list on screen. A picture chosen through
 * selectImage comes back in onActivityResult, which scales it and stores it Base64-encoded in
 * encodedImageGalery for the submit handler to read. findDirections hands coordinates to
 * GetDirectionsAsyncTask, and handleGetDirectionsResult draws a route polyline from a list of
 * points.
 */
package com.ralnetix.navigationapplication;

import Controller.AblighnaController;
import Controller.BillController;
import Controller.FillDataAdapter;
import Controller.LoginController;

import Model.Account;
import Model.Bill;
import Model.FaultTypes;
import Model.Regions;
import Model.Response;
import Model.User;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.meltefen.fewacustomer.Alerts;
import com.meltefen.fewacustomer.GlobalVar;
import com.meltefen.fewacustomer.LoginActivity;
import com.meltefen.fewacustomer.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class NavigationActivity extends FragmentActivity {

	public static String[] FaultType;
	public static String[] ID;
	private GoogleMap googleMap;
	private Polyline newPolyline;
	private GoogleMap map;
	private LatLngBounds latlngBounds;
	/**
	 * Screen size in pixels, set by getSreenDimanstions and used as the viewport size when fitting
	 * the camera to bounds in handleGetDirectionsResult.
	 */
	private int width, height;
	private MapView mapView;
	private static final LatLng AMSTERDAM = new LatLng(50.111772, 50.111772);
	private static final LatLng PARIS = new LatLng(50.111772, 50.111772);
	private static final LatLng FRANKFURT = new LatLng(50.111772, 8.682632);
	/**
	 * Chooses which fixed pair of points handleGetDirectionsResult fits the camera to; nothing
	 * shown here sets it to true.
	 */
	private boolean isTravelingToParis = false;
	
	
	private Button bNavigation;
	private SupportMapFragment fragment;
	/**
	 * The activity itself, kept so anonymous listeners and tasks can reach it as a context.
	 */
	NavigationActivity parent;
	/**
	 * Same activity as parent, used inside the account spinner listener, where the onItemSelected
	 * parameter named parent hides the field.
	 */
	NavigationActivity parentt;
	User user;
	/**
	 * Fault types currently in the FaultyTypes spinner; the submit handler indexes it by the
	 * spinner's selected position, so it must only be replaced together with the adapter.
	 */
	ArrayList<FaultTypes> faults;
	FillFragmentDataAdapterFaultTypes faultTypesAdapter;
	TextView textView_accnum,textView_accnums;
	WebView webView;
	

	Spinner AccountNumbers;
	Spinner FaultTypesSpinner;
	
	EditText txt_mobile;
	TextView txt_gpsCordinates;
	int FaultTypesID = 2;
	AblighnaController ablighnaController;
	Button picBtn;
	ImageView picImage;
	
	EditText billSummary_AccountNumberText;
	Spinner FaultyTypes;
	TextView reqfield1;
	private ProgressDialog progress;
	
	Button radiobutton_water;
	Button radiobutton_el;
	
	public RadioButton radiobutton_electricity;
	/**
	 * Base64 JPEG of the attached picture, written by onActivityResult and passed as the image
	 * argument of both submit calls.
	 */
	public String encodedImageGalery = "";
    public Bitmap thumbnail;
    public byte[] byteArrayImage ;
    public ByteArrayOutputStream baos;
    AlertDialog.Builder dlgAlert; 
    
	public static int er=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The no-title feature has to be requested before setContentView, otherwise the platform
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		this.setContentView(R.layout.activity_navigation);
		
		parent = this;
		
		// Screen size is read once here, before any camera update that relies on width and height.
		getSreenDimanstions();


		fragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.ab_mapview);
		map = fragment.getMap();


		
	//Set Action Buttons
		
	    GlobalVar.setActionButtons("MYLOC|",this);
		
	//Add Controls On Form
		    
	    
		ImageView profile_goback = (ImageView) findViewById(R.id.profile_goback);
	    picImage = (ImageView) findViewById(R.id.abliqna_attachedImage);
	    TextView signout = (TextView) findViewById(R.id.Lang);
	    // This local picBtn hides the field of the same name; only the local gets the click
	    // listener.
	    Button picBtn = (Button)findViewById(R.id.abliqna_attach);
	    
	    FaultyTypes = (Spinner) findViewById(R.id.abliqna_faulttypes) ;
	    

		reqfield1 = (TextView) findViewById(R.id.reqfield1);
		textView_accnums  = (TextView) findViewById(R.id.textView_accnums);
		textView_accnum  = (TextView) findViewById(R.id.textView_accnum);
		
		billSummary_AccountNumberText = (EditText) findViewById(R.id.billSummary_AccountNumberText);
	    AccountNumbers = (Spinner) findViewById(R.id.AccountNumbers) ;
	    
	    ScrollView ScrollView11 = (ScrollView) findViewById(R.id.ScrollView11xc);
	    
	    webView = (WebView)findViewById(R.id.ab_mapvieww);
	//Fill Form controls

	    // check for users
	    
	    if(GlobalVar.isUser(parent))
	    {
	    	// Signed-in branch: the account spinner is filled from the stored user's accounts, the
	    	// mobile field is prefilled, and the typed account number field with its labels is
	    	// hidden.
	    	LoginController loginController = new LoginController(this);
	    	user = loginController.getUser(this);
	    	
	    	// set account
	    	
			FillDataAdapter adapter = new FillDataAdapter(user.accounts,parent);
			AccountNumbers.setAdapter(adapter);
			
			// get mobile
			
			EditText txt_mobile = (EditText) findViewById(R.id.abliqna_mobile);
			txt_mobile.setText(user.Mobile);
			
			
	    	// show stuff
	    	
	    	ScrollView11.setVisibility(View.VISIBLE);
	    	
	    	// handle Mobile Scrollview
	    	
	    	reqfield1.setVisibility(View.INVISIBLE);
	    	textView_accnum.setVisibility(View.INVISIBLE);
	    	billSummary_AccountNumberText.setVisibility(View.INVISIBLE);
	    	
	    }else{//    No user
	    	
	    	// Guest branch: the account spinner and its label are hidden and the free-text account
	    	// number field is shown instead, since there is no stored account list.
	    	textView_accnums.setVisibility(View.INVISIBLE);
	    	AccountNumbers.setVisibility(View.INVISIBLE);
	
	    	
	    	textView_accnum.setVisibility(View.VISIBLE);
	    	reqfield1.setVisibility(View.VISIBLE);

	    	
	    	

	    	billSummary_AccountNumberText.setVisibility(View.VISIBLE);

	    	// show stuff
	    	
	    	ScrollView11.setVisibility(View.VISIBLE);

	    	
	    	if(!GlobalVar.language_code.equals("en-us")){
	    		billSummary_AccountNumberText.setTextColor(parent.getResources().getColor(R.color.fewaDarkBlue ));
	    	}
	    }
	   //Events
	    
	   profile_goback.setOnClickListener(new View.OnClickListener() {
		
					public void onClick(View v) {
						NavigationActivity.this.finish();
					
					}
				});
	   
	   signout.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				try{
					// Clearing the logged-in user before starting LoginActivity means the next
					// screen sees no session; finish runs first so this screen leaves the back
					// stack. Any exception is ignored.
					GlobalVar.loggedInUser = null;
					Intent intent = new Intent();
					intent.setClass(parent, LoginActivity.class);
					finish();
					startActivity(intent);
					
					
				}catch(Exception er)
				{
				}
			}
			});
	   
	   
	    // The controller must exist before the fault list is loaded just below and before the
	    // category buttons or submit can use it.
	    ablighnaController = new AblighnaController();
	    picBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				 selectImage();
			}
		});
		
	    
	    
	    //---------------* Fault Types
	    
		faults = ablighnaController.getFaultTypes(2);
		
		// Category 2 is loaded at start, matching the highlighted radiobutton_water set further
		// down.
		faultTypesAdapter =  new FillFragmentDataAdapterFaultTypes(faults,parent);
		FaultyTypes.setAdapter(faultTypesAdapter);



		radiobutton_water = (Button) findViewById(R.id.radio0);
		radiobutton_water.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each category button reloads the list and installs a new adapter, so the spinner
				// drops back to the first item of the new list; it then swaps the highlighted and
				// grey backgrounds of the two buttons.
				faults = ablighnaController.getFaultTypes(2);
				faultTypesAdapter =  new FillFragmentDataAdapterFaultTypes(faults,parent);
				FaultyTypes.setAdapter(faultTypesAdapter);
				
			    radiobutton_water.setBackgroundDrawable(parent.getApplicationContext().getResources().getDrawable(R.drawable.border_button) ) ;
			    radiobutton_el.setBackgroundDrawable(parent.getApplicationContext().getResources().getDrawable(R.drawable.border_button_grey) ) ;
			    
			}
		});

		
		radiobutton_el = (Button) findViewById(R.id.radio1);
		radiobutton_el.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same as the other button but loads category 1 and highlights radiobutton_el.
				faults = ablighnaController.getFaultTypes(1);
				faultTypesAdapter =  new FillFragmentDataAdapterFaultTypes(faults,parent);
				FaultyTypes.setAdapter(faultTypesAdapter);
				
				radiobutton_el.setBackgroundDrawable(parent.getApplicationContext().getResources().getDrawable(R.drawable.border_button) ) ;
				radiobutton_water.setBackgroundDrawable(parent.getApplicationContext().getResources().getDrawable(R.drawable.border_button_grey) ) ;
			}
		});

	    // Initial highlight, set after both buttons are found, because the click handlers above
	    // touch both fields.
	    radiobutton_water.setBackgroundDrawable(parent.getApplicationContext().getResources().getDrawable(R.drawable.border_button) ) ;
	    radiobutton_el.setBackgroundDrawable(parent.getApplicationContext().getResources().getDrawable(R.drawable.border_button_grey) ) ;
	    
	    
	    Button submit_btn = (Button) findViewById(R.id.abliqna_submit);

	    
	    
	    //---------------* Submit Event
	    
	    submit_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				
				// Submission only happens after the user confirms in this dialog; its two buttons
				// decide between sending and doing nothing.
				AlertDialog alertDialog = new AlertDialog.Builder(parent).create();
				alertDialog.setTitle(parent.getApplicationContext().getResources().getString(R.string.gnote_cnfr));
				alertDialog.setMessage(parent.getApplicationContext().getResources().getString(R.string.cnmfrm));

				alertDialog.setButton( parent.getApplicationContext().getResources().getString(R.string.continuebt) , new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						try{
					    // create class object
					    GPSTracker gps=new GPSTracker(NavigationActivity.this);
						double latitude = gps.getLatitude();
						double longitude = gps.getLongitude();	
						
						EditText txt_mobile = (EditText) findViewById(R.id.abliqna_mobile);
						
						String errors = "";
						
						
						
						//----------
						
					    try{
						    // Builds a 400x400 JPEG at quality 85 from the image view's drawing
						    // cache; any failure inside this block is swallowed so it never stops
						    // the report.
						    picImage.buildDrawingCache();
						    
						    BitmapFactory.Options options=new BitmapFactory.Options();
						    	
						    Bitmap bitmapFinal = Bitmap.createScaledBitmap(picImage.getDrawingCache(), 400, 400, false);//
						    
							ByteArrayOutputStream stream = new ByteArrayOutputStream();

							bitmapFinal.compress(Bitmap.CompressFormat.JPEG, 85, stream);
	
							byte[] byte_arr = stream.toByteArray();
						    String image_str = Base64.encodeToString(byte_arr, Base64.NO_WRAP);
						    
					    }
					    catch(Exception er)
					    {
					    }
												
						
							// check phone
						
							if(txt_mobile.getText().toString().length() !=10 )
							{
								// A valid mobile is exactly 10 characters and starts with "05":
								// "0512345678" passes, "051234567" fails on length, "5012345678"
								// fails on the prefix; both checks set the same message, so a
								// number failing both shows it once.
								errors=parent.getApplicationContext().getResources().getString(R.string.validmbile);
							}
							
							if(txt_mobile.getText().toString().indexOf("05") != 0 )
							{
								errors=parent.getApplicationContext().getResources().getString(R.string.validmbile);
							}
							
							//-- SUbmit
													
							Response response;
		
							// Sending only happens when no validation message was set.
							if(errors.equals("")){
									
									
								//---- USER
								
						    	if(GlobalVar.isUser(parent))
						    	{
									// The selected position maps straight into user.accounts
									// because the account spinner's adapter was built from that
									// same list.
									Account account =user.accounts.get(AccountNumbers.getSelectedItemPosition());
									// encodedImageGalery stays empty until a picture has been
									// chosen in onActivityResult.
									response = ablighnaController.submit(account.AccNO, faults.get(FaultyTypes.getSelectedItemPosition()).ID, latitude+"|"+longitude,"0",account.OwnerType,user.Name_A,txt_mobile.getText().toString(),encodedImageGalery);
								}else{   //------ Not User
									
									// Guest report: the typed account number is sent with empty
									// owner type and name. The location goes as
									// "latitude|longitude", e.g. 25.3 and 55.4 become "25.3|55.4".
									response = ablighnaController.submit(billSummary_AccountNumberText.getText().toString(), faults.get(FaultyTypes.getSelectedItemPosition()).ID, latitude+"|"+longitude,"0","","",txt_mobile.getText().toString(),encodedImageGalery);
								}
								
									// ErrorCode "0" means the report was accepted, and
									// response.Refrence is shown to the user as the reference number.
									if(response.ErrorCode.equals("0"))
									{
										Alerts msgs = new Alerts();
										msgs.showAlertonClosing(parent.getApplicationContext().getResources().getString(R.string.msgfault)+parent.getApplicationContext().getResources().getString(R.string.refnum) + response.Refrence, parent, "ABML");
										
									}else if(!response.ErrorCode.equals("0")){
										Alerts msgs = new Alerts();
										msgs.showAlert(response.ErrorMessage, parent);
										
									}
				
							}else{
								Alerts msgs = new Alerts();
								msgs.showAlert(errors, parent);
							}
						}catch(Exception er)
						{
							// Any exception in the handler ends here with a retry message, e.g. an
							// empty fault list gives a selected position of -1 and faults.get
							// throws.
							Alerts msgs = new Alerts();
							msgs.showAlert(parent.getApplicationContext().getResources().getString(R.string.retrysubmit), parent);
						}
					}
				});
				
				// Cancel has no action; the dialog closes itself.
				alertDialog.setButton2(parent.getApplicationContext().getResources().getString(R.string.cancelbtn), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				
					
				// Showing Alert Message
				alertDialog.show();
			}
		});
	    
	    parentt=this;
	    
	    // Selecting an account loads that account's bill and shows the owner's or the tenant's
	    // name, then refills the mobile field; any failure, such as a bill lookup error, is
	    // ignored and leaves the views as they were.
	    AccountNumbers.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	        @Override
	        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				try{
	            parent.getItemAtPosition(pos);
	            Account account =user.accounts.get(pos);
	            
	            TextView Title = (TextView) findViewById(R.id.AccountDetails); 
	    	    BillController billController = new BillController(parentt);
	    	    Bill bill= billController.getBill(account.AccNO, parentt);
	    	    
	    	    // Only the exact value "Owner" shows OwnerName; every other owner type shows
	    	    // RentalName.
	    	    if(account.OwnerType.equals("Owner"))
	    	    {
	    	    	Title.setText(GlobalVar.removeKsoapNullValue(bill.OwnerName));
	    	    }else{
	    	    	Title.setText(GlobalVar.removeKsoapNullValue(bill.RentalName));
	    	    }
	    
	    	    // get mobile
	    	    
	    	    EditText txt_mobile = (EditText) findViewById(R.id.abliqna_mobile);
				txt_mobile.setText(GlobalVar.removeKsoapNullValue(user.Mobile));
	    	    
				}catch(Exception er)
				{
				}
			   
	        }
	        @Override
	        public void onNothingSelected(AdapterView<?> parent) {
	        }
	    });
	    
	    // Arabic layout aligns the account labels to the right.
	    if(GlobalVar.language_code.equals("ar")){
	    	textView_accnums.setGravity(Gravity.RIGHT);
	    	textView_accnum.setGravity(Gravity.RIGHT);
	    	
	    	
	    }
	    
	    // Web map loading starts last, after webView has been assigned above, because loadmap's
	    // onPostExecute uses it.
	    new loadmap().execute("");
	}
	
	public byte[] getBytesFromBitmap(Bitmap bitmap) {
        // Encodes the bitmap as JPEG at quality 70 and returns the bytes.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
        return stream.toByteArray();
    }

	
	@Override
	protected void onResume() {
		super.onResume();
		
	     // onResume already runs on the UI thread, so runOnUiThread runs this at once; it centres
	     // the map at zoom 14 on the GPS position, adds a blue marker there, and ignores any
	     // failure such as a null map.
	     parent.runOnUiThread(new Runnable() {
			
			@SuppressLint("NewApi")
			@Override
			public void run() {
				try{
					
					// create class object
					GPSTracker gps=new GPSTracker(NavigationActivity.this);
					double latitude = gps.getLatitude();
					double longitude = gps.getLongitude();	
					MarkerOptions marker;
					
					 marker = new MarkerOptions().position(new LatLng(latitude,longitude)).title("Your Location");
					 marker.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
					 
					 map.setMyLocationEnabled(true);
					 
					 CameraUpdate zoom=CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 14);
					 	map.animateCamera(zoom);
					 	map.addMarker(marker);
					
					
					
								
				 }catch(Exception er)
				 {
					 
				 }
			}
		});
		
	}
	
	
	
	
	public void handleGetDirectionsResult(ArrayList<LatLng> directionPoints) {
		// Draws the route as a red polyline of width 5 through the points in the order given.
		PolylineOptions rectLine = new PolylineOptions().width(5)
				.color(Color.RED);

		for (int i = 0; i < directionPoints.size(); i++) {
			rectLine.add(directionPoints.get(i));
		}
		// Removing the previous line first keeps only one route on the map at a time.
		if (newPolyline != null) {
			newPolyline.remove();
		}
		newPolyline = map.addPolyline(rectLine);
		if (isTravelingToParis) {
			latlngBounds = createLatLngBoundsObject(AMSTERDAM, PARIS);
		} else {
			latlngBounds = createLatLngBoundsObject(AMSTERDAM, FRANKFURT);
		}
		// Fits the camera to two fixed points rather than to the route, using the screen size from
		// getSreenDimanstions and 150 pixels of padding.
		map.animateCamera(CameraUpdateFactory.newLatLngBounds(latlngBounds,
				width, height, 150));
	}

	private void getSreenDimanstions() {
		// Display.getWidth and getHeight give the size in pixels; both fields stay 0 until this
		// runs.
		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
	}

	private LatLngBounds createLatLngBoundsObject(LatLng firstLocation,
			LatLng secondLocation) {

		// Returns null when either point is missing; otherwise the smallest bounds holding both.
		if (firstLocation != null && secondLocation != null) {
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			builder.include(firstLocation).include(secondLocation);

			return builder.build();
		}
		return null;
	}

	public void findDirections(double fromPositionDoubleLat,
			double fromPositionDoubleLong, double toPositionDoubleLat,
			double toPositionDoubleLong, String mode) {
		// The coordinates travel as strings under fixed keys, e.g. 25.2 becomes "25.2" under
		// "user_current_lat", for GetDirectionsAsyncTask to read.
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_current_lat",
				String.valueOf(fromPositionDoubleLat));
		map.put("user_current_long",
				String.valueOf(fromPositionDoubleLong));
		map.put("destination_lat",
				String.valueOf(toPositionDoubleLat));
		map.put("destination_long",
				String.valueOf(toPositionDoubleLong));
		map.put("directions_mode", mode);

		GetDirectionsAsyncTask asyncTask = new GetDirectionsAsyncTask(this);
		asyncTask.execute(map);
	}


	private double[] createRandLocation(double latitude, double longitude) {

		// Each coordinate moves by (random - 0.5) / 500, so at most 0.001 degrees either way, e.g.
		// random 0.75 adds 0.0005; the third value is 150 plus or minus up to 5.
		return new double[] { latitude + ((Math.random() - 0.5) / 500),
				longitude + ((Math.random() - 0.5) / 500),
				150 + ((Math.random() - 0.5) * 10) };
	}

	private void selectImage() {
		try {
			// The chosen option is matched by its label text, so the labels here and the checks
			// below must stay identical.
			final CharSequence[] options = { "From Camera", "From Gallery", "Cancel" };
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Add Image");
			builder.setItems(options, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int item) {
					if (options[item].equals("From Camera")) {
						Intent intent = new Intent(
								android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
						// The camera app writes the photo to temp.jpg at the root of external
						// storage; onActivityResult looks for that name under request code 1.
						File f = new File(android.os.Environment
								.getExternalStorageDirectory(), "temp.jpg");
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(f));
						startActivityForResult(intent, 1);
					} else if (options[item].equals("From Gallery")) {
						Intent pickPhoto = new Intent(Intent.ACTION_PICK,
								android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						// Request code 2 marks a gallery pick in onActivityResult.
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
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		 
		// Every returning result, including a cancelled one, starts a language reload first.
		new changeLanguage().execute("");
		if (requestCode == 1) {

			// look for the captured temp.jpg in external storage
			File f = new File(Environment.getExternalStorageDirectory()
					.toString());
			try {
				// Scans external storage for temp.jpg; if it is absent, f still points at the
				// directory, decoding it yields no bitmap, and the outer catch ends the handler.
				for (File temp : f.listFiles()) {
					if (temp.getName().equals("temp.jpg")) {
						f = temp;
						break;
					}
				}
				BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
				
				// Scales to 400x400 without filtering, so the aspect ratio is not kept.
				Bitmap bitmapFinal = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(f.getAbsolutePath(),bitmapOptions), 400, 400, false);//
				picImage.setVisibility(View.VISIBLE);
				picImage.setImageBitmap(bitmapFinal);

				// The temp file is deleted only after it has been decoded.
				f.delete();
				
			 try{
				
				
			      ByteArrayOutputStream baos = new ByteArrayOutputStream();
			      // Quality 100 JPEG, Base64 with the DEFAULT flag, which breaks lines, unlike the
			      // NO_WRAP encoding in the submit handler.
			      bitmapFinal.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			      
			        
			      encodedImageGalery = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
			         
	        	  } catch (Exception e) {
	        		  e.printStackTrace();
	        		  
	        	  }
				
				

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == 2) {

			// Gallery results are used only when the user actually picked something.
			if (resultCode == RESULT_OK) {
				Uri selectedImage;
				try {
					selectedImage = data.getData(); 
					String[] filePathColumn = { MediaStore.Images.Media.DATA };

					// Asks the media provider for the file path of the picked image; the cursor is
					// closed in the finally block even when reading it throws.
					Cursor cursor = getContentResolver().query(selectedImage,
							filePathColumn, null, null, null);
					String picturePath;
					try {
						cursor.moveToFirst();

						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						picturePath = cursor.getString(columnIndex);
					} finally {
						cursor.close();
					}

					// Decodes from the resolved path and scales to the same 400x400 size as the
					// camera branch.
					Bitmap bitmapFinal = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(picturePath), 400, 400, false);
					picImage.setVisibility(View.VISIBLE);
					picImage.setImageBitmap(bitmapFinal);
					
			        try {
			        	 ByteArrayOutputStream baos = new ByteArrayOutputStream();
					        bitmapFinal.compress(Bitmap.CompressFormat.JPEG, 100, baos);
					        
					        
					        encodedImageGalery = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
			        
			        	  } catch (Exception e) {
			        		  e.printStackTrace();
			        		  
			        	  }


				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}
	
	
	
	
	public class FillFragmentDataAdapterRegions extends BaseAdapter implements SpinnerAdapter
    {   
		/**
		 * Region list behind this adapter; positions index it directly.
		 */
		private final ArrayList<Regions> data;
        FragmentActivity con;
        public FillFragmentDataAdapterRegions(ArrayList<Regions> data,FragmentActivity activity)
        {
            this.data = data;
            this.con= activity;
        }

        @Override
        public int getCount()
        {
            return data.size();
        }

        @Override
        public Object getItem(int position)
        {
            return data.get(position);
        }

        @Override
        public long getItemId(int i)
        {
            // Item id is simply the position.
            return i;
        }

        @Override
        public View getView(int position, View recycle, ViewGroup parent)
        {
            TextView text;
            // Reuses the recycled row when given, otherwise inflates a one-line dropdown row;
            // either way the colours and text are set again because recycled rows keep old values.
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
	
	
	public class FillFragmentDataAdapterFaultTypes extends BaseAdapter implements SpinnerAdapter
    {   private final ArrayList<FaultTypes> data;
        FragmentActivity con;
        public FillFragmentDataAdapterFaultTypes(ArrayList<FaultTypes> data,FragmentActivity activity)
        {
            this.data = data;
    
            this.con= activity;
        }

        @Override
        public int getCount()
        {
            return data.size();
        }

        @Override
        public Object getItem(int position)
        {
            return data.get(position);
        }

        @Override
        public long getItemId(int i)
        {
            return i;
        }

        @Override
        public View getView(int position, View recycle, ViewGroup parent)
        {
            TextView text;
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
	
	public class FillFragmentDataAdapter extends BaseAdapter implements SpinnerAdapter
    {   private final ArrayList<String> data;
        FragmentActivity con;
        public FillFragmentDataAdapter(ArrayList<String> data,FragmentActivity activity)
        {
            this.data = data;
            
            this.con= activity;
        }

        @Override
        public int getCount()
        {
            return data.size();
        }

        @Override
        public Object getItem(int position)
        {
            return data.get(position);
        }

        @Override
        public long getItemId(int i)
        {
            return i;
        }

        @Override
        public View getView(int position, View recycle, ViewGroup parent)
        {
            TextView text;
            if (recycle != null) {
                text = (TextView) recycle;
            } else {
                text = (TextView) con.getLayoutInflater().inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
            }
            
            text.setTextColor(Color.WHITE);
            text.setBackgroundColor(text.getContext().getResources().getColor(R.color.newfewahigh));  
            text.setText(data.get(position));
            return text;
        }
    }
	
	
	public class myWebClient extends WebViewClient
	{
	    @Override
	    public void onPageStarted(WebView view, String url, Bitmap favicon)
	    {
	        super.onPageStarted(view, url, favicon);
	    }

	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url)
	    {
	        // Loading the URL in the same view and returning true keeps links inside this WebView
	        // instead of handing them to another app.
	        view.loadUrl(url);
	        return true;
	    }

	    @Override
	    public void onPageFinished(WebView view, String url)
	    {
	        super.onPageFinished(view, url);
	    }

	}
	
	 private class MyAdapter extends BaseAdapter implements SpinnerAdapter
	    {
	        /**
	         * Account list shown by account number in black text; rows come from the activity's
	         * own layout inflater.
	         */
	        private final ArrayList<Account> data;
	        
	        
	        public MyAdapter(ArrayList<Account> data)
	        {
	            this.data = data;
	            
	        }

	        @Override
	        public int getCount()
	        {
	            return data.size();
	        }

	        @Override
	        public Object getItem(int position)
	        {
	            return data.get(position);
	        }

	        @Override
	        public long getItemId(int i)
	        {
	            return i;
	        }

	        @Override
	        public View getView(int position, View recycle, ViewGroup parent)
	        {
	            TextView text;
	            if (recycle != null) {
	                text = (TextView) recycle;
	            } else {
	                text = (TextView) getLayoutInflater().inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
	                
	               
	            }

	            text.setTextColor(Color.BLACK);
	            
	            
	            text.setText(data.get(position).AccNO);
	            return text;
	        }
	    }

	private class changeLanguage extends AsyncTask<String, Void, String> {


		/**
		 * Looked up when the task is constructed, on the UI thread, so the background step never
		 * touches the view.
		 */
		LinearLayout linlaHeaderProgress = (LinearLayout) findViewById(R.id.linlaHeaderProgress);
		

			@Override
			protected String doInBackground(String... params) {
				try {
				           Resources res = parent.getResources();
					
					// The cached "langg" value decides the language: "ar" selects Arabic, any
					// other value falls back to "en-us".
					String langg=GlobalVar.loadCacheData("langg", parent);
					
					
					if(langg.equals("ar"))
					{
						GlobalVar.language_code = "ar";
						
						
					}else{
						GlobalVar.language_code = "en-us";
						
					}
	
				           DisplayMetrics dm = res.getDisplayMetrics();
				           
				           Configuration conf = res.getConfiguration();
				           // The locale comes from the lowercased code, e.g. "en-us" gives new
				           // Locale("en-us"); updating the configuration changes the strings
				           // loaded from resources from then on.
				           conf.locale = new Locale(GlobalVar.language_code.toLowerCase());
				           res.updateConfiguration(conf, dm);
						
					
				        
				} catch (Exception er) {
					
					// On failure the exception message is returned instead of "changed";
					// onPostExecute hides the progress bar either way.
					return er.getMessage();
				}

				return "changed";
			}

			protected void onPostExecute(String result) {

				if (result.equals("changed")) {
					
					
				}
				linlaHeaderProgress.setVisibility(View.GONE);
			}

			protected void onPreExecute() {
				
				super.onPreExecute();
				linlaHeaderProgress.setVisibility(View.VISIBLE);
			}

			@Override
			protected void onProgressUpdate(Void... values) {
				
			
			}

	}
	
	
	private class loadmap extends AsyncTask<String, Void, String>
	{

		/**
		 * The dialog is shown as soon as the task object is created, before execute, and closed at
		 * the start of onPostExecute.
		 */
		ProgressDialog progress =  ProgressDialog.show(parent,"Loading","Please Wait", true);
		

		@Override
		protected String doInBackground(String... params) {
			try {
					
			        
			} catch (Exception er) {
				
				return er.getMessage();
			}

			return "changed";
		}

		/**
		 * Only on "changed" is the web map loaded; any other result is shown in a toast.
		 */
		protected void onPostExecute(String result) {
			
			progress.dismiss();
			
			if (result.equals("changed")) {
				
				try {
						
					// create class object
						GPSTracker gps=new GPSTracker(NavigationActivity.this);
						double latitude = gps.getLatitude();
						double longitude = gps.getLongitude();
						
						webView.getSettings().setJavaScriptEnabled(true);
						webView.setWebViewClient(new myWebClient());
						
						
						// Builds a Google Maps search URL for the GPS position, e.g. 25.4 and 55.5
						// give "query=25.4,55.5"; JavaScript and myWebClient are set first so the
						// page runs and its links stay in the view.
						String url="https://www.google.com/maps/search/?api=1&query="+latitude+","+longitude+"";
				
						webView.loadUrl(url);
					
						
				   
				} catch (Exception er) {
					
					Toast.makeText(parent.getApplicationContext(), er.getMessage(), Toast.LENGTH_LONG).show();
				}
				
			}else{
				Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
			}
		}

		protected void onPreExecute() {
			
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			
			
		}

	}

}
