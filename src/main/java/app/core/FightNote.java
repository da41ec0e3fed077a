/*
 * Holds one note of a fight sequence: its id and a time value, read as a pair from the fight list.
 */
package app.core;

public final class FightNote
{
    public int   noteId;
    public float time;
}
