package app.core;

/**
 * Returns an adapter for values of the given type, built with gson.
 */
public interface TypeAdapterFactory {
    <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type);
}
