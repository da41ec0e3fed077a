package app.core;

import java.io.IOException;
import java.io.StringWriter;

/**
 * A class representing an element of Json.
 */
public abstract class JsonElement {
  /**
   * convenience method to get this element as a Json number.
   *
   * @return get this element as a Number.
   * @throws UnsupportedOperationException if this element is is not a number.
   */
  public Number getAsNumber() {
    // The base throws with the subclass name. Only subclasses holding a number override this.
    throw new UnsupportedOperationException(getClass().getSimpleName());
  }

  /**
   * convenience method to get this element as a Json string.
   *
   * @return get this element as a String.
   * @throws UnsupportedOperationException if this element is is not a string.
   */
  public String getAsString() {
    // Same rule as getAsNumber, for strings.
    throw new UnsupportedOperationException(getClass().getSimpleName());
  }

  /**
   * returns the Json string representation of this element.
   *
   * @return the Json string representation of this element.
   */
  @Override
  public String toString() {
    try {
      StringWriter stringWriter = new StringWriter();
      JsonWriter jsonWriter = new JsonWriter(stringWriter);
      // Lenient, so values a strict writer would reject still print.
      jsonWriter.lenient = true;
      TypeAdapters.JSON_ELEMENT.write(jsonWriter, this);
      return stringWriter.toString();
    } catch (IOException e) {
      // A StringWriter does no real I/O, so an IOException here is treated as impossible.
      throw new AssertionError(e);
    }
  }
}
