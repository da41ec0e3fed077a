/*
 * Answers two device questions. It asks the package manager whether a package is installed,
 * treating a not-found error as false. It also returns the libGDX screen size, swapped so that the
 * longer side matches the requested orientation.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;

import com.badlogic.gdx.Gdx;

/**
 * Utility generic device functions and queries.
 */
public final class DeviceUtil {

    public static boolean isPackageInstalled(Context context, String uri) {

        PackageManager manager = context.getPackageManager();
        boolean result = false;

        try {
            manager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            result = true;
        } catch (PackageManager.NameNotFoundException e) {}
        return result;
    }

    public static Point getOrientedSize(boolean landscapeMode) {

        // Massage screen width and height for landscape or portrait.
        int w = Gdx.graphics.getWidth();
        int h = Gdx.graphics.getHeight();
        int s;

        // For example, a 720x1280 screen with landscapeMode true has w < h, so it comes back as
        // 1280x720. A square screen is never swapped.
        if (landscapeMode ?
                w < h :
                w > h) {

            s = w;
            w = h;
            h = s;
        }
        return new Point(w, h);
    }
}
