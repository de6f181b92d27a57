/*
 * Robolectric tests for start, language, guest, login, password, sign-up and logout, the screens
 * no menu opens, and the GlobalVar and controller helpers those flows use. Each flow is driven by
 * clicks and typing, and each step waits for the alert or started activity it expects; the helpers
 * at the end wrap that waiting. Static GlobalVar fields and cached preferences carry state between
 * screens, such as language, session and bills, and several checks read them directly. Some tests
 * call controllers directly to change the service's data, so the next screen sees a chosen state.
 */
package com.meltefen.fewacustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import Controller.AccountController;
import Controller.LoginController;
import Model.Bill;
import Model.User;

import java.util.TimerTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Start and session jobs (J01-J07 in jobs.md), the screens no menu opens (J43), and the rules they rest on. */
public class StartupTest extends AppTestBase {

	/** J01: the splash gives way to the start screen, which loads the version flags and counters. */
	@Test
	public void launchShowsStartScreenWithVersionAndServedCounters() {
		SplashScreen splash = start(SplashScreen.class);
		idleFor(2100);
		activity_startup screen = next(splash, activity_startup.class);
		// The progress header is hidden only after the version flags and counters have loaded, so
		// the checks below read filled values.
		waitFor(() -> screen.findViewById(R.id.linlaHeaderProgress).getVisibility() == View.GONE);

		assertEquals("Login", text(screen, R.id.login_btn_login));
		assertEquals("Continue as Guest", text(screen, R.id.login_btn_loginasguest));
		assertEquals("Version 01.21", text(screen, R.id.txtVersion));
		assertTrue(screen.findViewById(R.id.login_btn_login).isEnabled());
		// The cache key includes the shown version "01.21", so the flag is stored per version.
		assertEquals("0", GlobalVar.loadCacheData("01.21,MaintFlag", screen));
		assertTrue(Integer.parseInt(GlobalVar.loadCacheData("Rating,ShotCode=PAYM", screen)) > 0);

		// Once the start screen is gone its slide animation stops.
		ActivityController<activity_startup> gone = Robolectric.buildActivity(activity_startup.class).setup();
		waitFor(() -> gone.get().findViewById(R.id.linlaHeaderProgress).getVisibility() == View.GONE);
		click(gone.get(), R.id.login_btn_loginasguest);
		gone.destroy();
		try {
			// java.util.Timer throws IllegalStateException on schedule once it has been cancelled,
			// so reaching fail means onDestroy left the timer running.
			gone.get().timer.schedule(new TimerTask() {
				@Override
				public void run() {
				}
			}, 0);
			fail("the slide timer still runs");
		} catch (IllegalStateException stopped) {
			// a cancelled Timer takes no more tasks
		}
	}

	/** J02: Lang switches the language on the start, login and main screens; each restarts itself. A user's own language applies at login. */
	@Test
	public void langSwitchesBetweenEnglishAndArabicOnEachScreen() {
		activity_startup s = start(activity_startup.class);
		click(s, R.id.Lang);
		assertEquals(str(R.string.langmsg), alertMessage());
		// Confirming the language note restarts the start screen, and the checks then read the new
		// instance.
		activity_startup s2 = confirm(s, activity_startup.class);
		assertEquals("ar", GlobalVar.language_code);
		assertEquals("ar", GlobalVar.loadCacheData("langg", s2));
		// The Configuration locale shows that the resources themselves were switched, not only the
		// saved code.
		assertEquals("ar", s2.getResources().getConfiguration().locale.getLanguage());
		assertEquals("تسجيل الدخول", text(s2, R.id.login_btn_login));

		click(s2, R.id.login_btn_login);
		LoginActivity l = started(s2, LoginActivity.class);
		type(l, R.id.login_txt_username, "ahmed.rashid@example.ae");
		type(l, R.id.login_txt_passwrod, "Wrong@1");
		// The login failure message comes in Arabic, so the language chosen on the start screen
		// also applies to the login screen.
		assertEquals("يرجى التأكد من بيانات الدخول", alertAfter(() -> click(l, R.id.login_btn_login)));

		click(l, R.id.Lang);
		LoginActivity l2 = confirm(l, LoginActivity.class);
		// The login screen's own switch turns the language back to English.
		assertEquals("en-us", GlobalVar.language_code);
		assertEquals("en-us", GlobalVar.loadCacheData("langg", l2));
		assertEquals("Login", text(l2, R.id.login_btn_login));

		MainActivity m = login("fatima.nuaimi@example.ae", "Fatima@123"); // her profile language is Arabic
		assertEquals("ar", GlobalVar.language_code);
		click(m, R.id.Lang);
		MainActivity m2 = confirm(m, MainActivity.class);
		assertEquals("en-us", GlobalVar.language_code);
		assertEquals("en-us", GlobalVar.loadCacheData("langg", m2));
	}

	/** J03: a guest reaches the main menu; the users-only tiles show the login note instead. */
	@Test
	public void guestReachesMainMenuButNotUsersOnlyTiles() {
		activity_startup s = start(activity_startup.class);
		click(s, R.id.login_btn_loginasguest);
		MainActivity m = next(s, MainActivity.class);
		assertTrue(s.isFinishing());
		assertTrue(screenText(m.getWindow().getDecorView()).contains("Accounts & Payments"));
		for (int tile : new int[] { R.id.main_link_proofile, R.id.main_link_service, R.id.main_link_reconnect }) {
			click(m, tile);
			assertEquals(str(R.string.gnote_text), alertMessage());
			assertNull(shadowOf(m).getNextStartedActivity());
		}
		click(m, R.id.main_link_accounts);
		assertEquals(AccountPayemntActivity.class.getName(), startedName(m));
	}

	/** J04: log in; every account's bill and live summary are loaded. Tries: no password, wrong password. */
	@Test
	public void loginLoadsEveryAccountThenOpensMainMenu() {
		LoginActivity l = start(LoginActivity.class);
		type(l, R.id.login_txt_username, "ahmed.rashid@example.ae");
		// The missing password is reported before any request, with only the e-mail typed.
		assertEquals("Please Enter Password", alertAfter(() -> click(l, R.id.login_btn_login)));
		type(l, R.id.login_txt_passwrod, "Wrong@1");
		assertEquals("Invalid e-mail or password.", alertAfter(() -> click(l, R.id.login_btn_login)));

		type(l, R.id.login_txt_passwrod, "Ahmed@123");
		click(l, R.id.login_btn_login);
		MainActivity m = started(l, MainActivity.class);
		assertEquals("a", m.getIntent().getStringExtra("type"));
		// Both accounts of the user are loaded, in the order the service returns them.
		assertEquals(2, GlobalVar.BillDetails.size());
		assertEquals("2301000001", GlobalVar.BillDetails.get(0).AccountNumber);
		assertEquals("1010000002", GlobalVar.BillDetails.get(1).AccountNumber);
		// parseDouble throws on a missing or non-number summary, so the loop fails the test if any
		// account lacks one.
		for (Bill b : GlobalVar.BillDetails)
			Double.parseDouble(b.OutstandingAccountSumm); // AccountSummary answered for each account

		waitFor(m::isFinishing); // applies the user's language (English) and restarts
		MainActivity m2 = started(m, MainActivity.class);
		click(m2, R.id.main_link_proofile);
		assertEquals(UserProfileActivity.class.getName(), startedName(m2));

		// the profile screen changed the language: the menu applies it and restarts once
		GlobalVar.cacheUserData("loadL", "opened", m2);
		// A cancelled result still makes the menu check the cached flag that the profile screen
		// set.
		shadowOf(m2).receiveResult(new Intent(m2, UserProfileActivity.class), Activity.RESULT_CANCELED, null);
		// The wait covers the progress dialog closing as well as the menu finishing, so nothing is
		// left on screen.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && m2.isFinishing());
		MainActivity m3 = started(m2, MainActivity.class);
		// No further start is queued, so the menu restarted exactly once.
		assertNull(shadowOf(m2).peekNextStartedActivity());
		// The flag is reset, so the next return from the profile screen causes no restart.
		assertEquals("closed", GlobalVar.loadCacheData("loadL", m3));
	}

	/** J05: forgot password sends the password to the typed e-mail. */
	@Test
	public void forgotPasswordMailsThePassword() {
		LoginActivity l = start(LoginActivity.class);
		click(l, R.id.forgetpass);
		// The dialog is kept so its own positive button can be pressed after the e-mail is typed
		// into it.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(str(R.string.enteremail), alertMessage());
		((EditText) shadowOf(d).getView()).setText("ahmed.rashid@example.ae");
		assertEquals("Password has been sent to email.",
				alertAfter(() -> d.getButton(AlertDialog.BUTTON_POSITIVE).performClick()));
		// Each sent mail is recorded as recipient, subject and body joined by '|'.
		assertEquals("ahmed.rashid@example.ae|Your password|Your password is Ahmed@123", service.sentMail().get(0));
	}

	/** J06: register; the new user logs in and is asked to add an account. Try: passwords differ. */
	@Test
	public void registeredUserLogsInAndIsAskedToAddAnAccount() {
		LoginActivity l = start(LoginActivity.class);
		click(l, R.id.creatnew);
		activity_signup su = next(l, activity_signup.class);
		type(su, R.id.txt_email, "new.user@example.ae");
		type(su, R.id.txt_mobilef, "050");
		type(su, R.id.txt_mobile, "7654321");
		type(su, R.id.txt_password, "Secret1");
		type(su, R.id.txt_passwordc, "Secret2");
		// Different password and confirmation are refused before anything is sent.
		assertEquals(str(R.string.validcpass), alertAfter(() -> click(su, R.id.addacount_btn_add)));
		type(su, R.id.txt_passwordc, "Secret1");
		assertEquals(str(R.string.Accuntaadedmsg), alertAfter(() -> click(su, R.id.addacount_btn_add)));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(su::isFinishing);

		type(l, R.id.login_txt_username, "new.user@example.ae");
		type(l, R.id.login_txt_passwrod, "Secret1");
		click(l, R.id.login_btn_login);
		MainActivity m = started(l, MainActivity.class);
		// A user with no account arrives with type "i", where the earlier login gave "a".
		assertEquals("i", m.getIntent().getStringExtra("type"));
		assertEquals("Please Add an Account to Continue", alertMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(AddAccount.class.getName(), startedName(m));

		// a retry without the password is refused on the login screen, not let into the menu
		type(l, R.id.login_txt_passwrod, "");
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		click(l, R.id.login_btn_login);
		// Waiting for either outcome means a wrongly started menu fails the next check instead of
		// timing out.
		waitFor(() -> shadowOf(l).peekNextStartedActivity() != null || ShadowAlertDialog.getLatestAlertDialog() != before);
		assertNull(shadowOf(l).peekNextStartedActivity());
		assertEquals("Please Enter Password", alertMessage());
		// with an account linked but no P.O. box, the login asks to update the profile first
		assertEquals("0", new AccountController().AddAccount("784-1988-2222222-4", "1", "", "1000200304", "new.user@example.ae").ErrorCode);
		type(l, R.id.login_txt_passwrod, "Secret1");
		assertEquals("Please Update Your Profile to Continue", alertAfter(() -> click(l, R.id.login_btn_login)));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(activity_profile_upd.class.getName(), startedName(l));

		// Closing the form while the request runs shows no note on the closed screen.
		click(l, R.id.creatnew);
		activity_signup closed = next(l, activity_signup.class);
		type(closed, R.id.txt_email, "closed.user@example.ae");
		type(closed, R.id.txt_mobilef, "050");
		type(closed, R.id.txt_mobile, "7654322");
		type(closed, R.id.txt_password, "Secret1");
		type(closed, R.id.txt_passwordc, "Secret1");
		// The newest alert is kept to show below that closing the form brought up no new one.
		AlertDialog lastShown = ShadowAlertDialog.getLatestAlertDialog();
		click(closed, R.id.addacount_btn_add);
		click(closed, R.id.addacount_btn_close);
		// A hidden progress header shows the sign-up request has finished before the checks run.
		waitFor(() -> closed.findViewById(R.id.linlaHeaderProgress).getVisibility() == View.GONE);
		assertTrue(closed.isFinishing());
		assertSame(lastShown, ShadowAlertDialog.getLatestAlertDialog());
	}

	/** J07: log out returns to the start screen and ends the session at the service. */
	@Test
	public void logoutEndsTheSession() {
		MainActivity m = login("ahmed.rashid@example.ae", "Ahmed@123");
		String sid = GlobalVar.getSessionID(m);
		// "0" means the session is valid before logout.
		assertEquals("0", new AccountController().getDataAccountSummary("2301000001", sid).SessionError);

		click(m, R.id.logout);
		activity_startup s = next(m, activity_startup.class);
		assertTrue(m.isFinishing());
		assertFalse(GlobalVar.isUser(s));
		// The same session id now reports "1", so logout ended the session at the service and not
		// only in the app.
		assertEquals("1", new AccountController().getDataAccountSummary("2301000001", sid).SessionError);
	}

	/** J43: the screens no menu opens still open and show their content when started. */
	@Test
	public void screensNoMenuOpensStillOpen() {
		// A found pay button shows the layout was inflated without a menu opening the screen.
		assertTrue(start(AccSummary.class).findViewById(R.id.btn_pay) != null);

		activity_about about = start(activity_about.class);
		click(about, R.id.RelativeLayout2);
		assertEquals(com.dravofen.activity_formatted_text.class.getName(), startedName(about));
		// The tap records the chosen page in GlobalVar, where the next screen reads it.
		assertEquals("strategy", GlobalVar.aboutFewaSelectedPage);

		// The static field chooses which list this screen shows; here it shows the tariff list
		// with three rows.
		GlobalVar.guidelinesFewa = "Tarrif";
		aboutfewaa tariffs = start(aboutfewaa.class);
		assertEquals(str(R.string.tariffdel), text(tariffs, R.id.Title));
		assertEquals(3, ((ListView) tariffs.findViewById(R.id.listt)).getAdapter().getCount());

		activity_contactus contact = start(activity_contactus.class);
		click(contact, R.id.RelativeLayout4);
		assertEquals(activity_locations.class.getName(), startedName(contact));
		// The locations tap sets the static payment-centre choice to 2.
		assertEquals(2, GlobalVar.paymentcenter);

		activity_new_del news = start(activity_new_del.class);
		assertEquals(4, ((ListView) news.findViewById(R.id.listt)).getAdapter().getCount());

		GlobalVar.payment_refrence = "900001";
		GlobalVar.payment_amount = "12.50";
		activity_paymentdetails pay = start(activity_paymentdetails.class);
		// Idling lets the screen fill its text views from the GlobalVar values set above.
		idleFor(100);
		String shown = screenText(pay.getWindow().getDecorView());
		// The whole screen text is the failure message, so a mismatch shows what was displayed.
		assertTrue(shown, shown.contains("Payment Refrence Number : 900001") && shown.contains("Paid Amount: 12.50 AED"));

		Intent i = new Intent().putExtra("vidURL", "abc123").putExtra("vidURLTitle", "Saving water");
		activity_video video = start(activity_video.class, i);
		assertEquals("Saving water", text(video, R.id.Title));
		// The video id from the extra is put into an embed path that the WebView loads.
		assertTrue(shadowOf((WebView) video.findViewById(R.id.webView1)).getLastLoadedUrl().contains("/embed/abc123"));
	}

	/** WebServiceData: "k,v" is split at its first comma, "|" arrives as ",", "k," sends "". */
	@Test
	public void parametersArriveAsTheServiceReadsThem() {
		Context ctx = RuntimeEnvironment.getApplication();
		// The password holds both '|' and ',' to show how values are split and rewritten on the
		// way to the service.
		assertEquals("0", new AccountController().createAccount("enc.user@example.ae", "", "ab|cd1,tail").ErrorCode);
		User u = new LoginController(ctx).getDataUser("enc.user@example.ae", "ab|cd1,tail");
		assertEquals("0", u.ErrorCode);
		// A mobile sent as "" comes back as a ksoap null value, which trimKsoapNullValue turns
		// into "".
		assertEquals("", GlobalVar.trimKsoapNullValue(u.Mobile));
		assertEquals("0", new LoginController(ctx).forgetPassword("enc.user@example.ae", "").ErrorCode);
		// The mailed password reads "ab,cd1,tail": '|' arrived as ',', and the text after the
		// first comma was kept in the value.
		assertTrue(service.sentMail().get(0).endsWith("Your password is ab,cd1,tail"));
	}

	/** GlobalVar's number and date helpers, as the history, statement and payment screens use them. */
	@Test
	public void numberAndDateHelpersFormatAsScreensShowThem() {
		assertEquals("2.50", GlobalVar.getTwoDecimalNumber(2.5));
		assertEquals("3.45", GlobalVar.getTwoDecimalNumber(-3.456));
		assertEquals("5.00", GlobalVar.getTwoDecimalNumber(5));
		// 0.1 + 0.2 is 0.30000000000000004 as a double and still shows as "0.30".
		assertEquals("0.30", GlobalVar.getTwoDecimalNumber(0.1 + 0.2));
		assertEquals("1234.07", GlobalVar.getTwoDecimalNumber(1234.07));
		// A month-first date with single digits comes back day-first with two-digit day and month.
		assertEquals("07/03/2021", GlobalVar.formattedDate("3/7/2021"));
		assertEquals("25/12/2020", GlobalVar.formattedDate("12/25/2020"));
		assertEquals("07/03/2021", GlobalVar.formattedDateDash("2021-3-7"));
		assertEquals("07/03/2021", GlobalVar.formattedDateSlash("2021/3/7"));
		// A dash date with no day part gives "".
		assertEquals("", GlobalVar.formattedDateDash("2021-3"));
		// No year is passed, so February always gives 28.
		assertEquals("28", GlobalVar.getlastdayofmonth("2"));
		assertEquals("30", GlobalVar.getlastdayofmonth("11"));
		assertEquals("31", GlobalVar.getlastdayofmonth("12"));
	}

	/** GlobalVar's cache stores values shifted (encrptText) and reads them back unchanged (decrptText). */
	@Test
	public void cachedValuesRoundTripThroughTheShift() {
		Context ctx = RuntimeEnvironment.getApplication();
		// A leading space, symbols, '|', ',' and Arabic letters check that the shift keeps every
		// kind of character intact.
		String v = " Ahmed@123 ~r,q|{} أحمد";
		GlobalVar.cacheUserData("k", v, ctx);
		// The raw value is read straight from the CommonPrefs file, so it shows what is stored
		// before decrptText.
		String raw = ctx.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE).getString("k", null);
		assertNotEquals(v, raw);
		// One letter shows the shift: "A" is stored as "N", 13 places on.
		assertEquals("N", GlobalVar.encrptText("A"));
		assertEquals(v, GlobalVar.loadCacheData("k", ctx));
		// A key that was never stored reads as "" and not null.
		assertEquals("", GlobalVar.loadCacheData("missing", ctx));
	}

	// ---------------------------------------------------------------- helpers

	/** Waits until {@code from} has started an activity and returns its class name. */
	private static String startedName(Activity from) {
		// peek leaves the Intent queued, and get then removes it, so a later wait looks at the
		// next start.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	/** Runs the action and returns the message of the alert it brings up. */
	private static String alertAfter(Runnable action) {
		// The wait compares against the alert object that was newest before the action, so a new
		// alert with the same message still ends it.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		action.run();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return alertMessage();
	}

	/** Presses Continue on the language note; the screen restarts itself. */
	private static <T extends Activity> T confirm(Activity screen, Class<T> cls) {
		// Continue makes the screen finish and start a fresh copy of itself in the new language,
		// which started returns.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(screen::isFinishing);
		return started(screen, cls);
	}
}
