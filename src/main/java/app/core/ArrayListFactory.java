/*
 * Object constructor that ignores the requested type and returns a new empty ArrayList, cast to T,
 * on each construct call.
 */
package app.core;

import java.util.ArrayList;

final class ArrayListFactory<T> implements ObjectConstructor<T> {
	final ConstructorConstructor constructorConstructor;

	ArrayListFactory(ConstructorConstructor constructorConstructor) {
		this.constructorConstructor = constructorConstructor;
	}

	@Override public T construct() {
		return (T) new ArrayList<Object>();
	}
}
