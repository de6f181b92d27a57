/*
 * Asks a separate online host for the settings tied to an app version (alert, forced-update,
 * maintenance and payment flags with their messages) and caches each value on the device, so it
 * can be rebuilt later without a network call. GetVersionDetails writes one cache entry per field
 * under the key VersionNumber + "," + field name, and getCachedVersionDetails reads the same eight
 * keys back.
 */
package Controller;

import Model.Version;

import android.content.Context;

import com.meltefen.fewacustomer.GlobalVar;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class versionController {
	
	WebServiceData data;
	SoapObject result = null;
	
	/**
	 * Returns a list with exactly one Version when the response is non-null, an empty list when it
	 * is null, and null on any exception; values cached before an exception stay cached.
	 */
	public ArrayList<Version> GetVersionDetails(String VersionNumber,Context cnt) {
		
		ArrayList<Version> temp = new ArrayList<Version>();
    	String MethodName = "GetVersionDetails";
    	// OSType is fixed, so only the version string varies between calls.
    	String[] param = {"OSType,ADB","Version,"+VersionNumber};
    	
    	try {
			data = new WebServiceData();
			result = null;
			result = data.AccessServiceCollection(GlobalVar.fewaOnlineHost,MethodName, GlobalVar.fewaOnlineName, param);
			if (result != null){
				SoapObject mySoapObject2 = (SoapObject) result.getProperty(0);
					Version tempAcc = new Version();
					
					tempAcc.AlertFlag = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("AlertFlag").toString());
					// Each field is cached right after it is read, in this order, so a failure
					// partway leaves the earlier keys updated and the later keys untouched by this
					// call.
					GlobalVar.cacheUserData(VersionNumber+",AlertFlag", tempAcc.AlertFlag, cnt);
					
					tempAcc.AlertMsg= GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("AlertMsg").toString());
					GlobalVar.cacheUserData(VersionNumber+",AlertMsg", tempAcc.AlertMsg, cnt);
					
					tempAcc.ForeUpdateFlag= GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("ForeUpdateFlag").toString());
					GlobalVar.cacheUserData(VersionNumber+",ForeUpdateFlag", tempAcc.ForeUpdateFlag, cnt);
					
					tempAcc.ForeUpdateMsg= GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("ForeUpdateMsg").toString());
					GlobalVar.cacheUserData(VersionNumber+",ForeUpdateMsg", tempAcc.ForeUpdateMsg, cnt);
					
					tempAcc.MaintFlag= GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("MaintFlag").toString());
					GlobalVar.cacheUserData(VersionNumber+",MaintFlag", tempAcc.MaintFlag, cnt);
					
					tempAcc.MaintMsg= GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("MaintMsg").toString());
					GlobalVar.cacheUserData(VersionNumber+",MaintMsg", tempAcc.MaintMsg, cnt);
					
					tempAcc.PaymentFlag= GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("PaymentFlag").toString());
					GlobalVar.cacheUserData(VersionNumber+",PaymentFlag", tempAcc.PaymentFlag, cnt);
					
					tempAcc.PaymentMsg= GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("PaymentMsg").toString());
					GlobalVar.cacheUserData(VersionNumber+",PaymentMsg", tempAcc.PaymentMsg, cnt);
															
					temp.add(tempAcc);						
				}
			}
		catch(Exception er) {
				temp = null;
				er.printStackTrace();
				}
    		return temp;
		}
	
    /**
     * Builds a Version purely from the cache, using the keys GetVersionDetails writes. Any
     * exception is swallowed, so the result is never null but may have fields left unfilled.
     */
    public Version getCachedVersionDetails(String VersionNumber,Context cnt) 
    {
    	 	Version version= new Version();
    	try			  
		{			
				version.AlertFlag = GlobalVar.loadCacheData(VersionNumber+",AlertFlag", cnt);
				version.AlertMsg = GlobalVar.loadCacheData(VersionNumber+",AlertMsg", cnt);
				version.ForeUpdateFlag = GlobalVar.loadCacheData(VersionNumber+",ForeUpdateFlag", cnt);
				version.ForeUpdateMsg = GlobalVar.loadCacheData(VersionNumber+",ForeUpdateMsg", cnt);
				version.MaintFlag = GlobalVar.loadCacheData(VersionNumber+",MaintFlag", cnt);
				version.MaintMsg = GlobalVar.loadCacheData(VersionNumber+",MaintMsg", cnt);
				version.PaymentFlag = GlobalVar.loadCacheData(VersionNumber+",PaymentFlag", cnt);
				version.PaymentMsg = GlobalVar.loadCacheData(VersionNumber+",PaymentMsg", cnt);
			
		}catch (Exception e) { }
		return version;
	}
}
