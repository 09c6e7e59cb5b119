package com.secure.event.analytics;

/**
 * Posted when the buy-channel session has answered.
 */
public class AnalyticsInit {
}
