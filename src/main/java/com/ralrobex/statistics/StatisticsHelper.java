/*
 * Sends one event's key and value to the statistics library with the application context.
 */
package com.ralrobex.statistics;

import com.cs.statistic.StatisticsManager;
import com.ralrobex.statistics.bean.StatisticsParams;
import com.secure.application.SecureApplication;

public class StatisticsHelper {

    public static void report(StatisticsParams params) {
        StatisticsManager.upload(SecureApplication.getAppContext(), params.eventKey, params.value);
    }
}
