/*
 * Collects a person's name, contact number, city and email, checks the three annotated fields with
 * the Saripaar Validator, and saves the entries as a UserLoginDTO in the app preferences before
 * returning RESULT_OK. onSubmit starts validation, and the Validator then calls back
 * onValidationSucceeded or onValidationFailed on this activity.
 */
package in.wellenix.sellqwik.screens;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Required;

import in.wellenix.sellqwik.DTO.UserLoginDTO;
import in.wellenix.sellqwik.Wellenix;
import in.wellenix.sellqwik.mex.R;

public class FaDataInputActivity extends BaseActivity implements
		Validator.ValidationListener
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fadata_main);
		edtContact = (EditText) findViewById(R.id.edtContactno);
		edtCity = (EditText) findViewById(R.id.edtCity);
		edtPerson = (EditText) findViewById(R.id.edtPerson);
		edtEmail = (EditText)findViewById(R.id.edtEmail);
		
		// The Validator reads the rule annotations on this activity's fields; the listener must be
		// registered before onSubmit runs.
		validator = new Validator(this);
		validator.setValidationListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	public void onSubmit(View v) {
		validator.validate();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setResult(RESULT_CANCELED);
	}

	/**
	 * Rules are checked in their order numbers: person (1), then contact (2), then city (3). Email
	 * has no rule and may be empty.
	 */
	@Required(order = 2, message = "Enter contact number")
	EditText edtContact;
	@Required(order = 3, message = "Enter city")
	EditText edtCity;
	@Required(order = 1, message = "Enter person details")
	EditText edtPerson;
	EditText edtEmail;
	Validator validator;

	@Override
	public void onValidationSucceeded() {
		UserLoginDTO dto = new UserLoginDTO();
		String contactno = edtContact.getText().toString();
		String city = edtCity.getText().toString();
		String person = edtPerson.getText().toString();
		String email = edtEmail.getText().toString();
		
		// Address and shop name are not on this form, so empty strings are stored.
		dto.setAddress("");
		dto.setEmail(email);
		dto.setContactno(contactno);
		dto.setCity(city);
		dto.setShopName("");
		dto.setPerson(person);
		Wellenix.getInstance().getPrefs().setFUserLoginDTO(dto);
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onValidationFailed(View failedView, Rule<?> failedRule) {
		// An EditText that fails gets focus and an inline error; any other failing view gets a
		// short toast instead.
		String message = failedRule.getFailureMessage();
		if (failedView instanceof EditText) {
			failedView.requestFocus();
			((EditText) failedView).setError(message);
		} else {
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}
	}
}
