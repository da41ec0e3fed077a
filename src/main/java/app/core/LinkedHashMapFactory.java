/*
 * Returns a new empty LinkedHashMap, cast to T, on each construct call, so entries keep their
 * insertion order.
 */
package app.core;

import java.util.LinkedHashMap;

final class LinkedHashMapFactory<T> implements ObjectConstructor<T> {
  final ConstructorConstructor constructorConstructor;

  LinkedHashMapFactory(ConstructorConstructor constructorConstructor) {
    this.constructorConstructor = constructorConstructor;
  }

  @Override public T construct() {
    return (T) new LinkedHashMap<Object, Object>();
  }
}
