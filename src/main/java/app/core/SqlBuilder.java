/*
 * Wraps the one StringBuilder that ChordDao appends its SQL text into.
 */
package app.core;

public final class SqlBuilder {

    final StringBuilder builder = new StringBuilder();
}
