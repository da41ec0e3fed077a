/*
 * Loads audio through the shared AssetManager and plays it. Sounds are looked up by file name
 * under soundDirectory, with the BLACK guitar swapping in the "_b" variant. A chord sounds each of
 * its non-null string files at once. Each asset is loaded synchronously on first use and kept in
 * the manager afterwards; a failed load yields null, and the callers skip it. One Music object
 * loops at a time, and assetManager must be set before any call.
 */
package app.core;

import app.core.Settings.GuitarType;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.GdxRuntimeException;

/**
 * Plays the note sounds, the chords and the background music. Sound names are file names under
 * soundDirectory; the BLACK guitar plays the "_b" twin of each file.
 */
public final class SoundManager {

    /**
     * A volatile field for double-checked creation, the same pattern as in Settings.
     */
    private static volatile SoundManager instance;

    /**
     * Set by Game.openStore; sounds and music are loaded through it.
     */
    public AssetManager assetManager;
    /**
     * The prefix is joined directly to file names, so it must end with its own separator when set;
     * an empty prefix means the asset root.
     */
    public String soundDirectory = "";
    public boolean introPlayed;
    /**
     * Background music of the MAIN guitar and of the other type.
     */
    public String mainMusic = "main_music.ogg";
    public String otherMusic = "black_music.ogg";

    private Music music;
    /**
     * The name of the current music file, compared so that asking for the same music again does
     * not restart it.
     */
    private String musicName;

    private SoundManager() {}

    public static SoundManager getInstance() {
        SoundManager result = instance;
        if (result == null) {
            synchronized (SoundManager.class) {
                result = instance;
                if (result == null) {
                    instance = (result = new SoundManager());
                }
            }
        }
        return result;
    }

    public void setSoundDirectory(String soundDirectory) {
        this.soundDirectory = soundDirectory;
    }

    /**
     * Loads the sound once and keeps it in the asset manager; null when it cannot be loaded.
     */
    public Sound loadSound(String path) {
        return load(path, Sound.class);
    }

    /**
     * The sound of the named file for the guitar type, loaded on first use.
     */
    public Sound getSound(GuitarType type, String soundName) {
        // For example, "c4.ogg" becomes "c4_b.ogg". replace changes every ".ogg" in the name, and
        // a name without ".ogg" is used unchanged.
        String fileName = type == GuitarType.BLACK ? soundName.replace(".ogg", "_b.ogg") : soundName;
        return loadSound(soundDirectory + fileName);
    }

    /**
     * Returns the id of the playing instance, or -1 when the sound could not be played.
     */
    public long playSound(String soundName, GuitarType type) {
        // A null name and a failed load both end in -1 without throwing.
        Sound sound = soundName != null ? getSound(type, soundName) : null;
        return sound != null ? sound.play() : -1;
    }

    /**
     * Sounds all strings of the chord together; muted strings have no sound.
     */
    public void playChord(Chord chord, GuitarType type) {
        // The strings are started one after another in array order within a single call, so they
        // all begin in the same frame.
        for (String soundName : chord.stringSounds) {
            if (soundName != null) {
                playSound(soundName, type);
            }
        }
    }

    /**
     * Loops the given music file; the one playing before stops. The same file keeps playing.
     */
    public void setMusicMode(String music) {
        // On the first call there is nothing to stop or compare. Later, a request for the same
        // name returns early so the loop goes on without a restart. If the previous load failed,
        // music is null and the same file is tried again.
        if (this.music != null) {
            if (music.equals(musicName)) {
                return;
            }
            this.music.stop();
        }
        // The name is stored before loading, so after a failed load it still names the file that
        // failed.
        musicName = music;
        this.music = load(soundDirectory + music, Music.class);
        if (this.music != null) {
            this.music.setLooping(true);
            this.music.play();
        }
    }

    /**
     * Generic, so that one loading path serves both Sound and Music.
     */
    private <T> T load(String path, Class<T> type) {
        try {
            // isLoaded keeps the same path from being queued twice. finishLoadingAsset blocks
            // until this one asset is ready, so the get below finds it.
            if (!assetManager.isLoaded(path, type)) {
                assetManager.load(path, type);
                assetManager.finishLoadingAsset(path);
            }
            return assetManager.get(path, type);
        } catch (GdxRuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }
}
