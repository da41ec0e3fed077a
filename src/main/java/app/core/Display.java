package app.core;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

public final class Display {

    private static boolean initialized = false;
    private static volatile int bannerHeight = 0;

    private static volatile BannerHeightListener bannerHeightListener = null;

    public interface BannerHeightListener {

        /**
         * Called when the banner's height changes.
         *
         * @param bannerHeight the new height in pixels
         */
        void onBannerHeightChanged(int bannerHeight);
    }

    /**
     * Scale a coordinate by the ratio of the screen size to the design size,
     * or return it rounded as-is if that ratio is 1.
     */
    public static int scaleToWidth(float value, float screenWidth) {

        // Scales by screen width over designWidth. With the screen twice the design width, 10.4
        // becomes 21.
        float scale = screenWidth / Game.designWidth;

        if (scale == 1.0f)
            return Math.round(value);
        return Math.round(value * scale);
    }

    public static int scaleToHeight(float value, float screenHeight) {

        // Scales by screen height over designHeight.
        float scale = screenHeight / Game.designHeight;

        if (scale == 1.0f)
            return Math.round(value);
        return Math.round(value * scale);
    }

    // Converts a screen coordinate back to design coordinates.
    public static int scaleInverse(float value, float screenHeight) {

        if (screenHeight / Game.designHeight == 1.0f)
            return Math.round(value);
        // With the screen twice the design height, 100 becomes 50.
        return Math.round((value * Game.designHeight) /
                screenHeight);
    }

    /**
     * Unproject screen coordinates to world and return vector.
     *
     * @param camera camera used for unprojecting
     * @param x screen x
     * @param y screen y
     * @return converted coordinates as vector
     */
    public static Vector2 unprojectToWorld(
            OrthographicCamera camera, float x, float y) {

        Vector3 v = new Vector3(x, y, 0);
        camera.unproject(v);
        return new Vector2(v.x, v.y);
    }

    /**
     * Return the banner's current height.
     */
    public synchronized static int getBannerHeight() {
        return bannerHeight;
    }

    /**
     * Set the banner's height and notify the listener.
     */
    public synchronized static void setBannerHeight(int bannerHeight) {

        // The listener runs on the caller's thread while the Display class lock is held, so other
        // banner height calls wait for it.
        Display.bannerHeight = bannerHeight;
        if (null != bannerHeightListener) {

            bannerHeightListener.onBannerHeightChanged(bannerHeight);
        }
    }

    /**
     * Set the banner height listener.
     */
    public synchronized static void setBannerHeightListener(BannerHeightListener l) {
        bannerHeightListener = l;
    }
}
