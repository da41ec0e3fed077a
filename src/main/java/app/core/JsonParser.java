package app.core;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class for parsing JSON objects and arrays.
 */
public final class JsonParser {

	public static Vector<AppSet> parseArrays(String resource)
			throws JSONException {

		// Each inner array is copied into notes by index. notes must have room for every
		// element, and a non-array element throws JSONException.
		Vector<AppSet> sets = new Vector<AppSet>();
		String data = FileUtils.readTextFile(resource).trim();
		JSONArray objects = new JSONArray(data);

		for (int i = 0; i < objects.length(); i++) {

			JSONArray object = objects.getJSONArray(i);
			AppSet set = new AppSet();

			for (int j = 0; j < object.length(); j++) {
				set.notes[j] = object.getString(j);
			}
			sets.add(set);
		}
		return sets;
	}

	/**
	 * Return a title to soundfile mapping, with an extra "_b" variant
	 * for each title.
	 */
	public static HashMap<String, String> parseStringMap(String resource)
			throws JSONException {

		HashMap<String, String> sets = new HashMap<String, String>();
		String data = FileUtils.readTextFile(resource).trim();
		JSONObject objects = new JSONObject(data);

		for (Iterator<?> iter = objects.keys(); iter.hasNext();) {

			String key = (String) iter.next();
			// Keys whose value is not an object are skipped.
			if (!(objects.get(key) instanceof JSONObject))
				continue;
			JSONObject object = (JSONObject) objects.get(key);
			ChordEntry entry = new ChordEntry();
			entry.title = key;
			// A non-numeric id throws NumberFormatException.
			entry.index = Integer.valueOf(object.getString("id"));
			entry.path = object.getString("filename");
			sets.put(entry.title, entry.path);
			// Every ".ogg" in the path is replaced, so "a.ogg" maps to "a_b.ogg". A title already
			// ending in "_b" can be overwritten.
			sets.put((entry.title + "_b"),
					entry.path.replace(".ogg", "_b.ogg"));
		}
		return sets;
	}
}
