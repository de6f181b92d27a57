/*
 * Fetches service centers for a region and an account's region details from the SOAP backend
 * through WebServiceData, sending both requests to GlobalVar.host. Replies are read field by
 * field, and each value passes through GlobalVar.removeKsoapNullValue before it is stored.
 */
package Controller;

import Model.RegionDetails;
import Model.servicecenter;

import com.meltefen.fewacustomer.GlobalVar;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class ServiceCenterController {

	WebServiceData data;
	SoapObject result = null;

	/**
	 * Lists the service centers of one region in the current language. No session id is sent, and
	 * the language goes under "language" rather than "lang". The result is an empty list when no
	 * reply arrives and null if reading any row throws.
	 */
	public ArrayList<servicecenter> getServiceCenters(String region) {
		ArrayList<servicecenter> temp = new ArrayList<servicecenter>();
		String ServiceName = GlobalVar.hostName;
		String MethodName = "CompServiceCentersSer";
		String[] param = { "language," + GlobalVar.getlangCode(),
				"regionid," + region };
		try {

			data = new WebServiceData();
			result = null;
			result = data.AccessServiceCollection(GlobalVar.host, MethodName,
					ServiceName, param);
			if (result != null) {
				SoapObject rows = (SoapObject) result
						.getProperty(0);
				for (int i = 0; i < rows.getPropertyCount(); i++) {
					servicecenter tempAcc = new servicecenter();
					SoapObject mySoapObject2 = (SoapObject) rows
							.getProperty(i);
					tempAcc.ID = GlobalVar.removeKsoapNullValue(mySoapObject2
							.getProperty("ID").toString());
					tempAcc.Name = GlobalVar.removeKsoapNullValue(mySoapObject2
							.getProperty("Name").toString());
					tempAcc.RegionID = GlobalVar
							.removeKsoapNullValue(mySoapObject2
									.getProperty("RegionID").toString());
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
	 * Returns the region and service center linked to an account, or null. The same null comes
	 * back when no reply arrives and when reading the reply throws, so callers cannot tell the two
	 * apart.
	 */
	public RegionDetails getRegionDetailsByAccount(String AccNo,String sessionid) {
		// The list only holds the result: at most one element is ever added, and that element is
		// what is returned.
		ArrayList<RegionDetails> temp = new ArrayList<RegionDetails>();
		String ServiceName = GlobalVar.hostName;
		String MethodName = "RegionDetailsByAccount";
		String[] param = { "AccNo," + AccNo ,"sessionid," + sessionid,
				"lang," + GlobalVar.getlangCode() };
		try {

			data = new WebServiceData();
			result = null;
			result = data.AccessServiceCollection(GlobalVar.host, MethodName,
					ServiceName, param);
			if (result != null) {
				// Here the first property is a single record, not a container of rows as in
				// getServiceCenters.
				SoapObject mySoapObject2 = (SoapObject) result.getProperty(0);
				RegionDetails tempAcc = new RegionDetails();
				tempAcc.RegionID = GlobalVar
						.removeKsoapNullValue(mySoapObject2
								.getProperty("RegionID").toString());
				tempAcc.RegionName = GlobalVar
						.removeKsoapNullValue(mySoapObject2
								.getProperty("RegionName").toString());
				tempAcc.ServiceCenterID = GlobalVar
						.removeKsoapNullValue(mySoapObject2
								.getProperty("ServiceCenterID").toString());
				tempAcc.ServiceCenterName = GlobalVar
						.removeKsoapNullValue(mySoapObject2
								.getProperty("ServiceCenterName").toString());
				tempAcc.SessionError = GlobalVar
						.removeKsoapNullValue(mySoapObject2
								.getProperty("SessionError").toString());
				tempAcc.ResponseCode = GlobalVar
						.removeKsoapNullValue(mySoapObject2
								.getProperty("ResponseCode").toString());
				tempAcc.ResponseMessage = GlobalVar
						.removeKsoapNullValue(mySoapObject2
								.getProperty("ResponseMessage").toString());
				temp.add(tempAcc);
			}
		} catch (Exception er) {
			temp = null;
			er.printStackTrace();
		}
		// temp is null after an exception and empty when result was null; both cases end as null.
		if (temp == null || temp.isEmpty())
			return null;
		return temp.get(0);

	}
}
