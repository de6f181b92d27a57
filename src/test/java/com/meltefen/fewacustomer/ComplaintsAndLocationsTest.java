/*
 * Drives the complaint, suggestion, enquiry, contact, location and share screens end to end under
 * Robolectric against a stub utility service, checking what each screen shows and which intents it
 * fires. Each test logs in or enters as a guest, then walks from MainActivity through a menu tile
 * into a screen with open. It fills spinners with pick, submits with send and reads the newest
 * dialog's text. Screen work runs on AsyncTask.SERIAL_EXECUTOR, so settle queues marker tasks
 * behind it and idles the main looper before anything is read. The service field is inherited, and
 * assertLogsOut replaces it together with GlobalVar's hosts.
 */
package com.meltefen.fewacustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import servicestub.UtilityService;

/** Complaints, contact and locations jobs (J30-J37 in jobs.md). */
public class ComplaintsAndLocationsTest extends AppTestBase {

	/**
	 * Taps the login screen's guest button and returns the MainActivity it starts; with no account
	 * behind it, the guest test types the account number and picks region and centre itself.
	 */
	private MainActivity guest() {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.login_btn_loginasguest);
		return next(login, MainActivity.class);
	}

	/** Opens a menu from MainActivity, taps one of its tiles and builds the screen that tile opens. */
	private static <T extends Activity> T open(MainActivity main, int link, Class<? extends Activity> menuClass, int tile, Class<T> cls) {
		click(main, link);
		Activity menu = next(main, menuClass);
		click(menu, tile);
		return started(menu, cls);
	}

	/**
	 * The menu class here is this package's activity_complaints, while the forms it opens share
	 * that simple name in com.soltelor, which is why the tests spell those out in full; the tile
	 * id alone chooses the screen, e.g. RelativeLayout2 for a complaint and RelativeLayout5 for a
	 * suggestion.
	 */
	private static <T extends Activity> T fromComplaintsMenu(MainActivity main, int tile, Class<T> cls) {
		return open(main, R.id.main_link_complaints, activity_complaints.class, tile, cls);
	}

	/**
	 * Tile ids choose among contact details, locations, nearest locations and sharing, as the
	 * tests below use them.
	 */
	private static <T extends Activity> T fromContactMenu(MainActivity main, int tile, Class<T> cls) {
		return open(main, R.id.main_link_contact, activity_contact_us.class, tile, cls);
	}

	/** Picks the spinner row showing this text, as a user does, and lets the screen react. */
	private static void pick(Activity a, int id, String shown) {
		Spinner s = a.findViewById(id);
		// Drains tasks started by an earlier pick so the adapter this spinner depends on has had a
		// chance to load.
		settle();
		// row gives -1 both while the adapter is missing or throwing and when the text is not
		// among its rows, so this waits until the wanted row really exists.
		waitFor(() -> s.getAdapter() != null && row(s, shown) >= 0);
		s.setSelection(row(s, shown));
		// Lets the tasks this selection starts finish before the caller picks or reads again.
		settle();
	}

	/** Lets the screen finish what it started: background tasks, their results and the layouts they cause. */
	private static void settle() {
		// Runs four rounds because a finished task can start another whose result starts yet
		// another; each round queues a latch behind the serial executor's pending tasks, waits for
		// it, then idles 50 ms so posted results and layouts land.
		for (int i = 0; i < 4; i++) {
			CountDownLatch done = new CountDownLatch(1);
			// SERIAL_EXECUTOR runs tasks one at a time in submit order, so countDown runs only
			// after every task queued before it.
			AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
			try {
				// After 20 seconds the loop moves on either way, so a task that never ends shows
				// up as a failed assertion rather than a hung test.
				done.await(20, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				// Rethrown unchecked so settle can be called from lambdas and methods that declare
				// no exceptions.
				throw new RuntimeException(e);
			}
			idleFor(50);
		}
	}

	/** Presses OK on the newest dialog. */
	private static void ok() {
		// Needs a dialog to have been shown, since getLatestAlertDialog gives null otherwise;
		// idling the main looper afterwards runs whatever the button's listener posted.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Builds each row fresh through getView with no recycled view and compares its trimmed
	 * on-screen text exactly, returning the first matching index.
	 */
	private static int row(Spinner s, String shown) {
		try {
			for (int i = 0; i < s.getAdapter().getCount(); i++)
				if (screenText(s.getAdapter().getView(i, null, s)).trim().equals(shown)) return i;
		} catch (RuntimeException e) {
			// an adapter over a list that is still loading
		}
		// -1 is the not-found value that pick's waitFor keeps polling on.
		return -1;
	}

	/** The rows a list shows, one text per row. */
	private static String rows(Activity a) {
		// Each row's text is trimmed, its inner line breaks become '|', and rows are joined with a
		// trailing '\n'; a row showing a kiosk name above its region yields "Ajman City Centre
		// kiosk|Ajman\n".
		ListView list = a.findViewById(R.id.r_list);
		StringBuilder sb = new StringBuilder();
		// The adapter is re-checked on every pass, so a list with no adapter or no rows gives "",
		// which listComplaintsPerAccount relies on.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			sb.append(screenText(list.getAdapter().getView(i, null, list)).trim().replace('\n', '|')).append('\n');
		return sb.toString();
	}

	/** Presses Send, confirms, and returns the message the screen then shows. */
	private static String send(Activity form) {
		// The first press raises a confirm dialog; after OK, 100 ms lets the submission answer,
		// and whatever alert is newest then is returned, either the reference message or a
		// validation message.
		click(form, R.id.abliqna_submit);
		ok();
		idleFor(100);
		return alertMessage();
	}

	/** OK on the result opens the rating screen for this service. */
	private static void rating(Activity form, String code) {
		// This ok dismisses the result dialog; the servicecode extra is "COMP" for complaints and
		// enquiries and "SUGG" for suggestions in the tests below.
		ok();
		assertEquals(code, next(form, activity_servicerate.class).getIntent().getStringExtra("servicecode"));
	}

	/** J30: a registered user files a complaint; region and centre come from the account. */
	@Test
	public void fileComplaint() throws Exception {
		MainActivity main = login("ahmed.rashid@example.ae", "Ahmed@123");
		com.soltelor.activity_complaints form = fromComplaintsMenu(main, R.id.RelativeLayout2, com.soltelor.activity_complaints.class);
		assertEquals("Complaint", text(form, R.id.Title));
		// The _r fields are read-only text filled from the logged-in account rather than spinners.
		assertEquals("Ras Al Khaimah", text(form, R.id.abliqna_regions_r));
		assertEquals("Al Nakheel", text(form, R.id.abliqna_servicecenter_r));
		pick(form, R.id.abliqna_servicelist, "Billing and payments");
		pick(form, R.id.abliqna_category, "Bill amount");
		pick(form, R.id.abliqna_subcategory, "Estimated reading");
		cameraAnswerWithoutStorageKeepsPicture(form);
		type(form, R.id.abliqna_description, "The meter was not read, only estimated");
		assertEquals("Your request has been registered. Reference number: 720003", send(form));
		// Checks the description that reached the stub service, not just the screen's reply.
		assertEquals("The meter was not read, only estimated", service.lastCaseDescription());
		rating(form, "COMP");
	}

	/** J30 as a guest: account number typed, region and service centre picked; a bad mobile is refused first. */
	@Test
	public void guestFilesComplaintWithRegionAndCentre() {
		com.soltelor.activity_complaints form = fromComplaintsMenu(guest(), R.id.RelativeLayout2, com.soltelor.activity_complaints.class);
		pick(form, R.id.abliqna_servicelist, "Water");
		pick(form, R.id.abliqna_category, "Water quality");
		pick(form, R.id.abliqna_subcategory, "Colour");
		type(form, R.id.billSummary_AccountNumberText, "4200000003");
		pick(form, R.id.abliqna_regions, "Fujairah");
		pick(form, R.id.abliqna_servicecenter, "Qidfa");
		// A five-digit mobile is refused with validmbile; retyping a ten-digit number on the same
		// form then sends successfully.
		type(form, R.id.abliqna_Mbile, "12345");
		assertEquals(form.getString(R.string.validmbile), send(form));
		type(form, R.id.abliqna_Mbile, "0559876543");
		assertEquals("Your request has been registered. Reference number: 720003", send(form));
		rating(form, "COMP");
	}

	/** J31: a suggestion loads the subcategories of the service's first category and is sent with one (seen in J33's list). */
	@Test
	public void makeSuggestion() {
		MainActivity main = login("ahmed.rashid@example.ae", "Ahmed@123");
		com.soltelor.activity_complaints form = fromComplaintsMenu(main, R.id.RelativeLayout5, com.soltelor.activity_complaints.class);
		assertEquals("Suggestion", text(form, R.id.Title));
		// Suggestions hide the category spinner, so the subcategory is picked straight after the
		// service.
		assertEquals(View.GONE, form.findViewById(R.id.abliqna_category).getVisibility());
		pick(form, R.id.abliqna_servicelist, "Mobile app");
		pick(form, R.id.abliqna_subcategory, "Notifications");
		type(form, R.id.abliqna_Mbile, "0501234567");
		assertEquals(form.getString(R.string.suggesstionmsg), send(form));
		rating(form, "SUGG");

		activity_listcomplaint list = fromComplaintsMenu(main, R.id.RelativeLayout3, activity_listcomplaint.class);
		waitFor(() -> rows(list).contains("720003"));
		// Newest first: the new suggestion 720003 carries the service's first category, "New
		// feature", though none was picked, followed by the older 720001, and nothing else.
		assertTrue(rows(list), rows(list).matches("720003\\|[\\d/]+\\|New feature\\|Notifications\\|Mobile app\\|Registered\n720001.*\n"));
	}

	/** J32: a registered user's enquiry goes out for the chosen account and returns a reference. */
	@Test
	public void sendEnquiry() throws Exception {
		MainActivity main = login("ahmed.rashid@example.ae", "Ahmed@123");
		com.soltelor.activity_enquiry form = fromComplaintsMenu(main, R.id.RelativeLayout50, com.soltelor.activity_enquiry.class);
		assertEquals("Enquiry", text(form, R.id.Title));
		pick(form, R.id.AccountNumbers, "1010000002");
		// Picking another account changes the read-only service centre to that account's one.
		assertEquals("Ajman Main", text(form, R.id.abliqna_servicecenter_r));
		pick(form, R.id.abliqna_servicelist, "Electricity");
		pick(form, R.id.abliqna_category, "Electricity meter");
		pick(form, R.id.abliqna_subcategory, "Wrong meter reading");
		cameraAnswerWithoutStorageKeepsPicture(form);
		type(form, R.id.abliqna_description, "How is the meter read");
		assertEquals("Your request has been registered. Reference number: 720003", send(form));
		rating(form, "COMP");

		activity_listcomplaint list = fromComplaintsMenu(main, R.id.RelativeLayout3, activity_listcomplaint.class);
		// The list first shows the default account, so the enquiry's account must be picked before
		// its row appears.
		pick(list, R.id.AccountNumbers, "1010000002");
		waitFor(() -> rows(list).contains("720003"));
		// Columns are reference|date|category|subcategory|service|status.
		assertTrue(rows(list), rows(list).contains("|Electricity meter|Wrong meter reading|Electricity|Registered"));
	}

	/** J33: the account's complaints are listed with their reference, date, service, category and status. */
	@Test
	public void listComplaintsPerAccount() {
		MainActivity main = login("ahmed.rashid@example.ae", "Ahmed@123");
		activity_listcomplaint list = fromComplaintsMenu(main, R.id.RelativeLayout3, activity_listcomplaint.class);
		waitFor(() -> !rows(list).isEmpty());
		// The default account holds exactly one complaint, 720001, closed, dated dd/mm/yyyy.
		assertTrue(rows(list), rows(list).matches("720001\\|\\d\\d/\\d\\d/\\d{4}\\|Bill amount\\|Bill higher than usual\\|Billing and payments\\|Closed\n"));
		pick(list, R.id.AccountNumbers, "1010000002"); // an account with no complaints shows none
		assertEquals("", rows(list));
	}

	/** A session the service no longer knows ends on the start screen, from the form and from the list. */
	@Test
	public void expiredSessionLogsOut() {
		// Each call logs in afresh and starts its own service, so the form case leaves no state
		// for the list case.
		assertLogsOut(R.id.RelativeLayout2, com.soltelor.activity_complaints.class);
		assertLogsOut(R.id.RelativeLayout3, activity_listcomplaint.class);
	}

	/**
	 * Logs in first so a session exists, then swaps in a new stub service that has never seen it;
	 * the screen's first request is refused, the session alert appears and its OK leads to
	 * activity_startup.
	 */
	private void assertLogsOut(int tile, Class<? extends Activity> cls) {
		MainActivity main = login("ahmed.rashid@example.ae", "Ahmed@123");
		service.stop();
		service = UtilityService.start(); // a restarted service knows no sessions
		// Both host fields point at the new service, with a trailing slash after its URL.
		GlobalVar.host = GlobalVar.internalHost = service.url() + "/";
		Activity screen = fromComplaintsMenu(main, tile, cls);
		settle();
		assertEquals(main.getString(R.string.session), alertMessage());
		ok();
		next(screen, activity_startup.class);
	}

	/** J34: the contact details open the website, social pages, phone numbers and the complaints menu. */
	@Test
	public void contactDetails() {
		com.dravofen.NavigationActivity contact = fromContactMenu(guest(), R.id.RelativeLayout2, com.dravofen.NavigationActivity.class);
		// Each entry is view id, expected intent action and expected data URI, checked in one
		// loop.
		Object[][] links = { { R.id.RelativeLayoutWebsite, Intent.ACTION_VIEW, "http://www.utilityco.example" },
				{ R.id.RelativeLayoutFACEBOOK, Intent.ACTION_VIEW, "http://www.facebook.com/utilityco" },
				{ R.id.RelativeLayoutTwitter, Intent.ACTION_VIEW, "http://twitter.com/utilityco" },
				{ R.id.RelativeLayoutInsta, Intent.ACTION_VIEW, "http://instagram.com/utilityco" },
				{ R.id.RelativeLayoutho, Intent.ACTION_CALL, "tel:8001234" },
				{ R.id.RelativeLayoutcs, Intent.ACTION_CALL, "tel:991" },
				{ R.id.RelativeLayoutwater, Intent.ACTION_CALL, "tel:992" } };
		for (Object[] l : links) {
			click(contact, (Integer) l[0]);
			// getNextStartedActivity removes the intent it returns, so every click's intent is
			// read before the next click.
			Intent i = shadowOf(contact).getNextStartedActivity();
			assertEquals(l[1], i.getAction());
			assertEquals(l[2], i.getDataString());
		}
		String screen = screenText(contact.getWindow().getDecorView());
		// The three labels must appear in this order with line breaks between them.
		assertTrue(screen, screen.contains("Electricity Emergency: 991\nWater Emergency: 992\nCall Centre\n"));
		click(contact, R.id.RelativeLayoutcallcenter);
		// The call-centre tile leads to this package's complaints menu.
		next(contact, activity_complaints.class);
	}

	/** J35: service centres of a region; a row opens the map with its marker and the details. */
	@Test
	public void locationsByRegion() {
		activity_locations locations = fromContactMenu(guest(), R.id.RelativeLayout4, activity_locations.class);
		settle();
		assertTrue(rows(locations), rows(locations).contains("Ajman City Centre kiosk|Ajman\n"));
		// Exact equality shows Fujairah has a single kiosk entry.
		pick(locations, R.id.AccountNumbers, "Fujairah");
		assertEquals("Fujairah City Centre kiosk|Fujairah\n", rows(locations));
		// radio1 switches the list from kiosks to customer service centres of the same picked
		// region.
		click(locations, R.id.radio1);
		settle();
		assertEquals("Fujairah Customer Service Centre|Fujairah\n", rows(locations));

		ListView list = locations.findViewById(R.id.r_list);
		// Row 0 is rebuilt through getView and its item_loc view clicked directly, so the click
		// handling comes with the view the adapter builds.
		list.getAdapter().getView(0, null, list).findViewById(R.id.item_loc).performClick();
		com.dravofen.paymentslocations.NavigationActivity map = next(locations, com.dravofen.paymentslocations.NavigationActivity.class);
		GoogleMap googleMap = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.ab_mapview)).getMap();
		// markers holds every MarkerOptions added to the map; exactly one means only the chosen
		// centre is drawn.
		assertEquals(1, googleMap.markers.size());
		MarkerOptions marker = googleMap.markers.get(0);
		assertEquals("Fujairah Customer Service Centre", marker.getTitle());
		// Coordinates are compared to within 1e-6 degrees.
		assertEquals(25.1288, marker.getPosition().latitude, 1e-6);
		assertEquals(56.3265, marker.getPosition().longitude, 1e-6);
		// detailslabel stacks name, address, phone and working hours on separate lines.
		assertEquals("Fujairah Customer Service Centre\nHamad Bin Abdullah Road, Fujairah\nPhone:092200100\nWorking Hrs:\nSun-Thu 7:30-14:30",
				text(map, R.id.detailslabel));
	}

	/** J36: payment locations and then service centres, nearest to the GPS position first. */
	@Test
	public void nearestFromGpsPosition() {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(25.6100); // Dibba
		here.setLongitude(56.2600);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Set before the screen opens, so the distances it lists are measured from this GPS fix.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

		activity_nearest nearest = fromContactMenu(guest(), R.id.RelativeLayout5, activity_nearest.class);
		settle();
		// Rows are ordered nearest first with whole-kilometre distances; startsWith leaves further
		// rows unchecked.
		assertTrue(rows(nearest), rows(nearest).startsWith("Dibba payment counter (0 km)|Dibba\nAl Nakheel payment counter (37 km)|Ras Al Khaimah\n"));
		// submit_office switches from payment counters to service centres, sorted the same way.
		click(nearest, R.id.submit_office);
		settle();
		assertTrue(rows(nearest), rows(nearest).startsWith("Dibba Customer Service Centre (1 km)|Dibba\nAl Nakheel Customer Service Centre (37 km)|Ras Al Khaimah\n"));
	}

	/** J37: the app is shared by e-mail (chooser) and by SMS, both carrying the store links. */
	@Test
	public void shareApp() {
		com.dravofen.shareapp share = fromContactMenu(guest(), R.id.RelativeLayout50, com.dravofen.shareapp.class);
		click(share, R.id.btn_submit_email);
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The e-mail intent travels inside the chooser's EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("The Federal Electricity & Water Authority mobile application", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com/store/apps/details?id=com.meltefen.fewacustomer"));

		click(share, R.id.btn_submit_sms);
		Intent sms = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// "smsto:" carries no number, leaving the recipient to the user; the text goes in the
		// "sms_body" extra.
		assertEquals("smsto:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains("itunes.apple.com"));
		// The share screen finishes itself after handing off the SMS intent.
		assertTrue(share.isFinishing());
	}
}
