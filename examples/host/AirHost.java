/*
 * Drives the app from a script of JSON lines, where each line that is not blank and does not start
 * with # is either an extension call or a named device action sent to one shared AirRuntime. After
 * each step the runtime runs for the step's "wait" milliseconds (100 by default). It then prints
 * the events gathered in that time and any system activities that were started and not printed
 * before. A failing step is printed with its exception and the script goes on, so later lines
 * still run against the same runtime state.
 */
package host;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import air.au.dorderix.mobile.imagine.harveynormannz.AIRAppEntry;

import au.dorderix.mobile.ane.mixpanel.MixpanelContext;
import au.dorderix.mobile.ane.notifications.FCMInstanceIdService;
import au.dorderix.mobile.ane.notifications.FCMMessagingService;

import com.adobe.fre.FREBitmapData;
import com.elsarix.extension.camerarollextended.utils.FREImageUtils;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * The example host: runs a file of JSON lines (-Dcalls=...) through the AIR runtime's part,
 * printing each call's result and every status event. A line is a call,
 *   {"context": "DorderixContext", "call": "init", "args": []}
 * or a device action, {"device": "network", ...}; README lists the actions.
 */
@RunWith(RobolectricTestRunner.class)
public class AirHost
{
	@Test
	public void run() throws Exception
	{
		// The script path comes from the calls system property and falls back to the example
		// script, resolved against the working directory.
		String calls = System.getProperty("calls", "examples/calls.jsonl");
		// One runtime serves the whole script, so contexts, started activities and pending system
		// intents carry over from line to line.
		AirRuntime runtime = new AirRuntime();
		// Entries stay in systemIntents until they are answered or granted, so this set keeps each
		// one from being printed again after every later step.
		Set<AirRuntime.Started> shown = new HashSet<AirRuntime.Started>();
		for (String line : Files.readAllLines(new File(calls).toPath()))
		{
			// Blank lines and lines that start with # once trimmed are skipped before any JSON
			// parsing.
			if (line.trim().isEmpty() || line.trim().startsWith("#")) continue;
			// $EXTERNAL stands for the device's external storage folder
			JSONObject step = new JSONObject(line.replace("$EXTERNAL", Environment.getExternalStorageDirectory().getPath()));
			try
			{
				// A device key selects a device action; any other line must have context and call
				// keys.
				if (step.has("device")) device(runtime, step);
				else call(runtime, step);
			}
			catch (Exception e)
			{
				System.out.println("! " + line + " -> " + e);
			}
			// settle idles at least once even with a wait of 0, because its loop checks the
			// deadline only after idling.
			runtime.settle(step.optLong("wait", 100));
			// takeEvents empties the list, so each event is printed under the step after which it
			// arrived.
			for (AirRuntime.Event event : runtime.takeEvents()) System.out.println("  event " + event);
			for (AirRuntime.Started system : runtime.systemIntents)
			{
				if (shown.add(system)) System.out.println("  started system activity " + system.intent + " (request " + system.requestCode + ")");
			}
		}
	}

	private void call(AirRuntime runtime, JSONObject step) throws Exception
	{
		JSONArray json = step.optJSONArray("args");
		// A missing args array gives zero arguments; json is then null, but both loops run no
		// times, so it is never read.
		Object[] args = new Object[json == null ? 0 : json.length()];
		for (int i = 0; i < args.length; i++)
		{
			args[i] = json.get(i);
			// {"bitmapData": {"width", "height"} or {"file"}, "save": png path}: an AS3 BitmapData
			JSONObject bitmapData = json.optJSONObject(i) == null ? null : json.getJSONObject(i).optJSONObject("bitmapData");
			if (bitmapData != null) args[i] = bitmapData(bitmapData);
		}
		// The result is turned into JSON first, so AS3 objects and arrays print their properties
		// and items.
		Object result = AirRuntime.toJSON(runtime.call(step.getString("context"), step.getString("call"), args));
		System.out.println("> " + step.getString("context") + "." + step.getString("call") + " " + json + " = " + result);
		for (int i = 0; i < args.length; i++)
		{
			// The PNG is written after the call, so it holds whatever the function drew into the
			// BitmapData; the instanceof check keeps getJSONObject from running on arguments that
			// are not objects.
			if (args[i] instanceof FREBitmapData && json.getJSONObject(i).getJSONObject("bitmapData").has("save"))
			{
				File png = new File(json.getJSONObject(i).getJSONObject("bitmapData").getString("save"));
				png.getAbsoluteFile().getParentFile().mkdirs();
				try (FileOutputStream out = new FileOutputStream(png))
				{
					com.elsarix.core.utils.FREImageUtils.getFREObjectAsBitmap((FREBitmapData) args[i]).compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				System.out.println("  saved the BitmapData to " + png);
			}
		}
	}

	/** A blank BitmapData of a size, or one holding an image file. */
	private static FREBitmapData bitmapData(JSONObject spec) throws Exception
	{
		// The color is parsed as a long and then cast to int, because eight hex digits with the
		// top bit set overflow parseInt: FF000000 parses to 4278190080, and the cast turns it into
		// -16777216.
		if (!spec.has("file")) return new FREBitmapData(spec.getInt("width"), spec.getInt("height"), (int) Long.parseLong(spec.optString("color", "00000000"), 16));
		// An image file that cannot be decoded makes decodeFile return null, so the next line
		// throws and the step is printed as failed.
		Bitmap image = BitmapFactory.decodeFile(spec.getString("file"));
		FREBitmapData bitmapData = new FREBitmapData(image.getWidth(), image.getHeight(), 0);
		FREImageUtils.drawBitmapToBitmapData(image, bitmapData);
		return bitmapData;
	}

	private void device(AirRuntime runtime, JSONObject step) throws Exception
	{
		String action = step.getString("device");
		// The step is echoed before it acts, so this line comes before anything the action prints.
		System.out.println("# device " + step);
		switch (action)
		{
			case "network":
				// Any type other than mobile, including the default, ends up as a wifi network in
				// setNetwork.
				runtime.setNetwork(step.getBoolean("connected"), step.optString("type", "wifi"));
				break;
			case "screenshot":
				runtime.screenshot(runtime.top(), new File(step.getString("file")));
				break;
			case "push":
				runtime.startService(FCMMessagingService.class, extras(new Intent("com.google.firebase.MESSAGING_EVENT"), step));
				break;
			case "tokenRefresh":
				runtime.startService(FCMInstanceIdService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"));
				break;
			case "launch":
				// launch builds a new entry activity and replaces the runtime's controller, so
				// later activity() calls return the new one.
				runtime.launch(extras(new Intent(runtime.activity(), AIRAppEntry.class), step));
				break;
			case "notifications":
				NotificationManager manager = (NotificationManager) runtime.activity().getSystemService(Context.NOTIFICATION_SERVICE);
				for (Notification notification : Shadows.shadowOf(manager).getAllNotifications())
				{
					System.out.println("  notification channel=" + notification.getChannelId() + " title=" + notification.extras.getString(Notification.EXTRA_TITLE)
						+ " text=" + notification.extras.getString(Notification.EXTRA_TEXT) + " sound=" + notification.sound);
				}
				break;
			case "location":
				// With off set to true, a null latitude turns location off; lng is read with
				// optDouble and becomes NaN when it is absent.
				runtime.setLocation(step.optBoolean("off") ? null : step.getDouble("lat"), step.optDouble("lng"));
				break;
			case "tap":
				runtime.tap((float) step.getDouble("x"), (float) step.getDouble("y"));
				break;
			case "click":
				runtime.click(step.getString("text"));
				break;
			case "tapTile":
				// The album grid is used unless grid is selection, and only a part of checkbox
				// taps the checkbox; anything else taps the image.
				runtime.tapTile("selection".equals(step.optString("grid")), step.getInt("index"), "checkbox".equals(step.optString("part")));
				break;
			case "grant":
				JSONArray permissions = step.getJSONArray("permissions");
				for (int i = 0; i < permissions.length(); i++) runtime.grant(permissions.getString(i));
				break;
			case "answer":
				List<Uri> uris = new ArrayList<Uri>();
				JSONArray answer = step.optJSONArray("uris");
				// Without uris the list stays empty, and answer treats an empty list as a cancel.
				for (int i = 0; answer != null && i < answer.length(); i++) uris.add(Uri.parse(answer.getString(i)));
				runtime.answer(uris);
				break;
			case "tapGridItem":
				runtime.tapGridItem(step.getInt("index"));
				break;
			case "back":
				runtime.back();
				break;
			case "addImage":
				System.out.println("  added " + runtime.addImage(step.getString("album"), step.getString("name"), step.getInt("width"),
					step.getInt("height"), (int) Long.parseLong(step.optString("color", "FF3366CC"), 16)));
				break;
			case "httpServer":
				startHttpServer(step.getInt("port"));
				break;
			case "udpResponder":
				startUdpResponder(step.getInt("port"), step.getString("reply"));
				break;
			case "analytics":
				// context() creates the context here if no earlier call made it; if the extension
				// makes none it returns null, and this cast call throws.
				MixpanelAPI mixpanel = ((MixpanelContext) runtime.context("Mixpanel")).getMixpanel();
				System.out.println("  mixpanel distinctId=" + mixpanel.getDistinctId() + " superProperties=" + mixpanel.getSuperProperties()
					+ " optedOut=" + mixpanel.hasOptedOutTracking());
				System.out.println("  facebook autoLog=" + FacebookSdk.getAutoLogAppEventsEnabled() + " debug=" + FacebookSdk.isDebugEnabled());
				for (Object[] event : AppEventsLogger.loggedEvents) System.out.println("  facebook event " + Arrays.toString(event));
				break;
			default:
				throw new IllegalArgumentException("unknown device action " + action);
		}
	}

	/** An upload server on this machine: takes POST and PUT bodies and answers with their size. */
	private static void startHttpServer(int port) throws Exception
	{
		// The server binds to the loopback address only, and a backlog of 0 leaves the queue
		// length to the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			// The whole body is read before replying, so the size in the reply is the full length
			// received.
			byte[] body = exchange.getRequestBody().readAllBytes();
			System.out.println("  http server got " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body.length + " bytes");
			byte[] reply = ("stored " + body.length + " bytes").getBytes();
			// The declared length equals the reply's byte count, so the client gets a fixed-length
			// body.
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
	}

	/** A transfer server on this machine: answers each datagram on that port with the reply. */
	private static void startUdpResponder(int port, String reply) throws Exception
	{
		// The socket is bound on the calling thread, so a port already in use fails the step at
		// once.
		DatagramSocket socket = new DatagramSocket(port, InetAddress.getByName("127.0.0.1"));
		Thread thread = new Thread(() -> {
			try
			{
				while (true)
				{
					// Each datagram gets a new 2048-byte buffer; anything longer is cut to that
					// size.
					DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
					socket.receive(packet);
					System.out.println("  udp responder got " + new String(packet.getData(), 0, packet.getLength()));
					// The reply goes back to the address and port the datagram came from.
					socket.send(new DatagramPacket(reply.getBytes(), reply.length(), packet.getSocketAddress()));
				}
			}
			catch (Exception e)
			{
				// Any receive or send failure ends the loop and closes the socket.
				socket.close();
			}
		});
		// As a daemon thread, the endless loop does not keep the JVM alive after the test ends.
		thread.setDaemon(true);
		thread.start();
	}

	/** The intent with the step's "extras" object as string extras. */
	private static Intent extras(Intent intent, JSONObject step) throws Exception
	{
		JSONObject extras = step.optJSONObject("extras");
		// Each value is read with getString, so every extra the intent gets is a string.
		if (extras != null) for (String key : extras.keySet()) intent.putExtra(key, extras.getString(key));
		return intent;
	}
}
