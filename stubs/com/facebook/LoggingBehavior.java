// Stand-in for Facebook app events (an ad service): it keeps its settings and records and logs each event; it sends nothing.
package com.facebook;

public enum LoggingBehavior
{
	APP_EVENTS
}
