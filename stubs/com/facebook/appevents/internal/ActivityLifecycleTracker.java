// Stand-in for Facebook app events (an ad service): it keeps its settings and records and logs each event; it sends nothing.
package com.facebook.appevents.internal;

import android.app.Activity;

public class ActivityLifecycleTracker
{
	private static Activity currentActivity;

	public static void onActivityCreated(Activity activity)
	{
		currentActivity = activity;
	}

	public static void onActivityResumed(Activity activity)
	{
		currentActivity = activity;
	}

	public static Activity getCurrentActivity()
	{
		return currentActivity;
	}
}
