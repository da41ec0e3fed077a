package app.core;

/**
 * The note names of one string, indexed by fret (0 = open string), as read from
 * data/notes_guitar.json.
 */
public final class AppSet {
    /**
     * Two octaves of frets; entries past the file's frets stay null.
     */
    public String[] notes = new String[24];
}
