package app.core;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles access to chord-related data: selected chords/sets, static (JSON) chord lists, saved chords and sets
 * from the preferences, and note sounds.
 */
public class ChordRepository {
    /**
     * Fixed at class load: 6 strings on phones, 4 otherwise. Every chord built here has this many
     * strings, and ChordPanel2 sizes its labels the same way.
     */
    private static final int stringCount = Platform.isPhoneMode() ? 6 : 4;
    private static volatile ChordRepository instance;

    public Vector<Chord> alternateChords;
    public Vector<Chord> primaryChords;
    public volatile Vector<Chord> displayChords;
    public volatile Chord selectedChord;
    public volatile Vector<ChordSet> chordSets;
    public volatile ChordSet selectedSet;

    public Chord defaultChord;
    public String[] chordNames;
    public HashMap<String, Integer> chordIndexByName;
    public Vector<AppSet> noteDefinitions;
    public HashMap<String, String> soundFiles;
    public Game storage;
    public ChordDao chordDao;

    /**
     * Chord sets read from the preferences, or from the bundled JSON file when none can be read.
     */
    private Vector<ChordSet> loadedChordSets;

    private ChordRepository() {}

    public static ChordRepository getInstance() {
        // Double-checked locking: instance is volatile so the object is fully built before other
        // threads see it, and the local copy saves a second volatile read.
        ChordRepository result = instance;
        if (result == null) {
            synchronized (ChordRepository.class) {
                result = instance;
                if (result == null) {
                    instance = (result = new ChordRepository());
                }
            }
        }
        return result;
    }

    /**
     * chordDao and storage must be set before this runs. Sounds and note definitions are read
     * first because linkChords and createDefaultChord look up both. On JSONException the stack
     * trace is printed, and fields not yet assigned keep their old values.
     */
    public final void load() {
        try {
            this.soundFiles = JsonParser.parseStringMap("data/notes_sounds.json");
            this.noteDefinitions = JsonParser.parseArrays("data/notes_guitar.json");

            // local var prefix "a_" to avoid instance field shadowing
            Vector<Chord> a_primaryChords = chordDao.getAllChords();
            Vector<Chord> a_alternateChords = chordDao.getDiatonicChords();
            String[] a_chordNames = chordDao.getDistinctRoots();
            this.linkChords(a_primaryChords, a_alternateChords, a_chordNames);

            this.primaryChords = a_primaryChords;
            this.alternateChords = a_alternateChords;
            this.defaultChord = this.createDefaultChord();
            this.chordNames = a_chordNames;
            this.loadSavedChords();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void linkChords(Vector<Chord> chordList1, Vector<Chord> chordList2, String[] chordNameList) {
        final int ownStringCount = stringCount;
        final Vector<AppSet> ownNoteDefinitions = this.noteDefinitions;
        final HashMap<String, String> ownSoundFiles = this.soundFiles;
        final HashMap<String, Integer> ownChordIndexByName = new HashMap<>();

        if (chordList1 != null) {
            for (Chord chord : chordList1) {
                for (int s = 0; s < ownStringCount; s++) {
                    // -1 means muted with no sound. Positions above 100 mark a muted note whose
                    // real fret is position - 100.
                    int position = chord.strings[s].position;
                    if (position != -1) {
                        if (position > 100) {
                            position -= 100;
                        }
                        // note name of this string at the given fret
                        String stringNote = ownNoteDefinitions.get(s).notes[position];
                        chord.stringSounds[s] = ownSoundFiles.get(stringNote);
                    }
                }

                // Records, for each root present in chordNameList, the index of its first chord in
                // chordList1.
                for (int i = 0; i < chordNameList.length; i++) {
                    String chordName = chordNameList[i];
                    if (chordName.equals(chord.root)) {
                        if (!ownChordIndexByName.containsKey(chord.root)) {
                            ownChordIndexByName.put(chord.root, chordList1.indexOf(chord));
                        }
                    }
                }
            }
        }
        if (chordList2 != null) {
            // don't perform chord index lookup on secondary Chord list
            for (Chord chord : chordList2) {
                for (int s = 0; s < ownStringCount; s++) {
                    int position = chord.strings[s].position;
                    if (position != -1) {
                        if (position > 100) {
                            position -= 100;
                        }
                        chord.stringSounds[s] = ownSoundFiles.get(ownNoteDefinitions.get(s).notes[position]);
                    }
                }
            }
        }
        // The map is built locally and published in one assignment, so readers never see it half
        // filled.
        this.chordIndexByName = ownChordIndexByName;
    }

    private Chord createDefaultChord() {
        // A chord with every string open, each given its open-string sound.
        Chord defaultChord = new Chord(stringCount);
        for (int s = 0; s < defaultChord.strings.length; s++) {
            defaultChord.strings[s].position = 0;
            defaultChord.strings[s].finger = -1;
            // fret 0: open string
            defaultChord.stringSounds[s] = soundFiles.get(noteDefinitions.get(s).notes[0]);
        }
        return defaultChord;
    }

    /**
     * Builds a new chord from fret positions; strings with a negative position get no sound.
     */
    public final Chord chordFromFrets(int[] frets) {
        // frets must have at least stringCount entries, and each non-negative value is used
        // directly as a note index. Finger 0 keeps these chords out of barre detection in
        // ChordPanel2, which needs a finger above 0.
        Chord chord = new Chord(stringCount);

        for (int s = 0; s < chord.strings.length; s++) {
            chord.strings[s].position = frets[s];
            chord.strings[s].finger = 0;

            if (frets[s] >= 0) {
                String baseNote = noteDefinitions.get(s).notes[frets[s]];
                chord.stringSounds[s] = soundFiles.get(baseNote);
            }
        }
        return chord;
    }

    private void loadSavedChords() {
        try {
            // Only a null result falls back to the bundled file. An empty list from the
            // preferences is kept.
            this.loadedChordSets = this.readChordSets();
            if (this.loadedChordSets == null) {
                this.loadedChordSets = new Vector<>();
                String chordData = FileUtils.readTextFile("data/saved_chords.json").trim();
                // org.json keeps no key order in a JSONObject, so sets may come out in a different
                // order than in the file.
                JSONObject root = new JSONObject(chordData);

                // suppose everything in the root is a set
                for (Iterator<String> it = root.keys(); it.hasNext();) {
                    String setName = it.next();
                    ChordSet set = new ChordSet();
                    set.name = setName;
                    set.id = setName;

                    // but first make sure it's an array
                    if (root.get(setName) instanceof JSONArray) {
                        JSONArray setArray = (JSONArray) root.get(setName);
                        Vector<Chord> setChords = new Vector<>();

                        for (int i = 0; i < setArray.length(); i++) {
                            // element does not have key here
                            JSONObject chordJson = setArray.getJSONObject(i);
                            Chord chord = new Chord(stringCount);
                            chord.name = (String) chordJson.get("name");
                            chord.altName = (String) chordJson.get("alt");

                            JSONArray frets = (JSONArray) chordJson.get("strings");
                            JSONArray fingers = (JSONArray) chordJson.get("fingers");

                            for (int s = 0; s < frets.length(); s++) {
                                // Frets and fingers are read as strings, and parseNullableInt
                                // handles the finger entry.
                                int fret = Integer.valueOf(frets.getString(s));
                                int finger = ChordDao.parseNullableInt(fingers.getString(s));

                                chord.strings[s].position = fret;
                                chord.strings[s].finger = finger;

                                int baseFret = fret;
                                if (baseFret != -1) {
                                    if (baseFret > 100) {
                                        baseFret -= 100;
                                    }
                                    chord.stringSounds[s] = soundFiles.get(noteDefinitions.get(s).notes[baseFret]);
                                }
                            }
                            setChords.add(chord);
                        }

                        set.chords = new Vector<>(setChords);
                    }
                    this.loadedChordSets.add(set);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // chordSets gets its own copy. After a JSONException it holds the sets parsed so far.
        this.chordSets = new Vector<>(this.loadedChordSets);
    }

    /**
     * Returns the saved chords, or a copy of the alternate chord list when none are saved.
     */
    public final Vector<Chord> getAvailableChords() {
        Vector<Chord> savedChords = null;
        try {
            // Any failure reading the preferences is treated as no saved chords.
            savedChords = ChordPrefs.loadSavedChords(this.storage.getPreferences());
        } catch (Exception e) {
            // silence
        }
        boolean chordsAvailable = savedChords != null && 0 != savedChords.size();
        // Saved chords are returned as stored. The fallback is a new Vector, so adding to or
        // removing from it leaves alternateChords untouched, though the Chord objects are shared.
        return chordsAvailable ? savedChords : new Vector<>(this.alternateChords);
    }

    /**
     * Reads the saved chord sets; returns null if they cannot be read.
     */
    private Vector<ChordSet> readChordSets() {
        try {
            return ChordPrefs.loadSavedSets(this.storage.getPreferences());
        } catch (Exception e) {
            // silence
        }
        return null;
    }

    /**
     * Checks for a {@link Chord} in the <code>chordList</code> that equals <code>toFind</code>.
     */
    public static boolean contains(Chord toFind, Vector<Chord> chordList) {
        // Linear scan using Chord.equals.
        for (Chord chord : chordList) {
            if (chord.equals(toFind)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the index of the chord's root in the chord names, or 0 if it is not found.
     */
    public final int indexOfChord(Chord chord) {
        // 0 is returned both for the first name and for no match, a null chord, or names not yet
        // loaded.
        if (chord != null && this.chordNames != null) {
            for (int i = 0; i < this.chordNames.length; i++) {
                String chordName = this.chordNames[i];
                if (chordName.equals(chord.root)) {
                    return i;
                }
            }
        }
        return 0;
    }
}
