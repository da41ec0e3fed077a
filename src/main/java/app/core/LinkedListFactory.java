/*
 * Returns a new empty LinkedList, cast to T, on each call; ConstructorConstructor uses it for
 * Queue types.
 */
package app.core;

import java.util.LinkedList;

final class LinkedListFactory<T> implements ObjectConstructor<T> {
	final ConstructorConstructor constructorConstructor;

	LinkedListFactory(ConstructorConstructor constructorConstructor) {
		this.constructorConstructor = constructorConstructor;
	}

	@Override public T construct() {
		return (T) new LinkedList<Object>();
	}
}
