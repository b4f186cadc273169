package androidx.core.legacy;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Builds the intents PlayServicesAvailability offers to resolve a Play services error: the Wear OS
 * update screen, the store page of a package, and the system details screen of a package.
 */
public class IntentFactory {

    private IntentFactory() {}

    /**
     * Intent asking the Wear OS companion to update Play services on the watch.
     */
    public static Intent createWearableIntent() {
        Intent intent = new Intent("com.google.android.clockwork.home.UPDATE_ANDROID_WEAR_ACTION");
        intent.setPackage("com.google.android.wearable.app");
        return intent;
    }

    /**
     * Store page of the package; a non-empty suffix is passed on as the campaign id.
     */
    public static Intent createPackageIntent(String packageName, String suffix) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri.Builder builder = Uri.parse("market://details").buildUpon().appendQueryParameter("id", packageName);
        if (!TextUtils.isEmpty(suffix)) {
            builder.appendQueryParameter("pcampaignid", suffix);
        }
        intent.setData(builder.build());
        intent.setPackage("com.android.vending");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        return intent;
    }

    /**
     * The system's application details screen of the package.
     */
    public static Intent createPackageDetailsIntent(String packageName) {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", packageName, null));
        return intent;
    }
}
