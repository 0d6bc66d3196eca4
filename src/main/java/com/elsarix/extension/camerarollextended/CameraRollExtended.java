/*
 * Holds static strings naming the extension: a log tag, identifier, implementation name and
 * version.
 */
package com.elsarix.extension.camerarollextended;

public class CameraRollExtended 
{
	public static final String TAG = "CameraRollExtended";

	// Extension identifiers
	public static String ID = "com.elsarix.CameraRollExtended";
	public static String IMPLEMENTATION = "Android";
	public static String VERSION = "2.0";
    
}
