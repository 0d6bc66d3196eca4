/*
 * Drives the location bridge: one-off position fixes, and a native map screen opened over the app.
 * Positions come from the runtime's setLocation or from a shadowed LocationManager. Timeouts are
 * reached by advancing Robolectric's main looper rather than by waiting. openMap sets a fix before
 * each map it opens, then places markers spread out from that fix. The map tests then check
 * layout, marker taps and the three ways of closing the map.
 */
package au.dorderix.mobile.ane.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import au.dorderix.mobile.ane.R;
import au.dorderix.mobile.ane.ui.maps.MapViewWrapper;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import host.AirRuntime;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LocationTest
{
	private AirRuntime air;

	@Before
	public void start() throws Exception
	{
		air = new AirRuntime();
		air.call("DorderixContext", "init");
		air.call("LocationManager", "init");
	}

	private AirRuntime.Event only() throws Exception
	{
		// Waits 50 ms, then expects exactly one event, and fails listing all of them otherwise.
		air.settle(50);
		java.util.List<AirRuntime.Event> events = air.takeEvents();
		assertEquals(events.toString(), 1, events.size());
		return events.get(0);
	}

	@Test
	public void updateLocationReportsTheFixOrWhyNot() throws Exception
	{
		// No position at all is reported as location services being disabled.
		air.setLocation(null, 0);
		air.call("LocationManager", "updateLocation");
		assertEquals("LocationManager.ServicesDisabled", only().level);

		air.setLocation(-36.8485, 174.7633);
		air.call("LocationManager", "updateLocation");
		AirRuntime.Event fix = only();
		assertEquals("LocationManager.LocationUpdateComplete", fix.level);
		assertEquals(-36.8485, fix.data().getDouble("lat"), 1e-9);
		assertEquals(174.7633, fix.data().getDouble("long"), 1e-9);

		// disposed before the settings answer: no fix is asked for
		FREContext location = air.context("LocationManager");
		// Called directly on the context's function and disposed at once, so the context is gone
		// before the settings answer comes.
		location.getFunctions().get("updateLocation").call(location, new FREObject[0]);
		location.dispose();
		air.settle(50);
		assertTrue(air.takeEvents().isEmpty());
	}

	@Test
	public void updateLocationFailsWhenNoFixComesInTime() throws Exception
	{
		// location is on, but no fix ever comes
		ShadowLocationManager location = shadowOf((LocationManager) air.activity().getSystemService(Context.LOCATION_SERVICE));
		location.setLocationEnabled(true);
		location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		air.call("LocationManager", "updateLocation");
		// Nothing is reported while the request is outstanding; 21 s of looper time is enough to
		// pass the timeout.
		assertTrue(air.takeEvents().isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
		assertEquals("LocationManager.LocationUpdateFailed", only().level);
	}

	private Activity openMap(int annotations) throws Exception
	{
		air.setLocation(-36.8485, 174.7633);
		air.call("LocationManager", "updateLocation");
		air.takeEvents();
		JSONArray stores = new JSONArray();
		for (int i = 0; i < annotations; i++)
		{
			// Each store steps 0.02 degrees further south and east, starting near the fix.
			stores.put(new JSONObject().put("latitude", -36.85 - i * 0.02).put("longitude", 174.76 + i * 0.02)
				.put("title", "Store " + i).put("snippet", "Open " + i));
		}
		// The map sits at (10, 60) and is 300 by 360, with a 50 by 40 close area at (260, 60) in
		// its top right corner.
		air.call("LocationManager", "loadMap", new JSONObject().put("x", 10).put("y", 60).put("width", 300).put("height", 360)
			.put("closeButtonX", 260).put("closeButtonY", 60).put("closeButtonWidth", 50).put("closeButtonHeight", 40).put("annotations", stores));
		Activity map = air.top();
		assertTrue(map instanceof MapActivity);
		return map;
	}

	@Test
	public void mapShowsMarkersFramedAndReportsTheChosenOne() throws Exception
	{
		Activity map = openMap(2);
		MapViewWrapper wrapper = map.findViewById(R.id.map_view_wrapper);
		// measured to the map's bottom, not the close button's
		assertEquals(420, wrapper.getMeasuredHeight());
		// Child 1 holds one view per marker, and each marker must lie within the 300 by 360 map.
		ViewGroup surface = (ViewGroup) wrapper.getChildAt(1);
		assertEquals(2, surface.getChildCount());
		for (int i = 0; i < 2; i++)
		{
			View dot = surface.getChildAt(i);
			assertTrue(dot.getLeft() >= 0 && dot.getRight() <= 300 && dot.getTop() >= 0 && dot.getBottom() <= 360);
		}

		air.call("LocationManager", "showAnnotationInfo", 1);
		assertNotNull(AirRuntime.find(surface, "Open 1"));
		air.click("Store 1");
		assertEquals(1, only().data().getInt("index"));
		assertTrue(map.isFinishing());
	}

	@Test
	public void closeAreaBackAndUnloadCloseTheMap() throws Exception
	{
		Activity map = openMap(0);
		// (280, 80) is inside the close area, which spans x 260 to 310 and y 60 to 100.
		air.tap(280, 80);
		assertEquals("LocationManager.MapDismissed", only().level);
		assertTrue(map.isFinishing());

		map = openMap(0);
		air.back();
		assertEquals("LocationManager.MapDismissed", only().level);
		assertTrue(map.isFinishing());

		map = openMap(1);
		// unloadMap closes the map without a dismissed event, unlike the close area and back.
		air.call("LocationManager", "unloadMap");
		assertTrue(map.isFinishing());
		assertTrue(air.takeEvents().isEmpty());

		// a map reopened before the old one is destroyed is still the one that the calls reach
		Activity old = openMap(1);
		map = openMap(1);
		old.finish();
		air.idle();
		air.call("LocationManager", "showAnnotationInfo", 0);
		assertNotNull(AirRuntime.find(map.findViewById(R.id.map_view_wrapper), "Open 0"));
		air.call("LocationManager", "unloadMap");
		assertTrue(map.isFinishing());
	}

	@Test
	public void mapsContextReportsItself() throws Exception
	{
		// Each answer comes back as plain JSON: true, "1.0" and "Android".
		assertEquals(true, AirRuntime.toJSON(air.call("MapsContext", "isSupported")));
		assertEquals("1.0", AirRuntime.toJSON(air.call("MapsContext", "version")));
		assertEquals("Android", AirRuntime.toJSON(air.call("MapsContext", "implementation")));
	}
}
