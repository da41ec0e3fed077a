/*
 * Plain data for a named chord deck; the two-argument constructor uses the name as the id and
 * keeps the given vector itself rather than a copy.
 */
package app.core;

import java.util.Vector;

/**
 * A named deck of chords. The id tells sets apart; a set made from a name takes the name as id.
 */
public final class ChordSet {
    public String id;
    public String name;
    public Vector<Chord> chords;

    public ChordSet() {}

    public ChordSet(String name, Vector<Chord> chords) {
        this.id = name;
        this.name = name;
        this.chords = chords;
    }
}
