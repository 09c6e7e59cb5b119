package com.ralrobex.eventbus;

/**
 * A subscriber that the event bus calls on the main thread.
 */
public interface IOnEventMainThreadSubscriber<T> {
    void onEventMainThread(T event);
}
