// Stand-in for ksoap2-android's org.ksoap2.SoapEnvelope (SOAP 1.1 envelope constants and body slots).
package org.ksoap2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public abstract class SoapEnvelope {

	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
	public static final String XSD = "http://www.w3.org/2001/XMLSchema";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	public String xsd = XSD;
	public String enc = ENC;
	/** The first element of the parsed reply's Body (a SoapFault for a Fault). */
	public Object bodyIn;
	/** The object written as the request's Body. */
	public Object bodyOut;

	/** Only SOAP 1.1 (VER11) is written and read. */
	public SoapEnvelope(int version) {
	}

	/**
	 * Abstract here; ksoap2's SoapEnvelope is a concrete class that writes and parses the envelope
	 * itself.
	 */
	public abstract void write(XmlSerializer writer) throws IOException;

	public abstract void parse(XmlPullParser parser) throws IOException, XmlPullParserException;
}
