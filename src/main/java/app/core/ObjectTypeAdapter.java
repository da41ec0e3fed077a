/*
 * Reads JSON into plain Java values and writes values by handing them to the adapter for their
 * runtime class. Arrays become ArrayLists, objects become LinkedTreeMaps with String keys, and
 * reading recurses into nested values.
 */
package app.core;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ObjectTypeAdapter extends TypeAdapter<Object> {
	public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
		@Override public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
			// Handles only requests for exactly Object. Null tells the caller to try another
			// factory.
			if (type.rawType == Object.class) {
				return (TypeAdapter<T>) new ObjectTypeAdapter(gson);
			}
			return null;
		}
	};

	private final Gson gson;

	private ObjectTypeAdapter(Gson gson) {
		this.gson = gson;
	}

	/**
	 * Recursion depth follows the nesting depth of the JSON being read.
	 */
	@Override public Object read(JsonReader in) {
		JsonToken token = in.peek();
		switch (token) {
			case BEGIN_ARRAY:
				List<Object> list = new ArrayList<Object>();
				in.beginArray();
				while (in.hasNext()) {
					list.add(read(in));
				}
				in.endArray();
				return list;

			case BEGIN_OBJECT:
				Map<String, Object> map = new LinkedTreeMap<String, Object>();
				in.beginObject();
				while (in.hasNext()) {
					map.put(in.nextName(), read(in));
				}
				in.endObject();
				return map;

			case STRING:
				return in.nextString();

			case NUMBER:
				// Every number is read as a Double, so 3 in the input comes back as 3.0.
				return in.nextDouble();

			case BOOLEAN:
				return in.nextBoolean();

			case NULL:
				in.nextNull();
				return null;

			default:
				throw new IllegalStateException();
		}
	}

	@Override public void write(JsonWriter out, Object value) throws IOException {
		if (value == null) {
			out.nullValue();
			return;
		}

		TypeAdapter<Object> typeAdapter = (TypeAdapter<Object>) gson.getAdapter(new TypeToken<Object>(value.getClass()));
		// The runtime class is exactly Object, so delegating would call this method again; an
		// empty JSON object is written instead.
		if (typeAdapter instanceof ObjectTypeAdapter) {
			out.beginObject();
			out.endObject();
			return;
		}

		typeAdapter.write(out, value);
	}
}
