// Stand-in for ksoap2-android's org.ksoap2.transport.HttpTransportSE (SOAP 1.1 over HttpURLConnection).
package org.ksoap2.transport;

import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class HttpTransportSE {

	/** Set by callers; nothing is recorded. */
	public boolean debug;
	private final String url;
	private String xmlVersionTag = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";

	public HttpTransportSE(String url) {
		this.url = url;
	}

	/** The text written before the envelope. */
	public void setXmlVersionTag(String tag) {
		xmlVersionTag = tag;
	}

	/**
	 * POSTs the envelope's bodyOut and parses the reply into its bodyIn. Throws the reply's
	 * SoapFault, or an IOException for another HTTP status or an unreadable reply.
	 */
	public void call(String soapAction, SoapEnvelope envelope) throws IOException {
		ByteArrayOutputStream request = new ByteArrayOutputStream();
		request.write(xmlVersionTag.getBytes("UTF-8"));
		XmlSerializer writer = Xml.newSerializer();
		writer.setOutput(request, "UTF-8");
		envelope.write(writer);
		writer.flush();

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		// Both headers are sent whatever the envelope's SOAP version, while ksoap2 sends
		// application/soap+xml and no SOAPAction for a SOAP 1.2 envelope.
		connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		OutputStream out = connection.getOutputStream();
		request.writeTo(out);
		out.close();
		int status = connection.getResponseCode();
		if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_INTERNAL_ERROR) {
			connection.disconnect();
			throw new IOException("HTTP " + status + " from " + url);
		}
		InputStream in = status == HttpURLConnection.HTTP_OK ? connection.getInputStream()
				: connection.getErrorStream();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, null);
			envelope.parse(parser);
		} catch (XmlPullParserException e) {
			throw new IOException(e);
		} finally {
			in.close();
			connection.disconnect();
		}
		if (envelope.bodyIn instanceof SoapFault) {
			throw (SoapFault) envelope.bodyIn;
		}
	}
}
