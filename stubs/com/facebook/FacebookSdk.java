// Stand-in for Facebook app events (an ad service): it keeps its settings and records and logs each event; it sends nothing.
package com.facebook;

import java.util.EnumSet;
import java.util.Set;

public final class FacebookSdk
{
	private static boolean autoLogAppEventsEnabled;
	private static boolean debugEnabled;
	private static final Set<LoggingBehavior> loggingBehaviors = EnumSet.noneOf(LoggingBehavior.class);

	public static void setAutoLogAppEventsEnabled(boolean enabled) { autoLogAppEventsEnabled = enabled; }

	public static boolean getAutoLogAppEventsEnabled() { return autoLogAppEventsEnabled; }

	public static void setIsDebugEnabled(boolean enabled) { debugEnabled = enabled; }

	public static boolean isDebugEnabled() { return debugEnabled; }

	public static void addLoggingBehavior(LoggingBehavior behavior) { loggingBehaviors.add(behavior); }

	public static boolean isLoggingBehaviorEnabled(LoggingBehavior behavior) { return loggingBehaviors.contains(behavior); }
}
