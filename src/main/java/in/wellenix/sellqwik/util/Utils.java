package in.wellenix.sellqwik.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Small helpers of the product and home screens.
 */
public class Utils {

	/**
	 * The label shown for an attribute code in a product's specification table: the words of the
	 * code, split at "_", each with a capital first letter. For example "screen_size" gives
	 * "Screen Size".
	 */
	public static String getAttrLabel(String attrCode) {
		StringBuilder label = new StringBuilder();
		for (String word : attrCode.split("_")) {
			if (word.length() == 0)
				continue;
			if (label.length() > 0)
				label.append(' ');
			label.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
		}
		return label.toString();
	}

	/**
	 * The versionCode of the installed app, or 0 when the package cannot be read.
	 */
	public static int getAppVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

}
