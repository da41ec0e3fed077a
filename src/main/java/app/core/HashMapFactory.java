/*
 * Returns a new empty LinkedTreeMap, cast to T, on each construct call, whatever map type was
 * requested.
 */
package app.core;

final class HashMapFactory<T> implements ObjectConstructor<T> {
	final ConstructorConstructor constructorConstructor;

	HashMapFactory(ConstructorConstructor constructorConstructor) {
		this.constructorConstructor = constructorConstructor;
	}

	@Override public T construct() {
		return (T) new LinkedTreeMap<Object, Object>();
	}
}
