/*
 * Returns a new empty TreeSet, cast to T, on each call; ConstructorConstructor uses it for
 * SortedSet types.
 */
package app.core;

import java.util.TreeSet;

final class TreeSetFactory<T> implements ObjectConstructor<T> {
	final ConstructorConstructor constructorConstructor;

	TreeSetFactory(ConstructorConstructor constructorConstructor) {
		this.constructorConstructor = constructorConstructor;
	}

	@Override public T construct() {
		return (T) new TreeSet<Object>();
	}
}
