/*
 * Calls the payment web service on GlobalVar.internalHost: getRefNumber asks for a payment
 * reference and request data for a set of accounts, and getPayment reports the payment outcome
 * back against that reference. Parameters go out as "name,value" strings, and both methods read
 * the first property of the reply.
 */
package Controller;

import Model.PaymentObject;

import com.meltefen.fewacustomer.GlobalVar;

import org.ksoap2.serialization.SoapObject;

public class PaymentController {

	WebServiceData data;
	SoapObject result = null;

	/**
	 * 
	 * @param NoOfAccounts
	 * @param AccountsDetails
	 * @param Values
	 * @param emailadd
	 * @param mobileno
	 * @param sessionid
	 * @return PaymentObject Load Payment reference data from Web service
	 */
	public PaymentObject getRefNumber(String NoOfAccounts,
			String AccountsDetails, String Values, String emailadd,
			String mobileno,String sessionid)

	{
		// Stays null when the reply is null or any exception occurs, so callers get null in both
		// cases.
		PaymentObject payment = null;

		String ServiceName = GlobalVar.hostName;
		String MethodName = "GetPaymentRef";
		String[] param = { "NoOfAccounts," + NoOfAccounts,
				"AccountsDetails," + AccountsDetails, "Values," + Values,
				"emailadd," + emailadd, "mobileno," + mobileno,"sessionid," + sessionid};

		try {

			data = new WebServiceData();
			result = null;
			result = data.AccessServiceCollection(GlobalVar.internalHost,MethodName,
					ServiceName, param);
			if (result != null) {

				// PaymentRef and PaymentRequestData are read from the first child of the reply.
				SoapObject mySoapObject = (SoapObject) result.getProperty(0);
				payment = new PaymentObject();
				payment.PaymentRef = mySoapObject.getProperty("PaymentRef")
						.toString();

				payment.PaymentRequestData = mySoapObject
						.getProperty("PaymentRequestData").toString();

			}

		}

		catch (Exception e) {

			e.printStackTrace();
		}

		return payment;

	}

	public String getPayment(String refno, String paymentRef,
			String PaymentStatus, String errorcode,String sessionid) {

		String temp = null;

		String ServiceName = GlobalVar.hostName;
		String MethodName = "UpdatePaymentRef";
		String[] param = { "refno," + refno, "paymentRef," + paymentRef,
				"PaymentStatus," + PaymentStatus, "errorcode," + errorcode,"sessionid,"+sessionid };

		try {

			data = new WebServiceData();
			result = null;
			result = data.AccessServiceCollection(GlobalVar.internalHost,MethodName,
					ServiceName, param);
			if (result != null) {

				// The first reply property is returned as text without further parsing.
				temp = result.getProperty(0).toString();

			}

			
		}

		catch (Exception er) {

			// An exception yields an empty string, while a null reply yields null, so the two
			// failures can be told apart.
			temp = "";
			er.printStackTrace();
		}

		return temp;

	}

	
}
