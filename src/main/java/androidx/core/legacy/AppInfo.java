/*
 * Produces the version string and title shown for the app from string resources, switching to
 * premium variants when BillingManager reports the app unlocked. If that check throws
 * NullPointerException, both methods keep the base text and append an asterisk marker instead.
 */
package androidx.core.legacy;

import android.content.Context;

import com.quarinor.calendarnotify.R;

public class AppInfo {
	private static AppInfo instance;

	private AppInfo() {

	}

	public static AppInfo getInstance() {
		if(instance == null) {
			instance = new AppInfo();
		}

		return instance;
	}

	public String getVersionString(Context context) {
		String version = context.getResources().getString(R.string.app_version);

		try {
			if (BillingManager.getInstance().isUnlocked()) {
				version = context.getResources().getString(R.string.app_version_premium);
			}
		} catch (NullPointerException e) {
			version += "* ";
		}

		// The chosen resource is a format pattern, and its placeholder is filled with the version
		// literal.
		return String.format(version, "2.19.306");
	}

	public String getAppTitle(Context context) {
		String postFix = "";

		try {
			if (BillingManager.getInstance().isUnlocked()) {
				postFix = " " + context.getResources().getString(R.string.premium_title);
			}
		} catch (NullPointerException e) {
			postFix += "*";
		}

		return context.getResources().getString(R.string.app_name) + postFix;
	}
}
