package app.core;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

public final class Display {

    private static boolean initialized = false;
    private static volatile int state = 0;

    private static volatile StateListener stateListener = null;

    public interface StateListener {

        /**
         * Called on state change.
         *
         * @param state the new state
         */
        void onStateChanged(int state);
    }

    /**
     * Scale a coordinate by the ratio of the screen size to the design size,
     * or return it rounded as-is if that ratio is 1.
     */
    public static int scaleByHeight(float value, float screenWidth) {

        // Despite the name, this scales by screen width over designWidth. With the screen twice
        // the design width, 10.4 becomes 21.
        float scale = (float)screenWidth / (1.0f *
                Game.designWidth);

        if (scale == 1.0f)
            return Math.round(value);
        return Math.round(value * scale);
    }

    public static int scaleByWidth(float value, float screenHeight) {

        // Scales by screen height over designHeight.
        float scale = (float)screenHeight / (1.0f *
                Game.designHeight);

        if (scale == 1.0f)
            return Math.round(value);
        return Math.round(value * scale);
    }

    // Converts a screen coordinate back to design coordinates.
    public static int scaleInverse(float value, float screenHeight) {

        if (screenHeight / Game.designHeight == 1.0f)
            return Math.round(value);
        // With the screen twice the design height, 100 becomes 50.
        return Math.round((value * (1.0f * Game.designHeight)) /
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
     * Return current state.
     */
    public synchronized static int getState() {
        return state;
    }

    /**
     * Set current state and notify the listener.
     */
    public synchronized static void setState(int state) {

        // The listener runs on the caller's thread while the Display class lock is held, so other
        // state calls wait for it.
        Display.state = state;
        if (null != stateListener) {

            stateListener.onStateChanged(state);
        }
    }

    /**
     * Set current state listener.
     */
    public synchronized static void setStateListener(StateListener l) {
        stateListener = l;
    }
}
