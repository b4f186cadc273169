/*
 * Single shared entry point for checking Google Play services on the device and turning error
 * codes into recovery intents. Availability checks use the library's compiled version code as the
 * default minimum, and report SERVICE_UPDATING while an update may be in progress. For errors,
 * getErrorResolutionIntent picks an intent by code. getErrorPendingIntentWithTag wraps that intent
 * for launching and returns null when there is no intent. The other methods pass straight through
 * to GooglePlayServicesUtilLight or GoogleApiAvailabilityLight.
 */
package androidx.core.legacy;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.GooglePlayServicesUtilLight;
import com.google.android.gms.common.util.DeviceProperties;
import com.google.android.gms.common.wrappers.Wrappers;

public class PlayServicesAvailability {
   /**
    * Version code the client library was built against, used by getDefaultAvailability as the
    * minimum required.
    */
   public static final int googlePlayServicesVersionCode = GooglePlayServicesUtilLight.GOOGLE_PLAY_SERVICES_VERSION_CODE;
   private static final PlayServicesAvailability INSTANCE = new PlayServicesAvailability();

   /**
    * Package-private so outside code goes through the shared INSTANCE.
    */
   PlayServicesAvailability() {
   }

   public static PlayServicesAvailability getInstance() {
      return INSTANCE;
   }

   // Builds "gcore_<version>-<tag>-<package>-<app version code>"
   private static String buildErrorSuffix(Context context, String tag) {
      StringBuilder builder = new StringBuilder();
      builder.append("gcore_");
      builder.append(googlePlayServicesVersionCode);
      builder.append("-");
      // A null or empty tag leaves its segment blank, so with a null context and no tag the result
      // is "gcore_<version>---".
      if (!TextUtils.isEmpty(tag)) {
         builder.append(tag);
      }

      builder.append("-");
      if (context != null) {
         builder.append(context.getPackageName());
      }

      builder.append("-");
      if (context != null) {
         try {
            // If the package cannot be found, the exception is swallowed and the version segment
            // stays empty.
            builder.append(Wrappers.packageManager(context).getPackageInfo(context.getPackageName(), 0).versionCode);
         } catch (PackageManager.NameNotFoundException e) {
         }
      }

      return builder.toString();
   }

   public int getServiceAvailability(Context context, int minVersionCode) {
      // An ordinary result is replaced by SERVICE_UPDATING when Play services may be updating.
      int availability = GooglePlayServicesUtilLight.isGooglePlayServicesAvailable(context, minVersionCode);
      return GooglePlayServicesUtilLight.isPlayServicesPossiblyUpdating(context, availability) ? ConnectionResult.SERVICE_UPDATING : availability;
   }

   public String getErrorString(int errorCode) {
      return GooglePlayServicesUtilLight.getErrorString(errorCode);
   }

   public int getDefaultAvailability(Context context) {
      // Requires at least the version this library was compiled with.
      return this.getServiceAvailability(context, googlePlayServicesVersionCode);
   }

   public PendingIntent getErrorPendingIntent(Context context, int errorCode, int requestCode) {
      // The tag is null, so the error suffix gets an empty tag segment.
      return this.getErrorPendingIntentWithTag(context, errorCode, requestCode, null);
   }

   public PendingIntent getErrorPendingIntentWithTag(Context context, int errorCode, int requestCode, String tag) {
      Intent intent = this.getErrorResolutionIntent(context, errorCode, tag);
      // Codes with no resolution intent produce no PendingIntent, so callers must handle null.
      if (intent == null) {
         return null;
      }
      // FLAG_UPDATE_CURRENT replaces the extras of an existing matching intent.
      return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
   }

   public Intent getErrorResolutionIntent(Context context, int errorCode, String tag) {
      switch (errorCode) {
         case ConnectionResult.SERVICE_MISSING:
         case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
            // On wearables, a missing or outdated Play services gets a wearable intent, so the tag
            // and suffix are not used there.
            if (context != null && DeviceProperties.isWearableWithoutPlayStore(context)) {
               return IntentFactory.createWearableIntent();
            }
            // The suffix records where the error came from; for example, tag "x", package p and
            // app version 7 give "gcore_<version>-x-p-7".
            return IntentFactory.createPackageIntent("com.google.android.gms", buildErrorSuffix(context, tag));
         case ConnectionResult.SERVICE_DISABLED:
            // Disabled Play services opens the package details screen; every other code has no
            // intent.
            return IntentFactory.createPackageDetailsIntent("com.google.android.gms");
         default:
            return null;
      }
   }

   public boolean isUserRecoverableError(int errorCode) {
      return GooglePlayServicesUtilLight.isUserRecoverableError(errorCode);
   }

   public boolean isPackageUpdating(Context context, String packageName) {
      // Uses the shared light-availability instance, not this object, to check whether an
      // uninstalled app may be mid-update.
      return GoogleApiAvailabilityLight.getInstance().isUninstalledAppPossiblyUpdating(context, packageName);
   }
}
