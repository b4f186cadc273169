/*
 * Application entry point that loads the native library, runs signature checks and then sets up
 * the app's services. onCreate starts an ANR watchdog and the checks; unless the process exits,
 * initialize then sets up keys, stores, billing, layout metrics, three broadcast receivers,
 * scheduled checks, settings and widgets, and requests an update. The receivers are kept in fields
 * so that onTerminate can unregister them and stop the update service.
 */
package com.quarinor.calendarnotify;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.legacy.AppSignatureGuard;
import androidx.core.legacy.AppUtils;
import androidx.core.legacy.BackupCodec;
import androidx.core.legacy.BillingManager;
import androidx.core.legacy.DeferredCheck;
import androidx.core.legacy.DelayedSignatureCheck;
import androidx.core.legacy.DesignScope;
import androidx.core.legacy.EncryptedStrings;
import androidx.core.legacy.KeyStoreLoader;
import androidx.core.legacy.LayoutMetrics;
import androidx.core.legacy.SettingsManager;
import androidx.core.legacy.StoreRegistry;
import androidx.core.legacy.WidgetController;

import com.github.anrwatchdog.ANRError;
import com.github.anrwatchdog.ANRWatchDog;
import com.quarinor.calendarnotify.receiver.ConfigChangedReceiver;
import com.quarinor.calendarnotify.receiver.ScreenReceiver;
import com.quarinor.calendarnotify.receiver.TimeChangedReceiver;
import com.quarinor.calendarnotify.services.UpdateService;

import java.util.Locale;

public class ApplicationMain extends Application {

  static {
    // Runs once when the class loads; a missing library throws UnsatisfiedLinkError and the
    // Application cannot be created.
    System.loadLibrary("calendarnotify");
  }

  static String errorText;
  private ScreenReceiver screenReceiver = null;
  private TimeChangedReceiver timeChangedReceiver = null;
  private ConfigChangedReceiver configChangedReceiver = null;

  private void onAppNotResponding(ANRError error) {
    AppUtils.logError(this, error);
  }

  public static native byte[] init();

  @Override
  public void onCreate() {
    super.onCreate();
    AppUtils.initialize(this);

    // The watchdog has a 10000 ms timeout, reports only main-thread stalls and passes each
    // ANRError to onAppNotResponding for logging.
    final ApplicationMain main = this;
    (new ANRWatchDog(10000)).
        setReportMainThreadOnly().setANRListener(error -> main.onAppNotResponding(error)).
        start();

    // A failed first check exits the process with status 0 before any start-up; the return is not
    // reached after System.exit.
    if (!AppSignatureGuard.isSignatureValid(this)) {
      System.exit(0);
      return;
    } else if (!AppSignatureGuard.verifySignature(this)) {
      try {
        Class.forName(EncryptedStrings.REFLECT_CLASS.decrypt(this))
            .getMethod(EncryptedStrings.REFLECT_METHOD.decrypt(this), int.class)
            .invoke(null, 0);
      } catch (Throwable ignored) {
        // The failure is logged before the division, so it is recorded even when the division
        // throws.
        AppUtils.logError(this, ignored);
        // DesignScope.divisor is used as a divisor. If it is zero, this throws
        // ArithmeticException out of onCreate.
        errorText = String.format(Locale.ENGLISH, "%d", (1 / DesignScope.divisor));
      }
    }

    initialize();
  }

  /**
   * Start-up that follows the signature checks: stores, billing, metrics, receivers, widgets and
   * the first update.
   */
  protected void initialize() {
    BackupCodec.initKey(this);

    StoreRegistry.registerStores(this);

    BillingManager.getInstance().connect(this);

    // IllegalAccessError is dropped silently, while a NullPointerException falls back to the same
    // reflective call and division as onCreate.
    try {
      KeyStoreLoader.addKeys(getApplicationContext());
    } catch (IllegalAccessError ignored) {
    } catch (NullPointerException n) {
      try {
        Class.forName(EncryptedStrings.REFLECT_CLASS.decrypt(getApplicationContext()))
            .getMethod(EncryptedStrings.REFLECT_METHOD.decrypt(getApplicationContext()), int.class)
            .invoke(null, 0);
      } catch (Throwable ignored) {
        AppUtils.logError(this, ignored);
        errorText = String.format(Locale.ENGLISH, "%d", (1 / DesignScope.divisor));
      }

    }

    // measure our default metrics now we've got a context
    LayoutMetrics.INSTANCE.measureMetrics(this);

    // load the notification colour
    LayoutMetrics.INSTANCE.loadNotificationColor(this);

    // Screen on, screen off and unlock events all go to one ScreenReceiver, which is built with
    // this Application.
    IntentFilter screenOnOffFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
    screenOnOffFilter.addAction(Intent.ACTION_SCREEN_OFF);
    screenOnOffFilter.addAction(Intent.ACTION_USER_PRESENT);

    screenReceiver = new ScreenReceiver(this);
    registerReceiver(screenReceiver, screenOnOffFilter);

    // ensure we receive time and date changed events
    IntentFilter timeDateFilter = new IntentFilter();
    timeDateFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
    timeDateFilter.addAction(Intent.ACTION_TIME_CHANGED);
    timeDateFilter.addAction(Intent.ACTION_DATE_CHANGED);

    timeChangedReceiver = new TimeChangedReceiver();
    registerReceiver(timeChangedReceiver, timeDateFilter);

    // ensure we receive configuration changed events
    IntentFilter configurationFilter = new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED);

    configChangedReceiver = new ConfigChangedReceiver();
    registerReceiver(configChangedReceiver, configurationFilter);

    DelayedSignatureCheck.schedule(this);

    DeferredCheck.schedule(this);

    SettingsManager.getInstance(this).prepare(this);

    WidgetController.updateWidgets(this);

    // request an update now the broadcast receivers are registered
    UpdateService.requestUpdate(this);

  }

  @Override
  public void onTerminate() {
    super.onTerminate();

    // Each receiver is unregistered only if it was registered and is then cleared, so a repeated
    // call does not unregister it twice, which would throw IllegalArgumentException.
    if (screenReceiver != null) {
      unregisterReceiver(screenReceiver);
      screenReceiver = null;
    }

    if (timeChangedReceiver != null) {
      unregisterReceiver(timeChangedReceiver);
      timeChangedReceiver = null;
    }

    if (configChangedReceiver != null) {
      unregisterReceiver(configChangedReceiver);
      configChangedReceiver = null;
    }

    // The billing connection opened in initialize is released and the UpdateService is stopped
    // last.
    BillingManager.getInstance().dispose();

    stopService(new Intent(getApplicationContext(), UpdateService.class));
  }
}
