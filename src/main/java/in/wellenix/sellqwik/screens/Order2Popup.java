/*
 * A popup that takes an order quantity for one product and writes it to the order content
 * provider. onCreate reads the product from the "item" extra and sets the stock limit maxqty. It
 * then runs populateData, which can replace that limit with the provider's stock and loads the
 * product's price rows, and finally runs initComponent to wire the OK button. On OK, the quantity
 * is checked and the total price is computed. An order row with size "NA" is inserted, the ordered
 * quantity is recorded on the matching price-detail row, and RESULT_OK is returned to the caller.
 */
package in.wellenix.sellqwik.screens;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import in.wellenix.sellqwik.DTO.PriceItem;
import in.wellenix.sellqwik.DTO.ProductItem;
import in.wellenix.sellqwik.mex.R;
import in.wellenix.sellqwik.screens.utils.Constant;

import java.util.ArrayList;
import java.util.Hashtable;

public class Order2Popup extends Activity implements View.OnClickListener {
    private TextView enterQuantityText;
    private EditText enterQuantityEditText;
    private Button okButton;
    private ProductItem productItem;
    private ArrayList<PriceItem> productDetails;
    private static final String TAG = "Order2Popup - ";
    private Hashtable<String, PriceItem> selectedItems;
    /**
     * Upper limit for the entered quantity, used only when ENABLE_STOCK_QTY_CHECK is on; it stays
     * 0 unless set from the intent product or the provider.
     */
    private int maxqty;
    private String time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("Msg", "Order2Popup order onCreate ");

        // Display the layout.
        setContentView(R.layout.confirm_main_popup);

        productItem = (ProductItem) getIntent().getSerializableExtra("item");

        Log.d("Msg", "Order2Popup order onCreate productItem.qty " + productItem.qty);

        // Only a positive quantity is copied, so a product with qty 0 or less leaves maxqty at 0
        // unless the provider lookup below supplies a value.
        if (productItem.qty > 0) {
            maxqty = productItem.qty;
        }
        time = getIntent().getStringExtra("time");
        populateData();
        initComponent();


    }

    /**
     * populate product details
     */
    private void populateData() {

        Log.d(TAG, "Order2Popup -  Order2Popup populateData qty ");

        productDetails = new ArrayList<PriceItem>();
        selectedItems = new Hashtable<String, PriceItem>();

        if (Constant.ENABLE_STOCK_QTY_CHECK) {
            Log.d(TAG, "Order2Popup -  Order2Popup populateData qty ENABLE_STOCK_QTY_CHECK ");
            Log.d(TAG, "Order2Popup -  Order2Popup populateData qty productItem.productId " + productItem.productId);
            // The stock lookup matches on product id, and only the first returned row's KEY_QTY is
            // used; a null value keeps the earlier maxqty.
            Cursor c = getContentResolver().query(Constant.PRODUCT_CONTENT_URI, null, ProductItem.KEY_PRODUCT_ID + "=?", new String[]{productItem.productId}, Constant.getProductSortingOrder());
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                String qtyval = c.getString(c.getColumnIndex(ProductItem.KEY_QTY));
                Log.d(TAG, "Order2Popup - Order2Popup populateData qty qtyval " + qtyval);
                if (qtyval != null) {
                    maxqty = Integer.parseInt(qtyval);
                }
                Log.d(TAG, "Order2Popup - Order2Popup populateData qty maxqty " + maxqty);
            }
        }

        // Each price-detail row of the product becomes a PriceItem, and rows are requested in
        // ascending price order. moveToNext starts from before the first row, so the first row is
        // included.
        Cursor c = getContentResolver().query(Constant.PRODUCT_DETAILS_CONTENT_URI, null, PriceItem.KEY_PRODUCT_ID + "=?", new String[]{productItem.productId}, PriceItem.KEY_PRICE + " ASC");
        Log.d(TAG, "Order2Popup -  populateData cursor count= " + c.getCount());
        Log.d(TAG, "Order2Popup -  populateData productItem.productId = " + productItem.productId);
        Log.d(TAG, "Order2Popup -  populateData productItem.price = " + productItem.price);
        Log.d(TAG, "Order2Popup -  populateData productItem.catName = " + productItem.catName);
        if (c != null && c.getCount() > 0) {
            while (c.moveToNext()) {
                PriceItem itm = new PriceItem();
                String price = c.getString(c.getColumnIndex(PriceItem.KEY_PRICE));
                itm.setPrice(price);
                String qty = c.getString(c.getColumnIndex(PriceItem.KEY_QTY));
                itm.setQuantity(qty);
                itm.setStock(c.getString(c.getColumnIndex(PriceItem.KEY_STOCK)));
                itm.setSize(c.getString(c.getColumnIndex(PriceItem.KEY_SIZE)));
                // "oq" is the ordered-quantity column that onClick later updates for this product.
                itm.setOq(c.getString(c.getColumnIndex("oq")));
                productDetails.add(itm);
            }
        }
        Log.d(TAG, "Order2Popup -  populateData" + "()-->" + "productDetails" + " = " + productDetails);
    }

    /**
     * Initialize the components.
     */
    private void initComponent() {
        // initialize the variables
        enterQuantityText = (TextView) findViewById(R.id.txt_enter_quantity);
        enterQuantityEditText = (EditText) findViewById(R.id.edittxt_enter_quantity);
        okButton = (Button) findViewById(R.id.ok_button);


        // register the okButton
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ok_button:
                try {

                    Log.d(TAG, "Order2Popup -  OK button clicked");
                    // The click time becomes the "time" value of the inserted order row.
                    long orderTime = System.currentTimeMillis();
                    String quantity = enterQuantityEditText.getText().toString();
                    // The stock check runs before the empty check, on the trimmed text. For
                    // example, with maxqty 5 an entry of "7" shows "Maximum stock available is 5"
                    // and leaves the popup open. Non-numeric text makes parseInt throw, and the
                    // catch at the end only logs it.
                    if (Constant.ENABLE_STOCK_QTY_CHECK && !TextUtils.isEmpty(quantity)) {
                        if (Integer.parseInt(quantity.trim()) > maxqty) {
                            Log.d(TAG, "Order2Popup -  OK button greater");
                            Toast.makeText(this, "Maximum stock available is " + maxqty, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    Log.d(TAG, "Order2Popup -  OK button ---> " + quantity);
                    // Only an empty entry or the exact text "0" is rejected here.
                    if (TextUtils.isEmpty(quantity) || quantity.equalsIgnoreCase("0")) {

                        Toast.makeText(this, "ENTER AT LEAST 1 QUANTITY", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Log.d(TAG, "Order2Popup -  OK button productDetails size = " + productDetails.size());
                    String size = "NA";
                    String price = null;


                    if (quantity.length() != 0) {
                        // The total is the quantity times the unit price from the intent product.
                        // For example, "3" and "49.5" give 148.5, stored as the text "148.5".
                        price = String.valueOf((Integer.parseInt(quantity.trim())) * (Double.valueOf(productItem.price)));
                    } else {
                        price = String.valueOf((Double.valueOf(productItem.price)));
                    }
                    ContentValues vals = new ContentValues();
                    vals.put("time", orderTime);
                    vals.put("pid", productItem.productId);
                    vals.put("pname", productItem.name);


                    vals.put(PriceItem.KEY_PRICE, price);


                    vals.put(PriceItem.KEY_UNITPRICE, Double.valueOf(productItem.price));

                    // The stock column takes the intent product's qty, not the maxqty read from
                    // the provider.
                    vals.put(PriceItem.KEY_STOCK, productItem.qty);
                    Log.d(TAG, "Order2Popup -  Saving stock=" + productItem.qty);
                    vals.put(PriceItem.KEY_QTY, quantity);
                    Log.d(TAG, "Order2Popup -  Saving qty = " + quantity);
                    vals.put("os", "0");

                    vals.put(PriceItem.KEY_SIZE, size);
                    vals.put(PriceItem.KEY_IMG, productItem.imageId);

                    // The row key concatenates product id, name, size and "NA". For example, id
                    // "P1" and name "Tea" give "P1TeaNANA".
                    vals.put("keys",
                            productItem.productId + productItem.name + size
                                    + "NA");
                    Log.d(TAG, "Order2Popup -  key = "
                            + (productItem.productId + productItem.name + size + "NA"));
                    Log.d(TAG, "Order2Popup -  Saving size = " + size);
                    getContentResolver().insert(Constant.ORDER_CONTENT_URI, vals);

                    ContentValues orderedQty = new ContentValues();
                    orderedQty.put("oq", quantity);
                    // Only the price-detail row whose size equals "NA" receives the ordered
                    // quantity; rows of other sizes for the same product are left unchanged.
                    getContentResolver().update(
                            Constant.PRODUCT_DETAILS_CONTENT_URI, orderedQty,
                            PriceItem.KEY_PRODUCT_ID + " = ? AND "
                                    + PriceItem.KEY_SIZE + " = ?",
                            new String[]{productItem.productId, size});

                    Log.d("LUXUS", "Order2Popup - Entered Quantity = " + quantity);
                    // Both branches show the same toast, report RESULT_OK to the caller and close
                    // the popup.
                    if (Constant.ENABLE_ORDER_QUICK_CART) {
                        Log.d("LUXUS", "Order2Popup - ENABLE_ORDER_QUICK_CART ");
                        Toast.makeText(this, R.string.product_added, Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(this, R.string.product_added, Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    }

                } catch (Exception e) {
                    // Any failure during validation or the provider writes is only logged; the
                    // popup stays open, and no message is shown to the user.
                    Log.d(TAG, "Order2Popup - OK button clicked,but Exception", e);
                }
                break;
            default:
                break;
        }
    }
}
