/*
 * Plain record of an entry's index, title and path.
 */
package app.core;

public final class ChordEntry {
	public int index;
	public String title;
	public String path;
}
