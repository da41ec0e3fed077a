/*
 * JSON element holding a string-keyed map of child elements. It equals another only when both maps
 * are equal, and its hash is taken from the map to match.
 */
package app.core;

public final class StringMapValue extends JsonElement
{
  public final JsonMap<String, JsonElement> values;
      
  public StringMapValue()
  {
    values = new JsonMap<String, JsonElement>(); 
  }

  @Override
  public boolean equals(Object obj)
  {
    return ((obj == this)
                    || ((obj instanceof StringMapValue)
                                    && (((StringMapValue) obj).values.equals(values))));
  }

  @Override
  public int hashCode()
  {
    return values.hashCode();
  }
  
}
