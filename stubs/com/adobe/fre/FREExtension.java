// Stand-in for the Adobe AIR runtime (not shipped with the app).
package com.adobe.fre;

public interface FREExtension
{
	void initialize();

	FREContext createContext(String contextType);

	void dispose();
}
