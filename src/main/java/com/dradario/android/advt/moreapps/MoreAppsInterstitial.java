/*
 * Interstitial that rotates promotions through a fixed list of other apps, pacing them with
 * counters kept in SharedPreferences. loadAd reads pacing options from the request map and reports
 * installs that followed a click. It then marks the ad loaded when
 * app.core.MoreAppsUtils.getMoreApps returns a non-empty list and passes remain. Each show call
 * advances a persistent counter and, when that counter is a multiple of showN, opens
 * MoreAppsActivity for the app at the saved index. Events from this class and from
 * MoreAppsActivity all go to one static MoreAppsAdListener.
 */
package com.dradario.android.advt.moreapps;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.dradario.android.advt.Advt;
import com.dradario.android.advt.AdvtError;
import com.dradario.android.advt.Interstitial;

import java.util.ArrayList;
import java.util.HashMap;


public class MoreAppsInterstitial extends Interstitial<Activity> {

    /**
     * Name of the preferences file shared with MoreAppsUtils; every counter and click flag lives
     * in it.
     */
    static final String PREFS = "moreAppsPrefs";
    static final String PKG = "advt_more_extra_pkg";
    static final String NAME = "advt_more_extra_name";
    /**
     * Preference keys: the next list position, the total count of show calls, and the suffix that
     * marks a reported install after a click.
     */
    static final String SHOW_APP_INDEX = "counterShows";
    static final String MAIN_COUNTER = "counterMoreApps";
    static final String CHECKED = "checked";

    /**
     * Request-map keys; SHOW_ONE_APP_N_TIMES also serves as the preference key that holds the
     * remaining passes.
     */
    public static final String SHOW_ONE_APP_N_TIMES = "showApp";
    public static final String IS_FREE = "isFree";
    public static final String IS_IMMERSIVE_MODE_ENABLED = "immersive";
    public static final String SHOW_EVERY_N = "showN";

    public static final int SHOW_ONE_APP_N_TIMES_DEFAULT = 1;
    public static final int SHOW_EVERY_N_DEFAULT = 1;
    private int mShowEveryN = SHOW_EVERY_N_DEFAULT;
    private int mShowAppNTimes = SHOW_ONE_APP_N_TIMES_DEFAULT;
    private boolean mIsFree;
    private boolean mIsImmersiveModeEnabled;

    /**
     * Static, so one listener hears events from every instance and from MoreAppsActivity, and
     * setting a new one replaces the old. Each notifier below does nothing while it is null.
     */
    private static MoreAppsAdListener sCloseListener;

    public MoreAppsInterstitial(Activity context) {
        super(context);
    }

    public static MoreAppsAdListener getCloseListener() {
        return sCloseListener;
    }

    public static void setCloseListener(MoreAppsAdListener closeListener) {
        sCloseListener = closeListener;
    }

    public static void onClose() {
        if (null != sCloseListener) {
            sCloseListener.onClose();
        }
    }

    public static void onGoTOMarket() {
        if (null != sCloseListener) {
            sCloseListener.onGoToMarket();
        }
    }

    public static void onNoInCounter() {
        if (null != sCloseListener) {
            sCloseListener.onNoInCounter();
        }
    }

    public static void onOpen() {
        if (null != sCloseListener) {
            sCloseListener.onOpen();
        }
    }

    @Override
    public void setPublisherId(String id) {
    }

    @Override
    protected void loadAd(Advt.AdvtParams params) {
        Activity context = getActivity();
        HashMap<Object, Object> map = params.getParams();
        if (map != null) {
            Object showNObject = map.get(SHOW_EVERY_N);
            // The values must have the exact boxed types: showN an Integer, isFree and immersive
            // Booleans. A missing key takes its default: showN 1, free true, immersive false.
            mShowEveryN = showNObject != null ? (Integer) showNObject : SHOW_EVERY_N_DEFAULT;

            Object isFreeObject = map.get(IS_FREE);
            mIsFree = isFreeObject != null ? (Boolean)isFreeObject : true;

            Object showAppNTimesObject = map.get(SHOW_ONE_APP_N_TIMES);
            // A count already saved in preferences wins, so the request value only seeds the first
            // run; once show has saved a count, the request value is ignored.
            mShowAppNTimes = MoreAppsUtils.getPrefs(getActivity())
                    .getInt(SHOW_ONE_APP_N_TIMES, showAppNTimesObject != null ? (Integer)showAppNTimesObject : SHOW_ONE_APP_N_TIMES_DEFAULT);

            Object immersiveModeEnabled = map.get(IS_IMMERSIVE_MODE_ENABLED);
            mIsImmersiveModeEnabled = immersiveModeEnabled != null ? (Boolean)immersiveModeEnabled : false;
        }

        // The names and packages arrays are chosen by mIsFree and walked by the length of the
        // names array, so they must be parallel, with at least as many packages as names.
        final int namesId = mIsFree ? R.array.advt_moreapps_names_free : R.array.advt_moreapps_names_paid;
        final String[] namesArray = context.getResources().getStringArray(namesId);
        final int pkgsId = mIsFree ? R.array.advt_moreapps_packages_free : R.array.advt_moreapps_packages_paid;
        final String[] packagesArray = context.getResources().getStringArray(pkgsId);
        ArrayList<String> installedPkgs = new ArrayList<String>();
        for (int i = 0, size = namesArray.length; i < size; i++) {
            String pkgName = packagesArray[i];
            if (app.core.MoreAppsUtils.isPackageInstalled(context, pkgName)) {
                installedPkgs.add(pkgName);
            }
        }
        // report each promoted app installed after a click, only once
        for (String pkgName : installedPkgs) {
            // Both flags live in PREFS, so the report survives restarts. The event goes only to a
            // listener present at this moment, but the flag is saved either way.
            if (MoreAppsUtils.isAppClicked(context, pkgName) && !MoreAppsUtils.isInstallAfterClickSaved(context, pkgName)) {
                if (null != sCloseListener) {
                    sCloseListener.onEvent("install_after_click", pkgName);
                }
                MoreAppsUtils.saveAppInstalledAfterClick(context, pkgName);
            }
        }

        // Loading needs a non-empty list and at least one remaining pass; otherwise isLoaded is
        // left as it was and no load callback fires here.
        if (app.core.MoreAppsUtils.getMoreApps(context, mIsFree, false).size() > 0) {
            if (mShowAppNTimes > 0) {
                isLoaded = true;
            }
        }
    }

    @Override
    public void show() {
        Context context = getActivity();
        if (isLoaded && context != null) {
            SharedPreferences prefs = MoreAppsUtils.getPrefs(context);
            // Every show call on a loaded ad counts, whether or not a screen opens.
            int counter = prefs.getInt(MAIN_COUNTER, 0);
            counter++;

            int showAppIndex = 0;
            boolean isShown = false;
            ArrayList<String[]> moreApps = app.core.MoreAppsUtils.getMoreApps(getActivity(), mIsFree, true);
            int size = moreApps.size();
            int index = prefs.getInt(SHOW_APP_INDEX, 0);
            showAppIndex = index;
            // Example with showN 2, three apps and one pass: call 1 opens nothing; call 2 opens
            // app 0 and saves index 1; calls 4 and 6 open apps 1 and 2, leaving index 3. The next
            // call finds index equal to size, drops the passes to 0 and resets the index to 0, so
            // later calls open nothing.
            if (index < size) {
                if ((mShowAppNTimes > 0) && (size > 0) && (counter % mShowEveryN == 0)) {
                    isShown = true;
                }
                if (isShown) {
                    showAppIndex = index;
                    showAppIndex++;
                    // Each entry holds the app name at position 0 and its package at position 1.
                    final String[] appData = moreApps.get(index);
                    String promoName = appData[0];
                    String promoPkg = appData[1];
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(IS_FREE, mIsFree);
                    bundle.putString(NAME, promoName);
                    bundle.putString(PKG, promoPkg);
                    bundle.putBoolean(IS_IMMERSIVE_MODE_ENABLED, mIsImmersiveModeEnabled);
                    Intent intent = new Intent(context, MoreAppsActivity.class);
                    intent.putExtra(MoreAppsActivity.EXTRAS, bundle);
                    try {
                        context.startActivity(intent);
                        // onOpened fires only if the launch did not throw, but the index was
                        // already advanced and is saved either way.
                        onOpened();
                    } catch (ActivityNotFoundException e) {
                    }
                }
            } else {
                mShowAppNTimes--;
                showAppIndex = 0;
            }
            if (!isShown) {
                // Reported for every call that opens nothing, including the call that resets the
                // pass.
                onNoInCounter();
            }
            // All three values are saved on every call, so a new instance resumes the rotation
            // where it stopped; apply writes to disk asynchronously.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(MAIN_COUNTER, counter);
            editor.putInt(SHOW_ONE_APP_N_TIMES, mShowAppNTimes);
            editor.putInt(SHOW_APP_INDEX, showAppIndex);
            editor.apply();
        }
    }

    public boolean hasAllPopupsBeenShown() {
        // True once the passes reach zero or the list is empty; mShowAppNTimes reflects only this
        // instance's loadAd and show calls, and holds the default 1 before loadAd runs.
        return ((0 == mShowAppNTimes) || (app.core.MoreAppsUtils.getMoreApps(getActivity(), mIsFree, false).size() == 0));
    }

    @Override
    protected void onFailedToLoad(AdvtError advtError) {
        super.onFailedToLoad(advtError);
        // Clearing the flag makes later show calls do nothing.
        isLoaded = false;
    }

    /**
     * Callbacks of the shared static listener; onEvent receives install_after_click together with
     * the package name.
     */
    public interface MoreAppsAdListener {
        void onEvent(String name, String value);
        void onClose();
        void onGoToMarket();
        void onNoInCounter();
        void onOpen();
    }

}
