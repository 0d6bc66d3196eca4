/*
 * Robolectric tests that drive native contexts through the AirRuntime harness, calling functions
 * by context and function name and comparing the results after JSON conversion. They cover
 * DorderixContext setup and device info, which contexts are available, cookie control, network
 * monitoring and SVG rendering. A fresh AirRuntime is built before each test.
 */
package au.dorderix.mobile.ane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.webkit.CookieManager;

import au.dorderix.util.FileUtil;

import host.AirRuntime;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class FoundationTest
{
	/**
	 * A font file on the host system; the SVG test needs it to exist at this path.
	 */
	private static final String FONT = "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private AirRuntime air;

	@Before
	public void start()
	{
		air = new AirRuntime();
	}

	private Object call(String type, String function, Object... args) throws Exception
	{
		// Converts whatever the native function returns into JSON form, so assertions can compare
		// plain values and JSON objects.
		return AirRuntime.toJSON(air.call(type, function, args));
	}

	@Test
	public void dorderixContextJobs() throws Exception
	{
		ShadowBuild.setManufacturer("Acme");
		ShadowBuild.setModel("Phone 9");
		Settings.Secure.putString(air.activity().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");

		call("DorderixContext", "init");
		// After init, temporary files are created in the activity's cache directory.
		assertEquals(air.activity().getCacheDir(), FileUtil.createTempFile().getParentFile());
		// 2023-11-14 22:13:20 UTC, in the device's short formats
		TimeZone zone = TimeZone.getDefault();
		// Pinning UTC makes the expected strings independent of the host's time zone. The finally
		// block restores the previous default for later tests.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try
		{
			assertEquals("11/14/23 10:13 PM", call("DorderixContext", "DateFormatter.format", 1.7e12, true));
			assertEquals("11/14/23", call("DorderixContext", "DateFormatter.format", 1.7e12, false));
		}
		finally
		{
			TimeZone.setDefault(zone);
		}
		assertEquals("Acme", call("DorderixContext", "DeviceInfo.manufacturer"));
		assertEquals("Phone 9", call("DorderixContext", "DeviceInfo.model"));
		assertEquals("a1b2c3", call("DorderixContext", "DeviceInfo.androidId"));
	}

	@Test
	public void otherContextsWaitForTheDorderixContext() throws Exception
	{
		// NetworkAssistant is unavailable until DorderixContext has been requested. The cookie
		// context exists on its own, and unknown names give null.
		assertNull(air.context("NetworkAssistant"));
		assertTrue(air.context("com.mmp.ClearCookiesANE") != null);
		air.context("DorderixContext");
		assertTrue(air.context("NetworkAssistant") != null);
		assertNull(air.context("NoSuchContext"));
	}

	@Test
	public void cookies() throws Exception
	{
		CookieManager cookies = CookieManager.getInstance();
		call("com.mmp.ClearCookiesANE", "initNativeCode");
		assertEquals(true, call("com.mmp.ClearCookiesANE", "isSupported"));
		// setAcceptCookies must change the global CookieManager setting in both directions.
		call("com.mmp.ClearCookiesANE", "setAcceptCookies", false);
		assertFalse(cookies.acceptCookie());
		call("com.mmp.ClearCookiesANE", "setAcceptCookies", true);
		assertTrue(cookies.acceptCookie());

		cookies.setCookie("https://shop.example/", "session=abc");
		cookies.setCookie("https://other.example/", "id=1");
		// Clearing one domain must leave the other domain's cookie in place; clearAll then removes
		// it too.
		call("com.mmp.ClearCookiesANE", "clearByDomain", "https://shop.example/");
		assertEquals("id=1", cookies.getCookie("https://other.example/"));
		call("com.mmp.ClearCookiesANE", "clearAll");
		assertNull(cookies.getCookie("https://other.example/"));
	}

	@Test
	public void networkAssistantReportsConnectivityAndMonitorsOnce() throws Exception
	{
		call("DorderixContext", "init");
		air.setNetwork(false, "wifi");
		assertEquals(false, call("NetworkAssistant", "isNetworkAvailable"));
		assertEquals(false, call("NetworkAssistant", "isNetworkConnected"));

		call("NetworkAssistant", "startNetworkMonitor");
		air.setNetwork(true, "mobile");
		air.setNetwork(true, "wifi");
		// Two network changes while monitoring must produce exactly one connectionUpdated event.
		assertEquals(1, air.takeEvents().stream().filter(e -> e.level.equals("NetworkAssistant.connectionUpdated")).count());
		assertEquals(true, call("NetworkAssistant", "isNetworkAvailable"));
		assertEquals(false, call("NetworkAssistant", "isMobileNetwork"));

		// Starting the monitor again and then stopping it once must silence it: a later change
		// yields no events, though isMobileNetwork still reflects the new state.
		call("NetworkAssistant", "startNetworkMonitor");
		call("NetworkAssistant", "stopNetworkMonitor");
		air.setNetwork(true, "mobile");
		assertEquals(true, call("NetworkAssistant", "isMobileNetwork"));
		assertTrue(air.takeEvents().isEmpty());
	}

	@Test
	public void svgRendererDrawsWithRegisteredFontsOnly() throws Exception
	{
		call("DorderixContext", "init");
		assertEquals(true, call("SVGRenderer", "registerFont", FONT));
		JSONObject style = new JSONObject().put("fontFile", FONT).put("fontSize", 20).put("fill", 0xFF0000);

		File spansPng = new File(folder.getRoot(), "spans.png");
		JSONArray spans = new JSONArray().put(new JSONObject().put("text", "Hello").put("x", 0).put("y", 20));
		// render must write a PNG that decodes and must return a rect with a positive width.
		JSONObject rendered = (JSONObject) call("SVGRenderer", "render", spans, spansPng.getPath(), style);
		assertTrue(rendered.getJSONObject("rect").getDouble("width") > 0);
		assertTrue(BitmapFactory.decodeFile(spansPng.getPath()).getWidth() > 0);

		File textPng = new File(folder.getRoot(), "text.png");
		JSONObject config = new JSONObject().put("width", 100).put("height", 100).put("file", textPng.getPath())
			.put("style", style).put("multiline", true);
		// In a 100 by 100 box with multiline set, the five words must wrap into more than one
		// tspan.
		JSONObject text = (JSONObject) call("SVGRenderer", "renderText", "one two three four five", config);
		assertTrue(text.getJSONArray("tspans").length() > 1);
		assertTrue(textPng.exists());

		call("SVGRenderer", "unregisterFont", FONT);
		// Once the font is unregistered, renderText with the same config returns JSON null instead
		// of a result.
		assertEquals(JSONObject.NULL, call("SVGRenderer", "renderText", "gone", config));
	}
}
