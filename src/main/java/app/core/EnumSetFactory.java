/*
 * Builds an empty EnumSet for a parameterized type such as EnumSet<Color>, reading the element
 * class from the first type argument; a raw EnumSet or a non-class argument makes construct throw
 * JsonParseFailure.
 */
package app.core;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.EnumSet;

final class EnumSetFactory implements ObjectConstructor {
	final ConstructorConstructor constructorConstructor;
	final Type type;

	EnumSetFactory(ConstructorConstructor constructorConstructor, Type type) {
		this.constructorConstructor = constructorConstructor;
		this.type = type;
	}

	@Override public Object construct() {
		if (!(type instanceof ParameterizedType)) {
			throw new JsonParseFailure("Invalid EnumSet type: " + type.toString());
		}
		Type elementType = ((ParameterizedType) type).getActualTypeArguments()[0];
		if (!(elementType instanceof Class)) {
			throw new JsonParseFailure("Invalid EnumSet type: " + type.toString());
		}
		return EnumSet.noneOf((Class) elementType);
	}
}
