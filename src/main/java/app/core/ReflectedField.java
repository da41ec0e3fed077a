/*
 * Holds one reflected field and throws NullPointerException at construction when given null.
 */
package app.core;

import java.lang.reflect.Field;

/**
 * Wraps a non-null reflected field.
 */
public final class ReflectedField {
    private final Field field;
    public ReflectedField(final Field field) {
        if (field == null) {
            throw new NullPointerException();
        }
        this.field = field;
    }
}
