/*
 * Stand-in for the ksoap2 library (org.ksoap2), written for this project from its callers
 * (src/main/java/Controller/WebServiceData.java). It is not the published library.
 */
package org.ksoap2;

import java.io.IOException;

/** A SOAP 1.1 fault reply, found in envelope.bodyIn after a call. */
public class SoapFault extends IOException {
	private static final long serialVersionUID = 1L;

	/** Text of the fault's faultcode element, or null when absent. */
	public String faultcode;
	/** Text of the fault's faultstring element, or null when absent. */
	public String faultstring;

	public SoapFault(String faultcode, String faultstring) {
		super(faultstring);
		this.faultcode = faultcode;
		this.faultstring = faultstring;
	}

	@Override
	public String getMessage() {
		return faultstring;
	}

	@Override
	public String toString() {
		// Prints only faultcode and faultstring, while ksoap2's SoapFault also prints faultactor
		// and detail.
		return "SoapFault - faultcode: '" + faultcode + "' faultstring: '" + faultstring + "'";
	}
}
