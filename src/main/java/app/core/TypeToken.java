package app.core;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Represents a generic type {@code T}. Clients may create a subclass of this
 * class, which lets the type information be read at runtime.
 *
 * <p>For example, to create a type literal for {@code List<String>}, you can
 * create an empty anonymous class: <pre>   {@code
 *   TypeToken<List<String>> list = new TypeToken<List<String>>() {};
 * }</pre>
 */
public class TypeToken<T> {
  public final Type type;
  public final Class<? super T> rawType;
  /**
   * Cached hash of the canonical type, which stays consistent with equals.
   */
  final int hash;

  public TypeToken () {
    // Reads the type argument of the direct superclass. A direct new TypeToken() has Object as its
    // superclass and throws here.
    Type superclass = getClass().getGenericSuperclass();
    if (superclass instanceof Class)
      throw new RuntimeException("Missing type parameter.");
    type = TypeUtils.canonicalize(((ParameterizedType)superclass).getActualTypeArguments()[0]);
    rawType = (Class<? super T>) TypeUtils.getRawType(type);
    hash = type.hashCode();
  }

  /** Constructs a type token manually. */
  public TypeToken(Type type) {
    if (type == null) throw new NullPointerException();
    // Canonical form lets equal types compare and hash the same, whatever Type implementation they
    // use.
    this.type = TypeUtils.canonicalize(type);
    this.rawType = (Class<? super T>) TypeUtils.getRawType(this.type);
    this.hash = this.type.hashCode();
  }

  public final int hashCode() {
    return hash;
  }

  public final boolean equals(Object o) {
    return o instanceof TypeToken<?> && TypeUtils.typesEqual(type, ((TypeToken<?>)o).type);
  }

  public final String toString() {
    return TypeUtils.typeToString(type);
  }
}
