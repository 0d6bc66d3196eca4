/*
 * Drives the analytics bridges through the host runtime by context and function name, then checks
 * what happened in the SDKs underneath. Mixpanel results are read back from its super properties,
 * its distinct ids and the rows it queues in its local database. queued polls those rows because
 * they are written off the test thread. Facebook results are read from the SDK's flags and from
 * AppEventsLogger.loggedEvents. start clears that list before each test, so the counts cover only
 * the calls made in that test.
 */
package au.dorderix.mobile.ane.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import au.dorderix.mobile.ane.mixpanel.MixpanelContext;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.appevents.internal.ActivityLifecycleTracker;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import host.AirRuntime;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest
{
	private AirRuntime air;

	@Before
	public void start() throws Exception
	{
		air = new AirRuntime();
		air.context("DorderixContext");
		// Clears the events and the activated app left by an earlier test; the opt-out test
		// expects no app to be activated at all.
		AppEventsLogger.loggedEvents.clear();
		AppEventsLogger.activateApp(null);
	}

	/** What Mixpanel has queued in that table of its database, waiting up to a second for the count. */
	private List<JSONObject> queued(String table, int count) throws Exception
	{
		List<JSONObject> rows = new ArrayList<JSONObject>();
		// Tries every 10 ms, up to 100 times (about a second), rereading the whole table each
		// time. It stops early once count rows are seen; otherwise it returns whatever the last
		// read found, which may be fewer rows.
		for (int tries = 0; tries < 100 && rows.size() < count; tries++)
		{
			Thread.sleep(10);
			rows.clear();
			// Opens a fresh read-only handle on each try and closes it after the read, so nothing
			// stays open between tries.
			SQLiteDatabase db = SQLiteDatabase.openDatabase(air.activity().getDatabasePath("mixpanel").getPath(), null, SQLiteDatabase.OPEN_READONLY);
			try (Cursor cursor = db.rawQuery("SELECT data FROM " + table + " ORDER BY _id", null))
			{
				while (cursor.moveToNext())
				{
					JSONObject row = new JSONObject(cursor.getString(0));
					// Mixpanel queues its own first-open event too
					if (!row.optString("event").equals("Integration")) rows.add(row);
				}
			}
			catch (Exception e)
			{
				// the table appears with the first row
			}
			db.close();
		}
		return rows;
	}

	/** The names of the events Mixpanel has queued, with their screen property. */
	private List<String> queuedEvents(int count) throws Exception
	{
		List<String> names = new ArrayList<String>();
		for (JSONObject event : queued("events", count)) names.add(event.getString("event") + " " + event.getJSONObject("properties").optString("screen"));
		return names;
	}

	@Test
	public void mixpanelJobs() throws Exception
	{
		air.call("Mixpanel", "init", "token-1", false);
		MixpanelAPI mixpanel = ((MixpanelContext) air.context("Mixpanel")).getMixpanel();

		// plan is first registered as basic, so the once-only call below keeps basic and adds only
		// first. country is then removed, leaving {plan: basic, first: true}.
		air.call("Mixpanel", "registerProperties", "{\"plan\":\"basic\",\"country\":\"NZ\"}");
		air.call("Mixpanel", "registerPropertiesOnce", "{\"plan\":\"premium\",\"first\":true}");
		air.call("Mixpanel", "unregisterProperty", "country");
		JSONObject superProperties = mixpanel.getSuperProperties();
		assertEquals("basic", superProperties.getString("plan"));
		assertTrue(superProperties.getBoolean("first"));
		assertFalse(superProperties.has("country"));

		air.call("Mixpanel", "timeEvent", "Checkout");
		assertTrue(mixpanel.eventElapsedTime("Checkout") >= 0);
		air.call("Mixpanel", "track", "Opened", "{\"screen\":\"home\"}");
		// A malformed properties string still queues the event, but with no screen, which is why
		// it reads "Broken ". The call with a null name queues nothing, so exactly two rows are
		// expected.
		air.call("Mixpanel", "track", "Broken", "{not json");
		air.call("Mixpanel", "track", null, "{}");
		assertEquals(List.of("Opened home", "Broken "), queuedEvents(2));

		// identify sets the distinct id for both events and people. identify and createAlias each
		// queue an event of their own, after the two tracked ones.
		air.call("Mixpanel", "identify", "user-7");
		assertEquals("user-7", mixpanel.getDistinctId());
		assertEquals("user-7", mixpanel.getPeople().getDistinctId());
		air.call("Mixpanel", "createAlias", "alias-7");
		air.call("Mixpanel", "updateProfile", "{\"name\":\"Kim\"}");
		assertEquals(List.of("Opened home", "Broken ", "$identify ", "$create_alias "), queuedEvents(4));
		// The profile update lands in the people table, under $set.
		assertEquals("Kim", queued("people", 1).get(0).getJSONObject("$set").getString("name"));

		air.call("Mixpanel", "updateOptOutTracking", true);
		assertTrue(mixpanel.hasOptedOutTracking());
		air.call("Mixpanel", "updateOptOutTracking", false);
		assertFalse(mixpanel.hasOptedOutTracking());

		// resetIdentity replaces the distinct id and drops the registered super properties.
		air.call("Mixpanel", "resetIdentity");
		assertFalse("user-7".equals(mixpanel.getDistinctId()));
		assertFalse(mixpanel.getSuperProperties().has("plan"));
	}

	@Test
	public void facebookOptOutAtStartKeepsAutomaticLoggingOff() throws Exception
	{
		// true opts out from the start: automatic logging stays off and no app is activated. The
		// later opt-in turns automatic logging on.
		air.call("FacebookSDK", "init", true);
		assertFalse(FacebookSdk.getAutoLogAppEventsEnabled());
		assertNull(AppEventsLogger.getActivatedApp());

		air.call("FacebookSDK", "updateOptOutTracking", false);
		assertTrue(FacebookSdk.getAutoLogAppEventsEnabled());
	}

	@Test
	public void facebookJobs() throws Exception
	{
		// false enables automatic logging, activates the application and registers the current
		// activity with the lifecycle tracker.
		air.call("FacebookSDK", "init", false);
		assertTrue(FacebookSdk.getAutoLogAppEventsEnabled());
		assertEquals(air.activity().getApplication(), AppEventsLogger.getActivatedApp());
		assertEquals(air.activity(), ActivityLifecycleTracker.getCurrentActivity());
		air.call("FacebookSDK", "enableDebugging");
		assertTrue(FacebookSdk.isDebugEnabled());
		assertTrue(FacebookSdk.isLoggingBehaviorEnabled(LoggingBehavior.APP_EVENTS));

		// Six log calls give four events. The purchase with a negative amount and the one with no
		// currency log nothing. Indexes 0 to 3 are therefore the 12.5 purchase, the item view, the
		// cart addition and the checkout.
		air.call("FacebookSDK", "logPurchase", 12.5, "NZD");
		air.call("FacebookSDK", "logPurchase", -1.0, "NZD");
		air.call("FacebookSDK", "logPurchase", 3.0, null);
		// An empty content type leaves the fb_content_type key out of the bundle.
		air.call("FacebookSDK", "logItemView", "sku-1", "");
		air.call("FacebookSDK", "logItemAddedToCart", 4.0, "print", "sku-2", "NZD");
		air.call("FacebookSDK", "logCheckoutInitiated", 20.0, 3, "NZD");
		air.call("FacebookSDK", "updateOptOutTracking", true);
		assertFalse(FacebookSdk.getAutoLogAppEventsEnabled());

		// Each entry is read as event name, value and parameter Bundle.
		List<Object[]> events = AppEventsLogger.loggedEvents;
		assertEquals(4, events.size());
		assertEquals("fb_mobile_purchase", events.get(0)[0]);
		assertEquals(12.5, events.get(0)[1]);
		assertEquals("NZD", ((Bundle) events.get(0)[2]).getString("fb_currency"));
		Bundle view = (Bundle) events.get(1)[2];
		assertEquals("sku-1", view.getString("fb_content_id"));
		assertFalse(view.containsKey("fb_content_type"));
		assertEquals("sku-2", ((Bundle) events.get(2)[2]).getString("fb_content_id"));
		assertEquals(4.0, events.get(2)[1]);
		assertEquals(3, ((Bundle) events.get(3)[2]).getInt("fb_num_items"));
	}
}
