package app.core;

/**
 * Singleton marker serialized in place of a null chord set.
 *
 */
public final class NullSetMarker extends JsonElement 
{
  public final static NullSetMarker INSTANCE = new NullSetMarker();
  
  @Deprecated
  public NullSetMarker() {}
  
  /**
   * All instances are equal and share one fixed hash, so markers from the public constructor are
   * interchangeable.
   */
  @Override
  public int hashCode()
  {
    return NullSetMarker.class.hashCode();
  }

  @Override
  public boolean equals(Object obj)
  {
    return (this == obj) || (obj instanceof NullSetMarker);
  }
    
}
