/*
 * Holds the services that all screens share as public fields, and forwards each lifecycle call to
 * the current screen, skipping it while no screen is set. Only the tracker is assigned here; the
 * getters read the fields back. The one exception is getAssetManager, which reads the AssetLoader
 * singleton's manager instead of the assetManager field.
 */
package app.core;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.OrthographicCamera;

/**
 * The application listener behind Game: keeps the services the screens share and hands the
 * lifecycle calls on to the current screen.
 */
public abstract class BaseGame implements ApplicationListener {

    public OrthographicCamera camera;
    public Tracker tracker;
    public Preferences preferences;
    public AssetManager assetManager;
    public SoundManager soundManager;
    public AssetLoader assets;
    public Settings settings;
    public ChordRepository chordRepository;
    public BaseScreen screen;
    public int previousScreenId;

    /**
     * The Android bridge serves as the tracker.
     */
    public BaseGame(ChordSetScreen bridge) {
        // This assignment compiles only because ChordSetScreen is a Tracker, so the bridge's type
        // must keep implementing it.
        this.tracker = bridge;
    }

    @Override
    public void create() {
        // No screen exists yet; Game sets the first one.
    }

    @Override
    public void resize(int width, int height) {
        if (screen != null) {
            screen.resize(width, height);
        }
    }

    @Override
    public void render() {
        if (screen != null) {
            // The frame time in seconds since the previous frame is read from Gdx.graphics and
            // handed to the screen.
            screen.render(Gdx.graphics.getDeltaTime());
        }
    }

    @Override
    public void pause() {
        if (screen != null) {
            screen.pause();
        }
    }

    @Override
    public void resume() {
        if (screen != null) {
            screen.resume();
        }
    }

    @Override
    public void dispose() {
        if (screen != null) {
            // Only the current screen is disposed; the services held in the other fields are left
            // untouched here.
            screen.dispose();
        }
    }

    /**
     * Each call gives a new manager that resolves internal files.
     */
    public AssetManager createAssetManager() {
        // The new manager is not stored in assetManager or any other field.
        return new AssetManager();
    }

    /**
     * The preferences file openStore opened.
     */
    public Preferences loadPreferences() {
        return preferences;
    }

    public Tracker getTracker() {
        return tracker;
    }

    public Settings getSettings() {
        return settings;
    }

    /**
     * The manager the screens queue their atlases on, i.e. AssetLoader's.
     */
    public AssetManager getAssetManager() {
        // This can differ from the assetManager field, which this class never assigns.
        return AssetLoader.getInstance().assets;
    }

    public AssetLoader getAssets() {
        return assets;
    }

    public OrthographicCamera getCamera() {
        return camera;
    }

    public ChordRepository getChordRepository() {
        return chordRepository;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public Preferences getPreferences() {
        return preferences;
    }

    public BaseScreen getScreen() {
        return screen;
    }
}
