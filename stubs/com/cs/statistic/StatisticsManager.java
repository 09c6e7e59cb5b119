package com.cs.statistic;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for the statistics service's client: the user id is made once and kept, and each
 * uploaded event is written to the log (tag StatisticsManager) instead of being sent.
 */
public class StatisticsManager {

    public static String getUserId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("statistics", Context.MODE_PRIVATE);
        String userId = prefs.getString("user_id", null);
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            prefs.edit().putString("user_id", userId).apply();
        }
        return userId;
    }

    public static void upload(Context context, String eventKey, String value) {
        Log.i("StatisticsManager", "user=" + getUserId(context) + " event=" + eventKey + " value=" + value);
    }
}
