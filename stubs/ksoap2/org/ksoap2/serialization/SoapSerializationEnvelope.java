/*
 * Stand-in for the ksoap2 library (org.ksoap2), written for this project from its callers
 * (src/main/java/Controller/WebServiceData.java). It is not the published library.
 */
package org.ksoap2.serialization;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Writes the request SoapObject as a SOAP 1.1 envelope and reads the reply into bodyIn.
 * Every parameter is written as an xsd string (String.valueOf, so null becomes "null").
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	static final String XSD = "http://www.w3.org/2001/XMLSchema";
	static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";

	/**
	 * true: the method element declares its namespace as the default namespace, so the
	 * parameters are in it too (what .NET services expect). false: the method element alone
	 * is qualified, with prefix n0.
	 */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The request envelope as XML text (no XML declaration), used by the transport. */
	public String writeRequest() {
		if (!(bodyOut instanceof SoapObject)) {
			throw new IllegalStateException("setOutputSoapObject was not given a SoapObject");
		}
		SoapObject req = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder();
		sb.append("<v:Envelope xmlns:i=\"").append(XSI).append("\" xmlns:d=\"").append(XSD)
				.append("\" xmlns:c=\"").append(ENC).append("\" xmlns:v=\"").append(ENV)
				.append("\"><v:Header/><v:Body>");
		String tag = dotNet ? req.name : "n0:" + req.name;
		sb.append('<').append(tag);
		if (dotNet) {
			sb.append(" xmlns=\"").append(escape(req.namespace)).append("\" id=\"o0\" c:root=\"1\">");
		} else {
			sb.append(" id=\"o0\" c:root=\"1\" xmlns:n0=\"").append(escape(req.namespace)).append("\">");
		}
		for (int i = 0; i < req.values.size(); i++) {
			String p = req.names.get(i);
			// Every value goes out as text typed d:string, while ksoap2 chooses the xsd type from
			// the value's Java class and marks a null value with an xsi attribute instead of
			// writing text.
			sb.append('<').append(p).append(" i:type=\"d:string\">")
					.append(escape(String.valueOf(req.values.get(i))))
					.append("</").append(p).append('>');
		}
		sb.append("</").append(tag).append("></v:Body></v:Envelope>");
		return sb.toString();
	}

	/**
	 * Parses a reply envelope and sets bodyIn: a SoapFault if the first element in soap:Body is
	 * a Fault, otherwise a SoapObject for that element. bodyIn is left unchanged on error.
	 *
	 * @throws IOException if the bytes are not XML or not a SOAP envelope with a body element
	 */
	public void readResponse(byte[] xml) throws IOException {
		Document doc;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			f.setExpandEntityReferences(false);
			try {
				f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException unsupported) {
				// the parser has no such feature; carry on
			}
			DocumentBuilder b = f.newDocumentBuilder();
			b.setErrorHandler(new ErrorHandler() {
				public void warning(SAXParseException e) {
				}

				public void error(SAXParseException e) throws SAXException {
					throw e;
				}

				public void fatalError(SAXParseException e) throws SAXException {
					throw e;
				}
			});
			doc = b.parse(new ByteArrayInputStream(xml));
		} catch (ParserConfigurationException | SAXException e) {
			throw new IOException("reply is not well-formed XML: " + e.getMessage(), e);
		}
		Element env = doc.getDocumentElement();
		if (!"Envelope".equals(env.getLocalName())) {
			throw new IOException("reply is not a SOAP envelope: <" + env.getTagName() + ">");
		}
		Element body = firstChild(env, "Body");
		Element content = body == null ? null : firstChild(body, null);
		if (content == null) {
			throw new IOException("reply has no element inside soap:Body");
		}
		if ("Fault".equals(content.getLocalName())) {
			bodyIn = new SoapFault(childText(content, "faultcode"), childText(content, "faultstring"));
		} else {
			bodyIn = toObject(content);
		}
	}

	/** An element with child elements: each child becomes a property, text between is ignored. */
	private static SoapObject toObject(Element e) {
		SoapObject o = new SoapObject(e.getNamespaceURI(), e.getLocalName());
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				// href references are not followed here, while ksoap2 resolves href multiRef
				// elements in the body.
				o.addProperty(n.getLocalName(), toValue((Element) n));
			}
		}
		return o;
	}

	/**
	 * xsi:nil gives null; child elements give a SoapObject; no text at all gives an empty
	 * SoapObject ("anyType{}"); otherwise a SoapPrimitive holding the text as-is.
	 */
	private static Object toValue(Element e) {
		String nil = e.getAttributeNS(XSI, "nil");
		if ("true".equals(nil) || "1".equals(nil)) {
			return null;
		}
		if (firstChild(e, null) != null) {
			return toObject(e);
		}
		String text = e.getTextContent();
		if (text == null || text.isEmpty()) {
			return new SoapObject(e.getNamespaceURI(), e.getLocalName());
		}
		return new SoapPrimitive(e.getNamespaceURI(), e.getLocalName(), text);
	}

	/** First child element with this local name, or the first child element if name is null. */
	private static Element firstChild(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String childText(Element parent, String localName) {
		Element c = firstChild(parent, localName);
		return c == null ? null : c.getTextContent();
	}

	static String escape(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			switch (ch) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\r': sb.append("&#13;"); break;
			default: sb.append(ch);
			}
		}
		return sb.toString();
	}
}
