// Stand-in for the Adobe AIR runtime (not shipped with the app): holds the app's activity and
// hands its results, lifecycle states and configuration changes to the extensions' listeners.
package com.adobe.air;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AndroidActivityWrapper
{
	public enum ActivityState { STARTED, RESTARTED, RESUMED, PAUSED, STOPPED, DESTROYED }

	private static final AndroidActivityWrapper instance = new AndroidActivityWrapper();

	private Activity activity;
	private final List<ActivityResultCallback> resultListeners = new CopyOnWriteArrayList<ActivityResultCallback>();
	private final List<StateChangeCallback> stateListeners = new CopyOnWriteArrayList<StateChangeCallback>();

	public static AndroidActivityWrapper GetAndroidActivityWrapper()
	{
		return instance;
	}

	public Activity getActivity()
	{
		return activity;
	}

	public void setActivity(Activity activity)
	{
		this.activity = activity;
	}

	public void addActivityResultListener(ActivityResultCallback listener)
	{
		resultListeners.add(listener);
	}

	public void removeActivityResultListener(ActivityResultCallback listener)
	{
		resultListeners.remove(listener);
	}

	public void addActivityStateChangeListner(StateChangeCallback listener)
	{
		stateListeners.add(listener);
	}

	public void removeActivityStateChangeListner(StateChangeCallback listener)
	{
		stateListeners.remove(listener);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		for (ActivityResultCallback listener : resultListeners) listener.onActivityResult(requestCode, resultCode, data);
	}

	public void onActivityStateChanged(ActivityState state)
	{
		for (StateChangeCallback listener : stateListeners) listener.onActivityStateChanged(state);
	}

	public void onConfigurationChanged(Configuration newConfig)
	{
		for (StateChangeCallback listener : stateListeners) listener.onConfigurationChanged(newConfig);
	}
}
