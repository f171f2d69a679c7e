/*
 * Runs the login screen: it either logs in again automatically with a stored shop name or waits
 * for a typed name, then sends that name with the device ID to the login URL from a background
 * task. RetrieveFeedTask shows a progress dialog, calls post off the UI thread and hides progress
 * when it ends. post reads the whole response body as text and branches on it: short code bodies
 * such as 203 or 403 show a message dialog through showMyDialog and may clear the stored name,
 * while any other body counts as success. On success it stores login time, customer and group data
 * in the prefs store, then either returns the product item to the caller or opens the home screen.
 * The dto field, progressDialog and barLayout are shared between onCreate, the task, post and the
 * dialog handlers.
 */
package in.wellenix.sellqwik.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.DrawerLayout;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import in.wellenix.sellqwik.DTO.ProductItem;
import in.wellenix.sellqwik.DTO.UserLoginDTO;
import in.wellenix.sellqwik.Wellenix;
import in.wellenix.sellqwik.gcm.ServerUtilities;
import in.wellenix.sellqwik.mex.R;
import in.wellenix.sellqwik.screens.utils.Constant;
import in.wellenix.sellqwik.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    private static final String TAG = "LoginActivity";

    /**
     * Read from the "session" extra only in the manual-login branch of onCreate, so during
     * automatic login it stays null; it is passed on to the PIN screen and the home screen.
     */
    String sessionId;
    /**
     * Product passed in as the "item" extra; when set, a successful login hands it back to the
     * caller instead of opening the home screen.
     */
    ProductItem productItem;

    /**
     * Loaded from prefs in onCreate and reloaded in the dialog's OK handler; post clears its shop
     * name on refused logins when login expiry is on.
     */
    UserLoginDTO dto = null;
    ProgressBar progressbar;
    /**
     * Created in onPreExecute and set back to null by hideProgress, so repeated hideProgress calls
     * do nothing after the first dismissal.
     */
    ProgressDialog progressDialog;
    /**
     * Only found in the automatic-login branch, so it stays null after a manual login, which is
     * why onPostExecute checks it before hiding it.
     */
    LinearLayout barLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded before any layout work because the automatic-login test below reads its shop
        // name.
        dto = Wellenix.getInstance().getPrefs().getUserLoginDTO();
        Log.d(TAG,"onCreate live dto  "+ dto);



        Log.d(TAG,"onCreate live dto Pin"+ dto.getShopName());
        // a stored login name is used to log in again automatically
        if (Constant.ENABLE_LOGIN_EXPIRY && (!Constant.ENABLE_LOGIN_EXPIRY || (dto.getShopName() != null && dto.getShopName().length() != 0))) {
            Log.d(TAG,"onCreate live dto inside else  ");
            Log.d(TAG,"Rest RetrieveFeedTask ");
            setContentView(R.layout.loginactivity);

            DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            // The drawer is locked closed so navigation cannot be opened before login finishes.
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(false);
            barLayout = (LinearLayout) findViewById(R.id.bar_layout);
            // The progress bar area stays visible while the automatic login runs and is hidden in
            // onPostExecute.
            barLayout.setVisibility(View.VISIBLE);
            RetrieveFeedTask task = new RetrieveFeedTask();
            // The stored shop name is sent exactly as the manual form would send a typed name.
            task.execute(Wellenix.getInstance().getPrefs().getUserLoginDTO().getShopName());
        } else {
        	Log.d(TAG,"onCreate live dto inside  ");
            setContentView(R.layout.loginactivity);
            // In the manual branch the action bar is hidden entirely, unlike the automatic branch.
            getSupportActionBar().hide();
            sessionId = getIntent().getStringExtra("session");
            Log.d(TAG,"onCreate sessionId  "+ sessionId);
            
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(false);
            DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

            Button generatePinButton = (Button) findViewById(R.id.button2);
            SpannableString content = new SpannableString(getResources()
                    .getString(R.string.generate_pin));
            Log.d(TAG,"onCreate content  "+ content);
            // The underline spans the whole string, from index 0 to its length.
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            Log.d(TAG,"onCreate content  "+ content);
            // The button text is only replaced when the resource string is non-empty; otherwise
            // the layout's own text stays.
            if (content.length() > 0) {
        		Log.d(TAG,"onCreate content.length()  "+ content.length());
                generatePinButton.setText(content);
            }

        }
        // Read in both branches, so a product item reaches post whether login was automatic or
        // typed.
        productItem = (ProductItem) getIntent().getSerializableExtra("item");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so no menu items appear.
        return true;
    }

    /**
     * Uses the typed name as entered; an empty field shows a toast and starts no request.
     */
    public void onLogin(View v) {
        EditText edt = (EditText) findViewById(R.id.editText1);
        if (edt.getText().toString().length() > 0) {
        	Log.d(TAG,"Rest RetrieveFeedTask ");
            RetrieveFeedTask task = new RetrieveFeedTask();
            task.execute(edt.getText().toString());

        } else {
            Toast.makeText(this, getString(R.string.username),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the data input screen in PIN-generation mode, carrying the session ID, then closes
     * this screen; CLEAR_TOP removes activities above an existing instance in the task.
     */
    public void onGeneratePin(View v) {
        Intent intent = new Intent(LoginActivity.this, DataInputActivity.class);
        intent.putExtra("generatepin", true);
        intent.putExtra("session", sessionId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Runs one login request: the progress dialog opens on the UI thread, post runs on a worker
     * thread and progress is hidden when the worker returns.
     */
    class RetrieveFeedTask extends AsyncTask<String, Void, String> {

        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is kept in the activity field so hideProgress, called from post and
            // onPostExecute, can dismiss it.
            progressDialog = new ProgressDialog(LoginActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            Log.d(TAG,"Rest RetrieveFeedTask PROGRESS ");
        }

        /**
         * Only urls[0] is used, and it holds the login name rather than a URL.
         */
        protected String doInBackground(String... urls) {
            String name;
            try {

            	Log.d(TAG,"Rest doInBackground inside ");
                name = urls[0];
                // A null or empty name falls back to "Demo".
                if (name == null || name.length() == 0) {
                    name = "Demo";
                }
                
                TelephonyManager mTelephonyMgr = (TelephonyManager)
                        getSystemService(Context.TELEPHONY_SERVICE);
                        
                    // The device ID from TelephonyManager is sent as the imei parameter.
                    String devIMEI = mTelephonyMgr.getDeviceId(); 
                // The same name and imei go into the query string, e.g. name "Demo Shop" gives
                // LOGIN_URL?name=Demo+Shop&imei=... after encoding.
                String serverUrl = Constant.LOGIN_URL
                        + "?name="
                        + encodeParam(name)+"&imei="+encodeParam(devIMEI);
               Log.d(TAG,"Rest doInBackground serverUrl "+ serverUrl);
                Log.d(TAG,"Rest doInBackground name "+ name);
                // These pairs are written again as the form-encoded request body in post.
                Map<String, String> params = new HashMap<String, String>();
                params.put("name", name);
                params.put("imei", devIMEI);

                post(serverUrl, params);
            } catch (Exception e) {
            	// Any failure, including an invalid URL from post, is only logged; onPostExecute
            	// still runs and hides the progress.
            	Log.d(TAG,"Rest exception " +  e);
            }

            // The result is always null; the response is handled inside post, and onPostExecute
            // hides the progress dialog and bar even when this step threw before post.
            return null;
        }

        /**
         * Runs on the UI thread after doInBackground, whether or not post completed.
         */
        protected void onPostExecute(String result) {
            hideProgress();
            if (barLayout != null)
                barLayout.setVisibility(View.GONE);

        }
    }

    /**
     * String.valueOf turns a null value into the text "null", so a missing device ID is sent as
     * imei=null; UTF-8 is always supported, so the IllegalStateException path is not expected to
     * run.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Dismisses only a dialog that is still showing, then drops the reference so later calls
     * return at once.
     */
    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Sends the request, reads the reply as text and acts on it: dialogs for refusal codes, prefs
     * updates and navigation for success.
     */
    private void post(String endpoint, Map<String, String> params) {
    	String name = null;
        Log.d(TAG,"Rest inside post");
        URL url;
        try {
            url = new URL(endpoint);
            Log.d(TAG,"Rest inside post url"+ url);
        } catch (MalformedURLException e) {
            // The checked exception becomes unchecked; in doInBackground it is caught by the
            // general catch and only logged.
            throw new IllegalArgumentException("invalid url: " + endpoint);
        }
        StringBuilder bodyBuilder = new StringBuilder();
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        // constructs the request body from the parameters
        while (iterator.hasNext()) {
            // HashMap iteration order is not fixed, so name and imei may appear in either order;
            // '&' is only added between pairs, e.g. name=Demo+Shop&imei=123.
            Map.Entry<String, String> param = iterator.next();
            bodyBuilder.append(param.getKey()).append('=')
                    .append(encodeParam(param.getValue()));
            // The raw, unencoded name is kept so it can be stored as the shop name on success.
            if (param.getKey().equals("name")) {
            	name = param.getValue();
			}
            if (iterator.hasNext()) {
                bodyBuilder.append('&');
            }
        }
        String body = bodyBuilder.toString();
        Log.e(TAG, "Rest Posting '" + body + "' to " + url);
        // The body is already percent-encoded ASCII, so the byte count matches the characters and
        // the fixed length below equals what is written.
        byte[] bytes = body.getBytes();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // The declared length must equal the bytes written to the stream, or the request is
            // not completed.
            conn.setFixedLengthStreamingMode(bytes.length);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded;charset=UTF-8");
            // post the request
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();

            // handle the response
            int status = 0;
            // The HTTP status is only logged; the branches below depend on the body text.
            status = conn.getResponseCode();
            Log.e(TAG, "Rest status : " + status);
            // For an HTTP error status HttpURLConnection throws IOException here, so the catch
            // below runs, progress is hidden and no dialog appears.
            InputStream is = conn.getInputStream();
            if (is != null) {
                ByteArrayOutputStream bout = new ByteArrayOutputStream();
                int ch;
                // Reads one byte at a time until end of stream, collecting the full body before it
                // is decoded.
                while ((ch = is.read()) != -1) {
                    bout.write(ch);
                }
                byte[] msgBytes = bout.toByteArray();
                Log.e(TAG, "Rest msgBytes : " + msgBytes);
                Log.e(TAG,
                        "Rest msgBytes responseBytes.toByteArray() : " + bout.toByteArray());
                String message = new String(msgBytes);
                Log.e(TAG, "Rest message : " + message);
                // Progress is hidden before any dialog or navigation so it does not cover them.
                hideProgress();
                // Codes arrive as the entire body text, not as the HTTP status, so "203" must be
                // the whole reply to match.
                if (message.equals("203")) {
                    showMyDialog(R.string.already_login);
                } else if (message.equals("403")) {
                	// Clearing the stored shop name means the next onCreate shows the manual form
                	// instead of logging in again automatically.
                	if(Constant.ENABLE_LOGIN_EXPIRY){
                		dto.setShopName(null);
                		Wellenix.getInstance().getPrefs().setUserLoginDTO(dto);
                		Log.d(TAG,"setting live else dto.getShopName() 1 "+ dto.getShopName());
                	}
                    showMyDialog(R.string.user_not_exist);
                } else if (message.equals("404")) {
                	if(Constant.ENABLE_LOGIN_EXPIRY){
                		dto.setShopName(null);
                		Wellenix.getInstance().getPrefs().setUserLoginDTO(dto);
                	}
                	showMyDialog(R.string.invalid_request);
                } else if (message.equals("204")) {
                	if(Constant.ENABLE_LOGIN_EXPIRY){
                		dto.setShopName(null);
                		Wellenix.getInstance().getPrefs().setUserLoginDTO(dto);
                	}
                	showMyDialog(R.string.invalid_login);
                } else {
                    // Any body other than the four codes counts as success, so login time and the
                    // logged-in flag are saved first.
                    Wellenix.getInstance().getPrefs().setLoginInTime(
                            System.currentTimeMillis());
                    Wellenix.getInstance().getPrefs().setIsLogin(true);

                    if (Constant.USE_LOGIN_ORDER || Constant.ENABLE_LOGIN_EXPIRY) {
                    	// This local DTO shadows the field and carries only the shop name,
                    	// replacing the stored DTO; the field itself is not changed.
                    	UserLoginDTO dto = new UserLoginDTO();
                    	dto.setShopName(name);
                        
                        Wellenix.getInstance().getPrefs().setUserLoginDTO(dto);
                    }
                    Log.d(TAG,"setting login callin productItem  "+ productItem);
                    // With a product item, the result goes back to the caller and the activity
                    // finishes, but the body is still processed below and the home screen is
                    // skipped.
                    if (productItem != null) {
                    	Log.d(TAG,"setting login callin details activity   ");
                        Intent i = new Intent(LoginActivity.this,
                                CategoryDetailsActivity.class);
                        i.putExtra("item", productItem);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        setResult(Activity.RESULT_OK, i);

                        finish();
                    }
                    Log.d(TAG,"setting login response  "+ message);
                    
                    String sresponse = message;
                    // A "202" body is success with nothing more to parse, so the customer and
                    // group steps are skipped.
                    if (!sresponse.equals("202")) {
                        Log.e(TAG, "Rest setting group id " + sresponse);
                        Log.e(TAG,
                                "Rest json Wellenix.getInstance().isJSONValid(message) "
                                        + Wellenix.getInstance().isJSONValid(
                                        message));
                        try {
                            // A body that is not valid JSON is stored whole as the group ID in the
                            // else branch.
                            if (Wellenix.getInstance().isJSONValid(message)) {
                            	Log.e(TAG,"Rest json is Started ............. ");

                                // Expects an object with a "customersdetails" array whose elements
                                // have custid, groupid, customerName and groupname; a missing key
                                // throws JSONException, which stops the loop and keeps values
                                // stored so far.
                                JSONObject reader = new JSONObject(message);
                                JSONArray jsonArray = reader
                                        .getJSONArray("customersdetails");
                                Log.d(TAG,
                                        "Rest json Array object  "+ jsonArray.toString());

                                String data = "";

                                // Each element writes the same prefs keys, so with two elements
                                // the second one's IDs and names remain.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray
                                            .getJSONObject(i);
                                    String custid = jsonObject.getString("custid");
                                    Log.d(TAG,"Rest json custid  "
                                            + custid);
                                    String groupid = jsonObject
                                            .getString("groupid");
                                    Log.d(TAG,"Rest json groupid  "
                                            + groupid);
                                    String customername = jsonObject
                                            .getString("customerName");
                                    Log.d(TAG,
                                            "Rest json customerName  "
                                                    + customername);
                                    String groupname = jsonObject
                                            .getString("groupname");
                                    Log.d(TAG,
                                            "Rest json groupname  "
                                                    + groupname);
                                    
                                    // store customer id and name in the preferences
                                    Wellenix.getInstance().getPrefs()
                                            .setCustomerID(custid);
                                    Log.d(TAG,
                                            "Rest json Wellenix.getInstance().getPrefs().getCustomerID(custid) "
                                                    + Wellenix.getInstance()
                                                    .getPrefs()
                                                    .getCustomerID());
                                    
                                    Wellenix.getInstance().getPrefs()
                                            .setCustomerName(customername);
                                    Log.d(TAG,
                                            "Rest json Wellenix.getInstance().getPrefs().getCustomerName(customername)"
                                                    + Wellenix.getInstance()
                                                    .getPrefs()
                                                    .getCustomerName());
                                    Log.d(TAG,
                                            "Rest json groupname"
                                                    + groupname);
                                    // The comparison is exact and case-sensitive; other group
                                    // names leave the stored person unchanged.
                                    if (groupname.equals("Salesman")) {
                                        // For a salesman the person is set on the stored DTO.
                                        UserLoginDTO dto = Wellenix.getInstance().getPrefs().getUserLoginDTO();
                                        dto.setPerson(customername);
                                        
                                        Wellenix.getInstance().getPrefs()
                                                .setUserLoginDTO(dto);

                                        // The DTO is read back only to log the saved person.
                                        dto = Wellenix.getInstance().getPrefs()
                                                .getUserLoginDTO();
                                        Log.d(TAG,"Rest json Preson set "
                                                + dto.getPerson());
                                        
                                    }
                                    Wellenix.getInstance().getPrefs()
                                            .setGroupName(groupname);
                                    Log.d(TAG,
                                            "Rest json Wellenix.getInstance().getPrefs().getGroupName(groupname) "
                                                    + Wellenix.getInstance()
                                                    .getPrefs()
                                                    .getGroupName());
                                    
                                    Wellenix.getInstance().getPrefs()
                                            .setGroupID(groupid);
                                    Log.d(TAG,
                                            "Rest json Wellenix.getInstance().getPrefs().getGroupID(groupid) "
                                                    + Wellenix.getInstance()
                                                    .getPrefs().getGroupID());
                                    
                                    // Stored sales orders are deleted once per array element.
                                    Wellenix.getInstance().deleteSalesOrder();
                                    // register the device with the server
                                    if(Wellenix.getInstance().getRegId() != null){
                                    // Registration runs once per element, and only when a
                                    // registration ID is present.
                                    ServerUtilities.register(LoginActivity.this,Wellenix.getInstance().getRegId());
                                    }
                                    // The summary text is only used for the log line after the
                                    // loop.
                                    data = data + "USER CHECK UPDATES" + i
                                            + " : \n custid= " + custid
                                            + " \n groupid= " + groupid;
                                }
                                Log.d(TAG,
                                        "Rest json Wellenix.getInstance().getPrefs().setCustomerID(custid);  "
                                                + Wellenix.getInstance().getPrefs()
                                                .getCustomerID());
                                Log.d(TAG,"Rest json data is printed as  "
                                        + data);
                            } else {
                                Wellenix.getInstance()
                                        .getPrefs()
                                        .setGroupID(message);

                            }
                        } catch (JSONException e) {
                            Log.e(TAG, "Rest json exception  " + e.getMessage());
                        }
                    }                   
                    // Home opens once the customer and group are stored, since it reads them.
                    if (productItem == null) {

                    	Log.d(TAG,"Rest post startHomeActivity(LoginActivity.this,sessionId, false); ");
                        // When EANBLE_LOGIN_CHECK_ALWAYS is on, the shared checkLogin flag is
                        // reset before the home screen opens.
                        if (Constant.EANBLE_LOGIN_CHECK_ALWAYS)
                            Wellenix.checkLogin = false;
                        // In the automatic-login branch sessionId is still null at this point.
                        Wellenix.getInstance().startHomeActivity(
                                LoginActivity.this, sessionId);
                        finish();
                    }
                }
            } else {
                // A null input stream gets the generic error dialog.
                hideProgress();
                showMyDialog(R.string.unknown_error);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Network or HTTP errors only hide the progress; the user sees no dialog for them.
            hideProgress();
        } finally {

            // Disconnects on every path; the extra hideProgress is harmless because the field was
            // already nulled if dismissed.
            if (conn != null) {
                conn.disconnect();
                hideProgress();
            }
        }
    }

    /**
     * Called from post on the worker thread, so the dialog is built inside runOnUiThread; title is
     * a string resource ID.
     */
    public void showMyDialog(final int title) {
        try {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    // The flag is set while the dialog is open and cleared when OK is tapped.
                    LoginActivity.isDialogDisplayed = true;

                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            new ContextThemeWrapper(LoginActivity.this,
                                    android.R.style.Theme_Dialog));
                    LinearLayout myLayout = new LinearLayout(LoginActivity.this);
                    myLayout.setOrientation(LinearLayout.VERTICAL);
                    myLayout.setMinimumHeight(30);
                    myLayout.setMinimumWidth(100);

                    TextView t1 = new TextView(LoginActivity.this);
                    // The resource ID is shown as body text in the custom layout rather than as
                    // the dialog's title.
                    t1.setText(title);
                    t1.setTextSize(20);
                    t1.setTextColor(getResources().getColor(
                            R.color.actionbar_text));
                    t1.setPadding(5, 5, 5, 5);
                    myLayout.addView(t1);

                    // set the content to this dialog and show it
                    builder.setView(myLayout);

                    builder.setPositiveButton(R.string.ok,
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    LoginActivity.isDialogDisplayed = false;

                                    // With login expiry on, OK reloads the DTO and restarts this
                                    // screen, which logs in again automatically only if a shop
                                    // name is still stored; after 403, 404 or 204 the name was
                                    // cleared, so the manual form appears.
                                    if (Constant.ENABLE_LOGIN_EXPIRY) {
                                    	Log.d(TAG,"setting live else dto.getShopName() 2  "+ dto.getShopName());
                                        Intent i = new Intent(LoginActivity.this,
                                                LoginActivity.class);
                                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                        dto = Wellenix.getInstance().getPrefs().getUserLoginDTO();

                                        startActivity(i);
                                        finish();
                                    } else if (Constant.ENABLE_LOGIN_FOR_ORDER && productItem != null) {
                                        finish();
                                    }
                                }
                            });

                    // create alert dialog
                    AlertDialog alertDialog = builder.show();

                    alertDialog.show();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Alert dialog whose title resource ID is kept in the arguments bundle, so it is available
     * again when the fragment is recreated.
     */
    public static class MyAlertDialogFragment extends DialogFragment {

        public static MyAlertDialogFragment newInstance(int title) {
            MyAlertDialogFragment frag = new MyAlertDialogFragment();
            Bundle args = new Bundle();
            args.putInt("title", title);
            frag.setArguments(args);
            return frag;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The title ID comes from the bundle set in newInstance.
            int title = getArguments().getInt("title");

            LoginActivity.isDialogDisplayed = true;
            return new AlertDialog.Builder(getActivity()).setTitle(title)
                    .setPositiveButton(R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    dialog.dismiss();
                                    LoginActivity.isDialogDisplayed = false;
                                }
                            }).create();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // Cancelling by back or an outside tap clears the flag just as OK does.
            super.onCancel(dialog);
            LoginActivity.isDialogDisplayed = false;
        }

    }
}
