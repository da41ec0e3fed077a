package app.core;

/**
 * Returns an adapter for values of the given type, built with engine.
 */
public interface ChordLoader {
    <T> ValueAdapter<T> load(JsonEngine engine, TypeKey<T> type);
}
