package app.core;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Converts {@code java.sql.Time} values to and from strings of the form
 * {@code "hh:mm:ss a"}.
 */
public final class SqlTimeAdapter extends TypeAdapter<java.sql.Time> {
  /**
   * Matches only the exact class java.sql.Time and creates a new adapter for each match.
   */
  public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
    public final <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
      return typeToken.rawType == java.sql.Time.class ? (TypeAdapter<T>) new SqlTimeAdapter() : null;
    }
  };
  /**
   * hh is the 12-hour clock, paired with the a marker. The date part of a parsed value is left at
   * the parser's default, in the default time zone.
   */
  private final DateFormat format = new SimpleDateFormat("hh:mm:ss a");

  /**
   * Reads a time.
   *
   * @param  reader the source of the time string
   * @return  the parsed time, or null for a JSON null
   */
  public final java.sql.Time read(JsonReader reader) {
    return readTime(reader);
  }

  /**
   * Writes a time as a string, or null when the time is null.
   *
   * @param  token the target of the time string
   * @param  time the time to write
   */
  public final void write(JsonWriter token, java.sql.Time time) throws IOException {
    writeTime(token, time);
  }

  /**
   * Synchronized because the format is shared. A JSON null yields null, and an unparsable string
   * throws ParsingException2.
   */
  private synchronized java.sql.Time readTime(JsonReader reader) {
    if (reader.peek() == JsonToken.NULL) {
      reader.nextNull();
      return null;
    }

    try {
      Date date = format.parse(reader.nextString());
      return new java.sql.Time(date.getTime());
    } catch (ParseException e) {
      throw new ParsingException2(e);
    }
  }

  private synchronized void writeTime(JsonWriter writer, java.sql.Time value) throws IOException {
    String time = (value == null) ? null : format.format(value);
    writer.value(time);
  }
}
