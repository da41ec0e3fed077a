/*
 * Callback base for ad unit events. Its default methods only log, under the tag "Ads" with the
 * unit's class name, once setLoggable(true) has been called. Subclasses override the events they
 * need and call super to keep the logging.
 */
package com.dradario.android.advt;

import android.util.Log;

public abstract class AdvtListener {

    static final String TAG = "Ads";
    private boolean loggable = false;


    public void onAdLoaded(Advt advt) {
        if (loggable) {
            Log.d(TAG, advt.getClass().getSimpleName() + " onAdLoaded");
        }
    }

    public void onAdFailedToLoad(Advt advt, AdvtError advtError) {
        if (loggable) {
            Log.d(TAG, advt.getClass().getSimpleName() + " onAdFailedToLoad , error: " + advtError);
        }
    }

    public void onAdOpened(Advt advt) {
        if (loggable) {
            Log.d(TAG, advt.getClass().getSimpleName() + " onAdOpened");
        }
    }

    public void onAdClosed(Advt advt) {
        if (loggable) {
            Log.d(TAG, advt.getClass().getSimpleName() + " onAdClosed");
        }
    }

    public void setLoggable(boolean loggable) {
        this.loggable = loggable;
    }
}
