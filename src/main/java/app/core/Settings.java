/*
 * Keeps app-wide settings in one lazily created object, so every screen reads and writes the same
 * public fields. getInstance uses double-checked locking on a volatile field, so concurrent first
 * calls still build only one instance. save needs preferences to be set first and writes only some
 * of the fields. Run-time counts such as menuSelections and device facts such as hasVibrator stay
 * in memory only.
 */
package app.core;

import com.badlogic.gdx.Preferences;

/**
 * The user's settings and start counters, shared by all screens. Game.openStore fills them from
 * the preferences; save writes them back.
 */
public final class Settings {

    public enum GuitarType {
        MAIN, BLACK
    }

    /**
     * volatile makes the fully built object visible to threads that read it without taking the
     * lock.
     */
    private static volatile Settings instance;

    /**
     * animationEnabled and trackInstaller start as true and the other flags as false or zero,
     * until Game.openStore replaces them with stored values.
     */
    public GuitarType guitarType;
    public boolean vibrationEnabled;
    public boolean animationEnabled = true;
    public boolean isRated;
    public boolean wasMore;
    public boolean wasMoreAppClicked;
    public boolean trackInstaller = true;
    public boolean isNewUser;
    /**
     * Whether the device can vibrate.
     */
    public boolean hasVibrator;
    /**
     * Whether the device has a permanent menu key.
     */
    public boolean hasMenuKey;
    /**
     * Menu selections counted in this run.
     */
    public int menuSelections;
    public int appStarts;
    /**
     * Length in milliseconds of each vibration pulse of a played string.
     */
    public long vibrationPulse = 30;
    /**
     * Null until Game.openStore has read the settings.
     */
    public Preferences preferences;

    private Settings() {}

    public static Settings getInstance() {
        // The volatile field is read once into a local, so the common path, when the object
        // already exists, costs a single volatile read.
        Settings result = instance;
        if (result == null) {
            synchronized (Settings.class) {
                result = instance;
                if (result == null) {
                    instance = (result = new Settings());
                }
            }
        }
        return result;
    }

    /**
     * Writes back, under the keys Game.openStore reads, everything it reads, and flushes.
     */
    public void save() {
        // preferences is null until Game.openStore has run, so calling save before then throws
        // NullPointerException.
        preferences.putBoolean("vibration", vibrationEnabled);
        preferences.putBoolean("is_rated", isRated);
        preferences.putBoolean("was_more", wasMore);
        preferences.putInteger("app_start", appStarts);
        preferences.putBoolean("track_installer", trackInstaller);
        // The enum name; a null type is stored as "null", which reads back as MAIN.
        preferences.putString("guitar", String.valueOf(guitarType));
        preferences.putBoolean("animation", animationEnabled);
        // The put calls only stage the values; nothing reaches storage until flush.
        preferences.flush();
    }
}
