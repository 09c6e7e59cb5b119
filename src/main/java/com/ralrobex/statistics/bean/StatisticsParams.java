package com.ralrobex.statistics.bean;

/**
 * One statistics event: its key and value.
 */
public class StatisticsParams {

    public String eventKey;
    public String value;

    public static StatisticsParams create() {
        return new StatisticsParams();
    }
}
