/*
 * Declares one method that maps a reflected field to a string name.
 */
package app.core;

import java.lang.reflect.Field;

public interface FieldNamer {
    public String nameOf(final Field input);
}
