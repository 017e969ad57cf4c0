/*
 * A one-shot timer on the main looper: the caller sets a listener and calls schedule, then either
 * the delayed runnable reports onTimeout or cancel removes it and reports onCancel.
 */
package com.pridefen.ads.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls onTimeout on the main thread once the time has passed, unless cancel came first.
 */
public class TimeOutUtils {

    public interface TimeOutListener {
        void onTimeout();

        void onCancel();
    }

    private final long timeoutMs;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TimeOutListener listener;
    /**
     * One runnable instance is kept so that cancel removes the same object that schedule posted.
     */
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            // With no listener set, the timeout passes silently.
            if (listener != null) {
                listener.onTimeout();
            }
        }
    };

    public TimeOutUtils(long timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public void setTimeOutListener(TimeOutListener listener) {
        this.listener = listener;
    }

    public void schedule() {
        handler.postDelayed(timeout, timeoutMs);
    }

    public void cancel() {
        // Removing a runnable that is not pending does nothing, so onCancel is reported even after
        // the timeout has already fired.
        handler.removeCallbacks(timeout);
        if (listener != null) {
            listener.onCancel();
        }
    }
}
