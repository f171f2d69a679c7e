/*
 * A popup screen for changing an order's status: the user picks a radio button and submits, and
 * the button's label is sent to a SOAP service with the order's increment id read from the
 * launching intent. A submit first checks connectivity, then starts a RetrieveAddComment task. The
 * task reuses a cached session id or logs in again, calls salesOrderAddComment off the UI thread,
 * and on success empties the local order list and shows a confirmation. That confirmation's button
 * opens SalesOrderListActivity and finishes this popup, and the static isDialogDisplayed flag
 * tracks whether the confirmation is open.
 */
package in.wellenix.sellqwik.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import in.wellenix.sellqwik.DTO.SalesOrder;
import in.wellenix.sellqwik.Wellenix;
import in.wellenix.sellqwik.mex.R;
import in.wellenix.sellqwik.screens.utils.Constant;
import in.wellenix.sellqwik.util.Log;

import java.util.Hashtable;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class PopupStatusActivity extends Activity implements OnClickListener {

	private static final String TAG = "PopupStatusActivity";
	private RadioGroup radioStatusButton;
	private RadioButton statusChangedButton;
	private Button submit;

	private String changedStatus;
	private String incrementId;
	/**
	 * Static, so every instance and other classes share one value; it is set true when the
	 * confirmation is built on the UI thread and false only when its button is pressed.
	 */
	public static boolean isDialogDisplayed=false;
	
	String sessionId;
	
	String status=null;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.status_layout);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.list_popup);
		linearLayout.setBackgroundColor(android.R.color.white); 
		
		// Either extra may be missing, and getStringExtra then yields null; a null increment id is
		// passed into the SOAP request unchanged.
		status =getIntent().getStringExtra("status");
		Log.d(TAG, "PopupStatusActivity status "+status);
		
		 incrementId =getIntent().getStringExtra("incrementId");
		Log.d(TAG, "PopupStatusActivity IncrementId "+incrementId);
		
		radioStatusButton = (RadioGroup) findViewById(R.id.radioGroup);
		submit = (Button) findViewById(R.id.submit);

		submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d(TAG, "Submit on click inside  ");
				// With nothing checked this is -1, findViewById(-1) finds no view, and the null
				// check below makes the tap do nothing.
				int selectedId = radioStatusButton.getCheckedRadioButtonId();
				Log.d(TAG, "Submit on click inside selectedId "+selectedId);

				// find the radiobutton by returned id
				statusChangedButton = (RadioButton) findViewById(selectedId);
				if (statusChangedButton != null) {
					
					
					Toast.makeText(PopupStatusActivity.this, statusChangedButton.getText(),
							Toast.LENGTH_SHORT).show();

					// The visible label, not the view id, is what is sent as the new status, so
					// renaming a radio button in the layout changes the value sent to the server.
					changedStatus = statusChangedButton.getText().toString();
					Log.d(TAG, "Submit on click inside changedStatus "+changedStatus);

					sendStatus(incrementId, changedStatus);

				}
			}
		});
	}

	/**
	 * Each call starts a new task, so repeated taps while one call is running start further
	 * independent calls.
	 */
	protected void sendStatus(String incrementId, String newStatus) {
		Log.d(TAG, " hitApI inside");
		if (Wellenix.getInstance().isConnectingToInternet()) {
			Log.d(TAG, " hitApI inside if");
			RetrieveAddComment task = new RetrieveAddComment(incrementId, newStatus);
			task.execute();
		} else {
			showError(R.string.no_internet);
		}
	}

	private void showError(int messageId) {
		
	}

	/**
	 * Works as an upsert keyed by increment id: if the query finds rows with that id, all of them
	 * get the new status; otherwise a row holding only the status column is inserted. For example,
	 * one existing row with that id gives update == 1.
	 */
	protected void onChangedStatus(String incrementId, String newStatus) {
		Cursor cinfo = getContentResolver().query(Constant.ORDER_LIST_CONTENT_URI,
				null,
				new StringBuilder(SalesOrder.KEY_INCREMENT_ID).append("=?")
						.toString(), new String[] { incrementId }, null);
		Log.d(TAG, "onSubmit cinfo " + cinfo);

		ContentValues values = new ContentValues();
		values.put(SalesOrder.KEY_STATUS, newStatus);
		Log.d(TAG, "onSubmit values " + values);
		if (cinfo != null && cinfo.getCount() > 0) {
			int update = getContentResolver().update(
					Constant.ORDER_LIST_CONTENT_URI,
					values,
					new StringBuilder(SalesOrder.KEY_INCREMENT_ID).append(
							" =?").toString(), new String[] { incrementId });
			Log.d(TAG, "onSubmit update " + update);

		} else {

			getContentResolver().insert(Constant.ORDER_LIST_CONTENT_URI, values);
			Log.d(TAG, "onSubmit inserted");

		}

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * The dialog is built inside a Runnable posted to the UI thread, so the try/catch here only
	 * covers posting it; anything thrown inside run() happens later, outside this block.
	 */
	public void showAlert() {
		
		try{
		
		

		this.runOnUiThread(new Runnable() {
			public void run() {
	        		isDialogDisplayed=true;
					AlertDialog alertDialog = new AlertDialog.Builder(PopupStatusActivity.this).create();
					
					LayoutInflater mInflater = getLayoutInflater();

					View layout = mInflater.inflate(R.layout.status_confirm, null);

		  			TextView update =(TextView)layout.findViewById(R.id.update);
					Button positive = (Button) layout.findViewById(R.id.submit);
		
				
					
					// The only place the shared flag is cleared; pressing it moves to the order
					// list screen and closes this popup.
					positive.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							isDialogDisplayed=false;
							Intent intent = new Intent(PopupStatusActivity.this,SalesOrderListActivity.class);
							startActivity(intent);
							finish();
							
						}
					});
					
					alertDialog.setView(layout);

					alertDialog.show();

	        	
			}
		});		
		
		
	} catch (final Exception e) {
		Log.d("", "showAlert Exception"+e.getMessage());
	}
	}

	/**
	 * Shows a progress dialog, runs the SOAP calls off the UI thread, then, if they succeeded,
	 * clears the local order list and shows the confirmation.
	 */
	class RetrieveAddComment extends AsyncTask<Void, Void, Void> {
		Hashtable RetrieveAddComment = null;
		ProgressDialog dialog = null;
		
		String incrementId;
		String status;
		/**
		 * Written in doInBackground on the worker thread and read in onPostExecute on the UI
		 * thread; AsyncTask runs these two in that order.
		 */
		boolean failed = false;

		public RetrieveAddComment(String incrementId, String changedStatus) {
			this.incrementId = incrementId;
			this.status = changedStatus;

		}

		// can use UI thread here
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			dialog = new ProgressDialog(PopupStatusActivity.this);

			dialog.setMessage("Loading...");
			dialog.setCancelable(true);

			// Back while loading finishes the activity. It does not cancel the task, so
			// onPostExecute still runs, but shows no confirmation.
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						finish();
						return true;
					}
					return false;
				}
			});

			dialog.show();
		}

		protected Void doInBackground(final Void... args) {
			try {
				Log.d("Doinbackground",
						"RetrieveAddComment Doinbackground"
								+ this.RetrieveAddComment);
				if (this.RetrieveAddComment != null)
					Log.d("Doinbackground",
							"RetrieveAddComment Doinbackground size "
									+ this.RetrieveAddComment.size());

				Log.d(TAG, "Rest RetrieveAddComment doinBackground---------");

				SoapSerializationEnvelope env = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				// One envelope serves both the login and the order call; setOutputSoapObject
				// replaces the outgoing body before each call, and getResponse reads the reply to
				// the latest call.
				env.dotNet = true;

				env.xsd = "http://www.w3.org/2001/XMLSchema";
				env.enc = "http://schemas.xmlsoap.org/soap/encoding/";

				long latLogin = Wellenix.getInstance().getLastLogin();
				// session info
				String sessionId;
				// When the time since the last login, as measured by compareTime, exceeds
				// SESSION_EXPIRY, the task logs in again with the configured credentials and
				// caches the new id and login time on the singleton. Otherwise it reuses the
				// cached id, so concurrent tasks may share one session.
				if (Wellenix.getInstance().compareTime(latLogin,
						System.currentTimeMillis()) > Constant.SESSION_EXPIRY) {
					SoapObject requestLogin = new SoapObject("urn:Magento",
							"login");
					requestLogin.addProperty("username", Constant.username);
					requestLogin.addProperty("apiKey", Constant.apikey);
					requestLogin.addProperty("Content-Type", "application/xml");

					Log.d(TAG,
							"Rest RetrieveOrderInfo login request ");
					env.setOutputSoapObject(requestLogin);

					HttpTransportSE androidHttpTransport = new HttpTransportSE(
							Constant.URL);
					androidHttpTransport.debug = true;
					androidHttpTransport.call("", env);
					Object resultLogin = env.getResponse();
					Log.d(TAG, "Rest RetrieveAddComment loin result ");
					Log.d(TAG,
							"Rest RetrieveAddComment sessionId result id ");
					// The login reply's string form is used directly as the session id.
					sessionId = resultLogin.toString();

					Wellenix.getInstance().setSessionId(sessionId);
					Wellenix.getInstance().setLastLogin(
							System.currentTimeMillis());
				} else {
					sessionId = Wellenix.getInstance().getSessionId();
				}

				// The request carries the session id, the order's increment id and the chosen
				// status label.
				SoapObject request = new SoapObject("urn:Magento",
						"salesOrderAddComment");

				request.addProperty("sessionId", sessionId);

				request.addProperty("orderIncrementId", incrementId);
				request.addProperty("status", status);

				Log.d(TAG, "Rest RetrieveAddComment orderAddressList request ");
				Log.d(TAG, "Rest RetrieveAddComment increamentId -- " + incrementId);
				Log.d(TAG, "Rest RetrieveAddComment increamentId -- " + status);

				env.setOutputSoapObject(request);

				Log.d(TAG, "Rest RetrieveAddComment after request ");

				HttpTransportSE androidHttpTransport = new HttpTransportSE(
						Constant.URL);
				Log.d(TAG,
						"Rest RetrieveAddComment after androidHttpTransport "
								+ androidHttpTransport);

				androidHttpTransport.debug = true;

				Log.d(TAG,
						"Rest RetrieveAddComment after androidHttpTransport debug "
								+ androidHttpTransport.debug);
				androidHttpTransport.call("", env);
				Log.d(TAG, "Rest RetrieveAddComment before response ");

				Object response = env.getResponse();
				Boolean booleanResponse = (Boolean) env.getResponse();

				Log.d(TAG, "Rest RetrieveAddComment response " + response);
				Log.d(TAG, "Rest RetrieveAddComment booleanResponse "
						+ booleanResponse);

			} catch (Exception e) {
				// Any failure here, whether network, SOAP fault or cast, is printed and marks the
				// task failed, so onPostExecute keeps the list and shows no confirmation.
				e.printStackTrace();
				failed = true;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Hidden before the branch, so the spinner goes away on both failure and success.
			dialog.hide();
			if (failed) {
				Toast.makeText(PopupStatusActivity.this, R.string.error_in_server, Toast.LENGTH_SHORT).show();
				return;
			}

			// A null selection deletes every row behind the order list URI, not only this order's,
			// leaving the local list empty.
			int deleteRows = getContentResolver().delete(Constant.ORDER_LIST_CONTENT_URI,
					null, null);
			Log.d(TAG,
					"Rest RetrieveAddComment onPostExecute delete " + deleteRows);

		
			// Back while loading has finished this popup, so no confirmation is shown on it.
			if (!isFinishing())
				showAlert();
		
		}
	}
}
