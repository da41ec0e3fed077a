package app.core;

import java.io.IOException;

/**
 * Converts values of type {@code T} to and from JSON.
 *
 * @param <T> the type this adapter converts
 */
public abstract class TreeAdapter<T> {

    /**
     * Writes one JSON value for {@code value}.
     */
    public abstract void write(JsonOutput out, T value) throws IOException;

    /**
     * Reads one JSON value and converts it to a Java object.
     */
    public abstract T read(JsonInput in);

    /**
     * Writes the value into a tree builder and returns the single
     * element it produced.
     */
    public final JsonTreeNode toJsonElement(T value) {
      try {
        JsonTreeBuilder builder = new JsonTreeBuilder();
        write(builder, value);
        // A complete write leaves the builder's stack empty. Anything left means an array or
        // object was not closed.
        if (!builder.stack.isEmpty())
            throw new IllegalStateException("Expected one JSON element but was " + builder.stack);
        return builder.product;
      } catch (IOException e) {
        // IOException is rethrown unchecked as JsonParseFailure.
        throw new JsonParseFailure(e);
      }
    }
}
