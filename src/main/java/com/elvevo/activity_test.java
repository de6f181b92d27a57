/*
 * Runs a card payment in an embedded web page and records its outcome. onCreate converts the
 * shared amount to minor units, then loads a small page whose script posts the prepared request
 * value to the payment gateway as soon as it loads. myWebClient keeps every redirect inside the
 * WebView. When a return URL carrying SUCCESS or FAILURE finishes loading, it parses the status,
 * payment id and error code into GlobalVar, sends them to PaymentController with the user's
 * session id, and opens the result screen once. The back key and the back image both ask for
 * confirmation before the activity closes.
 */
package com.elvevo;

import Controller.LoginController;
import Controller.PaymentController;

import Model.Account;
import Model.Dates;
import Model.User;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dravofen.activity_formatted_text;
import com.meltefen.fewacustomer.GlobalVar;
import com.meltefen.fewacustomer.LoginActivity;
import com.meltefen.fewacustomer.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

/**
 * Activity that hosts the gateway page; its inner WebView client relies on the fields set in
 * onCreate (pc, user, parent, isOpen) when the return URL arrives.
 */
public class activity_test extends Activity {
    /**
     * Self reference so anonymous listeners and the inner client can use the activity as a Context
     * and call finish on it.
     */
    activity_test parent;

    PaymentController pc;
    Boolean finishes;
    User user;
    int amt;
    double amtn;
    Account account;
    Spinner to;
    String month;
    String datefrom, dateto;
    ArrayList<Dates> dates;
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.payment_activity);
        // Permits every operation on the UI thread on SDK levels above 9; the payment call made
        // from onPageFinished runs on that thread.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        parent = this;
        // Set to true on each creation so the result screen can be opened once for this payment.
        isOpen = true;
        LoginController loginController = new LoginController(this);
        user = loginController.getUser(this);
        try
        {
            // GlobalVar.amt is a decimal string in major units, and multiplying by 100 gives minor
            // units: "12.50" becomes 1250.0 and amt 1250; the int cast drops any fraction left
            // over.
            amtn = Double.parseDouble(GlobalVar.amt);
            amtn = amtn * 100;
            // payment_amount keeps the amount as given, not the scaled value.
            GlobalVar.payment_amount="" + GlobalVar.amt;
            amt =(int)amtn;
        }
        catch (Exception er)
        {
            // A null or non-numeric amount lands here: the reason is shown and the activity closes
            // before any view is wired or the page is loaded.
            Toast.makeText(parent.getApplicationContext(), er.getMessage(), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        pc = new PaymentController();
        ImageView profile_goback = (ImageView) findViewById(R.id.Goback);
        // Leaving mid-payment needs confirmation: the positive button finishes the activity and
        // the negative one only dismisses the dialog.
        profile_goback.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(parent);
                alert.setTitle(parent.getApplicationContext().getResources().getString(R.string.confirmation));
                alert.setMessage(parent.getApplicationContext().getResources().getString(R.string.canceltrans));
                alert.setPositiveButton(parent.getApplicationContext().getResources().getString(R.string.btntext_cnfr), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        parent.finish();
                    }
                });
                alert.setNegativeButton(parent.getApplicationContext().getResources().getString(R.string.btntext_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                    }
                });
                alert.show();

            }
        });
        TextView signout = (TextView) findViewById(R.id.Lang);
        // Clears the shared logged-in user and opens the login screen; this activity is not
        // finished here, and any failure is only shown as a toast.
        signout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    GlobalVar.loggedInUser = null;
                    Intent intent = new Intent();
                    intent.setClass(parent, LoginActivity.class);
                    startActivity(intent);

                } catch (Exception er) {
                    Toast.makeText(parent.getApplicationContext(), er.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
        webView = (WebView) findViewById(R.id.webView1);
        // JavaScript must be on because the loaded page submits its form from window.onload.
        webView.getSettings().setJavaScriptEnabled(true);
        // Page with a hidden form that posts the payment request to the gateway as soon as it loads
        String origianlHtml ="<script type=\"text/javascript\">function formAutoSubmit () {var frm = document.getElementById(\"form1\");frm.submit();}window.onload = formAutoSubmit;</script>";
        origianlHtml+= "<form method=\"post\" action=\"https://neo.network.ae/direcpay/secure/PaymentTxnServlet\" id=\"form1\" name=\"form1\">";
        // The prepared request value from GlobalVar is inserted into the hidden field as is and
        // reaches the gateway as the requestParameter POST field.
        origianlHtml+= "<INPUT type=\"hidden\"     NAME=\"requestParameter\" value=\"" + GlobalVar.payment_order_RD + "\">";
        origianlHtml+="</form>";
        webView.reload();
        // The client is set before loadData so redirects stay in this WebView and onPageFinished
        // sees the gateway's return URL.
        webView.setWebViewClient(new myWebClient());
        webView.setWillNotCacheDrawing(true);
        webView.loadData(origianlHtml, "text/html", "utf-8");


    }

    private WebView webView;
    /**
     * Guards the launch of the result screen, since onPageFinished can run more than once for the
     * same payment.
     */
    public boolean isOpen;
    public class WebViewActivity extends Activity {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.payment_activity);
        }

        /**
         * Shows the given URL in a one-button dialog whose button only dismisses it.
         */
        public void onPageFinished(WebView view, String url) {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle(getApplicationContext().getResources().getString(R.string.gnote_head));
            alertDialog.setMessage(url);
            alertDialog.setButton(getApplicationContext().getResources().getString(R.string.gnote_btn), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            alertDialog.show();
        }
    }
    /**
     * Client that keeps navigation inside the WebView and turns the gateway's return URL into the
     * payment result.
     */
    public class myWebClient extends WebViewClient
    {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps each redirect in this WebView instead
            // of handing it to another app.
            view.loadUrl(url);
            return true;
        }
        // Reads the gateway's result parameters from the return URL and records the payment
        @Override
        public void onPageFinished(WebView view, String url) {
            try {
                String PaymentStatus = "0";
                String payid = "";
                String statusMsg = "";
                String ECode ="";
                // Only URLs containing SUCCESS or FAILURE are treated as the gateway's return; any
                // other page finish does nothing.
                if(url.indexOf("SUCCESS")>-1 || url.indexOf("FAILURE")>-1)
                {
                    // Splitting on & yields name=value parts. The first part still carries the
                    // path and '?', which does no harm because only the text after the first '='
                    // is read. Trace: a return URL ending in
                    // SUCCESS?STATUS=5&PAYID=abc&errorcode=0 gives status "5", so statusMsg gets
                    // the success text and PaymentStatus becomes "1", payid becomes "abc" and
                    // ECode becomes "0".
                    String[] values =url.split("&");
                    for(int i=0;i<values.length;i++)
                    {
                        // Parts are matched by substring, so any part whose name contains STATUS
                        // is read; a matching part without '=' throws, and the outer catch then
                        // ends the handling with nothing recorded.
                        if(values[i].indexOf("STATUS")>-1)
                        {
                            String status = values[i].split("=", -1)[1];
                            // Statuses 5, SUCCESS, 4 and 9 set PaymentStatus to "1"; the other
                            // listed codes only pick a message and leave "0", and an unlisted
                            // status keeps the empty message.
                            if(status.equals("5"))
                            {
                                statusMsg = "Transaction Successfull";
                                PaymentStatus = "1";
                            }
                            else if(status.equals("5"))
                            {
                                statusMsg = "Transaction Successfull";
                                PaymentStatus = "1";
                            }
                            else if(status.equals("SUCCESS"))
                            {
                                statusMsg = "Transaction Successfull";
                                PaymentStatus = "1";
                            }
                            else if(status.equals("4"))
                            {
                                statusMsg = "Transaction Successfull";
                                PaymentStatus = "1";
                            }
                            else if(status.equals("9"))
                            {
                                statusMsg = "Transaction Successfull";
                                PaymentStatus = "1";
                            }
                            else if(status.equals("2"))
                                statusMsg = "Transaction Declined";
                            else if(status.equals("FAILURE"))
                                statusMsg = "Transaction Declined";
                            else if(status.equals("93"))
                                statusMsg = "Transaction Declined";
                            else if(status.equals("52"))
                                statusMsg = "Transaction not Complete Successfully Please try Again";
                            else if(status.equals("92"))
                                statusMsg = "Transaction not Complete Successfully Please try Again";
                            else if(status.equals("1"))
                                statusMsg = "Transaction has been cancelled";
                        }
                        if(values[i].indexOf("PAYID")>-1)
                        {
                            payid = values[i].split("=", -1)[1];
                        }
                        if(values[i].indexOf("errorcode")>-1)
                        {
                            ECode = values[i].split("=", -1)[1];
                        }
                    }
                    // Published to GlobalVar before the server call so the error dialog and later
                    // screens can read them.
                    GlobalVar.payment_refrence = payid;
                    GlobalVar.payment_status = statusMsg;
                    // finish only schedules the close; the rest of this method still runs, and the
                    // result screen is started from this activity.
                    parent.finish();
                    try
                    {
                        // Without a payment id nothing is sent and no result screen opens, though
                        // the activity is already finishing.
                        if(!payid.equals(""))
                        {
                            GlobalVar.aboutFewaSelectedPage = "payment";
                            // Sends the order, the reference, the "1"/"0" status, the error code
                            // and the session id; a null user or a failing call jumps to the catch
                            // below.
                            pc.getPayment(GlobalVar.payment_order, GlobalVar.payment_refrence, PaymentStatus, ECode, user.sessionid);
                            if(isOpen)
                            {
                                isOpen= false;
                                Intent intent = new Intent();
                                // The result screen receives "1" for success or "0" otherwise
                                // under the key out.
                                intent.putExtra("out", PaymentStatus);
                                intent.setClass(parent, activity_formatted_text.class);
                                startActivity(intent);
                            }
                            finishes=false;

                        }

                    }
                    catch (Exception e)
                    {
                        // The error dialog is shown only when a reference exists, and it quotes
                        // that reference with the order so the payment can be traced.
                        if(!GlobalVar.payment_refrence.equals(""))
                            showErrorMessage(GlobalVar.payment_refrence, GlobalVar.payment_order);
                    }
                }

            }
            catch (Exception e)
            {

            }

        }
        /**
         * Generic one-button notice; the button only dismisses the dialog.
         */
        public void showMessage(String text) {
            AlertDialog alertDialog = new AlertDialog.Builder(parent).create();
            alertDialog.setTitle(parent.getApplicationContext().getResources().getString(R.string.gnote_head));
            alertDialog.setMessage(text);
            alertDialog.setButton(parent.getApplicationContext().getResources().getString(R.string.gnote_btn), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            alertDialog.show();
        }
        /**
         * The message joins paymenterror, the reference, paymenterror2 and the order with spaces;
         * both buttons only dismiss, and a failure to build the dialog falls back to a toast.
         */
        public void showErrorMessage(String ref, String order) {
            try
            {
                AlertDialog alertDialog = new AlertDialog.Builder(parent).create();
                alertDialog.setTitle(parent.getApplicationContext().getResources().getString(R.string.gnote_head));
                alertDialog.setMessage(parent.getApplicationContext().getResources().getString(R.string.paymenterror) + " " + ref + " " + parent.getApplicationContext().getResources().getString(R.string.paymenterror2) + " " + order );
                alertDialog.setButton(parent.getApplicationContext().getResources().getString(R.string.sendtofewa), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alertDialog.setButton2(parent.getApplicationContext().getResources().getString(R.string.cancelbtn), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alertDialog.show();
            }
            catch (Exception er)
            {
                Toast.makeText(parent.getApplicationContext(), er.getMessage(), Toast.LENGTH_LONG).show();
            }


        }
    }



    /**
     * Returns the SHA-1 digest of the input's bytes, in the platform default charset, as lowercase
     * hex, and throws NoSuchAlgorithmException if no provider offers SHA1. Adding 0x100 to each
     * unsigned byte makes it print as three hex digits, and substring(1) drops the leading 1, so
     * every byte gives exactly two: 0x0a becomes 266, then "10a", then "0a". The 20 digest bytes
     * yield 40 characters.
     */
    public String sha1(String input) throws NoSuchAlgorithmException {
        MessageDigest mDigest = MessageDigest.getInstance("SHA1");
        byte[] result = mDigest.digest(input.getBytes());
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < result.length; i++) {
            sb.append(Integer.toString((result[i] & 0xff) + 0x100, 16).substring(1));
        }

        return sb.toString();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key shows the same confirmation as the back image instead of closing at once;
        // other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder alert = new AlertDialog.Builder(parent);
            alert.setTitle(parent.getApplicationContext().getResources().getString(R.string.confirmation));
            alert.setMessage(parent.getApplicationContext().getResources().getString(R.string.canceltrans));
            alert.setPositiveButton(parent.getApplicationContext().getResources().getString(R.string.btntext_cnfr), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,
                                    int whichButton) {
                    parent.finish();
                }
            });
            alert.setNegativeButton(parent.getApplicationContext().getResources().getString(R.string.btntext_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,
                                    int whichButton) {
                }
            });
            alert.show();
            return false;

        }
        else
            return super.onKeyDown(keyCode, event);
    }

}
