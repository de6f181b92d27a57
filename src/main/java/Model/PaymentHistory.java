/*
 * Nine public String fields; INV_PAY, INV_COST and EARN_DATE each appear twice, once with an _E
 * suffix and once with _W.
 */
package Model;

public class PaymentHistory {

	public String PAYMENT_CHANNEL;
	public String PAYMENT_MODE;
	public String TX_NO;
	public String INV_PAY_E;
	public String INV_COST_E;
	public String EARN_DATE_E;
	public String INV_PAY_W;
	public String INV_COST_W;
	public String EARN_DATE_W;
}
