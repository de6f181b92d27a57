/*
 * Drives the payment, payment and bill history, statement, duplicate bill and green e-invoice
 * screens under Robolectric against a stub service and PaymentGateway. accountsMenu logs in
 * through the real login screen and then starts the accounts menu on its own. Tests open tiles
 * with open, choose spinner positions, read list rows through the adapter and confirm with
 * pressOk. A payment completes by feeding the page's WebView client the gateway return URL for
 * GlobalVar.payment_order_RD. PaymentGateway's paid flag is static, so tests that set it depend on
 * the @After reset, and settle drains AsyncTask.SERIAL_EXECUTOR before results are read.
 */
package com.meltefen.fewacustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dravofen.activity_formatted_text;
import com.elvevo.activity_pay_accounts;
import com.elvevo.activity_test;
import com.rentarex.activity_duplicatebill;
import com.rentarex.activity_greeninv;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import servicestub.PaymentGateway;

/** Payments and history jobs (J16-J22 in jobs.md). */
public class PaymentsAndHistoryTest extends AppTestBase {
	/**
	 * Two-digit day and month and a four-digit year, slash separated, for building expected row
	 * dates from LocalDate.now().
	 */
	private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy");

	@After
	public void declineAgain() {
		// The gateway's paid flag is static; putting it back to declining keeps a paid test from
		// changing the outcome of tests that expect a decline.
		PaymentGateway.setPaid(false);
	}

	/** Logs Ahmed in on the login screen and opens the accounts and payments menu. */
	private AccountPayemntActivity accountsMenu() {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_txt_username, "ahmed.rashid@example.ae");
		type(login, R.id.login_txt_passwrod, "Ahmed@123");
		click(login, R.id.login_btn_login);
		// peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity call
		// after it still sees it.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// Only the intent's target is checked; MainActivity itself is never built, and the
		// accounts menu is started directly.
		return start(AccountPayemntActivity.class);
	}

	/**
	 * Clicks a tile and returns the activity that the screen it was clicked on started.
	 */
	private static <T extends Activity> T open(Activity from, int tile, Class<T> cls) {
		click(from, tile);
		return next(from, cls);
	}

	private static void choose(Activity a, int spinner, int position) {
		((Spinner) a.findViewById(spinner)).setSelection(position);
		idleFor(100);
	}

	private static String col(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The row as the list draws it, also when it is scrolled out of sight. */
	private static View row(Activity a, int list, int position) {
		// Building the view through getView reaches rows that are not attached, unlike getChildAt
		// in the pay tests, which sees only rows on screen.
		ListView l = a.findViewById(list);
		return l.getAdapter().getView(position, null, l);
	}

	private static int count(Activity a, int list) {
		ListView l = a.findViewById(list);
		// -1 when no adapter is set yet tells "not loaded" apart from "loaded but empty", which is
		// 0.
		return l.getAdapter() == null ? -1 : l.getAdapter().getCount();
	}

	private static void pressOk() {
		// Needs a dialog on screen; idling the main looper runs what the OK button posts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The gateway answers the page activity_test posted; the app then shows its result screen. */
	private static activity_formatted_text gatewayAnswers(activity_test page) {
		WebView web = page.findViewById(R.id.webView1);
		// Plays the gateway's final page load; payment_order_RD is the order the app built for
		// this payment, and the app reads the result from the return URL and starts
		// activity_formatted_text.
		shadowOf(web).getWebViewClient().onPageFinished(web, PaymentGateway.returnUrl(GlobalVar.payment_order_RD));
		return next(page, activity_formatted_text.class);
	}

	/** Lets the background tasks started so far finish and show their results. */
	private static void settle() {
		// One marker task on the serial executor runs only after every earlier task, so once it
		// has set the flag their work is done; idling the main looper then applies their posted
		// results.
		AtomicBoolean done = new AtomicBoolean();
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true)); // runs after them
		waitFor(done::get);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String shown(Activity a) {
		// All text visible anywhere in the window, gathered from its decor view.
		return screenText(a.getWindow().getDecorView());
	}

	/**
	 * Waits until the outstanding amount reads exactly the given string, which confirms the
	 * balance has loaded.
	 */
	private static AccountSummaryActivity summaryShowingDue(AccountPayemntActivity menu, String due) {
		AccountSummaryActivity summary = open(menu, R.id.RelativeLayoutaccountsummary, AccountSummaryActivity.class);
		waitFor(() -> text(summary, R.id.billSummary_txt_outstanding).equals(due));
		return summary;
	}

	/** J16: pay part of one account; the gateway declines, so the result screen reports the error. */
	@Test
	public void payOneAccountDeclinedShowsTheErrorResult() {
		AccountPayemntActivity menu = accountsMenu();
		AccountSummaryActivity summary = summaryShowingDue(menu, "1493.50");
		// The first press comes before any amount is typed; after typing 0.5 the second press is
		// refused with accsummsg.
		click(summary, R.id.btn_pay);
		type(summary, R.id.text_payment, "0.5");
		click(summary, R.id.btn_pay);
		assertEquals(str(R.string.accsummsg), alertMessage());

		type(summary, R.id.text_payment, "100");
		click(summary, R.id.btn_pay);
		// The single-account confirmation repeats the amount as typed, "100", while the result
		// screen formats it as 100.00.
		assertEquals("You are about to pay AED 100", alertMessage());
		pressOk();
		activity_formatted_text result = gatewayAnswers(next(summary, activity_test.class));

		String text = shown(result);
		assertTrue(text, text.contains("Payment Processing Error."));
		assertTrue(text, text.contains("Order Number: " + GlobalVar.payment_order));
		assertTrue(text, text.contains("Paid Amount: 100.00 AED"));
		// A declined payment leaves the due amount at 1493.50.
		summaryShowingDue(menu, "1493.50");
	}

	/** J16, paid: the due amount drops and the payment is listed in the payment history. */
	@Test
	public void payOneAccountPaidLowersTheDueAndShowsInHistory() {
		// Makes the gateway report this test's payments as paid.
		PaymentGateway.setPaid(true);
		AccountPayemntActivity menu = accountsMenu();
		AccountSummaryActivity summary = summaryShowingDue(menu, "1493.50");
		click(summary, R.id.btn_pay);
		type(summary, R.id.text_payment, "93.5");
		click(summary, R.id.btn_pay);
		pressOk();
		activity_formatted_text result = gatewayAnswers(next(summary, activity_test.class));
		assertTrue(shown(result).contains("Your Payment has been successfully Processed"));
		assertTrue(shown(result).contains("Paid Amount: 93.50 AED"));
		settle(); // the user and the bills are reloaded
		next(result, activity_servicerate.class);

		// 1493.50 - 93.50 = 1400.00.
		summaryShowingDue(menu, "1400.00");
		BillDetailActivity bill = open(menu, R.id.RelativeLayoutbilldetails, BillDetailActivity.class);
		waitFor(() -> text(bill, R.id.billSummary_txt_outstanding).equals("1400.00")); // bills reloaded after paying
		activity_billhistory history = open(menu, R.id.RelativeLayouthistory, activity_billhistory.class);
		// Position 11 is the newest of the twelve months, so today's payment falls inside the
		// range.
		choose(history, R.id.billhistory_datesto, 11);
		click(history, R.id.billhistory_btn_payments);
		waitFor(() -> count(history, R.id.history_list) > 0);
		// Row 0 is the newest payment: today's date, the Mobile app channel and 93.50.
		View newest = row(history, R.id.history_list, 0);
		assertEquals(LocalDate.now().format(DMY), col(newest, R.id.col1));
		assertEquals("Mobile app", col(newest, R.id.col2));
		assertEquals("93.50", col(newest, R.id.col3));

		// the gateway may leave the error code of a paid order empty: the payment still counts
		AccountSummaryActivity again = summaryShowingDue(menu, "1400.00");
		click(again, R.id.btn_pay);
		type(again, R.id.text_payment, "93.5");
		click(again, R.id.btn_pay);
		pressOk();
		activity_test page = next(again, activity_test.class);
		WebView web = page.findViewById(R.id.webView1);
		// Blanks the error code in the return URL; the app still takes the order as paid.
		shadowOf(web).getWebViewClient().onPageFinished(web,
				PaymentGateway.returnUrl(GlobalVar.payment_order_RD).replace("errorcode=000", "errorcode="));
		assertTrue(shown(next(page, activity_formatted_text.class)).contains("Paid Amount: 93.50 AED"));
		// A second 93.50 takes 1400.00 down to 1306.50.
		summaryShowingDue(menu, "1306.50");
	}

	/** J17: two accounts in one payment order. Try: a total below 1. */
	@Test
	public void paySeveralAccountsInOneOrder() {
		activity_pay_accounts pay = open(accountsMenu(), R.id.RelativeLayoutpayments, activity_pay_accounts.class);
		ListView list = pay.findViewById(R.id.r_list);
		// Waits until both rows are attached, since getChildAt sees only rows on screen.
		waitFor(() -> list.getChildCount() == 2);
		View first = list.getChildAt(0), second = list.getChildAt(1);
		assertEquals("2301000001", col(first, R.id.item_pay_accnum));
		assertEquals("1493.50", col(first, R.id.item_pay_dueamt));
		// The second account owes 0.00 yet can still be ticked and paid below.
		assertEquals("0.00", col(second, R.id.item_pay_dueamt));

		first.findViewById(R.id.item_pay_check).performClick();
		// Ticking an account's box enables its amount field.
		assertTrue(first.findViewById(R.id.item_pay_paid).isEnabled());
		((TextView) first.findViewById(R.id.item_pay_paid)).setText("0.5");
		click(pay, R.id.btn_pay);
		// A total of 0.5 is refused with accsummsg before anything is sent.
		assertEquals(str(R.string.accsummsg), alertMessage());

		((TextView) first.findViewById(R.id.item_pay_paid)).setText("10");
		second.findViewById(R.id.item_pay_check).performClick();
		((TextView) second.findViewById(R.id.item_pay_paid)).setText("5");
		// The total is recomputed from the entered amounts: 10 + 5 = 15.00.
		assertEquals("Total : 15.00 AED", text(pay, R.id.txt_total));
		click(pay, R.id.btn_pay);
		// With several accounts the confirmation shows the total to two decimals.
		assertEquals("You are about to pay AED 15.00", alertMessage());
		pressOk();
		String text = shown(gatewayAnswers(next(pay, activity_test.class)));
		assertTrue(text, text.contains("Order Number: " + GlobalVar.payment_order));
		assertTrue(text, text.contains("Paid Amount: 15.00 AED"));
	}

	/** J17 on a screen that shows one account at a time, and with payments switched off. */
	@Test
	public void paySeveralAccountsOnAShortScreen() {
		// A 260dp-high screen fits one row, so only one child is attached at a time.
		RuntimeEnvironment.setQualifiers("+h260dp");
		activity_pay_accounts pay = open(accountsMenu(), R.id.RelativeLayoutpayments, activity_pay_accounts.class);
		ListView list = pay.findViewById(R.id.r_list);
		waitFor(() -> list.getChildCount() == 1);
		list.getChildAt(0).findViewById(R.id.item_pay_check).performClick();
		((TextView) list.getChildAt(0).findViewById(R.id.item_pay_paid)).setText("10");
		// Scrolling makes the second account the only child; the total still reading 15.00
		// afterwards shows the first account's tick and amount survive its row leaving the screen.
		list.setSelection(1);
		waitFor(() -> list.getFirstVisiblePosition() == 1);
		View second = list.getChildAt(0);
		assertEquals("1010000002", col(second, R.id.item_pay_accnum));
		second.findViewById(R.id.item_pay_check).performClick();
		assertTrue(second.findViewById(R.id.item_pay_paid).isEnabled());
		((TextView) second.findViewById(R.id.item_pay_paid)).setText("5");
		assertEquals("Total : 15.00 AED", text(pay, R.id.txt_total));
		click(pay, R.id.btn_pay);
		assertEquals("You are about to pay AED 15.00", alertMessage());
		pressOk();
		String text = shown(gatewayAnswers(next(pay, activity_test.class)));
		assertTrue(text, text.contains("Paid Amount: 15.00 AED"));

		// payments switched off by the service: ticking an account does not allow paying
		RuntimeEnvironment.setQualifiers("+h470dp");
		AccountPayemntActivity menu = accountsMenu();
		// Writes "1" under the versionCode + ",PaymentFlag" key of the cached user data; with that
		// value the pay button stays disabled after ticking.
		GlobalVar.cacheUserData(GlobalVar.versionCode + ",PaymentFlag", "1", menu);
		activity_pay_accounts off = open(menu, R.id.RelativeLayoutpayments, activity_pay_accounts.class);
		ListView offList = off.findViewById(R.id.r_list);
		waitFor(() -> offList.getChildCount() == 2);
		offList.getChildAt(0).findViewById(R.id.item_pay_check).performClick();
		assertFalse(off.findViewById(R.id.btn_pay).isEnabled());
	}

	/** J18: payments of a month range. Try: From after To. */
	@Test
	public void paymentHistoryForAMonthRange() {
		activity_billhistory history = open(accountsMenu(), R.id.RelativeLayouthistory, activity_billhistory.class);
		// A From later than the default To is refused with correctrange.
		choose(history, R.id.billhistory_datesfrom, 8);
		click(history, R.id.billhistory_btn_payments);
		assertEquals(str(R.string.correctrange), alertMessage());

		choose(history, R.id.billhistory_datesfrom, 0); // the oldest of the twelve months to the seventh
		waitFor(() -> count(history, R.id.history_list) == 7);
		// The header comes from the separate history_listheads list, not from the data rows.
		assertEquals(str(R.string.transs_date), col(row(history, R.id.history_listheads, 0), R.id.col1));
		View newest = row(history, R.id.history_list, 0);
		// The newest payment in range is dated the 19th of the month five months before the
		// current one.
		LocalDate paid = LocalDate.now().withDayOfMonth(1).minusMonths(5).withDayOfMonth(19);
		assertEquals(paid.format(DMY), col(newest, R.id.col1));
		assertEquals("Website", col(newest, R.id.col2));

		// opened offline, then back online: the payments of the shown account load
		AccountPayemntActivity menu = accountsMenu();
		ConnectivityManager cm = (ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// A null active network makes the app see itself offline; the previous NetworkInfo is kept
		// so it can be restored.
		shadowOf(cm).setActiveNetworkInfo(null);
		activity_billhistory offline = open(menu, R.id.RelativeLayouthistory, activity_billhistory.class);
		idleFor(100);
		assertEquals(str(R.string.inconnect), alertMessage());
		pressOk();
		shadowOf(cm).setActiveNetworkInfo(network);
		// Back online, pressing payments loads the shown account with the default range, giving
		// the same seven rows.
		click(offline, R.id.billhistory_btn_payments);
		settle();
		assertEquals(7, count(offline, R.id.history_list));
	}

	/** J19: bills with their consumption, the bill date shown as dd/mm/yyyy. */
	@Test
	public void billAndConsumptionHistoryShowsTheBillDates() {
		activity_billhistory history = open(accountsMenu(), R.id.RelativeLayouthistory, activity_billhistory.class);
		choose(history, R.id.billhistory_datesto, 11);
		click(history, R.id.billhistory_btn_bill);
		// The full range gives twelve bills, one per month.
		waitFor(() -> count(history, R.id.history_list) == 12);
		assertEquals(str(R.string.tran_billdate_i), col(row(history, R.id.history_listheads, 0), R.id.col1));
		View latest = row(history, R.id.history_list, 0);
		// The latest bill is dated the first day of the current month; the other columns are
		// compared with the values the stub returns.
		assertEquals(LocalDate.now().withDayOfMonth(1).format(DMY), col(latest, R.id.col1));
		assertEquals("2140", col(latest, R.id.col2));
		assertEquals("5400", col(latest, R.id.col3));
	}

	/** J20: the statement is that of the account chosen, here the second one (all paid). */
	@Test
	public void statementOfAccountIsForTheChosenAccount() {
		activity_statementofaccount st = open(accountsMenu(), R.id.RelativeLayoutstmaccount, activity_statementofaccount.class);
		// Position 1 is the second account.
		choose(st, R.id.billhistory_AccountNumbers, 1);
		choose(st, R.id.billhistory_datesto, 11);
		click(st, R.id.btnshw);
		waitFor(() -> count(st, R.id.history_list) > 0);
		int n = count(st, R.id.history_list);
		assertEquals(25, n); // opening balance, 12 bills, 12 payments
		assertEquals("Opening balance", col(row(st, R.id.history_list, 0), R.id.col2));
		View last = row(st, R.id.history_list, n - 1);
		assertTrue(col(last, R.id.col2).startsWith("Payment"));
		assertEquals("0.00", col(last, R.id.col4).trim()); // the first account would end at 1493.50
	}

	/** J21: a duplicate bill for last month, then the rating screen. */
	@Test
	public void duplicateBillForAMonthThenRating() {
		activity_request requests = open(accountsMenu(), R.id.RelativeLayout5, activity_request.class);
		activity_duplicatebill dup = open(requests, R.id.RelativeLayout2, activity_duplicatebill.class);
		// Waits for the first account's number to show before choosing a month.
		waitFor(() -> text(dup, R.id.billSummary_txt_bf).equals("1000200301"));
		// Position 10 of the month spinner is last month, as the expected message below shows.
		choose(dup, R.id.months, 10);
		click(dup, R.id.submit_btn);
		waitFor(() -> alertMessage() != null);
		LocalDate month = LocalDate.now().withDayOfMonth(1).minusMonths(1);
		// The month name is formatted in English whatever the device locale, to match the message.
		String name = month.format(DateTimeFormatter.ofPattern("MMMM yyyy", java.util.Locale.ENGLISH));
		assertTrue(alertMessage(), alertMessage().matches(
				"Your duplicate bill request for " + name + " has been received\\. Request number \\d+\\."));
		pressOk();
		// OK on the confirmation both finishes the screen and starts the rating screen.
		assertTrue(dup.isFinishing());
		next(dup, activity_servicerate.class);
	}

	/** J22: green e-invoice on for the second account, kept by the service. Try: no choice. */
	@Test
	public void greenInvoiceChoiceIsKeptPerAccount() {
		activity_request requests = open(accountsMenu(), R.id.RelativeLayout5, activity_request.class);
		activity_greeninv green = open(requests, R.id.RelativeLayout3, activity_greeninv.class);
		waitFor(() -> loaded(green, "1000200301"));
		choose(green, R.id.AccountNumbers, 1);
		waitFor(() -> loaded(green, "1000200302"));
		// The second account starts with radio0 checked; choosing radio1 turns the e-invoice on.
		assertTrue(checked(green, R.id.radio0));
		click(green, R.id.radio1);
		click(green, R.id.submit_btn);
		waitFor(() -> alertMessage() != null && alertMessage().startsWith("Green"));
		assertEquals("Green e-invoice is now on for account 1010000002.", alertMessage());
		pressOk();
		next(green, activity_servicerate.class);

		activity_greeninv again = open(requests, R.id.RelativeLayout3, activity_greeninv.class);
		waitFor(() -> loaded(again, "1000200301"));
		choose(again, R.id.AccountNumbers, 1);
		waitFor(() -> loaded(again, "1000200302"));
		// Reopened, the screen reads the stored choice from the service, so radio1 is checked.
		assertTrue(checked(again, R.id.radio1));

		// the network drops while the other account is chosen: neither answer stays chosen
		ConnectivityManager cm = (ConnectivityManager) again.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// Switching accounts while offline brings the inconnect alert and leaves no radio chosen,
		// so submitting afterwards gives the no-choice message greeninvmsgg.
		shadowOf(cm).setActiveNetworkInfo(null);
		choose(again, R.id.AccountNumbers, 0);
		assertEquals(str(R.string.inconnect), alertMessage());
		pressOk();
		shadowOf(cm).setActiveNetworkInfo(network);
		click(again, R.id.submit_btn);
		assertEquals(str(R.string.greeninvmsgg), alertMessage());
	}

	/** J21 when the chosen account's status is slow to come: the answer shown is the one sent. */
	@Test
	public void greenInvoiceSubmittedBeforeTheStatusLoads() {
		activity_request requests = open(accountsMenu(), R.id.RelativeLayout5, activity_request.class);
		activity_greeninv green = open(requests, R.id.RelativeLayout3, activity_greeninv.class);
		waitFor(() -> loaded(green, "1000200301")); // the first account's e-invoice is on
		AtomicBoolean answer = new AtomicBoolean();
		// Occupies the serial executor until answer is set, so the second account's status request
		// waits behind it.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> { while (!answer.get()) Thread.yield(); }); // a slow service
		((Spinner) green.findViewById(R.id.AccountNumbers)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(checked(green, R.id.radio0)); // from the account's cached flag
		click(green, R.id.submit_btn); // before the second account's status has come
		AtomicBoolean sent = new AtomicBoolean();
		AsyncTask.SERIAL_EXECUTOR.execute(() -> sent.set(true)); // after the status and the submit
		answer.set(true);
		// Busy-waits up to 20 seconds for the marker task, which can run only after the delayed
		// status request and the submit.
		for (long end = System.currentTimeMillis() + 20000; !sent.get() && System.currentTimeMillis() < end;) Thread.yield();
		waitFor(() -> alertMessage() != null && alertMessage().startsWith("Green"));
		// The submitted answer, radio0, is off even though the status arrived after submitting.
		assertEquals("Green e-invoice is now off for account 1010000002.", alertMessage());
	}

	private static boolean checked(Activity a, int id) {
		return ((Checkable) a.findViewById(id)).isChecked();
	}

	/** The account's details show and its green status has been read from the service. */
	private static boolean loaded(Activity a, String bp) {
		// Drains the queued tasks, including the green status request, before the account number
		// is read.
		settle();
		return text(a, R.id.billSummary_txt_bf).equals(bp);
	}

	/** An expired session (unknown to the service) sends the user to log in again. */
	@Test
	public void expiredSessionAsksToLogInAgain() {
		AccountPayemntActivity menu = accountsMenu();
		// Swaps the cached session id for one the service does not know.
		GlobalVar.cacheUserData("sessionid", "expired-0001", menu);

		activity_billhistory history = open(menu, R.id.RelativeLayouthistory, activity_billhistory.class);
		click(history, R.id.billhistory_btn_bill);
		waitFor(() -> str(R.string.session).equals(alertMessage()));

		// Clears the recorded dialogs so the next wait can only match a newly shown session alert.
		ShadowAlertDialog.reset();
		AccountSummaryActivity summary = open(menu, R.id.RelativeLayoutaccountsummary, AccountSummaryActivity.class);
		waitFor(() -> str(R.string.session).equals(alertMessage()));
		click(summary, R.id.btn_pay);
		type(summary, R.id.text_payment, "10");
		click(summary, R.id.btn_pay);
		pressOk();
		// Paying with the unknown session and confirming ends in retrysubmit.
		assertEquals(str(R.string.retrysubmit), alertMessage());

		ShadowAlertDialog.reset();
		activity_statementofaccount st = open(menu, R.id.RelativeLayoutstmaccount, activity_statementofaccount.class);
		click(st, R.id.btnshw);
		waitFor(() -> str(R.string.session).equals(alertMessage()));
		pressOk();
		// On the statement screen the session alert's OK leads to activity_startup.
		next(st, activity_startup.class);
	}
}
