/*
 * Stand-in for the ksoap2 library (org.ksoap2), written for this project from its callers
 * (src/main/java/Controller/WebServiceData.java). It is not the published library.
 */
package org.ksoap2;

/** The parts of a SOAP exchange: the request body going out and the reply body coming in. */
public class SoapEnvelope {
	/** SOAP 1.1, the only version the callers use and the only one this stand-in writes. */
	public static final int VER11 = 110;

	/** The SOAP version given to the constructor. */
	public final int version;
	/** The request body, written by the transport. */
	public Object bodyOut;
	/**
	 * The reply body after a call: a SoapFault when the reply is a fault, otherwise the
	 * org.ksoap2.serialization.SoapObject built from the first element inside soap:Body.
	 */
	public Object bodyIn;

	public SoapEnvelope(int version) {
		// Any other version throws here, unlike ksoap2, which also accepts VER10 and VER12.
		if (version != VER11) {
			throw new IllegalArgumentException("only SoapEnvelope.VER11 is supported, got " + version);
		}
		this.version = version;
	}
}
