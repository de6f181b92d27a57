/*
 * Runs a single form screen for filing a complaint, enquiry or suggestion, with logged-in and
 * guest variants chosen in onCreate. onCreate reads the "type" and "typee" intent extras into
 * selectedListType and ComplaintType and wires every listener. It then starts LoadServiceList and
 * LoadRegions. Picking a service runs LoadCategory_list, picking a category runs
 * LoadSubCategory_list, and each task stores its rows in a shared list field that the spinner
 * listeners index by position. An optional photo from camera or gallery is kept as Base64 in
 * encodedImageGalery. The submit button confirms through a dialog and then calls saveComplaint,
 * which validates the mobile number and sends the data through ComplaintsController.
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
import android.widget.Toast;

import com.meltefen.fewacustomer.Alerts;
import com.meltefen.fewacustomer.GlobalVar;
import com.meltefen.fewacustomer.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

public class activity_enquiry extends Activity {
    /**
     * Both fields hold this activity once onCreate starts. Inside the spinner listeners the
     * parameter named parent hides the field, so those listeners reach the activity through
     * activity_enquiry.this.parentt.
     */
    activity_enquiry parent;
    activity_enquiry parentt;
    /**
     * Filled by LoadCategory_list, or directly by the service listener when the list type is "3".
     * The category listener indexes it by spinner position, so it must hold the same rows, in the
     * same order, as the category spinner's adapter.
     */
    ArrayList<dataFields> Category_list;
    ArrayList<dataFields> SubCat_list;
    ArrayList<location> Regions_list;
    ArrayList<servicecenter> servs;
    ArrayList<dataFields> Service_list;
    /**
     * One row whose data1 and data2 are both "". The list-type buttons use it to blank the
     * category and subcategory spinners until fresh lists arrive.
     */
    ArrayList<dataFields> placeholderList;
    /**
     * Region and service center looked up for the logged-in user's selected account. Its RegionID
     * and ServiceCenterID are what saveComplaint sends on the logged-in path.
     */
    RegionDetails regionDetails;
    ServiceCenterController serviceCenterController;


    Spinner AccountNumbers;
    Spinner abliqna_servicelist;
    Spinner abliqna_category;
    Spinner abliqna_subcategory;
    EditText abliqna_Mbile;
    EditText abliqna_description;
    EditText abliqna_regions_r;
    EditText abliqna_servicecenter_r;
    EditText billSummary_AccountNumberText;
    TextView textView_accnum;
    TextView textView_accnums;

    Spinner abliqna_regions;
    Spinner abliqna_servicecenter ;

    /**
     * Starts as the "type" intent extra, and the buttons then set it to "1" or "3". The value "0"
     * makes LoadServiceList clear the service spinner instead of loading it. ComplaintType comes
     * from "typee", and "1" there turns the submitted suggestion type into "2".
     */
    String selectedListType;
    String ComplaintType;
    Button radiobutton_comp;
    Button radiobutton_sug;
    int blocker;

    /**
     * Each holds the data1 of the chosen row. A value of "0" makes the next level's loader skip
     * its fetch and clear its spinner.
     */
    String selectedService;
    String selectedCategory;
    String selectedSubCategory;
    String selectedRegion;
    String servicecenter;
    String region;
    TextView reqfield1;

    ComplaintsController complaintsController;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, or Android throws when the
        // feature is requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_complaints);

        // permitAll switches off StrictMode's thread checks, so blocking disk or network work is
        // not flagged on the main thread. Several listeners below call controllers directly on
        // that thread.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // Any exception thrown while setting up the screen lands in the catch at the end of
        // onCreate, which closes the activity with finish().
        try {
            parent = this;
            parentt = this;
            blocker =0;
            // Starts empty, so a submission with no attachment sends "" as the image.
            encodedImageGalery="";
            TextView Lang = (TextView) findViewById(R.id.Lang);
            TextView textViews24 = (TextView) findViewById(R.id.textViews24);

            // Tapping this label clears the global user first and then hands the activity to
            // GlobalVar.logout.
            Lang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        GlobalVar.loggedInUser = null;
                        GlobalVar.logout(parent, false);
                    }
                    catch (Exception er){
                        Toast.makeText(parent.getApplicationContext(),er.getMessage(),Toast.LENGTH_LONG).show();
                    }
                }
            });
            ImageView profile_goback = (ImageView) findViewById(R.id.profile_goback);
            profile_goback.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                }
            });
            picImage=(ImageView)findViewById(R.id.abliqna_attachedImage);
            Button picBtn=(Button)findViewById(R.id.abliqna_attach);
            picBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    selectImage();
                }
            });

            reqfield1= (TextView)findViewById(R.id.reqfield1);
            AccountNumbers = (Spinner) findViewById(R.id.AccountNumbers);
            abliqna_servicelist = (Spinner) findViewById(R.id.abliqna_servicelist);
            abliqna_category = (Spinner) findViewById(R.id.abliqna_category);
            abliqna_subcategory = (Spinner) findViewById(R.id.abliqna_subcategory);

            abliqna_regions = (Spinner) findViewById(R.id.abliqna_regions);
            abliqna_servicecenter = (Spinner) findViewById(R.id.abliqna_servicecenter);



            abliqna_Mbile = (EditText) findViewById(R.id.abliqna_Mbile);
            abliqna_description = (EditText) findViewById(R.id.abliqna_description);

            textView_accnums= (TextView)findViewById(R.id.textView_accnums);
            abliqna_regions_r = (EditText) findViewById(R.id.abliqna_regions_r);
            abliqna_servicecenter_r = (EditText) findViewById(R.id.abliqna_servicecenter_r);
            billSummary_AccountNumberText = (EditText) findViewById(R.id.billSummary_AccountNumberText);
            // A single blank row used as the placeholder adapter's data when the list type is
            // switched.
            placeholderList = new ArrayList<dataFields>();
            dataFields ndata = new dataFields();
            ndata.data1="";
            ndata.data2="";
            placeholderList.add(ndata);
            // Logged-in branch: account numbers come from the stored user and the mobile field is
            // prefilled. The region and service center appear as plain text taken from
            // regionDetails instead of as spinners.
            if (GlobalVar.isUser(parent)){
                ScrollView ScrollView11 = (ScrollView) findViewById(R.id.ScrollView11);
                ScrollView11.setVisibility(View.VISIBLE);
                reqfield1.setVisibility(View.INVISIBLE);

                LoginController loginController = new LoginController(this);
                User user = loginController.getUser(this);
                // This is Controller.FillDataAdapter, a separate class from the inner
                // FillDataAdapter declared further down.
                Controller.FillDataAdapter adapter = new Controller.FillDataAdapter(user.accounts,parent);
                AccountNumbers.setAdapter(adapter);
                abliqna_Mbile.setText(GlobalVar.removeKsoapNullValue(user.Mobile));

                serviceCenterController = new ServiceCenterController();

                    // Straight after setAdapter the spinner sits on position 0 if the accounts
                    // list has rows. With no accounts the position is -1, get throws, and onCreate
                    // ends in finish().
                    regionDetails = serviceCenterController.getRegionDetailsByAccount(user.accounts.get(AccountNumbers.getSelectedItemPosition()).AccNO, user.sessionid);
                    // A session error of "1" from the lookup shows an alert that leads to logout.
                    if (regionDetails.SessionError.equals("1")) {
                        Alerts at = new Alerts();
                        at.showAlertLogout(parentt);
                    }
                textViews24.setText(getApplicationContext().getResources().getString(R.string.complaints_reg));
                if (GlobalVar.language_code.equals("ar")){
                    abliqna_regions_r.setText(GlobalVar.removeKsoapNullValue(user.Emirate_A));
                    // substring(0, 3) throws when AccNO has fewer than three characters, which
                    // ends setup in finish(). In both language branches the text shown in the
                    // fields comes from regionDetails.
                    GlobalVar.getServiceRegionAR(user.accounts.get(AccountNumbers.getSelectedItemPosition()).AccNO.substring(0,3));
                    abliqna_regions_r.setText(regionDetails.RegionName);

                    servicecenter = GlobalVar.getServiceCenterAR(user.accounts.get(AccountNumbers.getSelectedItemPosition()).AccNO.substring(0, 3));
                    abliqna_servicecenter_r.setText(regionDetails.ServiceCenterName);

                }else{
                    if (GlobalVar.isUser(parent)) {
                        String reg = GlobalVar.getServiceRegionENG(user.accounts.get(AccountNumbers.getSelectedItemPosition()).AccNO.substring(0, 3));
                        abliqna_regions_r.setText(regionDetails.RegionName);
                        region = reg;

                        reg = GlobalVar.getServiceCenterENG(user.accounts.get(AccountNumbers.getSelectedItemPosition()).AccNO.substring(0, 3));
                        abliqna_servicecenter_r.setText(regionDetails.ServiceCenterName);
                        servicecenter = reg;
                    }
                }

            }else{
                ScrollView ScrollView11 = (ScrollView) findViewById(R.id.ScrollView11);
                ScrollView11.setVisibility(View.VISIBLE);
                textView_accnum = (TextView)findViewById(R.id.textView_accnum);
                abliqna_servicecenter.setVisibility(View.VISIBLE);
                abliqna_regions.setVisibility(View.VISIBLE);
                textView_accnums.setVisibility(View.INVISIBLE);
                AccountNumbers.setVisibility(View.INVISIBLE);
                reqfield1.setVisibility(View.VISIBLE);
                textView_accnum.setVisibility(View.VISIBLE);
                billSummary_AccountNumberText.setVisibility(View.VISIBLE);
                // For any language code other than "en-us", the typed account number uses the dark
                // blue color.
                if(!GlobalVar.language_code.equals("en-us") ) {
                    billSummary_AccountNumberText.setTextColor(parent.getResources().getColor(R.color.fewaDarkBlue));
                }
                abliqna_regions_r.setVisibility(View.INVISIBLE);
                abliqna_servicecenter_r.setVisibility(View.INVISIBLE);

            }

            complaintsController = new ComplaintsController();
            // In Arabic the account labels are aligned to the right.
            if(GlobalVar.language_code.equals("ar") ) {
                textView_accnum = (TextView)findViewById(R.id.textView_accnum);
                textView_accnum.setGravity(Gravity.RIGHT);
                textView_accnums.setGravity(Gravity.RIGHT);
            }
            // Changing the account fetches region details again, so the region, the service center
            // and the regionDetails used at submit follow the new account. The bill for that
            // account is loaded too. Spinners also report their first selection once laid out, so
            // this also runs for position 0.
            AccountNumbers.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    try {
                        parent.getItemAtPosition(pos);
                        LoginController loginController = new LoginController(activity_enquiry.this.parentt);
                        User user = loginController.getUser(activity_enquiry.this.parentt);


                        regionDetails = serviceCenterController.getRegionDetailsByAccount(user.accounts.get(AccountNumbers.getSelectedItemPosition()).AccNO, user.sessionid);
                        abliqna_regions_r.setText(regionDetails.RegionName);
                        abliqna_servicecenter_r.setText(regionDetails.ServiceCenterName);

                        Account account = user.accounts.get(pos);
                        TextView view1 = (TextView) findViewById(R.id.AccountDetails);
                        BillController bills = new BillController(parentt);
                        bills.getBill(account.AccNO, parentt);
                        abliqna_Mbile.setText(GlobalVar.removeKsoapNullValue(user.Mobile));
                        GlobalVar.language_code.equals("ar");
                    }
                    catch (Exception s){
                        Toast.makeText(parent.getContext(),s.toString(),Toast.LENGTH_LONG).show();
                    }
                }
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // Position indexes SubCat_list, which holds the same rows as the adapter that
            // LoadSubCategory_list builds from it. Any failure, including a null list, is shown as
            // a toast.
            abliqna_subcategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    try {
                        dataFields data = SubCat_list.get(pos);
                        selectedSubCategory = data.data1;
                    }
                    catch (Exception s){
                        Toast.makeText(parent.getContext(),s.getMessage(),Toast.LENGTH_LONG).show();
                    }
                }
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // A new category stores its data1 and then loads the matching subcategories in the
            // background.
            abliqna_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    try {
                        dataFields data = Category_list.get(pos);
                        selectedCategory = data.data1;
                        new LoadSubCategory_list().execute();
                    }
                    catch (Exception s){
                        Toast.makeText(parent.getContext(),s.getMessage(),Toast.LENGTH_LONG).show();
                    }
                }
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // For list types other than "3", choosing a service loads categories in the
            // background. For type "3" the category spinner is hidden, so categories are fetched
            // at once and the first real row is chosen automatically. If that list has fewer than
            // two rows, get(1) throws and a toast is shown.
            abliqna_servicelist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    try {
                        if(!selectedListType.equals("3")){
                            dataFields data = Service_list.get(pos);
                            selectedService = data.data1;
                            new LoadCategory_list().execute();
                        }else{
                            dataFields data = Service_list.get(pos);
                            selectedService = data.data1;
                            Category_list = complaintsController.getCategoryList(selectedListType, selectedService);
                            data = Category_list.get(1); // row 0 is the "Please Select" placeholder
                            selectedCategory = data.data1;
                            new LoadSubCategory_list().execute();
                        }
                    }
                    catch (Exception s){
                        Toast.makeText(parent.getContext(),s.getMessage(),Toast.LENGTH_LONG).show();
                    }
                }
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // Selecting complaint mode blanks both lower spinners with the placeholder, sets the
            // type to "1" and reloads services. radiobutton_sug is assigned later in onCreate,
            // before any click can arrive.
            radiobutton_comp = (Button)findViewById(R.id.radio0);
            radiobutton_comp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FillDataAdapter itemAdapter = new FillDataAdapter(placeholderList, parent);
                    abliqna_category.setAdapter(itemAdapter);
                    abliqna_subcategory.setAdapter(itemAdapter);

                    selectedListType = "1";
                    blocker = 0;
                    blocker++;
                    radiobutton_comp.setBackgroundDrawable(parent.getApplicationContext().getResources().getDrawable(R.drawable.border_button));
                    radiobutton_sug.setBackgroundDrawable(parent.getApplicationContext().getResources().getDrawable(R.drawable.border_button_grey));
                    new LoadServiceList().execute();
                }
            });

            // If the "type" or "typee" extra is missing, the equals calls below throw and the
            // activity finishes.
            Intent in = parent.getIntent();

            selectedListType = in.getStringExtra("type");
            ComplaintType = in.getStringExtra("typee");

            blocker = 0;

            blocker++;
            blocker++;
            TextView title = (TextView)findViewById(R.id.Title);
            // The title and action buttons depend on both extras. Type "1" with typee "0" shows
            // the enquiry title. Type "3" shows the suggestion title and hides the category row,
            // and typee "1" then overrides it with the enquiry title, so type "3" with typee "1"
            // ends with "Enquiry|".
            if(selectedListType.equals("1") && ComplaintType.equals("0")){
                title.setText(parent.getApplicationContext().getResources().getString(R.string.enquirytitle));
                GlobalVar.setActionButtons("Enquiry|",this);
            }

            if(selectedListType.equals("3")){
                title.setText(parent.getApplicationContext().getResources().getString(R.string.sugst));
                TextView categoryLabel = (TextView) findViewById(R.id.textViews23xx);
                categoryLabel.setVisibility(View.GONE);
                abliqna_category.setVisibility(View.GONE);
                GlobalVar.setActionButtons("Sugg|",this);
                if(ComplaintType.equals("1")){
                    title.setText(parent.getApplicationContext().getResources().getString(R.string.enquirytitle));
                    GlobalVar.setActionButtons("Enquiry|",this);
                }
            }
            // First service load for the list type received from the intent.
            new LoadServiceList().execute();

            radiobutton_sug = (Button)findViewById(R.id.radio1);
            radiobutton_sug.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FillDataAdapter itemAdapter = new FillDataAdapter(placeholderList, parent);
                    abliqna_category.setAdapter(itemAdapter);
                    abliqna_subcategory.setAdapter(itemAdapter);
                    selectedListType = "3";
                    blocker = 0;
                    blocker++;
                    radiobutton_sug.setBackgroundDrawable(parent.getApplicationContext().getResources().getDrawable(R.drawable.border_button));
                    radiobutton_comp.setBackgroundDrawable(parent.getApplicationContext().getResources().getDrawable(R.drawable.border_button_grey));
                    new LoadServiceList().execute();
                }
            });

            // saveComplaint runs only when the continue button of the confirmation dialog is
            // pressed. Cancel just closes the dialog.
            Button submit_btn = (Button) findViewById(R.id.abliqna_submit);
            submit_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        AlertDialog alertDialog = new AlertDialog.Builder(parent).create();
                        // Setting Dialog Title
                        alertDialog.setTitle(parent.getApplicationContext().getResources().getString(R.string.gnote_cnfr)  );
                        // Setting Dialog Message
                        alertDialog.setMessage(parent.getApplicationContext().getResources().getString(R.string.cnmfrm));

                        // Setting OK Button
                        alertDialog.setButton(parent.getApplicationContext().getResources().getString(R.string.continuebt), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                saveComplaint();
                            }
                        });
                        alertDialog.setButton2(parent.getApplicationContext().getResources().getString(R.string.cancelbtn), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

                        // Showing Alert Message
                        alertDialog.show();
                    }
                    catch (Exception er){
                        Toast.makeText(parent.getApplicationContext(),er.getMessage(),Toast.LENGTH_LONG).show();
                    }
                }
            });

            // Regions are loaded for guests and logged-in users alike, though only guests see the
            // region spinner.
            new LoadRegions().execute();

            // A chosen region fetches its service centers at once. The result goes into servs,
            // which saveComplaint indexes by the service center spinner's position.
            abliqna_regions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    try {
                        ServiceCenterController serv = new ServiceCenterController();
                        servs = serv.getServiceCenters(Regions_list.get(pos).ID);
                        FillFragmentDataAdapterService serviceCenterAdapter = new FillFragmentDataAdapterService(servs, parentt);
                        abliqna_servicecenter.setAdapter(serviceCenterAdapter);
                    }
                    catch (Exception s){
                        Toast.makeText(parent.getContext(),s.getMessage(),Toast.LENGTH_LONG).show();
                    }
                }
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

        } catch (Exception e) {
            finish();
        }
    }

    /**
     * Spinner adapter that shows each service center's Name as white text on the app highlight
     * color.
     */
    public class FillFragmentDataAdapterService extends BaseAdapter implements SpinnerAdapter{
        private final ArrayList<servicecenter> data ;
        Activity con;
        public FillFragmentDataAdapterService(ArrayList<servicecenter> data,Activity activity)
        {
            this.data = data;
            this.con = activity;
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
        public long getItemId(int i) {
            return i;
        }

        /**
         * getView reuses a recycled TextView when one is given. BaseAdapter's default
         * getDropDownView calls getView, so the closed spinner and its dropdown rows look the
         * same.
         */
        @Override
        public View getView(int position, View recycle, ViewGroup parent) {
            TextView text;
            if (recycle != null)
            {
                text = (TextView) recycle;
            }else
            {
                text = (TextView) con.getLayoutInflater().inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
            }
            text.setTextColor(Color.WHITE);
            text.setBackgroundColor(text.getContext().getResources().getColor(R.color.newfewahigh));
            text.setText(data.get(position).Name);
            return text;
        }
    }
    /**
     * Same row style as the service center adapter, showing each location's Region.
     */
    public class FillDataAdapterRegion extends BaseAdapter implements SpinnerAdapter{
        Activity con;
        private final ArrayList<location> data ;

        public FillDataAdapterRegion(ArrayList<location> regions,Activity activity)
        {
            this.con = activity;
            this.data = regions;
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
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View recycle, ViewGroup parent) {
            TextView text;
            if (recycle != null)
            {
                text = (TextView) recycle;
            }else
            {
                text = (TextView) con.getLayoutInflater().inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
            }
            text.setTextColor(Color.WHITE);
            text.setBackgroundColor(text.getContext().getResources().getColor(R.color.newfewahigh));
            text.setText(data.get(position).Region);
            return text;
        }
    }
    /**
     * Rows show data2 as their label, while the listeners read data1 from the backing list as the
     * value. For example, a placeholder row shows "" and yields "".
     */
    public class FillDataAdapter extends BaseAdapter implements SpinnerAdapter{
        Activity con;
        private final ArrayList<dataFields> data ;

        public FillDataAdapter(ArrayList<dataFields> items,Activity activity)
        {
            this.con = activity;
            this.data = items;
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
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View recycle, ViewGroup parent) {
            TextView text;
            if (recycle != null)
            {
                text = (TextView) recycle;
            }else
            {
                text = (TextView) con.getLayoutInflater().inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
            }
            text.setTextColor(Color.WHITE);
            text.setBackgroundColor(text.getContext().getResources().getColor(R.color.newfewahigh));
            text.setText(data.get(position).data2);
            return text;
        }
    }
    /**
     * Looks up the progress bar when the task is created, shows it in onPreExecute and hides it in
     * onPostExecute. The adapter wraps the same Service_list object the service listener indexes.
     */
    private class LoadServiceList extends AsyncTask<Void, Void, ArrayList<dataFields>> {

        LinearLayout linlaHeaderProgress = (LinearLayout) findViewById(R.id.linlaHeaderProgress);

        @Override
        protected ArrayList<dataFields> doInBackground(Void... params) {
            // Exceptions are swallowed, so on failure the previously loaded Service_list, possibly
            // null, is returned.
            try {
                if (!selectedListType.equals("0")) {
                    Service_list = complaintsController.getServiceList(selectedListType);
                }

            }catch (Exception er){}

            return Service_list;
        }

        @Override
        protected void onPostExecute(ArrayList<dataFields> arr){
            // A list type of "0", or a list that failed to load, clears the spinner instead of
            // filling it.
            if(!selectedListType.equals("0") && arr != null) {
                FillDataAdapter itemAdapter = new FillDataAdapter(arr, parent);
                abliqna_servicelist.setAdapter(itemAdapter);
            }else{
                abliqna_servicelist.setAdapter(null);
            }
            linlaHeaderProgress.setVisibility(View.GONE);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            linlaHeaderProgress.setVisibility(View.VISIBLE);
        }

        protected void onProgressUpdate(Void... values) {

        }

    }
    /**
     * Reads selectedService when the background step runs, not when the task is created. It shows
     * and hides the shared progress bar in the same way as the service loader.
     */
    private class LoadCategory_list extends AsyncTask<Void, Void, ArrayList<dataFields>> {

        LinearLayout linlaHeaderProgress = (LinearLayout) findViewById(R.id.linlaHeaderProgress);

        @Override
        protected ArrayList<dataFields> doInBackground(Void... params) {
            try {
                // When the selected service is "0", no fetch happens and onPostExecute clears the
                // category spinner. When the fetch fails, the previous Category_list is returned.
                if (!selectedService.equals("0")) {
                    Category_list = complaintsController.getCategoryList(selectedListType,selectedService);
                }
            }catch (Exception er){}

            return Category_list;
        }

        @Override
        protected void onPostExecute(ArrayList<dataFields> arr){
            if(!selectedService.equals("0") && arr != null) {
                FillDataAdapter itemAdapter = new FillDataAdapter(arr, parent);
                abliqna_category.setAdapter(itemAdapter);
            }else{
                abliqna_category.setAdapter(null);
            }
            linlaHeaderProgress.setVisibility(View.GONE);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            linlaHeaderProgress.setVisibility(View.VISIBLE);
        }

        protected void onProgressUpdate(Void... values) {

        }

    }
    /**
     * Same pattern as the category loader, keyed on selectedCategory and filling SubCat_list.
     */
    private class LoadSubCategory_list extends AsyncTask<Void, Void, ArrayList<dataFields>> {

        LinearLayout linlaHeaderProgress = (LinearLayout) findViewById(R.id.linlaHeaderProgress);

        @Override
        protected ArrayList<dataFields> doInBackground(Void... params) {
            try {
                // When the selected category is "0", no fetch happens and the subcategory spinner
                // is cleared. When the fetch fails, the old SubCat_list is returned.
                if (!selectedCategory.equals("0")) {
                    SubCat_list = complaintsController.getSubCategoryList(selectedListType,selectedCategory);
                }
            }catch (Exception er){}

            return SubCat_list;
        }

        @Override
        protected void onPostExecute(ArrayList<dataFields> arr){
            if(!selectedCategory.equals("0") && arr != null) {
                FillDataAdapter itemAdapter = new FillDataAdapter(arr, parent);
                abliqna_subcategory.setAdapter(itemAdapter);
            }else{
                abliqna_subcategory.setAdapter(null);
            }
            linlaHeaderProgress.setVisibility(View.GONE);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            linlaHeaderProgress.setVisibility(View.VISIBLE);
        }

        protected void onProgressUpdate(Void... values) {

        }

    }
    /**
     * Loads region locations into Regions_list. If the result is null, the region spinner keeps
     * whatever adapter it had rather than being cleared.
     */
    private class LoadRegions extends AsyncTask<Void, Void, ArrayList<location>> {



        LinearLayout linlaHeaderProgress = (LinearLayout) findViewById(R.id.linlaHeaderProgress);

        @Override
        protected ArrayList<location> doInBackground(Void... params) {
            try {
                LocationController locationController = new LocationController();
                if(selectedListType.equals("1")) {
                    Regions_list = locationController.getRegionsNew();
                }else{
                    Regions_list = locationController.getRegionsNew();
                }
            }catch (Exception er){}

            return Regions_list;
        }

        @Override
        protected void onPostExecute(ArrayList<location> arr){
            if (arr != null) {
                FillDataAdapterRegion itemAdapter = new FillDataAdapterRegion(arr, parent);
                abliqna_regions.setAdapter(itemAdapter);
            }
            linlaHeaderProgress.setVisibility(View.GONE);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            linlaHeaderProgress.setVisibility(View.VISIBLE);
        }

        protected void onProgressUpdate(Void... values) {

        }

    }


    /**
     * Base64 text of the attached image as a 400x400 JPEG, or "" when no image is attached. The
     * latest pick replaces any earlier one.
     */
    public String encodedImageGalery;
    ImageView picImage;
    /**
     * Request code 1 (camera) and 2 (gallery) are matched in onActivityResult. The camera is told
     * to write its photo to temp.jpg at the root of external storage.
     */
    private void selectImage() {

        try{
            final CharSequence[] options = { "From Camera", "From Gallery","Cancel" };

            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity_enquiry.this);
            builder.setTitle("Add Image");
            builder.setItems(options, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int item) {
                    // The branches compare against the option labels, so any label change above
                    // must also be made here.
                    if (options[item].equals("From Camera")) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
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

        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked for the camera. If no temp.jpg is found, f stays the storage
        // directory, decoding gives null, and scaling throws into the catch, so the previous image
        // stays.
        if (requestCode == 1) {

            // locate the captured temp.jpg in external storage
            File f = new File(Environment.getExternalStorageDirectory().toString());
            try{
                // The storage root is searched by name for the captured file. If listFiles returns
                // null, the loop throws and the outer catch handles it.
                for (File temp : f.listFiles()) {
                    if (temp.getName().equals("temp.jpg")) {
                        f = temp;
                        break;
                    }
                }

                Bitmap bitmap;
                BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();

                bitmap =BitmapFactory.decodeFile(f.getAbsolutePath(),bitmapOptions);
                // The image is scaled to exactly 400x400 whatever its shape, so a 4000x3000 photo
                // is squeezed to 400x400, and false means no filtering.
                Bitmap bitmapFinal = Bitmap.createScaledBitmap(bitmap,400,400,false);

                picImage.setVisibility(View.VISIBLE);
                picImage.setImageBitmap(bitmapFinal);

                // The temp file is deleted once decoded, so the next capture starts without an old
                // file.
                f.delete();

                try {
                    ByteArrayOutputStream baos = new  ByteArrayOutputStream();
                    // JPEG at quality 100, then Base64.DEFAULT, which wraps the output with line
                    // breaks.
                    bitmapFinal.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    encodedImageGalery= Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }



            catch (Exception e) {
                e.printStackTrace();
            }

        } else if (requestCode == 2) {
            // A gallery pick is used only on RESULT_OK. The chosen URI is resolved to a file path
            // through the MediaStore DATA column.
            if(resultCode==RESULT_OK)
            {
                try{
                    Uri selectedImage = data.getData();
                    String[] filePath = { MediaStore.Images.Media.DATA };
                    Cursor c = getContentResolver().query(selectedImage,filePath, null, null, null);
                    String picturePath;
                    try {
                        // If the cursor has no rows, getString throws. The finally still closes
                        // the cursor, and the outer catch leaves the previous image in place.
                        c.moveToFirst();
                        int columnIndex = c.getColumnIndex(filePath[0]);
                        picturePath = c.getString(columnIndex);
                    } finally {
                        c.close();
                    }

                    Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
                    Bitmap bitmapFinal  = Bitmap.createScaledBitmap(bitmap,400,400,false);

                    picImage.setVisibility(View.VISIBLE);
                    picImage.setImageBitmap(bitmapFinal);

                    try {
                        ByteArrayOutputStream baos = new  ByteArrayOutputStream();
                        bitmapFinal.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        encodedImageGalery= Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Validates the mobile number, picks a submit path by login state and list type, and reports
     * the server response in a closing alert.
     */
    public void saveComplaint(){
        try {
            String errors = "";
            // A mobile number passes only with exactly 10 characters that also start with "05" (next
            // check). Both checks set the same message, and any error text blocks the submission.
            if (abliqna_Mbile.getText().toString().length() != 10) {
                errors = parent.getApplicationContext().getResources().getString(R.string.validmbile);
            }

            // "0501234567" passes, while "1234505678", where "05" sits at index 4, does not.
            if (abliqna_Mbile.getText().toString().indexOf("05") != 0) {
                errors = parent.getApplicationContext().getResources().getString(R.string.validmbile);
            }
            Response response;

            if (errors.equals("")) {

                // The logged-in path always calls submitSugg, using the selected account and
                // regionDetails for region and center. The sent type is selectedListType, or "2"
                // when ComplaintType is "1", so type "1" with typee "1" sends "2".
                if (GlobalVar.isUser(parent)){
                    LoginController loginController = new LoginController(this);
                    User user = loginController.getUser(this);

                    String suggesstionType = selectedListType;

                    if(ComplaintType.equals("1")){suggesstionType=  "2";}
                    Account account = user.accounts.get(AccountNumbers.getSelectedItemPosition());

                    response = complaintsController.submitSugg(account.AccNO, user.Name_E,abliqna_Mbile.getText().toString(), selectedSubCategory, selectedService, suggesstionType, regionDetails.RegionID, abliqna_description.getText().toString(), encodedImageGalery,regionDetails.ServiceCenterID);
                }else {
                    // Guest complaints (type "1") go through submit, using the IDs of the chosen
                    // region and service center. An alert showing the center's ID follows. Other
                    // guest types use submitSugg with center "0".
                    if (selectedListType.equals("1")) {

                        // If no region has been picked, servs may still be null. The exception
                        // then falls to the catch, which shows the retry message.
                        response = complaintsController.submit(billSummary_AccountNumberText.getText().toString(), "", abliqna_Mbile.getText().toString(), selectedSubCategory, selectedService, selectedListType, Regions_list.get(abliqna_regions.getSelectedItemPosition()).ID, abliqna_description.getText().toString(), servs.get(abliqna_servicecenter.getSelectedItemPosition()).ID, "",encodedImageGalery);

                        Alerts al = new Alerts();
                        al.showAlert(servs.get(abliqna_servicecenter.getSelectedItemPosition()).ID, parentt);
                    } else {
                        String suggesstionType = selectedListType;

                        if(ComplaintType.equals("1")){suggesstionType=  "2";}
                        response = complaintsController.submitSugg(billSummary_AccountNumberText.getText().toString(), "", abliqna_Mbile.getText().toString(), selectedSubCategory, selectedService, suggesstionType, Regions_list.get(abliqna_regions.getSelectedItemPosition()).ID, abliqna_description.getText().toString(), encodedImageGalery, "0");
                    }
                }
                // ErrorCode "0" means success, and an alert appears only when a reference number
                // came back. Suggestions show a fixed message, and complaints append the reference
                // number. Other codes show ErrorMessage when it is not empty.
                if (response.ErrorCode.equals("0")) {
                    if (!response.ReferenceNumber.equals("")) {
                        Alerts msgs = new Alerts();
                        if (selectedListType.equals("3")) {
                            msgs.showAlertonClosing(parent.getApplicationContext().getResources().getString(R.string.suggesstionmsg), parent, "SUGG");
                        } else {
                            msgs.showAlertonClosing(parent.getApplicationContext().getResources().getString(R.string.cmpmsg) + response.ReferenceNumber, parent, "COMP");
                        }
                    }
                } else {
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
            // Any exception during validation or submission, including a missing spinner selection
            // or a null response, shows the generic retry message.
            Alerts msgs = new Alerts();
            msgs.showAlert(parent.getApplicationContext().getResources().getString(R.string.retrysubmit), parent);
        }
    }

}
