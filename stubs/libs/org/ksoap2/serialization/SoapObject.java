// Stand-in for ksoap2-android's org.ksoap2.serialization.SoapObject (a SOAP element with ordered properties).
package org.ksoap2.serialization;

import java.util.ArrayList;

public class SoapObject {

	String namespace;
	String name;
	ArrayList<PropertyInfo> properties = new ArrayList<PropertyInfo>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public SoapObject addProperty(String name, Object value) {
		PropertyInfo info = new PropertyInfo();
		info.name = name;
		info.value = value;
		properties.add(info);
		return this;
	}

	public int getPropertyCount() {
		return properties.size();
	}

	public Object getProperty(int index) {
		return properties.get(index).value;
	}

	/** Throws a RuntimeException when no property has this name. */
	public Object getProperty(String name) {
		int index = indexOf(name);
		if (index < 0) {
			throw new RuntimeException("illegal property: " + name);
		}
		return getProperty(index);
	}

	public void getPropertyInfo(int index, PropertyInfo info) {
		// Only name and value are copied; ksoap2 also copies the namespace, type and other fields.
		PropertyInfo p = properties.get(index);
		info.name = p.name;
		info.value = p.value;
	}

	int indexOf(String name) {
		for (int i = 0; i < properties.size(); i++) {
			if (properties.get(i).name.equals(name)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder(name).append('{');
		for (PropertyInfo p : properties) {
			b.append(p.name).append('=').append(p.value).append("; ");
		}
		return b.append('}').toString();
	}
}
