package in.wellenix.sellqwik.screens;

/**
 * The legal page of the drawer's btnLegal button. Not written yet.
 */
public class LegalActivity extends BaseActivity {

}
