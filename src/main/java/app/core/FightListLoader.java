/*
 * Parses a JSON object of fight sequences into shared singleton state. Each array-valued key
 * becomes a SequencePlayer of FightNote entries. A default round of countdown steps is built, with
 * a length that depends on phone mode. Callers get the single instance through getInstance, call
 * loadFights, and then read fights and defaultRound, which stay null until a load succeeds.
 */
package app.core;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads <b>data/fight_list.json</b>
 */
public class FightListLoader
{
    // Instance
    private volatile static FightListLoader instance;
    
    public HashMap<String, SequencePlayer> fights;
    public DelayedStepRunner       defaultRound;
    
    private FightListLoader()
    {}
    
    public static FightListLoader getInstance()
    {
        // Double-checked locking reads the volatile field once outside the lock, which is cheap,
        // and again inside it, so only one instance is created when threads race.
        FightListLoader localInstance = instance;
        if (localInstance == null)
        {
            synchronized (FightListLoader.class)
            {
                localInstance = instance;
                if (localInstance == null)
                {
                    // Create the singleton instance and publish it
                    localInstance = new FightListLoader();
                    instance = localInstance;
                }
            }
        }
        return localInstance;
    }
    
    public final void loadFights()
    {
        try
        {
            String filename = "data/fight_list.json";
            // A JSONException anywhere below is printed and leaves fights and defaultRound
            // unchanged, since both are assigned only after the whole file parses.
            String json = FileUtils.readTextFile(filename).trim();
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keys = jsonObject.keys();
            HashMap<String, SequencePlayer> atf = new HashMap<String, SequencePlayer>();
            int max = Platform.isPhoneMode() ? 6 : 4;
            while (keys.hasNext())
            {
                String key = keys.next();
                // Keys whose value is not an array are skipped.
                if (jsonObject.get(key) instanceof JSONArray)
                {
                    JSONArray arr = (JSONArray) jsonObject.get(key);
                    SequencePlayer song = new SequencePlayer();
                    // An odd-length array drops its last element: for length 5 the array holds 2
                    // notes, and the loop reads pairs at 0 and 2, then stops at j 4 because 4 < 4
                    // fails.
                    FightNote[] notes = new FightNote[arr.length() / 2];
                    int index = 0;
                    int j = 0;
                    // the array holds pairs of (note id, time)
                    while (j < arr.length() - 1)
                    {
                        int chordIndex = arr.getInt(j);
                        FightNote chord = new FightNote();
                        chord.noteId = chordIndex;
                        double delay = arr.getDouble(j + 1);
                        chord.time = (float) delay;
                        notes[index] = chord;
                        index++;
                        j += 2;
                    }
                    song.notes = notes;
                    atf.put(key, song);
                }
            }
            fights = atf;
            defaultRound = buildDefaultRound(max);
        }
        catch (JSONException jex)
        { jex.printStackTrace(); }
    }

    private static DelayedStepRunner buildDefaultRound(int max)
    {
        DelayedStepRunner round = new DelayedStepRunner();
        DelayedAction[] stages = new DelayedAction[max];
        for (int i = 0; i < max; i++)
        {
            DelayedAction ds = new DelayedAction();
            // Ticks count down from max to 1, e.g. max 4 gives stages with 4, 3, 2 and 1 ticks,
            // each starting with nothing elapsed.
            int level = max - i;
            ds.ticks = level;
            ds.elapsed = 0;
            stages[i] = ds;
        }
        round.steps = stages;
        return round;
    }
}
