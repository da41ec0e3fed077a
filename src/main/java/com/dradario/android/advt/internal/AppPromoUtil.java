/*
 * Answers questions about installed apps through PackageManager: whether one package is installed,
 * which non-system packages exist, and whether a non-system app's package name or label contains a
 * given keyword. System apps, identified by the FLAG_SYSTEM bit, are left out of both list-based
 * checks. A keyword that matches only a preinstalled system app therefore does not count.
 */
package com.dradario.android.advt.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AppPromoUtil {

    private AppPromoUtil() {
    }

    /**
     * Returns on the first match. For each user app and each keyword, the package name and label
     * are lowercased with Locale.US and tested with contains; the keywords themselves are used as
     * given. Example: the keyword chess matches the package com.example.chessclub. An app whose
     * label is null is never matched, not even by its package name, and an empty keyword list
     * gives false.
     */
    static boolean isSimilarAppInstalled(Context context, String... keywords) {
        List<ApplicationInfo> appList = getInstalledInfos(context);
        PackageManager pm = context.getPackageManager();
        int size = appList.size();
        for (int i = 0; i < size; i++) {
            ApplicationInfo info = appList.get(i);
            if (!isSystemPackage(info)) {
                for (String s : keywords) {
                    String pkg = info.packageName.toLowerCase(Locale.US);
                    CharSequence label = pm.getApplicationLabel(info);
                    if (label != null) {
                        String appName = label.toString().toLowerCase(Locale.US);
                        if (pkg.contains(s) || appName.contains(s)) {
                            return true;
                        }
                    }

                }
            }
        }
        return false;
    }

    /**
     * Returns the package names of the non-system entries, in the order PackageManager lists them.
     */
    static ArrayList<String> getInstalledApps(Context context) {
        ArrayList<String> packages = new ArrayList<String>();
        List<ApplicationInfo> appList = getInstalledInfos(context);
        for (ApplicationInfo info: appList) {
            if (!isSystemPackage(info)) {
                packages.add(info.packageName);
            }
        }
        return packages;
    }

    static boolean isSystemPackage(ApplicationInfo pkgInfo) {
        return ((pkgInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    static List<ApplicationInfo> getInstalledInfos(Context context) {
        return context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
    }

    /**
     * Looks up the exact package name; NameNotFoundException means the package is not installed
     * and yields false.
     */
    static boolean isAppInstalled(Context context, String pkg) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

}
