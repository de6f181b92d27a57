/*
 * Wraps account-related SOAP calls: one summary lookup sent to GlobalVar.host, and account linking
 * and registration sent to GlobalVar.internalHost. Each method builds "name,value" strings that
 * include the language code, calls WebServiceData.AccessServiceCollection, and reads named
 * properties from the first property of the reply. Each call replaces the shared data and result
 * fields.
 */
package Controller;

import Model.AccountSummary;
import Model.Response;

import com.meltefen.fewacustomer.GlobalVar;

import org.ksoap2.serialization.SoapObject;

public class AccountController {
    WebServiceData data;
    SoapObject result = null;

    /**
     * Returns the account summary fields for the given account and session. Null is returned both
     * for a null reply and for any exception, so null alone does not say which happened. Fields
     * are copied with plain toString, without the removeKsoapNullValue cleaning used by the list
     * methods.
     */
    public AccountSummary getDataAccountSummary(String AccNo, String sessionid) {
        AccountSummary temp = null;
        String ServiceName = GlobalVar.hostName;
        String MethodName = "AccountSummary";
        String param[] = {"AccNo," + AccNo,
                "sessionid," + sessionid,
                "lang," + GlobalVar.getlangCode()};


        try {
            data = new WebServiceData();
            result = null;
            result = data.AccessServiceCollection(GlobalVar.host, MethodName, ServiceName, param);

            if (result != null) {
                SoapObject mySoapObject = (SoapObject) result.getProperty(0);
                temp = new AccountSummary();
                temp.Area = mySoapObject.getProperty("Area").toString();
                temp.Category = mySoapObject.getProperty("Category").toString();
                temp.Due_Amount = mySoapObject.getProperty("Due_Amount").toString();
                temp.Owner_Name = mySoapObject.getProperty("Owner_Name").toString();
                temp.Premises_Type = mySoapObject.getProperty("Premises_Type").toString();
                temp.Tenant_Name = mySoapObject.getProperty("Tenant_Name").toString();
                temp.SessionError = mySoapObject.getProperty("SessionError").toString();
            }

        } catch (Exception e) {
            temp = null;
            e.printStackTrace();
        }

        return temp;
    }

    /**
     * Sends an account-link request built from email, BP number and ID value and type. Only
     * ErrorCode and ErrorMessage are read from the reply. A null reply returns null, and an
     * exception returns a Response with ErrorCode "1" and the exception message.
     */
    public Response AddAccount(String emid, String idType, String accnum, String bpnum, String email) {
        Response temp = null;
        String ServiceName = GlobalVar.hostName;
        String MethodName = "AccLinkServ";
        String param[] = {"CustEmail," + email,
                "CustAccNo," + "",
                "CustBPNo," + bpnum,
                "IDValue," + emid,
                "IDType," + idType,
                "lang," + GlobalVar.getlangCode()
        };


        try {
            data = new WebServiceData();
            result = null;
            result = data.AccessServiceCollection(GlobalVar.internalHost, MethodName, ServiceName, param);

            if (result != null) {
                SoapObject mySoapObject = (SoapObject) result.getProperty(0);
                temp = new Response();
                temp.ErrorCode = mySoapObject.getProperty("ErrorCode").toString();
                temp.ErrorMessage = mySoapObject.getProperty("ErrorMessage").toString();

            }

        } catch (Exception e) {
            // If the failure happened while reading the reply, the partly filled Response is
            // reused and its fields are overwritten.
            if (temp == null) {
                temp = new Response();
            }
            temp.ErrorMessage = e.getMessage();
            temp.ErrorCode = "1";
            e.printStackTrace();
        }

        return temp;
    }


    /**
     * Registers a customer with email, mobile and password through RegisterServ. It follows the
     * same Response rules as AddAccount: null for no reply, and ErrorCode "1" with the exception
     * message on failure.
     */
    public Response createAccount(String email, String mobile, String password) {

        Response temp = null;
        String ServiceName = GlobalVar.hostName;
        String MethodName = "RegisterServ";
        String param[] = {
                "CustEmail," + email,
                "CustMobile," + mobile,
                "CustPwd," + password,
                "lang," + GlobalVar.getlangCode()
        };


        try {
            data = new WebServiceData();
            result = null;
            result = data.AccessServiceCollection(GlobalVar.internalHost, MethodName, ServiceName, param);

            if (result != null) {
                SoapObject mySoapObject = (SoapObject) result.getProperty(0);
                temp = new Response();
                temp.ErrorCode = mySoapObject.getProperty("ErrorCode").toString();
                temp.ErrorMessage = mySoapObject.getProperty("ErrorMessage").toString();

            }

        } catch (Exception e) {
            if (temp == null) {
                temp = new Response();
            }
            temp.ErrorMessage = e.getMessage();
            temp.ErrorCode = "1";
            e.printStackTrace();
        }

        return temp;
    }

}
