/*
 * ParsingException subtype built from either a message or a wrapped cause.
 */
package app.core;

public final class JsonParseFailure extends ParsingException {
  public JsonParseFailure(String message) {
    super(message);
  }
  public JsonParseFailure(Exception e) {
    super(e);
  }
}
