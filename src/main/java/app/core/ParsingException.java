/*
 * Unchecked exception built from a cause, a message, or a message with a ParseException cause.
 */
package app.core;

import java.text.ParseException;

public class ParsingException extends RuntimeException 
{
  public ParsingException(Exception e)
  {
    super(e);
  }

  public ParsingException(String string)
  {
    super(string);
  }
  
  public ParsingException(String string, ParseException cause)
  {
    super(string, cause);
  }
}
