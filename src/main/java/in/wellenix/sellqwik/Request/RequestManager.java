/*
 * Logs in to a SOAP 1.1 service and then calls the named operation with the session it gets. Both
 * calls share one envelope and transport. The login sends the configured username and API key, and
 * its response text becomes the session id. That session id and the login time are stored on the
 * Wellenix instance before the second request is built. Returns the second response, or null when
 * any step throws.
 */
package in.wellenix.sellqwik.Request;

import in.wellenix.sellqwik.Wellenix;
import in.wellenix.sellqwik.screens.utils.Constant;
import in.wellenix.sellqwik.util.Log;

import java.util.Hashtable;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class RequestManager {

	String TAG = RequestManager.class.getName();

	public SoapObject requestData(String apiName, Hashtable propertyList) {
		try {
			SoapSerializationEnvelope sse = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			// Non-.NET serialization, with the XML Schema and SOAP encoding namespaces set
			// explicitly.
			sse.dotNet = false;
			sse.xsd = "http://www.w3.org/2001/XMLSchema";
			sse.enc = "http://schemas.xmlsoap.org/soap/encoding/";

			SoapObject request = new SoapObject("urn:Magento", "login");
			request.addProperty("username", Constant.username);
			request.addProperty("apiKey", Constant.apikey);
			Log.d(TAG, "request " + request.getName());
			sse.setOutputSoapObject(request);
			Log.d(TAG, "request setOutputSoapObject ");

			HttpTransportSE androidHttpTransport = new HttpTransportSE(Constant.URL);
			androidHttpTransport.debug = true;
			Log.d(TAG, "request androidHttpTransport debug ");
			try {
				// The SOAPAction is empty for both calls; only the request body names the
				// operation.
				androidHttpTransport.call("", sse);
			} catch (Exception e) {
				Log.e(TAG + " request androidHttpTransport call : ", e.toString());
				e.printStackTrace();
			}
			Object result = sse.getResponse();
			Log.d(TAG, "result received");
			Log.d(TAG, "sessionId received");
			// The login response is used as the session id through its string form alone.
			String sessionId = result.toString();
			Wellenix.getInstance().setSessionId(sessionId);
			Wellenix.getInstance().setLastLogin(System.currentTimeMillis());
			SoapObject request2 = new SoapObject("urn:Magento", apiName);
			Log.d(TAG, "result request " + request2);
			// The session id is added first, so it precedes the caller's properties in the
			// request.
			request2.addProperty("sessionId", sessionId);
			// The call's own arguments follow the session id, each under its key.
			if (propertyList != null) {
				for (Object key : propertyList.keySet()) {
					request2.addProperty(key.toString(), propertyList.get(key));
				}
			}
			// This replaces the login request in the reused envelope.
			sse.setOutputSoapObject(request2);
			androidHttpTransport.call("", sse);
			// A response that is not a SoapObject throws ClassCastException here, which the outer
			// catch turns into a null return.
			SoapObject resultsRequestSOAP = (SoapObject) sse.getResponse();
			Log.d(TAG, " RequestManager -- catalogCategoryTree result response " + resultsRequestSOAP.toString());
			return resultsRequestSOAP;

		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return null;

	}
}
