/*
 * Calls the service-rating web methods and keeps ratings in the app cache. loadRatingList fetches
 * the stats and caches each row's ServedCode under a key built from its ShotCode, and
 * getRatingbyCode reads those keys back with no network call. updateRating and getInfoString send
 * one request each and wrap the outcome in a Response.
 */
package Controller;

import Model.Response;
import Model.ServiceRating;

import android.content.Context;

import com.meltefen.fewacustomer.GlobalVar;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class RatingController {
	WebServiceData data;
	SoapObject result = null;
	
	
	/**
	 * The real data goes to the cache; the returned list only has one blank ServiceRating per row,
	 * so its size equals the row count. The list is null on an exception.
	 */
	public ArrayList<ServiceRating> loadRatingList(Context cnt) {

		ArrayList<ServiceRating> temp = new ArrayList<ServiceRating>();

		String ServiceName = GlobalVar.hostName;

		try {
			String MethodName = "GETServiceStats";

			data = new WebServiceData();
			result = null;
			result = data.AccessServiceCollection(GlobalVar.host,MethodName,
					ServiceName);
			if (result != null) {

				SoapObject rows = (SoapObject) result.getProperty(0);
			        for (int i = 0; i < rows.getPropertyCount(); i++) {
						ServiceRating tempAcc = new ServiceRating();
						SoapObject mySoapObject2 = (SoapObject)  rows
				        .getProperty(i);
						
			            
			            // The key has the form "Rating,ShotCode=" plus the code, for example
			            // "Rating,ShotCode=7" for ShotCode "7".
			            GlobalVar.cacheUserData("Rating,ShotCode="+GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("ShotCode").toString())
			            		, GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("ServedCode").toString()), cnt);
			            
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
	
	public String getRatingbyCode(String ShotCode,Context cnt)
	{
		// An empty code is looked up as "0"; a null code throws because equals is called on it.
		if(ShotCode.equals(""))
		return GlobalVar.loadCacheData("Rating,ShotCode=0",cnt);
		else
		return GlobalVar.loadCacheData("Rating,ShotCode="+ShotCode,cnt);

 	}
	
	
	public Response updateRating(String ServiceCode, String rating,String email,String type)
	{
		Response temp = null;
		String ServiceName = GlobalVar.hostName;

		String MethodName = "UpdateServiceRating";
		String[] param = { "ServiceCode," + ServiceCode,
				"rating," + rating, "customeremail," + email,"type," + type };
		try {

			data = new WebServiceData();
			result = null;
			result = data.AccessServiceCollection(GlobalVar.internalHost,MethodName, ServiceName, param);

			if (result != null) {

				temp = new Response();
				// Success is judged only by a non-null reply, whose contents are not read.
				temp.ErrorCode = "0";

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
	
	public Response getInfoString(String ServiceCode)
	{
		Response temp = null;
		String ServiceName = GlobalVar.hostName;

		String MethodName = "GetInfoString";
		String[] param = { "icode," + ServiceCode,"lang,"+GlobalVar.getlangCode()};
		try {

			data = new WebServiceData();
			result = null;
			result = data.AccessServiceCollection(GlobalVar.internalHost,MethodName, ServiceName, param);

			if (result != null) {

				temp = new Response();
				temp.ErrorCode = "0";
				// The info text comes back in ErrorMessage, and ErrorCode "0" marks that it holds
				// text rather than an error.
				temp.ErrorMessage=result.getProperty(0).toString();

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
