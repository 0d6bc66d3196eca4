package au.dorderix.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * Converts Java values into the forms that JSONObject.put accepts.
 */
public class JSONUtil {
    /**
     * Null becomes JSONObject.NULL; JSON values, strings, booleans and numbers stay as they are;
     * arrays, collections and maps become JSON arrays and objects with their items wrapped the
     * same way; anything else becomes its string. Numbers JSON cannot hold throw.
     */
    public static Object wrap(Object value) throws JSONException {
        if (value == null) {
            return JSONObject.NULL;
        }
        // Character is the one type here that JSONObject.put does not take as it is, so it becomes
        // a one-character String.
        if (value instanceof JSONObject || value instanceof JSONArray || JSONObject.NULL.equals(value)
            || value instanceof String || value instanceof Boolean || value instanceof Character) {
            return value instanceof Character ? value.toString() : value;
        }
        if (value instanceof Number) {
            // This call only checks the number: NaN and infinite values throw a JSONException
            // here. The number itself is returned unchanged.
            JSONObject.numberToString((Number) value);
            return value;
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(wrap(item));
            }
            return array;
        }
        // Reflection covers primitive arrays as well, such as int[].
        if (value.getClass().isArray()) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < Array.getLength(value); i++) {
                array.put(wrap(Array.get(value, i)));
            }
            return array;
        }
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Keys are turned into strings, so a null key becomes "null". Keys with the same
                // string overwrite each other, and the last one wins.
                object.put(String.valueOf(entry.getKey()), wrap(entry.getValue()));
            }
            return object;
        }
        return value.toString();
    }
}
