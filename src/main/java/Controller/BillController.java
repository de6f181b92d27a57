/*
 * Fetches one account's bill from the SOAP service and keeps a per-account copy of it in the app's
 * cache, so the bill can be rebuilt later without the network. getDataBill calls the
 * BillDetailsnew method, copies each returned property into a Bill, and stores each value under a
 * key made of the account number, a comma and the field name. It then adds the due amount from a
 * second call through AccountController. getBill reads the same keys back, so both methods must
 * use identical field names.
 */
package Controller;

import Model.AccountSummary;
import Model.Bill;

import android.content.Context;

import com.meltefen.fewacustomer.GlobalVar;

import org.ksoap2.serialization.SoapObject;

public class BillController
{

	/**
	 * Both the helper and the raw response are held as fields and are replaced on every call to
	 * getDataBill.
	 */
	WebServiceData data;
	SoapObject result = null;
	/**
	 * Set by the constructor, but getDataBill and getBill each take their own cnt argument, which
	 * shadows this field inside those methods.
	 */
	Context cnt;

	public BillController(Context _cnt)
	{
		cnt = _cnt;
	}

	/**
	 * Returns null if any step throws, and also stays null when the service returns no result.
	 * Fields are cached one by one as they are read, so an exception partway through leaves the
	 * earlier fields cached for this account even though the method returns null.
	 */
	public Bill getDataBill(String AccNo , String sessionid , Context cnt)
	{
		Bill temp = null;
		String ServiceName = GlobalVar.hostName;
		String MethodName = "BillDetailsnew";
		// Each entry joins a parameter name and its value with a comma, the format passed to
		// AccessServiceCollection. The language code is read from GlobalVar at call time.
		String[] param = {"AccNo," + AccNo,"sessionid," + sessionid,"lang," + GlobalVar.getlangCode()};
		try
		{

			data = new WebServiceData();
			result = null;
			result = data.AccessServiceCollection(GlobalVar.host, MethodName, ServiceName, param);
			if (result != null)
			{
				// Only the first child of the response is read; any further children are ignored.
				SoapObject mySoapObject = (SoapObject) result.getProperty(0);
				{
					temp = new Bill();
					// Each field is read and then cached right away under "AccNo,Field". For
					// account 123, the owner name is stored under "123,OwnerName", which is the
					// key getBill reads back.
					temp.OwnerName = mySoapObject.getProperty("OwnerName").toString();
					GlobalVar.cacheUserData(AccNo+",OwnerName", temp.OwnerName, cnt);
					temp.OwnerName_en = mySoapObject.getProperty("OwnerName_en").toString();
					GlobalVar.cacheUserData(AccNo+",OwnerName_en", temp.OwnerName_en, cnt);
					temp.RentalName = mySoapObject.getProperty("RentalName").toString();
					GlobalVar.cacheUserData(AccNo+",RentalName", temp.RentalName, cnt);
					temp.SessionError = mySoapObject.getProperty("SessionError").toString();
					GlobalVar.cacheUserData(AccNo+",SessionError", temp.SessionError, cnt);
					temp.RentalName_en = mySoapObject.getProperty("RentalName_en").toString();
					GlobalVar.cacheUserData(AccNo+",RentalName_en", temp.RentalName_en, cnt);
					temp.BF = mySoapObject.getProperty("BF").toString();
					GlobalVar.cacheUserData(AccNo+",BF", temp.BF, cnt);
					temp.Current = mySoapObject.getProperty("Current").toString();
					GlobalVar.cacheUserData(AccNo+",Current", temp.Current, cnt);
					temp.LastPayment = mySoapObject.getProperty("LastPayment").toString();
					GlobalVar.cacheUserData(AccNo+",LastPayment", temp.LastPayment, cnt);
					temp.Outstanding = mySoapObject.getProperty("Outstanding").toString();
					GlobalVar.cacheUserData(AccNo+",Outstanding", temp.Outstanding, cnt);
					temp.ClassAR = mySoapObject.getProperty("ClassAR").toString();
					GlobalVar.cacheUserData(AccNo+",ClassAR", temp.ClassAR, cnt);
					temp.ClassEn = mySoapObject.getProperty("ClassEn").toString();
					GlobalVar.cacheUserData(AccNo+",ClassEn", temp.ClassEn, cnt);
					temp.OfficeAr = mySoapObject.getProperty("OfficeAr").toString();
					GlobalVar.cacheUserData(AccNo+",OfficeAr", temp.OfficeAr, cnt);
					temp.OfficeEn = mySoapObject.getProperty("OfficeEn").toString();
					GlobalVar.cacheUserData(AccNo+",OfficeEn", temp.OfficeEn, cnt);
					temp.PreviousReadE = mySoapObject.getProperty("PreviousReadE").toString();
					GlobalVar.cacheUserData(AccNo+",PreviousReadE", temp.PreviousReadE, cnt);
					temp.PreviousReadW = mySoapObject.getProperty("PreviousReadW").toString();
					GlobalVar.cacheUserData(AccNo+",PreviousReadW", temp.PreviousReadW, cnt);
					temp.CurrentReadE = mySoapObject.getProperty("CurrentReadE").toString();
					GlobalVar.cacheUserData(AccNo+",CurrentReadE", temp.CurrentReadE, cnt);
					temp.CurrentReadW = mySoapObject.getProperty("CurrentReadW").toString();
					GlobalVar.cacheUserData(AccNo+",CurrentReadW", temp.CurrentReadW, cnt);
					temp.TotalAmountE = mySoapObject.getProperty("TotalAmountE").toString();
					GlobalVar.cacheUserData(AccNo+",TotalAmountE", temp.TotalAmountE, cnt);
					temp.TotalAmountW = mySoapObject.getProperty("TotalAmountW").toString();
					GlobalVar.cacheUserData(AccNo+",TotalAmountW", temp.TotalAmountW, cnt);
					temp.TotalConspmW = mySoapObject.getProperty("TotalConspmW").toString();
					GlobalVar.cacheUserData(AccNo+",TotalConspmW", temp.TotalConspmW, cnt);
					temp.TotalConspmE = mySoapObject.getProperty("TotalConspmE").toString();
					GlobalVar.cacheUserData(AccNo+",TotalConspmE", temp.TotalConspmE, cnt);
					temp.MeterRent_E = mySoapObject.getProperty("MeterRent_E").toString();
					GlobalVar.cacheUserData(AccNo+",MeterRent_E", temp.MeterRent_E, cnt);
					temp.MeterRent_W = mySoapObject.getProperty("MeterRent_W").toString();
					GlobalVar.cacheUserData(AccNo+",MeterRent_W", temp.MeterRent_W, cnt);
					temp.TotalAmountWW = mySoapObject.getProperty("TotalAmountWW").toString();
					GlobalVar.cacheUserData(AccNo+",TotalAmountWW", temp.TotalAmountWW, cnt);
					temp.TotalConsmpWW = mySoapObject.getProperty("TotalConsmpWW").toString();
					GlobalVar.cacheUserData(AccNo+",TotalConsmpWW", temp.TotalConsmpWW, cnt);
					
					//to retreive due amount
					
					try
					{
						// The due amount comes from a second service call. Its own try means a
						// failure here, including a null summary, only skips
						// OutstandingAccountSumm, and the bill is still returned.
						AccountController accountController = new AccountController();
						AccountSummary summ = accountController.getDataAccountSummary(AccNo, sessionid);
						temp.OutstandingAccountSumm =summ.Due_Amount;
						GlobalVar.cacheUserData(AccNo+",OutstandingAccountSumm", temp.OutstandingAccountSumm, cnt);
						
					}
					catch(Exception er)
					{
						er.printStackTrace();
					}
					
					// Taken from the argument, not the response, so the returned bill always
					// carries the number it was requested with.
					temp.AccountNumber=AccNo;
				}

			}
		}
		catch (Exception e)
		{
			temp = null;
			e.printStackTrace();
		}
		return temp;
	}
	/**
	 * Rebuilds a bill from the cache alone, with no network call, using keys that getDataBill
	 * writes. Any exception while loading is swallowed, so the method returns a partly filled bill
	 * and never null.
	 */
	public Bill getBill(String Acc , Context cnt)
	{
		Bill bill = new Bill();
		try
		{

			{
				{
					bill.AccountNumber=Acc;
					bill.BF = GlobalVar.loadCacheData(Acc+",BF", cnt);
					bill.ClassAR = GlobalVar.loadCacheData(Acc+",ClassAR", cnt);
					bill.ClassEn = GlobalVar.loadCacheData(Acc+",ClassEn", cnt);
					bill.Current = GlobalVar.loadCacheData(Acc+",Current", cnt);
					bill.CurrentReadE = GlobalVar.loadCacheData(Acc+",CurrentReadE", cnt);
					bill.CurrentReadW = GlobalVar.loadCacheData(Acc+",CurrentReadW", cnt);
					bill.LastPayment = GlobalVar.loadCacheData(Acc+",LastPayment", cnt);
					bill.MeterRent_E = GlobalVar.loadCacheData(Acc+",MeterRent_E", cnt);
					bill.MeterRent_W = GlobalVar.loadCacheData(Acc+",MeterRent_W", cnt);
					bill.OfficeAr = GlobalVar.loadCacheData(Acc+",OfficeAr", cnt);
					bill.OfficeEn = GlobalVar.loadCacheData(Acc+",OfficeEn", cnt);
					bill.Outstanding = GlobalVar.loadCacheData(Acc+",Outstanding", cnt);
					bill.OwnerName = GlobalVar.loadCacheData(Acc+",OwnerName", cnt);
					bill.OwnerName_en = GlobalVar.loadCacheData(Acc+",OwnerName_en", cnt);
					bill.PreviousReadE = GlobalVar.loadCacheData(Acc+",PreviousReadE", cnt);
					bill.PreviousReadW = GlobalVar.loadCacheData(Acc+",PreviousReadW", cnt);
					bill.RentalName = GlobalVar.loadCacheData(Acc+",RentalName", cnt);
					bill.RentalName_en = GlobalVar.loadCacheData(Acc+",RentalName_en", cnt);
					bill.TotalAmountE = GlobalVar.loadCacheData(Acc+",TotalAmountE", cnt);
					bill.TotalAmountW = GlobalVar.loadCacheData(Acc+",TotalAmountW", cnt);
					bill.TotalConspmE = GlobalVar.loadCacheData(Acc+",TotalConspmE", cnt);
					bill.TotalConspmW = GlobalVar.loadCacheData(Acc+",TotalConspmW", cnt);
					bill.TotalAmountWW = GlobalVar.loadCacheData(Acc+",TotalAmountWW", cnt);
					bill.TotalConsmpWW = GlobalVar.loadCacheData(Acc+",TotalConsmpWW", cnt);
					// This key is written only when the account summary call in getDataBill
					// succeeded for this account.
					bill.OutstandingAccountSumm = GlobalVar.loadCacheData(Acc+",OutstandingAccountSumm", cnt);

				}
			}
		}
		catch (Exception er)
		{
		}
		return bill;
	}

}
