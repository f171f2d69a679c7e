// Stand-in for ksoap2-android's org.ksoap2.serialization.PropertyInfo (name and value of one property).
package org.ksoap2.serialization;

public class PropertyInfo {

	/**
	 * Package-private here, whereas ksoap2 makes name and value public fields.
	 */
	String name;
	Object value;

	public String getName() {
		return name;
	}
}
