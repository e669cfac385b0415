/*
 * Static helpers that each build a new JSONObject from the raw response string and read one key
 * from it. Two behaviours are mixed. The sid, title, image, link, desc, imp_id and referrer
 * getters let JSONException escape on malformed JSON or a missing key. The open, read, locale,
 * bundle and get_apps getters catch any Throwable and return "". getPackagiesDictFromJSonResponse
 * returns null in the same failure cases.
 */
package com.ads.net;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JSonParser {

	public static String getSidFromJSonResponse(String responce) throws JSONException {

		JSONObject jsonObject = new JSONObject(responce);
		return jsonObject.getString("sid");
	}
	
	public static String getTitleJSonResponse(String responce) throws JSONException {

		JSONObject jsonObject = new JSONObject(responce);
		return jsonObject.getString("title");
	}
	
	public static String getImageJSonResponse(String responce) throws JSONException {

		JSONObject jsonObject = new JSONObject(responce);
		return jsonObject.getString("image");
	}
	
	
	public static String getLinkJSonResponse(String responce) throws JSONException {

		JSONObject jsonObject = new JSONObject(responce);
		return jsonObject.getString("link");
	}
	
	public static String getDescriptionJSonResponse(String responce) throws JSONException {

		JSONObject jsonObject = new JSONObject(responce);
		// The server key is "desc", not "description".
		return jsonObject.getString("desc");
	}
	
	public static String getImpIdJSonResponse(String responce) throws JSONException {

		JSONObject jsonObject = new JSONObject(responce);
		return jsonObject.getString("imp_id");
	}
	
	public static String getReferrerJSonResponse(String responce) throws JSONException {

		JSONObject jsonObject = new JSONObject(responce);
		return jsonObject.getString("referrer");
	}
	
	/**
	 * The declared JSONException never escapes, because every Throwable is caught. Callers always
	 * get a string, which is "" when the JSON is bad or the "open" key is missing.
	 */
	public static String getOpenJSonResponse(String responce) throws JSONException {

		String returnStr = "";
		try {
			JSONObject jsonObject = new JSONObject(responce);
			returnStr =  jsonObject.getString("open");
		} catch (Throwable e) {
			
		}
		
		return returnStr;
	}
	
	public static String getReadMoreJSonResponse(String responce) throws JSONException {

		String returnStr = "";
		try {
			JSONObject jsonObject = new JSONObject(responce);
			returnStr =  jsonObject.getString("read");
		} catch (Throwable e) {
			
		}
		
		return returnStr;
	}
	
	public static String getLocaleJSonResponse(String responce) throws JSONException {

		String returnStr = "";
		try {
			JSONObject jsonObject = new JSONObject(responce);
			returnStr =  jsonObject.getString("locale");
		} catch (Throwable e) {
			
		}
		
		return returnStr;
	}
	
	
	public static String getBundleJSonResponse(String responce) throws JSONException {

		String returnStr = "";
		try {
			JSONObject jsonObject = new JSONObject(responce);
			returnStr =  jsonObject.getString("bundle");
		} catch (Throwable e) {
			
		}
		
		return returnStr;
	}
	
	/**
	 * Returns the "get_apps" value as a string, or "" on any failure, so callers must compare text
	 * rather than expect a boolean.
	 */
	public static String getPackagiesBoolFromJSonResponse(String responce) {

		String result = "";
		try {
			JSONObject jsonObject = new JSONObject(responce);
			 result = jsonObject.getString("get_apps");
		} catch (Throwable e) {
			
		}
		
		return result;
	}
	
	
	/**
	 * 
	 * @param responce
	 * @return the "apps" object as a map, or null if it is missing
	 */
	public static Map<String, Object> getPackagiesDictFromJSonResponse(String responce) {

		Map<String, Object> result = null;
		
		try {

			JSONObject jsonObject = new JSONObject(responce);
			// This call throws when "apps" is missing or is not an object, which skips
			// JsonHelper.getMap and leaves result null. The return value is discarded because the
			// call is only a presence check.
			jsonObject.getJSONObject("apps");
			result = JsonHelper.getMap(jsonObject, "apps");
		} catch (Throwable e) {

		}
		return result;
	}
	
}
