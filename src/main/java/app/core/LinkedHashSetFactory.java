/*
 * Returns a new empty LinkedHashSet, cast to T, on each call, so elements keep insertion order and
 * duplicates are dropped.
 */
package app.core;

import java.util.LinkedHashSet;

final class LinkedHashSetFactory<T> implements ObjectConstructor<T> {
	final ConstructorConstructor constructorConstructor;

	LinkedHashSetFactory(ConstructorConstructor constructorConstructor) {
		this.constructorConstructor = constructorConstructor;
	}

	@Override public T construct() {
		return (T) new LinkedHashSet<Object>();
	}
}
