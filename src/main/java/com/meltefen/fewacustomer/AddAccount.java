/*
 * Screen where a logged-in user links a new account by choosing an ID type, entering the ID and a
 * BP number, and sending them to the account service. onCreate wires the views, the four-box ID
 * entry with automatic focus moves, the type spinner and the buttons, and loads the user that
 * later steps read. The Add button joins the four boxes and starts Submit, which checks the input
 * off the UI thread and either calls AccountController or builds a local error Response. On
 * success Submit starts PreLoadData, which reloads the user's bills into GlobalVar and then shows
 * a closing dialog or a session-expired logout.
 */
package com.meltefen.fewacustomer;

import Controller.AccountController;
import Controller.LoginController;

import Model.Account;
import Model.Response;
import Model.User;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class AddAccount extends Activity {
    String source;
    /**
     * Activity reference for the inner classes and listeners; inside onItemSelected the
     * AdapterView parameter of the same name hides it.
     */
    AddAccount parent;
    /**
     * txt_emiratesid is the single ID box used for the second and third types; the other four are
     * filled in order and joined by the Add button into one Emirates ID.
     */
    EditText txt_emiratesid, txt_bpnumber, txt_emiratesiddx,
            txt_emiratesidd, txt_emiratesiddd, txt_emiratesidddd;
    Spinner cmb_typeID;
    User user;
    /**
     * Follows the spinner choice and starts on the first type, matching spinner position 0.
     */
    Account selectedType = null;
    /**
     * Spinner entries in spinner order, so a spinner position is also an index into this list.
     */
    ArrayList<Account> accountsType;
    /**
     * Holds the four ID boxes and is shown only while spinner position 0 is selected.
     */
    RelativeLayout RelativeLayoutEid = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, because Android does not accept window feature
        // requests after the content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_addaccount);
        RelativeLayoutEid = (RelativeLayout) findViewById(R.id.RelativeLayoutEid);

        source = getIntent().getStringExtra("source");
        parent = this;
        GlobalVar.setActionButtons("ADDACCOUNT|", this);
        txt_emiratesid = (EditText) findViewById(R.id.txt_emiratesid);
        txt_bpnumber = (EditText) findViewById(R.id.txt_bpnumber);
        cmb_typeID = (Spinner) findViewById(R.id.cmb_typeID);
        txt_emiratesiddx = (EditText) findViewById(R.id.txt_emiratesiddx);
        txt_emiratesidd = (EditText) findViewById(R.id.txt_emiratesidd);
        txt_emiratesiddd = (EditText) findViewById(R.id.txt_emiratesiddd);
        txt_emiratesidddd = (EditText) findViewById(R.id.txt_emiratesidddd);

        txt_emiratesiddx.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Moves on once the box holds more than 2 characters, that is, when the third is
                // typed.
                if (s.length() > 2) {
                    txt_emiratesidd.requestFocus();
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        txt_emiratesidd.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Four characters move forward; emptying the box moves back to the first, so
                // backspacing walks back through the boxes.
                if (s.length() > 3) {
                    txt_emiratesiddd.requestFocus();
                }
                if (s.length() == 0) {
                    txt_emiratesiddx.requestFocus();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        txt_emiratesiddd.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Moves forward at 7 characters and back to the second box when emptied.
                if (s.length() > 6) {
                    txt_emiratesidddd.requestFocus();
                }
                if (s.length() == 0) {
                    txt_emiratesidd.requestFocus();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        // The last box only moves back. With the first three boxes at 3, 4 and 7 characters, it
        // must hold exactly 1 for the joined ID to pass the 15-character check in Submit.
        txt_emiratesidddd.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    txt_emiratesiddd.requestFocus();
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        // The order of this list is the spinner order. Submit indexes it by spinner position, and
        // onItemSelected treats position 0 as the four-box type. OwnerType is the value sent to
        // the service.
        accountsType = new ArrayList<Account>();
        Account emiratesIdType = new Account();
        emiratesIdType.AccNO = parent.getResources().getString(R.string.emiratedid);
        emiratesIdType.OwnerType = "1";
        accountsType.add(emiratesIdType);
        Account passportType = new Account();
        passportType.AccNO = parent.getResources().getString(R.string.passport);
        passportType.OwnerType = "2";
        accountsType.add(passportType);

        Account tradeLicenceType = new Account();
        tradeLicenceType.AccNO = parent.getResources().getString(R.string.trdl);
        tradeLicenceType.OwnerType = "3";
        accountsType.add(tradeLicenceType);
        // Set here so a type is already chosen before the spinner reports any selection.
        selectedType = emiratesIdType;
        MyAdapter adapter = new MyAdapter(accountsType);
        cmb_typeID.setAdapter(adapter);

        cmb_typeID.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                try {
                    // Clearing the single box on every change keeps an ID typed for one type from
                    // being sent for another.
                    selectedType = accountsType.get(pos);
                    txt_emiratesid.setText("");
                    if (pos == 0) {
                        RelativeLayoutEid.setVisibility(RelativeLayout.VISIBLE);
                        txt_emiratesid.setVisibility(View.GONE);
                        //Default Field Initialization
                        txt_emiratesiddx.setText("");
                        txt_emiratesidd.setText("");
                        txt_emiratesiddd.setText("");
                        txt_emiratesidddd.setText("");
                        //Focusing Default
                        if (txt_bpnumber.getText().toString().equals("")) {
                            txt_bpnumber.requestFocus();
                        } else {
                            txt_emiratesiddx.requestFocus();
                        }
                    } else {
                        RelativeLayoutEid.setVisibility(RelativeLayout.GONE);
                        txt_emiratesid.setVisibility(View.VISIBLE);
                    }

                } catch (Exception s) {
                    // Here parent is the AdapterView argument, not the activity field, so the
                    // toast uses the spinner's context.
                    Toast.makeText(parent.getContext(), s.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        LoginController loginController = new LoginController(this);
        // Submit reads Email from this user and PreLoadData reads sessionid, so it must be loaded
        // before either runs.
        user = loginController.getUser(this);
        if (!GlobalVar.trimKsoapNullValue(user.EMId).equals("")) {
            user.EMId.split("-");
        }

        Button addacount_btn_close = (Button) findViewById(R.id.addacount_btn_close);
        addacount_btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //Hide Keyboard on ScrollViewTouch
        ScrollView scrollView = (ScrollView) findViewById(R.id.ScrollView11);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent ev) {
                GlobalVar.hideKeyboard(view, parent);
                return false; // pass on to other listeners.
            }
        });


        Button addacount_btn_add = (Button) findViewById(R.id.addacount_btn_add);
        addacount_btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String eid = "";
                    // Joined in box order; for example boxes of 3, 4, 7 and 1 characters give a
                    // 15-character string. It is built for every type, but Submit reads it only
                    // for OwnerType "1".
                    eid = txt_emiratesiddx.getText().toString() + txt_emiratesidd.getText().toString() + txt_emiratesiddd.getText().toString() + txt_emiratesidddd.getText().toString();
                    // Parameters by index: 0 is the spinner position as text, 1 the single-box ID,
                    // 2 the BP number, 3 the joined Emirates ID; Submit reads them by these
                    // indexes.
                    new Submit().execute(cmb_typeID.getSelectedItemPosition() + "", txt_emiratesid.getText().toString(), txt_bpnumber.getText().toString(), eid);


                } catch (Exception er) {
                    Toast.makeText(parent.getApplicationContext(), er.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Dismiss-only dialog with the general title and button text, used here for validation and
     * service errors.
     */
    public void showAlert(String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getApplicationContext().getResources().getString(R.string.gnote_head));
        alertDialog.setMessage(message);
        alertDialog.setButton(getApplicationContext().getResources().getString(R.string.gnote_btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }


    //Service
    private class Submit extends AsyncTask<String, Void, Response> {
        /**
         * Looked up when Submit is constructed, which happens inside the click handler on the UI
         * thread.
         */
        LinearLayout linlaHeaderProgress = (LinearLayout) findViewById(R.id.linlaHeaderProgress);
        Response r;
        String message = "";
        Account idType;
        String emiratesID = "";


        @Override
        protected Response doInBackground(String... sParam) {
            try {
                String id = "";

                // The position text from the click handler is parsed back into an index of
                // accountsType.
                idType = accountsType.get(Integer.parseInt(sParam[0]));
                if (idType.OwnerType.equals("1")) {
                    id = sParam[3];
                    // Any length other than 15 sets the same message, so 14 or 16 characters both
                    // end in addaccountmsg1.
                    if (sParam[3].length() > 15) {
                        message = parent.getApplicationContext().getResources().getString(R.string.addaccountmsg1);
                    }
                    if (sParam[3].length() < 15) {
                        message = parent.getApplicationContext().getResources().getString(R.string.addaccountmsg1);
                    }
                    id = sParam[3];
                } else {
                    id = sParam[1];
                }
                // Checked after the ID and overwrites its message, so with both wrong only the BP
                // message is shown.
                if (sParam[2].equals("")) {
                    message = parent.getApplicationContext().getResources().getString(R.string.addaccountmsg2);
                }
                // An empty message means every check passed, and only then is the network call
                // made.
                if (message.equals("")) {
                    //Call Service For Add Account
                    AccountController acc = new AccountController();
                    // The third argument is sent empty; Email comes from the user loaded in
                    // onCreate.
                    r = acc.AddAccount(id, idType.OwnerType, "", sParam[2], user.Email.toString());
                } else {
                    //Show Message

                    r = new Response();
                    r.ErrorCode = "1";
                    r.ErrorMessage = message;
                }

            } catch (final Exception er) {
                // doInBackground runs off the UI thread, so the toast is posted through
                // runOnUiThread; r keeps whatever value it had before the exception.
                parent.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(parent.getApplicationContext(), er.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            }
            return r;
        }

        @Override
        protected void onPostExecute(Response r) {
            try {

                // Hidden before r is read, so the progress bar goes away even if reading r throws.
                linlaHeaderProgress.setVisibility(View.GONE);
                // ErrorCode "0" reloads the user and bills; PreLoadData's dialog closes this screen
                // on OK. Any other code shows a plain alert and keeps the entered data for correction.
                if (r.ErrorCode.equals("0")) {
                    new PreLoadData().execute();
                } else {
                    showAlert(r.ErrorMessage);
                }
            } catch (Exception er) {

            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            linlaHeaderProgress.setVisibility(View.VISIBLE);

        }
    }

    private class PreLoadData extends AsyncTask<String, Void, String> {
        String s = "Executed";
        /**
         * A field initializer, so the dialog appears as soon as PreLoadData is constructed in
         * Submit.onPostExecute, before execute is called.
         */
        ProgressDialog progress = ProgressDialog.show(parent, "Loading", "Please Wait", true);

        @Override
        protected String doInBackground(String... params) {
            try {

                LoginController loginController = new LoginController(parent);
                // Fetches the user again with the credentials kept in GlobalVar; bills are loaded
                // for its accounts using the session id of the user loaded in onCreate.
                User reloadedUser = loginController.getDataUser(GlobalVar.username, GlobalVar.userpass);
                GlobalVar.BillDetails = GlobalVar.loadAllBills(reloadedUser.accounts, user.sessionid, parent);
                // On an empty list get(0) throws; the catch then leaves s as "Executed", for which
                // onPostExecute shows nothing.
                if (GlobalVar.BillDetails.get(0).SessionError.equals("1")) {
                    //Session Has Expired
                    s = "exp";
                } else {
                    if (GlobalVar.BillDetails.size() > 0) {
                        GlobalVar.restart = "yes";
                    } else {
                        GlobalVar.restart = "no";
                    }
                    s = "yes";
                }


            } catch (Exception ex) {

            }
            return s;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                progress.dismiss();
                // "yes" shows a dialog whose OK closes this screen, "exp" logs out to the startup
                // screen, and any other result only dismisses the progress dialog.
                if (result.equals("yes")) {
                    Alerts msgs = new Alerts();
                    msgs.showAlertonClosing("New Account Successfully Added", parent);
                } else if (result.equals("exp")) {
                    Alerts msgs = new Alerts();
                    msgs.showAlertLogout(parent);
                }
            } catch (Exception ec) {
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
    }

    private class MyAdapter extends BaseAdapter implements SpinnerAdapter {
        private final ArrayList<Account> data;

        public MyAdapter(ArrayList<Account> data) {
            // Keeps the caller's list reference, so the adapter and accountsType share the same
            // entries.
            this.data = data;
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
            // The id is the position, matching the index Submit uses.
            return i;
        }

        @Override
        public View getView(int position, View recycle, ViewGroup parent) {
            TextView text;
            if (recycle != null) {
                // re-use an existing view, as it's no longer in use
                text = (TextView) recycle;
            } else {
                // spinner item layout file
                text = (TextView) getLayoutInflater().inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
            }
            // Arabic gets right-aligned, vertically centred text with padding; other languages
            // keep the layout's alignment.
            if (GlobalVar.language_code.equals("ar")) {
                text.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                text.setPadding(5, 5, 5, 5);
            }
            text.setTextColor(Color.WHITE);
            text.setText(data.get(position).AccNO);
            text.setBackgroundColor(text.getContext().getResources().getColor(R.color.newfewahigh));
            text.setTextAppearance(text.getContext(), R.style.fewaTitleSubHeadertxtCombo);
            return text;

        }


    }
}
