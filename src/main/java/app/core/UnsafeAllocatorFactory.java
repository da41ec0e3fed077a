/*
 * Last-resort constructor that makes an instance of the raw class through UnsafeAllocator, so none
 * of the class's constructors run.
 */
package app.core;

import java.lang.reflect.Type;

final class UnsafeAllocatorFactory<T> implements ObjectConstructor<T> {
	final ConstructorConstructor constructorConstructor;
	final Class rawType;
	final Type type;
	private final UnsafeAllocator unsafeAllocator;

	UnsafeAllocatorFactory(ConstructorConstructor constructorConstructor, Class<? super T> rawType, Type type) {
		this.constructorConstructor = constructorConstructor;
		this.rawType = rawType;
		this.type = type;
		// The allocator is created once per factory and reused for every construct call.
		unsafeAllocator = UnsafeAllocator.create();
	}

	@Override public T construct() {
		try {
			return (T) unsafeAllocator.newInstance(rawType);
		} catch (Exception e) {
			// Any failure is rethrown with the full requested type named in the message.
			throw new RuntimeException(("Unable to invoke no-args constructor for " + type + ". "
					+ "Register an InstanceCreator with Gson for this type may fix this problem."), e);
		}
	}
}
