package in.wellenix.sellqwik.screens;

/**
 * The enquiry form of the action_enquiry menu item and of Wellenix.share (extras "trackinfo",
 * "item"). Not written yet.
 */
public class EnquiryInputActivity extends BaseActivity {

}
