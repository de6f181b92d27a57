/*
 * Base class for Robolectric screen tests. Before each test it starts UtilityService on loopback,
 * points every GlobalVar host at it, and clears login and bill state so one test does not carry
 * into the next. Helpers drive the UI on the main looper: start builds an activity through setup,
 * next and started follow the intent a screen launched, and waitFor pumps the looper while polling
 * so background tasks can deliver their results. login chains these helpers through LoginActivity
 * and the two MainActivity starts.
 */
package com.meltefen.fewacustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import servicestub.UtilityService;

/** Runs the app under Robolectric against the service stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected UtilityService service;

	@Before
	public void startService() {
		service = UtilityService.start();
		// All three hosts point at the same server; fewaOnlineHost adds a path with no trailing
		// slash.
		GlobalVar.host = service.url() + "/";
		GlobalVar.internalHost = service.url() + "/";
		GlobalVar.fewaOnlineHost = service.url() + "/UTILITYWEB";
		GlobalVar.language_code = "en-us";
		// Static state survives between tests in one process, so each test starts logged out with
		// no bill loaded.
		GlobalVar.loggedInUser = null;
		GlobalVar.BillDetails = null;
		GlobalVar.usertype = "";
	}

	@After
	public void stopService() {
		service.stop();
	}

	/** Runs the main looper, letting background tasks finish, until the condition holds. */
	protected static void waitFor(BooleanSupplier condition) {
		// The 20-second limit is wall-clock time; between polls the thread sleeps 20 ms so
		// background threads can make progress.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Runs every task queued on the main thread so far, including onPostExecute callbacks
			// already posted.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
	}

	protected static void idleFor(long millis) {
		// Advances the looper's clock, so posts delayed within that span run without real time
		// passing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		// setup takes the activity through create, start, resume and visible before returning it.
		return Robolectric.buildActivity(cls).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Starts the activity that {@code from} started last, as Android would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		// getNextStartedActivity consumes the intent, so a second call sees the one started after
		// it.
		Intent i = shadowOf(from).getNextStartedActivity();
		if (i == null || !i.getComponent().getClassName().equals(cls.getName()))
			throw new AssertionError("expected " + cls.getName() + " but started " + (i == null ? null : i.getComponent()));
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** Waits until {@code from} has started an activity (a background task may start it), then builds it. */
	protected static <T extends Activity> T started(Activity from, Class<T> cls) {
		// peek leaves the intent in place for next to consume.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from, cls);
	}

	/** Logs in on the login screen; the first main menu applies the user's language and restarts itself once. */
	protected static MainActivity login(String email, String password) {
		LoginActivity l = start(LoginActivity.class);
		type(l, R.id.login_txt_username, email);
		type(l, R.id.login_txt_passwrod, password);
		click(l, R.id.login_btn_login);
		MainActivity m = started(l, MainActivity.class);
		// Waiting until the first menu is finishing ensures the intent taken next is its
		// replacement.
		waitFor(m::isFinishing);
		return started(m, MainActivity.class);
	}

	protected static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** A camera answer while the storage root cannot be listed leaves the attached picture as it was. */
	protected static void cameraAnswerWithoutStorageKeepsPicture(Activity screen) throws IOException {
		int shown = screen.findViewById(R.id.abliqna_attachedImage).getVisibility();
		File root = Environment.getExternalStorageDirectory();
		// File.delete fails on a directory that is not empty, so this assertion also needs the
		// root to start empty.
		assertTrue(root.delete() && root.createNewFile()); // a root that cannot be listed
		// Request code 1 takes the camera branch of onActivityResult, which then looks for
		// temp.jpg under this root.
		shadowOf(screen).callOnActivityResult(1, Activity.RESULT_OK, null);
		assertEquals(shown, screen.findViewById(R.id.abliqna_attachedImage).getVisibility());
		// Removes the plain file, so no root is left behind for later steps.
		root.delete();
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		// Fails with the resource entry name, so a wrong id is easy to read in the report.
		if (v == null) throw new AssertionError("no view " + a.getResources().getResourceEntryName(id));
		v.performClick();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	/** The message of the newest alert dialog, or null when none shows. */
	protected static String alertMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : shadowOf(d).getMessage().toString();
	}

	/** All texts on the screen, in order, for reading what a user sees. */
	protected static String screenText(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// Invisible or gone views are skipped along with all their children, matching what a user
		// can see.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
	}
}
