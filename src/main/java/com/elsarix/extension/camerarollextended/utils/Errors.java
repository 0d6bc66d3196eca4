package com.elsarix.extension.camerarollextended.utils;

import android.util.Log;

import com.adobe.fre.FREContext;

/**
 * Reports exceptions: logged, and with a context also sent to the caller as an "error" event.
 */
public class Errors
{
	public static final String TAG = "CameraRollExtended";

	public static void handleException( Exception e )
	{
		Log.e( TAG, "Exception: " + e.getMessage(), e );
	}

	public static void handleException( FREContext context, Exception e )
	{
		handleException( e );
		if (context != null)
		{
			// String.valueOf turns a null message into the text "null", so the event always
			// carries a string.
			context.dispatchStatusEventAsync( "error", String.valueOf( e.getMessage() ) );
		}
	}
}
