// Stand-in for the Adobe AIR runtime (not shipped with the app).
package com.adobe.fre;

public class FREWrongThreadException extends Exception
{
}
