/*
 * A string-keyed map of arbitrary values, created with initial capacity 3.
 */
package app.core;

import java.util.HashMap;

public final class ValueHolder {
	public final HashMap<String, Object> values = new HashMap<>(3);
}
