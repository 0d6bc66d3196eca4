// Stand-in for Facebook app events (an ad service): it keeps its settings and records and logs each event; it sends nothing.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger
{
	/** Every event logged in this process, oldest first: name, value (or null) and parameters. */
	public static final List<Object[]> loggedEvents = Collections.synchronizedList(new ArrayList<Object[]>());
	private static Application activatedApp;

	public static AppEventsLogger newLogger(Context context)
	{
		return new AppEventsLogger();
	}

	public static void activateApp(Application application)
	{
		activatedApp = application;
	}

	public static Application getActivatedApp()
	{
		return activatedApp;
	}

	public void logPurchase(BigDecimal amount, Currency currency)
	{
		Bundle parameters = new Bundle();
		parameters.putString("fb_currency", currency.getCurrencyCode());
		record("fb_mobile_purchase", amount.doubleValue(), parameters);
	}

	public void logEvent(String eventName, Bundle parameters)
	{
		record(eventName, null, parameters);
	}

	public void logEvent(String eventName, double valueToSum, Bundle parameters)
	{
		record(eventName, valueToSum, parameters);
	}

	private static void record(String eventName, Double value, Bundle parameters)
	{
		Log.i("AppEventsLogger", eventName + " " + value + " " + parameters);
		loggedEvents.add(new Object[] {eventName, value, parameters});
	}
}
