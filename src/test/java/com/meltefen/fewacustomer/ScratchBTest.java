package com.meltefen.fewacustomer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.ralnetix.navigationapplication.NavigationActivity;

/** Cases for the job tests named above each one. */
public class ScratchBTest extends AppTestBase {

	/** J30: a camera result while the storage root cannot be listed leaves the form as it was. */
	@Test
	public void fileComplaint() throws Exception {
		MainActivity main = login("ahmed.rashid@example.ae", "Ahmed@123");
		// fold into ComplaintsAndLocationsTest.fileComplaint
		com.soltelor.activity_complaints again = fromComplaintsMenu(main, R.id.RelativeLayout2, com.soltelor.activity_complaints.class);
		int hidden = again.findViewById(R.id.abliqna_attachedImage).getVisibility();
		File root = Environment.getExternalStorageDirectory();
		assertEquals(true, root.delete() && root.createNewFile()); // a root that cannot be listed
		shadowOf(again).callOnActivityResult(1, Activity.RESULT_OK, null); // the camera's answer
		assertEquals(hidden, again.findViewById(R.id.abliqna_attachedImage).getVisibility());
		root.delete();
	}

	/** J32: the same on the enquiry form. */
	@Test
	public void sendEnquiry() throws Exception {
		MainActivity main = login("ahmed.rashid@example.ae", "Ahmed@123");
		// fold into ComplaintsAndLocationsTest.sendEnquiry
		com.soltelor.activity_enquiry again = fromComplaintsMenu(main, R.id.RelativeLayout50, com.soltelor.activity_enquiry.class);
		int hidden = again.findViewById(R.id.abliqna_attachedImage).getVisibility();
		File root = Environment.getExternalStorageDirectory();
		assertEquals(true, root.delete() && root.createNewFile()); // a root that cannot be listed
		shadowOf(again).callOnActivityResult(1, Activity.RESULT_OK, null); // the camera's answer
		assertEquals(hidden, again.findViewById(R.id.abliqna_attachedImage).getVisibility());
		root.delete();
	}

	/** J27: the same on the fault report screen. */
	@Test
	public void reportFaultAtMyLocation() throws Exception {
		setGps(25.4052, 55.5136);
		activity_ablighna menu = faultMenu(ahmed());
		click(menu, R.id.RelativeLayout2);
		NavigationActivity screen = opened(menu, NavigationActivity.class);
		// fold into RequestsAndFaultsTest.reportFaultAtMyLocation
		int hidden = screen.findViewById(R.id.abliqna_attachedImage).getVisibility();
		File root = Environment.getExternalStorageDirectory();
		assertEquals(true, root.delete() && root.createNewFile()); // a root that cannot be listed
		shadowOf(screen).callOnActivityResult(1, Activity.RESULT_OK, null); // the camera's answer
		assertEquals(hidden, screen.findViewById(R.id.abliqna_attachedImage).getVisibility());
		root.delete();
	}

	// copied helpers

	// from ComplaintsAndLocationsTest
	private MainActivity login(String email, String password) {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_txt_username, email);
		type(login, R.id.login_txt_passwrod, password);
		click(login, R.id.login_btn_login);
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		MainActivity first = next(login, MainActivity.class);
		// The first MainActivity applies the user's language and restarts itself.
		waitFor(first::isFinishing);
		return next(first, MainActivity.class);
	}

	private static <T extends Activity> T open(MainActivity main, int link, Class<? extends Activity> menuClass, int tile, Class<T> cls) {
		click(main, link);
		Activity menu = next(main, menuClass);
		click(menu, tile);
		waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
		return next(menu, cls);
	}

	private static <T extends Activity> T fromComplaintsMenu(MainActivity main, int tile, Class<T> cls) {
		return open(main, R.id.main_link_complaints, activity_complaints.class, tile, cls);
	}

	// from RequestsAndFaultsTest
	private static MainActivity ahmed() {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_txt_username, "ahmed.rashid@example.ae");
		type(login, R.id.login_txt_passwrod, "Ahmed@123");
		click(login, R.id.login_btn_login);
		return opened(login, MainActivity.class);
	}

	private static <T extends Activity> T opened(Activity from, Class<T> cls) {
		waitFor(() -> {
			Intent i = shadowOf(from).peekNextStartedActivity();
			return i != null && i.getComponent().getClassName().equals(cls.getName());
		});
		return next(from, cls);
	}

	private static void setGps(double lat, double lng) {
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lng);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, loc);
	}

	private static activity_ablighna faultMenu(MainActivity main) {
		click(main, R.id.main_link_abliqna);
		return opened(main, activity_ablighna.class);
	}
}
