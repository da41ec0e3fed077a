package app.core;

import com.badlogic.gdx.Preferences;
import com.google.gson.Gson;
import com.google.gson.JsonNull;
import com.google.gson.reflect.TypeToken;

import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.Vector;

public final class ChordPrefs
{
  private static final String added_sets  = "added_sets";
  private static final String added_sets_count = "added_sets_count";
  private static final String added_chords = "added_chords";
  
  /**
   * Loads chords created by a user manually
   * @param prefs Prefs to read from
   * @throws Exception in case of read or parse failure
   * @return Vector of {@link Chord}, or null if nothing is stored
   */
  public static Vector<Chord> loadSavedChords (Preferences prefs) throws Exception
  {
    // A null prefs returns null, the same as when nothing is stored, so callers must treat null as
    // "no chords".
    if (prefs == null)
    {
      return null;
    }
    
    Vector<Chord> chords = null;
    
    try
    {
      String json = prefs.getString(added_chords, "");
      
      if (!FileUtils.isEmpty(json))
      {
        Type t = new TypeToken<Vector<Chord>>(){}.getType();
        chords = new Gson().fromJson(new StringReader(json), t);
      }
    }
    catch (Exception e)
    {
      // Only the simple class name of the cause is kept in the rethrown message; its text and
      // stack are dropped.
      throw new Exception("ERROR! ChordsPrefs.loadSavedChords:: " + e.getClass().getSimpleName());
    }
    
    return chords;
  }
  
  /**
   * Saves chord sets created by user
   * If sets empty will be no exception
   * @param sets Vector of ChordSets 
   * @param prefs Prefs to write to
   * @throws Exception in case of serialization or write failure
   */
  public static void saveChordSets (Vector<ChordSet> sets, Preferences prefs) throws Exception
  {
    // Null input writes nothing and leaves the sets already stored in place.
    if ((sets == null) || (prefs == null))
    {
      return;
    }
    
    try
    {
      int iSize = sets.size();
      // The count is written first, and loading reads exactly this many keys, so entries left over
      // from a longer earlier save are ignored.
      prefs.putInteger(added_sets_count, iSize);
      
      for (int i = 0; i < iSize; ++i)
      {
        Gson gson = new Gson();
        Object object = sets.get(i);
                
        String json;
        // A null set is stored as the marker's JSON so that its index stays occupied.
        if (object == null)
        {
          json = gson.toJson(JsonNull.INSTANCE);
        }
        else
        {
          json = gson.toJson(object, object.getClass());
        }
        
        if (!FileUtils.isEmpty(json))
        {
          // Each key is the prefix plus the index, e.g. added_sets0, added_sets1.
          prefs.putString(added_sets + i, json);
        }
      }
      prefs.flush();
    }
    catch (Exception e)
    {
      throw new Exception("ERROR! ChordsPrefs.saveChordSets:: " + e.getClass().getSimpleName());
    }
  }
  
  /**
   * Loads saved chord sets
   * @param prefs Prefs to read from
   * @throws Exception in case of read or parse failure
   * @return Vector of saved {@link ChordSet}, or null if none are stored
   */
  public static Vector<ChordSet> loadSavedSets (Preferences prefs) throws Exception
  {
    if (prefs == null)
    {
      return null;
    }
    
    Vector<ChordSet> sets = null;
    
    int iCount = 0;
    try
    {
      iCount = prefs.getInteger(added_sets_count, 0);
      
      // A zero or negative count returns null, while a positive count whose entries are all empty
      // returns an empty Vector.
      if (iCount > 0)
      {             
        sets = new Vector<ChordSet>();
        
        Gson gson = new Gson();
        
        for (int i = 0; i < iCount; ++i)
        {
          String json = prefs.getString(added_sets + i, "");
          
          // Empty entries are skipped
          if (!FileUtils.isEmpty(json))
          {
            Type t = new TypeToken<ChordSet>(){}.getType();
            ChordSet chordSet = gson.fromJson(new StringReader(json), t);
            sets.add(chordSet);
          }
        }
      }
    }
    catch (Exception e)
    {
      throw new Exception("ERROR! ChordsPrefs.loadSavedSets:: " + e.getClass().getSimpleName());
    }
    
    return sets;
  }
}
