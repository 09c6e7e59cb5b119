/*
 * Keeps, per alarm type, a map from listener to its next run, and drives all of a type's tasks
 * with a single AlarmManager alarm. schedule replaces any entry for the listener, then arms that
 * type's alarm at the earliest trigger time in its map. When the matching broadcast arrives, the
 * receiver calls dispatchAlarm, which runs the earliest task, drops or advances it, and re-arms.
 * init must be called with the Application before getInstance returns anything but null, and each
 * alarm type has its own action string that leads a broadcast back to its map.
 */
package com.ralrobex.alarm;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlarmScheduler {

    /**
     * Holds the scheduler built by the latest init call; null until init runs.
     */
    private static AlarmScheduler instance;
    private final Context context;
    private final AlarmManager alarmManager;
    private final TaskComparator taskComparator = new TaskComparator();
    /**
     * Keyed by alarm type, with at most one task per listener in each map, so scheduling a
     * listener again under one type replaces its entry. getTaskMap creates the maps lazily and
     * none is ever removed.
     */
    private final SparseArray<Map<AlarmListener, AlarmTask>> taskMaps = new SparseArray<Map<AlarmListener, AlarmTask>>();
    /**
     * The PendingIntent currently armed for each alarm type, kept so cancelTask can cancel it.
     */
    private final SparseArray<PendingIntent> pendingIntents = new SparseArray<PendingIntent>();
    private final int[] alarmTypeOrder = new int[]{AlarmManager.RTC, AlarmManager.RTC_WAKEUP, AlarmManager.ELAPSED_REALTIME, AlarmManager.ELAPSED_REALTIME_WAKEUP};

    private AlarmScheduler(Application application) {
        this.context = application.getApplicationContext();
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_SCHEDULE_TASK_ALARM_RTC);
        intentFilter.addAction(ACTION_SCHEDULE_TASK_ALARM_RTC_WAKEUP);
        intentFilter.addAction(ACTION_SCHEDULE_TASK_ALARM_ELAPSED_REALTIME);
        intentFilter.addAction(ACTION_SCHEDULE_TASK_ALARM_ELAPSED_REALTIME_WAKEUP);
        // One receiver handles all four actions, so scheduleAlarm must build its intents with
        // these same action strings for the broadcasts to arrive here.
        context.registerReceiver(alarmReceiver, intentFilter);
    }

    public static void init(Application application) {
        instance = new AlarmScheduler(application);
    }

    public static AlarmScheduler getInstance() {
        return instance;
    }

    /*
     * @param alarmType one of {@link android.app.AlarmManager#RTC}, {@link android.app.AlarmManager#RTC_WAKEUP},
     *                  {@link android.app.AlarmManager#ELAPSED_REALTIME} and {@link android.app.AlarmManager#ELAPSED_REALTIME_WAKEUP}
     * @param triggerAtTime the time when call the method {@link AlarmListener#onAlarm()}
     * @param intervalMillis the millis between two calls
     */
    public void schedule(AlarmListener task, int alarmType, long triggerAtTime, long intervalMillis) {
        // A zero interval makes a one-shot task, which is removed once it has fired.
        if (intervalMillis < 0) {
            throw new IllegalArgumentException("intervalMillis must be >= 0");
        }

        // Clears any earlier entry for this listener and also cancels the type's armed alarm,
        // which scheduleAlarm below re-arms from the updated map.
        cancelTask(task, alarmType);

        Map<AlarmListener, AlarmTask> taskMap = getTaskMap(alarmType);
        // triggerAtTime is read in the clock of alarmType: wall-clock millis for the RTC types,
        // SystemClock.elapsedRealtime millis for the ELAPSED types, matching what advance uses.
        taskMap.put(task, new AlarmTask(task, alarmType, triggerAtTime, intervalMillis));
        scheduleAlarm(taskMap, alarmType);
    }

    // Runs the earliest task of this alarm type, then arms the alarm for the next one.
    private void dispatchAlarm(int alarmType) {
        Map<AlarmListener, AlarmTask> taskMap = getTaskMap(alarmType);
        // pickEarliest sorts its list in place, so it is given a copy and the map stays unchanged.
        List<AlarmTask> taskList = new ArrayList<AlarmTask>(taskMap.values());

        if (taskList.size() > 0) {
            // Only one task runs per broadcast. If several share the earliest time, the rest stay
            // in the map and the re-arm below sets a time already past, which AlarmManager fires
            // right away.
            AlarmTask taskToBeScheduled = pickEarliest(taskList);
            taskToBeScheduled.task.onAlarm();
            if (!taskToBeScheduled.repeating) {
                taskMap.remove(taskToBeScheduled.task);
            } else {
                // The next run is counted from now, not from the old trigger time; e.g. a 60000 ms
                // RTC task delivered 500 ms late next fires 60500 ms after its old time.
                taskToBeScheduled.advance();
            }
        }

        // Re-arms from the tasks that remain; with an empty map scheduleAlarm sets nothing, so the
        // type stays idle until the next schedule.
        scheduleAlarm(taskMap, alarmType);
    }

    private boolean cancelTask(AlarmListener task, int alarmType) {
        Map<AlarmListener, AlarmTask> taskMap = getTaskMap(alarmType);
        boolean removed = taskMap.remove(task) != null;

        PendingIntent pendingIntent = pendingIntents.get(alarmType);
        if (pendingIntent != null) {
            // The alarm is cancelled for the whole type, not just this task, so tasks that remain
            // only fire again once scheduleAlarm re-arms.
            alarmManager.cancel(pendingIntent);
            pendingIntents.remove(alarmType);
        }

        return removed;
    }

    private void scheduleAlarm(Map<AlarmListener, AlarmTask> taskMap, int alarmType) {
        // Nothing to arm; this also keeps pickEarliest from being called on an empty list, which
        // would throw.
        if (taskMap.size() <= 0) {
            return;
        }

        String action;
        switch (alarmType) {
            case AlarmManager.RTC:
                action = ACTION_SCHEDULE_TASK_ALARM_RTC;
                break;
            case AlarmManager.RTC_WAKEUP:
                action = ACTION_SCHEDULE_TASK_ALARM_RTC_WAKEUP;
                break;
            case AlarmManager.ELAPSED_REALTIME:
                action = ACTION_SCHEDULE_TASK_ALARM_ELAPSED_REALTIME;
                break;
            case AlarmManager.ELAPSED_REALTIME_WAKEUP:
                action = ACTION_SCHEDULE_TASK_ALARM_ELAPSED_REALTIME_WAKEUP;
                break;
            default:
                throw new IllegalArgumentException("alarmType is illegal");
        }

        long triggerAtTime = getNextTriggerTime(new ArrayList<AlarmTask>(taskMap.values()));
        Intent intent = new Intent(action);
        // Request code 0 is shared by all types, but the PendingIntents still differ because
        // intent matching compares the action. FLAG_CANCEL_CURRENT discards any earlier
        // PendingIntent for the same intent first.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        pendingIntents.put(alarmType, pendingIntent);
        // set is one-shot; repetition comes from dispatchAlarm re-arming after each run.
        alarmManager.set(alarmType, triggerAtTime, pendingIntent);
    }

    /**
     * Creates and stores an empty map on a type's first use, so callers never get null.
     */
    private Map<AlarmListener, AlarmTask> getTaskMap(int alarmType) {
        Map<AlarmListener, AlarmTask> result = taskMaps.get(alarmType);
        if (result == null) {
            result = new HashMap<AlarmListener, AlarmTask>();
            taskMaps.put(alarmType, result);
        }
        return result;
    }

    private long getNextTriggerTime(List<AlarmTask> taskList) {
        return pickEarliest(taskList).triggerTime;
    }

    /**
     * Sorts by ascending trigger time and returns the first. Collections.sort is stable, so among
     * equal times the task that came first in the map's iteration order wins.
     */
    private AlarmTask pickEarliest(List<AlarmTask> taskList) {
        if (taskList.size() <= 0) {
            throw new IllegalArgumentException("taskList size be > 0");
        }

        Collections.sort(taskList, taskComparator);
        return taskList.get(0);
    }

    /**
     * Maps each action back to its alarm type; any other action is ignored.
     */
    private BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_SCHEDULE_TASK_ALARM_RTC.equals(action)) {
                dispatchAlarm(AlarmManager.RTC);
            } else if (ACTION_SCHEDULE_TASK_ALARM_RTC_WAKEUP.equals(action)) {
                dispatchAlarm(AlarmManager.RTC_WAKEUP);
            } else if (ACTION_SCHEDULE_TASK_ALARM_ELAPSED_REALTIME.equals(action)) {
                dispatchAlarm(AlarmManager.ELAPSED_REALTIME);
            } else if (ACTION_SCHEDULE_TASK_ALARM_ELAPSED_REALTIME_WAKEUP.equals(action)) {
                dispatchAlarm(AlarmManager.ELAPSED_REALTIME_WAKEUP);
            }
        }
    };

    private static class TaskComparator implements Comparator<AlarmTask> {
        @Override
        public int compare(AlarmTask lhs, AlarmTask rhs) {
            return compareTriggerTime(lhs, rhs);
        }

        public int compareTriggerTime(AlarmTask lhs, AlarmTask rhs) {
            // Returns only -1, 0 or 1 instead of casting the long difference to int, which could
            // flip its sign for gaps beyond the int range.
            long diff = lhs.triggerTime - rhs.triggerTime;
            return diff < 0 ? -1 : (diff > 0 ? 1 : 0);
        }
    }

    /**
     * One listener's run state under one alarm type; advance changes triggerTime in place, and the
     * map finds this object by its listener.
     */
    private static class AlarmTask {

        AlarmListener task;
        final int alarmType;
        long triggerTime;
        final long intervalMillis;
        final boolean repeating;

        AlarmTask(AlarmListener task, int alarmType, long triggerAtTime, long intervalMillis) {
            this.task = task;
            this.alarmType = alarmType;
            this.triggerTime = triggerAtTime;
            this.intervalMillis = intervalMillis;
            // A zero interval makes the task one-shot; schedule rejects negative intervals.
            this.repeating = intervalMillis > 0;
        }

        void advance() {
            if (!repeating) {
                return;
            }

            switch (alarmType) {
                case AlarmManager.RTC:
                case AlarmManager.RTC_WAKEUP:
                    triggerTime = System.currentTimeMillis() + intervalMillis;
                    break;
                case AlarmManager.ELAPSED_REALTIME:
                case AlarmManager.ELAPSED_REALTIME_WAKEUP:
                    triggerTime = SystemClock.elapsedRealtime() + intervalMillis;
                    break;
                default:
                    throw new IllegalArgumentException("alarmType is illegal");
            }
        }
    }

    /**
     * One broadcast action per alarm type, shared by the receiver's filter and scheduleAlarm's
     * intents.
     */
    private static final String ACTION_SCHEDULE_TASK_ALARM_RTC = "com.security.cleanbooster.master.action_schedule_task_alarm_rtc";
    private static final String ACTION_SCHEDULE_TASK_ALARM_RTC_WAKEUP = "com.security.cleanbooster.master.action_schedule_task_alarm_rtc_wakeup";
    private static final String ACTION_SCHEDULE_TASK_ALARM_ELAPSED_REALTIME = "com.security.cleanbooster.master.action_schedule_task_alarm_elapsed_realtime";
    private static final String ACTION_SCHEDULE_TASK_ALARM_ELAPSED_REALTIME_WAKEUP = "com.security.cleanbooster.master.action_schedule_task_alarm_elapsed_realtime_wakeup";
}
