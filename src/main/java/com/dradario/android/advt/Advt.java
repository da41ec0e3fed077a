/*
 * Base for a single ad unit, with a type parameter for its view. Callers attach one listener and
 * call load, which passes to the subclass's loadAd only while the unit is active and otherwise
 * reports NOT_ACTIVE at once. Subclasses report results through onLoaded, onFailedToLoad, onOpened
 * and onClosed, each forwarding to the listener when one is set. The activity is held weakly, so
 * getActivity may return null.
 */
package com.dradario.android.advt;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public abstract class Advt<T> {

    public static class AdvtParams {


        /**
         * Holds the map given to the constructor, or a new one when it was null; add writes into
         * this same map and getParams returns it.
         */
        private final HashMap<Object, Object> params;

        public AdvtParams() {
            this(null);
        }

        public AdvtParams(HashMap<Object, Object> params) {
            this.params = params != null ? params : new HashMap<Object, Object>(4);
        }

        public AdvtParams add(Object key, Object value) {
            params.put(key, value);
            return this;
        }

        public HashMap<Object, Object> getParams() {
            return params;
        }
    }

    /**
     * Only one listener is kept; setting another replaces it, and null silences every callback.
     */
    private AdvtListener listener = null;

    protected static final String TAG = "Ads";
    private final WeakReference<Activity> activityRef;

    public T view;

    public boolean isLoaded = false;
    public boolean isActive = true;
    protected boolean isDefault = false;

    public boolean testingEnabled = false;
    protected int priority = Integer.MAX_VALUE;

    public Advt(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
    }

    public final void load() {
        load(null);
    }
    public final void load(AdvtParams params) {
        if(isActive) {
            loadAd(params);
        } else {
            // An inactive unit fails through the normal callback, so a listener such as the
            // rotating manager treats it like any other failure.
            onFailedToLoad(AdvtError.NOT_ACTIVE);
        }
    }

    protected abstract void loadAd(AdvtParams params);

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }

    public abstract void setPublisherId(String publisherId);

    public abstract void show();

    protected void onLoaded() {
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    protected void onFailedToLoad(AdvtError advtError) {
        if (listener != null) {
            listener.onAdFailedToLoad(this, advtError);
        }
    }

    public void onOpened() {
        if (listener != null) {
            listener.onAdOpened(this);
        }
    }

    public void onClosed() {
        if (listener != null) {
            listener.onAdClosed(this);
        }
    }

    public void enableTesting() {
        testingEnabled = true;
    }

    public T getView() {
        return view;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void setAdvtListener(AdvtListener listener) {
        this.listener = listener;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public Activity getActivity() {
        return activityRef.get();
    }

}
