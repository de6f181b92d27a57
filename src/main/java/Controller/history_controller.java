/*
 * Fetches three kinds of account history (payments, billed consumption and account statement
 * lines) from a SOAP service and maps each returned row into a model object. Every method builds
 * "name,value" parameter strings and calls WebServiceData.AccessServiceCollection on
 * GlobalVar.host, with GlobalVar.hostName as the service name. It then takes property 0 of the
 * response as the row collection and walks its children by index. The data and result fields are
 * shared by all three methods and replaced on every call, so they only hold the latest request.
 * Any exception makes a method return null instead of a partial list.
 */
package Controller;

import Model.AccountStatement;
import Model.Consumption;
import Model.PaymentHistory;

import com.meltefen.fewacustomer.GlobalVar;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class history_controller {

	WebServiceData data;
	/**
	 * Response of the most recent call; it is reset to null before each request, so a call that
	 * throws never leaves an older response here.
	 */
	SoapObject result = null;
	
	/**
	 * Returns one PaymentHistory per row in the date range. A null response yields an empty list,
	 * while any exception, such as a row that is not a SoapObject, yields null.
	 */
	public ArrayList<PaymentHistory> getPaymentHistory(String AccNo,String fromdate,String todate ,String sessionid) {
		
		ArrayList<PaymentHistory> temp = new ArrayList<PaymentHistory>();
		String ServiceName = GlobalVar.hostName;
		String MethodName = "PaymentHistServ";
    	// Each entry packs a parameter name and its value into one string joined by a comma, e.g.
    	// "AccNo," + "123" gives "AccNo,123"; here lang comes before sessionid, the reverse of
    	// getConsumptionHistory.
    	String[] param = {"AccNo,"+AccNo,"fromdate,"+fromdate,"todate,"+todate ,"lang,"+GlobalVar.getlangCode(),"sessionid,"+sessionid};
    	
    	try {
			data = new WebServiceData();
			result = null;
			result = data.AccessServiceCollection(GlobalVar.host,MethodName, ServiceName, param);
			if (result != null){
			// Property 0 of the response holds the row list; each child row is read by the column
			// names below, and every value is stringified, then passed through
			// GlobalVar.removeKsoapNullValue before it is stored.
			SoapObject rows = (SoapObject) result.getProperty(0);
				for(int i= 0;i<rows.getPropertyCount();i++){
					PaymentHistory tempAcc = new PaymentHistory();
					SoapObject mySoapObject2 = (SoapObject) rows.getProperty(i);
					tempAcc.TX_NO = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("TX_NO").toString());
					tempAcc.INV_PAY_E = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("INV_PAY_E").toString());
					tempAcc.INV_PAY_W = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("INV_PAY_W").toString());
					tempAcc.EARN_DATE_E = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("EARN_DATE_E").toString());
					tempAcc.EARN_DATE_W = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("EARN_DATE_W").toString());
					tempAcc.INV_COST_E = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("INV_COST_E").toString());
					tempAcc.INV_COST_W = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("INV_COST_W").toString());
					tempAcc.PAYMENT_MODE = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("PAYMENT_MODE").toString());
					tempAcc.PAYMENT_CHANNEL = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("PAYMENT_CHANNEL").toString());
					temp.add(tempAcc);
					
				}
			}
		}
		catch(Exception er) {
			// Rows already added are discarded, so callers get null rather than a partial history.
			temp = null;
			er.printStackTrace();
		}
    	return temp;
		
	}

	/**
	 * Returns null both for a null response and for an exception, unlike getPaymentHistory; an
	 * empty list here only means the response had no rows.
	 */
	public ArrayList<Consumption> getConsumptionHistory(String AccNo,String fromdate,String todate,String sessionid) {
		
		ArrayList<Consumption> temp = new ArrayList<Consumption>();
		String ServiceName = GlobalVar.hostName;
		String MethodName = "BillConsHistServ";
    	String[] param = {"AccNo,"+AccNo,"fromdate,"+ fromdate,"todate,"+todate,"sessionid,"+sessionid ,"lang,"+GlobalVar.getlangCode()};
    	
    	try {
			data = new WebServiceData();
			result = null;
			result = data.AccessServiceCollection(GlobalVar.host, MethodName, ServiceName, param);
			if (result != null){
			SoapObject rows = (SoapObject) result.getProperty(0);
				for(int i= 0;i<rows.getPropertyCount();i++){
					Consumption tempAcc = new Consumption();
					SoapObject mySoapObject2 = (SoapObject) rows.getProperty(i);
					tempAcc.ELEC_BL_DATE = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("ELEC_BL_DATE").toString());
					// The amount and consumption columns and SessionError go through
					// removeKsoapNullValueInteger rather than removeKsoapNullValue; only the bill
					// date uses the plain variant.
					tempAcc.BL_AMOUNT_E = GlobalVar.removeKsoapNullValueInteger(mySoapObject2.getProperty("BL_AMOUNT_E").toString());
					tempAcc.BL_CONSUMPTION_E = GlobalVar.removeKsoapNullValueInteger(mySoapObject2.getProperty("BL_CONSUMPTION_E").toString());
					tempAcc.BL_AMOUNT_W = GlobalVar.removeKsoapNullValueInteger(mySoapObject2.getProperty("BL_AMOUNT_W").toString());
					tempAcc.BL_CONSUMPTION_W = GlobalVar.removeKsoapNullValueInteger(mySoapObject2.getProperty("BL_CONSUMPTION_W").toString());
					tempAcc.BL_AMOUNT_WW = GlobalVar.removeKsoapNullValueInteger(mySoapObject2.getProperty("BL_AMOUNT_WW").toString());
					tempAcc.SessionError = GlobalVar.removeKsoapNullValueInteger(mySoapObject2.getProperty("SessionError").toString());
					temp.add(tempAcc);
				}
			}
			else
				temp = null;
		}
		catch(Exception er) {
			temp = null;
			er.printStackTrace();
		}
    	return temp;
		
	}
	
	/**
	 * Returns one AccountStatement per statement line; a null response gives an empty list, and an
	 * exception anywhere outside the balance step gives null.
	 */
	public ArrayList<AccountStatement> getStatementofAccounts(String AccNo,String fromdate,String todate,String sessionid) {
			
			ArrayList<AccountStatement> temp = new ArrayList<AccountStatement>();
			String ServiceName = GlobalVar.hostName;
			String MethodName = "StatmentOfAccServ";
	    	String[] param = {"AccNo,"+AccNo,"fromdate,"+fromdate,"todate,"+todate ,"lang,"+GlobalVar.getlangCode(),"sessionid,"+sessionid};
	    	
	    	try {
				data = new WebServiceData();
				result = null;
				result = data.AccessServiceCollection(GlobalVar.host,MethodName, ServiceName, param);
				if (result != null){
				SoapObject rows = (SoapObject) result.getProperty(0);
					for(int i= 0;i<rows.getPropertyCount();i++){
						AccountStatement tempAcc = new AccountStatement();
						 SoapObject mySoapObject2 = (SoapObject) rows.getProperty(i);
						tempAcc.TRANS_DATE = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("TRANS_DATE").toString());
						tempAcc.DESCRIPTION = GlobalVar.removeKsoapNullValueInteger(mySoapObject2.getProperty("DESCRIPTION").toString());
						tempAcc.BALANCE_DB = GlobalVar.removeKsoapNullValueInteger(mySoapObject2.getProperty("BALANCE_DB").toString());
						tempAcc.BALANCE_CR = GlobalVar.removeKsoapNullValueInteger(mySoapObject2.getProperty("BALANCE_CR").toString());
						// BALANCE defaults to "0.00", is replaced by BALANCE_DB if that parses
						// above zero, then by BALANCE_CR if that parses above zero, so a positive
						// credit wins. Example: DB "40.00", CR "0" gives "40.00"; DB "40.00", CR
						// "15.50" gives "15.50".
						tempAcc.BALANCE = "0.00"; 
						try {
							
							if(Float.parseFloat(tempAcc.BALANCE_DB)>0)
								tempAcc.BALANCE = tempAcc.BALANCE_DB;
							
							if(Float.parseFloat(tempAcc.BALANCE_CR)>0)
								tempAcc.BALANCE = tempAcc.BALANCE_CR;
						} 
						catch(Exception e)
						{
							// A value that does not parse resets BALANCE to "0.00" even if the
							// debit check already set it, and the row is still added. Example: DB
							// "40", CR "" makes parseFloat throw, so BALANCE ends as "0.00".
							tempAcc.BALANCE ="0.00"; 
						}
						tempAcc.RUNNING_TOTAL = GlobalVar.removeKsoapNullValueInteger(mySoapObject2.getProperty("RUNNING_TOTAL").toString());
						tempAcc.LINE_TYPE = GlobalVar.removeKsoapNullValueInteger(mySoapObject2.getProperty("LINE_TYPE").toString());
						tempAcc.ORDERING = GlobalVar.removeKsoapNullValueInteger(mySoapObject2.getProperty("ORDERING").toString());
						tempAcc.SessionError = GlobalVar.removeKsoapNullValueInteger(mySoapObject2.getProperty("SessionError").toString());	
						
						temp.add(tempAcc);
						
					}
				}
			}
			catch(Exception er) {
				temp = null;
				er.printStackTrace();
			}
	    	return temp;
			
		}
	
}
