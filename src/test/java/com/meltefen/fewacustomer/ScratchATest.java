package com.meltefen.fewacustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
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
import com.rentarex.activity_greeninv;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import servicestub.PaymentGateway;

public class ScratchATest extends AppTestBase {

	@After
	public void declineAgain() {
		PaymentGateway.setPaid(false);
	}

	// fold into PaymentsAndHistoryTest.payOneAccountPaidLowersTheDueAndShowsInHistory
	@Test
	public void paidWithAnEmptyErrorCodeIsRecorded() {
		PaymentGateway.setPaid(true);
		AccountPayemntActivity menu = accountsMenu();
		AccountSummaryActivity summary = summaryShowingDue(menu, "1493.50");
		click(summary, R.id.btn_pay);
		type(summary, R.id.text_payment, "93.5");
		click(summary, R.id.btn_pay);
		pressOk();

		// the gateway may leave the error code of a paid order empty
		activity_test page = next(summary, activity_test.class);
		WebView web = page.findViewById(R.id.webView1);
		shadowOf(web).getWebViewClient().onPageFinished(web,
				PaymentGateway.returnUrl(GlobalVar.payment_order_RD).replace("errorcode=000", "errorcode="));
		assertTrue(shown(next(page, activity_formatted_text.class)).contains("Paid Amount: 93.50 AED"));
		summaryShowingDue(menu, "1400.00");
	}

	// fold into PaymentsAndHistoryTest.paySeveralAccountsInOneOrder
	@Test
	public void paySeveralAccountsOnAShortScreen() {
		// a screen where the list shows one account at a time
		RuntimeEnvironment.setQualifiers("+h260dp");
		activity_pay_accounts pay = open(accountsMenu(), R.id.RelativeLayoutpayments, activity_pay_accounts.class);
		ListView list = pay.findViewById(R.id.r_list);
		waitFor(() -> list.getChildCount() == 1);
		list.getChildAt(0).findViewById(R.id.item_pay_check).performClick();
		((TextView) list.getChildAt(0).findViewById(R.id.item_pay_paid)).setText("10");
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
		GlobalVar.cacheUserData(GlobalVar.versionCode + ",PaymentFlag", "1", menu);
		activity_pay_accounts off = open(menu, R.id.RelativeLayoutpayments, activity_pay_accounts.class);
		ListView offList = off.findViewById(R.id.r_list);
		waitFor(() -> offList.getChildCount() == 2);
		offList.getChildAt(0).findViewById(R.id.item_pay_check).performClick();
		assertFalse(off.findViewById(R.id.btn_pay).isEnabled());
	}

	// fold into PaymentsAndHistoryTest.greenInvoiceChoiceIsKeptPerAccount
	@Test
	public void greenInvoiceSubmittedBeforeTheStatusLoads() {
		activity_request requests = open(accountsMenu(), R.id.RelativeLayout5, activity_request.class);
		activity_greeninv green = open(requests, R.id.RelativeLayout3, activity_greeninv.class);
		waitFor(() -> loaded(green, "1000200301")); // the first account's e-invoice is on
		AtomicBoolean answer = new AtomicBoolean();
		AsyncTask.SERIAL_EXECUTOR.execute(() -> { while (!answer.get()) Thread.yield(); }); // a slow service
		((Spinner) green.findViewById(R.id.AccountNumbers)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((Checkable) green.findViewById(R.id.radio0)).isChecked()); // from the account's cached flag
		click(green, R.id.submit_btn); // before the second account's status has come
		AtomicBoolean sent = new AtomicBoolean();
		AsyncTask.SERIAL_EXECUTOR.execute(() -> sent.set(true)); // after the status and the submit
		answer.set(true);
		for (long end = System.currentTimeMillis() + 20000; !sent.get() && System.currentTimeMillis() < end;) Thread.yield();
		waitFor(() -> alertMessage() != null && alertMessage().startsWith("Green"));
		assertEquals("Green e-invoice is now off for account 1010000002.", alertMessage());
	}

	// copied helpers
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

	private static String col(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void pressOk() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static activity_formatted_text gatewayAnswers(activity_test page) {
		WebView web = page.findViewById(R.id.webView1);
		shadowOf(web).getWebViewClient().onPageFinished(web, PaymentGateway.returnUrl(GlobalVar.payment_order_RD));
		return next(page, activity_formatted_text.class);
	}

	private static void settle() {
		AtomicBoolean done = new AtomicBoolean();
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true)); // runs after them
		waitFor(done::get);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String shown(Activity a) {
		return screenText(a.getWindow().getDecorView());
	}

	private static AccountSummaryActivity summaryShowingDue(AccountPayemntActivity menu, String due) {
		AccountSummaryActivity summary = open(menu, R.id.RelativeLayoutaccountsummary, AccountSummaryActivity.class);
		waitFor(() -> text(summary, R.id.billSummary_txt_outstanding).equals(due));
		return summary;
	}

	private static boolean loaded(Activity a, String bp) {
		settle();
		return text(a, R.id.billSummary_txt_bf).equals(bp);
	}
}
