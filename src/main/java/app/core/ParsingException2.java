/*
 * Adds no behaviour of its own; each constructor passes its arguments unchanged to
 * ParsingException.
 */
package app.core;

import java.text.ParseException;

public final class ParsingException2 extends ParsingException {

public ParsingException2(Exception cause) {
super(cause);
}

public ParsingException2(String message, ParseException cause) {
super(message, cause);
}

public ParsingException2(String message) {
super(message);
}

}
