/*
 * Collects a shop's contact, address and order details through a validated form, saves them as the
 * stored UserLoginDTO, and then creates a customer over SOAP, opens distributor selection, or
 * returns RESULT_OK to the caller. For the Salesman group, onCreate goes through
 * populateCustomerData, which reads cached customers from a content provider. When that cache is
 * empty or too old, downloadData clears it, and RetrieveCustomerList fetches, saves and re-reads
 * the list before the views are bound. initView binds the views, prefills them and creates the
 * validator, so it has to run before onSubmit can validate. The custNames array, filled only by
 * populateCustomerData, decides in both initView and onValidationSucceeded whether the
 * autocomplete shop field is used. GeneratePinTask reads and writes the activity's sessionId and
 * dto fields, and RetrieveCustomerList drives the shared progressDialog.
 */
package in.wellenix.sellqwik.screens;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.Required;

import in.wellenix.sellqwik.DTO.Customer;
import in.wellenix.sellqwik.DTO.UserLoginDTO;
import in.wellenix.sellqwik.Praser.Parser;
import in.wellenix.sellqwik.Wellenix;
import in.wellenix.sellqwik.mex.R;
import in.wellenix.sellqwik.screens.utils.Constant;
import in.wellenix.sellqwik.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Implements Validator.ValidationListener so the annotated fields below are checked when onSubmit
 * calls validate, with the outcome arriving in onValidationSucceeded or onValidationFailed.
 */
public class DataInputActivity extends BaseActivity
        implements Validator.ValidationListener {

    private static final String TAG = "DataInputActivity";
    /**
     * Saved login DTO from prefs; onCreate and initView reload it, and GeneratePinTask replaces it
     * with the copy it fills with defaults and saves. onValidationSucceeded builds its own local
     * DTO that shadows this field.
     */
    UserLoginDTO dto;
    /**
     * Session id from the "session" extra; GeneratePinTask swaps it for the app-wide session or a
     * fresh login, and its result dialog hands it on to LoginActivity.
     */
    String sessionId;
    /**
     * The message of a failing rule reaches onValidationFailed through
     * failedRule.getFailureMessage and is shown on the field that failed.
     */
    @Required(message = "Enter pin address", order = 3)
    EditText edtAddress;
    @Required(message = "Enter city", order = 4)
    EditText edtCity;
    @Email(message = "Enter proper email id.", order = 5)
    EditText edtEmail;
    @Required(message = "Enter person details", order = 7)
    EditText edtPerson;
    @Required(message = "Enter pin code", order = 5)
    EditText edtPin;
    @Required(message = "Enter Shipping address", order = 3)
    EditText edtShipAddress;
    @Required(message = "Enter shop name", order = 1)
    EditText edtShopName;
    /**
     * Carries no validation annotation, so an empty TIN number passes validation.
     */
    EditText edtTinNo;
    @Required(message = "Enter comment details", order = 8)
    EditText edtcomment;
    @Required(message = "Enter company details", order = 9)
    EditText edtcompany;
    @Required(message = "Enter transport name", order = 6)
    EditText edtTransport;
    @Required(message = "Enter Shop AutoName", order = 10)
    AutoCompleteTextView edtAutoShopName;
    @Required(message = "Enter contact number", order = 6)
    EditText edtContact;
    Button btn;
    /**
     * Read from the "generatepin" extra; when true, the submitted form creates a customer through
     * GeneratePinTask, and the plain shop-name field is used even for a Salesman.
     */
    boolean isGeneratePin;
    ProgressDialog progressDialog;
    private static int REQUEST_LAUNCH = 0;
    private static int REQUEST_DOWNLOAD = 1;
    Validator validator;
    String total;
    /**
     * One "first last" display string per cached customer row. It stays null until
     * populateCustomerData reads a non-empty, unexpired cache, and while it is null the plain
     * shop-name field is shown.
     */
    private String[] custNames;
    String firstName;
    String lastName;
    /**
     * Adapter for the autocomplete field, created only in initView's Salesman branch over
     * custNames.
     */
    ArrayAdapter<String> adapter;
    ArrayList<String> custName;
    String[] language = { "C", "C++", "Java", ".NET", "iPhone",
            "Android", "ASP.NET", "PHP" };

    /**
     * Reads the order total and the generate-pin flag from the intent before choosing how to bind
     * the views, because initView reads isGeneratePin. Non-Salesman users get initView at once.
     * Salesman users go through populateCustomerData, which binds the views now from a fresh
     * cache, or later after a download.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.data_main);
        total = getIntent().getStringExtra("total");
        Log.d(TAG, "total " + total);
        // When the extra is missing, isGeneratePin keeps its default false; the null check avoids
        // unboxing a null Boolean, which would throw.
        if (getIntent().getSerializableExtra("generatepin") != null)
            isGeneratePin = (Boolean) getIntent().getSerializableExtra("generatepin");
        // getGroupName is checked for null before equals, so a user with no group name takes the
        // plain-form path.
        if (Wellenix.getInstance().getPrefs().getGroupName()!=null && Wellenix.getInstance()
                .getPrefs().getGroupName().equals("Salesman")){
            Log.d(TAG, "Auto Before initView ");
            populateCustomerData();
            Log.d(TAG, "Auto After initView ");
        }else {

            initView();
        }
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        // sessionId is set after view binding has begun; a RetrieveCustomerList task started above
        // uses its own local session variable, not this field.
        sessionId = getIntent().getStringExtra("session");
        dto= Wellenix.getInstance().getPrefs().getUserLoginDTO();
        boolean data = false;


        Log.d(TAG, "Auto before adapter ");


        Log.d(TAG, "Auto before adapter Salesman" + Wellenix.getInstance()
                .getPrefs().getGroupName());

        Log.d(TAG, "Auto before adapter isGeneratePin" + isGeneratePin);

        Log.d(TAG, "Auto before adapter data" + data);
    }
    /**
     * Binds every form view, picks which shop-name view is visible, prefills fields from the saved
     * DTO and creates the validator. It runs from onCreate on the plain path, from
     * populateCustomerData after a fresh cache read, from downloadData when offline, and from
     * RetrieveCustomerList.onPostExecute after a failed download.
     */
    private void initView() {

        edtAutoShopName=(AutoCompleteTextView)findViewById(R.id.edtAutoShopName);
        edtShopName = (EditText) findViewById(R.id.edtShopName);


        Log.d(TAG, "Auto before adapter Salesman1 if " + Wellenix.getInstance()
                .getPrefs().getGroupName());

        Log.d(TAG, "Auto before adapter isGeneratePin1 if" + isGeneratePin);

        // The autocomplete field is shown only when all three hold: the group is Salesman,
        // custNames has been filled, and this is not a generate-pin run. For example, a Salesman
        // whose cache read failed still has custNames null and sees the plain EditText.
        if (Wellenix.getInstance()
                .getPrefs().getGroupName()!=null && Wellenix.getInstance()
                .getPrefs().getGroupName().equals("Salesman") && custNames != null && !isGeneratePin) {
            // select_dialog_item is the platform's stock layout, used here for each suggestion
            // row.
            adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, custNames);
            Log.d(TAG, "Auto before adapter Salesman1 if inside  " + Wellenix.getInstance()
                    .getPrefs().getGroupName());

            Log.d(TAG, "Auto before adapter isGeneratePin1 if inside " + isGeneratePin);
            // autocomplete
            edtAutoShopName.setVisibility(View.VISIBLE);
            edtShopName.setVisibility(View.GONE);
            edtAutoShopName.setThreshold(1); //will start working from first character
            edtAutoShopName.setAdapter(adapter); //setting the adapter data into the AutoCompleteTextView
            Log.d(TAG, "inside salesman");
        }else {

            Log.d(TAG, "Auto before adapter Salesman1 else  " + Wellenix.getInstance()
                    .getPrefs().getGroupName());
            Log.d(TAG, "Auto before adapter isGeneratePin1 else " + isGeneratePin);
            edtShopName.setVisibility(View.VISIBLE);
            edtAutoShopName.setVisibility(View.GONE);
            Log.d(TAG, "outside salesman");
        }

        // These lookups come after the shop-name branch but before the prefill below, which writes
        // into all of them.
        edtTinNo = (EditText) findViewById(R.id.edtTinNo);
        edtEmail = (EditText) findViewById(R.id.edtEmail);
        edtContact = (EditText) findViewById(R.id.edtContactno);
        edtCity = (EditText) findViewById(R.id.edtCity);
        edtPin = (EditText) findViewById(R.id.edtPin);
        edtAddress = (EditText) findViewById(R.id.edtAddress);
        edtShipAddress = (EditText) findViewById(R.id.edtShipAddress);
        edtPerson = (EditText) findViewById(R.id.edtPerson);
        edtcomment = (EditText) findViewById(R.id.edtCouponCode);
        edtcompany = (EditText) findViewById(R.id.edtCompany);
        edtTransport = (EditText) findViewById(R.id.edtTransport);
        btn = (Button) findViewById(R.id.btn);
        // Reloaded here as well, so a call from onPostExecute after a download still prefills from
        // the latest saved values.
        dto = Wellenix.getInstance().getPrefs().getUserLoginDTO();
        Log.d(TAG, "outside dto" + dto);
        // Each saved value is copied only when it is non-null and non-empty, so blank saved
        // entries leave the layout's own text; with no saved DTO at all, every field keeps its
        // layout text. The saved shop name goes to edtShopName even when the autocomplete view is
        // the visible one.
        if (dto != null) {
            if (dto.getShopName() != null && dto.getShopName().length() > 0) {
                edtShopName.setText(dto.getShopName());
            }
            if (dto.getEmail() != null && dto.getEmail().length() > 0)
                edtEmail.setText(dto.getEmail());

            if (dto.getContactno() != null && dto.getContactno().length() > 0)
                edtContact.setText(dto.getContactno());

            if (dto.getCity() != null && dto.getCity().length() > 0)
                edtCity.setText(dto.getCity());

            if (dto.getPin() != null && dto.getPin().length() > 0)
                edtPin.setText(dto.getPin());

            if (dto.getAddress() != null && dto.getAddress().length() > 0)
                edtAddress.setText(dto.getAddress());

            if (dto.getShippingaddress() != null && dto.getShippingaddress().length() > 0)
                edtShipAddress.setText(dto.getShippingaddress());

            if (dto.getPerson() != null && dto.getPerson().length() > 0){
                Log.d(TAG, "dto.get Person"+dto.getPerson());
                edtPerson.setText(dto.getPerson());}

            if (dto.getTinno() != null && dto.getTinno().length() > 0)
                edtTinNo.setText(dto.getTinno());

            if (dto.getTransport() != null && dto.getTransport().length() > 0)
                edtTransport.setText(dto.getTransport());

            if (dto.getcomment() != null && dto.getcomment().length() > 0)
                edtcomment.setText(dto.getcomment());
            if (dto.getCompany() != null && dto.getCompany().length() > 0)
                edtcompany.setText(dto.getCompany());
        }

        // Created last, after all annotated fields are bound; onSubmit uses it, so initView must
        // have run before the submit button is used.
        validator = new Validator(this);
        validator.setValidationListener(this);
    }
    /**
     * Reads the whole customer table from the content provider. If it has rows and the last
     * download is younger than DISTRIBUTOR_LIST_EXPIRY, each row becomes a Customer and a display
     * name, and then the views are bound. Otherwise it starts downloadData, whose task calls this
     * method again once new rows are stored.
     */
    private void populateCustomerData() {


        Log.d(TAG, "Auto After inside initView ");
        try {
            Log.d(TAG, "Auto After inside initView try ");
            Cursor cCustomer =  getContentResolver().query(Constant.CUSTOMER_CONTENT_URI,null,null,
                    null, null);
            Log.d(TAG, "Auto After inside initView cCustomer "+cCustomer);
            // duration stays -1 when the stored download time cannot be read, and -1 is below any
            // non-negative limit, so the cache then counts as fresh. For example, a download
            // stamped at 1,000,000 ms and a current time of 1,600,000 ms give a duration of
            // 600,000 ms to compare with the limit.
            long duration=-1;
            long current=System.currentTimeMillis();
            try {
                duration = current - Wellenix.getInstance().getPrefs().getCustomerListDownloadTime();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if(cCustomer!=null){
                Log.d(TAG, "Auto saveCustomerList count db  "+cCustomer.getCount());}

            // All three tests must pass for the cache to be used; a null cursor, zero rows, or an
            // age at or past the limit leads to downloadData.
            if(cCustomer!=null && cCustomer.getCount()>0 && duration < Constant.DISTRIBUTOR_LIST_EXPIRY){
                Log.d(TAG, "Auto saveCustomerList count db  "+cCustomer.getCount());

                // Sized from getCount and filled in cursor order, so index i runs from 0 to
                // count-1, with one entry per row.
                custNames=new String[cCustomer.getCount()];
                Customer customer=null;
                ArrayList<Customer> items = new ArrayList<Customer>();
                int i=0;
                while(cCustomer.moveToNext()) {
                    customer=new Customer();
                    // Column indexes are looked up by name on every row; getColumnIndex returns -1
                    // for a column the table lacks, and getString would then throw, ending the
                    // read in the outer catch.
                    String id=cCustomer.getString(cCustomer.getColumnIndex(Customer.KEY_CUSTOMER_ID));
                    customer.customerId = id;
                    Log.d(TAG, "Auto saveCustomerList id  "+id);
                    String fname=cCustomer.getString(cCustomer.getColumnIndex(Customer.KEY_FIRSTNAME));
                    customer.firstname = fname;
                    Log.d(TAG, "Auto saveCustomerList fname  "+fname);
                    String lastname=cCustomer.getString(cCustomer.getColumnIndex(Customer.KEY_LASTNAME));
                    customer.lastname = lastname;
                    Log.d(TAG, "Auto saveCustomerList lastname  "+lastname);
                    String mname=cCustomer.getString(cCustomer.getColumnIndex(Customer.KEY_MIDDLENAME));
                    customer.middlename = mname;
                    Log.d(TAG, "Auto saveCustomerList mname  "+mname);
                    String email=cCustomer.getString(cCustomer.getColumnIndex(Customer.KEY_EMAIL));
                    customer.email = email;
                    String city=cCustomer.getString(cCustomer.getColumnIndex(Customer.KEY_CITY));
                    customer.city = city;
                    Log.d(TAG, "Auto saveCustomerList city-----  "+city);
                    String postcode=cCustomer.getString(cCustomer.getColumnIndex(Customer.KEY_POSTCODE));
                    customer.postcode = postcode;
                    String telephone=cCustomer.getString(cCustomer.getColumnIndex(Customer.KEY_TELEPHONE));
                    customer.telephone = telephone;
                    String company=cCustomer.getString(cCustomer.getColumnIndex(Customer.KEY_COMPANY));
                    customer.company = company;

                    // String concatenation turns a null part into the text "null"; a row with
                    // first name "Shop" and a null last name gives "Shop null".
                    custNames[i]=fname+" "+lastname;
                    i++;
                    items.add(customer);


                    Log.d(TAG, "Auto saveCustomerList fname  "+fname);
                    Log.d(TAG, "Auto saveCustomerList lastname  "+lastname);
                    Log.d(TAG, "Auto saveCustomerList city  "+city);
                    Log.d(TAG, "Auto saveCustomerList postcode  "+postcode);
                    Log.d(TAG, "Auto saveCustomerList telephone  "+telephone);
                    Log.d(TAG, "Auto saveCustomerList company  "+company);
                    cCustomer.getString(cCustomer.getColumnIndex(Customer.KEY_GROUP_ID));


                }

                cCustomer.close();
                // On the Salesman path the views are bound here only after custNames is filled, so
                // initView can choose the autocomplete field. On a cache miss they are bound
                // later, when the download's onPostExecute ends, or at once when offline.
                initView();
                Log.d(TAG, "Auto saveCustomerList custName  "+custNames);}
            else
            {
                Log.d(TAG, "Auto After inside initView else if ");
                // A missing or stale cache leaves custNames unset; the views are bound only when
                // the download finishes or fails, or right away when offline.
                downloadData();
                Log.d(TAG, "Auto After inside initView else if downloaded ");
            }

        } catch (Exception e) {

            // Any exception from the query or the row loop ends the method here with only a log
            // entry.
            Log.d(TAG, "read data "+e);
        }
    }

    /**
     * Refreshes the customer cache. Online, it deletes the cached rows and starts
     * RetrieveCustomerList, which fills the table again off the main thread; this method returns
     * at once, before any data arrives. It is reached from populateCustomerData on a cache miss
     * and from the refresh menu item.
     */
    private void downloadData() {
        // Offline, the tables are kept, an error dialog is shown and the plain form is bound.
        if (Wellenix.getInstance().isConnectingToInternet()) {
        try{
            Log.d(TAG, "Auto After inside downloadData ");
            // Online, a refresh empties both the customer and customer-group tables before
            // fetching. A failed delete is only logged, and the download still runs.
            int count = getContentResolver().delete(Constant.CUSTOMER_CONTENT_URI, null, null);
            Log.d(TAG, "Auto After inside downloadData count "+count);
            int counts = getContentResolver().delete(Constant.CUSTOMER_GROUP_CONTENT_URI, null, null);
            Log.d(TAG, "Auto After inside downloadData count "+counts);
        }
        catch (Exception e){
            Log.d(TAG, "Exception in delete ");
        }

            Log.d(TAG, "Auto After inside downloadData RetrieveCustomerList ");
            // The single empty-string argument is ignored by doInBackground. execute must be
            // called on the main thread, and it is, from onCreate, the menu handler and
            // onPostExecute.
            RetrieveCustomerList task = new RetrieveCustomerList();
            task.execute("");
        } else {
            showError(R.string.no_internet);
            initView();
        }

    }

    /**
     * Shows a single-message dialog with an OK button. The work is posted with runOnUiThread so it
     * can be called from a background thread, as RetrieveCustomerList does when the download is
     * empty. isDialogDisplayed is set while the dialog is open.
     */
    public void showError(final int messageId) {
        try {

            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    isDialogDisplayed = true;
                    // ContextThemeWrapper applies the platform dialog theme to the builder's views
                    // without changing the activity's own theme.
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            new ContextThemeWrapper(DataInputActivity.this,
                                    android.R.style.Theme_Dialog));
                    LinearLayout myLayout = new LinearLayout(DataInputActivity.this);
                    myLayout.setOrientation(LinearLayout.VERTICAL);
                    myLayout.setMinimumHeight(30);
                    myLayout.setMinimumWidth(100);
                    TextView t1 = new TextView(DataInputActivity.this);
                    t1.setText(getResources().getString(messageId));
                    t1.setTextSize(20);
                    t1.setTextColor(getResources().getColor(R.color.actionbar_text));
                    t1.setPadding(5, 5, 5, 5);
                    myLayout.addView(t1);
                    builder.setView(myLayout);
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // okClicked comes from the base class; isDialogDisplayed is cleared
                            // only after it returns.
                            okClicked();
                            isDialogDisplayed = false;
                        }
                    });

                    final AlertDialog alert = builder.show();
                    alert.show();
                }
            });

        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * Inserts each non-null Customer from the downloaded Hashtable into the customer table, one
     * row each. It runs on RetrieveCustomerList's background thread, and a null or empty table
     * writes nothing.
     */
    private void saveCustomerList(Hashtable customerList) {
        if (customerList != null && customerList.size() > 0) {
            ContentValues values = null;
            Log.d(TAG, "Auto saveCustomerList count customers  "+customerList.size());
            Enumeration<Customer> en = customerList.elements();
            Log.d(TAG, "Screen after parsing ");
            Customer customer = null;
            while (en.hasMoreElements()) {
                customer = en.nextElement();
                if (customer != null) {

                    values = new ContentValues();
                    // Only non-null fields are put, so a missing value becomes an absent column in
                    // the insert rather than a null value; postcode and company are not among the
                    // fields written here.
                    if (customer.customerId != null) {
                        values.put(Customer.KEY_CUSTOMER_ID, customer.customerId);
                    }
                    Log.d("Parser", "Auto save customer customerId "+customer.customerId);

                    if (customer.group_id != null) {
                        values.put(Customer.KEY_GROUP_ID, customer.group_id);
                    }
                    Log.d("Parser", "Auto save customer group_id "+customer.group_id);

                    if (customer.firstname != null) {
                        values.put(Customer.KEY_FIRSTNAME, customer.firstname);
                    }
                    Log.d("Parser", "Auto save customer firstname "+customer.firstname);

                    if (customer.lastname != null) {
                        values.put(Customer.KEY_LASTNAME, customer.lastname);
                    }
                    Log.d("Parser", "Auto save customer lastname "+customer.lastname);

                    if (customer.middlename != null) {
                        values.put(Customer.KEY_MIDDLENAME, customer.middlename);
                    }
                    Log.d("Parser", "Auto save customer middlename "+customer.middlename);

                    if (customer.city != null) {
                        values.put(Customer.KEY_CITY, customer.city);
                    }
                    Log.d("Parser", "Auto save customer city "+customer.city);

                    if (customer.email != null) {
                        values.put(Customer.KEY_EMAIL, customer.email);
                    }
                    Log.d("Parser", "Auto save customer email "+customer.email);

                    if (customer.telephone != null) {
                        values.put(Customer.KEY_TELEPHONE, customer.telephone);
                    }
                    Log.d("Parser", "Auto save customer telephone "+customer.telephone);


                    // Each insert is tried on its own; a failed row is logged, and the loop goes
                    // on with the next customer.
                    try {
                        getContentResolver().insert(Constant.CUSTOMER_CONTENT_URI, values);
                    } catch (Exception e) {
                        Log.d(TAG, "Auto saveCustomerList infoTask exception "+e);
                    }
                }
            }

        }
    }



    /**
     * The refresh action reruns downloadData for any user group, clearing and refetching the
     * customer cache; all items still go to the base class afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_refresh:
                downloadData();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Button handler that only starts validation; the outcome arrives in onValidationSucceeded or
     * onValidationFailed.
     */
    public void onSubmit(View v) {
        validator.validate();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
    }

    /**
     * Builds a fresh UserLoginDTO from the form, saves it in prefs, then leaves the screen in one
     * of three ways: GeneratePinTask when isGeneratePin is set, distributor selection when it is
     * enabled, or RESULT_OK to the caller. On the Salesman autocomplete path it also looks up the
     * chosen customer's id before the DTO is saved.
     */
    @Override
    public void onValidationSucceeded() {

        // This local DTO shadows the dto field; each value below is set on it before it replaces
        // the saved copy.
        UserLoginDTO dto = new UserLoginDTO();
        String email;
        String contactno;
        String city;
        String pin;
        // shop stays null on the autocomplete path, where firstName is stored instead.
        String shop = null;
        String address;
        String shippingaddress;
        String person;
        String tinno;
        String company;
        String comment;
        String transport;


        // Same three-part test as in initView, so the view read here is the one that was made
        // visible.
        if (Wellenix.getInstance()
                .getPrefs().getGroupName()!=null && Wellenix.getInstance()
                .getPrefs().getGroupName().equals("Salesman") && custNames != null && !isGeneratePin){

            String shopAuto=edtAutoShopName.getText().toString();
            Log.d("Generate", "Auto shop getString shopAuto "+shopAuto);
             // The split is at the first space; text without one is all first name. The suggestion
             // strings are built as first + " " + last. For example, "Shop One North" gives
             // firstName "Shop" and lastName "One North".
             firstName =shopAuto.indexOf(" ") < 0 ? shopAuto : shopAuto.substring(0,shopAuto.indexOf(" "));
             lastName =shopAuto.indexOf(" ") < 0 ? "" : shopAuto.substring(shopAuto.indexOf(" ")+1);

            Log.d("Generate", "Auto shop getString firstName "+firstName);
            Log.d("Generate", "Auto shop getString lastName "+lastName);
            // Runs before the DTO is saved, storing the matching cached customer's id in prefs.
            getCustomerInfo();
        }else {

            shop = edtShopName.getText().toString();
            Log.d("Generate", "shop getString name " + shop);
        }

         email = edtEmail.getText().toString();

         contactno = edtContact.getText().toString();

        city = edtCity.getText().toString();

         pin = edtPin.getText().toString();

         address = edtAddress.getText().toString();

         shippingaddress = edtShipAddress.getText().toString();
        Log.d("sessionId", "save pin  " + pin);

        // Salesman users always send the name stored in prefs as the person, even when the plain
        // shop-name field is shown, so edtPerson's text is ignored for them.
        if (Wellenix.getInstance()
                .getPrefs().getGroupName()!=null && Wellenix.getInstance()
                .getPrefs().getGroupName().equals("Salesman")){
            person =   Wellenix.getInstance().getPrefs().getCustomerName();
        }else {

            person =   edtPerson.getText().toString();
        }

        tinno = edtTinNo.getText().toString();

        transport = edtTransport.getText().toString();

        // for comment field
        comment=edtcomment.getText().toString();
        Log.d("Generate", "comment "+comment);
        company=edtcompany.getText().toString();
        Log.d("Generate", "company "+company);

        dto.setAddress(address);
        dto.setShippingaddress(shippingaddress);
        dto.setEmail(email);
        dto.setContactno(contactno);
        dto.setCity(city);
        dto.setPin(pin);
        // On the autocomplete path, only the part before the first space is stored as the shop
        // name; with "Shop One North" the saved name is "Shop".
        if (Wellenix.getInstance()
                .getPrefs().getGroupName()!=null && Wellenix.getInstance()
                .getPrefs().getGroupName().equals("Salesman") && custNames != null && !isGeneratePin){
            dto.setShopName(firstName);}else {
            dto.setShopName(shop);
        }
        if (Wellenix.getInstance()
                .getPrefs().getGroupName()!=null &&Wellenix.getInstance()
                .getPrefs().getGroupName().equals("Salesman")){
            dto.setPerson(Wellenix.getInstance().getPrefs().getCustomerName());
        }else {
            dto.setPerson(person);
        }

        dto.setTinno(tinno);
        dto.setCompany(company);
        dto.setcomment(comment);
        dto.setTransport(transport);
        // Saved and then read back, so the log lines below show what prefs actually kept.
        Wellenix.getInstance().getPrefs().setUserLoginDTO(dto);

        dto = Wellenix.getInstance().getPrefs().getUserLoginDTO();
        Log.d("Generate", "shop name saved " + dto.getShopName());
        Log.d("Generate", "getcomment"+ dto.getShopName());
        Log.d("Generate", "getcomment"+ dto.getcomment());
        Log.d("Generate", "getcompany"+ dto.getCompany());
        Log.d("Generate", "getperson"+ dto.getPerson());
        // GeneratePinTask takes priority over distributor selection; the last branch ends the
        // screen with RESULT_OK and no data.
        if (isGeneratePin) {

            GeneratePinTask task = new GeneratePinTask();
            task.execute("");
        } else if (Constant.ENABLE_DISTRIBUTOR_SELECTION) {
            // The distributor is picked next; its RESULT_OK comes back as request 102.
            startActivityForResult(new Intent(this, CustomerSelectionActivity.class), 102);
        } else {

            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Shows a confirmation dialog built from the payment_confirm_check layout, posted through
     * runOnUiThread. Both the yes and the no button clear isDialogDisplayed and finish with
     * RESULT_OK and no result data.
     */
    public void showAlert() {
        try {

            this.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    isDialogDisplayed = true;
                    // create() is used rather than show(), so the inflated view can be attached
                    // with setView before the dialog appears.
                    AlertDialog alertDialog = new AlertDialog.Builder(DataInputActivity.this)
                            .create();
                    LayoutInflater inflater = getLayoutInflater();
                    final View v = inflater
                            .inflate(R.layout.payment_confirm_check, null);
                    TextView view = (TextView) v.findViewById(R.id.confirm_check);
                    final Button positive = (Button) v
                            .findViewById(R.id.submit_yes);
                    final Button negative = (Button) v
                            .findViewById(R.id.submit_no);
                    positive.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            isDialogDisplayed = false;
                            Intent i = new Intent(DataInputActivity.this,
                                    OrderScreen3.class).putExtra("payustart", false);
                            setResult(RESULT_OK);
                            finish();

                        }
                    });

                    negative.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            isDialogDisplayed = false;

                            Intent i = new Intent(DataInputActivity.this,
                                    OrderScreen3.class).putExtra("payustart", true);
                            setResult(RESULT_OK);
                            finish();
                        }
                    });

                    alertDialog.setView(v);
                    alertDialog.show();
                }
            });
        } catch (Exception e) {
            Log.d("", "showAlert Exception" + e.getMessage());
        }
    }

    /**
     * Creates a customer from the saved DTO over SOAP on a background thread. doInBackground first
     * gets a session id, reusing the app's session or logging in. It then fills blank fields with
     * string-resource defaults, saves them, and sends the create request. The result, or null on
     * any failure, goes to onPostExecute, which closes the progress dialog and shows a dialog that
     * leads to LoginActivity.
     */
    private class GeneratePinTask extends AsyncTask<String, String, Integer> {

        private static final String TAG = "GeneratePinTask";

        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            // Created on the main thread and closed in onPostExecute;
            // setCanceledOnTouchOutside(false) keeps a tap outside from dismissing it, while back
            // can still cancel it.
            dialog = new ProgressDialog(DataInputActivity.this);
            dialog.setMessage("Loading..");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected Integer doInBackground(String... params) {
            Integer response = null;

            try {

                Log.d(TAG, "RetrieveFeedTask doInBackground  ");

                SoapSerializationEnvelope env = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);

                // The same dotNet envelope, with the XML Schema and SOAP encoding namespaces set,
                // carries the login call when one is needed and then the create request.
                env.dotNet = true;
                env.xsd = "http://www.w3.org/2001/XMLSchema";
                env.enc = "http://schemas.xmlsoap.org/soap/encoding/";

                long latLogin = Wellenix.getInstance().getLastLogin();

                Log.d(TAG, "request sessionId present " + (sessionId != null));


                // The session is reused only when this screen received one and the time since the
                // last login is within SESSION_EXPIRY; even then, the value used is the app-wide
                // session, not the one from the intent. Otherwise a login call runs, and its
                // result is stored in the app with the current time, so later calls can reuse it.
                if (sessionId != null && Wellenix.getInstance().compareTime(latLogin, System.currentTimeMillis()) <= Constant.SESSION_EXPIRY)
                    sessionId = Wellenix.getInstance().getSessionId();

                else {
                    SoapObject request = new SoapObject("urn:Magento", "login");
                    request.addProperty("username", Constant.username);
                    request.addProperty("apiKey", Constant.apikey);
                    request.addProperty("Content-Type", "application/xml");
                    Log.d("RetrieveMainCategoryTask", "request " + request.getName());
                    env.setOutputSoapObject(request);

                    HttpTransportSE androidHttpTransport = new HttpTransportSE(
                            Constant.URL);
                    androidHttpTransport.debug = true;

                    androidHttpTransport.call("", env);
                    final Object result = env.getResponse();
                    Log.d("RetrieveMainCategoryTask", "result received");

                    Log.d("RetrieveMainCategoryTask -- sessionId",
                            "result id received");
                    sessionId = result.toString();
                    Wellenix.getInstance().setSessionId(sessionId);
                    Wellenix.getInstance().setLastLogin(System.currentTimeMillis());
                }

                // Re-read from prefs on this background thread, so the task works from what
                // onValidationSucceeded saved.
                dto = Wellenix.getInstance().getPrefs().getUserLoginDTO();
                Log.d("Generate", "shop name while request " + dto.getShopName());

                String emailID = dto.getEmail();

                Log.d(DataInputActivity.TAG, "generatepin task emailID "+emailID);

                // without an email a random placeholder address is used
                if (emailID == null || emailID.length()==0)
                {
                    String randomstr = ""+Math.random();
                    emailID = randomstr+"@shop.example";
                    Log.d(DataInputActivity.TAG, "generatepin task emailID saved "+emailID);
                }
                Log.d(DataInputActivity.TAG, "generatepin task emailID "+emailID);
                String address = dto.getAddress();
                // Address and pin fall back to resource defaults when null or empty, while person,
                // comment and company fall back only when null, so an empty string for those three
                // is sent as it is.
                if (address == null || address.length()==0)
                {
                    address = getResources().getString(R.string.default_address);
                    dto.setAddress(address);
                }

                String pin = dto.getPin();
                if (pin == null || pin.length()==0)
                {
                    pin = getResources().getString(R.string.default_pin);
                    dto.setPin(pin);
                }

                String person = dto.getPerson();
                if (person == null)
                {
                    person = getResources().getString(R.string.default_person);

                    dto.setPerson(person);
                }

                // for comments
                String comment=dto.getcomment();
                if (comment == null)
                {
                    comment = getResources().getString(R.string.default_person);

                    dto.setcomment(comment);
                }
                // For company
                String company=dto.getCompany();
                Log.d(DataInputActivity.TAG, "generatepin company "+dto.getCompany());
                if (company == null)
                {
                    company = getResources().getString(R.string.default_company);

                    dto.setCompany(company);
                }

                // The defaults are written back to prefs and read again before the request, so the
                // saved DTO keeps them after this task.
                Wellenix.getInstance().getPrefs().setUserLoginDTO(dto);
                dto = Wellenix.getInstance().getPrefs().getUserLoginDTO();
                SoapObject customerData = new SoapObject("urn:Magento",
                        "customerCustomerCreate");
                Log.d(DataInputActivity.TAG, "generatepin shopname " + dto.getShopName());

                // firstname carries the shop name, both address and lastname carry the city, and
                // suffix carries the contact number, where "" + null gives the text "null".
                customerData.addProperty("email", emailID);
                customerData.addProperty("firstname", dto.getShopName());
                customerData.addProperty("address", dto.getCity());
                customerData.addProperty("lastname", dto.getCity());
                customerData.addProperty("suffix", "" + dto.getContactno());
                customerData.addProperty("pin", pin);
                customerData.addProperty("person", person);
                customerData.addProperty("company", company);
                customerData.addProperty("comment", comment);

                customerData.addProperty("password", "PASSWORD_PLACEHOLDER");
                customerData.addProperty("website_id", 1);
                customerData.addProperty("store_id", 1);
                customerData.addProperty("group_id", 1);


                Log.d(DataInputActivity.TAG,	"request emailID "+emailID);
                Log.d(DataInputActivity.TAG,	"request shop "+dto.getShopName());
                Log.d(DataInputActivity.TAG,	"request address "+address);
                Log.d(DataInputActivity.TAG,	"request lastname "+dto.getCity());
                Log.d(DataInputActivity.TAG,	"request no "+dto.getContactno());
                Log.d(DataInputActivity.TAG,	"request pin "+pin);
                Log.d(DataInputActivity.TAG,	"request company "+company);
                Log.d(DataInputActivity.TAG,	"request person "+person);
                Log.d(DataInputActivity.TAG,	"request comment "+comment);



                // The outer request wraps the session id and the customerData object, and it
                // reuses the envelope from the login step.
                SoapObject request = new SoapObject("urn:Magento", "customerCustomerCreate");
                Log.d(TAG, " **** sessionId present =  " + (sessionId != null));

                request.addProperty("sessionId", sessionId);
                request.addProperty("customerData", customerData);

                env.setOutputSoapObject(request);

                HttpTransportSE androidHttpTransport = new HttpTransportSE(
                        Constant.URL);
                androidHttpTransport.debug = true;

                androidHttpTransport.call("", env);
                Object result = env.getResponse();


                Log.d(TAG, " **** Result =  " + result);
                // The response is cast straight to Integer; a reply of another type throws
                // ClassCastException, which the last catch logs, leaving response null.
                response = (Integer) result;


            } catch (SoapFault f) {
                Log.e(TAG, "Soap Fault =  ", f);
            } catch (IOException eex) {
                Log.e(TAG, "Excpetion =  ", eex);
            } catch (Exception ex) {
                Log.e(TAG, "Excpetion =  " + ex);
            }

            // null here means the login, the defaults step or the create call threw; onPostExecute
            // then shows invalid_request.
            return response;
        }

        /**
         * Any non-null result counts as success. Both outcomes end in showMyDialog, whose OK
         * button goes to LoginActivity.
         */
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            // isShowing guards against the dialog having already been dismissed, for example by
            // back.
            if (dialog.isShowing())
                dialog.cancel();
            if (result != null){

                Toast.makeText(DataInputActivity.this, "Customer created successfully",Toast.LENGTH_SHORT).show();
                showMyDialog(R.string.pinreq_success);
                clearTextAll();
            }
            else

                showMyDialog(R.string.invalid_request);

        }

        /**
         * Shows a one-message dialog on the UI thread. Its OK button starts LoginActivity with the
         * session id, using NEW_TASK and CLEAR_TOP so that an existing LoginActivity in the task
         * is brought forward with the activities above it cleared, then finishes this screen.
         */
        public void showMyDialog(final int titleId) {
            try {

                DataInputActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        isDialogDisplayed = true;
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                new ContextThemeWrapper(
                                        DataInputActivity.this,
                                        android.R.style.Theme_Dialog));
                        LinearLayout myLayout = new LinearLayout(
                                DataInputActivity.this);
                        myLayout.setOrientation(LinearLayout.VERTICAL);
                        myLayout.setMinimumHeight(30);
                        myLayout.setMinimumWidth(100);
                        TextView t1 = new TextView(DataInputActivity.this);
                        t1.setText(getResources().getString(titleId));
                        t1.setTextSize(20);
                        t1.setTextColor(getResources().getColor(
                                R.color.actionbar_text));
                        t1.setPadding(5, 5, 5, 5);
                        myLayout.addView(t1);
                        builder.setView(myLayout);
                        builder.setPositiveButton(R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int whichButton) {
                                        isDialogDisplayed = false;
                                        Intent i = new Intent(DataInputActivity.this,
                                                LoginActivity.class);
                                        i.putExtra("session", sessionId);
                                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(i);
                                        finish();

                                    }
                                });

                        final AlertDialog alert = builder.show();
                        alert.show();

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        private void clearTextAll(){
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, and a canceled selection, leave this screen open.
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from request 102 is passed straight back to this screen's caller, with the
        // picked distributor.
        if (requestCode == 102 && resultCode == RESULT_OK) {

            setResult(RESULT_OK, data);
            finish();
        }
    }
    /**
     * Looks up cached customers whose first and last names match the split autocomplete text and
     * stores the customer id in prefs. Each matching row overwrites the stored id, so with
     * duplicate names the last row read wins; with no match, the previously stored id is left as
     * it was.
     */
    private void getCustomerInfo() {


        Log.d("Generate", "Auto getCustomerInfo inside");

        // selectionArgs bind firstName and lastName to the two placeholders in that order; for
        // "Shop One North" they are "Shop" and "One North".
        Cursor cinfo = getContentResolver().query(Constant.CUSTOMER_CONTENT_URI, null,
                Customer.KEY_FIRSTNAME+"=?"+"and "+Customer.KEY_LASTNAME+"=?",
                new String[] { firstName,lastName }, null);
        Log.d("Generate", "Auto getCustomerInfo "+cinfo);
        if(cinfo!=null && cinfo.getCount()>0){
            Log.d("Generate", "Auto getCustomerInfo count "+cinfo.getCount());
            Customer customer =null;
            while(cinfo.moveToNext()){
                customer = new Customer();
                customer.id = cinfo.getString(cinfo.getColumnIndex(Customer.KEY_CUSTOMER_ID));
                String custId = customer.id;
                Log.d(TAG, "Auto getCustomerInfo id  "+custId);
                Wellenix.getInstance().getPrefs().setCustomerID(custId);
                Log.d(TAG, "Auto getCustomerInfo customerId  "+ Wellenix.getInstance().getPrefs().getCustomerID());

            }
            cinfo.close();
        }


    }

    /**
     * An EditText that failed gets focus and an inline error with the rule's message; any other
     * view gets a short toast instead.
     */
    @Override
    public void onValidationFailed(View failedView, Rule<?> failedRule) {
        String message = failedRule.getFailureMessage();
        if (failedView instanceof EditText) {
            failedView.requestFocus();
            ((EditText) failedView).setError(message);
        } else {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Downloads the customer list over SOAP off the main thread and stores it in the customer
     * table through saveCustomerList. onPreExecute shows a blocking progress dialog.
     * doInBackground logs in when the app session is too old, then requests, parses and saves the
     * list. onPostExecute stamps the download time and calls populateCustomerData, which reads the
     * new rows and binds the views.
     */
    class RetrieveCustomerList extends  AsyncTask<String, Void, Void> {

        /**
         * Parsed result handed from doInBackground to onPostExecute; it stays null when the
         * request or the parse throws.
         */
        Hashtable retrievedCustomerlist=null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(DataInputActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCanceledOnTouchOutside(false);
            // Not cancelable by back or by outside taps, so the user waits until onPostExecute
            // hides it.
            progressDialog.setCancelable(false);
            progressDialog.show();
            Log.d(TAG, "Auto After inside RetrieveCustomerList ");

        }

        @Override
        protected Void doInBackground(String... urls) {
            try {
                Log.d(TAG, "Auto After inside RetrieveCustomerList try ");
                try {
                    Log.d(TAG, "Auto After inside RetrieveCustomerList try try ");
                    SoapSerializationEnvelope env = new SoapSerializationEnvelope(
                            SoapEnvelope.VER11);

                    HttpTransportSE androidHttpTransport = new HttpTransportSE(
                            Constant.URL);
                    // An empty version tag means no XML declaration is written ahead of the SOAP
                    // request.
                    androidHttpTransport.setXmlVersionTag("");

                    String sessionId=null;
                    long latLogin =Wellenix.getInstance().getLastLogin();
                    // Logs in only when the time since the app's last login exceeds
                    // SESSION_EXPIRY. The new session id is kept in this local variable and not
                    // stored in the app, and the last-login time is not updated, so each later run
                    // past the limit logs in again.
                    if (Wellenix.getInstance().compareTime(latLogin, System.currentTimeMillis())> Constant.SESSION_EXPIRY)
                    {
                        Log.d("onCreate", "Auto asynctask doInBackground  ");
                        env.dotNet = false;
                        env.xsd = "http://www.w3.org/2001/XMLSchema";
                        env.enc = "http://schemas.xmlsoap.org/soap/encoding/";

                        SoapObject request = new SoapObject("urn:Magento", "login");
                        request.addProperty("username", Constant.username);
                        request.addProperty("apiKey", Constant.apikey);
                        env.setOutputSoapObject(request);
                        androidHttpTransport.call("", env);


                        Log.d("sessionId", "Auto Logging in... ");
                        Object result = env.getResponse();
                        Log.d("sessionId", "Auto Login completed.");
                        sessionId = result.toString();
                        Log.d("sessionId", "Auto response sessionId received");
                    }
                    else
                    {
                        sessionId = Wellenix.getInstance().getSessionId();
                    }

                    SoapObject request = new SoapObject("urn:Magento", "customerCustomerList");
                    request.addProperty("sessionId", sessionId);
                    Log.d(TAG, "Auto saveCustomerList soapobj request "+request.getName());
                    env.setOutputSoapObject(request);
                    androidHttpTransport.call("", env);
                    Object response = env.getResponse();
                    Log.d(TAG, "Auto saveCustomerList soapobj response "+response.toString());
                    if(response!=null){
                        SoapObject soapObject = (SoapObject)response;
                        Log.d(TAG, "Auto saveCustomerList soapobj  "+soapObject);
                        Parser p = new Parser();
                        Parser.customerList = null;
                        retrievedCustomerlist = p.parseCustomers(soapObject);

                        Log.d(TAG, "Auto saveCustomerList soapobj retrievedCustomerlist "+retrievedCustomerlist);
                        Log.d(TAG, "Auto saveCustomerList soapobj retrievedCustomerlist size"+retrievedCustomerlist.size());

                        // Saving happens here on the background thread so that onPostExecute's
                        // populateCustomerData finds the rows; an empty result shows no_data
                        // through showError, which posts to the UI thread.
                        if (retrievedCustomerlist != null && retrievedCustomerlist.size() > 0) {
                            saveCustomerList(retrievedCustomerlist);
                        } else {
                            showError(R.string.no_data);
                        }



                    }
                }
                catch(Exception e) {Log.e("11XXXXXXXXXXXXXXXXXXXXXX", ""+e);}

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The task returns nothing; onPostExecute reads the outcome from
            // retrievedCustomerlist.
            return null;
        }

        /**
         * Runs on the main thread. After a non-empty download it records the time, so the
         * following populateCustomerData sees a duration near zero, reads the fresh rows and binds
         * the views.
         */
        @Override
        protected void onPostExecute(Void data) {

            Log.d(TAG, "Auto After inside onPostExecute ");
            if (retrievedCustomerlist != null && retrievedCustomerlist.size() > 0){
                Log.d(TAG, "Auto After inside onPostExecute if");
                // Stamped before populateCustomerData so that its age check passes; a stamp left
                // from an earlier download could make the new rows look stale.
                Wellenix.getInstance().getPrefs().setCustomerListDownloadTime(System.currentTimeMillis());
                Log.d(TAG, "Auto After inside onPostExecute if before initView");

                // The dialog is hidden before populateCustomerData binds the views with the
                // downloaded names.
                progressDialog.hide();
                populateCustomerData();

                // adapter is set by initView inside populateCustomerData only when the
                // autocomplete path was taken, so it is null otherwise.
                if(adapter!=null){
                    adapter.notifyDataSetChanged();}
            } else {
                // A failed or empty download still binds the plain form.
                progressDialog.hide();
                initView();
            }

        }

    }

}
