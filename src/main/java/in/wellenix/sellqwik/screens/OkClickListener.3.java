package in.wellenix.sellqwik.screens;

import android.content.DialogInterface;

/**
 * Forwards the dialog's positive button to the fragment's listener, then clears the shared dialog
 * flag.
 */
class OkClickListener implements DialogInterface.OnClickListener {

    final ScreenSlidePageFragment.MyAlertDialogFragment dialogFragment;

    OkClickListener(ScreenSlidePageFragment.MyAlertDialogFragment fragment) {
        dialogFragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // The listener runs first, so the flag is still set while okClicked executes.
        dialogFragment.listener.okClicked();
        ScreenSlidePageFragment.isDialogDisplayed = false;
    }
}
