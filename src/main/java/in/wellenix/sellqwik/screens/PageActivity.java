package in.wellenix.sellqwik.screens;

/**
 * The page of the drawer's btnPage button. Not written yet.
 */
public class PageActivity extends BaseActivity {

}
