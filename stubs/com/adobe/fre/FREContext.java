// Stand-in for the Adobe AIR runtime (not shipped with the app): a native extension context.
// Status events go to the host's listener, as the runtime hands them to ActionScript.
package com.adobe.fre;

import android.app.Activity;

import com.adobe.air.AndroidActivityWrapper;

import java.util.Map;

public abstract class FREContext
{
	public interface StatusEventListener
	{
		void onStatusEvent(FREContext context, String code, String level);
	}

	/** Set by the host that loads the extensions. */
	public static volatile StatusEventListener statusEventListener;

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity()
	{
		return AndroidActivityWrapper.GetAndroidActivityWrapper().getActivity();
	}

	/**
	 * Runs the listener at once here; AIR queues the event.
	 */
	public void dispatchStatusEventAsync(String code, String level)
	{
		StatusEventListener listener = statusEventListener;
		if (listener != null)
		{
			listener.onStatusEvent(this, code, level);
		}
	}
}
