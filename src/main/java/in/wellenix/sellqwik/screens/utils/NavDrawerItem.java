package in.wellenix.sellqwik.screens.utils;

/**
 * One row of the navigation drawer list.
 */
public interface NavDrawerItem {

	String getLabel();

	/**
	 * The drawable shown next to the label, 0 for none.
	 */
	int getIcon();

	/**
	 * Whether selecting the row sets the screen title to its label.
	 */
	boolean updateActionBarTitle();

}
