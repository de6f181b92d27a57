/*
 * Calls the SOAP helper against GlobalVar.host with fixed "sample" service and method names and
 * placeholder parameters, as a plain-string call, a collection call and a single-object call. The
 * collection and single-object methods report a failure by returning the exception message, where
 * the other controllers return null.
 */
package Controller;

import android.util.Log;

import com.meltefen.fewacustomer.GlobalVar;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class sample {
	
	WebServiceData data;
	SoapObject result = null;
	
	public String update() {
		
		data = new WebServiceData();
		String[] param = {"one,value","two,value"};

		return data.AccessService(GlobalVar.host,"sample","sample", param);
		
	}
	
	public ArrayList<Object> getDataCollection(){
		
		// Stays null on success; only the catch block creates it, so the result is either null or
		// a one-element list holding the error message.
		ArrayList<Object> TempDataArray = null;
		String ServiceName = "sample";
    	String MethodName = "sample";
    	String[] param = {"one,value","two,value"};

    	try {
			data = new WebServiceData();
			result = null;
			result = data.AccessServiceCollection(GlobalVar.host,MethodName, ServiceName, param);
		
			if (result != null){
				SoapObject mySoapObject2 =(SoapObject) result.getProperty(0);
				}
			}
			
			catch(Exception er) {
			Log.e(MethodName, er.getMessage());		
			if (TempDataArray == null)
				TempDataArray = new ArrayList<Object>();
			TempDataArray.add(er.getMessage());
			
	    	}   	
			return TempDataArray;
	}
	

	public Object getDataObject() {
	
	Object temp = null;
	String ServiceName = "sample";
	String MethodName = "sample";
	String[] param = {"one,value","two,value"};

	try {
		data = new WebServiceData();
		result = null;
		result = data.AccessServiceCollection(GlobalVar.host, MethodName, ServiceName, param);
		if (result != null){
			SoapObject mySoapObject =(SoapObject) result.getProperty(0);
			// Yields the FaultNo property of the first response child as text; the method returns
			// null if the response itself is null.
			temp = mySoapObject.getProperty("FaultNo").toString();
		}
	}
	
	catch(Exception er) {
		Log.e(MethodName, er.getMessage());		
		temp = er.getMessage();
		}   	
		return temp;
	}



}
