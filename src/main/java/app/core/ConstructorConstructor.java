/*
 * Chooses how to create an empty instance of a requested type by trying each strategy in a fixed
 * order and returning the first that applies. A creator registered for the exact generic type
 * wins, then one registered for the raw class, then the class's own no-argument constructor, then
 * a stock collection or map for Collection and Map types, and finally an allocator that skips
 * constructors entirely. Each construct call on the returned ObjectConstructor makes a new
 * instance.
 */
package app.core;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;

/**
 * Returns a function that can construct an instance of a requested type.
 */
public final class ConstructorConstructor {
	/**
	 * Keyed by Type, so both full generic types and raw classes can be registered; get looks each
	 * of them up in turn.
	 */
	private final Map<Type, ValueProvider<?>> instanceCreators;

	public ConstructorConstructor(Map<Type, ValueProvider<?>> instanceCreators) {
		this.instanceCreators = instanceCreators;
	}

	public <T> ObjectConstructor<T> get(TypeToken<T> typeToken) {
		final Type type = typeToken.type;
		Class<? super T> rawType = typeToken.rawType;

		// first try an instance creator

		@SuppressWarnings("unchecked") // types must agree
		final ValueProvider<T> typeCreator = (ValueProvider<T>) instanceCreators.get(type);
		// An exact match on the generic type, for example List<String>, takes priority over a
		// creator registered for the raw List.
		if (typeCreator != null) {
			return new ObjectConstructor<T>() {
				@Override public T construct() {
					return typeCreator.get();
				}
			};
		}

		@SuppressWarnings("unchecked") // types must agree
		final ValueProvider<T> rawTypeCreator =
				(ValueProvider<T>) instanceCreators.get(rawType);
		if (rawTypeCreator != null) {
			return new ObjectConstructor<T>() {
				@Override public T construct() {
					return rawTypeCreator.get();
				}
			};
		}

		ObjectConstructor<T> defaultConstructor = newDefaultConstructor(rawType);
		if (defaultConstructor != null) {
			return defaultConstructor;
		}

		ObjectConstructor<T> defaultImplementation = newDefaultImplementationConstructor(type, rawType);
		if (defaultImplementation != null) {
			return defaultImplementation;
		}

		// finally try unsafe
		return new UnsafeAllocatorFactory<T>(this, rawType, type);
	}

	private <T> ObjectConstructor<T> newDefaultConstructor(Class<? super T> rawType) {
		try {
			// Throws NoSuchMethodException when the class declares no no-argument constructor, and
			// interfaces declare none, which leads to the null return below.
			final Constructor<? super T> constructor = rawType.getDeclaredConstructor();
			if (!constructor.isAccessible()) {
				// Lets private no-argument constructors be called too.
				constructor.setAccessible(true);
			}
			return new ObjectConstructor<T>() {
				@Override @SuppressWarnings("unchecked") // T is the same raw type as is requested
				public T construct() {
					try {
						// A null argument array is treated by newInstance as no arguments.
						Object[] argss = null;
						return (T) constructor.newInstance(argss);
					} catch (InstantiationException e) {
						throw new RuntimeException("Failed to invoke " + constructor + " with no args", e);
					} catch (InvocationTargetException e) {
						throw new RuntimeException("Failed to invoke " + constructor + " with no args",
								e.getTargetException());
					} catch (IllegalAccessException e) {
						// Not expected here, since the constructor was made accessible above.
						throw new AssertionError(e);
					}
				}
			};
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	/**
	 * Constructors for common interface types like Map and List and their
	 * subytypes.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"}) // use runtime checks to guarantee that 'T' is what it is
	private <T> ObjectConstructor<T> newDefaultImplementationConstructor(
			final Type type, Class<? super T> rawType) {
		if (Collection.class.isAssignableFrom(rawType)) {
			// SortedSet and EnumSet are both Sets, so they must be tested before the plain Set
			// branch or they would get a LinkedHashSet.
			if (SortedSet.class.isAssignableFrom(rawType)) {
				return new TreeSetFactory<T>(this);
			} else if (EnumSet.class.isAssignableFrom(rawType)) {
				return new EnumSetFactory(this, type);
			} else if (Set.class.isAssignableFrom(rawType)) {
				return new LinkedHashSetFactory<T>(this);
			} else if (Queue.class.isAssignableFrom(rawType)) {
				return new LinkedListFactory<T>(this);
			} else {
				// Lists and any other Collection fall back to ArrayList.
				return new ArrayListFactory<T>(this);
			}
		}

		if (Map.class.isAssignableFrom(rawType)) {
			if (SortedMap.class.isAssignableFrom(rawType)) {
				return new TreeMapFactory(this);
			} else if (!(type instanceof ParameterizedType) || String.class.isAssignableFrom(new TypeToken<T>(((ParameterizedType) type).getActualTypeArguments()[0]).rawType)) {
				// Chosen for raw Map types and for maps whose key type is String or a subtype; for
				// example Map<String, Integer> gets a LinkedTreeMap while Map<Integer, String>
				// gets a LinkedHashMap.
				return new HashMapFactory<T>(this);
			} else {
				return new LinkedHashMapFactory<T>(this);
			}
		}

		// A null result makes get fall through to the allocator.
		return null;
	}

	@Override public String toString() {
		return instanceCreators.toString();
	}
}
