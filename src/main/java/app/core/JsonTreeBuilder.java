/*
 * Builds an in-memory JSON element tree from JsonWriter-style calls instead of writing text. Open
 * arrays and objects sit on stack. Every value goes through put, which adds it under pendingName
 * in the top object, appends it to the top array, or makes it the product when nothing is open. A
 * container is attached to its parent before it is pushed, so later values land inside it. close
 * checks that everything was ended, then pushes a marker that makes any later write fail.
 */
package app.core;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public final class JsonTreeBuilder extends JsonWriter {

    /**
     * Any write that reaches the superclass's Writer raises AssertionError, so every output path
     * must be overridden here.
     */
    private static final Writer nullWriter = new Writer() {
        @Override
        public final void write(char[] cbuf, int off, int len) {
            throw new AssertionError();
        }

        @Override
        public final void flush() {
            throw new AssertionError();
        }

        @Override
        public final void close() {
            throw new AssertionError();
        }
    };

    /**
     * After close pushes this, the top of the stack is neither an array nor an object. Any further
     * begin, end, name or value call then throws IllegalStateException.
     */
    private static final JsonPrimitive closedMarker = new JsonPrimitive("closed");

    /**
     * Stack of arrays and objects
     */
    public final List<JsonElement> stack;

    /**
     * The name for the next JSON object value. If non-null, the top of the stack
     * is a StringMapValue.
     */
    private String pendingName;

    /**
     * The root element built so far.
     */
    public JsonElement product = NullSetMarker.INSTANCE;

    public JsonTreeBuilder() {
        super(nullWriter);

        stack = new ArrayList<JsonElement>();
    }

    /**
     * The branches are checked in order: a pending name wins, then an empty stack, then the top
     * array. A value given while an object is on top with no name pending throws.
     */
    private void put(JsonElement value) {
        if (pendingName != null) {
            // A null member is dropped when serializeNulls is off. The name is still cleared
            // either way, so the next value needs a new name.
            if (!(value instanceof NullSetMarker) || serializeNulls) {
                StringMapValue object = (StringMapValue) stack.get(stack.size() - 1);
                object.members.put(pendingName, value == null ? NullSetMarker.INSTANCE : value);
            }
            pendingName = null;
        } else if (stack.isEmpty()) {
            product = value;
        } else {
            JsonElement element = stack.get(stack.size() - 1);
            if (element instanceof JsonArray) {
                ((JsonArray) element).elements.add(value == null ? NullSetMarker.INSTANCE : value);
            } else {
                throw new IllegalStateException();
            }
        }
    }

    @Override
    public final JsonWriter beginArray() {
        JsonArray array = new JsonArray();
        // The array is attached before it is pushed. Pushing first would make put try to add the
        // array to itself.
        put(array);
        stack.add(array);
        return this;
    }

    @Override
    public final JsonWriter endArray() {
        // Rejects an unmatched end and a name that never got its value.
        if (stack.isEmpty() || pendingName != null) {
            throw new IllegalStateException();
        }
        JsonElement element = stack.get(stack.size() - 1);
        if (element instanceof JsonArray) {
            stack.remove(stack.size() - 1);
            return this;
        }
        throw new IllegalStateException();
    }

    @Override
    public final JsonWriter beginObject() {
        StringMapValue object = new StringMapValue();
        put(object);
        stack.add(object);
        return this;
    }

    @Override
    public final JsonWriter endObject() {
        if (stack.isEmpty() || pendingName != null) {
            throw new IllegalStateException();
        }
        JsonElement element = stack.get(stack.size() - 1);
        if (element instanceof StringMapValue) {
            stack.remove(stack.size() - 1);
            return this;
        }
        throw new IllegalStateException();
    }

    @Override
    public final JsonWriter name(String name) {
        // Names are valid only directly inside an object, and only one at a time.
        if (stack.isEmpty() || pendingName != null) {
            throw new IllegalStateException();
        }
        JsonElement element = stack.get(stack.size() - 1);
        if (element instanceof StringMapValue) {
            pendingName = name;
            return this;
        }
        throw new IllegalStateException();
    }

    @Override
    public final JsonWriter value(String value) {
        if (value == null) {
            return nullValue();
        }
        put(new JsonPrimitive(value));
        return this;
    }

    @Override
    public final JsonWriter nullValue() {
        put(NullSetMarker.INSTANCE);
        return this;
    }

    @Override
    public final JsonWriter value(boolean value) {
        put(new JsonPrimitive(value));
        return this;
    }

    @Override
    public final JsonWriter value(long value) {
        put(new JsonPrimitive(value));
        return this;
    }

    @Override
    public final JsonWriter value(Number value) {
        if (value == null) {
            return nullValue();
        }
        double d;
        // d is assigned only when not lenient. For example, Double.NaN with lenient off throws,
        // and with lenient on it is stored as is.
        if (!lenient && (Double.isNaN(d = value.doubleValue()) || Double.isInfinite(d))) {
            throw new IllegalArgumentException("JSON forbids NaN and infinities: " + value);
        }
        put(new JsonPrimitive(value));
        return this;
    }

    /**
     * Overridden as a no-op so the superclass never flushes nullWriter.
     */
    @Override
    public final void flush() { }

    @Override
    public final void close() throws IOException {
        // Any array or object still open means the document is incomplete.
        if (!stack.isEmpty()) {
            throw new IOException("Incomplete document");
        }
        stack.add(closedMarker);
    }
}
