/*
 * Part of the stand-in for the utility's services, used by the tests and by the README's
 * "start" instructions: the external card payment gateway that activity_test posts
 * requestParameter (GlobalVar.payment_order_RD, the PaymentRequestData of GetPaymentRef) to.
 * Not the real gateway.
 *
 * The gateway bills a card, so its stand-in declines (unpaid) unless a test says otherwise:
 *   PaymentGateway.setPaid(true);                       // the next answers are "paid"
 *   String url = PaymentGateway.returnUrl(GlobalVar.payment_order_RD);
 *   // hand url to activity_test's WebViewClient.onPageFinished(view, url)
 * Declined: ...?RESULT=FAILURE&ORDER=o&STATUS=2&PAYID=p&errorcode=E002
 * Paid:     ...?RESULT=SUCCESS&ORDER=o&STATUS=SUCCESS&PAYID=p&errorcode=000
 * Every call gives a fresh PAYID. errorcode is never empty: activity_test splits "errorcode=x"
 * on "=" and an empty value would throw.
 */
package servicestub;

import java.util.concurrent.atomic.AtomicLong;

public final class PaymentGateway {
	private static volatile boolean paid;
	private static final AtomicLong payIds = new AtomicLong(System.currentTimeMillis() % 1_000_000_000L * 10);

	private PaymentGateway() {
	}

	/** true: the gateway approves the next payments; false (the default): it declines them. */
	public static void setPaid(boolean approve) {
		paid = approve;
	}

	public static boolean isPaid() {
		return paid;
	}

	/** The URL the gateway returns to after handling requestParameter. */
	public static String returnUrl(String requestParameter) {
		String order = "";
		for (String part : String.valueOf(requestParameter).split(";")) {
			if (part.startsWith("ORDER=")) {
				order = part.substring(6);
			}
		}
		String payId = "P" + payIds.incrementAndGet();
		return "https://gateway.invalid/return?RESULT=" + (paid ? "SUCCESS" : "FAILURE") + "&ORDER=" + order
				+ "&STATUS=" + (paid ? "SUCCESS" : "2") + "&PAYID=" + payId + "&errorcode=" + (paid ? "000" : "E002");
	}
}
