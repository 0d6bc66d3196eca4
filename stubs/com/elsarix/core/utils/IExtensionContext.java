// Stand-in for the camera-roll extension maker's core library (not served): what an extension
// context offers its controllers.
package com.elsarix.core.utils;

import android.app.Activity;

public interface IExtensionContext
{
	Activity getActivity();

	void dispatchEvent(String type, String message);
}
