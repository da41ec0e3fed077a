/*
 * IOException subtype that carries only a detail message.
 */
package app.core;

import java.io.IOException;

public final class ChordIoException extends IOException
{
  public ChordIoException(String detailMessage) 
  {
    super(detailMessage);
  }  
}
