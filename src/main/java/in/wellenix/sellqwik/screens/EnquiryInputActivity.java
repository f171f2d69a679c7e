/*
 * Validates the enquiry form and sends it in the background, then records the enquirer locally.
 * onSubmit runs the Saripaar validator over the annotated fields, and success starts
 * SendEnquiryTask. Its doInBackground posts through ServerUtilities.post, and its onPostExecute,
 * back on the UI thread, saves the contact and shares or confirms before closing. Suggestions and
 * the number fill-in rely on Wellenix.nameValueArr and Wellenix.phoneValueArr holding each contact
 * at the same index.
 */
package in.wellenix.sellqwik.screens;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Toast;

import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Required;

import in.wellenix.sellqwik.DTO.ProductItem;
import in.wellenix.sellqwik.Wellenix;
import in.wellenix.sellqwik.gcm.ServerUtilities;
import in.wellenix.sellqwik.mex.R;
import in.wellenix.sellqwik.screens.utils.Constant;
import in.wellenix.sellqwik.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The enquiry form: the enquirer's name, completed from the phone contacts Wellenix loaded, and
 * number are posted to ENQUIRY_URL with the product (the "item" extra, or the configured enquiry
 * product without one), and the enquirer is kept as a phone contact. Opened from share with
 * "trackinfo", it then shares the item directly.
 */
public class EnquiryInputActivity extends BaseActivity implements Validator.ValidationListener {

	String TAG = EnquiryInputActivity.class.getName();

	/**
	 * The order values make the validator check the name before the phone, so with both empty only
	 * the name's error is shown.
	 */
	@Required(order = 1, message = "Enter name")
	AutoCompleteTextView edtName;
	@Required(order = 2, message = "Enter phone number")
	EditText edtPhone;
	Validator validator;
	/**
	 * False unless the caller passed "trackinfo"; only then does a sent enquiry also share the
	 * item.
	 */
	boolean trackinfo;
	/**
	 * Null when no "item" extra was given; the request then falls back to the configured enquiry
	 * product.
	 */
	ProductItem item;
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enquiry);
		trackinfo = getIntent().getBooleanExtra("trackinfo", false);
		item = (ProductItem) getIntent().getSerializableExtra("item");
		edtName = (AutoCompleteTextView) findViewById(R.id.edtEnquiryName);
		edtPhone = (EditText) findViewById(R.id.edtEnquiryPhone);

		// The contacts are loaded only when TRACK_SHARE_CONTACT_INFO is on; a picked name brings
		// its number.
		if (Wellenix.adapter != null)
			edtName.setAdapter(Wellenix.adapter);
		edtName.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The picked text is looked up by value; with two contacts of the same name,
				// indexOf finds the first and fills in that contact's number.
				int index = Wellenix.nameValueArr.indexOf(parent.getItemAtPosition(position).toString());
				// A picked name that is absent from nameValueArr leaves the phone field as it is.
				if (index >= 0)
					edtPhone.setText(Wellenix.phoneValueArr.get(index));
			}
		});

		validator = new Validator(this);
		validator.setValidationListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating a menu, so no options appear.
		return true;
	}

	/**
	 * Button handler bound by name from the layout; it only validates, and sending waits for
	 * onValidationSucceeded.
	 */
	public void onSubmit(View v) {
		validator.validate();
	}

	@Override
	public void onValidationSucceeded() {
		// Name and phone are read here on the UI thread and passed as args[0] and args[1], in that
		// order.
		new SendEnquiryTask().execute(edtName.getText().toString(), edtPhone.getText().toString());
	}

	@Override
	public void onValidationFailed(View failedView, Rule<?> failedRule) {
		// Both annotated fields are EditTexts (AutoCompleteTextView extends EditText), so the cast
		// holds for every rule failure here.
		failedView.requestFocus();
		((EditText) failedView).setError(failedRule.getFailureMessage());
	}

	/**
	 * Posts name, phone, product_id and sku; on HTTP 200 the enquirer becomes a contact (unless
	 * the number is already one) and the screen closes, after the direct share in trackinfo mode.
	 */
	class SendEnquiryTask extends AsyncTask<String, Void, Boolean> {

		/**
		 * Kept from doInBackground so onPostExecute can save the same contact that was sent.
		 */
		String name;
		String phone;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(EnquiryInputActivity.this);
			progressDialog.setMessage("Loading...");
			// Not cancelable, so the form cannot be submitted again while a request is running.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... args) {
			name = args[0];
			phone = args[1];
			Map<String, String> params = new LinkedHashMap<String, String>();
			params.put("name", name);
			params.put("phone", phone);
			params.put("product_id", item != null ? item.productId : Constant.ENQUIRY_PRODUCT_ID);
			params.put("sku", item != null ? item.sku : Constant.ENQUIRY_PRODUCT_SKU);
			// Only the status matters: any reply text with HTTP 200 counts as sent, and a null
			// from post counts as not sent.
			return ServerUtilities.post(Constant.ENQUIRY_URL, params) != null;
		}

		@Override
		protected void onPostExecute(Boolean sent) {
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			// On failure the form stays open with its input, so the user can try again.
			if (!sent) {
				Toast.makeText(EnquiryInputActivity.this, R.string.unknown_error, Toast.LENGTH_LONG).show();
				return;
			}
			// Compares the exact string, so the same number written with spaces or a prefix counts
			// as new and is saved again.
			if (!Wellenix.phoneValueArr.contains(phone))
				Wellenix.getInstance().WritePhoneContact(name, phone, EnquiryInputActivity.this);
			if (trackinfo)
				Wellenix.getInstance().share(EnquiryInputActivity.this, item, true);
			else
				Toast.makeText(EnquiryInputActivity.this, "Enquiry sent", Toast.LENGTH_LONG).show();
			// Reached only after a successful send.
			finish();
		}
	}
}
