/*
 * Exercises service requests (clearance, follow-up, reconnection, request lists) and fault reports
 * (at the device's position, at a chosen place, and their history) through the real screens under
 * Robolectric. Each test logs in or enters as a guest, walks the menus with opened, which waits
 * until the expected activity has really been started, and drives each form through submit, which
 * answers the confirmation and then polls for the next alert that is not a progress dialog.
 * Request numbers are pulled out of those alert messages and reused later, so follow-up and
 * history checks depend on what the earlier submission returned. The GPS fix and the gallery's
 * content provider are prepared before the screen that reads them.
 */
package com.meltefen.fewacustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import Controller.LoginController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ralnetix.navigationapplication.NavigationActivity;
import com.ralnetix.navigationapplication.activity_faultatotherlocation;
import com.soltefen.activity_clearance;
import com.soltefen.activity_followup;
import com.soltefen.activiy_reconnectservice;

/** Service requests and faults (J23-J29 in jobs.md). */
public class RequestsAndFaultsTest extends AppTestBase {

	// ---------------------------------------------------------------- helpers

	/** Logs Ahmed in through LoginActivity and opens the main menu. */
	private static MainActivity ahmed() {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_txt_username, "ahmed.rashid@example.ae");
		type(login, R.id.login_txt_passwrod, "Ahmed@123");
		click(login, R.id.login_btn_login);
		// The login answer can arrive after the click returns, so this waits for the main menu to
		// be started; a refused login is not handled here.
		return opened(login, MainActivity.class);
	}

	/** Waits until {@code from} has started {@code cls} and builds it. */
	private static <T extends Activity> T opened(Activity from, Class<T> cls) {
		// Matches on the target's class name, so the wait goes on while nothing, or an intent for
		// another screen, is next; getComponent assumes the intent names its target explicitly.
		waitFor(() -> {
			Intent i = shadowOf(from).peekNextStartedActivity();
			return i != null && i.getComponent().getClassName().equals(cls.getName());
		});
		return next(from, cls);
	}

	private static void select(Activity a, int spinnerId, int position) {
		((Spinner) a.findViewById(spinnerId)).setSelection(position);
		// Lets the spinner's selection listener run; on these screens it loads data for the chosen
		// item.
		idleFor(10);
	}

	/** What a spinner shows for item {@code i} of its list. */
	private static String item(Activity a, int spinnerId, int i) {
		Spinner s = (Spinner) a.findViewById(spinnerId);
		// Returns "" when the spinner has no item i yet, e.g. count 1 and i 1, so a polling wait
		// can keep trying until the list has loaded; otherwise each item view must be a TextView.
		return s.getCount() <= i ? "" : ((TextView) s.getAdapter().getView(i, null, s)).getText().toString();
	}

	/** Clicks a view and returns the message of the alert that follows. */
	private static String clickForAlert(Activity a, int id) {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		click(a, id);
		return waitForAlert(before);
	}

	/** Clicks a submit button, confirms, and returns the message of the alert that follows. */
	private static String submit(Activity a, int buttonId) {
		click(a, buttonId);
		// The click must put its confirmation up at once: whatever alert is newest right after it
		// is taken as the confirmation and answered yes.
		AlertDialog confirmation = ShadowAlertDialog.getLatestAlertDialog();
		confirmation.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The confirmation is passed as the dialog to skip, so its still being newest does not end
		// the wait.
		return waitForAlert(confirmation);
	}

	private static String waitForAlert(AlertDialog previous) {
		waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// Ends only on a dialog other than previous that is not a progress dialog, so one
			// shown while a request runs is skipped and the result alert's message is read.
			return d != previous && !(d instanceof ProgressDialog);
		});
		return alertMessage();
	}

	/** The text of a view in row {@code i} of a list, as the adapter draws it. */
	private static String cell(Activity a, int listId, int i, int viewId) {
		ListView list = (ListView) a.findViewById(listId);
		// Builds a fresh row for position i and reads one TextView in it, so callers can check a
		// single column such as the status.
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(viewId)).getText().toString();
	}

	private static String requestNumber(String message) {
		// Takes the first run of at least five digits, e.g. "Request number 24017." gives "24017";
		// shorter numbers in the text are skipped, and when there is none the assertion fails and
		// shows the whole message.
		Matcher m = Pattern.compile("(\\d{5,})").matcher(message);
		assertTrue(message, m.find());
		return m.group(1);
	}

	private static activity_servicerequest serviceMenu(MainActivity main) {
		click(main, R.id.main_link_service);
		return opened(main, activity_servicerequest.class);
	}

	/** Asks for a clearance certificate for Ahmed's paid-up tenant account; the alert then shows. */
	private static activity_clearance applyForClearance(activity_servicerequest menu) {
		// Index 1 of the account list is the tenant account with nothing due; the wait for 0.00
		// confirms it has loaded before the submit.
		click(menu, R.id.RelativeLayout2);
		activity_clearance screen = opened(menu, activity_clearance.class);
		select(screen, R.id.AccountNumbers, 1);
		waitFor(() -> text(screen, R.id.billSummary_txt_outstanding).equals("0.00"));
		assertEquals("Ahmed Al Rashid", text(screen, R.id.billSummary_txt_AccountName));
		// The result alert is left open: callers read its message and press OK themselves.
		submit(screen, R.id.submit_btn);
		return screen;
	}

	private static String pressOkForRating(Activity screen) {
		// OK on the result alert opens the rating screen; its servicecode extra tells which kind
		// of request is being rated.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return opened(screen, activity_servicerate.class).getIntent().getStringExtra("servicecode");
	}

	private static void setGps(double lat, double lng) {
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lng);
		// Set before the screen opens, so its read of the last known GPS location finds this fix.
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, loc);
	}

	private static activity_ablighna faultMenu(MainActivity main) {
		click(main, R.id.main_link_abliqna);
		return opened(main, activity_ablighna.class);
	}

	/** The media store, holding one picture: its file path. */
	private static class OnePicture extends ContentProvider {
		private final String path;
		OnePicture(String path) { this.path = path; }
		/**
		 * Answers every query the same way, ignoring uri and selection: one row holding the path.
		 * MatrixCursor needs each row to have as many values as there are columns, so only a
		 * single-column projection works.
		 */
		@Override public Cursor query(Uri u, String[] columns, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(columns);
			c.addRow(new Object[] { path });
			return c;
		}
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri u) { return "image/jpeg"; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	// ---------------------------------------------------------------- jobs

	/** J23: the tenant's paid-up account gets a clearance certificate, then the rating screen. */
	@Test
	public void clearanceCertificateForPaidUpAccount() {
		activity_servicerequest menu = serviceMenu(ahmed());
		activity_clearance screen = applyForClearance(menu);
		// The number at the end of this message is what followUpRequestByNumber reads.
		assertTrue(alertMessage().startsWith("Your clearance certificate request has been received. Request number "));
		assertEquals("CLRN", pressOkForRating(screen));
	}

	/** J24: a new request's number is found, an unknown one does not exist. Try: no number. */
	@Test
	public void followUpRequestByNumber() {
		activity_servicerequest menu = serviceMenu(ahmed());
		applyForClearance(menu);
		// The clearance result alert is still the newest, so its number is the one to follow up.
		String number = requestNumber(alertMessage());
		click(menu, R.id.RelativeLayout3);
		activity_followup screen = opened(menu, activity_followup.class);
		select(screen, R.id.AccountNumbers, 0);
		assertEquals("Ahmed Al Rashid", text(screen, R.id.billSummary_txt_AccountName));

		// Submitting with the reference field empty gives followupmsg before any lookup.
		assertEquals(screen.getString(R.string.followupmsg), clickForAlert(screen, R.id.submit_btn));
		type(screen, R.id.txt_refrencenum, number);
		assertEquals(screen.getString(R.string.reqcreatedsuccessfull), clickForAlert(screen, R.id.submit_btn));
		// A number the service never issued gets the service's own text, not a string resource.
		type(screen, R.id.txt_refrencenum, "99999");
		assertEquals("Service Request Number does not Exist.", clickForAlert(screen, R.id.submit_btn));
	}

	/** J25: reconnection with the account's name and due amount; a second request is refused. */
	@Test
	public void reconnectServiceOnceOnly() {
		activity_servicerequest menu = serviceMenu(ahmed());
		click(menu, R.id.RelativeLayout4);
		activiy_reconnectservice screen = opened(menu, activiy_reconnectservice.class);
		select(screen, R.id.AccountNumbers, 0);
		// Waits for the first account's amount; the mobile field starts out filled with the
		// profile's number.
		waitFor(() -> text(screen, R.id.billSummary_txt_outstanding).equals("1493.50"));
		assertEquals("Ahmed Al Rashid", text(screen, R.id.billSummary_txt_AccountName));
		assertEquals("0501234567", text(screen, R.id.txt_mobile));

		// A number starting with 04 fails the mobile check; the 05 number typed next passes.
		type(screen, R.id.txt_mobile, "0412345678");
		assertEquals(screen.getString(R.string.validmbile), submit(screen, R.id.submit_btn));
		type(screen, R.id.txt_mobile, "0509998877");
		assertEquals(screen.getString(R.string.reqcreatedsuccessfull), submit(screen, R.id.submit_btn));
		assertEquals("RECO", pressOkForRating(screen));

		// The same account again: while the first reconnection request stands, a second one is
		// refused with alreadycreated.
		click(menu, R.id.RelativeLayout4);
		activiy_reconnectservice again = opened(menu, activiy_reconnectservice.class);
		select(again, R.id.AccountNumbers, 0);
		assertEquals(again.getString(R.string.alreadycreated), submit(again, R.id.submit_btn));
	}

	/** J26: the clearance requests of the user, with their number, account, date and status. */
	@Test
	public void listServiceRequestsByType() {
		activity_servicerequest menu = serviceMenu(ahmed());
		click(menu, R.id.RelativeLayout30);
		activity_listservicereq screen = opened(menu, activity_listservicereq.class);
		// With the second account selected the list holds exactly one request, the completed one.
		select(screen, R.id.AccountNumbers, 1);
		waitFor(() -> ((ListView) screen.findViewById(R.id.r_list)).getAdapter() != null);
		ListView list = (ListView) screen.findViewById(R.id.r_list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("24001", cell(screen, R.id.r_list, 0, R.id.billSummary_txt_Refrence));
		// In this list the view with the FaultType id holds the account number of the request.
		assertEquals("1010000002", cell(screen, R.id.r_list, 0, R.id.billSummary_txt_FaultType));
		assertEquals("Completed", cell(screen, R.id.r_list, 0, R.id.billSummary_txt_Status));
		// Two digits, two digits, then a four-digit year, separated by slashes.
		assertTrue(cell(screen, R.id.r_list, 0, R.id.billSummary_txt_Date).matches("\\d\\d/\\d\\d/\\d{4}"));
	}

	/** J27: an electricity fault at the GPS position, with a photo; the reference, then the rating. */
	@Test
	public void reportFaultAtMyLocation() throws Exception {
		// Set first, because the screen reads the last known GPS location when it opens and puts
		// the "Your Location" marker there.
		setGps(25.4052, 55.5136);
		activity_ablighna menu = faultMenu(ahmed());
		click(menu, R.id.RelativeLayout2);
		NavigationActivity screen = opened(menu, NavigationActivity.class);
		GoogleMap map = ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.ab_mapview)).getMap();
		// The first marker on the map is the user's own position.
		MarkerOptions me = map.markers.get(0);
		assertEquals("Your Location", me.getTitle());
		assertEquals(25.4052, me.getPosition().latitude, 1e-9);
		assertEquals(55.5136, me.getPosition().longitude, 1e-9);
		assertEquals("0501234567", text(screen, R.id.abliqna_mobile));

		// Choosing the service with radio1 fills the fault type list read next.
		click(screen, R.id.radio1);
		assertEquals("Power outage", item(screen, R.id.abliqna_faulttypes, 1));
		select(screen, R.id.abliqna_faulttypes, 1);
		click(screen, R.id.abliqna_attach);
		// Item 1 of the attach chooser is the gallery, which starts a pick intent for a result.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// A real 40x30 JPEG in the cache directory, so the file the provider points to can be
		// decoded.
		File photo = new File(screen.getCacheDir(), "meter.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Uri picked = Uri.parse("content://media/external/images/media/7");
		ShadowContentResolver.registerProviderInternal("media", new OnePicture(photo.getPath()));
		// Delivering the picked uri must make the attached-image preview visible.
		shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.abliqna_attachedImage).getVisibility());
		cameraAnswerWithoutStorageKeepsPicture(screen);

		// Starts with 07, so the mobile check refuses it.
		type(screen, R.id.abliqna_mobile, "0712345678");
		assertEquals(screen.getString(R.string.validmbile), submit(screen, R.id.abliqna_submit));
		type(screen, R.id.abliqna_mobile, "0501234567");
		String message = submit(screen, R.id.abliqna_submit);
		// Fault references here begin with 510, like those in the fault history.
		assertTrue(message, message.startsWith("Your fault report has been sent to FEWA. Reference number: 510"));
		assertEquals("ABML", pressOkForRating(screen));
	}

	/** J28 then J29: a water fault at another place; its reference, the rating, then the history. */
	@Test
	public void reportFaultAtAnotherLocationThenSeeItInHistory() {
		activity_ablighna menu = faultMenu(ahmed());
		click(menu, R.id.RelativeLayout3);
		activity_faultatotherlocation screen = opened(menu, activity_faultatotherlocation.class);
		// Waits for the loading header to hide and the region list to fill before anything is
		// selected.
		waitFor(() -> screen.findViewById(R.id.linlaHeaderProgress).getVisibility() == View.GONE
				&& ((Spinner) screen.findViewById(R.id.abliqna_regions)).getCount() > 0);
		select(screen, R.id.abliqna_faulttypes, 2);
		select(screen, R.id.abliqna_regions, 1);
		// Areas are loaded only after a region is chosen.
		waitFor(() -> ((Spinner) screen.findViewById(R.id.abliqna_area)).getCount() > 0);
		select(screen, R.id.abliqna_area, 1);
		type(screen, R.id.abliqna_landmark, "Behind the mosque");
		String message = submit(screen, R.id.abliqna_submit);
		assertTrue(message, message.startsWith("Your fault report has been sent to FEWA. Reference number: "));
		// Kept to compare with the top row of the fault history below.
		String reference = requestNumber(message);
		assertEquals("ABOL", pressOkForRating(screen));

		click(menu, R.id.RelativeLayoutfaults);
		activity_listoffaults list = opened(menu, activity_listoffaults.class);
		waitFor(() -> ((ListView) list.findViewById(R.id.r_list)).getAdapter() != null);
		// The history is newest first, so the fault just reported is row 0.
		assertEquals(reference, cell(list, R.id.r_list, 0, R.id.billSummary_txt_Refrence));
		assertEquals("Water leak", cell(list, R.id.r_list, 0, R.id.billSummary_txt_FaultType));
		assertEquals("Water", cell(list, R.id.r_list, 0, R.id.billSummary_txt_Service));
		assertEquals("Registered", cell(list, R.id.r_list, 0, R.id.billSummary_txt_Status));
	}

	/** J29: the faults of the chosen account, newest first; a row opens to show type and service. */
	@Test
	public void listReportedFaultsOfAccount() {
		activity_ablighna menu = faultMenu(ahmed());
		click(menu, R.id.RelativeLayoutfaults);
		activity_listoffaults screen = opened(menu, activity_listoffaults.class);
		waitFor(() -> ((ListView) screen.findViewById(R.id.r_list)).getAdapter() != null);
		ListView list = (ListView) screen.findViewById(R.id.r_list);
		// The first account has two faults; 510002 above 510001 shows the newest-first order.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("510002", cell(screen, R.id.r_list, 0, R.id.billSummary_txt_Refrence));
		assertEquals("510001", cell(screen, R.id.r_list, 1, R.id.billSummary_txt_Refrence));
		assertTrue(cell(screen, R.id.r_list, 0, R.id.billSummary_txt_Date).matches("\\d\\d/\\d\\d/\\d{4}"));
		assertEquals("In progress", cell(screen, R.id.r_list, 0, R.id.billSummary_txt_Status));
		View row = list.getAdapter().getView(0, null, list);
		// Tapping a row's head reveals its detail section, where type and service are shown.
		row.findViewById(R.id.LinearLayoutHead).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.RDels).getVisibility());
		assertEquals("Power outage", ((TextView) row.findViewById(R.id.billSummary_txt_FaultType)).getText().toString());
		assertEquals("Electricity", ((TextView) row.findViewById(R.id.billSummary_txt_Service)).getText().toString());

		((Spinner) screen.findViewById(R.id.AccountNumbers)).setSelection(1); // 1010000002 has no faults
		idleFor(10);
		// An account with no faults still gets an adapter, with zero rows.
		assertEquals(0, ((ListView) screen.findViewById(R.id.r_list)).getAdapter().getCount());
	}

	// ---------------------------------------------------------------- rules and error paths

	/** ClearCert code 12: an account with dues gets the service's message and the screen closes. */
	@Test
	public void clearanceRefusedWhileDuesAreOutstanding() {
		activity_servicerequest menu = serviceMenu(ahmed());
		click(menu, R.id.RelativeLayout2);
		activity_clearance screen = opened(menu, activity_clearance.class);
		// Index 0 is the account with dues; its amount appears inside the service's refusal
		// message.
		select(screen, R.id.AccountNumbers, 0);
		waitFor(() -> text(screen, R.id.billSummary_txt_outstanding).equals("1493.50"));
		assertEquals("Please pay the outstanding amount of 1493.50 AED before applying for a clearance certificate.",
				submit(screen, R.id.submit_btn));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Closing the refusal alert finishes the screen.
		waitFor(screen::isFinishing);
	}

	/** ClearCert on a session the service has ended: the session alert, then the start screen. */
	@Test
	public void expiredSessionSendsUserBackToStart() {
		activity_servicerequest menu = serviceMenu(ahmed());
		click(menu, R.id.RelativeLayout2);
		activity_clearance screen = opened(menu, activity_clearance.class);
		select(screen, R.id.AccountNumbers, 1);
		waitFor(() -> text(screen, R.id.billSummary_txt_outstanding).equals("0.00"));
		// The session is ended after the screen has loaded the account, so only the submit meets
		// the expired session.
		LoginController session = new LoginController(screen);
		session.deleteSession(session.getUser(screen).sessionid);
		assertEquals(screen.getString(R.string.session), submit(screen, R.id.submit_btn));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// OK on the session alert leads to the start screen.
		opened(screen, activity_startup.class);
	}

	/** A guest types the account number at another location; an unknown one gets the service's message. */
	@Test
	public void guestFaultReportAtAnotherLocationNeedsAKnownAccount() {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.login_btn_loginasguest);
		activity_ablighna menu = faultMenu(opened(login, MainActivity.class));
		click(menu, R.id.RelativeLayout3);
		activity_faultatotherlocation screen = opened(menu, activity_faultatotherlocation.class);
		// The account spinner is hidden for guests, who type the account number instead.
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.AccountNumbers).getVisibility());
		waitFor(() -> ((Spinner) screen.findViewById(R.id.abliqna_regions)).getCount() > 0);
		click(screen, R.id.radio1);
		// Fault types reload after the service choice; item returns empty text until they are
		// there, so this wait polls safely.
		waitFor(() -> item(screen, R.id.abliqna_faulttypes, 1).equals("Power outage"));
		select(screen, R.id.abliqna_faulttypes, 1);
		select(screen, R.id.abliqna_regions, 4);
		// Region index 4 offers two service centres; the wait lets that list load.
		waitFor(() -> ((Spinner) screen.findViewById(R.id.abliqna_servicecenter)).getCount() == 2);
		type(screen, R.id.billSummary_AccountNumberText, "4200000099");
		type(screen, R.id.abliqna_mobile, "0551234567");
		// The unknown account gets the service's message and the screen stays open, so the known
		// number can be typed and submitted again.
		assertEquals("Account 4200000099 was not found.", submit(screen, R.id.abliqna_submit));
		type(screen, R.id.billSummary_AccountNumberText, "4200000003");
		String message = submit(screen, R.id.abliqna_submit);
		assertTrue(message, message.contains("Reference number: 510"));
	}
}
