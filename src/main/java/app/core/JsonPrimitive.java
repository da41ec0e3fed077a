/*
 * Holds one JSON scalar as a String, Boolean or Number and converts it on request. Equality and
 * hashing treat integral numbers by their long value and other numbers by their double value, so
 * Integer 7 equals Long 7, while other values use their own equals.
 */
package app.core;

import java.io.Serializable;
import java.math.BigInteger;

public final class JsonPrimitive extends JsonElement {

  private static final Class<?>[] PRIMITIVE_TYPES = { int.class, long.class,
      short.class, float.class, double.class, byte.class, boolean.class, char.class,
      Integer.class, Long.class, Short.class, Float.class, Double.class,
      Byte.class, Boolean.class, Character.class };

  public Object value;

  public JsonPrimitive(String primitive) {
    super();
    setValue(primitive);
  }

  public JsonPrimitive(Boolean primitive) {
    super();
    setValue(primitive);
  }

  public JsonPrimitive(Number primitive) {
    super();
    setValue(primitive);
  }

  /**
   * A null argument fails with a NullPointerException from getClass inside isPrimitiveOrString.
   */
  private void setValue(Serializable primitive) {
    if (primitive instanceof Character) {
        this.value = String.valueOf(((Character)primitive).charValue());
        return;
    }
    boolean valid;
	if (primitive instanceof Number || isPrimitiveOrString(primitive)) {
	valid = true;
	}
	else {

	valid = false;
	}
	
	if (valid) {
	this.value = primitive;
	return;
	}
	else {

	throw new IllegalArgumentException();
	}

  }

  @Override
  public Number getAsNumber() {
	
	if (this.value instanceof String) {
    // A string value is wrapped in LazyNumber rather than parsed here; a Boolean value fails the
    // cast below with ClassCastException.
    return new LazyNumber((String)this.value);
	}
	else {
	return (Number)this.value;
	}
	}

  

  @Override
  public String getAsString() {
	
	if (this.value instanceof Number) {
return this.getAsNumber().toString();
	}
	else {
	Object result;
	if (this.value instanceof Boolean) {
	result = ((Boolean)this.value).toString();
	}
	else {
	result = (String)this.value;
	}
	
	return (String)result;
	}
	}

  private static boolean isPrimitiveOrString(Serializable target) {
    int length;
    int i;
    Class type;
	
	type = target.getClass();
	if (target instanceof String) {
	return true;
	}
    else {
	length = PRIMITIVE_TYPES.length;
	i = 0;
	}

    while (i < length) {
      // Primitive class tokens never match a runtime class, so only the wrapper entries can
      // succeed.
      if (PRIMITIVE_TYPES[i].isAssignableFrom(type)) {
        return true;
      } else {
        ++i;
      }
    }
    return false;
  }

  @Override
  public int hashCode() {
    int result = 31;

	
	if (this.value == null) {
	return result;
	}
	else {
	long bits;
	if (JsonPrimitive.isIntegral(this)) {
	bits = this.getAsNumber().longValue();
	// Folds 64 bits into 32 by XOR of the halves, e.g. 4294967296L hashes to 1 and 5 hashes to 5.
	return (int)(bits ^ bits >>> 32);
	}
	else if (this.value instanceof Number) {
	bits = Double.doubleToLongBits(this.getAsNumber().doubleValue());
	return (int)(bits ^ bits >>> 32);
	}
	else {
	// A string "5" hashes as a String, not as the number 5.
	result = this.value.hashCode();
	
	return result;
	}
	}
	}

  @Override
	  public boolean equals(Object obj) {
		  if (this == obj) {
			  return true;
		  }

		  if ((obj == null) || (this.getClass() != obj.getClass())) {
			  return false;
		  }

		  JsonPrimitive other = (JsonPrimitive)obj;
		  if (this.value == null) {
			  return (other.value == null);
		  }

		  // Both integral: compared as longs, so Byte 1 equals Long 1.
		  if (JsonPrimitive.isIntegral(this) && JsonPrimitive.isIntegral(other)) {
			  return (this.getAsNumber().longValue() == other.getAsNumber().longValue());
		  }

		  if ((this.value instanceof Number) && (other.value instanceof Number)) {
			  double oa = this.getAsNumber().doubleValue();
			  double ob = other.getAsNumber().doubleValue();

			  // NaN is made equal to NaN here, although == alone says otherwise.
			  return (oa == ob) || (Double.isNaN(oa) && Double.isNaN(ob));
		  }

		  // Mixed kinds fall through to value.equals, so the string "1" and the number 1 differ.
		  return this.value.equals(other.value);
	  }

	  private static boolean isIntegral(JsonPrimitive primitive) {
		  if (primitive.value instanceof Number) {
			  Number number = (Number)primitive.value;
			  // Float, Double and other Number types such as LazyNumber are not integral.
			  return (number instanceof BigInteger) || (number instanceof Long) || (number instanceof Integer) || (
					  number instanceof Short) || (number instanceof Byte);
		  }

		  return false;
	  }
}
