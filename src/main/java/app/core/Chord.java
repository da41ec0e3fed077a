/*
 * Holds a chord as Gson-mapped data: an id, names, a root, one finger placement per string and one
 * sound name per string. The constructor sizes both per-string arrays from the string count and
 * fills every placement slot. Equality compares only the name and the placements, so two chords
 * with different ids, roots or sounds still match.
 */
package app.core;

import com.google.gson.annotations.SerializedName;
import java.util.Arrays;

/**
 *  Набор позиций зажатия струн.
 */

public class Chord 
{
  /**
   * Inner class, so each instance needs an enclosing Chord; both fields start at -1.
   */
  public class ChordString
  {
    @SerializedName("mPosition")
    public int position = -1;
    @SerializedName("mFinger")    
    public int finger = -1;
    
    public ChordString()
    {
      position = -1;
      finger = -1;
    }
    
    @Override
    public int hashCode()
    {
      final int prime = 31;
      int result = 1;
      result = prime * result + position;
      result = prime * result + finger;
      return result;
    }

    @Override
    public boolean equals(Object obj)
    {
      if (this == obj)
        return true;
      if (obj == null)
        return false;
      if (getClass() != obj.getClass())
        return false;
      ChordString other = (ChordString) obj;
      if (position != other.position)
        return false;
      if (finger != other.finger)
        return false;
      return true;
    }
  }
  
  @SerializedName("id")
  public int id = -1;
  @SerializedName("name") 
  public String name;
  @SerializedName("altName") 
  public String altName;
  
  @SerializedName("root") 
  public String root;
  
  @SerializedName("strings")    
  /**
   * {@link ChordString} набор состоящий из mPosition (позиция на грифте) и mFinger
   */
  public ChordString strings[];
    
  @SerializedName("stringSounds")    
  public String stringSounds[];
  
  public Chord(int stringCount) 
  {
    strings = new ChordString[stringCount];
    stringSounds = new String[stringCount];
    
    // Every slot gets its own ChordString, so strings holds no null after construction;
    // stringSounds entries stay null until set.
    for (int i = 0; i < strings.length; i++)
    {
      strings[i] = new ChordString();
    }
  }

  /**
   * Only name and strings feed the hash, the same fields equals checks, so equal chords hash
   * alike.
   */
  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((name == null) ? 0 : name.hashCode());
    result = prime * result + Arrays.hashCode(strings);
    return result;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    Chord other = (Chord) obj;
    if (name == null)
    {
      if (other.name != null)
        return false;
    }
    else if (!name.equals(other.name))
      return false;
    if (!Arrays.equals(strings, other.strings))
      return false;
    return true;
  }
}
