/*
 * Holds one image album's id, name and image count, and converts it to and from JSON with the keys
 * id, name and count. Failures in building or parsing JSON are printed and swallowed, so a partial
 * parse leaves the fields read before the failure updated and the later ones unchanged.
 */
package au.dorderix.mobile.ane.imageassistant.store;

import org.json.JSONObject;

public class Album {
	public String id;
	public String name;
	public int count;
	
	public Album() {
		id = "";
		name = "";
		count = 0;
	}
	
	public Album(String id, String name) {
		count = 0;
		this.id = id;
		this.name = name;
	}
	
	public String toJSON() {
		JSONObject json = new JSONObject();
		try{
			json.put("id", id);
			json.put("name", name);
			json.put("count", count);
		} catch (Exception e){
			e.printStackTrace();
		}
		return json.toString();
	}

	public JSONObject toJSONObject() {
		JSONObject json = new JSONObject();
		try{
			json.put("id", id);
			json.put("name", name);
			json.put("count", count);
		} catch (Exception e){
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * Fills this instance in place and returns it for chaining; a missing key stops parsing at
	 * that field.
	 */
	public Album fromJSON(String json) {
		 try {
			JSONObject jsonObject = new JSONObject(json);
			this.id = jsonObject.getString("id");
			this.name = jsonObject.getString("name");
			this.count = jsonObject.getInt("count");
		} catch (Exception e) {
			e.printStackTrace();
		}
	    return this;
	}

	public Album fromJSONObject (JSONObject json) {
	    try {
	        this.id = json.getString("id");
	        this.name = json.getString("name");
	        this.count = json.getInt("count");
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    return this;
	}
}
