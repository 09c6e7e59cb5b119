/*
 * Checks AlarmScheduler against Robolectric's AlarmManager shadow. A scheduled task arms an alarm
 * of its type at its trigger time, runs when the alarm's PendingIntent is sent, and is armed again
 * by its interval. The earliest of several tasks is armed first, a zero interval fires once, and a
 * negative interval throws IllegalArgumentException.
 */
package com.ralrobex.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmSchedulerTest {

    private final ShadowAlarmManager alarms =
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));

    @Test
    public void aScheduledListenerFiresAndIsArmedAgainByItsInterval() throws Exception {
        // Trigger times come from the clock each type uses: wall time for RTC and time since boot
        // for ELAPSED_REALTIME.
        long[] now = {System.currentTimeMillis(), SystemClock.elapsedRealtime()};
        int[] types = {AlarmManager.RTC, AlarmManager.ELAPSED_REALTIME};
        for (int i = 0; i < types.length; i++) {
            List<String> fired = new ArrayList<>();
            AlarmScheduler.getInstance().schedule(() -> fired.add("task"), types[i], now[i] + 1000L, 60000L);
            ShadowAlarmManager.ScheduledAlarm armed = alarms.peekNextScheduledAlarm();
            assertEquals(types[i], armed.getType());
            assertEquals(now[i] + 1000L, armed.getTriggerAtMs());

            deliver();
            assertEquals(List.of("task"), fired);
            // After firing, the next alarm is expected about one interval from now, within a
            // tolerance of 1000 ms.
            assertEquals(now[i] + 60000L, alarms.peekNextScheduledAlarm().getTriggerAtMs(), 1000L);
        }
    }

    @Test
    public void theEarliestTaskOfATypeFiresFirst() throws Exception {
        List<String> fired = new ArrayList<>();
        long now = System.currentTimeMillis();
        AlarmScheduler.getInstance().schedule(() -> fired.add("late"), AlarmManager.RTC_WAKEUP, now + 5000L, 60000L);
        AlarmScheduler.getInstance().schedule(() -> fired.add("early"), AlarmManager.RTC_WAKEUP, now + 1000L, 60000L);
        // With RTC_WAKEUP tasks at now+5000 and now+1000, the alarm sits at the earlier one. After
        // it fires, the next armed alarm is the late task's now+5000, ahead of the early task's
        // next run about a minute out.
        assertEquals(now + 1000L, alarms.peekNextScheduledAlarm().getTriggerAtMs());
        deliver();
        assertEquals(List.of("early"), fired);
        assertEquals(now + 5000L, alarms.peekNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void aZeroIntervalTaskFiresOnceAndIsNotArmedAgain() throws Exception {
        List<String> fired = new ArrayList<>();
        AlarmScheduler.getInstance().schedule(() -> fired.add("once"), AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + 1000L, 0L);
        deliver();
        // The second delivery must not run the task again.
        deliver();
        assertEquals(List.of("once"), fired);
    }

    @Test
    public void aNegativeIntervalIsRefused() {
        assertThrows(IllegalArgumentException.class, () -> AlarmScheduler.getInstance()
                .schedule(() -> { }, AlarmManager.RTC, System.currentTimeMillis(), -1L));
    }

    /**
     * Sends the PendingIntent of the next scheduled alarm, then runs the main looper so that the
     * work it posts is done before the asserts.
     */
    private void deliver() throws Exception {
        alarms.peekNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
