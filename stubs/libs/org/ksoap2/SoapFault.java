// Stand-in for ksoap2-android's org.ksoap2.SoapFault (a SOAP 1.1 Fault received as an IOException).
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

	public String faultcode;
	public String faultstring;
	public String faultactor;

	public SoapFault(String faultcode, String faultstring, String faultactor) {
		super(faultstring);
		this.faultcode = faultcode;
		this.faultstring = faultstring;
		this.faultactor = faultactor;
	}
}
