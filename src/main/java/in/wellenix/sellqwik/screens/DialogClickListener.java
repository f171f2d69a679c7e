/*
 * One-method callback, so an implementer can serve as a dialog's OK action.
 */
package in.wellenix.sellqwik.screens;

/**
 * Called when the OK button of an error dialog is pressed; the screens that implement it close.
 */
public interface DialogClickListener {

	void okClicked();

}
