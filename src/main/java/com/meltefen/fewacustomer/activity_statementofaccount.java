/*
 * Shows a customer's account statement for a chosen account and month range. onCreate fills an
 * account spinner from the logged-in user's accounts, two month spinners covering the last twelve
 * months, and a one-row header list. The show button checks connectivity and runs validateDates,
 * which fills datefrom and dateto. It then starts PreLoadDataPayments, which fetches statement
 * lines off the UI thread, turns them into four-column rows and hands them to CustomListAdapter.
 * Sentinel rows tell onPostExecute to show a logout or retry alert instead of the list.
 */
package com.meltefen.fewacustomer;

import Controller.FillDataAdapter;
import Controller.LoginController;
import Controller.history_controller;

import Model.Account;
import Model.AccountStatement;
import Model.Dates;
import Model.User;
import Model.dataFields;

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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

public class activity_statementofaccount extends Activity {

    /**
     * Row count of the most recently constructed CustomListAdapter; each adapter's constructor
     * overwrites it, including the header adapter's.
     */
    int sizee;
    ProgressDialog ringProgressDialog;
    int checka;
    int checkt;
    int checkf;
    ArrayList<Dates> dates;
    CustomListAdapter itemAdapter;
    Spinner from;
    Spinner to;
    User user;
    Account account;
    /**
     * Activity-wide count of getView calls across every CustomListAdapter; once it reaches sizee,
     * lock is set to false.
     */
    int pointer;
    activity_statementofaccount parent;
    activity_statementofaccount parentt;
    boolean lock;
    ArrayList<AccountStatement> statements;
    ArrayList<dataFields> rows;
    CustomListAdapter adapter;
    ArrayList<AccountStatement> gridArrayAll = new ArrayList<AccountStatement>();
    /**
     * Rebuilt by both validateDates and doInBackground from the spinner selections, in the
     * day-month-year form sent to the statement request.
     */
    String datefrom, dateto, month;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_statementofaccount);
        parent = this;
        parentt = this;
        checka = 0;
        checkt = 0;
        checkf = 0;

        GlobalVar.setActionButtons("STMACCOUNT|", this);


        ImageView profile_goback = (ImageView) findViewById(R.id.Goback);
        profile_goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView signout = (TextView) findViewById(R.id.Lang);
        signout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the global logged-in user, closes this screen and opens the login screen;
                // any exception is shown as a long toast.
                try {
                    //clear data
                    GlobalVar.loggedInUser = null;
                    Intent intent = new Intent();
                    intent.setClass(parent, LoginActivity.class);
                    finish();
                    startActivity(intent);
                } catch (Exception er) {
                    Toast.makeText(parent.getApplicationContext(), er.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });

        // The user comes from LoginController, and its accounts list feeds both the account
        // spinner and the default account below.
        LoginController loginController = new LoginController(this);
        user = loginController.getUser(this);

        LinearLayout layout = (LinearLayout) findViewById(R.id.abliqna_sas);
        ScrollView sv = new ScrollView(this);
        sv.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout ll = new LinearLayout(this);
        ll.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        sv.addView(ll);

        for (int i = 0; i < 20; i++) {
            Button b = new Button(this);
            b.setText("Button " + i);
            ll.addView(b);
        }

        // The selected position indexes user.accounts; the statement is requested for that account.
        Spinner billhistory_AccountNumbers = (Spinner) findViewById(R.id.billhistory_AccountNumbers);
        FillDataAdapter adapter = new FillDataAdapter(user.accounts, this);
        billhistory_AccountNumbers.setAdapter(adapter);


        billhistory_AccountNumbers.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                account = user.accounts.get(pos);
            }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        from = (Spinner) findViewById(R.id.billhistory_datesfrom);
        to = (Spinner) findViewById(R.id.billhistory_datesto);
        dates = new ArrayList<Dates>();
        String[] monthsD;
        String[] months = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
        String[] years = {"2013", "2014"};

        // For Arabic, the displayed month names come from string resources. The IDs built below
        // always use the English abbreviations in months, so getMonth can still parse them.
        if (GlobalVar.language_code.equals("ar")) {
            monthsD = new String[]{parent.getApplicationContext().getResources().getString(R.string.January).toString(), parent.getApplicationContext().getResources().getString(R.string.February).toString(),
                    parent.getApplicationContext().getResources().getString(R.string.March).toString(),
                    parent.getApplicationContext().getResources().getString(R.string.April).toString(),
                    parent.getApplicationContext().getResources().getString(R.string.May).toString(),
                    parent.getApplicationContext().getResources().getString(R.string.June).toString(),
                    parent.getApplicationContext().getResources().getString(R.string.July).toString(),
                    parent.getApplicationContext().getResources().getString(R.string.August).toString(),
                    parent.getApplicationContext().getResources().getString(R.string.September).toString(),
                    parent.getApplicationContext().getResources().getString(R.string.October).toString(),
                    parent.getApplicationContext().getResources().getString(R.string.November).toString(),
                    parent.getApplicationContext().getResources().getString(R.string.December).toString()};

            String[] years1 = {"2013", "2014"};
        } else {
            monthsD = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
            String[] years1 = {"2013", "2014"};
        }

        Calendar c = Calendar.getInstance();
        int pyear = c.get(Calendar.YEAR) - 1;
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);

        // monthn is one-based, so the first loop starts at the month after the current one. In
        // March, month is 2 and monthn is 3: the lists run Apr through Dec of the previous year (9
        // entries), then Jan through Mar of this year (3). That gives 12 entries, oldest first.
        int monthn = c.get(Calendar.MONTH) + 1;

        // Months remaining in the previous year, then the current year up to this month
        try {
            int y = 0;
            for (y = monthn; y < 12; y++) {
                Dates nDate = new Dates();
                nDate.ID = months[y] + "," + pyear;
                nDate.DATE = monthsD[y] + " , " + pyear;
                dates.add(nDate);
            }

            for (y = 0; y <= month; y++) {
                Dates nDate = new Dates();
                nDate.ID = months[y] + "," + year;
                nDate.DATE = monthsD[y] + " , " + year;
                dates.add(nDate);
            }
        } catch (Exception er) {

        }


        // The same adapter backs both spinners, so a position means the same entry in from and to,
        // and both index into dates.
        FillDataAdapter adapter1 = new FillDataAdapter(dates, this, 1);
        from.setAdapter(adapter1);
        to.setAdapter(adapter1);
        // Preselects index 6 of the to list; the from list keeps its default first position, the
        // oldest month.
        to.setSelection(6);

        // This throws if the user has no accounts. The first account is used until another is chosen.
        account = user.accounts.get(0);


        from.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

            }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        to.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {


            }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        Button btnshw = (Button) findViewById(R.id.btnshw);
        btnshw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Connectivity is checked first, then the range. Only a valid range starts a
                    // new fetch task, and any exception from these steps is only printed.
                    if (!GlobalVar.isOnline(parentt)) {
                        Alerts alt = new Alerts();
                        alt.showAlertInternet(parentt);
                    } else {
                        if (validateDates())
                            new PreLoadDataPayments().execute();
                        else {
                            Alerts msgs = new Alerts();
                            msgs.showAlert(parentt.getApplicationContext().getResources().getString(R.string.correctrange), parentt);
                        }

                    }
                } catch (Exception s) {
                    s.printStackTrace();
                }


            }
        });

        // The header is a separate one-row ListView using the head variant of CustomListAdapter,
        // holding the translated column titles for date, description and the two amounts.
        ArrayList<dataFields> headList = new ArrayList<dataFields>();
        dataFields headRow = new dataFields();
        headRow.data1 = parent.getResources().getString(R.string.transs_datee);
        headRow.data2 = parent.getResources().getString(R.string.tran_description);
        headRow.data3 = parent.getResources().getString(R.string.tran_rbalancee);
        headRow.data4 = parent.getResources().getString(R.string.tran_balancee);
        headRow.dr = "";
        headRow.cr = "";
        headList.add(headRow);
        ListView headListView = (ListView) findViewById(R.id.history_listheads);
        CustomListAdapter headAdapter = new CustomListAdapter(parent, headList, true);

        headListView.setCacheColorHint(Color.WHITE);
        headListView.setAdapter(headAdapter);

        // In Arabic the two labels are right-aligned to match right-to-left reading.
        if (GlobalVar.language_code.equals("ar")) {
            TextView textView1 = (TextView) findViewById(R.id.textView1);
            textView1.setGravity(Gravity.RIGHT);
            TextView textViewbill = (TextView) findViewById(R.id.textViewbill);
            textViewbill.setGravity(Gravity.RIGHT);
        }
    }

    public void displayData() {
    }

    /**
     * Converts both selected IDs into request dates and checks the order. For a from ID like
     * Nov,YYYY it yields 1-11-YYYY. The to date is built from whatever GlobalVar.getlastdayofmonth
     * returns for the to month, then the month number and year.
     */
    public Boolean validateDates() {

        datefrom = dates.get(from.getSelectedItemPosition()).ID;
        dateto = dates.get(to.getSelectedItemPosition()).ID;
        String[] fromParts = datefrom.split(",");
        String[] toParts = dateto.split(",");
        datefrom = "1-" + getMonth(fromParts[0]) + "-" + fromParts[1];
        dateto = GlobalVar.getlastdayofmonth(getMonth(toParts[0])) + "-" + getMonth(toParts[0]) + "-" + toParts[1];

        Boolean valid = true;

        // Years are compared first. Month numbers are compared only when the years match, so Nov
        // of one year to Feb of the next is valid, while Mar to Jan of the same year is not. Equal
        // months are valid.
        if (Integer.parseInt(fromParts[1]) > Integer.parseInt(toParts[1]))
            valid = false;
        else {
            if (Integer.parseInt(fromParts[1]) == Integer.parseInt(toParts[1])) {
                if (Integer.parseInt(getMonth(fromParts[0])) > Integer.parseInt(getMonth(toParts[0])))
                    valid = false;
            }
        }


        return valid;
    }

    /**
     * Maps a three-letter English month abbreviation to its number as a string. Any unmatched
     * text, including a translated name, falls back to 1.
     */
    public String getMonth(String m) {
        return m.equals("Jan") ? "1" : m.equals("Feb") ? "2" : m.equals("Mar") ? "3" : m.equals("Apr") ? "4" : m.equals("May") ? "5" : m.equals("Jun") ? "6" : m.equals("Jul") ? "7" : m.equals("Aug") ? "8" : m.equals("Sep") ? "9" : m.equals("Oct") ? "10" : m.equals("Nov") ? "11" : m.equals("Dec") ? "12" : "1";
    }

    /**
     * Renders dataFields rows into four text columns. With head true it uses the header layout and
     * white header styling. Otherwise it uses the item layout with alternating backgrounds and a
     * style chosen from the row's dr value.
     */
    public class CustomListAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;
        ArrayList<dataFields> fblist;
        Context activity;
        boolean head;

        public CustomListAdapter(Context context, ArrayList<dataFields> _fblist, boolean _head) {
            layoutInflater = LayoutInflater.from(context);
            activity = context;
            head = _head;
            fblist = _fblist;
            // Writes the outer activity's sizee, which getView compares against the shared pointer
            // counter.
            sizee = fblist.size();
        }

        @Override
        public int getCount() {
            return fblist.size();
        }

        @Override
        public Object getItem(int position) {
            return fblist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {

                ViewHolder holder;
                // A ViewHolder is created only when a new view is inflated and is stored as its
                // tag. Recycled views reuse the cached column lookups, so the header and item
                // layouts must both contain col1 to col4.
                if (view == null) {
                    if (head)
                        view = layoutInflater.inflate(R.layout.item_stmacc_h, null);
                    else
                        view = layoutInflater.inflate(R.layout.item_statementofaccounts, null);

                    holder = new ViewHolder();

                    holder.col1 = (TextView) view.findViewById(R.id.col1);
                    holder.col2 = (TextView) view.findViewById(R.id.col2);
                    holder.col3 = (TextView) view.findViewById(R.id.col3);
                    holder.col4 = (TextView) view.findViewById(R.id.col4);

                    if (head) {
                        holder.col1.setTextAppearance(activity, R.style.fewaListItemHeader);
                        holder.col2.setTextAppearance(activity, R.style.fewaListItemHeader);
                        holder.col3.setTextAppearance(activity, R.style.fewaListItemHeader);
                        holder.col4.setTextAppearance(activity, R.style.fewaListItemHeader);

                        view.setBackgroundDrawable(activity.getApplicationContext().getResources().getDrawable(R.drawable.border_subheadnoborder));
                        holder.col1.setTextColor(activity.getApplicationContext().getResources().getColor(R.color.fewaWhite));
                        holder.col2.setTextColor(activity.getApplicationContext().getResources().getColor(R.color.fewaWhite));
                        holder.col4.setTextColor(activity.getApplicationContext().getResources().getColor(R.color.fewaWhite));
                        holder.col3.setTextColor(activity.getApplicationContext().getResources().getColor(R.color.fewaWhite));


                    }
                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                }

                dataFields item = fblist.get(position);
                // Every column passes through GlobalVar.removeKsoapNullValue before display.
                holder.col1.setText(GlobalVar.removeKsoapNullValue(item.data1));
                holder.col2.setText(GlobalVar.removeKsoapNullValue(item.data2));
                holder.col3.setText(GlobalVar.removeKsoapNullValue(item.data3));
                holder.col4.setText(GlobalVar.removeKsoapNullValue(item.data4));
                if (!head) {
                    // Positions 1, 3, 5… get border_list_item and 0, 2, 4… get the white border,
                    // giving alternating stripes.
                    if ((position + 1) % 2 == 0)
                        view.setBackgroundResource(R.drawable.border_list_item);
                    else
                        view.setBackgroundResource(R.drawable.border_listitem_white);

                    // dr is truncated to an int, so a value such as 0.4 counts as zero and gets
                    // the green style; 1.0 gets black. A null or unparsable dr is swallowed,
                    // leaving col3's style unchanged.
                    try {
                        if ((int) Float.parseFloat(item.dr) == 0) {
                            holder.col3.setTextAppearance(activity, R.style.fewaListItemGreen);
                        } else {
                            holder.col3.setTextAppearance(activity, R.style.fewaListItemBlack);
                        }
                    } catch (Exception er) {

                    }
                }

                if (pointer >= sizee) {
                    lock = false;
                }

                pointer++;

            return view;

        }


        class ViewHolder {
            public TextView col1;
            public TextView col2;
            public TextView col3;
            public TextView col4;
        }

    }

    /**
     * Runs the statement request in the background and returns either the formatted rows or a
     * single sentinel row whose data1 is exp (session error) or er (any exception).
     */
    private class PreLoadDataPayments extends AsyncTask<Void, Void, ArrayList<dataFields>> {
        /**
         * Looked up when the task is constructed, which happens in the show button's click handler
         * on the UI thread.
         */
        LinearLayout linlaHeaderProgress = (LinearLayout) findViewById(R.id.linlaHeaderProgress);

        @Override
        protected ArrayList<dataFields> doInBackground(Void... params) {
            try {

                // A new list is created per run, so rows from an earlier fetch are not carried
                // into this one.
                rows = new ArrayList<dataFields>();
                history_controller history = new history_controller();
                // Same date conversion as validateDates, repeated here so the request uses the
                // current spinner positions.
                datefrom = dates.get(from.getSelectedItemPosition()).ID;
                dateto = dates.get(to.getSelectedItemPosition()).ID;
                String[] fromParts = datefrom.split(",");
                String[] toParts = dateto.split(",");
                datefrom = "1-" + getMonth(fromParts[0]) + "-" + fromParts[1];
                dateto = GlobalVar.getlastdayofmonth(getMonth(toParts[0])) + "-" + getMonth(toParts[0]) + "-" + toParts[1];
                statements = history.getStatementofAccounts(account.AccNO, datefrom, dateto, user.sessionid);


                // Only the first statement's SessionError is checked. An empty result makes get(0)
                // throw, which ends in the er sentinel.
                if (statements.get(0).SessionError.equals("1")) {
                    dataFields row = new dataFields();
                    row.data1 = "exp";
                    rows.add(row);
                } else {
                    for (int i = 0; i < statements.size(); i++) {
                        AccountStatement his = statements.get(i);
                        dataFields row = new dataFields();
                        row.data1 = his.LINE_TYPE;

                        try {
                            // Keeps the text before the first space, dropping a time part. If
                            // there is no space, indexOf gives -1, substring throws, and the whole
                            // TRANS_DATE is formatted instead.
                            row.data1 = GlobalVar.formattedDate(his.TRANS_DATE.substring(0, his.TRANS_DATE.indexOf(" ")));
                        } catch (Exception er) {
                            row.data1 = GlobalVar.formattedDate(his.TRANS_DATE);
                        }


                        row.data2 = his.DESCRIPTION;
                        // BALANCE and RUNNING_TOTAL must parse as doubles; a failure on any row
                        // replaces the whole result with the er sentinel.
                        row.data3 = "" + GlobalVar.getTwoDecimalNumber(Double.parseDouble(his.BALANCE));
                        row.data4 = GlobalVar.getTwoDecimalNumber(Double.parseDouble(his.RUNNING_TOTAL)) + " ";

                        // A minus sign in the formatted balance is removed by dropping the first
                        // character, and a trailing space is added.
                        if (row.data3.indexOf("-") > -1)
                            row.data3 = row.data3.substring(1) + " ";

                        // The sign test uses the raw RUNNING_TOTAL text, and the minus is put in
                        // front of the formatted value.
                        if (his.RUNNING_TOTAL.indexOf("-") > -1)
                            row.data4 = "-" + row.data4;

                        // The first row's balance column is always shown as 0.00, whatever BALANCE
                        // held.
                        if (i == 0) {
                            row.data3 = "0.00";
                        }


                        row.dr = his.BALANCE_DB;
                        row.cr = his.BALANCE_CR;
                        rows.add(row);
                    }
                }
            } catch (Exception er) {
                dataFields row = new dataFields();
                row.data1 = "er";

                // Rows read before the failure are dropped, so the sentinel is the only row.
                rows.clear();
                rows.add(row);

            }
            return rows;
        }

        protected void onPostExecute(ArrayList<dataFields> arr) {
            Alerts at = new Alerts();

            // Only the first row is inspected. exp triggers the logout alert, er the retry alert,
            // and any other value shows the full list.
            if (arr.get(0).data1.equals("exp")) {
                at.showAlertLogout(parentt);
            } else {
                if (arr.get(0).data1.equals("er")) {
                    at.showAlert(parent.getApplicationContext().getResources().getString(R.string.retrysubmit), parent);
                } else {
                    ListView listView = (ListView) findViewById(R.id.history_list);
                    itemAdapter = new CustomListAdapter(parent, arr, false);

                    listView.setAdapter(itemAdapter);

                    // On every scroll callback, the list view's drawable state is refreshed.
                    listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(AbsListView absListView, int i) {

                        }

                        @Override
                        public void onScroll(AbsListView view,
                                             int firstVisibleItem, int visibleItemCount,
                                             int totalItemCount) {

                            view.refreshDrawableState();
                        }

                    });


                }
            }

            // Runs after every branch, so the progress area shown in onPreExecute is always hidden
            // again.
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
