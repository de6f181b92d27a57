/*
 * Runs the screen where a customer files a complaint, a suggestion or an enquiry, and sends it
 * through ComplaintsController. onCreate picks a layout for a logged-in user or a guest, reads the
 * list type from the intent and starts AsyncTasks that fill the service, category and sub-category
 * spinners in a chain. Each spinner's selection listener stores the chosen row's data1 in a field
 * and starts the next load. The activity's fields are the shared state between the listeners, the
 * tasks, the image picker and saveComplaint, which reads them all when the user confirms. A
 * registered user's region and service center come from the selected account; a guest chooses them
 * from spinners filled by LoadRegions.
 */
package com.soltelor;

import Controller.BillController;
import Controller.ComplaintsController;
import Controller.LocationController;
import Controller.LoginController;
import Controller.ServiceCenterController;

import Model.Account;
import Model.RegionDetails;
import Model.Response;
import Model.User;
import Model.dataFields;
import Model.location;
import Model.servicecenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.meltefen.fewacustomer.Alerts;
import com.meltefen.fewacustomer.GlobalVar;
import com.meltefen.fewacustomer.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

/**
 * The fields below are written by listeners, AsyncTask callbacks and onActivityResult, and read
 * later by saveComplaint. Every write happens on the UI thread, except the list fields, which the
 * tasks assign in doInBackground.
 */
public class activity_complaints extends Activity {
    /**
     * Set in onCreate and again on each account selection. saveComplaint reads its RegionID and
     * ServiceCenterID, but only for registered users.
     */
    RegionDetails regionDetails;
    Spinner AccountNumbers ;
    /**
     * Each selected* field holds the data1 of the chosen spinner row. It keeps its previous value
     * when a listener's lookup throws.
     */
    String selectedSubCategory;
    String selectedCategory;
    String selectedService;
    String selectedRegion;
    /**
     * Prefilled from the user's Mobile for registered users. saveComplaint requires ten characters
     * starting with "05".
     */
    EditText abliqna_Mbile;
    EditText abliqna_description;
    /**
     * These two fields show the selected account's region and service center names for registered
     * users. The guest layout hides them.
     */
    EditText abliqna_regions_r;
    EditText abliqna_servicecenter_r;
    /**
     * The account number a guest types in. Registered users pick an account from the
     * AccountNumbers spinner instead.
     */
    EditText billSummary_AccountNumberText;
    /**
     * Starts as the intent's "type" extra and becomes "1" or "3" when a radio button is pressed.
     * "0" makes the loaders clear the service spinner.
     */
    String selectedListType;
    /**
     * The intent's "typee" extra. When it is "1", a suggestion is submitted as type "2" and the
     * title reads as an enquiry.
     */
    String ComplaintType;
    /**
     * region and servicecenter hold the GlobalVar lookups taken from the first three characters of
     * the selected account's number.
     */
    String region;
    String servicecenter;
    Spinner abliqna_regions ;
    Spinner abliqna_servicecenter ;

    /**
     * One row with an empty data1 and data2. The radio buttons use it to blank the category and
     * sub-category spinners before a reload.
     */
    ArrayList<dataFields> placeholderList ;
    /**
     * Each list is passed directly to its spinner's adapter, so spinner position N is list index
     * N. The listeners depend on this when they call get(pos).
     */
    ArrayList<dataFields> SubCat_list ;
    ArrayList<dataFields> Service_list ;
    ArrayList<dataFields> Category_list ;
    ArrayList<location> Regions_list ;
    /**
     * Service centers of the region currently chosen in the guest region spinner. saveComplaint
     * reads the selected entry's ID.
     */
    ArrayList<servicecenter> servs ;
    ComplaintsController complaintsController ;
    ServiceCenterController serviceCenterController ;
    /**
     * Both refer to this activity. Inside onItemSelected the parameter named parent hides this
     * field, which is why those listeners use parentt.
     */
    activity_complaints parent;
    activity_complaints parentt;
    ImageView picImage ;
    /**
     * Base64 JPEG of the attached picture, or "" when nothing is attached. It is passed with every
     * submission.
     */
    public String encodedImageGalery ;
    Button radiobutton_comp;
    Button radiobutton_sug;
    TextView textView_accnum;
    TextView textView_accnums;
    TextView reqfield1;
    int blocker ;
    Spinner abliqna_servicelist ;
    Spinner abliqna_category ;
    Spinner abliqna_subcategory ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the window rejects the feature
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_complaints);

        // permitAll switches off every StrictMode thread check for the UI thread. Several
        // controller calls in this class run directly on that thread.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // Any exception thrown during setup reaches the catch at the end of onCreate, which closes
        // the screen.
        try {
            parent = this;
            parentt = this;
            blocker = 0;
            // Starts with no attachment, so a submission without a picture sends "".
            encodedImageGalery = "";

            final TextView signout = (TextView) findViewById(R.id.Lang);
            final TextView textViews24 = (TextView) findViewById(R.id.textViews24);

            // Clears the cached user and then hands off to GlobalVar.logout. Exceptions are
            // swallowed, so a failed logout leaves the screen as it is.
            signout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        GlobalVar.loggedInUser = null;
                        GlobalVar.logout(parent,false);
                    }catch (Exception e){}
                }
            });

            ImageView profile_goback = (ImageView) findViewById(R.id.profile_goback);
            profile_goback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            picImage = (ImageView) findViewById(R.id.abliqna_attachedImage);
            Button picBtn = (Button) findViewById(R.id.abliqna_attach);
            picBtn.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectImage();
                }
            });


            reqfield1 = (TextView) findViewById(R.id.reqfield1);

             AccountNumbers = (Spinner) findViewById(R.id.AccountNumbers);
             abliqna_servicelist = (Spinner) findViewById(R.id.abliqna_servicelist);
             abliqna_category = (Spinner) findViewById(R.id.abliqna_category);
             abliqna_subcategory = (Spinner) findViewById(R.id.abliqna_subcategory);
             abliqna_regions = (Spinner) findViewById(R.id.abliqna_regions);
             abliqna_servicecenter = (Spinner) findViewById(R.id.abliqna_servicecenter);
             abliqna_Mbile = (EditText) findViewById(R.id.abliqna_Mbile);
             abliqna_description = (EditText) findViewById(R.id.abliqna_description);
              textView_accnums = (TextView) findViewById(R.id.textView_accnums);

            abliqna_regions_r = (EditText) findViewById(R.id.abliqna_regions_r);
            abliqna_servicecenter_r = (EditText) findViewById(R.id.abliqna_servicecenter_r);

             billSummary_AccountNumberText  = (EditText) findViewById(R.id.billSummary_AccountNumberText );

            // The placeholder row's data1 is "", so selecting it sets a selected* field to ""
            // rather than to null.
            placeholderList = new ArrayList<dataFields>();
            dataFields ndata = new dataFields();
            ndata.data1  = "";
            ndata.data2  = "";
            placeholderList.add(ndata);

            ScrollView ScrollView11;

            // Registered-user layout: accounts come from the stored User, and the region and
            // service center are derived from the selected account.
            if (GlobalVar.isUser(parent)) {
                ScrollView11 = (ScrollView) findViewById(R.id.ScrollView11);
                ScrollView11.setVisibility(View.VISIBLE);
                reqfield1.setVisibility(View.INVISIBLE);

                LoginController loginController = new LoginController(this);
                User user = loginController.getUser(this);
                // This is the Controller package's adapter, a different class from the inner
                // FillDataAdapter below, built over the user's accounts.
                Controller.FillDataAdapter adapter = new Controller.FillDataAdapter(user.accounts, parent);
                AccountNumbers.setAdapter(adapter);

                abliqna_Mbile.setText(GlobalVar.removeKsoapNullValue(user.Mobile));
                //----------------------------------add auto Region and Service Center --------------------------------//
                serviceCenterController = new ServiceCenterController();
                // setAdapter selects position 0 when the list is non-empty, so this fetches
                // details for the first account. With no accounts the position is -1, get throws,
                // and the outer catch finishes the activity.
                regionDetails = serviceCenterController.getRegionDetailsByAccount(user.accounts.get(AccountNumbers.getSelectedItemPosition()).AccNO, user.sessionid);
                // A session error opens the logout alert, but setup still continues after it.
                if (regionDetails.SessionError.equals("1")){
                    Alerts at = new Alerts();
                    at.showAlertLogout(parentt);
                }

                textViews24.setText(getApplicationContext().getResources().getString(R.string.complaints_reg));
              if (GlobalVar.language_code.equals("ar")){
                    abliqna_regions_r.setText(GlobalVar.removeKsoapNullValue(user.Emirate_A));
                    // substring(0,3) throws for an account number shorter than three characters,
                    // which ends setup through the outer catch.
                    region = GlobalVar.getServiceRegionAR(user.accounts.get(AccountNumbers.getSelectedItemPosition()).AccNO.substring(0,3));
                    // The visible text comes from regionDetails. The region and servicecenter
                    // fields keep the GlobalVar lookup results.
                    abliqna_regions_r.setText(regionDetails.RegionName);


                    servicecenter = GlobalVar.getServiceCenterAR(user.accounts.get(AccountNumbers.getSelectedItemPosition()).AccNO.substring(0,3));
                    abliqna_servicecenter_r.setText(regionDetails.ServiceCenterName);
              }else{
                   if (GlobalVar.isUser(parent)){
                       String reg  = GlobalVar.getServiceRegionENG(user.accounts.get(AccountNumbers.getSelectedItemPosition()).AccNO.substring(0,3));
                       abliqna_regions_r.setText( regionDetails.RegionName);
                       region = reg;
                       reg  = GlobalVar.getServiceCenterENG(user.accounts.get(AccountNumbers.getSelectedItemPosition()).AccNO.substring(0,3));
                       abliqna_servicecenter_r.setText(regionDetails.ServiceCenterName);
                       servicecenter = reg;
                   }
                }
            }else{

                // Guest layout: the account spinner is replaced by a typed account number, and the
                // region and service center spinners are shown in place of the read-only fields.
                ScrollView11 = (ScrollView) findViewById(R.id.ScrollView11);
                ScrollView11.setVisibility(View.VISIBLE);

                textView_accnum = (TextView) findViewById(R.id.textView_accnum);
                abliqna_servicecenter.setVisibility(View.VISIBLE);
                abliqna_regions.setVisibility(View.VISIBLE);
                textView_accnums.setVisibility(View.INVISIBLE);
                AccountNumbers.setVisibility(View.INVISIBLE);
                reqfield1.setVisibility(View.VISIBLE);
                textView_accnum.setVisibility(View.VISIBLE);
                billSummary_AccountNumberText.setVisibility(View.VISIBLE);
                if (!GlobalVar.language_code.equals("en-us")) {
                    billSummary_AccountNumberText.setTextColor(parent.getResources().getColor(R.color.fewaDarkBlue));
                }
                abliqna_regions_r.setVisibility(View.INVISIBLE);
                abliqna_servicecenter_r.setVisibility(View.INVISIBLE);
            }

            // Created after both branches, since the loaders and saveComplaint use it for either
            // kind of user.
            complaintsController = new ComplaintsController();

            if  (GlobalVar.language_code.equals("ar")) {
                textView_accnum = (TextView) findViewById(R.id.textView_accnum);
                textView_accnum.setGravity(Gravity.RIGHT);
                textView_accnums.setGravity(Gravity.RIGHT);
            }

            // Re-reads the stored user on each account change and refetches that account's region
            // details, so regionDetails always matches the spinner before saveComplaint reads it.
            AccountNumbers.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    try {
                        AccountNumbers.getItemAtPosition(pos);

                        LoginController loginController = new LoginController(parentt);
                        User user = loginController.getUser(parentt);
                        // serviceCenterController is only assigned in the registered-user branch.
                        // Any failure here is swallowed by the catch below.
                        regionDetails  = serviceCenterController.getRegionDetailsByAccount(user.accounts.get(AccountNumbers.getSelectedItemPosition()).AccNO,user.sessionid);

                        abliqna_regions_r.setText(regionDetails.RegionName);
                        abliqna_servicecenter_r.setText(regionDetails.ServiceCenterName);

                        //Gets the account object at position
                        Account account = user.accounts.get(pos);

                        TextView view1 = (TextView) findViewById(R.id.AccountDetails);

                        BillController bills = new BillController(parentt);
                        // Requests the bill for the newly selected account through BillController.
                        bills.getBill(account.AccNO,parentt);

                        abliqna_Mbile.setText(GlobalVar.removeKsoapNullValue(user.Mobile));

                    } catch (Exception e) {
                    }
                }
                public void onNothingSelected(AdapterView<?> arg0) {
                    // Do nothing
                }
            });

            // Sub-category is the last step of the chain. It only records the choice and starts no
            // load.
            abliqna_subcategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    try {
                        dataFields data = SubCat_list.get(pos);
                        selectedSubCategory = data.data1;
                    } catch (Exception e) {
                    }
                }

                public void onNothingSelected(AdapterView<?> arg0) {
                    // Do nothing
                }
            });

            // Stores the category and then loads its sub-categories. Each new sub-category adapter
            // selects its first row, which fires the listener above.
            abliqna_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    try {
                        dataFields data = Category_list.get(pos);
                        selectedCategory = data.data1;
                        new LoadSubCategory_list().execute();
                    } catch (Exception e) {}
                }

                public void onNothingSelected(AdapterView<?> arg0) {
                    // Do nothing
                }
            });

            // For type "3" the category spinner is hidden. The category list is fetched
            // synchronously on the UI thread, and row 1 is taken directly before the sub-category
            // load starts.
            abliqna_servicelist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    try {
                        if (!selectedListType.equals("3")) {
                            dataFields data = Service_list.get(pos);
                            selectedService = data.data1;
                            new LoadCategory_list().execute();
                        } else {
                            dataFields data = Service_list.get(pos);
                            selectedService = data.data1;
                            Category_list = complaintsController.getCategoryList(selectedListType, selectedService);
                            dataFields data1 = Category_list.get(1); // row 0 is the "Please Select" placeholder
                            selectedCategory  =  data1.data1;
                            new activity_complaints.LoadSubCategory_list().execute();
                        }
                    }catch (Exception e){}
                }

                public void onNothingSelected(AdapterView<?> arg0) {
                    // Do nothing
                }
            });

            // Switches to complaints: blanks the category and sub-category spinners with the
            // placeholder, sets the type to "1", highlights this button and reloads the services.
            radiobutton_comp = (Button) findViewById(R.id.radio0);
            radiobutton_comp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FillDataAdapter ItemAdapter = new FillDataAdapter(placeholderList, parent);
                    abliqna_category.setAdapter(ItemAdapter);
                    abliqna_subcategory.setAdapter(ItemAdapter);
                    selectedListType = "1";
                    blocker = 0;
                    blocker +=1;
                    radiobutton_comp.setBackgroundDrawable(parent.getApplicationContext().getResources().getDrawable(R.drawable.border_button));
                    radiobutton_sug.setBackgroundDrawable(parent.getApplicationContext().getResources().getDrawable(R.drawable.border_button_grey));
                    new activity_complaints.LoadServiceList().execute();
                }
            });
            // A missing "type" or "typee" extra leaves the field null, the equals calls below
            // throw, and the activity finishes.
            Intent in = getIntent();
            selectedListType =  in.getStringExtra("type");
            ComplaintType = in.getStringExtra("typee");

            blocker = 0;
            blocker +=1;
            blocker +=1;

            TextView title = (TextView) findViewById(R.id.Title);


            // Type "1" with typee "0" gets the complaint title. Type "3" gets the suggestion
            // title, which typee "1" then replaces with the enquiry title.
            if (selectedListType.equals("1") && ComplaintType.equals("0") ) {
                title.setText(parent.getApplicationContext().getResources().getString(R.string.comptlnt));
            GlobalVar.setActionButtons("COMPLAINT|",this);
            }


             if (selectedListType.equals("3")){
                 title.setText(parent.getApplicationContext().getResources().getString(R.string.sugst));
                 TextView   categoryLabel = (TextView) findViewById(R.id.textViews23xx);
                 categoryLabel.setVisibility(View.GONE);
                 abliqna_category.setVisibility(View.GONE);
                 GlobalVar.setActionButtons("Sugg|",this);
                 if (ComplaintType.equals("1")) {
                     title.setText(parent.getApplicationContext().getResources().getString(R.string.enquirytitle));
                     GlobalVar.setActionButtons("Enquiry|",this);
                 }
             }


            // First load of the service list for the intent's type. Its onPostExecute runs after
            // onCreate returns, so the assignment below happens before it.
            new activity_complaints.LoadServiceList().execute();
            radiobutton_sug = (Button) findViewById(R.id.radio1);

            // Mirror of the complaint button for type "3". It blanks the dependent spinners and
            // reloads the services.
            radiobutton_sug.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FillDataAdapter ItemAdapter = new FillDataAdapter(placeholderList, parent);
                    abliqna_category.setAdapter(ItemAdapter);
                    abliqna_subcategory.setAdapter(ItemAdapter);

                    selectedListType = "3";
                    blocker = 0;
                    blocker +=1;
                    radiobutton_sug.setBackgroundDrawable(parent.getApplicationContext().getResources().getDrawable(R.drawable.border_button));
                    radiobutton_comp.setBackgroundDrawable(parent.getApplicationContext().getResources().getDrawable(R.drawable.border_button_grey));
                    new activity_complaints.LoadServiceList().execute();

                }
            });

            // Asks for confirmation first. Only the continue button calls saveComplaint; the
            // cancel handler does nothing, so the dialog just closes.
            Button submit_btn = (Button) findViewById(R.id.abliqna_submit);
            submit_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        final AlertDialog alertDialog = new AlertDialog.Builder(parent).create();
                        alertDialog.setTitle( parent.getApplicationContext().getResources().getString(R.string.gnote_cnfr));
                        alertDialog.setMessage(parent.getApplicationContext().getResources().getString(R.string.cnmfrm));
                        alertDialog.setButton(parent.getApplicationContext().getResources().getString(R.string.continuebt), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        saveComplaint();
                                    }
                                });
                        alertDialog.setButton2(parent.getApplicationContext().getResources().getString(R.string.cancelbtn), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                  }
                                });

                        alertDialog.show();
                    }catch (Exception errr){}
                }
            });


            // Runs for both kinds of user. Only guests submit with the region and service center
            // spinners.
            new LoadRegions().execute();

            // Each region change fetches that region's service centers synchronously and replaces
            // the service center spinner's adapter.
            abliqna_regions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
               try {
                   ServiceCenterController serv = new ServiceCenterController();
                   // Regions_list.get(pos) relies on the region adapter wrapping Regions_list, so
                   // positions match.
                   servs = serv.getServiceCenters(Regions_list.get(pos).ID);
                   FillFragmentDataAdapterService serviceCenterAdapter = new FillFragmentDataAdapterService(servs, parentt);
                   abliqna_servicecenter.setAdapter(serviceCenterAdapter);
               } catch (Exception e) {
               }
                }

                public void onNothingSelected(AdapterView<?> arg0) {
                    // Do nothing
                }
            });
        }catch (Exception eer){
            // Any setup failure closes the screen instead of leaving it half built.
            finish();
        }

    }

    /**
     * Offers camera, gallery or cancel. The two picks start activities with request codes 1 and 2,
     * which onActivityResult tells apart.
     */
    private void selectImage() {
        try {
            // The click handler matches these exact labels, so a changed label needs the same
            // change in the handler.
            final CharSequence[] options = { "From Camera","From Gallery", "Cancel" };
            AlertDialog.Builder builder = new AlertDialog.Builder(activity_complaints.this);
            builder.setTitle("Add Image");
            builder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    if (options[item].equals("From Camera")) {
                        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera is told to write temp.jpg in the external storage root.
                        // onActivityResult looks for that file by name.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(new File(Environment
                                        .getExternalStorageDirectory(), "temp.jpg")));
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
        }catch (Exception errr){errr.printStackTrace();}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera branch does not check resultCode. It searches the storage root for temp.jpg
        // directly.
        if (requestCode == 1) {
            File f = new File(Environment.getExternalStorageDirectory()
                    .toString());
            try {
                // If temp.jpg is absent, f stays the directory, decodeFile returns null, and
                // createScaledBitmap throws into the catch below. A null from listFiles ends up in
                // that catch too.
                for (File temp : f.listFiles()) {
                    if (temp.getName().equals("temp.jpg")) {
                        f = temp;
                        break;
                    }
                }
                BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(),
                        bitmapOptions);

                // Scales to exactly 400x400 with filtering off, so a 4000x3000 photo is squeezed
                // to a square and loses its aspect ratio.
                Bitmap bitmapFinal = Bitmap.createScaledBitmap(bitmap, 400, 400, false);

                picImage.setVisibility(View.VISIBLE);
                picImage.setImageBitmap(bitmapFinal);
                // Removes the camera's temp file once it is decoded and shown.
                f.delete();
                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Re-encodes the scaled bitmap as JPEG at quality 100. Base64.DEFAULT wraps
                    // the encoded text with line breaks.
                    bitmapFinal.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    encodedImageGalery = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                }catch (Exception errr){errr.printStackTrace();}

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (requestCode == 2) {
            // A cancelled gallery pick leaves the previous image unchanged.
            if (resultCode == RESULT_OK) {
                try {
                    Uri selectedImage = data.getData();

                    // Reads the picked image's file path from the MediaStore DATA column and then
                    // decodes that file.
                    String[] filePathColumn = { MediaStore.Images.Media.DATA };
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    String path;
                    try {
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        path = cursor.getString(columnIndex);
                    } finally {
                        // The cursor is closed even when moveToFirst or getString throws.
                        cursor.close();
                    }
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    Bitmap bitmapFinal = Bitmap.createScaledBitmap(bitmap, 400, 400, false);
                    picImage.setVisibility(View.VISIBLE);
                    picImage.setImageBitmap(bitmapFinal);
                    try {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmapFinal.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        encodedImageGalery = Base64.encodeToString(baos.toByteArray(),Base64.DEFAULT);
                    }catch (Exception errr){errr.printStackTrace();}

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Validates the mobile number, then submits either a complaint or a suggestion with values
     * from the fields and spinners. The outcome is shown in an Alerts dialog.
     */
    public void saveComplaint(){
        try {

            String errors = "";

            // Any length other than ten sets the validation message. For example, "050123456"
            // (nine characters) fails.
            if (abliqna_Mbile.getText().toString().length() != 10) {
                errors = parent.getApplicationContext().getResources().getString(R.string.validmbile);
            }

            // The number must start with "05". For example, "0501234567" passes, while
            // "9705012345" (ten characters, containing "05" at index 3) does not. Both checks set
            // the same message, so only one error is ever shown.
            if (abliqna_Mbile.getText().toString().indexOf("05")!=0){
                errors = parent.getApplicationContext().getResources().getString(R.string.validmbile);
            }

            // An empty errors string means validation passed.
            if (errors.equals("")) {
                Response response;

                if (GlobalVar.isUser(parent)) {
                    LoginController loginController = new LoginController(this);
                    User user = loginController.getUser(this);
                    // For registered users, the account, region and service center come from the
                    // account spinner and regionDetails.
                    if (selectedListType.equals("1")) {

                        Account account = user.accounts.get(AccountNumbers.getSelectedItemPosition());
                        response = complaintsController.submit(account.AccNO, user.Name_E, abliqna_Mbile.getText().toString(), selectedSubCategory,  selectedService, selectedListType, regionDetails.RegionID , abliqna_description.getText().toString(), regionDetails.ServiceCenterID ,"", encodedImageGalery);
                    } else {
                        // Suggestions are sent as type "3", or as "2" when ComplaintType is "1".
                        String suggesstionType = selectedListType;
                        if (ComplaintType.equals("1")) {
                            suggesstionType = "2";
                        }
                        Account account = user.accounts.get(AccountNumbers.getSelectedItemPosition());
                        response = complaintsController.submitSugg(account.AccNO, user.Name_E, abliqna_Mbile.getText().toString(), selectedSubCategory, selectedService, suggesstionType,  regionDetails.RegionID, abliqna_description.getText().toString(),encodedImageGalery,regionDetails.ServiceCenterID);
                    }
                } else {
                    // Guests' region and service center IDs come from the selected spinner
                    // positions, so both lists must be loaded and selected, or get throws and the
                    // retry alert is shown.
                    if (selectedListType.equals("1")) {
                        response = complaintsController.submit(billSummary_AccountNumberText.getText().toString(), "", abliqna_Mbile.getText().toString(), selectedSubCategory, selectedService, selectedListType, Regions_list.get(abliqna_regions.getSelectedItemPosition()).ID , abliqna_description.getText().toString(), servs.get(abliqna_servicecenter.getSelectedItemPosition()).ID ,"", encodedImageGalery);
                        Alerts al = new Alerts();
                        al.showAlert(servs.get(abliqna_servicecenter.getSelectedItemPosition()).ID,parentt);
                    } else {
                        String suggesstionType = selectedListType;
                        if (ComplaintType.equals("1")) {
                            suggesstionType = "2";
                        }
                        // A guest suggestion sends "0" as the service center instead of reading
                        // the service center spinner.
                        response = complaintsController.submitSugg(billSummary_AccountNumberText.getText().toString(), "", abliqna_Mbile.getText().toString(), selectedSubCategory, selectedService, suggesstionType, Regions_list.get(abliqna_regions.getSelectedItemPosition()).ID , abliqna_description.getText().toString(),encodedImageGalery,"0");
                    }
                }

                // An ErrorCode of "0" counts as success. A success with an empty ReferenceNumber
                // shows nothing.
                if (response.ErrorCode.equals("0")) {
                    if (!response.ReferenceNumber.equals("")) {

                        Alerts msgs = new Alerts();
                        // Suggestions show a fixed message. Complaints add the returned reference
                        // number to theirs.
                        if (selectedListType.equals("3")){
                            msgs.showAlertonClosing(parent.getApplicationContext().getResources().getString(R.string.suggesstionmsg), parent,"SUGG");
                        }else{
                            msgs.showAlertonClosing(parent.getApplicationContext().getResources().getString(R.string.cmpmsg) + response.ReferenceNumber, parent,"COMP");
                        }
                    }
                  } else {
                    // A failure with an empty ErrorMessage shows nothing.
                    if (!response.ErrorMessage.equals("")) {
                        Alerts msgs = new Alerts();
                        msgs.showAlertonClosing(response.ErrorMessage, parent);
                     }
                 }

                } else {

                    Alerts msgs = new Alerts();
                    msgs.showAlert(errors, parent);

                }
            } catch (Exception e) {
                Alerts msgs = new Alerts();
                msgs.showAlert(parent.getApplicationContext().getResources().getString(R.string.retrysubmit), parent);
            }

    }



    /**
     * Maps a region name to a code by substring match. It returns "" when no substring matches.
     */
    public String compareRegion(String reg){
        String str = "";
        if (GlobalVar.language_code.equals("en-us")) {

        // These are separate ifs, not else-ifs, so the last match wins. For example, "Dibba Al
        // Fujairah" matches "fujai" and sets "3", then matches "dibb" and ends as "4".
        if (reg.toLowerCase().indexOf("ajm")>-1){
            str = "1";
        } if (reg.toLowerCase().indexOf("khaim")>-1){
            str = "2";
        } if (reg.toLowerCase().indexOf("fujai")>-1){
            str = "3";
        } if (reg.toLowerCase().indexOf("dibb")>-1){
            str = "4";
        } if (reg.toLowerCase().indexOf("dha")>-1){
            str = "5";
        } if (reg.toLowerCase().indexOf("umm")>-1){
            str = "6";
        }
        }else{
              if (reg.indexOf("عجمان")>-1){
                  str = "1";
              } if (reg.indexOf("رأس")>-1){
                  str = "2";
              } if (reg.indexOf("الفجيرة")>-1){
                  str = "3";
              } if (reg.indexOf("دبا")>-1){
                  str = "4";
              } if (reg.indexOf("الذيد")>-1){
                  str = "5";
              } if (reg.indexOf("أم")>-1){
                  str = "6";
               }

        }

        return str;
    }

    /**
     * Maps a service center name to a code the same way: separate ifs, the last match wins, and ""
     * when nothing matches.
     */
    public String compareServiceCenter(String reg){
        String str = "";
        if (GlobalVar.language_code.equals("en-us")) {
            //Dhaid,Masafi,Manama,Munaie,Masfoot,Madam,Mualla,Fujairah,Dibba - Al Fujairah,Dibba - Al Sharjah,Qidfa,Dhidna,Umm Al Quwain,
            if (reg.toLowerCase().indexOf("ajm")>-1){
                str = "1";
            } if (reg.toLowerCase().indexOf("nakheel")>-1){
                str = "2";
            } if (reg.toLowerCase().indexOf("jazeera")>-1){
                str = "17";
            }
            if (reg.toLowerCase().indexOf("rams")>-1){
                str = "18";
            }
            if (reg.toLowerCase().indexOf("adhan")>-1){
                str = "19";
            }

            if (reg.toLowerCase().indexOf("kharan")>-1){
                str = "20";
            }

            if (reg.toLowerCase().indexOf("ghalilah")>-1){
                str = "21";
            }
            if (reg.toLowerCase().indexOf("shaam")>-1){
                str = "22";
            }
            if (reg.toLowerCase().indexOf("madeena")>-1){
                str = "23";
            } if (reg.toLowerCase().indexOf("dhaid")>-1){
                str = "5";
            } if (reg.toLowerCase().indexOf("masafi")>-1){
                str = "11";
            } if (reg.toLowerCase().indexOf("manama")>-1){
                str = "12";
            } if (reg.toLowerCase().indexOf("munaie")>-1){
                str = "13";
            } if (reg.toLowerCase().indexOf("masfoot")>-1){
                str = "14";
            } if (reg.toLowerCase().indexOf("madam")>-1){
                str = "15";
            } if (reg.toLowerCase().indexOf("maleeha")>-1){
                str = "25";
            }
            if (reg.toLowerCase().indexOf("mualla")>-1){
                str = "16";
            }if (reg.toLowerCase().indexOf("fujairah")>-1){
                str = "3";
            }if (reg.toLowerCase().indexOf("qidfa")>-1){
                str = "8";
            } if (reg.toLowerCase().indexOf("dhidna")>-1){
                // Tested after "fujairah", so "Dibba - Al Fujairah" first gets "3" and is then
                // overwritten to "4".
                str = "9";
            } if (reg.toLowerCase().indexOf("dibba - al fujairah")>-1){
                str = "4";
            } if (reg.toLowerCase().indexOf("dibba - al sharjah")>-1){
                str = "10";
            } if (reg.toLowerCase().indexOf("umm al quwain")>-1){
                str = "6";
            }
        }else{
            if (reg.indexOf("عجمان")>-1){
                str = "1";
            } if (reg.indexOf("النخيل")>-1){
                str = "2";
            } if (reg.indexOf("الجزيرة")>-1){
                str = "17";
            }
            if (reg.indexOf("الرمس")>-1){
                str = "18";
            }
            if (reg.indexOf("أذن")>-1){
                str = "19";
            }

            if (reg.indexOf("الخران")>-1){
                str = "20";
            }

            if (reg.indexOf("غليلة")>-1){
                str = "21";
            }
            if (reg.indexOf("شعم")>-1){
                str = "22";
            }
            if (reg.indexOf("المدينة")>-1){
                str = "23";
            }

            if (reg.indexOf("الذيد")>-1){
                str = "5";
            } if (reg.indexOf("مسافي")>-1){
                str = "11";
            } if (reg.indexOf("المنامة")>-1){
                str = "12";
            } if (reg.indexOf("المنيعي")>-1){
                str = "13";
            } if (reg.indexOf("مصفوت")>-1){
                str = "14";
            } if (reg.indexOf("المدام")>-1){
                str = "15";
            }
            if (reg.indexOf("المليحة")>-1){
                str = "25";
            }
            if (reg.indexOf("فلج")>-1){
                str = "16";
            }if (reg.indexOf("الفجيرة")>-1){
                str = "3";
            }if (reg.indexOf("قدفع")>-1){
                str = "8";
            } if (reg.indexOf("ضدنا")>-1){
                str = "9";
            }
             // Tested after "الفجيرة", so "دبا الفجيرة" moves from "3" to "4", as in the English
             // branch.
             if (reg.indexOf("دبا الفجيرة")>-1){
                    str = "4";
                } if (reg.indexOf("دبا الشارقة")>-1){
                    str = "10";
                } if (reg.indexOf("أم")>-1){
                    str = "6";
            }


        }

        return str;
    }

    /**
     * Spinner adapter over dataFields. It shows each row's data2, while the listeners read data1
     * from the same list at the same position.
     */
    public class FillDataAdapter extends BaseAdapter implements SpinnerAdapter {
        private final ArrayList<dataFields> data;
        Activity con;

        public FillDataAdapter(ArrayList<dataFields> items, Activity activity) {
            con = activity;
            data= items;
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
        public long getItemId(int position) {
            return position;
        }

        /**
         * BaseAdapter's drop-down view defaults to getView, so the closed spinner and its list
         * rows share this white-on-color style.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            TextView txt;

            // A reused view is cast straight to TextView. That works because every view this
            // adapter creates is inflated from the one-line text layout.
            if (convertView != null) {
                txt =(TextView)convertView;
            } else {
                txt = (TextView)   con.getLayoutInflater().inflate(
                        android.R.layout.simple_dropdown_item_1line, parent, false);
            }
            txt.setTextColor(Color.WHITE);
            txt.setBackgroundColor(txt.getContext().getResources().getColor(R.color.newfewahigh));
            txt.setText(data.get(position).data2);
            return txt;
        }
    }

    /**
     * Same pattern as FillDataAdapter, but for locations. It shows Region, and position N matches
     * Regions_list index N.
     */
    public class FillDataAdapterRegion extends BaseAdapter implements SpinnerAdapter {
        private final ArrayList<location> data;
        Activity con;

        public FillDataAdapterRegion(ArrayList<location> regions, Activity activity) {
            con = activity;
            data= regions;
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
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            TextView txt;

            if (convertView != null) {
                txt =(TextView)convertView;
            } else {
                txt = (TextView)   con.getLayoutInflater().inflate(
                        android.R.layout.simple_dropdown_item_1line, parent, false);
            }
            txt.setTextColor(Color.WHITE);
            txt.setBackgroundColor(txt.getContext().getResources().getColor(R.color.newfewahigh));
            txt.setText(data.get(position).Region);
            return txt;
        }
    }

    /**
     * Same pattern for service centers. It shows Name, and saveComplaint reads the ID of the entry
     * at the spinner position.
     */
    public class FillFragmentDataAdapterService extends BaseAdapter implements SpinnerAdapter {
        private final ArrayList<servicecenter> data;
        Activity con;

        public FillFragmentDataAdapterService(ArrayList<servicecenter> data, Activity activity) {
            this.data = data;
            con = activity;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        /**
         * The parameter is the position, so the row ID equals the position.
         */
        @Override
        public long getItemId(int id) {
            return id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            TextView txt;

            if (convertView != null) {
                txt =(TextView)convertView;
            } else {
                txt = (TextView)   con.getLayoutInflater().inflate(
                        android.R.layout.simple_dropdown_item_1line, parent, false);
            }
            txt.setTextColor(Color.WHITE);
            txt.setBackgroundColor(txt.getContext().getResources().getColor(R.color.newfewahigh));
            txt.setText(data.get(position).Name);
            return txt;
        }
    }

    /**
     * Fetches services for selectedListType off the UI thread, then sets them as the service
     * spinner's adapter. That adapter's first-row selection starts the category step.
     */
    private class LoadServiceList extends AsyncTask<Void, Void, ArrayList<dataFields>> {
        /**
         * Field initializers run when the task is constructed, which is on the UI thread in every
         * call site here.
         */
        LinearLayout linlaHeaderProgress = (LinearLayout) findViewById(R.id.linlaHeaderProgress);
        @Override
        protected ArrayList<dataFields> doInBackground(Void... params) {
                try {
                    // For type "0" nothing is fetched, and onPostExecute clears the spinner
                    // instead.
                    if (!selectedListType.equals("0")) {
                        Service_list = complaintsController.getServiceList(selectedListType);
                    }
                }catch (Exception e){}
            // Returns the shared field, so a failed fetch hands back the previous list, or null.
            return  Service_list;

        }
        @Override
        protected void onPostExecute(final ArrayList<dataFields> arr) {
            try {
                if (!selectedListType.equals("0")) {
                    FillDataAdapter ItemAdapter = new FillDataAdapter(arr, parent);
                    abliqna_servicelist.setAdapter(ItemAdapter);
                } else {
                    abliqna_servicelist.setAdapter(null);
                }
             } catch (Exception ex) {
                    linlaHeaderProgress.setVisibility(View.GONE);
             }
            // The bar is hidden on both paths. All loaders share one progress bar, so the first
            // task to finish hides it while others may still run.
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
     * Fetches the categories of selectedService for the current list type, then fills the category
     * spinner.
     */
    private class LoadCategory_list extends AsyncTask<Void, Void, ArrayList<dataFields>> {
        LinearLayout linlaHeaderProgress = (LinearLayout) findViewById(R.id.linlaHeaderProgress);
        @Override
        protected ArrayList<dataFields> doInBackground(Void... params) {
            try {
                // A service data1 of "0" skips the fetch and clears the category spinner.
                if(!selectedService.equals("0")) {
                    Category_list = complaintsController.getCategoryList(selectedListType, selectedService);
                }
            }catch (Exception e){

            }
            return  Category_list;
        }
        @Override
        protected void onPostExecute(final ArrayList<dataFields> arr) {
            try {
                if(!selectedService.equals("0")) {
                    FillDataAdapter ItemAdapter = new FillDataAdapter(arr, parent);
                    abliqna_category.setAdapter(ItemAdapter);
                } else {
                    abliqna_category.setAdapter(null);
                }
            } catch (Exception ex) {
                        linlaHeaderProgress.setVisibility(View.GONE);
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
     * Fetches the sub-categories of selectedCategory and fills the sub-category spinner. Its
     * first-row selection sets selectedSubCategory.
     */
    private class LoadSubCategory_list extends AsyncTask<Void, Void, ArrayList<dataFields>> {
        LinearLayout linlaHeaderProgress = (LinearLayout) findViewById(R.id.linlaHeaderProgress);
        @Override
        protected ArrayList<dataFields> doInBackground(Void... params) {
            try {
                // A category data1 of "0" skips the fetch and clears the sub-category spinner.
                if(!selectedCategory.equals("0")) {
                    SubCat_list = complaintsController.getSubCategoryList(selectedListType, selectedCategory);
                }
             }catch (Exception e){}
            return  SubCat_list;
        }
        @Override
        protected void onPostExecute(final ArrayList<dataFields> arr) {
            try {
                if (!selectedCategory.equals("0")) {
                    FillDataAdapter ItemAdapter = new FillDataAdapter(arr, parent);
                    abliqna_subcategory.setAdapter(ItemAdapter);
                } else {
                    abliqna_subcategory.setAdapter(null);
                }
            } catch (Exception ex) {
                        linlaHeaderProgress.setVisibility(View.GONE);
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
     * Loads the region list for the guest region spinner. Selecting a region there fetches its
     * service centers.
     */
    private class LoadRegions extends AsyncTask<Void, Void, ArrayList<location>> {
        LinearLayout linlaHeaderProgress = (LinearLayout) findViewById(R.id.linlaHeaderProgress);
        @Override
        protected ArrayList<location> doInBackground(Void... params) {
            try {
                LocationController locationController = new LocationController();
                // Both branches call getRegionsNew, so the region list is the same for either list
                // type.
                if(selectedListType.equals("1")) {
                    Regions_list = locationController.getRegionsNew();
                }else{
                    Regions_list = locationController.getRegionsNew();
                }
             }catch (Exception e){}
            return  Regions_list;
        }
        @Override
        protected void onPostExecute(final ArrayList<location> arr) {
            try {
                // Setting this adapter selects region 0, which fires the region listener and loads
                // that region's service centers.
                FillDataAdapterRegion ItemAdapter = new FillDataAdapterRegion(arr, parent);
                abliqna_regions.setAdapter(ItemAdapter);
            } catch (Exception ex) {
                        linlaHeaderProgress.setVisibility(View.GONE);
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

}
