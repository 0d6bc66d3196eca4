/*
 * Logs debug messages and runs String.format only when arguments are given, so a message without
 * arguments is logged verbatim.
 */
package com.elsarix.extension.camerarollextended.utils;

import android.util.Log;

/**
 * Debug logging with String.format arguments.
 */
public class Logger
{
	public static void d( String tag, String format, Object... args )
	{
		Log.d( tag, args.length == 0 ? format : String.format( format, args ) );
	}
}
