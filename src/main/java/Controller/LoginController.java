/*
 * Wraps the account-related SOAP web service calls (login, logout, password reset and change,
 * profile update, country and city lookups) and mirrors the login result into the app cache
 * through GlobalVar. Every remote method builds a string array of "name,value" pairs, passes it to
 * a new WebServiceData with a host and method name, and reads the first property of the returned
 * SoapObject. getDataUser writes each user field and each account under string keys through
 * GlobalVar.cacheUserData, and getUser later rebuilds a User from those same keys, so the two
 * methods must agree on key spelling. Failures are caught and reported as ErrorCode "1" rather
 * than thrown.
 */
package Controller;

import Model.Account;
import Model.Response;
import Model.User;
import Model.dataFields;

import android.content.Context;

import com.meltefen.fewacustomer.GlobalVar;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class LoginController {
	/**
	 * Both fields are overwritten at the start of every remote call, so after a call they hold
	 * only that call's client and reply.
	 */
	WebServiceData data;
	SoapObject result = null;

	/**
	 * Copied from GlobalVar.host when the object is built, so a later change to GlobalVar.host
	 * does not reach an existing controller; methods that use GlobalVar.internalHost read it on
	 * each call instead.
	 */
	String host=GlobalVar.host;
	Context cnt;
	/**
	 * The context is kept for the GlobalVar.cacheUserData calls made while getDataUser parses the
	 * login reply.
	 */
	public LoginController(Context _cnt){
		this.cnt=_cnt;
	}
	/**
	 * Sends the session id to the DeleteSession method; the reply is not parsed, so the result is
	 * null whenever the call does not throw, and a Response only comes back on failure.
	 */
	public Response deleteSession(String sessionid) {
		Response temp = null;
		String ServiceName = GlobalVar.hostName;
		String MethodName = "DeleteSession";
		// Each entry joins a parameter name and its value with a comma, for example
		// "sessionid,abc" for sessionid "abc".
		String[] param = { "sessionid," + sessionid };

		try {

			data = new WebServiceData();
			result = null;
			result = data.AccessServiceCollection(GlobalVar.internalHost,MethodName, ServiceName, param);

			if (result != null) {

			}

		}

		catch (Exception er) {

			// Here temp is always still null, so this builds a fresh Response carrying the
			// exception message and ErrorCode "1".
			if (temp == null)
				temp = new Response();
			temp.ErrorMessage = er.getMessage();
			temp.ErrorCode = "1";
			er.printStackTrace();
		}

		return temp;
	}
	/**
	 * Asks the service to reset a password, sending the email, mobile number and current language
	 * code; returns the server's ErrorCode and ErrorMessage, null when the reply is null, or
	 * ErrorCode "1" when an exception is thrown.
	 */
	public Response forgetPassword(String EmailAdd, String mobileno) {
		Response temp = null;
		String ServiceName = GlobalVar.hostName;
		String MethodName = "ForgetPWDWS";
		String[] param = { "EmailAdd," + EmailAdd,
				"mobileno," + mobileno,
				"lang,"+GlobalVar.getlangCode()};

		try {

			data = new WebServiceData();
			result = null;
			result = data.AccessServiceCollection(GlobalVar.internalHost,MethodName, ServiceName, param);

			if (result != null) {

				// The reply wraps its record as the first child property; the codes are read from
				// that child, not from the outer object.
				SoapObject mySoapObject = (SoapObject) result.getProperty(0);
				temp = new Response();
				temp.ErrorCode = mySoapObject.getProperty("ErrorCode")
						.toString();

				temp.ErrorMessage = mySoapObject.getProperty("ErrorMessage")
						.toString();

			}

		}

		catch (Exception e) {

			if (temp == null)
				temp = new Response();
			temp.ErrorMessage = e.getMessage();
			temp.ErrorCode = "1";
			e.printStackTrace();
		}

		return temp;
	}

	/**
	 * @category Log the user in and cache the returned user information
	 * @param username
	 * @param Password
	 * @return User
	 */
	public User getDataUser(String username, String Password) {
		// Stays null until a reply arrives, so a null reply makes the method return null rather
		// than an empty User.
		User temp = null;

		String ServiceName = GlobalVar.hostName;
		String MethodName = "Login";
		String[] param = { "SUsername," + username, "Spassword," + Password,
				"lang,"+GlobalVar.getlangCode()};

		try {

			data = new WebServiceData();
			result = null;
			result = data.AccessServiceCollection(host,MethodName,
					ServiceName, param);
			
			if (result != null) {

				// A missing property or a child that is not a SoapObject throws here or below, and
				// the catch block then returns a User holding only the fields parsed so far.
				SoapObject mySoapObject = (SoapObject) result.getProperty(0);
				temp = new User();
				ArrayList<Account> account_list = new ArrayList<Account>();
			
				temp.ErrorCode = mySoapObject.getProperty("ErrorCode")
						.toString();
				// Each value is cached as soon as it is read, so a failure partway through leaves
				// the earlier keys cached with the new values and the later keys with whatever
				// they held before.
				GlobalVar.cacheUserData("ErrorCode", temp.ErrorCode, cnt);
				
				temp.ErrorMessage = mySoapObject.getProperty("ErrorMessage")
						.toString();
				GlobalVar.cacheUserData("ErrorMessage", temp.ErrorMessage, cnt);
				
				temp.Name_E = mySoapObject.getProperty("Name_E")
						.toString();
				GlobalVar.cacheUserData("Name_E", temp.Name_E, cnt);
				
				temp.Name_A = mySoapObject.getProperty("Name_A")
						.toString();
				GlobalVar.cacheUserData("Name_A", temp.Name_A, cnt);
				
				temp.EMId = mySoapObject.getProperty("EMId")
						.toString();
				GlobalVar.cacheUserData("EMId", temp.EMId, cnt);
				
				temp.POB = mySoapObject.getProperty("POB")
						.toString();
				GlobalVar.cacheUserData("POB", temp.POB, cnt);
				
				
				temp.Mobile = mySoapObject.getProperty("Mobile")
						.toString(); 
				GlobalVar.cacheUserData("Mobile", temp.Mobile, cnt);
				
	
				temp.Email = mySoapObject.getProperty("Email")
						.toString();
				GlobalVar.cacheUserData("Email", temp.Email, cnt);
				
	
				
				// The service's City_EN and City_AR values are stored in the Emirate fields and
				// under the Emirate keys, which are the keys getUser reads back.
				temp.Emirate_E = mySoapObject.getProperty("City_EN")
						.toString();
				GlobalVar.cacheUserData("Emirate_E", temp.Emirate_E, cnt);
				
				temp.Emirate_A = mySoapObject.getProperty("City_AR")
						.toString();
				GlobalVar.cacheUserData("Emirate_A", temp.Emirate_A, cnt);

				
				
				temp.City_ID = mySoapObject.getProperty("City_ID")
						.toString();
				// The cache key is "City_id" with a lower-case "id"; getUser reads the same
				// spelling, so both must change together.
				GlobalVar.cacheUserData("City_id", temp.City_ID, cnt);
				
				
				
				
				temp.Lang = mySoapObject.getProperty("Lang").toString();
				GlobalVar.cacheUserData("Lang", temp.Lang, cnt);

				// GreenInv is fixed to "1" for the user rather than read from the reply; the
				// per-account GreenInv below does come from the reply.
				temp.GreenInv = "1";
				GlobalVar.cacheUserData("GreenInv", "1", cnt);

				
				
				temp.sessionid=mySoapObject.getProperty("sessionid").toString();
				GlobalVar.cacheUserData("sessionid", temp.sessionid, cnt);
				
				mySoapObject.getProperty("AccountsInfo").toString();
				
				SoapObject mySoapObjectAccount = (SoapObject) mySoapObject
				.getProperty("AccountsInfo");
				
				String accounts="";
	            // Walks each child of AccountsInfo, and each child must itself be a SoapObject
	            // with the account properties.
	            for (int i = 0; i < mySoapObjectAccount.getPropertyCount(); i++) {
				Account tempAcc = new Account();
				SoapObject mySoapObject2 = (SoapObject)  mySoapObjectAccount
		        .getProperty(i);
	            // Rows whose AccNO is the literal "NA" are skipped entirely, so they are neither
	            // cached nor added to the list.
	            if(mySoapObject2.getProperty("AccNO").toString().equals("NA"))
	            	continue;
	            else
	            {
				tempAcc.AccNO = mySoapObject2.getProperty("AccNO")
		        .toString();
	            // Builds a comma-terminated list of account numbers, for example "A1,A2," after
	            // two accounts; getUser splits this string to find the per-account keys.
	            accounts+=tempAcc.AccNO+",";
	            
	            tempAcc.BPNo = mySoapObject2.getProperty("BPNo").toString();
	            // Per-account values are keyed as account number, comma, field name, for example
	            // "A1,BPNo", which is the form getUser rebuilds.
	            GlobalVar.cacheUserData(tempAcc.AccNO+","+"BPNo", tempAcc.BPNo, cnt);
				
	            tempAcc.AccNO = mySoapObject2.getProperty("AccNO").toString();
	            GlobalVar.cacheUserData(tempAcc.AccNO+","+"AccNO", tempAcc.AccNO, cnt);

	            tempAcc.OwnerTypeAR = mySoapObject2.getProperty("OwnerTypeAR").toString();
	            GlobalVar.cacheUserData(tempAcc.AccNO+","+"OwnerTypeAR", tempAcc.OwnerTypeAR, cnt);

	            tempAcc.OwnerTypeEN = mySoapObject2.getProperty("OwnerTypeEN").toString();
	            GlobalVar.cacheUserData(tempAcc.AccNO+","+"OwnerTypeEN", tempAcc.OwnerTypeEN, cnt);

	            
	            // Rewritten after every kept account, so once the loop ends the key holds the full
	            // list; if every row is "NA" it is never written and keeps its earlier value.
	            GlobalVar.cacheUserData("AccountCount", accounts, cnt);
	            
				tempAcc.GreenInv = mySoapObject2.getProperty("GreenInv").toString();
				GlobalVar.cacheUserData(tempAcc.AccNO+","+"GreenInv", tempAcc.GreenInv, cnt);
				
				account_list.add(tempAcc);
	            }
				}
				GlobalVar.cacheUserData("isUser", "user", cnt);

				
				
				
				temp.Nationality_A = mySoapObject.getProperty("Nationality_A").toString();
				GlobalVar.cacheUserData("Nationality_A", temp.Nationality_A, cnt);
				
				temp.Nationality_E = mySoapObject.getProperty("Nationality_E").toString();
				GlobalVar.cacheUserData("Nationality_E", temp.Nationality_E, cnt);
				
				
				
				temp.accounts=account_list;
				
			}

		}

		catch (Exception e) {

			// A partly filled User keeps the fields already parsed; only ErrorCode and
			// ErrorMessage are overwritten with "1" and the exception text.
			if (temp == null)
				temp = new User();
			temp.ErrorMessage = e.getMessage();
			temp.ErrorCode = "1";
			e.printStackTrace();
		}

		return temp;
	}

	/**
	 * 
	 * @param cnt
	 * @return a User built from the information stored in the cache
	 */
	public User getUser(Context cnt) {
		// Rebuilds a User purely from the cache without any network call; keys that were never
		// cached come back as whatever GlobalVar.loadCacheData returns for them.
		User usr = new User();
		usr.Nationality_A = GlobalVar.loadCacheData("Nationality_A",cnt);
		usr.Nationality_E = GlobalVar.loadCacheData("Nationality_E",cnt);
		usr.Email=GlobalVar.loadCacheData("Email",cnt);
		usr.EMId=GlobalVar.loadCacheData("EMId",cnt);
		usr.Emirate_A=GlobalVar.loadCacheData("Emirate_A",cnt);
		usr.Emirate_E=GlobalVar.loadCacheData("Emirate_E",cnt);
		usr.ErrorCode=GlobalVar.loadCacheData("ErrorCode",cnt);
		usr.ErrorMessage=GlobalVar.loadCacheData("ErrorMessage",cnt);
		usr.GreenInv="1";
		usr.ID=GlobalVar.loadCacheData("ID",cnt);
		usr.Lang=GlobalVar.loadCacheData("Lang",cnt);
		usr.Mobile=GlobalVar.loadCacheData("Mobile",cnt);
		usr.Name_A=GlobalVar.loadCacheData("Name_A",cnt);
		usr.Name_E=GlobalVar.loadCacheData("Name_E",cnt);
		usr.POB=GlobalVar.loadCacheData("POB",cnt);
		usr.sessionid=GlobalVar.loadCacheData("sessionid",cnt);
		usr.City_ID=GlobalVar.loadCacheData("City_id",cnt);
		
		
			try {
			// For a cached value "A1,A2," String.split yields ["A1","A2"] because trailing empty
			// strings are dropped; an empty cached value yields [""], which the check below skips.
			String[] accountNumbers=GlobalVar.loadCacheData("AccountCount",cnt).split(",");
	        ArrayList<Account> account_list = new ArrayList<Account>();
	        for(int i=0;i<accountNumbers.length;i++)
			{
	        	if(accountNumbers[i].equals(""))
	        		continue;
	        	else
	        	{
	        	Account tempAcc = new Account();
	        	tempAcc.AccNO = GlobalVar.loadCacheData(accountNumbers[i]+","+"AccNO",cnt);
	        	tempAcc.BPNo = GlobalVar.loadCacheData(accountNumbers[i]+","+"BPNo",cnt);
	        	tempAcc.OwnerTypeEN = GlobalVar.loadCacheData(accountNumbers[i]+","+"OwnerTypeEN",cnt);
	        	tempAcc.OwnerTypeAR = GlobalVar.loadCacheData(accountNumbers[i]+","+"OwnerTypeAR",cnt);
	        	// OwnerType is not cached on its own and is filled from the English owner type.
	        	tempAcc.OwnerType = tempAcc.OwnerTypeEN;
	        	tempAcc.GreenInv = GlobalVar.loadCacheData(accountNumbers[i]+","+"GreenInv",cnt);
	        	account_list.add(tempAcc);
	        	}
	        	
			}
			usr.accounts=account_list;
			}
			catch(Exception er)
		   {
				
		   }
		return usr;

	}

	/**
	 * @category Load all Countries from the web service into a list
	 * @return
	 */
	public ArrayList<dataFields> GetCountries(){
		// Returns an empty list when the reply is null and null when an exception is thrown, so
		// callers must handle both cases.
		ArrayList<dataFields> temp = new ArrayList<dataFields>();
		String ServiceName = GlobalVar.hostName;
		String MethodName = "GetCountries";
		
		String[] param = { "lang,"+GlobalVar.getlangCode()};

		try {

			data = new WebServiceData();
			result = null;
			result = data.AccessServiceCollection(host,MethodName, ServiceName, param);
			if (result != null) {

				// The first property holds the rows; each row supplies ID as data1 and NAME as
				// data2, both passed through GlobalVar.removeKsoapNullValue.
				SoapObject rows = (SoapObject) result.getProperty(0);

		        for (int i = 0; i < rows.getPropertyCount(); i++) {
					dataFields tempAcc = new dataFields();
					SoapObject mySoapObject2 = (SoapObject)  rows
			        .getProperty(i);

					tempAcc.data1=
							GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("ID").toString());
	            tempAcc.data2=
	            		GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("NAME").toString());
	            
	            temp.add(tempAcc);
	            }      
			}

		}

		catch (Exception er) {

			// Rows added before the failure are discarded along with the list.
			temp=null;
			er.printStackTrace();
		}

		return temp;
	}
	
	/**
	 * @category Load all Emirates from the web service into a list
	 * @return
	 */
	public ArrayList<dataFields> GetEmirates(){
		// Calls the GetCities method and fills data1 and data2 from each row's ID and NAME; the
		// empty-list and null results follow the same rules as GetCountries.
		ArrayList<dataFields> temp = new ArrayList<dataFields>();
		String ServiceName = GlobalVar.hostName;
		String MethodName = "GetCities";
		
		String[] param = { "lang,"+GlobalVar.getlangCode()};

		try {

			data = new WebServiceData();
			result = null;
			result = data.AccessServiceCollection(host,MethodName, ServiceName, param);
			if (result != null) {

				SoapObject rows = (SoapObject) result.getProperty(0);

		        for (int i = 0; i < rows.getPropertyCount(); i++) {
					dataFields tempAcc = new dataFields();
					SoapObject mySoapObject2 = (SoapObject)  rows
			        .getProperty(i);

					tempAcc.data1=	GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("ID").toString());
	            			
	            tempAcc.data2=GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("NAME").toString());
	            
	            temp.add(tempAcc);
	            }      
			}

		}

		catch (Exception er) {

			temp=null;
			er.printStackTrace();
		}

		return temp;
	}
	
	/**
	 * Returns the server's ErrorCode and ErrorMessage, null if the reply is null, or ErrorCode "1"
	 * with the exception text if the call throws.
	 */
	public Response updateProfile(String CustEmail,String CustMobile,String CustLang,
			String CustName1,String CustName2,String CustPOB,String CustEmirateEN,
					String CustEmirateAR,String CustCountry) {
		
		Response temp = null;
		String ServiceName = GlobalVar.hostName;
		String MethodName = "UpateProfile";
		String[] param = { "CustEmail," + CustEmail, "CustMobile," + CustMobile,
				"CustLang,"+CustLang,"CustName1,"+CustName1,
				"CustName2,"+CustName2,"CustPOB,"+CustPOB,
				"CustEmirate,","CustCountry,"+CustCountry,"CityCode,"+CustCountry};

		try {

			data = new WebServiceData();
			result = null;
			result = data.AccessServiceCollection(host,MethodName, ServiceName, param);

			if (result != null) {

				SoapObject mySoapObject = (SoapObject) result.getProperty(0);
				temp = new Response();
				temp.ErrorCode = mySoapObject.getProperty("ErrorCode")
						.toString();

				temp.ErrorMessage = mySoapObject.getProperty("ErrorMessage")
						.toString();

			}

		}

		catch (Exception e) {

			if (temp == null)
				temp = new Response();
			temp.ErrorMessage = e.getMessage();
			temp.ErrorCode = "1";
			e.printStackTrace();
		}

		return temp;
	}
	public Response changePasswordd(String EmailAdd, String newpass,String oldpass) {
		Response temp=new Response();
		
		temp.ErrorMessage="";
		temp.ErrorCode="1";
		
			return temp;
	}
	
	/**
	 * Sends the email with the new and old passwords to ChangePwd on the internal host; the result
	 * follows the same null and ErrorCode "1" rules as forgetPassword.
	 */
	public Response changePassword(String EmailAdd, String newpass,String oldpass) {
		Response temp = null;
		String ServiceName = GlobalVar.hostName;
		String MethodName = "ChangePwd";
		String[] param = { "EmailAdd," + EmailAdd, "newpass," + newpass,
				"oldpass,"+oldpass};

		try {

			data = new WebServiceData();
			result = null;
			result = data.AccessServiceCollection(GlobalVar.internalHost,MethodName, ServiceName, param);

			if (result != null) {

				SoapObject mySoapObject = (SoapObject) result.getProperty(0);
				temp = new Response();
				temp.ErrorCode = mySoapObject.getProperty("ErrorCode")
						.toString();

				temp.ErrorMessage = mySoapObject.getProperty("ErrorMessage")
						.toString();

			}

		}

		catch (Exception e) {

			if (temp == null)
				temp = new Response();
			temp.ErrorMessage = e.getMessage();
			temp.ErrorCode = "1";
			e.printStackTrace();
		}

		return temp;
	}
}
