package in.wellenix.sellqwik;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import in.wellenix.sellqwik.DTO.UserLoginDTO;
import in.wellenix.sellqwik.util.Log;

/**
 * Reads and writes the app's cached state in the private "Cache" preferences file. Every key lives
 * in that one file, so a new key must not reuse an existing name.
 */
public class Preferences {
    SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences;

    public Preferences(Context context) {
        sharedPreferences = context.getSharedPreferences("Cache", Context.MODE_PRIVATE);
    }

    /**
     * The argument must not be null. Each field is stored under its own key, and a null field
     * removes that key.
     */
    public void setUserLoginDTO(UserLoginDTO userLoginDTO) {
        editor = sharedPreferences.edit();
        editor.putString("shopName", userLoginDTO.getShopName());
        editor.putString("address", userLoginDTO.getAddress());
        editor.putString("shipaddress", userLoginDTO.getShippingaddress());
        editor.putString("city", userLoginDTO.getCity());
        editor.putString("pin", userLoginDTO.getPin());
        editor.putString("contactno", userLoginDTO.getContactno());
        editor.putString("email", userLoginDTO.getEmail());
        editor.putString("person", userLoginDTO.getPerson());
        editor.putString("tinno", userLoginDTO.getTinno());
        editor.putString("transport", userLoginDTO.getTransport());
        editor.putString("comment",userLoginDTO.getcomment());
        editor.putString("company", userLoginDTO.getCompany());
        // commit() is synchronous, so a read made right after this returns sees the new values.
        editor.commit();
    }

    /**
     * Always returns a new object. Any key never stored, or removed, comes back as null.
     */
    public UserLoginDTO getUserLoginDTO() {

        UserLoginDTO userLoginDTO = new UserLoginDTO();

        userLoginDTO.setAddress(sharedPreferences.getString("address" , null));
        userLoginDTO.setShippingaddress(sharedPreferences.getString("shipaddress" , null));
        userLoginDTO.setCity(sharedPreferences.getString("city", null));
        userLoginDTO.setPin(sharedPreferences.getString("pin"  , null));
        userLoginDTO.setContactno(sharedPreferences.getString("contactno" , null));

        userLoginDTO.setEmail(sharedPreferences.getString("email" , null));
        userLoginDTO.setShopName(sharedPreferences.getString("shopName" , null));
        userLoginDTO.setPerson(sharedPreferences.getString("person" , null));
        userLoginDTO.setTinno(sharedPreferences.getString("tinno" , null));
        userLoginDTO.setTransport(sharedPreferences.getString("transport" , null));
        userLoginDTO.setcomment(sharedPreferences.getString("comment" , null));
        userLoginDTO.setCompany(sharedPreferences.getString("company",null));

        return userLoginDTO;
    }
    public void setIsLogin(boolean session) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isLogin", session);
        editor.commit();
    }
    public boolean getIsLogin() {
        Log.d("", "duration live sharedPreferences getIsLogin  " + sharedPreferences.getBoolean("isLogin", false));
        // Defaults to false when the flag has never been stored.
        return sharedPreferences.getBoolean("isLogin", false);
    }
    public void setGroupID(String groupID) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("groupId", groupID);
        editor.commit();
    }
    public String getGroupID() {
        return sharedPreferences.getString("groupId", null);
    }

    //for favorite user.......

    public void setFUserLoginDTO(UserLoginDTO userLoginDTO) {
        // The "f" prefix keeps the favorite user's keys apart from the login keys written by
        // setUserLoginDTO. Only six fields are stored, so shipping address, pin, tin number,
        // transport, comment and company are not kept.
        editor = sharedPreferences.edit();
        editor.putString("fshopName", userLoginDTO.getShopName());
        editor.putString("faddress", userLoginDTO.getAddress());
        editor.putString("fcity", userLoginDTO.getCity());
        editor.putString("fcontactno", userLoginDTO.getContactno());
        editor.putString("femail", userLoginDTO.getEmail());
        editor.putString("fperson", userLoginDTO.getPerson());

        editor.commit();
    }

    public void setCustomerListDownloadTime(long date) {
        editor = sharedPreferences.edit();
        editor.putLong("customertime", date);
        editor.commit();
    }

    public long getCustomerListDownloadTime() {
        // Returns 0 when no download time has been stored.
        return sharedPreferences.getLong("customertime", 0);
    }

    public void setLoginInTime(long date) {
        editor = sharedPreferences.edit();
        editor.putLong("loginin", date);
        editor.commit();
    }

    public long getLoginInTime() {
        // When nothing has been stored, this returns 86400000 rather than the 0 default the other
        // timestamp getters use.
        return sharedPreferences.getLong("loginin", 86400000);

    }

    public void setCustomerID(String customerID) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("custid", customerID);
        editor.commit();
    }
    public String getCustomerID() {
        return sharedPreferences.getString("custid", null);
    }

    public void setCustomerName(String customername) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("customername", customername);
        editor.commit();
    }
    public String getCustomerName() {
        return sharedPreferences.getString("customername", null);
    }
    public void setGroupName(String groupName) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("groupname", groupName);
        editor.commit();
    }
    public String getGroupName() {
        return sharedPreferences.getString("groupname", null);
    }
    public void setOrderListDownloadTime(long date) {
        editor = sharedPreferences.edit();
        editor.putLong("orderlisttime", date);
        editor.commit();
    }
    public long getOrderListDownloadTime() {
        return sharedPreferences.getLong("orderlisttime", 0);
    }
    /**
     * Only the six fields written by setFUserLoginDTO are read back; the other fields are never
     * set here.
     */
    public UserLoginDTO getFavUserDTO() {

        UserLoginDTO userLoginDTO = new UserLoginDTO();

        userLoginDTO.setAddress(sharedPreferences.getString("faddress" , null));

        userLoginDTO.setCity(sharedPreferences.getString("fcity", null));

        userLoginDTO.setContactno(sharedPreferences.getString("fcontactno" , null));

        userLoginDTO.setEmail(sharedPreferences.getString("femail" , null));
        userLoginDTO.setShopName(sharedPreferences.getString("fshopName" , null));
        userLoginDTO.setPerson(sharedPreferences.getString("fperson" , null));


        return userLoginDTO;
    }
    public void setFavUserDTONull(){
        editor = sharedPreferences.edit();
        // Putting null for a key removes it, so afterwards getFavUserDTO returns null for each of
        // these six fields.
        editor.putString("fshopName", null);
        editor.putString("faddress", null);
        editor.putString("fcity", null);
        editor.putString("fcontactno", null);
        editor.putString("femail", null);
        editor.putString("fperson", null);
        editor.commit();

    }
    //get
    public static int getAppPrefInt(Context context, String parameterName){
        // Returns -1 when the context is null and when the key is absent, so a stored -1 cannot be
        // told apart from a missing value.
        int retVal = -1;
        if(context != null) {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            if(settings != null)
                retVal = settings.getInt(parameterName, -1);
        }
        return retVal;
    }
    //set
    public static void putAppPrefInt(Context context, String key, int value){
        // Writes to the default shared preferences, not the "Cache" file this class otherwise
        // uses, so these ints are invisible to the instance getters. A null context makes this do
        // nothing.
        if (context != null) {
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putInt(key, value);
            // apply() writes to disk in the background; commit() blocks until the write finishes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                editor.apply();
            } else {
                editor.commit();
            }
        }
    }
    public void setPaymentReponse(String response) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("response", response);
        editor.commit();
    }

    public String getPaymentReponse() {
        return sharedPreferences.getString("response", null);
    }

    public void setCardNo(String cardNo) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("cardNo", cardNo);
        editor.commit();
    }
    public String getCardNo() {
        return sharedPreferences.getString("cardNo", null);
    }

    public void setTaxnId(String txnid) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("txnid", txnid);
        editor.commit();
    }
    public String getTaxnId(){
        return sharedPreferences.getString("txnid", null);
    }

    public String getPaymentSource(){
        return sharedPreferences.getString("paymentSource", null);
    }

    public void setPaymentSource(String paymentSource) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("paymentSource", paymentSource);
        editor.commit();
    }

    public String getTime(){
        return sharedPreferences.getString("time", null);
    }

    public void setTime(String time) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("time", time);
        editor.commit();
    }

    /**
     * "id", "status" and "time" are generic key names in the shared "Cache" file, so no other
     * setter may use them.
     */
    public void setPayId(String id) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("id", id);
        editor.commit();
    }
    public String getPayId(){
        return sharedPreferences.getString("id", null);
    }

    public void setStatus(String status) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("status", status);
        editor.commit();
    }
    public String getStatus(){
        return sharedPreferences.getString("status", null);
    }
    public void setCardOwner(String cardOwner) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("cardOwner", cardOwner);
        editor.commit();
    }

    public String getCardOwner() {
        return sharedPreferences.getString("cardOwner", null);
    }

    public void setHomeDownloadCat(long date) {
        editor = sharedPreferences.edit();
        editor.putLong("bannerdownloadtime", date);
        editor.commit();
    }

    public long getHomeDownloadCat() {
        return sharedPreferences.getLong("bannerdownloadtime", 0);
    }

    public void setHomeCat(long date) {
        editor = sharedPreferences.edit();
        editor.putLong("wholcattime", date);
        editor.commit();
    }

    public long getHomeCat() {
        return sharedPreferences.getLong("wholcattime", 0);
    }
}
