/*
 * Binding to the main looper means handleMessage runs on the main thread whichever thread built or
 * posts to it; the listener must not be null.
 */
package com.ralrobex.splash;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A main-thread handler that hands each message to its listener.
 */
public class SplashHandler extends Handler {

    public interface MessageListener {
        void handleMsg(Message msg);
    }

    private final MessageListener listener;

    public SplashHandler(MessageListener listener) {
        super(Looper.getMainLooper());
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        listener.handleMsg(msg);
    }
}
