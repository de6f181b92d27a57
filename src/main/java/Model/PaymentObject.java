/*
 * Two public String fields, PaymentRef and PaymentRequestData, with no methods.
 */
package Model;

public class PaymentObject {
			public String PaymentRef;
			public String PaymentRequestData;
	}
