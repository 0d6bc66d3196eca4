package com.elsarix.extension.camerarollextended;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class CameraRollExtendedExtension implements FREExtension
{
	public static CameraRollExtendedContext context;

	
	/**
	 * Create the context to expose the functionality of the extension.
	 */
	@Override
	public FREContext createContext( String contextType )
	{
		// Keeps the last context created in a static field so other code can reach it.
		return (context = new CameraRollExtendedContext());
	}
	
	
	/**
	 * Dispose references to free up resources.
	 */
	@Override
	public void dispose()
	{
		// Only the reference is cleared; the context is disposed separately.
		context = null;
	}

	
	@Override
	public void initialize()
	{
	}


}
