// Stand-in for ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope (SoapObject <-> SOAP 1.1 XML).
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/** Properties are written in the namespace of their SoapObject when true, in none when false. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The one child of the reply's response element; throws the reply's SoapFault. */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		// A reply with several children gives only the first here, while ksoap2's getResponse
		// returns all of them in a Vector.
		if (bodyIn instanceof SoapObject && ((SoapObject) bodyIn).getPropertyCount() > 0) {
			return ((SoapObject) bodyIn).getProperty(0);
		}
		return null;
	}

	@Override
	public void write(XmlSerializer writer) throws IOException {
		SoapObject so = (SoapObject) bodyOut;
		writer.setPrefix("SOAP-ENV", ENV);
		writer.setPrefix("SOAP-ENC", enc);
		writer.setPrefix("xsd", xsd);
		writer.setPrefix("xsi", XSI);
		if (so.namespace != null && so.namespace.length() > 0) {
			writer.setPrefix("ns1", so.namespace);
		}
		// No Header element is written here, unlike ksoap2, whose envelope always carries a Header
		// before the Body.
		writer.startTag(ENV, "Envelope");
		writer.startTag(ENV, "Body");
		writeElement(writer, so.namespace, so.name, so);
		writer.endTag(ENV, "Body");
		writer.endTag(ENV, "Envelope");
	}

	private void writeElement(XmlSerializer writer, String namespace, String name, Object value)
			throws IOException {
		name = name.trim();
		writer.startTag(namespace, name);
		if (value instanceof SoapObject) {
			SoapObject so = (SoapObject) value;
			for (PropertyInfo p : so.properties) {
				writeElement(writer, dotNet ? so.namespace : "", p.name, p.value);
			}
		} else if (value != null) {
			String type = value instanceof String ? "string" : value instanceof Integer ? "int"
					: value instanceof Long ? "long" : value instanceof Boolean ? "boolean" : null;
			if (type != null) {
				writer.attribute(XSI, "type", "xsd:" + type);
			}
			writer.text(value.toString());
		}
		writer.endTag(namespace, name);
	}

	/**
	 * Reads a whole envelope; bodyIn becomes the first element of its Body, or a SoapFault for a
	 * Fault. Names are read without their prefixes.
	 */
	@Override
	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.nextTag();
		Object body = ((SoapObject) read(parser)).getProperty("Body");
		bodyIn = body instanceof SoapObject ? ((SoapObject) body).getProperty(0) : null;
		if (bodyIn instanceof SoapObject && ((SoapObject) bodyIn).name.equals("Fault")) {
			SoapObject fault = (SoapObject) bodyIn;
			bodyIn = new SoapFault(text(fault, "faultcode"), text(fault, "faultstring"),
					text(fault, "faultactor"));
		}
	}

	/**
	 * Reads the element the parser is on. One with child elements or an arrayType attribute is a
	 * SoapObject; a leaf is typed by its xsi:type (string, int, long, boolean), else a SoapPrimitive.
	 */
	private Object read(XmlPullParser parser) throws IOException, XmlPullParserException {
		String namespace = parser.getNamespace();
		String name = localName(parser.getName());
		String type = null;
		SoapObject so = null;
		for (int i = 0; i < parser.getAttributeCount(); i++) {
			String attribute = localName(parser.getAttributeName(i));
			if (attribute.equals("type")) {
				type = localName(parser.getAttributeValue(i));
			} else if (attribute.equals("arrayType")) {
				so = new SoapObject(namespace, name);
			}
		}
		StringBuilder text = new StringBuilder();
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				if (so == null) {
					so = new SoapObject(namespace, name);
				}
				String child = localName(parser.getName());
				so.addProperty(child, read(parser));
			} else if (parser.getEventType() == XmlPullParser.TEXT) {
				text.append(parser.getText());
			}
		}
		if (so != null) {
			return so;
		}
		String value = text.toString();
		if ("string".equals(type)) {
			return value;
		} else if ("int".equals(type)) {
			return Integer.valueOf(value.trim());
		} else if ("long".equals(type)) {
			return Long.valueOf(value.trim());
		} else if ("boolean".equals(type)) {
			return "true".equals(value.trim()) || "1".equals(value.trim());
		}
		return new SoapPrimitive(namespace, name, value);
	}

	private static String localName(String name) {
		return name.substring(name.indexOf(':') + 1);
	}

	private static String text(SoapObject so, String name) {
		int index = so.indexOf(name);
		return index < 0 ? null : String.valueOf(so.getProperty(index));
	}
}
