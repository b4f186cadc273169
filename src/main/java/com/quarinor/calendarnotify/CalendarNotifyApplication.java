package com.quarinor.calendarnotify;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;

import androidx.core.content.ContextCompat;

/**
 * Starts the premium setup with a delay, initializes the premium manager and starts UpdateService
 * whenever the process starts.
 */
public class CalendarNotifyApplication extends Application {

    private Handler handler = new Handler();
    private Runnable premiumInitTask = new PremiumInitTask(this);

    @Override
    public void onCreate() {
        super.onCreate();
        AppLogger.log("Application","onCreate");
        PremiumConfig.init();
        AppLogger.log("Application","Inited Premium config");
        // Delay the premium setup by a random interval of 10 to 30 seconds
        handler.postDelayed(premiumInitTask, ViewUtils.randomBetween(10000,30000));
        AppLogger.log("Application","Inited Premium class");
        PremiumManager.INSTANCE.init(this);
        AppLogger.log("Application","Starting service");

        ContextCompat.startForegroundService(this, new Intent(getApplicationContext(),UpdateService.class));
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // onTerminate is only called in emulated environments, so this shutdown cannot be relied
        // on for real devices.
        PremiumManager.INSTANCE.shutdown();
        this.stopService(new Intent(getApplicationContext(),UpdateService.class));
    }
}
