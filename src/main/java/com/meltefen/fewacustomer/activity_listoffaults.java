/*
 * Lists the signed-in user's faults for one account at a time. onCreate loads the user through
 * LoginController, fills the AccountNumbers spinner with user.accounts, and each selection calls
 * AblighnaController.getFaults and binds the result to the r_list ListView through a new
 * CustomListAdapter. The listener depends on the user loaded in onCreate for its accounts, Mobile
 * and sessionid. A first row with SessionError "1" shows Alerts.showAlertLogout rather than
 * updating the list. Rows in item_faults show a header that toggles a hidden detail panel when
 * tapped.
 */
package com.meltefen.fewacustomer;

import Controller.AblighnaController;
import Controller.FillDataAdapter;
import Controller.LocationController;
import Controller.LoginController;

import Model.Account;
import Model.Faults;
import Model.Regions;
import Model.User;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dravofen.paymentslocations.NavigationActivity;
import com.ralnetix.navigationapplication.GPSTracker;

import java.util.ArrayList;

public class activity_listoffaults extends Activity{

    /**
     * Stands for this activity inside listeners, where it is the Context for the login intent and
     * the account adapter.
     */
    activity_listoffaults parent;
    AblighnaController ab;
    User user;
    /**
     * Overwritten by CustomListAdapter.getView for every row drawn, so it holds the last bound
     * fault.
     */
    Faults item;
    LocationController locs;
    GPSTracker gps;
    double latitude;
    double longitude;
    Button radio0;
    Button radio1;
    Spinner AccountNumbers;
    /**
     * Latest fetched faults, replaced on every account selection.
     */
    ArrayList<Faults> faults;
    Account account;
    ArrayList<Regions> regions;
    TextView AccountDetails;
    FillFragmentDataAdapterRegions adapterxRegions;
    /**
     * Same instance as parent, handed to Alerts.showAlertLogout when the session flag is raised.
     */
    activity_listoffaults parentt;
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Has to run before setContentView, since Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.list_ablighna);
        parent = this;
        parentt = this;
        GlobalVar.setActionButtons("FAULTHIS|",this);
        ImageView profile_goback =(ImageView)findViewById(R.id.Goback);
        profile_goback.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        TextView signout =(TextView)findViewById(R.id.Lang);
        signout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Drops the global user, then finishes this screen ahead of opening
                    // LoginActivity so it is not left on the back stack; failures are swallowed
                    // silently.
                    GlobalVar.loggedInUser=null;

                    Intent intent = new Intent();
                    intent.setClass(parent, LoginActivity.class);
                    finish();
                    startActivity(intent);
                }catch (Exception err){}
            }
        });
        AccountNumbers = (Spinner)findViewById(R.id.AccountNumbers);

        // Only the "ar" language code right-aligns the heading; a null language_code would throw
        // here.
        if(GlobalVar.language_code.equals("ar")){

            TextView text =  (TextView) findViewById(R.id.textView1) ;
            text.setGravity(Gravity.RIGHT);
        }
        ab = new AblighnaController();

        // Shadows the field of the same name; both point to the one spinner with this id.
        Spinner AccountNumbers = (Spinner)findViewById(R.id.AccountNumbers);
        LoginController loginController = new LoginController(this);
        // The returned user is used at once for user.accounts, outside any try, so it must not be
        // null.
        user = loginController.getUser(this);
        FillDataAdapter adapter = new FillDataAdapter(user.accounts,parent);

        AccountNumbers.setAdapter(adapter);
        // The spinner reports its initial selection once laid out, so faults for the first account
        // load on entry.
        AccountNumbers.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
                // An item was selected. You can retrieve the selected item using
                // parent.getItemAtPosition(pos)
                try{
                    // pos is an index into user.accounts, the same list given to FillDataAdapter;
                    // pos 0 is the first account.
                    account = user.accounts.get(pos);
                    // Called on the main thread from the listener, so the list changes only once
                    // this returns.
                    faults=ab.getFaults("10",user.Mobile, account.AccNO, user.sessionid);
                    // The session flag is read from the first row only, when there is one; "1"
                    // shows the logout alert. An empty result sets the empty list.
                    if(!faults.isEmpty() && faults.get(0).SessionError.equals("1")){
                        Alerts at = new Alerts();
                        at.showAlertLogout(parentt);
                    }else {
                        if(faults!=null) {
                            // Each selection installs a new adapter, discarding rows from the
                            // previously chosen account.
                            ListView list = (ListView) findViewById(R.id.r_list);
                            CustomListAdapter adapterx = new CustomListAdapter(activity_listoffaults.this, faults);
                            list.setAdapter(adapterx);
                        }
                    }
                }catch (Exception err){
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Starts NavigationActivity only when the result is "changed"; other results just close the
     * dialog.
     */
    private class loadLocation extends AsyncTask<String, Void, String> {
        /**
         * Creating the task shows this dialog immediately, since it is set up as a field
         * initializer.
         */
        ProgressDialog progress = ProgressDialog.show(parent,"Loading", "Please Wait", true);
        @Override
        protected String doInBackground(String... params) {
            String Message = "changed";
            try {
            } catch (Exception er) {
                Message = er.getMessage();
            }
            return Message;
        }
        @Override
        protected void onPostExecute(String Result) {
            if (Result.equals("changed")) {
                Intent intent = new Intent();
                intent.setClass(parent, NavigationActivity.class);
                startActivity(intent);
            }
            progress.dismiss();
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
     * Adapts a fault list to item_faults rows, keeping the list reference passed to the
     * constructor.
     */
    public class CustomListAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;
        Context activity;
        ArrayList<Faults> fblist;
        public CustomListAdapter(Context contexts,ArrayList<Faults > work) {
            layoutInflater = LayoutInflater.from(contexts);
            activity = contexts;
            fblist=work;

        }
        public int getCount() {
            return fblist.size();
        }
        public Object getItem(int position) {
            return fblist.get(position);
        }
        public long getItemId(int position) {
            return position;
        }
        /**
         * Inflates a row and caches its views in a tagged ViewHolder only when no recycled view is
         * offered; otherwise it reuses the cached holder.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_faults, null);

                holder = new ViewHolder();
                holder.col1= (TextView) convertView.findViewById(R.id.billSummary_txt_Refrence);
                holder.col2= (TextView) convertView.findViewById(R.id.billSummary_txt_Date);
                holder.col3= (TextView) convertView.findViewById(R.id.billSummary_txt_FaultType);
                holder.col4= (TextView) convertView.findViewById(R.id.billSummary_txt_Service);
                holder.col5= (TextView) convertView.findViewById(R.id.billSummary_txt_Status);

                holder.header= (LinearLayout) convertView.findViewById(R.id.LinearLayoutHead);
                holder.details= (RelativeLayout) convertView.findViewById(R.id.RDels);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Writes the activity-level item field as a side effect of binding.
            item = fblist.get(position);
            // Hidden on each bind so a recycled view that was expanded does not open the new row.
            holder.details.setVisibility(View.GONE);
            holder.col1.setText(GlobalVar.removeKsoapNullValue(item.ReferenceNo));
            holder.col2.setText(GlobalVar.removeKsoapNullValue(item.DateCreated));

            holder.col3.setText(GlobalVar.removeKsoapNullValue(item.FaultType));
            holder.col4.setText(GlobalVar.removeKsoapNullValue(item.Service));
            holder.col5.setText(GlobalVar.removeKsoapNullValue(item.Status));
            // A final copy lets the anonymous listener capture the holder; re-setting the listener
            // each bind ties it to this view's panel.
            final ViewHolder holder1 = holder;
            holder.header.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        // isShown requires the panel and every ancestor to be visible, so a
                        // visible panel collapses and a hidden one expands.
                        if (holder1.details.isShown()) {
                            holder1.details.setVisibility(View.GONE);
                        } else {
                            holder1.details.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception err) {
                    }
                }
            });
            return convertView;
        }
        /**
         * col1 to col5 hold reference, date, fault type, service and status.
         */
        class ViewHolder {
            public LinearLayout header;
            public RelativeLayout details;
            public TextView col1;
            public TextView col2;
            public TextView col3;
            public TextView col4;
            public TextView col5;
        }
    }

    /**
     * Spinner adapter over Regions that renders each Name in white on the
     * fewaDarkBlueSubHeaderTrans background.
     */
    public class FillFragmentDataAdapterRegions extends BaseAdapter implements android.widget.SpinnerAdapter {
        private final ArrayList<Regions> data;
        Activity con;

        public FillFragmentDataAdapterRegions(ArrayList<Regions> data,Activity context) {
            super();
            this.data = data;
            con = context;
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
        public View getView(int position, View recycle, ViewGroup parent) {
            TextView text;
            if (recycle != null) {
                text = (TextView) recycle;
            } else {
                // Inflating against parent without attaching keeps the parent's layout parameters
                // while leaving the adapter view unattached.
                text = (TextView) con.getLayoutInflater().inflate(
                        android.R.layout.simple_dropdown_item_1line, parent,
                        false);
            }
            text.setTextColor(Color.WHITE);
            text.setBackgroundColor(text.getContext().getResources().getColor(R.color.fewaDarkBlueSubHeaderTrans));

            text.setText(data.get(position).Name);
            return text;
        }
    }
}
