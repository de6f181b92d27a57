/*
 * Sends customer service requests to a SOAP backend and turns the replies into model objects. Each
 * public method builds "name,value" parameter strings and passes them, with a method name, to
 * WebServiceData.AccessServiceCollection. It then reads fields from the first property of the
 * reply. The five single-reply methods send to GlobalVar.internalHost and return one Response; the
 * two list methods send to GlobalVar.host and return one object per row. The data and result
 * fields are replaced on every call, so they only ever hold the latest request's objects.
 */
package Controller;

import Model.FollowUpSrvResp;
import Model.Response;

import com.meltefen.fewacustomer.GlobalVar;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class RequestController {

	/**
	 * Recreated at the start of each request, so nothing carries over from a previous call.
	 */
	WebServiceData data;
	/**
	 * Shared by every method and overwritten by each call; each method reads it only right after
	 * its own request.
	 */
	SoapObject result = null;

	/**
	 * Asks for a clearance certificate for an account, always sending ApplyFor as 3. ErrorCode,
	 * ErrorMessage and SessionError come from the reply.
	 */
	public Response clearanceCert(String AccountNumber, String email,
			String deposite, String sessionid) {
		Response temp = null;
		// ServiceName is the service to call and internalHost the base address; WebServiceData
		// joins them into the .asmx address it posts to.
		String ServiceName = GlobalVar.hostName;
		String MethodName = "ClearCert";
		// Each entry is split at its first comma when the request is built. An empty value such
		// as "sessionid," is sent as "", and a null value is sent as the text "null".
		String[] param = { "CustEmail," + email, "CustAccNo," + AccountNumber,
				"DepositFlag," + deposite, "ApplyFor,3",
				"sessionid," + sessionid };
		try {
			data = new WebServiceData();
			result = null;
			result = data.AccessServiceCollection(GlobalVar.internalHost,
					MethodName, ServiceName, param);
			// A null result means a fault or transport failure inside WebServiceData, which
			// returns null instead of throwing. temp then stays null, so the caller gets null
			// rather than a Response carrying an error code.
			if (result != null) {
				// The reply's first property must be a structure; if it is a plain value, the cast
				// throws and the catch below reports it.
				SoapObject mySoapObject = (SoapObject) result.getProperty(0);
				temp = new Response();
				temp.ErrorCode = mySoapObject.getProperty("ErrorCode")
						.toString();
				temp.ErrorMessage = mySoapObject.getProperty("ErrorMessage")
						.toString();
				temp.SessionError = mySoapObject.getProperty("SessionError")
						.toString();
			}
		} catch (Exception e) {
			// temp is already set if the failure came after the Response was built. For example,
			// ErrorCode is read as "0" and then reading SessionError throws: the same object is
			// kept, its ErrorCode becomes "1" and ErrorMessage becomes the exception text, which
			// may be null.
			if (temp == null)
				temp = new Response();
			temp.ErrorMessage = e.getMessage();
			temp.ErrorCode = "1";
			e.printStackTrace();
		}
		return temp;
	}

	/**
	 * Sets the green invoice flag for an account and also sends the current language code. Replies
	 * are handled as in clearanceCert, including the null return when no reply arrives.
	 */
	public Response greenInv(String AccountNumber, String greenInvFlag,
			String sessionid, String email) {
		Response temp = null;
		String ServiceName = GlobalVar.hostName;
		String MethodName = "GreenInvServ";
		String[] param = { "CustEmail," + email, "CustAccNo," + AccountNumber,
				"CustGreenInv," + greenInvFlag, "sessionid," + sessionid,
				"lang," + GlobalVar.getlangCode() };
		try {
			data = new WebServiceData();
			result = null;
			result = data.AccessServiceCollection(GlobalVar.internalHost,
					MethodName, ServiceName, param);
			if (result != null) {
				SoapObject mySoapObject = (SoapObject) result.getProperty(0);
				temp = new Response();
				temp.ErrorCode = mySoapObject.getProperty("ErrorCode")
						.toString();
				temp.ErrorMessage = mySoapObject.getProperty("ErrorMessage")
						.toString();
				temp.SessionError = mySoapObject.getProperty("SessionError")
						.toString();
			}
		} catch (Exception e) {
			if (temp == null)
				temp = new Response();
			temp.ErrorMessage = e.getMessage();
			// "1" marks a failure on this side; any other ErrorCode is the reply's own text.
			temp.ErrorCode = "1";
			e.printStackTrace();
		}
		return temp;
	}

	/**
	 * Follows up on one request by its reference number; the reply is read like the other
	 * single-Response methods.
	 */
	public Response followUp(String refno, String sessionid) {
		Response temp = null;
		String ServiceName = GlobalVar.hostName;
		String MethodName = "FollowUPServ";
		String[] param = { "refno," + refno, "sessionid," + sessionid };
		try {
			data = new WebServiceData();
			result = null;
			result = data.AccessServiceCollection(GlobalVar.internalHost,
					MethodName, ServiceName, param);
			if (result != null) {
				SoapObject mySoapObject = (SoapObject) result.getProperty(0);
				temp = new Response();
				temp.ErrorCode = mySoapObject.getProperty("ErrorCode")
						.toString();
				temp.ErrorMessage = mySoapObject.getProperty("ErrorMessage")
						.toString();
				temp.SessionError = mySoapObject.getProperty("SessionError")
						.toString();
			}
		} catch (Exception e) {
			if (temp == null)
				temp = new Response();
			temp.ErrorMessage = e.getMessage();
			temp.ErrorCode = "1";
			e.printStackTrace();
		}
		return temp;
	}

	/**
	 * Requests reconnection for an account, with a mobile number, a description and an SMS
	 * language; the account goes under "AccNo" here, not "CustAccNo".
	 */
	public Response reconnectService(String AccNo, String mob,
			String CustDesc, String SMSLang, String sessionid) {
		Response temp = null;
		String ServiceName = GlobalVar.hostName;
		String MethodName = "ReConnServ";
		String[] param = { "AccNo," + AccNo, "MobileNo," + mob,
				"CustDesc," + CustDesc, "SMSLang," + SMSLang,
				"sessionid," + sessionid };
		try {
			data = new WebServiceData();
			result = null;
			result = data.AccessServiceCollection(GlobalVar.internalHost,
					MethodName, ServiceName, param);
			if (result != null) {
				SoapObject mySoapObject = (SoapObject) result.getProperty(0);
				temp = new Response();
				temp.ErrorCode = mySoapObject.getProperty("ErrorCode")
						.toString();
				temp.ErrorMessage = mySoapObject.getProperty("ErrorMessage")
						.toString();
				temp.SessionError = mySoapObject.getProperty("SessionError")
						.toString();
			}
		} catch (Exception e) {
			if (temp == null)
				temp = new Response();
			temp.ErrorMessage = e.getMessage();
			temp.ErrorCode = "1";
			e.printStackTrace();
		}
		return temp;
	}

	/**
	 * Requests a bill for one month, year and service type through DitailBillServ, sending the
	 * language code as well.
	 */
	public Response duplicateBill(String CustEmail, String CustAccNo,
			String SrvMonth, String SrvYear, String SrvType, String sessionid) {
		Response temp = null;
		String ServiceName = GlobalVar.hostName;
		String MethodName = "DitailBillServ";
		String[] param = { "CustEmail," + CustEmail,
				"CustAccNo," + CustAccNo, "SrvMonth," + SrvMonth,
				"SrvYear," + SrvYear, "SrvType," + SrvType,
				"sessionid," + sessionid, "lang," + GlobalVar.getlangCode() };
		try {
			data = new WebServiceData();
			result = null;
			result = data.AccessServiceCollection(GlobalVar.internalHost,
					MethodName, ServiceName, param);
			if (result != null) {
				SoapObject mySoapObject = (SoapObject) result.getProperty(0);
				temp = new Response();
				temp.ErrorCode = mySoapObject.getProperty("ErrorCode")
						.toString();
				temp.ErrorMessage = mySoapObject.getProperty("ErrorMessage")
						.toString();
				temp.SessionError = mySoapObject.getProperty("SessionError")
						.toString();
			}
		} catch (Exception e) {
			if (temp == null)
				temp = new Response();
			temp.ErrorMessage = e.getMessage();
			temp.ErrorCode = "1";
			e.printStackTrace();
		}
		return temp;
	}

	/**
	 * Lists the customer's service requests of one type. It returns an empty list when no reply
	 * arrives and one FollowUpSrvResp per row otherwise. It returns null if anything throws while
	 * reading, and rows already parsed are then dropped.
	 */
	public ArrayList<FollowUpSrvResp> getServiceRequestList(String CustEmail,
			String SrvReqType, String sessionid) {
		ArrayList<FollowUpSrvResp> temp = new ArrayList<FollowUpSrvResp>();
		String ServiceName = GlobalVar.hostName;
		String MethodName = "GetReqFollowUp";
		String[] param = { "CustEmail," + CustEmail,
				"SrvReqType," + SrvReqType, "sessionid," + sessionid,
				"lang," + GlobalVar.getlangCode() };
		try {
			data = new WebServiceData();
			result = null;
			// Unlike the single-Response methods above, the list methods go to GlobalVar.host.
			result = data.AccessServiceCollection(GlobalVar.host, MethodName,
					ServiceName, param);
			if (result != null) {
				// The first property holds the rows; each of its children is one request record,
				// and a count of zero gives an empty list.
				SoapObject rows = (SoapObject) result
						.getProperty(0);
				for (int i = 0; i < rows.getPropertyCount(); i++) {
					FollowUpSrvResp tempAcc = new FollowUpSrvResp();
					SoapObject mySoapObject2 = (SoapObject) rows
							.getProperty(i);
					// Each field is looked up by its exact name; if one lookup throws, the outer
					// catch turns the whole result into null.
					tempAcc.SrvReqNo = GlobalVar.removeKsoapNullValue(mySoapObject2
							.getProperty("SrvReqNo").toString());
					tempAcc.AccNo = GlobalVar.removeKsoapNullValue(mySoapObject2
							.getProperty("AccNo").toString());
					tempAcc.AppliedOn = GlobalVar.removeKsoapNullValue(mySoapObject2
							.getProperty("AppliedOn").toString());
					tempAcc.CompletedOn = GlobalVar.removeKsoapNullValue(mySoapObject2
							.getProperty("CompletedOn").toString());
					tempAcc.Status = GlobalVar.removeKsoapNullValue(mySoapObject2
							.getProperty("Status").toString());
					tempAcc.SessionError = GlobalVar
							.removeKsoapNullValue(
									(mySoapObject2
											.getProperty("SessionError"))
											.toString());
					// Only the text before the first space is kept, so "A B" becomes "A". A value
					// made only of spaces splits into an empty array, index 0 throws, and the
					// field becomes "". A value with a leading space also becomes "".
					if (!tempAcc.AppliedOn.equals("")) {
						try {
							tempAcc.AppliedOn = tempAcc.AppliedOn.split(" ")[0];
						} catch (Exception e) {
							tempAcc.AppliedOn = "";
						}
					}
					if (!tempAcc.CompletedOn.equals("")) {
						try {
							tempAcc.CompletedOn = tempAcc.CompletedOn
									.split(" ")[0];
						} catch (Exception e) {
							tempAcc.CompletedOn = "";
						}
					}
					temp.add(tempAcc);
				}
			}
		} catch (Exception er) {
			// null here differs from the empty list returned when no reply arrived, so callers can
			// tell a read or cast failure from an empty answer.
			temp = null;
			er.printStackTrace();
		}
		return temp;
	}
	
	
	/**
	 * Reads the green invoice flag of each account for a user. Each row's AccNO goes into
	 * ReferenceNumber and GreenInv into Result. The empty-list and null rules are the same as in
	 * getServiceRequestList.
	 */
	public ArrayList<Response> getGreenInvStatus(String SUsername, String sessionid) {
		ArrayList<Response> temp = new ArrayList<Response>();
		String ServiceName = GlobalVar.hostName;
		String MethodName = "GreenInvStatus";
		// The trailing comma inside the braces is legal Java and adds no element, so two
		// parameters are sent.
		String[] param = { "SUsername," + SUsername, "sessionid," + sessionid, };
		try {

			data = new WebServiceData();
			result = null;
			result = data.AccessServiceCollection(GlobalVar.host, MethodName,
					ServiceName, param);
			if (result != null) {
				SoapObject rows = (SoapObject) result
						.getProperty(0);
				for (int i = 0; i < rows.getPropertyCount(); i++) {
					Response tempAcc = new Response();
					SoapObject mySoapObject2 = (SoapObject) rows
							.getProperty(i);
					// The row field is spelled "AccNO", and the lookup matches that exact name.
					tempAcc.ReferenceNumber = GlobalVar.removeKsoapNullValue(mySoapObject2
							.getProperty("AccNO").toString());
					tempAcc.Result = GlobalVar.removeKsoapNullValue(mySoapObject2
							.getProperty("GreenInv").toString());
					tempAcc.SessionError = GlobalVar
							.removeKsoapNullValue((mySoapObject2
									.getProperty("SessionError")).toString());
					temp.add(tempAcc);
				}
			}
		} catch (Exception er) {
			temp = null;
			er.printStackTrace();
		}
		return temp;

	}
}
