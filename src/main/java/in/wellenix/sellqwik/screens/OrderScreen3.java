package in.wellenix.sellqwik.screens;

/**
 * The cart and checkout screen after OrderScreen2 (extras "item", "time") or from the cart menu
 * (extra "isCart"). Not written yet.
 */
public class OrderScreen3 extends BaseActivity {

}
