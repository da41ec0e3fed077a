/*
 * Keeps per-package flags in the shared private PREFS file. A boolean keyed by the bare package
 * name records a store click. A second boolean, keyed by the package name plus the CHECKED suffix,
 * records that the install after that click was reported. Every write goes through apply.
 */
package com.dradario.android.advt.moreapps;

import android.content.Context;
import android.content.SharedPreferences;

class MoreAppsUtils {

    public static void saveClickedApp(Context context, String pkg) {
        getPrefs(context).edit().putBoolean(pkg, true).apply();
    }

    public static boolean isAppClicked(Context context, String pkg) {
        return getPrefs(context).getBoolean(pkg, false);
    }

    public static void saveAppInstalledAfterClick(Context context, String pkg) {
        // The CHECKED suffix keeps this flag apart from the click flag stored under the bare
        // package name.
        getPrefs(context).edit().putBoolean(pkg + MoreAppsInterstitial.CHECKED, true).apply();
    }

    public static boolean isInstallAfterClickSaved(Context context, String pkg) {
        return getPrefs(context).getBoolean(pkg + MoreAppsInterstitial.CHECKED, false);
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(MoreAppsInterstitial.PREFS, Context.MODE_PRIVATE);
    }

}
