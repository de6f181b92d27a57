/*
 * Drives the customer app's profile and bill screens end to end under Robolectric, logging in
 * through the real login screen and then clicking, typing and reading views as a user would.
 * Navigation helpers clear an activity's record of started intents before each click, so the
 * intent they pick up afterwards is the one that click started. Alert helpers remember the newest
 * dialog before acting and poll until a different one appears, which also catches alerts raised
 * later by background work. Tests share the backing service from the base class, so what one step
 * changes is what later steps in the same test see: a new password, a linked account, a stopped
 * service, an ended session.
 */
package com.meltefen.fewacustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import Controller.LoginController;

/** Profile and bill jobs (J08-J15 in jobs.md). */
public class ProfileAndBillsTest extends AppTestBase {
	/**
	 * Login shared by every test here; the expected names, accounts and amounts below are this
	 * user's data in the backing service.
	 */
	static final String AHMED = "ahmed.rashid@example.ae";

	/** Logs in through LoginActivity and opens the main menu; null when the login is refused. */
	private MainActivity tryLogin(String email, String password) {
		LoginActivity login = start(LoginActivity.class);
		// Cleared so the later peek can only see an activity started by this login, not one left
		// over from building the login screen.
		shadowOf(login).clearNextStartedActivities();
		type(login, R.id.login_txt_username, email);
		type(login, R.id.login_txt_passwrod, password);
		// Remembered so that an alert already showing from an earlier step does not count as the
		// answer to this login.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		click(login, R.id.login_btn_login);
		// Either outcome ends the wait: a started activity means the login was accepted, a new
		// alert means it was refused. The refusal alert stays the newest dialog, which
		// changePassword reads afterwards.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowAlertDialog.getLatestAlertDialog() != before);
		// No started activity means the alert branch ended the wait, so a refused login gives null
		// instead of a menu.
		return shadowOf(login).peekNextStartedActivity() == null ? null : next(login, MainActivity.class);
	}

	/** Clicks a view and builds the activity the click starts. */
	private static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
		// Cleared first so that next() builds the activity this click starts and not an older one.
		shadowOf(from).clearNextStartedActivities();
		click(from, id);
		return next(from, cls);
	}

	/**
	 * tryLogin returns null on a refused password, and open cannot work from null, so callers must
	 * pass the password the service currently accepts.
	 */
	private UserProfileActivity profile(String password) {
		return open(tryLogin(AHMED, password), R.id.main_link_proofile, UserProfileActivity.class);
	}

	/**
	 * Two hops: the main menu's accounts link opens the accounts screen, and the given tile on
	 * that screen opens cls.
	 */
	private <T extends Activity> T accountsTile(MainActivity main, int tile, Class<T> cls) {
		return open(open(main, R.id.main_link_accounts, AccountPayemntActivity.class), tile, cls);
	}

	/** Clicks a button and returns the message of the alert it (or its background task) opens. */
	private static String clickForAlert(Activity a, int id) {
		// Compared by identity, so a dialog that was already showing does not end the wait even if
		// it is still the newest.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		click(a, id);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return alertMessage();
	}

	private static String confirmForAlert() {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// Precondition: the newest dialog is a confirmation; its positive button starts the action
		// whose result alert is then awaited.
		before.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return alertMessage();
	}

	/** Presses OK on the newest alert. */
	private static void ok() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Gives the button's handler time to run, for example to finish the activity that callers
		// then check with isFinishing.
		idleFor(10);
	}

	/** The rows a list shows, each as its visible texts joined by "|". */
	private static String rows(ListView list) {
		ListAdapter ad = list.getAdapter();
		StringBuilder sb = new StringBuilder();
		// getView with a null convertView builds a fresh row for each position, and the adapter's
		// first item is the header row, as the expected strings show. Each row's texts are trimmed
		// and their newlines turned into '|', e.g. "Meter Rent\nTotal Amount" becomes "Meter
		// Rent|Total Amount", and every row, the last included, ends with a newline.
		for (int i = 0; i < ad.getCount(); i++)
			sb.append(screenText(ad.getView(i, null, list)).trim().replace('\n', '|')).append('\n');
		return sb.toString();
	}

	private static String str(Activity a, int id) {
		return a.getString(id);
	}

	/** J08: the profile shows the user's details and linked accounts. */
	@Test
	public void viewProfile() {
		UserProfileActivity p = profile("Ahmed@123");
		assertEquals("Ahmed Al Rashid", text(p, R.id.billSummary_txt_profile_name));
		assertEquals("0501234567", text(p, R.id.billSummary_txt_mobile_name));
		assertEquals("Ras Al Khaimah", text(p, R.id.billSummary_txt_Emirates_name));
		assertEquals("784-1985-1234567-1", text(p, R.id.billSummary_txt_EmiratesID_name));
		assertEquals(AHMED, text(p, R.id.billSummary_txt_Email));
		// One header row, then one row per linked account in the order the list shows them.
		assertEquals("Account Number|BP Number|Type\n2301000001|1000200301|Owner\n1010000002|1000200302|Tenant\n",
				rows((ListView) p.findViewById(R.id.profile_accounts_list)));
	}

	/** J09: change the password; the new one logs in, the old one fails. */
	@Test
	public void changePassword() {
		UserProfileActivity p = profile("Ahmed@123");
		activity_changepassword s = open(p, R.id.Lang, activity_changepassword.class);
		type(s, R.id.txt_oldpass, "Ahmed@123");
		type(s, R.id.txt_newpass, "Rashid#2024");
		// The confirmation differs from the new password, so the first save stops at the mismatch
		// alert.
		type(s, R.id.txt_confrmpass, "Rashid#2025");
		assertEquals(str(s, R.string.changepasswordunmatch), clickForAlert(s, R.id.addacount_btn_save));
		type(s, R.id.txt_confrmpass, "Rashid#2024");
		// With matching fields the save asks for confirmation first; confirmForAlert answers yes
		// and returns the outcome.
		assertEquals(str(s, R.string.cnmfrm), clickForAlert(s, R.id.addacount_btn_save));
		assertEquals(str(s, R.string.reqcreatedsuccessfull), confirmForAlert());

		// The old password is now refused: tryLogin returns null and its refusal alert is the
		// newest dialog.
		assertNull(tryLogin(AHMED, "Ahmed@123"));
		assertEquals("Invalid e-mail or password.", alertMessage());
		assertNotNull(tryLogin(AHMED, "Rashid#2024"));
	}

	/** J10: update mobile, P.O. box and emirate; after the re-login the profile shows them. */
	@Test
	public void updateProfile() {
		UserProfileActivity p = profile("Ahmed@123");
		shadowOf(p).clearNextStartedActivities();
		click(p, R.id.profile_btn_forgetpassword);
		// Kept before next() builds the update screen, because receiveResult below needs the exact
		// intent the profile started.
		Intent opened = shadowOf(p).peekNextStartedActivity();
		activity_profile_upd u = next(p, activity_profile_upd.class);
		Spinner emirates = (Spinner) u.findViewById(R.id.txt_profile_emirates);
		// The emirates list is filled in asynchronously, so the selection is read only once the
		// spinner has an adapter.
		waitFor(() -> emirates.getAdapter() != null);
		assertEquals(5, emirates.getSelectedItemPosition()); // Ras Al Khaimah, the user's City_ID 6
		// Eight digits are rejected by the mobile check; the ten-digit number typed next passes.
		type(u, R.id.txt_emiratesmobilenum, "05512345");
		assertEquals(str(u, R.string.validmbile), clickForAlert(u, R.id.addacount_btn_close));
		type(u, R.id.txt_emiratesmobilenum, "0559990000");
		type(u, R.id.txt_profile_pobox, "4321");
		emirates.setSelection(3); // Ajman
		assertEquals(str(u, R.string.profileupt_msg_complete), clickForAlert(u, R.id.addacount_btn_close));
		ok();
		assertTrue(u.isFinishing());

		// Cleared so that next() finds the restarted profile and not the update screen started
		// earlier.
		shadowOf(p).clearNextStartedActivities();
		// A result for that intent, even RESULT_CANCELED, makes the profile start a fresh copy of
		// itself, which the next line builds and which shows the saved values.
		shadowOf(p).receiveResult(opened, Activity.RESULT_CANCELED, null);
		UserProfileActivity again = next(p, UserProfileActivity.class);
		assertEquals("0559990000", text(again, R.id.billSummary_txt_mobile_name));
		assertEquals("Ajman", text(again, R.id.billSummary_txt_Emirates_name));

		// the service is gone: the update asks to try again instead of closing the app
		click(again, R.id.profile_btn_forgetpassword);
		activity_profile_upd u2 = next(again, activity_profile_upd.class);
		waitFor(() -> ((Spinner) u2.findViewById(R.id.txt_profile_emirates)).getAdapter() != null);
		// Stopped only after the spinner has loaded, so the failure hits the submit and not the
		// screen's own loading.
		service.stop();
		assertEquals(u2.getString(R.string.retrysubmit), clickForAlert(u2, R.id.addacount_btn_close));
	}

	/** J11: link the unlinked account by BP number and Emirates ID; the open profile and the next login list it. */
	@Test
	public void linkAccount() {
		UserProfileActivity p = profile("Ahmed@123");
		AddAccount a = open(p, R.id.profile_btn_addaccount, AddAccount.class);
		// Gives the add-account screen time for its start-up work before its fields are typed
		// into.
		idleFor(100);
		type(a, R.id.txt_bpnumber, "1000200304");
		// The Emirates ID is entered in four parts. With a six-digit third part, as in
		// 784-1988-222222-4, the add is refused with addaccountmsg1; the seven-digit part typed
		// next is accepted.
		type(a, R.id.txt_emiratesiddx, "784");
		type(a, R.id.txt_emiratesidd, "1988");
		type(a, R.id.txt_emiratesiddd, "222222");
		type(a, R.id.txt_emiratesidddd, "4");
		assertEquals(str(a, R.string.addaccountmsg1), clickForAlert(a, R.id.addacount_btn_add));
		type(a, R.id.txt_emiratesiddd, "2222222");
		click(a, R.id.addacount_btn_add);
		// A progress dialog can be the newest dialog while the request runs, so the wait checks
		// both that the newest is not one and that the success message has arrived.
		waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
				&& "New Account Successfully Added".equals(alertMessage()));
		ok();
		assertTrue(a.isFinishing());
		// The profile started AddAccount, so its intent is the one the result answers; on the
		// result the profile restarts itself as in updateProfile.
		shadowOf(p).receiveResult(a.getIntent(), Activity.RESULT_CANCELED, null);
		String back = rows((ListView) next(p, UserProfileActivity.class).findViewById(R.id.profile_accounts_list));
		assertTrue(back, back.contains("6060000004|1000200304|Owner"));

		// A new login reads the accounts from the service again, so the link must have been stored
		// there and not only shown on the open profile.
		String rows = rows((ListView) profile("Ahmed@123").findViewById(R.id.profile_accounts_list));
		assertTrue(rows, rows.contains("6060000004|1000200304|Owner"));
	}

	/** J12: bill details of each account, with the consumption and charges tables. */
	@Test
	public void billDetailsOfMyAccount() {
		BillDetailActivity b = accountsTile(tryLogin(AHMED, "Ahmed@123"), R.id.RelativeLayoutbilldetails, BillDetailActivity.class);
		// The field shows "--" until the bill has loaded; the wait ends once it changes.
		waitFor(() -> !text(b, R.id.billSummary_txt_bf).equals("--"));
		assertEquals("Ahmed Al Rashid", text(b, R.id.billSummary_txt_AccountName));
		assertEquals("Residential", text(b, R.id.billSummary_txt_accountclass));
		assertEquals("Al Nakheel", text(b, R.id.billSummary_txt_servicecenter));
		assertEquals("1493.50", text(b, R.id.billSummary_txt_outstanding));
		ListView list = (ListView) b.findViewById(R.id.listvieww);
		// Both tables share one ListView and each button swaps its contents. Consumption is
		// current minus previous reading, e.g. 68300 - 66160 = 2140.
		click(b, R.id.billsum_btn_consumption);
		assertEquals("Previous Reading|Current Reading|Consumption\n66160|68300|2140\n179250|184650|5400\n-|-|5400\n", rows(list));
		click(b, R.id.billsum_btn_Charges);
		assertEquals("Meter Rent|Total Amount\n10.00|502.20\n5.00|194.00\n0.00|27.00\n", rows(list));

		// the rented flat shows the tenant's name, and the open table follows the account
		((Spinner) b.findViewById(R.id.billSummary_AccountNumbers)).setSelection(1);
		// Selecting the second account reloads the bill. The charges table stays the one shown, so
		// its first data row now belongs to that account.
		idleFor(10);
		assertEquals("Ahmed Al Rashid", text(b, R.id.billSummary_txt_AccountName));
		assertEquals("0.00", text(b, R.id.billSummary_txt_outstanding));
		assertTrue(rows(list).startsWith("Meter Rent|Total Amount\n10.00|198.60\n"));
	}

	/** J13: a guest looks up a bill by account number. */
	@Test
	public void guestBillLookup() {
		MainActivity main = open(start(LoginActivity.class), R.id.login_btn_loginasguest, MainActivity.class);
		BillDetailActivity b = accountsTile(main, R.id.RelativeLayoutbilldetails, BillDetailActivity.class);
		assertEquals(View.VISIBLE, b.findViewById(R.id.billSummary_AccountNumberText).getVisibility());
		// Guests have no account list; they type an account number and press the lookup button.
		type(b, R.id.billSummary_AccountNumberText, "4200000003");
		click(b, R.id.billSummary_AccountNumberBtn);
		assertEquals("Fatima Al Nuaimi", text(b, R.id.billSummary_txt_AccountName));
		assertEquals("Fujairah", text(b, R.id.billSummary_txt_servicecenter));
		assertEquals("5599.90", text(b, R.id.billSummary_txt_outstanding));
		click(b, R.id.billsum_btn_consumption);
		assertTrue(rows((ListView) b.findViewById(R.id.listvieww)).contains("\n78660|80550|1890\n"));
	}

	/** J14: this month's bill goes to the user's e-mail. */
	@Test
	public void sendThisMonthsBillToEmail() {
		BillDetailActivity b = accountsTile(tryLogin(AHMED, "Ahmed@123"), R.id.RelativeLayoutbilldetails, BillDetailActivity.class);
		// Gives the screen time to load the bill before the send button is pressed.
		idleFor(10);
		click(b, R.id.sendtoemail);
		LocalDate now = LocalDate.now();
		// Full English month name, a space, then the year, computed at run time because the app
		// names the current month in both the toast and the mail subject.
		String month = now.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + " " + now.getYear();
		assertTrue(ShadowToast.getTextOfLatestToast().matches(
				"The bill for " + month + " has been sent to your e-mail. Request number \\d+."));
		assertTrue(b.isFinishing());
		// Each recorded mail reads recipient|subject|body; exactly one must have been sent, and
		// only for the first account.
		assertEquals(List.of(AHMED + "|Bill of account 2301000001 for " + month + "|Amount of the bill: 723.20 AED"),
				service.sentMail());
	}

	/** J15: the account summary shows the live outstanding amount of the chosen account. */
	@Test
	public void accountSummary() {
		AccountSummaryActivity s = accountsTile(tryLogin(AHMED, "Ahmed@123"), R.id.RelativeLayoutaccountsummary, AccountSummaryActivity.class);
		// Waits until the field holds only digits and dots, i.e. a loaded amount and not a
		// placeholder.
		waitFor(() -> text(s, R.id.billSummary_txt_outstanding).matches("[0-9.]+"));
		assertEquals("1493.50", text(s, R.id.billSummary_txt_outstanding));
		assertEquals("1000200301", text(s, R.id.billSummary_txt_bf));
		assertEquals("Ahmed Al Rashid", text(s, R.id.billSummary_txt_AccountName));
		((Spinner) s.findViewById(R.id.AccountSummary_AccountNumbers)).setSelection(1);
		// Gives the selection time to start a reload; the numeric wait alone would pass at once on
		// the previous account's amount.
		idleFor(10);
		waitFor(() -> text(s, R.id.billSummary_txt_outstanding).matches("[0-9.]+"));
		assertEquals("0.00", text(s, R.id.billSummary_txt_outstanding));
		// For the second account the account name is another person's, and the tenant field shows
		// the logged-in user.
		assertEquals("Khalid Al Mansoori", text(s, R.id.billSummary_txt_AccountName));
		assertEquals("Ahmed Al Rashid", text(s, R.id.billSummary_txt_tenant));
	}

	/** A session the service no longer knows: the summary and the bill mail both log the user out. */
	@Test
	public void expiredSessionLogsOut() {
		MainActivity main = tryLogin(AHMED, "Ahmed@123");
		LoginController lc = new LoginController(main);
		// Ends the session on the service side while the app keeps its stored id, so later calls
		// that send this id get the expired-session answer.
		lc.deleteSession(lc.getUser(main).sessionid);

		BillDetailActivity b = accountsTile(main, R.id.RelativeLayoutbilldetails, BillDetailActivity.class);
		idleFor(10);
		assertEquals(str(b, R.string.session), clickForAlert(b, R.id.sendtoemail));
		// The refused request sent no mail.
		assertEquals(List.of(), service.sentMail());

		// Taken before opening, because the summary raises the session alert from its own loading,
		// without any click.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		AccountSummaryActivity s = accountsTile(main, R.id.RelativeLayoutaccountsummary, AccountSummaryActivity.class);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		assertEquals(str(s, R.string.session), alertMessage());
		// Cleared so that next() finds the screen that the OK button starts.
		shadowOf(s).clearNextStartedActivities();
		ok();
		// OK on the session alert leads back to the start screen.
		next(s, activity_startup.class);
	}
}
