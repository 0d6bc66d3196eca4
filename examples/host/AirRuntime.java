package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import air.au.dorderix.mobile.imagine.harveynormannz.AIRAppEntry;
import au.dorderix.mobile.ane.mixpanel.MixpanelContext;
import au.dorderix.mobile.ane.ui.media.GalleryTile;
import au.dorderix.mobile.ane.ui.media.GalleryView;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREObject;

import device.media.MediaStoreProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Does the AIR runtime's part under Robolectric: starts the app's activity, loads the native
 * extensions, creates their contexts on first use, calls their functions with FREObject arguments
 * and collects the status events they dispatch. Tests and the example host both run through it.
 */
public class AirRuntime
{
	/** A status event: the context type that sent it, its level (the event type) and its code. */
	public static class Event
	{
		public final String context, level, code;

		Event(String context, String level, String code)
		{
			this.context = context;
			this.level = level;
			this.code = code;
		}

		public JSONObject data()
		{
			// A code that is not a JSON object gives null.
			try { return new JSONObject(code); } catch (Exception e) { return null; }
		}

		@Override
		public String toString()
		{
			return context + " " + level + " " + code;
		}
	}

	/** Context types that belong to the other extensions; every other type is the Dorderix extension's. */
	private static final Map<String, String> EXTENSIONS = new HashMap<String, String>();
	/**
	 * A context type not listed here falls to DORDERIX in context(). Adding a type for another
	 * extension therefore needs an entry here.
	 */
	static
	{
		EXTENSIONS.put("CameraRollExtendedContext", "com.elsarix.extension.camerarollextended.CameraRollExtendedExtension");
		EXTENSIONS.put("MapsContext", "com.elsarix.extension.playservices.maps.MapsExtension");
	}
	private static final String DORDERIX = "au.dorderix.mobile.ane.DorderixExtension";

	/**
	 * launch replaces this controller, so activity() then returns the relaunched activity.
	 */
	public ActivityController<AIRAppEntry> controller;
	/** An activity that the app started, who started it and with which request code (-1 for none). */
	public static class Started
	{
		public final ActivityController<? extends Activity> controller;
		public final Activity requester;
		public final Intent intent;
		public final int requestCode;

		Started(ActivityController<? extends Activity> controller, Activity requester, Intent intent, int requestCode)
		{
			this.controller = controller;
			this.requester = requester;
			this.intent = intent;
			this.requestCode = requestCode;
		}
	}

	/** The activities that the app started, oldest first. */
	public final List<Started> started = new ArrayList<Started>();
	/** Intents for activities that only the system has (pickers, settings), not yet answered. */
	public final List<Started> systemIntents = new ArrayList<Started>();
	/**
	 * Listeners may add to this list from background threads, so every read and write synchronizes
	 * on it.
	 */
	public final List<Event> events = new ArrayList<Event>();
	private final Map<String, FREExtension> extensions = new HashMap<String, FREExtension>();
	private final Map<String, FREContext> contexts = new HashMap<String, FREContext>();
	private final Map<FREContext, String> types = new HashMap<FREContext, String>();

	public AirRuntime()
	{
		this(null);
	}

	/** Starts the app, with a launch intent when one is given. */
	public AirRuntime(Intent launchIntent)
	{
		// The listener is a static field, so the newest AirRuntime receives the events of every
		// context.
		FREContext.statusEventListener = (context, code, level) -> {
			synchronized (events)
			{
				// The type is null for a context that context() did not create.
				events.add(new Event(types.get(context), level, code));
			}
		};
		// The provider is registered before the activity starts, so it already exists when the app
		// first queries the media store.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		// the transfer server search stays on this machine unless a run names another address
		if (System.getProperty("dorderix.transfer.broadcastAddress") == null) System.setProperty("dorderix.transfer.broadcastAddress", "127.0.0.1");
		// the device has memory to spare
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// That is 2 GiB available out of 4 GiB total.
		memory.availMem = 1L << 31;
		memory.totalMem = 1L << 32;
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		controller = Robolectric.buildActivity(AIRAppEntry.class, launchIntent).setup();
	}

	public Activity activity()
	{
		return controller.get();
	}

	/** The context of that type, created on first use as the app's ActionScript creates it; null when the extension makes none. */
	public FREContext context(String type) throws Exception
	{
		FREContext context = contexts.get(type);
		if (context == null)
		{
			// Contexts of one extension share a single instance, and initialize runs only on its
			// first use.
			String extensionClass = EXTENSIONS.containsKey(type) ? EXTENSIONS.get(type) : DORDERIX;
			FREExtension extension = extensions.get(extensionClass);
			if (extension == null)
			{
				extension = (FREExtension) Class.forName(extensionClass).getDeclaredConstructor().newInstance();
				extension.initialize();
				extensions.put(extensionClass, extension);
			}
			context = extension.createContext(type);
			// A null context is not cached, so the next call asks the extension again.
			if (context == null) return null;
			contexts.put(type, context);
			types.put(context, type);
		}
		return context;
	}

	/** Calls a function by name, as ActionScript does; the arguments are Java or JSON values. */
	public FREObject call(String type, String function, Object... args) throws Exception
	{
		FREContext context = context(type);
		if (context == null) throw new IllegalStateException("no context " + type);
		FREObject[] freArgs = new FREObject[args.length];
		for (int i = 0; i < args.length; i++) freArgs[i] = toFRE(args[i]);
		FREObject result = context.getFunctions().get(function).call(context, freArgs);
		// The URL is set right after init, once the context has its Mixpanel instance.
		if (context instanceof MixpanelContext && "init".equals(function))
		{
			// nothing goes to Mixpanel's servers: the instance sends to this machine
			((MixpanelContext) context).getMixpanel().setServerURL(System.getProperty("mixpanel.server", "http://127.0.0.1:9"));
		}
		idle();
		return result;
	}

	/** The activity on top: the newest one the app started that is still open, else the app's own. */
	public Activity top()
	{
		// The newest activity that is not finishing wins. With none open, the app's own activity
		// is on top.
		for (int i = started.size() - 1; i >= 0; i--)
		{
			Activity activity = started.get(i).controller.get();
			if (!activity.isFinishing()) return activity;
		}
		return activity();
	}

	/** Runs what is due on the main looper, and starts the activities and services that the app asked for. */
	public void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
		for (Started activity : started)
		{
			Activity finished = activity.controller.get();
			// Only one finished activity is torn down per pass. The recursive idle then rescans,
			// and the isDestroyed check skips the one already handled.
			if (!finished.isFinishing() || finished.isDestroyed()) continue;
			activity.controller.pause().stop().destroy();
			// A request code of -1 means the activity was started without asking for a result, so
			// nothing is delivered.
			if (activity.requestCode >= 0)
			{
				shadowOf(activity.requester).callOnActivityResult(activity.requestCode, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
			}
			idle();
			return;
		}
		IntentForResult next;
		// Only starts recorded on the app's own activity are picked up here.
		while ((next = shadowOf(activity()).getNextStartedActivityForResult()) != null)
		{
			Activity requester = top();
			// An intent with no component names no class of this app. It is kept for answer or
			// grant instead of being run.
			if (next.intent.getComponent() == null)
			{
				systemIntents.add(new Started(null, requester, next.intent, next.requestCode));
				continue;
			}
			try
			{
				Class<? extends Activity> type = Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class);
				ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next.intent);
				// The activity is recorded before setup, so an activity it starts while setting up
				// has it as requester through top().
				started.add(new Started(controller, requester, next.intent, next.requestCode));
				controller.setup();
			}
			catch (ClassNotFoundException e)
			{
				throw new IllegalStateException(e);
			}
			// The looper runs after each start so that work posted by the new activity runs before
			// the next intent is taken.
			shadowOf(Looper.getMainLooper()).idle();
		}
		Intent service;
		while ((service = shadowOf(activity().getApplication()).getNextStartedService()) != null)
		{
			try
			{
				// A started service whose class is not on the classpath fails the whole idle.
				startService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service);
			}
			catch (ClassNotFoundException e)
			{
				throw new IllegalStateException(e);
			}
		}
	}

	/** Lets background work and the main looper run until an event of that type arrives, or the time is up. */
	public Event await(String level, long millis) throws InterruptedException
	{
		// The do-while runs at least one pass even for a zero timeout.
		long end = System.currentTimeMillis() + millis;
		do
		{
			idle();
			synchronized (events)
			{
				// the camera-roll extension sends its event type as the code
				for (Event event : events) if (event.level.equals(level) || level.equals(event.code)) return event;
			}
			Thread.sleep(10);
		}
		while (System.currentTimeMillis() < end);
		return null;
	}

	/** Lets background work and the main looper run for that long. */
	public void settle(long millis) throws InterruptedException
	{
		long end = System.currentTimeMillis() + millis;
		do
		{
			idle();
			Thread.sleep(10);
		}
		while (System.currentTimeMillis() < end);
	}

	/** The events that arrived since the last take, oldest first. */
	public List<Event> takeEvents()
	{
		synchronized (events)
		{
			List<Event> taken = new ArrayList<Event>(events);
			events.clear();
			return taken;
		}
	}

	/** Device action: sets the active network and sends the connectivity broadcast. */
	public void setNetwork(boolean connected, String type)
	{
		ConnectivityManager manager = (ConnectivityManager) activity().getSystemService(Activity.CONNECTIVITY_SERVICE);
		int networkType = "mobile".equals(type) ? ConnectivityManager.TYPE_MOBILE : ConnectivityManager.TYPE_WIFI;
		// When disconnected there is no active network at all, not a disconnected one.
		shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
			networkType, 0, true, NetworkInfo.State.CONNECTED) : null);
		Intent broadcast = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		broadcast.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !connected);
		activity().sendBroadcast(broadcast);
		idle();
	}

	/** Device action: the app is started again (as from a notification) with this launch intent. */
	public void launch(Intent intent)
	{
		controller = Robolectric.buildActivity(AIRAppEntry.class, intent).setup();
		idle();
	}

	/** Device action: starts a service with an intent, as the system does for a pushed message or a token refresh. */
	public void startService(Class<? extends Service> service, Intent intent)
	{
		// The start command uses flags 0 and start id 1.
		Robolectric.buildService(service, intent).create().startCommand(0, 1);
		idle();
	}

	/** Device action: the device's location is on with that fix, or off when lat is null. */
	public void setLocation(Double lat, double lng)
	{
		LocationManager manager = (LocationManager) activity().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setLocationEnabled(lat != null);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, lat != null);
		// The network provider is always off, so only the GPS fix is offered.
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		if (lat != null)
		{
			Location location = new Location(LocationManager.GPS_PROVIDER);
			location.setLatitude(lat);
			location.setLongitude(lng);
			location.setTime(System.currentTimeMillis());
			shadowOf(manager).simulateLocation(location);
		}
		idle();
	}

	/** Device action: a tap at that point of the top activity's content (below any title bar). */
	public void tap(float x, float y)
	{
		// x and y are relative to the content view, not the screen.
		View root = top().findViewById(android.R.id.content);
		long now = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up event comes 50 ms after the down at the same point, so the pair reads as a tap
		// and not as a move.
		root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** Device action: a click on the view of the top activity that shows that text (or its nearest clickable parent). */
	public void click(String text)
	{
		View view = find(top().getWindow().getDecorView(), text);
		if (view == null) throw new IllegalArgumentException("nothing shows " + text);
		while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
		view.performClick();
		idle();
	}

	/** The view that shows that text, or null. */
	public static View find(View view, String text)
	{
		return find(view, TextView.class, found -> text.contentEquals(found.getText()));
	}

	/** The gallery view over the app's activity, or null when there is none. */
	public GalleryView gallery()
	{
		return find(activity().findViewById(android.R.id.content), GalleryView.class);
	}

	/** Device action: a tap on the image or the checkbox of the gallery tile at that index of the album or selection grid. */
	public void tapTile(boolean selectionGrid, int index, boolean checkbox)
	{
		GalleryView gallery = gallery();
		GridView grid = selectionGrid ? gallery.getSelectionGrid() : gallery.getAlbumGrid();
		// Children exist only for visible positions, so the index is offset by the first visible
		// one. A tile that is off screen gives null here.
		GalleryTile tile = (GalleryTile) grid.getChildAt(index - grid.getFirstVisiblePosition());
		(checkbox ? tile.checkBox : tile.imageView).performClick();
		idle();
	}

	/** Device action: the newest system activity that the app started for a result (a picker) answers with these uris, or cancels when there are none. */
	public void answer(List<Uri> uris)
	{
		Started picker = null;
		// The last entry with a request code wins. With none, picker stays null and the result
		// call below throws.
		for (Started system : systemIntents) if (system.requestCode >= 0) picker = system;
		systemIntents.remove(picker);
		Intent data = null;
		if (!uris.isEmpty())
		{
			data = new Intent();
			data.setData(uris.get(0));
			if (uris.size() > 1)
			{
				// The first uri is in both the data and the clip. A clip is only added for two or
				// more uris.
				ClipData clip = ClipData.newRawUri("", uris.get(0));
				for (Uri uri : uris.subList(1, uris.size())) clip.addItem(new ClipData.Item(uri));
				data.setClipData(clip);
			}
		}
		shadowOf(picker.requester).callOnActivityResult(picker.requestCode, uris.isEmpty() ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
		idle();
	}

	/** Device action: the user grants these permissions (answering a pending request for them). */
	public void grant(String... permissions)
	{
		shadowOf(activity().getApplication()).grantPermissions(permissions);
		// Every pending permission request is dropped, not only the one for these permissions, and
		// no result callback is sent.
		systemIntents.removeIf(system -> PackageManager.ACTION_REQUEST_PERMISSIONS.equals(system.intent.getAction()));
	}

	/** Device action: a tap on the item at that position of the top activity's grid. */
	public void tapGridItem(int position)
	{
		GridView grid = find(top().getWindow().getDecorView(), GridView.class);
		grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, grid.getItemIdAtPosition(position));
		idle();
	}

	/** The first view of that type, or null. */
	public static <T extends View> T find(View view, Class<T> type)
	{
		return find(view, type, found -> true);
	}

	/** The first view of that type that passes the test, or null. */
	private static <T extends View> T find(View view, Class<T> type, Predicate<T> test)
	{
		// The search is depth-first, and the view itself is tested before its children.
		if (type.isInstance(view) && test.test(type.cast(view))) return type.cast(view);
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				T found = find(((ViewGroup) view).getChildAt(i), type, test);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Device action: the back key on the top activity. */
	public void back()
	{
		top().onBackPressed();
		idle();
	}

	/** Device action: a photo taken into that album's folder and added to the media store; its path. */
	public String addImage(String album, String name, int width, int height, int color) throws Exception
	{
		// The file is stored under DCIM/<album> in external storage, as a camera would save it.
		File file = new File(new File(Environment.getExternalStorageDirectory(), "DCIM/" + album), name);
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(color);
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		// The circle's diameter is half the shorter side. For example, 200x100 gives radius 25 at
		// (100, 50).
		canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 4f, paint);
		try (FileOutputStream out = new FileOutputStream(file))
		{
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getPath());
		activity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		idle();
		return file.getPath();
	}

	/** Device action: saves a PNG of what the top activity shows. */
	public void screenshot(Activity top, File file) throws Exception
	{
		View root = top.getWindow().getDecorView();
		// Bitmap.createBitmap rejects a zero size, so a view that was never laid out still gives a
		// 1x1 image.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getAbsoluteFile().getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** JSON objects become AS3 objects, arrays become arrays, other values plain values. */
	public static FREObject toFRE(Object value) throws Exception
	{
		// JSON null becomes a null argument, as AS3 null would.
		if (value == null || JSONObject.NULL.equals(value)) return null;
		if (value instanceof FREObject) return (FREObject) value;
		// Float and Long become Double, so they reach AS3 as a Number. Integer stays an Integer.
		if (value instanceof Float) value = ((Float) value).doubleValue();
		if (value instanceof JSONObject)
		{
			JSONObject json = (JSONObject) value;
			FREObject object = FREObject.newObject("Object", null);
			for (Iterator<String> keys = json.keys(); keys.hasNext();)
			{
				String key = keys.next();
				object.setProperty(key, toFRE(json.get(key)));
			}
			return object;
		}
		if (value instanceof JSONArray)
		{
			JSONArray json = (JSONArray) value;
			FREArray array = FREArray.newArray(json.length());
			for (int i = 0; i < json.length(); i++) array.setObjectAt(i, toFRE(json.get(i)));
			return array;
		}
		if (value instanceof Long) value = ((Long) value).doubleValue();
		return FREObject.wrap(value);
	}

	/** The value as JSON, for printing and checking results. */
	public static Object toJSON(FREObject value) throws Exception
	{
		if (value == null) return JSONObject.NULL;
		if (value instanceof FREArray)
		{
			JSONArray array = new JSONArray();
			for (FREObject item : ((FREArray) value).items) array.put(toJSON(item));
			return array;
		}
		// No class name means a plain value such as a number, string or boolean.
		if (value.className == null) return value.value();
		JSONObject object = new JSONObject();
		// The "class" key appears only for objects that are not plain AS3 Objects.
		if (!"Object".equals(value.className)) object.put("class", value.className);
		for (Map.Entry<String, FREObject> property : value.properties.entrySet())
		{
			object.put(property.getKey(), toJSON(property.getValue()));
		}
		return object;
	}
}
