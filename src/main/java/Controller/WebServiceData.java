/*
 * Calls SOAP 1.1 ASMX services. Each method builds a request under one fixed namespace and posts
 * it to the address made from ip and ServiceName. AccessService returns the reply's first value as
 * text, while the AccessServiceCollection overloads return the whole reply body. Faults and
 * transport errors are caught and come back as "1" or null instead of being thrown.
 */
package Controller;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebServiceData {
	/**
	 * Every parameter must contain a comma. The name is the text before the first comma and the
	 * value the text up to the next comma, so "k,a,b" sends "a", and "k" alone throws before the
	 * try. The result is "1" on a fault, a transport error or an empty body.
	 */
	public String AccessService(String ip, String MethodName,
			String ServiceName, String[] parameter) {
		String SOAP_ACTION = "http://tempuri.org/" + MethodName;
		String NAMESPACE = "http://tempuri.org/";
		String METHOD_NAME = MethodName;
		String URL = ip + "/" + ServiceName + ".asmx?WSDL";
		String temp = "1";
		SoapObject result = null;
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		for (int i = 0; i < parameter.length; i++)
			request.addProperty(parameter[i].split(",")[0],
					parameter[i].split(",", -1)[1]);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		// dotNet makes ksoap2 write the request in the form ASP.NET services expect.
		envelope.dotNet = true;

		try {
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.call(SOAP_ACTION, envelope);
			if (envelope.bodyIn instanceof SoapFault) {
				String str = ((SoapFault) envelope.bodyIn).faultstring;

			} else {
				result = (SoapObject) envelope.bodyIn;
			}
			if (result != null) {
				// Only the reply's first property is returned, as text.
				temp = result.getProperty(0).toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				temp = "1";
			} catch (Exception er) {
				e.printStackTrace();
			}
		}
		return temp;
	}

	/**
	 * Returns the reply body as a SoapObject, or null on a SOAP fault, a transport error, or a
	 * body that is not a SoapObject, because the cast sits inside the try.
	 */
	public SoapObject AccessServiceCollection(String ip, String MethodName,
			String ServiceName, String[] parameter) {
		String SOAP_ACTION = "http://tempuri.org/" + MethodName;
		String NAMESPACE = "http://tempuri.org/";
		String METHOD_NAME = MethodName;
		String URL = ip + "/" + ServiceName + ".asmx?WSDL";
		SoapObject result = null;
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		for (int i = 0; i < parameter.length; i++) {
			String[] keyValue = null;
			// Split once, at the first comma: the name never holds one, so a value keeps its
			// commas. "k" is sent with "" as its value.
			if (parameter[i].split(",", 2).length < 2) {
				keyValue = new String[] { parameter[i].split(",")[0], "" };
			} else {
				keyValue = parameter[i].split(",", 2);
				// commas inside a value are passed in encoded as '|'
				keyValue[1] = keyValue[1].replace("|", ",");
			}
			request.addProperty(keyValue[0], keyValue[1]);
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		envelope.dotNet = true;
		try {
			// The timeout is 100000 ms; the overload without parameters uses the transport's
			// default.
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,
					100000);
			androidHttpTransport.call(SOAP_ACTION, envelope);
			if (envelope.bodyIn instanceof SoapFault) {
				String str = ((SoapFault) envelope.bodyIn).faultstring;
			} else {
				result = (SoapObject) envelope.bodyIn;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Makes the same call with an empty request and returns null on the same failures.
	 */
	public SoapObject AccessServiceCollection(String ip, String MethodName,
			String ServiceName) {
		String SOAP_ACTION = "http://tempuri.org/" + MethodName;
		String NAMESPACE = "http://tempuri.org/";
		String METHOD_NAME = MethodName;
		String URL = ip + "/" + ServiceName + ".asmx?WSDL";
		SoapObject result = null;
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		envelope.dotNet = true;
		try {
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.call(SOAP_ACTION, envelope);
			if (envelope.bodyIn instanceof SoapFault) {
				String str = ((SoapFault) envelope.bodyIn).faultstring;
			} else {
				result = (SoapObject) envelope.bodyIn;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
