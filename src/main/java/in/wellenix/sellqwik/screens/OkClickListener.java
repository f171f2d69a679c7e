package in.wellenix.sellqwik.screens;

import android.content.DialogInterface;

class OkClickListener implements
		DialogInterface.OnClickListener {

    final HomeActivity.MyAlertDialogFragment fragment;

	OkClickListener(final HomeActivity.MyAlertDialogFragment fragment) {

		this.fragment = fragment;

	}

	/**
	 * Runs the fragment's OK callback, then clears the static flag that marks a dialog as
	 * displayed.
	 */
	public void onClick(final DialogInterface dialog, final int whichButton) {

        fragment.listener.okClicked();
        HomeActivity.isDialogDisplayed = false;
	}
}
