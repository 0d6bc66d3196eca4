/*
 * Collects key/value pairs in one JSONObject through chainable put overloads, which box primitives
 * and pass them to put(String, Object), then serialises the result with toString as the JSON text
 * sent to ActionScript.
 */
package au.dorderix.mobile.ane;

import org.json.JSONException;
import org.json.JSONObject;

public class DorderixEventData {
	private JSONObject _jsonObj = null;
	
	public DorderixEventData(){
		_jsonObj = new JSONObject();
	}
	
	public JSONObject getJSONObject(){
		return _jsonObj;
	}
	
	// A null string is stored as JSONObject.NULL
	public DorderixEventData put(String key, String value){
		return put(key, (value == null) ? JSONObject.NULL : value);
	}

	public DorderixEventData put(String key, int value){
		// The boxed Integer selects the Object overload rather than this one, so there is no
		// recursion.
		return put(key, (Integer) value);
	}
	
	public DorderixEventData put(String key, boolean value){
		return put(key, (value) ? Boolean.TRUE : Boolean.FALSE);
	}

	public DorderixEventData put(String key, double value){
		return put(key, (Double) value);
	}

	public DorderixEventData put(String key, long value){
		return put(key, (Long) value);
	}
	
	// JSON errors are ignored
	public DorderixEventData put(String key, Object value){
		// A rejected value, such as a NaN double, is dropped without notice and chaining
		// continues.
		try { _jsonObj.put(key, value); } catch(JSONException e){}
		return this;
	}
	
	/**
	 * Serialises the collected data as a JSON string for ActionScript 3
	 */
	@Override
	public String toString(){
		
		return _jsonObj.toString();
	}
	
}
