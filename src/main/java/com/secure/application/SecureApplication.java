/*
 * On process start, onCreate builds the shared event bus, initialises the core and the alarm
 * scheduler, turns connectivity broadcasts into NetworkChangedEvent posts, tracks whether any
 * activity is started, records the first-start time once, runs the privacy-accepted setup when
 * consent exists, and finally marks the core ready. Static helpers give other code the application
 * context, the bus, one ordered background thread and delayed main-thread posts. The static fields
 * are set only inside onCreate, so getAppContext, getEventBus and postEvent depend on it having
 * run.
 */
package com.secure.application;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ralrobex.alarm.AlarmScheduler;
import com.ralrobex.core.AppCore;
import com.ralrobex.eventbus.event.AppReadyEvent;
import com.ralrobex.eventbus.event.NetworkChangedEvent;
import com.ralrobex.privacy.PrivacyHelper;
import com.ralrobex.statistics.FbFamilyStatisticsHandler;
import com.secure.data.AppConfig;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import de.greenrobot.event.EventBus;

/**
 * Starts the app's parts: the core, the alarm scheduler, the statistics handler, the network
 * watch, the foreground tracking and, once privacy was agreed, the ad SDKs.
 */
public class SecureApplication extends Application {

    private static SecureApplication sInstance;
    private static EventBus sEventBus;
    /**
     * One thread serves the whole process and is created with the class, so background tasks never
     * run at the same time and finish in the order they were posted.
     */
    private static final ExecutorService sBackground = Executors.newSingleThreadExecutor();

    private FbFamilyStatisticsHandler fbFamilyStatisticsHandler;
    private int startedActivities;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getAppContext, which ConfigPrefs and AppConfig use, returns this
        // application for the rest of onCreate.
        sInstance = this;
        // Created before the receiver is registered and before the final post, since postEvent
        // dereferences it.
        sEventBus = new EventBus();
        AppCore.init(this);
        AlarmScheduler.init(this);
        fbFamilyStatisticsHandler = new FbFamilyStatisticsHandler(this);
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                postEvent(new NetworkChangedEvent());
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registerActivityLifecycleCallbacks(new ForegroundTracker());
        // A stored 0 or no value means no first start has been recorded; later starts keep the
        // earliest time.
        if (AppCore.getInstance().getSettings().getLong("key_first_start_app_time", 0L) == 0L) {
            AppCore.getInstance().getSettings().putLong("key_first_start_app_time", System.currentTimeMillis());
        }
        if (PrivacyHelper.isAgreed()) {
            PrivacyHelper.onAccepted();
        }
        // Readiness is set and announced last, after every part above has been set up.
        AppCore.getInstance().setReady();
        postEvent(new AppReadyEvent());
    }

    public static Context getAppContext() {
        return sInstance;
    }

    public static EventBus getEventBus() {
        return sEventBus;
    }

    public static void postEvent(Object event) {
        sEventBus.post(event);
    }

    /**
     * Runs the task on the one background thread, in the order posted.
     */
    public static void postRunnable(Runnable runnable) {
        sBackground.execute(runnable);
    }

    /**
     * Runs the task on the main thread after the delay.
     */
    public static void postRunnableDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    /**
     * Counts started activities, and the app is in the foreground while the count is above zero:
     * with two started, one stop leaves 1 and the app stays in the foreground, and the last stop
     * gives 0 and false. A new activity starts before the old one stops, so moving between screens
     * never drops the count to zero.
     */
    private class ForegroundTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {
            AppConfig.getInstance().setAppInForeground(++startedActivities > 0);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            AppConfig.getInstance().setAppInForeground(--startedActivities > 0);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
