/*
 * Routes the OK button of three kinds of alert dialog fragment to that fragment's listener. Each
 * constructor sets one of the three fields and nulls the other two; onClick checks them in order,
 * calls okClicked on the set one's listener and clears the static isDialogDisplayed flag of the
 * matching class.
 */
package in.wellenix.sellqwik.screens;

import android.content.DialogInterface;

class OkClickListener implements
		DialogInterface.OnClickListener {

    final HomeActivity.MyAlertDialogFragment fragment;
	final ProductDetailsActivity.MyAlertDialogFragment detailsFragment;
    final ScreenSlidePageFragment.MyAlertDialogFragment dialogFragment;

	OkClickListener(final HomeActivity.MyAlertDialogFragment fragment) {

		this.fragment = fragment;
		detailsFragment = null;
		dialogFragment = null;

	}

	OkClickListener(final ProductDetailsActivity.MyAlertDialogFragment fragment) {
		this.fragment = null;
		this.detailsFragment = fragment;
		dialogFragment = null;
	}

    OkClickListener(ScreenSlidePageFragment.MyAlertDialogFragment fragment) {
		this.fragment = null;
		detailsFragment = null;
        dialogFragment = fragment;
    }

	@Override
	public void onClick(final DialogInterface dialog, final int whichButton) {

		if (fragment != null) {
        fragment.listener.okClicked();
        HomeActivity.isDialogDisplayed = false;
		} else if (detailsFragment != null) {
		detailsFragment.listener.okClicked();
		ProductDetailsActivity.isDialogDisplayed=false;
		} else {
        dialogFragment.listener.okClicked();
        ScreenSlidePageFragment.isDialogDisplayed = false;
		}
	}
}
