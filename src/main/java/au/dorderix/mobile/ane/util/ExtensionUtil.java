/*
 * Converts native photo records into ActionScript DevicePhoto objects and vectors, and reads typed
 * values from ActionScript objects with fallbacks. Each named getter first looks the property up
 * through getProperty, which checks hasOwnProperty, then passes the result to the matching unnamed
 * getter. That getter converts the value and returns the default on any exception, including a
 * null object. Conversion failures are logged, and the partly built result is returned rather than
 * thrown.
 */
package au.dorderix.mobile.ane.util;

import android.util.Log;

import au.dorderix.mobile.ane.imageassistant.store.StoredPhoto;
import au.dorderix.mobile.ane.ui.media.GalleryImage;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREObject;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtensionUtil
{
	private static String TAG = "dorderix.ExtensionUtil";
	
	/**
	 * Fully qualified ActionScript class name, used both to construct single photo objects and as
	 * the element type of the vectors.
	 */
	public static final String AS3_FQCN_DEVICE_PHOTO = "au.dorderix.mobile.ane.DevicePhoto";
	
	public static FREObject storedPhotoToDevicePhoto(StoredPhoto storedPhoto, boolean markAvailable)
	{
		if(storedPhoto == null)
		{
			return null;
		}
		FREObject result = null;
		try
		{
			// Constructs the ActionScript object with no constructor arguments, then copies fields
			// onto it as properties; thumbUrl is set only when a thumbnail file exists.
			result = FREObject.newObject(AS3_FQCN_DEVICE_PHOTO, null);
			result.setProperty("index", FREObject.newObject(storedPhoto.index));
			result.setProperty("nativeUrl", FREObject.newObject(storedPhoto.getFullSizeLocation()));
			if(storedPhoto.getThumbnailExists())
			{
				result.setProperty("thumbUrl", FREObject.newObject(storedPhoto.getThumbLocation()));
			}
			result.setProperty("orientation", FREObject.newObject(storedPhoto.getOrientation()));
			result.setProperty("width", FREObject.newObject(storedPhoto.originalSize.width));
			result.setProperty("height", FREObject.newObject(storedPhoto.originalSize.height));
			result.setProperty("creationDate", FREObject.newObject(storedPhoto.getCreationDate()));
			// The flag is set only after every property was copied; if any setProperty throws, the
			// photo stays unmarked and the partly filled object is still returned.
			if(markAvailable)
			{
				storedPhoto.isAS3Available = true;
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "storedPhotoToDevicePhoto", e);
		}
		return result;
	}
	
	public static FREArray galleryImagesToVector(List<GalleryImage> galleryImages, boolean markAvailable)
	{
		if(galleryImages == null)
		{
			return null;
		}
		FREArray result = null;
		try
		{
			// The vector is sized to the list length, and each slot gets the converted photo,
			// which is null for a null StoredPhoto. An exception mid-loop leaves later slots unset
			// and returns the partial vector.
			result = FREArray.newArray(AS3_FQCN_DEVICE_PHOTO, galleryImages.size(), false);
			for(int c = 0; c < galleryImages.size(); c++)
			{
				StoredPhoto storedPhoto = galleryImages.get(c).getStoredPhoto();
				FREObject photoObject = storedPhotoToDevicePhoto(storedPhoto, markAvailable);
				result.setObjectAt(c, photoObject);
			}	
		}
		catch (Exception e)
		{
			Log.e(TAG, "storedPhotosToVector", e);
		}
		return result;
	}

	
	public static FREObject getProperty(FREObject object, String name)
	{
		try
		{
			if(object != null)
			{
				FREObject freName = FREObject.newObject(name);
				// Only properties defined on the object itself are read; an absent name or a null
				// object gives null rather than an error.
				FREObject hasKeyBool = object.callMethod("hasOwnProperty", new FREObject[] {freName});
				boolean hasKey = getBoolean(hasKeyBool, false);
				if(hasKey)
				{
					return object.getProperty(name);
				}
			}
			return null;
		}catch(Exception e)
		{
			return null;
		}
	}
	
	public static String getString(FREObject object, String name, String defaultValue)
	{
		return getString(getProperty(object, name), defaultValue);
	}

	/**
	 * Example: a null object makes getAsString throw, so the default is returned; getNumber,
	 * getInteger and getBoolean follow the same pattern.
	 */
	public static String getString(FREObject object, String defaultValue)
	{
		try
		{
			return object.getAsString();
		}catch(Exception e)
		{
			return defaultValue;
		}
	}
	
	public static float getNumber(FREObject object, String name, float defaultValue)
	{
		return getNumber(getProperty(object, name), defaultValue);
	}
	
	public static float getNumber(FREObject object, float defaultValue)
	{
		try
		{

			// The double is narrowed to float, so large or very precise values lose precision.
			return (float)object.getAsDouble();
		}catch(Exception e)
		{
			return defaultValue;
		}
	}
	
	public static int getInteger(FREObject object, String name, int defaultValue)
	{
		return getInteger(getProperty(object, name), defaultValue);
	}
	
	public static int getInteger(FREObject object, int defaultValue)
	{
		try
		{
			return object.getAsInt();
		}catch(Exception e)
		{
			return defaultValue;
		}
	}
	
	public static boolean getBoolean(FREObject object, String name, boolean defaultValue)
	{
		return getBoolean(getProperty(object, name), defaultValue);
	}
	
	public static boolean getBoolean(FREObject object, boolean defaultValue)
	{
		try
		{
			return object.getAsBool();
		}catch(Exception e)
		{
			return defaultValue;
		}
	}
	
	public static JSONObject getJSONObject(FREObject object, JSONObject defaultJSONObject)
	{
		JSONObject json = null;
		try {
			// A missing or non-string value falls back to the text "null", which the JSONObject
			// constructor rejects, so json stays null. JSONObject.NULL.equals also answers true
			// for a plain null, so both cases end at the default.
			json = new JSONObject(getString(object, "null"));
		} catch (JSONException e) {
		}
		if(JSONObject.NULL.equals(json))
		{
			json = null;
		}
		if(json == null)
		{
			return defaultJSONObject;
		}
		return json;
	}
}
