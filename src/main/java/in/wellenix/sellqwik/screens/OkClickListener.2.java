package in.wellenix.sellqwik.screens;

import android.content.DialogInterface;

/**
 * Forwards the dialog's OK press to the fragment's listener, then clears ProductDetailsActivity's
 * dialog flag.
 */
class OkClickListener implements DialogInterface.OnClickListener {
	final ProductDetailsActivity.MyAlertDialogFragment fragment;

	OkClickListener(final ProductDetailsActivity.MyAlertDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int whichButton) {
		fragment.listener.okClicked();
		ProductDetailsActivity.isDialogDisplayed=false;
	}
}
