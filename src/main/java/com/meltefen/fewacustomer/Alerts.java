/*
 * Builds one-button alert dialogs over a given activity, all titled with gnote_head, that differ
 * in what the button does: nothing, finishing the activity, opening the service rating screen,
 * ending the process, opening the store page, or logging out. Most methods store their arguments
 * in fields, and the button handlers read those fields only when pressed. Calling another method
 * on the same instance before the first dialog is answered therefore changes what the earlier
 * dialog acts on. Each call creates and shows its dialog at once.
 */
package com.meltefen.fewacustomer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class Alerts {
    /**
     * Activity from the latest call; the click handlers read it when the button is pressed, not
     * when the dialog is built.
     */
    Activity act;
    /**
     * Code passed to the rating screen, read at click time.
     */
    String ServiceCode;
    /**
     * Flags and texts for showAlertV, kept so its click handler can read them later.
     */
    String forceClose, maintenance, forceCloseMsg, maintenanceMsg;

    /**
     * Connection message with a dismiss-only button; it never sets act, so stored state is left as
     * it was.
     */
    public void showAlertInternet(Activity activity) {
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setTitle(activity.getApplicationContext().getResources().getString(R.string.gnote_head));
        alertDialog.setMessage(activity.getApplicationContext().getResources().getString(R.string.inconnect));
        alertDialog.setButton(activity.getApplicationContext().getResources().getString(R.string.gnote_btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    /**
     * Same connection message, but OK finishes the stored activity.
     */
    public void showAlertInternetClosing(Activity activity) {
        act = activity;
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setTitle(activity.getApplicationContext().getResources().getString(R.string.gnote_head));
        alertDialog.setMessage(activity.getApplicationContext().getResources().getString(R.string.inconnect));
        alertDialog.setButton(activity.getApplicationContext().getResources().getString(R.string.gnote_btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                act.finish();
            }
        });
        alertDialog.show();
    }

    /**
     * OK finishes the activity; AddAccount's PreLoadData uses it to close after an account is
     * added.
     */
    public void showAlertonClosing(String message, Activity activity) {
        act = activity;
        AlertDialog alertDialog = new AlertDialog.Builder(act).create();
        alertDialog.setTitle(act.getApplicationContext().getResources().getString(R.string.gnote_head));
        alertDialog.setMessage(message);
        alertDialog.setButton(act.getApplicationContext().getResources().getString(R.string.gnote_btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                act.finish();
            }
        });
        alertDialog.show();
    }

    /**
     * OK opens activity_servicerate with the stored code as the servicecode extra and no
     * transition animation, then finishes the calling activity, so back from the rating screen
     * does not return to it.
     */
    public void showAlertonClosing(String message, Activity activity, String serviceCode) {
        act = activity;
        ServiceCode = serviceCode;
        AlertDialog alertDialog = new AlertDialog.Builder(act).create();
        alertDialog.setTitle(act.getApplicationContext().getResources().getString(R.string.gnote_head));
        alertDialog.setMessage(message);
        alertDialog.setButton(act.getApplicationContext().getResources().getString(R.string.gnote_btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(act.getApplicationContext(), activity_servicerate.class);
                intent.putExtra("servicecode", ServiceCode);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                act.startActivityForResult(intent, 1);
                act.finish();
            }
        });
        alertDialog.show();
    }

    /**
     * Dismiss-only like showAlertInternet, but with a caller-supplied message, and it also records
     * act.
     */
    public void showAlert(String message, Activity activity) {
        act = activity;
        AlertDialog alertDialog = new AlertDialog.Builder(act).create();
        alertDialog.setTitle(act.getApplicationContext().getResources().getString(R.string.gnote_head));
        alertDialog.setMessage(message);
        alertDialog.setButton(act.getApplicationContext().getResources().getString(R.string.gnote_btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    /**
     * The flags are compared to "1", and forceClose wins over maintenance. A null flag throws when OK is
     * pressed. If neither flag is "1", OK just dismisses.
     */
    public void showAlertV(String forceCloseFlag, String forceCloseText, String maintenanceFlag, String maintenanceText, String message, Activity activity) {
        forceClose = forceCloseFlag;
        forceCloseMsg = forceCloseText;
        maintenance = maintenanceFlag;
        maintenanceMsg = maintenanceText;
        act = activity;
        AlertDialog alertDialog = new AlertDialog.Builder(act).create();
        alertDialog.setTitle(act.getApplicationContext().getResources().getString(R.string.gnote_head));
        alertDialog.setMessage(message);
        alertDialog.setButton(act.getApplicationContext().getResources().getString(R.string.gnote_btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //Action on Button Click
                if (forceClose.equals("1")) {
                    AlertDialog alertDialog = new AlertDialog.Builder(act).create();
                    alertDialog.setTitle(act.getApplicationContext().getResources().getString(R.string.gnote_head));
                    alertDialog.setMessage(forceCloseMsg);
                    alertDialog.setButton(act.getApplicationContext().getResources().getString(R.string.gnote_btn), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Ends the whole app process, not only this activity.
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    });
                    alertDialog.show();
                } else if (maintenance.equals("1")) {
                    AlertDialog alertDialog = new AlertDialog.Builder(act).create();
                    alertDialog.setTitle(act.getApplicationContext().getResources().getString(R.string.gnote_head));
                    alertDialog.setMessage(maintenanceMsg);
                    alertDialog.setButton(act.getApplicationContext().getResources().getString(R.string.gnote_btn), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    alertDialog.show();
                }
            }
        });
        alertDialog.show();
    }

    /**
     * OK ends the app process directly, without finishing any activity first.
     */
    public void showAlertKillApp(String message, Activity activity) {
        act = activity;
        AlertDialog alertDialog = new AlertDialog.Builder(act).create();
        alertDialog.setTitle(act.getApplicationContext().getResources().getString(R.string.gnote_head));
        alertDialog.setMessage(message);
        alertDialog.setButton(act.getApplicationContext().getResources().getString(R.string.gnote_btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        alertDialog.show();
    }

    /**
     * The button text is profileupt_uptt rather than gnote_btn.
     */
    public void showAlertKillAppforUpdate(String message, Activity activity) {
        act = activity;
        AlertDialog alertDialog = new AlertDialog.Builder(act).create();
        alertDialog.setTitle(act.getApplicationContext().getResources().getString(R.string.gnote_head));
        alertDialog.setMessage(message);
        alertDialog.setButton(act.getApplicationContext().getResources().getString(R.string.profileupt_uptt), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                final String appPackageName = act.getPackageName();
                try {
                    // A market link needs an installed store app; with none, startActivity throws
                    // ActivityNotFoundException and the web page is opened instead.
                    act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                // Runs right after the store page is launched, whichever of the two intents was
                // used.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        alertDialog.show();
    }

    /**
     * Shown for an expired session, with the session string as its message.
     */
    public void showAlertLogout(Activity activity) {
        act = activity;
        AlertDialog alertDialog = new AlertDialog.Builder(act).create();
        alertDialog.setTitle(act.getApplicationContext().getResources().getString(R.string.gnote_head));
        alertDialog.setMessage(act.getApplicationContext().getResources().getString(R.string.session));
        alertDialog.setButton(act.getApplicationContext().getResources().getString(R.string.gnote_btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // Clears the in-memory user and the cached isUser and AccountCount values, then
                // replaces the activity with the startup screen.
                GlobalVar.loggedInUser = null;
                GlobalVar.cacheUserData("isUser", "", act.getApplicationContext());
                GlobalVar.cacheUserData("AccountCount", "", act);
                Intent intent = new Intent();
                intent.setClass(act, activity_startup.class);
                act.finish();
                act.startActivity(intent);
            }
        });
        alertDialog.show();
    }
}
