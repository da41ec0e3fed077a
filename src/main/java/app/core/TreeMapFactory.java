/*
 * Returns a new empty TreeMap on each call; ConstructorConstructor uses it for SortedMap types, so
 * keys stay sorted.
 */
package app.core;

import java.util.TreeMap;

final class TreeMapFactory implements ObjectConstructor {
	final ConstructorConstructor constructorConstructor;

	TreeMapFactory(ConstructorConstructor constructorConstructor) {
		this.constructorConstructor = constructorConstructor;
	}

	@Override public Object construct() {
		return new TreeMap<Object, Object>();
	}
}
