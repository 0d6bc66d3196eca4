// Stand-in for the camera-roll extension maker's core library (not served): the activity's
// results and lifecycle as a listener hears them; each does nothing unless overridden.
package com.elsarix.core;

import android.content.Intent;
import android.content.res.Configuration;

public abstract class ActivityStateListener
{
	public void onActivityResult(int requestCode, int resultCode, Intent data) { }

	public void onRestart() { }

	public void onStart() { }

	public void onResume() { }

	public void onPause() { }

	public void onStop() { }

	public void onDestroy() { }

	public void onConfigurationChanged(Configuration newConfig) { }
}
