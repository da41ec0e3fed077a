package app.core;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * Wraps the adapter of a declared type. Reading is left to that adapter; when
 * writing, the adapter of the value's runtime type may be used instead.
 */
final class RuntimeTypeAdapter<T> extends TypeAdapter<T> {
  private final TypeAdapter<T> delegate;
  private final Type declaredType;
  private final Gson gson;

  RuntimeTypeAdapter(
                     Gson gson,
                     TypeAdapter<T> delegate,
                     Type declaredType) {
    this.gson = gson;
    this.delegate = delegate;
    this.declaredType = declaredType;
  }

  public final T read(JsonReader in) {
    return delegate.read(in);
  }

  public final void write(JsonWriter out, T value) throws IOException {
    // Order of preference for choosing type adapters
    // First preference: a type adapter registered for the runtime type
    // Second preference: a type adapter registered for the declared type
    // Third preference: reflective type adapter for the runtime type (if it is a subclass of the declared type)
    // Fourth preference: reflective type adapter for the declared type
    TypeAdapter<T> chosen = delegate;
    Type type = declaredType;
    // The runtime class is used only for a non-null value whose declared type is Object, a type
    // variable or a plain class. Parameterized declared types are never widened.
    if (value != null
        && (type == Object.class || type instanceof TypeVariable || type instanceof Class)) {
      type = value.getClass();
    }
    if (type != declaredType) {
      TypeAdapter contextAdapter = gson.getAdapter(new TypeToken(type));
      // The runtime type's adapter wins unless it is reflective while the delegate is not. That
      // way a registered adapter for the declared type beats reflection on a subclass.
      if (!(contextAdapter instanceof FieldBindingFactory.FieldBindingAdapter)
          || delegate instanceof FieldBindingFactory.FieldBindingAdapter) {
        chosen = (TypeAdapter<T>) contextAdapter;
      }
    }
    chosen.write(out, value);
  }
}
