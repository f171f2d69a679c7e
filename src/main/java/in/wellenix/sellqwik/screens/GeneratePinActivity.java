/*
 * Collects a new customer's first, middle and last name, email and password, checks that the
 * password matches its confirmation, then creates the customer through the Magento SOAP API on a
 * background task. The task first reuses a cached session id or logs in again, saving the new id
 * and login time back to the Wellenix singleton, and then sends customerCustomerCreate with that
 * id. A non-null Integer result shows a success dialog and clears the form; any caught exception
 * leaves the result null and shows an invalid-request dialog. Pressing OK on either dialog opens
 * LoginActivity with the session id and finishes this screen.
 */
package in.wellenix.sellqwik.screens;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import in.wellenix.sellqwik.Wellenix;
import in.wellenix.sellqwik.mex.R;
import in.wellenix.sellqwik.screens.utils.Constant;
import in.wellenix.sellqwik.util.Log;

import java.io.IOException;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class GeneratePinActivity extends BaseActivity implements View.OnClickListener {

	private final static String TAG = "GeneratePinActivity - ";
	private EditText firstNameEditText;

	private EditText middleNameEditText;

	private EditText lastNameEditText;

	private EditText emailEditText;

	private EditText passwordEditText;

	private EditText confirmPasswordEditText;

	private Button submitButton;
	/**
	 * Seeded from the Wellenix singleton on create. When the task has to log in again, it is
	 * replaced and written back to the singleton.
	 */
	String sessionId = null;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.data_main);
		initComponent();

	}

	private void initComponent() {
		// The layout's shop name, address, city, contact, email and person fields carry the first,
		// middle and last name, the email, the password and its confirmation.
		firstNameEditText = (EditText) findViewById(R.id.edtShopName);
		firstNameEditText.setHint("Enter First Name");

		middleNameEditText = (EditText) findViewById(R.id.edtAddress);
		middleNameEditText.setHint("Enter Middle Name");

		lastNameEditText = (EditText) findViewById(R.id.edtCity);
		lastNameEditText.setHint("Enter Last Name");

		emailEditText = (EditText) findViewById(R.id.edtContactno);
		emailEditText.setHint("Enter email Address");
		emailEditText.setInputType(InputType.TYPE_CLASS_TEXT);

		passwordEditText = (EditText) findViewById(R.id.edtEmail);
		passwordEditText.setHint("Enter Password");
		passwordEditText
				.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		confirmPasswordEditText = (EditText) findViewById(R.id.edtPerson);
		confirmPasswordEditText.setHint("Confirm Password");
		confirmPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		submitButton = (Button) findViewById(R.id.btn);
		submitButton.setOnClickListener(this);
		submitButton.setText("Submit");

		sessionId = Wellenix.getInstance().getSessionId();

	}

	/**
	 * Only the submit button is handled; any other view id falls through the switch and nothing
	 * happens.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn:
			onButtonClick();
			break;

		}

	}

	private void onButtonClick() {
		// The password must match its confirmation; a mismatch is shown on the confirm field.
		if (!passwordEditText.getText().toString().equals(confirmPasswordEditText.getText().toString())) {
			confirmPasswordEditText.requestFocus();
			confirmPasswordEditText.setError("Passwords do not match");
			return;
		}

		GeneratePinTask generatePinTask = new GeneratePinTask();
		// doInBackground never reads params, so the empty string passed here has no effect.
		generatePinTask.execute("");

	}

	/**
	 * Runs the login and create calls off the UI thread; a null result tells onPostExecute that
	 * the request failed.
	 */
	private class GeneratePinTask extends AsyncTask<String, String, Integer> {
		private ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			dialog = new ProgressDialog(GeneratePinActivity.this);
			dialog.setMessage("Loading..");
			// This only stops outside touches from closing the dialog; the back key can still
			// cancel it.
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}

		@Override
		protected Integer doInBackground(String... params) {

			// Stays null unless the create call returns a value, so every caught exception below
			// becomes a failure in onPostExecute.
			Integer response = null;
			try {
				Log.d(TAG, "GeneratePinTask doInBackground  ");

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapSerializationEnvelope.VER11);
				envelope.dotNet = true;
				envelope.xsd = SoapSerializationEnvelope.XSD;
				envelope.enc = SoapSerializationEnvelope.ENC;

				long latLogin = Wellenix.getInstance().getLastLogin();
				Log.d("GeneratePinTask", "request sessionId present " + (sessionId != null));
				// Reuse the cached session while it is still valid, otherwise log in again
				if (sessionId != null
						&& Wellenix.getInstance().compareTime(latLogin, System.currentTimeMillis()) <= Constant.SESSION_EXPIRY) {
					// Re-reads the singleton's id, which can differ from the value seeded in
					// initComponent if a login happened elsewhere since then.
					sessionId = Wellenix.getInstance().getSessionId();

				} else {
					// The login call takes the configured username and API key, and its response
					// text becomes the session id for the create call.
					SoapObject request = new SoapObject("urn:Magento", "login");
					request.addProperty("username", Constant.username);
					request.addProperty("apiKey", Constant.apikey);
					request.addProperty("Content-Type", "application/xml");
					Log.d("RetrieveMainCategoryTask", "request " + request.getName());
					envelope.setOutputSoapObject(request);
					HttpTransportSE androidHttpTransport = new HttpTransportSE(
							Constant.URL);
					androidHttpTransport.debug = true;
					androidHttpTransport.call("", envelope);
					final Object result = envelope.getResponse();
					Log.d("RetrieveMainCategoryTask", "result received " + (result != null));
					// A null response throws here; the generic catch logs it and the task returns
					// null.
					sessionId = result.toString();
					// Saving both the id and the current time lets the expiry check above skip the
					// login on later requests.
					Wellenix.getInstance().setSessionId(sessionId);
					Wellenix.getInstance().setLastLogin(System.currentTimeMillis());

				}

				// A nested struct holds the customer's fields; website, store and group ids are
				// fixed at 1.
				SoapObject customerData = new SoapObject("urn:Magento",
						"customerCustomerCreate");

				customerData.addProperty("email", emailEditText.getText().toString());
				customerData.addProperty("firstname", firstNameEditText.getText().toString());
				customerData.addProperty("middlename", middleNameEditText.getText().toString());
				customerData.addProperty("lastname", lastNameEditText.getText().toString());
				customerData.addProperty("password", passwordEditText.getText().toString());
				customerData.addProperty("website_id", 1);
				customerData.addProperty("store_id", 1);
				customerData.addProperty("group_id", 1);

				// The outer request carries the session id and the customer struct; setting it on
				// the same envelope replaces the earlier login request.
				SoapObject request = new SoapObject("urn:Magento",
						"customerCustomerCreate");
				request.addProperty("sessionId", sessionId);
				request.addProperty("customerData", customerData);

				envelope.setOutputSoapObject(request);
				HttpTransportSE androidHttpTransport = new HttpTransportSE(
						Constant.URL);
				androidHttpTransport.debug = true;
				androidHttpTransport.call("", envelope);
				final Object result = envelope.getResponse();

				Log.d(TAG, " **** Result =  " + result);
				// A response that is not an Integer throws ClassCastException here, which the last
				// catch handles, leaving response null.
				response = (Integer) result;

			} catch (SoapFault f) {
				Log.e(TAG, "Soap Fault =  ", f);

			} catch (IOException eex) {
				Log.e(TAG, "Excpetion =  ", eex);

			} catch (Exception ex) {
				Log.e(TAG, "Excpetion =  " + ex);

			}
			return response;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// The dialog is closed only if it is still showing.
			if (dialog.isShowing()) {
				dialog.cancel();
			}

			Log.d(TAG, "onPostExecute()-->response " + result);
			// Success clears the form after queuing the dialog; failure leaves the fields as
			// entered.
			if (result != null) {
				Toast.makeText(GeneratePinActivity.this,
						"Customer created successfully", Toast.LENGTH_SHORT)
						.show();
				showMyDialog(R.string.pinreq_success);
				clearTextAll();
			} else {
				showMyDialog(R.string.invalid_request);
			}

		}
		

		 /**
		  * Builds the alert on the UI thread; isDialogDisplayed is true while it is up and false
		  * once OK is pressed, and OK goes to LoginActivity whatever the title.
		  */
		 public  void showMyDialog(final int titleId) {
			try {
				runOnUiThread(new Runnable() {
					public void run() {
						isDialogDisplayed = true;
						AlertDialog.Builder alert = new AlertDialog.Builder(
								GeneratePinActivity.this);
						alert.setTitle(getResources().getString(titleId));
						alert.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										isDialogDisplayed = false;
										Intent i = new Intent(GeneratePinActivity.this,
												LoginActivity.class);
										// Passes the id used by this task, which may be a fresh
										// login, to the login screen.
										i.putExtra("session",sessionId);
										startActivity(i);
										finish();
									}
								});

						alert.show();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		 
		 /**
		  * Empties all six fields, including both password fields.
		  */
		 private void clearTextAll() {
			 
			 firstNameEditText.setText("");
			 middleNameEditText.setText("");
			 lastNameEditText.setText("");
			 emailEditText.setText("");
			 passwordEditText.setText("");
			 confirmPasswordEditText.setText("");
		}
	}
}
