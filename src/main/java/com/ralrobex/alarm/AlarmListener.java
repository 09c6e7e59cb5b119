/*
 * Callback interface with one method that takes and returns nothing.
 */
package com.ralrobex.alarm;

public interface AlarmListener {
    void onAlarm();
}
