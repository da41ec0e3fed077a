/*
 * Starts the application on top of BaseGame. create picks the design resolution and a y-down
 * camera, takes over the back and menu keys, shows a preloader, and records cross-installs of
 * listed store apps. openStore picks a package name by platform mode, opens preferences under that
 * name and wires the shared singletons: two asset managers, sounds, settings and the chord
 * repository. On first load it fills Settings from those preferences. setScreen hands control
 * between screens in a fixed pause, hide, resume, show, resize order.
 */
package app.core;

import app.core.Settings.GuitarType;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;

import java.util.HashMap;
import java.util.Vector;

public final class Game extends BaseGame {

    public static final class Variant{
        public static final int FIRST = 1;
        public static final int SECOND = 2;
    }

    public BundleLoader i18nStrings;
    public static int lastMenuSelection = 0;
    /**
     * Static so screens read the design size without a Game reference; they are set in create, and
     * only the phone branch changes scaleFactor from 1.
     */
    public static float designWidth, designHeight, scaleFactor = 1f;
    public VerticalPicker.ItemListener loadListener = null;

    public Game(ChordSetScreen screen) {
        super(screen);
    }

    @Override
    public final void create() {
        super.create();
        // A tablet device uses a 1280x800 design and keeps scaleFactor at 1. Otherwise 720x1280
        // with scaleFactor = (1280 / 720) / (h / w): 1080x1920 gives 1, 1080x2400 gives 0.8.
        if (Platform.isTabletDevice()) {
            Game.designWidth = 1280;
            Game.designHeight = 800;
        } else {
            Game.designWidth = 720;
            Game.designHeight = 1280;
            Game.scaleFactor = 1280f / Game.designWidth / (1f * Gdx.graphics.getHeight() / Gdx.graphics.getWidth());
        }
        camera = new OrthographicCamera(1f, 1f);
        // Passing true makes world y grow downward from the top-left; MainMenuScreen turns touch y
        // back with designHeight minus y.
        camera.setToOrtho(true, designWidth, designHeight);
        // Back and menu key presses reach the input processors, as in MainMenuScreen.keyDown,
        // instead of being handled by the system.
        Gdx.input.setCatchBackKey(true);
        Gdx.input.setCatchMenuKey(true);
        Gdx.app.setLogLevel(Application.LOG_DEBUG);
        setScreen(Platform.isTabletDevice() ? new PreloaderScreen(this) : new PreloaderScreen2(this));
        Settings settings = Settings.getInstance();
        final String[] appIds = MoreAppsScreen2.storePackageIds;
        // For each store id the tracker is asked with code 400; the result is cast to Boolean, so
        // it must be a non-null Boolean. A true answer not yet stored sends a code 180 event once
        // and persists a flag, so later launches stay silent for that app.
        if (settings.wasMore) {
            for (String id : appIds) {
                final boolean tracked = (Boolean)tracker.send(400, id);
                final boolean installed = settings.preferences.getBoolean("installed_app" + id, false);
                if (tracked && !installed) {
                    tracker.send(180, "cross_install: " + id);
                    settings.preferences.putBoolean("installed_app" + id, true);
                    settings.preferences.flush();
                }
            }
        }
    }

    public final void openStore() {
        final String prefix = Platform.isLandscape() ? "amzn://apps/android?p=" : "market://details?id=";
        String uri = Platform.currentMode == Platform.ModeKind.MODE_TABLET ? prefix + "com.example.guitar"
                : Platform.currentMode == Platform.ModeKind.MODE_PHONE ? prefix + "com.example.realguitar"
                : Platform.currentMode == Platform.ModeKind.MODE_WEB ? prefix + "com.example.ukulelefree"
                : Platform.currentMode == Platform.ModeKind.MODE_DESKTOP ? prefix + "com.example.ukulele.pro" : "";
        preferences = Gdx.app.getPreferences(uri.replace(Platform.isLandscape() ? "amzn://apps/android?p=" : "market://details?id=", ""));
        assetManager = new AssetManager();
        i18nStrings = new BundleLoader("data/i18n/strings");
        soundManager = SoundManager.getInstance();
        assets = AssetLoader.getInstance();
        this.settings = Settings.getInstance();
        chordRepository = ChordRepository.getInstance();
        // Textures and sounds get separate asset managers.
        this.assets.assets = createAssetManager();
        this.assets.fonts = new HashMap<>();
        this.assets.disposables = new Vector<>();
        // Managed textures are loaded through this asset manager, which libGDX uses to reload them
        // after a graphics context loss.
        Texture.setAssetManager(this.assets.assets);
        this.soundManager.assetManager = createAssetManager();
        // Preferences are read only when Settings has none yet, so a later call keeps the values
        // already in memory.
        if (settings.preferences == null) {
            final Preferences prefs = loadPreferences();
            settings.vibrationEnabled = prefs.getBoolean("vibration", false);
            settings.isRated = prefs.getBoolean("is_rated", false);
            settings.wasMore = prefs.getBoolean("was_more", false);
            settings.menuSelections = 0;
            settings.appStarts = prefs.getInteger("app_start", 0);
            // The stored start count is increased in memory for this launch; nothing here writes
            // it back.
            settings.appStarts++;
            settings.trackInstaller = prefs.getBoolean("track_installer", true);
            settings.isNewUser = true;
            try {
                // A missing or unknown stored name makes valueOf throw IllegalArgumentException,
                // which falls back to MAIN.
                settings.guitarType = GuitarType.valueOf(prefs.getString("guitar"));
            } catch (IllegalArgumentException iae) {
                settings.guitarType = GuitarType.MAIN;
            }
            // With no stored choice, a screen under 330 wide or 490 high turns animation off;
            // larger screens keep the current animationEnabled value.
            if (!prefs.contains("animation")) {
                if (Gdx.graphics.getWidth() < 330 || Gdx.graphics.getHeight() < 490) {
                    settings.animationEnabled = false;
                }
            } else {
                settings.animationEnabled = prefs.getBoolean("animation", true);
            }
            settings.preferences = prefs;
        }
        chordRepository.storage = this;
        chordRepository.chordDao = new ChordDao(getTracker());
    }

    @Override
    public final void render() {
        super.render();
    }

    /**
     * The old screen is paused and hidden before the new one resumes and shows, and
     * previousScreenId keeps the old id. The new screen is resized to the current window size
     * right away. A null screen just clears the current one.
     */
    public final void setScreen(BaseScreen screen) {
        if (this.screen != null) {
            previousScreenId = this.screen.screenId;
            this.screen.pause();
            this.screen.hide();
        }
        if (screen != null){
            screen.resume();
            screen.show();
            screen.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        }
        this.screen = screen;
    }
}
