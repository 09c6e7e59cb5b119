/*
 * Sends a statistics event telling which of three fixed app packages are installed, with value 0
 * when none is, at most about once a day. App ready, privacy agreed, network changed, date or time
 * change and its own alarm all call reportIfDue. That call does nothing until the core is ready,
 * privacy is agreed and a network is up. It then reports if more than a day has passed since the
 * report time kept in preferences; otherwise it sets a one-shot RTC alarm for the time left.
 */
package com.ralrobex.statistics;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ralrobex.apps.AppManager;
import com.ralrobex.core.AppCore;
import com.ralrobex.eventbus.event.AppReadyEvent;
import com.ralrobex.eventbus.event.NetworkChangedEvent;
import com.ralrobex.eventbus.event.PrivacyAgreedEvent;
import com.ralrobex.privacy.PrivacyHelper;
import com.ralrobex.statistics.bean.StatisticsParams;
import com.ralrobex.util.NetworkUtil;
import com.ralrobex.util.log.DebugLog;
import com.secure.application.SecureApplication;

public class FbFamilyStatisticsHandler {

    private Context context;
    private PendingIntent statisticsIntent;
    private AlarmManager alarmManager;

    public FbFamilyStatisticsHandler(Context context) {
        this.context = context.getApplicationContext();
        // eventListener is declared below, but field initializers run before the constructor body,
        // so it is already set here.
        SecureApplication.getEventBus().register(eventListener);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_CHECK_STATISTICS_NEW_FB_SIG);
        intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        // A date or time change re-checks at once, since a clock change can make the stored report
        // time due or out of range.
        this.context.registerReceiver(dateReceiver, intentFilter);
        alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
    }

    private final Object eventListener = new EventListener();

    /**
     * Each event re-runs the same gated check on the main thread.
     */
    public class EventListener {
        public void onEventMainThread(AppReadyEvent event) {
            reportIfDue();
        }

        public void onEventMainThread(PrivacyAgreedEvent event) {
            reportIfDue();
        }

        public void onEventMainThread(NetworkChangedEvent event) {
            reportIfDue();
        }
    }

    private void scheduleStatistics() {
        DebugLog.debug("StatisticsFbFamilyUserHandler", "setStatisticsPendingIntent");
        // Only one alarm is kept: the previous one is cancelled before a new one is set.
        if (statisticsIntent != null) {
            alarmManager.cancel(statisticsIntent);
        }

        // Wait out the rest of the day since the last report; fall back to a full day if out of range.
        long statisticsTimeInterval = STATS_TIME_INTERVAL - (System.currentTimeMillis() - getLastStatisticsTime());
        // E.g. a report 20 hours ago leaves 4 hours. A stored 0 gives a negative value, and a
        // stored time in the future gives more than a day, so both use the full day.
        if (statisticsTimeInterval > STATS_TIME_INTERVAL || statisticsTimeInterval <= 0) {
            statisticsTimeInterval = STATS_TIME_INTERVAL;
        }
        long triggerAtMillis = System.currentTimeMillis() + statisticsTimeInterval;
        Intent intent = new Intent(ACTION_CHECK_STATISTICS_NEW_FB_SIG);
        // FLAG_CANCEL_CURRENT replaces any PendingIntent for this action, so only the newest alarm
        // can fire.
        statisticsIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.set(AlarmManager.RTC, triggerAtMillis, statisticsIntent);
    }

    private long recordStatisticsTime() {
        long time = System.currentTimeMillis();
        // This stored time is what isStatisticsDue and scheduleStatistics measure against.
        AppCore.getInstance().getPreferences().putLong(KEY_STATISTICS_NEW_FB_SIG_TIME, time);
        return time;
    }

    private void reportIfDue() {
        // Each gate returns quietly; the next event or broadcast tries again.
        if (!AppCore.getInstance().isReady()) {
            return;
        }

        if (!PrivacyHelper.isAgreed()) {
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(context)) {
            return;
        }

        // Not due means a report was recorded within the last day; the alarm then fires when that
        // day is over.
        if(isStatisticsDue()) {
            reportStatistics();
        } else {
            scheduleStatistics();
        }
    }

    private void reportStatistics() {
        DebugLog.debug("StatisticsFbFamilyUserHandler", "startStatistics");
        AppManager appManager = AppManager.getInstance();
        boolean hasFamily = false;
        // Each installed package sends its own event with value 1, 2 or 3, so one round can send
        // up to three events.
        if (appManager.isAppInstalled(PACKAGE_NAME_FB)) {
            StatisticsParams params = StatisticsParams.create();
            params.eventKey = statistics_new_fb_sig;
            params.value = String.valueOf(1);
            StatisticsHelper.report(params);
            hasFamily = true;
        }

        if (appManager.isAppInstalled(PACKAGE_NAME_FB_LITE)) {
            StatisticsParams params = StatisticsParams.create();
            params.eventKey = statistics_new_fb_sig;
            params.value = String.valueOf(2);
            StatisticsHelper.report(params);
            hasFamily = true;
        }

        if (appManager.isAppInstalled(PACKAGE_NAME_INSTAGRAM)) {
            StatisticsParams params = StatisticsParams.create();
            params.eventKey = statistics_new_fb_sig;
            params.value = String.valueOf(3);
            StatisticsHelper.report(params);
            hasFamily = true;
        }

        if (!hasFamily) {
            StatisticsParams params = StatisticsParams.create();
            params.eventKey = statistics_new_fb_sig;
            params.value = String.valueOf(0);
            StatisticsHelper.report(params);
        }

        // Recorded after this round's events are handed to StatisticsHelper, which starts the next
        // day-long wait.
        recordStatisticsTime();
    }

    private boolean isStatisticsDue() {
        long lastStatisticsTime = getLastStatisticsTime();
        // Needs strictly more than a day; with nothing stored the time reads as 0, so the first
        // check is due.
        return System.currentTimeMillis() - lastStatisticsTime > STATS_TIME_INTERVAL;
    }

    private BroadcastReceiver dateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (ACTION_CHECK_STATISTICS_NEW_FB_SIG.equals(action)) {
                DebugLog.debug("StatisticsFbFamilyUserHandler", "ACTION_CHECK_STATISTICS_NEW_FB_SIG");
                reportIfDue();
            } else if (Intent.ACTION_DATE_CHANGED.equals(action)) {
                DebugLog.debug("StatisticsFbFamilyUserHandler", "ACTION_DATE_CHANGED");
                reportIfDue();
            } else if (Intent.ACTION_TIME_CHANGED.equals(action)) {
                DebugLog.debug("StatisticsFbFamilyUserHandler", "ACTION_TIME_CHANGED");
                reportIfDue();
            }
        }
    };

    private long getLastStatisticsTime() {
        // Reads 0 when no report time has been stored.
        return AppCore.getInstance().getPreferences().getLong(KEY_STATISTICS_NEW_FB_SIG_TIME, 0L);
    }

    private static final String ACTION_CHECK_STATISTICS_NEW_FB_SIG = "com.security.cleanbooster.master.action_check_statistics_new_fb_sig";
    private static final String KEY_STATISTICS_NEW_FB_SIG_TIME = "key_statistics_new_fb_sig_time";
    private static final String statistics_new_fb_sig = "new_fb_sig";
    private static final String PACKAGE_NAME_FB = "com.facebook.katana";
    private static final String PACKAGE_NAME_FB_LITE = "com.facebook.lite";
    private static final String PACKAGE_NAME_INSTAGRAM = "com.instagram.android";
    private static final long STATS_TIME_INTERVAL = AlarmManager.INTERVAL_DAY;
}
