/*
 * Loads the pick lists for complaint and suggestion forms from the SOAP service and sends new
 * complaints or suggestions. The service, category and subcategory lookups each return a list of
 * dataFields, with the ID in data1, the name in data2, and a placeholder entry first. The region
 * lookup returns the same shape but has no placeholder. The two submit methods send the form
 * values to internalHost rather than host and wrap the reply in a Response. Every method builds a
 * fresh WebServiceData and overwrites the shared result field, so no call depends on an earlier
 * one.
 */
package Controller;

import Model.Response;
import Model.dataFields;

import com.meltefen.fewacustomer.GlobalVar;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class ComplaintsController
{


	/**
	 * Both fields are overwritten at the start of each method; nothing reads them between calls.
	 */
	WebServiceData data;
	SoapObject result = null;

//get Service
	public ArrayList<dataFields> getServiceList(String casetype)
	{
		// Returns an empty list when the service gives no result or no rows, and null when any
		// step throws, so callers must handle both cases.
		ArrayList<dataFields> temp = new ArrayList<dataFields>();
		
		String ServiceName = GlobalVar.hostName;
		String MethodName = "CompServiceListRequstSer";
		String[] param = {"requesttype," + casetype,"language," + GlobalVar.getlangCode()};
		try
		{

			data = new WebServiceData();
			result = null;
			result = data.AccessServiceCollection(GlobalVar.host, MethodName, ServiceName, param);
			if (result != null)
			{
				// The rows are the children of the first property of the response.
				SoapObject rows = (SoapObject) result.getProperty(0);
			
				// The placeholder is added only when at least one row exists. With three rows the
				// list holds four entries, and index 0 has ID "0", so each list position is one
				// ahead of its row number.
				if(rows.getPropertyCount()>0)
				{
					dataFields tempAcc = new dataFields();
					tempAcc.data1="0";
					// Language code "1" selects the English label; any other code selects the
					// other-language label.
					if(GlobalVar.getlangCode().equals("1"))
					{
						tempAcc.data2="Please Select";
					}
					else
					{
						tempAcc.data2="اختر من فضلك";
					}
					
					temp.add(tempAcc);
				}
				
				for (int i = 0; i < rows.getPropertyCount(); i++)
				{
					dataFields tempAcc = new dataFields();
					SoapObject mySoapObject2 = (SoapObject) rows.getProperty(i);

					// Each ID and Name passes through removeKsoapNullValue before it is stored.
					tempAcc.data1 = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("ID").toString());
					tempAcc.data2 = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("Name").toString());


					temp.add(tempAcc);
				}
			}

		}
		catch (Exception er)
		{
			temp = null;
			er.printStackTrace();
		}
		return temp;
	}
	
	
	//get Categories by requestype and service id 
	public ArrayList<dataFields> getCategoryList(String requesttype,String service)
	{
		// Works the same way as getServiceList, filtered by request type and service ID, with the
		// same empty-list and null outcomes.
		ArrayList<dataFields> temp = new ArrayList<dataFields>();

		
		String ServiceName = GlobalVar.hostName;
		String MethodName = "CompCategoriesListSer";
		String[] param = {"requesttype," + requesttype,"language," + GlobalVar.getlangCode(),"service," + service};
		try
		{

			data = new WebServiceData();
			result = null;
			result = data.AccessServiceCollection(GlobalVar.host, MethodName, ServiceName, param);
			if (result != null)
			{
				SoapObject rows = (SoapObject) result.getProperty(0);
			
				if(rows.getPropertyCount()>0)
				{
					dataFields tempAcc = new dataFields();
					tempAcc.data1="0";
					if(GlobalVar.getlangCode().equals("1"))
					{
						tempAcc.data2="Please Select";
					}
					else
					{
						tempAcc.data2="اختر من فضلك";
					}
					
					temp.add(tempAcc);
				}
				
				for (int i = 0; i < rows.getPropertyCount(); i++)
				{
					dataFields tempAcc = new dataFields();
					SoapObject mySoapObject2 = (SoapObject) rows.getProperty(i);

					tempAcc.data1=GlobalVar.removeKsoapNullValue( mySoapObject2.getProperty("ID").toString());
					tempAcc.data2=GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("Name").toString());
					
					temp.add(tempAcc);
				}
			}

		}
		catch (Exception er)
		{
			temp = null;
			er.printStackTrace();
		}
		return temp;
	}
	
	
//get SubCategories  by requestype and category id 
	public ArrayList<dataFields> getSubCategoryList(String requesttype,String category)
	{
		// Also copies each row's ServiceID and CategoryID into data3 and data4, so a subcategory
		// can be linked back to its service and category.
		ArrayList<dataFields> temp = new ArrayList<dataFields>();

		
		String ServiceName = GlobalVar.hostName;
		String MethodName = "CompSubCategoriesListSer";
		String[] param = {"requesttype," + requesttype,"language," + GlobalVar.getlangCode(),"category," + category};
		try
		{

			data = new WebServiceData();
			result = null;
			result = data.AccessServiceCollection(GlobalVar.host, MethodName, ServiceName, param);
			if (result != null)
			{
				SoapObject rows = (SoapObject) result.getProperty(0);
    			
				if(rows.getPropertyCount()>0)
				{
					dataFields tempAcc = new dataFields();
					tempAcc.data1="0";
					// The placeholder sets data3 and data4 to "0" as well, so all four fields are
					// filled for every entry, including the first.
					tempAcc.data3="0";
					tempAcc.data4="0";
					
					if(GlobalVar.getlangCode().equals("1"))
					{
						tempAcc.data2="Please Select";
					}
					else
					{
						tempAcc.data2="اختر من فضلك";
					}
					
					temp.add(tempAcc);
				}
				
				for (int i = 0; i < rows.getPropertyCount(); i++)
				{
					dataFields tempAcc = new dataFields();
					SoapObject mySoapObject2 = (SoapObject) rows.getProperty(i);

					tempAcc.data1=GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("ID").toString());
					tempAcc.data2=GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("Name").toString());
					tempAcc.data3=GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("ServiceID").toString());
					tempAcc.data4=GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("CategoryID").toString());
					
					
					temp.add(tempAcc);
				}
			}

		}
		catch (Exception er)
		{
			temp = null;
			er.printStackTrace();
		}
		return temp;
	}

//reterrive the list of regions 
	public ArrayList<dataFields> GetRegionList()
	{
		// No placeholder is added, so an empty result gives an empty list and each list index
		// equals its row index.
		ArrayList<dataFields> temp = new ArrayList<dataFields>();

		String ServiceName = GlobalVar.hostName;
		String MethodName = "GetRegionList";
		String[] param = {"lang," + GlobalVar.getlangCode()};
		try
		{

			data = new WebServiceData();
			result = null;
			result = data.AccessServiceCollection(GlobalVar.host, MethodName, ServiceName, param);
			if (result != null)
			{
				SoapObject rows = (SoapObject) result.getProperty(0);

				for (int i = 0; i < rows.getPropertyCount(); i++)
				{
					dataFields tempAcc = new dataFields();
					SoapObject mySoapObject2 = (SoapObject) rows.getProperty(i);

					tempAcc.data1 = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("ID").toString());
					// Reads a lowercase "name", unlike the other lookups, which read "Name";
					// property names must match the service's reply exactly.
					tempAcc.data2 = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("name").toString());
					temp.add(tempAcc);
				}
			}

		}
		catch (Exception er)
		{
			temp = null;
			er.printStackTrace();
		}
		return temp;
	}

	
	
//create Complaint
	public Response submit(String accountNo,String customerName,String mobileNo,String subcategory,String serviceid,String servicetype,String region,String description,
			String servicecenterid,String servicecentername,String pic)
	{
		// Returns null when the service gives no result. On success, ErrorCode is "0"; on any
		// exception, the method returns a Response with ErrorCode "1" and the exception message in
		// Result.
		Response temp = null;
		
		String ServiceName = GlobalVar.hostName;
		String MethodName = "CompCreateComplaintSer";
		
		// The source is sent as a fixed value, and every other value is sent as given, using the
		// same name-comma-value joining as every call.
		String[] param = {"accountNo," + accountNo,"customerName," + customerName,"mobileNo," + mobileNo,"subcategory," + subcategory,
				"service," + serviceid,"requesttype," + servicetype,"region," + region,"language," + GlobalVar.getlangCode(),"source," + "3"
				,"description," + description,"servicecenterid," + servicecenterid,"servicecentername," + servicecentername,"pic," + pic};
		try
		{

			data = new WebServiceData();
			result = null;
			// Sent to internalHost, unlike the lookups, which use host.
			result = data.AccessServiceCollection(GlobalVar.internalHost, MethodName, ServiceName, param);
			if (result != null)
			{
				SoapObject mySoapObject = (SoapObject) result.getProperty(0);
				{
					temp = new Response();
					temp.ReferenceNumber=mySoapObject.getProperty("ReferenceNumber").toString();
					temp.Result = mySoapObject.getProperty("Result").toString();
					temp.ErrorCode = "0";
				}

			}

		}
		catch (Exception e)
		{
			// temp is set inside the try only after a reply arrives. An exception after that point
			// keeps the existing Response, so a ReferenceNumber that was already read survives
			// alongside the error message.
			if (temp == null)
			{
				temp = new Response();
			}
			temp.Result=e.getMessage();
			temp.ErrorCode = "1";
			e.printStackTrace();
		}
		return temp;
	}
	
	//create Suggestion

		public Response submitSugg(String accountNo,String customerName,String mobileNo,String subcategory,String serviceid,String servicetype,String region,String description,
				String pic,String servicecenterid)
		{
			// Follows the same flow as submit but calls CompCreateReqSer and sends no service
			// center name. Its parameter order differs from submit, with pic before
			// servicecenterid, so callers must pass arguments in this order.
			Response temp = null;
			
			String ServiceName = GlobalVar.hostName;
			String MethodName = "CompCreateReqSer";
			
			String[] param = {"accountNo," + accountNo,"customerName," + customerName,"mobileNo," + mobileNo,"subcategory," + subcategory,
					"service," + serviceid,"requesttype," + servicetype,"region," + region,"language," + GlobalVar.getlangCode(),"source," + "3"
					,"description," + description,"servicecenterid," + servicecenterid,"pic," + pic};
			try
			{

				data = new WebServiceData();
				result = null;
				result = data.AccessServiceCollection(GlobalVar.internalHost, MethodName, ServiceName, param);
				if (result != null)
				{
					SoapObject mySoapObject = (SoapObject) result.getProperty(0);
					{
						temp = new Response();
						temp.ReferenceNumber=mySoapObject.getProperty("ReferenceNumber").toString();
						temp.Result = mySoapObject.getProperty("Result").toString();
						temp.ErrorCode = "0";
					}

				}

			}
			catch (Exception e)
			{
				// Uses the same error path as submit: ErrorCode "1" and the exception message in
				// Result.
				if (temp == null)
				{
					temp = new Response();
				}
				temp.Result=e.getMessage();
				temp.ErrorCode = "1";
				e.printStackTrace();
			}
			return temp;
		}


}
