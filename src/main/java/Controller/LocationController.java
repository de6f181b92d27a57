/*
 * Fetches locations, regions and sub-areas from SOAP web services and turns each returned row into
 * a model object. Each method builds "name,value" parameters that include the language code and
 * calls WebServiceData.AccessServiceCollection. It then takes the rows from the response's first
 * property and passes every field through GlobalVar.removeKsoapNullValue. getLocations calls
 * GlobalVar.fewaOnlineHost with fewaOnlineName, while the region and area methods call
 * GlobalVar.host with GlobalVar.hostName. A null response gives an empty list and any exception
 * gives null.
 */
package Controller;

import Model.Area;
import Model.location;

import com.meltefen.fewacustomer.GlobalVar;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class LocationController {
	/**
	 * Both fields are overwritten at the start of every method, so no method reads a value left
	 * from an earlier call.
	 */
	WebServiceData data;
	SoapObject result = null;

	public ArrayList<location> getLocations(String locationtype,String currentlocation,String region) {
		ArrayList<location> temp = new ArrayList<location>();

		String MethodName = "LocationServ";
		// The language is sent as "language" here and in the Comp* calls, but as "lang" in the
		// GetRegionList calls.
		String[] param = { "locationtype," + locationtype,"currentlocation," + currentlocation,"region," + region,"language," + GlobalVar.getlangCode() };
		try {
			data = new WebServiceData();
			result = null;
			result = data.AccessServiceCollection(GlobalVar.fewaOnlineHost, MethodName, GlobalVar.fewaOnlineName, param);
			if (result != null) {
				SoapObject rows = (SoapObject) result.getProperty(0);

				// at most the first 20 locations are read
				for (int i = 0; i < rows.getPropertyCount() && i<=19; i++) {
					location tempAcc = new location();
					SoapObject mySoapObject2 = (SoapObject) rows.getProperty(i);
					// Every value, including geo and dist, is kept as the string the service
					// returned, with no parsing.
					tempAcc.geo = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("geo").toString());
					tempAcc.locationDesc = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("locationDesc").toString());
					tempAcc.dist = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("dist").toString());
					tempAcc.Region = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("Region").toString());
					tempAcc.Address = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("Address").toString());
					tempAcc.WorkingHours = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("WorkingHours").toString());
					tempAcc.Phone = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("Phone").toString());
					tempAcc.Email = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("Email").toString());
					tempAcc.Fax = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("Fax").toString());
					temp.add(tempAcc);
				}
			}
		} catch (Exception er) {
			// Locations already read are dropped, so callers get null rather than a partial list.
			temp = null;
			er.printStackTrace();
		}
		return temp;
	}
	/**
	 * Sends the same GetRegionList request as getRegionsN and maps its rows the same way, filling
	 * only ID and Region from the ID and name properties. All other location fields keep their
	 * defaults.
	 */
	public ArrayList<location> getServiceCentersN() {
		ArrayList<location> temp = new ArrayList<location>();
		String ServiceName = GlobalVar.hostName;
		String MethodName = "GetRegionList";
		String[] param = { "lang," + GlobalVar.getlangCode()};

		try {
			data = new WebServiceData();
			result = null;
			result = data.AccessServiceCollection(GlobalVar.host, MethodName, ServiceName, param);
			// A null response returns the empty list; an exception, such as a failed cast of a
			// row, returns null.
			if (result != null) {
				SoapObject rows = (SoapObject) result.getProperty(0);

				for (int i = 0; i < rows.getPropertyCount(); i++) {
					location tempAcc = new location();
					SoapObject mySoapObject2 = (SoapObject) rows.getProperty(i);
					tempAcc.ID = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("ID").toString());
					tempAcc.Region = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("name").toString());

					temp.add(tempAcc);
				}
			}
		} catch (Exception er) {
			temp = null;
			er.printStackTrace();
		}
		return temp;
	}
	
	
	//get region list
	public ArrayList<location> getRegionsN() {
		ArrayList<location> temp = new ArrayList<location>();
		String ServiceName = GlobalVar.hostName;
		String MethodName = "GetRegionList";
		String[] param = { "lang," + GlobalVar.getlangCode()};

		try {
			data = new WebServiceData();
			result = null;
			result = data.AccessServiceCollection(GlobalVar.host, MethodName, ServiceName, param);
			if (result != null) {
				SoapObject rows = (SoapObject) result.getProperty(0);

				for (int i = 0; i < rows.getPropertyCount(); i++) {
					location tempAcc = new location();
					SoapObject mySoapObject2 = (SoapObject) rows.getProperty(i);
					
					tempAcc.ID = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("ID").toString());
					tempAcc.Region = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("name").toString());

					temp.add(tempAcc);
				}
			}
		} catch (Exception er) {
			temp = null;
			er.printStackTrace();
		}
		return temp;
	}
	
	/**
	 * Uses CompRegionListSer, sends the language under "language" and reads the region name from
	 * "Name" with a capital N, unlike the GetRegionList methods.
	 */
	public ArrayList<location> getRegionsNew() {
		ArrayList<location> temp = new ArrayList<location>();
		String ServiceName = GlobalVar.hostName;
		String MethodName = "CompRegionListSer";
		String[] param = { "language," + GlobalVar.getlangCode()};

		try {
			data = new WebServiceData();
			result = null;
			result = data.AccessServiceCollection(GlobalVar.host, MethodName, ServiceName, param);
			if (result != null) {
				SoapObject rows = (SoapObject) result.getProperty(0);

				for (int i = 0; i < rows.getPropertyCount(); i++) {
					location tempAcc = new location();
					SoapObject mySoapObject2 = (SoapObject) rows.getProperty(i);
					
					tempAcc.ID = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("ID").toString());
					tempAcc.Region = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("Name").toString());

					temp.add(tempAcc);
				}
			}
		} catch (Exception er) {
			temp = null;
			er.printStackTrace();
		}
		return temp;
	}
	
	/**
	 * Lists the areas the service returns for regionid, and each Area records the RegionID
	 * reported in its own row.
	 */
	public ArrayList<Area> getArea(String regionid) {
		ArrayList<Area> temp = new ArrayList<Area>();
		String ServiceName = GlobalVar.hostName;
		String MethodName = "CompSubAreaSer";
		
		// regionid is concatenated as given, so a null argument is sent as "regionid,null".
		String[] param = { "language," + GlobalVar.getlangCode(),"regionid," + regionid };

		try {
			data = new WebServiceData();
			result = null;
			result = data.AccessServiceCollection(GlobalVar.host, MethodName, ServiceName, param);
			if (result != null) {
				SoapObject rows = (SoapObject) result.getProperty(0);

				for (int i = 0; i < rows.getPropertyCount(); i++) {
					Area tempAcc = new Area();
					SoapObject mySoapObject2 = (SoapObject) rows.getProperty(i);
					
					tempAcc.ID = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("ID").toString());
					tempAcc.Name = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("Name").toString());
					tempAcc.RegionID= GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("RegionID").toString());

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
