package com.meltefen.fewacustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.concurrent.atomic.AtomicBoolean;

import Controller.AccountController;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class ScratchCTest extends AppTestBase {

	@Test
	public void registeredUserRetriesAndIsAskedToUpdateProfile() {
		LoginActivity l = start(LoginActivity.class);
		click(l, R.id.creatnew);
		activity_signup su = next(l, activity_signup.class);
		type(su, R.id.txt_email, "new.user@example.ae");
		type(su, R.id.txt_mobilef, "050");
		type(su, R.id.txt_mobile, "7654321");
		type(su, R.id.txt_password, "Secret1");
		type(su, R.id.txt_passwordc, "Secret1");
		assertEquals(str(R.string.Accuntaadedmsg), alertAfter(() -> click(su, R.id.addacount_btn_add)));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(su::isFinishing);
		type(l, R.id.login_txt_username, "new.user@example.ae");
		type(l, R.id.login_txt_passwrod, "Secret1");
		click(l, R.id.login_btn_login);
		MainActivity m = started(l, MainActivity.class);
		assertEquals("i", m.getIntent().getStringExtra("type"));

		// fold into StartupTest.registeredUserLogsInAndIsAskedToAddAnAccount
		// a retry without the password is refused on the login screen, not let into the menu
		type(l, R.id.login_txt_passwrod, "");
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		click(l, R.id.login_btn_login);
		waitFor(() -> shadowOf(l).peekNextStartedActivity() != null || ShadowAlertDialog.getLatestAlertDialog() != before);
		assertNull(shadowOf(l).peekNextStartedActivity());
		assertEquals("Please Enter Password", alertMessage());
		// with an account linked but no P.O. box, the login asks to update the profile first
		assertEquals("0", new AccountController().AddAccount("784-1988-2222222-4", "1", "", "1000200304", "new.user@example.ae").ErrorCode);
		type(l, R.id.login_txt_passwrod, "Secret1");
		assertEquals("Please Update Your Profile to Continue", alertAfter(() -> click(l, R.id.login_btn_login)));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(activity_profile_upd.class.getName(), startedName(l));
	}

	@Test
	public void menuReloadsLanguageOnceAfterProfile() {
		MainActivity m2 = login("ahmed.rashid@example.ae", "Ahmed@123");
		click(m2, R.id.main_link_proofile);
		assertEquals(UserProfileActivity.class.getName(), startedName(m2));

		// fold into StartupTest.loginLoadsEveryAccountThenOpensMainMenu
		// the profile screen changed the language: the menu applies it and restarts once
		GlobalVar.cacheUserData("loadL", "opened", m2);
		shadowOf(m2).receiveResult(new Intent(m2, UserProfileActivity.class), Activity.RESULT_CANCELED, null);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && m2.isFinishing());
		MainActivity m3 = started(m2, MainActivity.class);
		assertNull(shadowOf(m2).peekNextStartedActivity());
		assertEquals("closed", GlobalVar.loadCacheData("loadL", m3));
	}

	@Test
	public void profileUpdateWhileServiceIsDown() {
		UserProfileActivity again = profile("Ahmed@123");

		// fold into ProfileAndBillsTest.updateProfile
		// the service is gone: the update asks to try again instead of closing the app
		click(again, R.id.profile_btn_forgetpassword);
		activity_profile_upd u2 = next(again, activity_profile_upd.class);
		waitFor(() -> ((Spinner) u2.findViewById(R.id.txt_profile_emirates)).getAdapter() != null);
		service.stop();
		assertEquals(u2.getString(R.string.retrysubmit), clickForAlert(u2, R.id.addacount_btn_close));
	}

	@Test
	public void paymentHistoryAfterOpeningOffline() {
		// fold into PaymentsAndHistoryTest.paymentHistoryForAMonthRange
		// opened offline, then back online: the payments of the shown account load
		AccountPayemntActivity menu = accountsMenu();
		ConnectivityManager cm = (ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		activity_billhistory offline = open(menu, R.id.RelativeLayouthistory, activity_billhistory.class);
		idleFor(100);
		assertEquals(str(R.string.inconnect), alertMessage());
		pressOk();
		shadowOf(cm).setActiveNetworkInfo(network);
		click(offline, R.id.billhistory_btn_payments);
		settle();
		assertEquals(7, count(offline, R.id.history_list));
	}

	// copied helpers
	private static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static <T extends Activity> T started(Activity from, Class<T> cls) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from, cls);
	}

	private static String startedName(Activity from) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	private static String alertAfter(Runnable action) {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		action.run();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return alertMessage();
	}

	private static MainActivity login(String email, String password) {
		LoginActivity l = start(LoginActivity.class);
		type(l, R.id.login_txt_username, email);
		type(l, R.id.login_txt_passwrod, password);
		click(l, R.id.login_btn_login);
		MainActivity m = started(l, MainActivity.class);
		waitFor(m::isFinishing);
		return started(m, MainActivity.class);
	}

	private MainActivity profileLogin(String email, String password) {
		LoginActivity login = start(LoginActivity.class);
		shadowOf(login).clearNextStartedActivities();
		type(login, R.id.login_txt_username, email);
		type(login, R.id.login_txt_passwrod, password);
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		click(login, R.id.login_btn_login);
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowAlertDialog.getLatestAlertDialog() != before);
		return shadowOf(login).peekNextStartedActivity() == null ? null : next(login, MainActivity.class);
	}

	private static <T extends Activity> T openFrom(Activity from, int id, Class<T> cls) {
		shadowOf(from).clearNextStartedActivities();
		click(from, id);
		return next(from, cls);
	}

	private UserProfileActivity profile(String password) {
		return openFrom(profileLogin("ahmed.rashid@example.ae", password), R.id.main_link_proofile, UserProfileActivity.class);
	}

	private static String clickForAlert(Activity a, int id) {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		click(a, id);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return alertMessage();
	}

	private AccountPayemntActivity accountsMenu() {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_txt_username, "ahmed.rashid@example.ae");
		type(login, R.id.login_txt_passwrod, "Ahmed@123");
		click(login, R.id.login_btn_login);
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		return start(AccountPayemntActivity.class);
	}

	private static <T extends Activity> T open(Activity from, int tile, Class<T> cls) {
		click(from, tile);
		return next(from, cls);
	}

	private static int count(Activity a, int list) {
		ListView l = a.findViewById(list);
		return l.getAdapter() == null ? -1 : l.getAdapter().getCount();
	}

	private static void pressOk() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void settle() {
		AtomicBoolean done = new AtomicBoolean();
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true)); // runs after them
		waitFor(done::get);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
