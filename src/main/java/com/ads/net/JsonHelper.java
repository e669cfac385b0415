package com.ads.net;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts org.json trees into plain Maps and Lists, recursing through nested objects and arrays
 * at any depth.
 */
public class JsonHelper {

	/** The object under key as a Map; nested objects become Maps, arrays Lists. */
	public static Map<String, Object> getMap(JSONObject object, String key)
			throws JSONException {
		// Throws JSONException when key is absent or its value is not an object.
		return toMap(object.getJSONObject(key));
	}

	private static Map<String, Object> toMap(JSONObject object) throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, convert(object.get(key)));
		}
		return map;
	}

	private static List<Object> toList(JSONArray array) throws JSONException {
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; i < array.length(); i++) {
			list.add(convert(array.get(i)));
		}
		return list;
	}

	private static Object convert(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			return toMap((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			return toList((JSONArray) value);
		}
		// Strings, numbers, booleans and JSONObject.NULL are returned unchanged.
		return value;
	}

}
