package app.core;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Converts {@code java.sql.Date} values to and from strings of the form
 * {@code "MMM d, yyyy"}.
 */
public final class SqlDateAdapter extends TypeAdapter<java.sql.Date> {
  /**
   * Matches only the exact class java.sql.Date, not subclasses, and creates a new adapter for each
   * match.
   */
  public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
    public final <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
      return typeToken.rawType == java.sql.Date.class ? (TypeAdapter<T>) new SqlDateAdapter() : null;
    }
  };
  /**
   * SimpleDateFormat keeps mutable state, so every use goes through the synchronized helpers.
   * Month names follow the default locale.
   */
  private final DateFormat format = new SimpleDateFormat("MMM d, yyyy");

  /**
   * Reads a date.
   *
   * @param  reader the source of the date string
   * @return the parsed date, or null for a JSON null
   */
  public final java.sql.Date read(JsonReader reader) {
    return readDate(reader);
  }

  /**
   * Writes a date as a string, or null when the date is null.
   *
   * @param  token the target of the date string
   * @param  date the date to write
   */
  public final void write(JsonWriter token, java.sql.Date date) throws IOException {
    writeDate(token, date);
  }

  /**
   * A JSON null yields null. A string the pattern cannot parse throws ParsingException2.
   */
  private synchronized java.sql.Date readDate(JsonReader reader) {
    if (reader.peek() == JsonToken.NULL) {
      reader.nextNull();
      return null;
    }
    try {
      long time = format.parse(reader.nextString()).getTime();
      return new java.sql.Date(time);
    } catch (ParseException e) {
      throw new ParsingException2(e);
    }
  }

  private synchronized void writeDate(JsonWriter writer, java.sql.Date value) throws IOException {
    writer.value(value == null ? null : format.format(value));
  }
}
