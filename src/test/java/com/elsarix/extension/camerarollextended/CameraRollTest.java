/*
 * Tests the camera roll extension through CameraRollExtendedContext functions. Before each test,
 * two JPEGs go into a Holidays album: a 300 by 200 beach and a 320 by 480 hills photo. Calls go
 * through the AirRuntime host, and results come back as return values or as events that event()
 * awaits; this extension carries each event's JSON payload in the event's level field. The tests
 * cover extension info and media permissions, saving files and bitmaps to the media store, the
 * extension's own selector and the system chooser. They also cover loading assets at a
 * representation or a requested size, where each load's bitmap data can be read only once.
 */
package com.elsarix.extension.camerarollextended;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import com.adobe.fre.FREBitmapData;
import com.elsarix.core.utils.FREImageUtils;
import com.elsarix.extension.camerarollextended.activities.SelectorActivity;

import host.AirRuntime;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraRollTest
{
	private static final String CONTEXT = "CameraRollExtendedContext";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private AirRuntime air;
	private String beach, hills;

	@Before
	public void start() throws Exception
	{
		air = new AirRuntime();
		beach = air.addImage("Holidays", "beach.jpg", 300, 200, 0xFF2E86C1);
		hills = air.addImage("Holidays", "hills.jpg", 320, 480, 0xFF28B463);
	}

	private Object call(String function, Object... args) throws Exception
	{
		return AirRuntime.toJSON(air.call(CONTEXT, function, args));
	}

	/** The data of the event of that type, which must come. */
	private JSONObject event(String type) throws Exception
	{
		// Waits up to five seconds and fails naming the type; an empty level means an event
		// without data and gives an empty object.
		AirRuntime.Event event = air.await(type, 5000);
		assertNotNull("no " + type, event);
		air.takeEvents();
		return event.level.isEmpty() ? new JSONObject() : new JSONObject(event.level);
	}

	/** The photo's colour, give or take what JPEG changes. */
	private static void assertColor(int expected, int actual)
	{
		for (int shift = 0; shift < 32; shift += 8)
		{
			// Each byte, alpha, red, green and blue, may differ by at most 8: for 0xFF2E86C1 a red
			// of 0x30 passes and 0x37 fails.
			assertTrue(Integer.toHexString(actual), Math.abs((expected >> shift & 0xFF) - (actual >> shift & 0xFF)) <= 8);
		}
	}

	private static JSONObject options(boolean nativePicker, int maximum) throws Exception
	{
		// Only useNativePicker and maximumCount vary; the %count, %selected and %total
		// placeholders are filled as the Done 2 of 2 button below shows.
		return new JSONObject().put("useNativePicker", nativePicker).put("maximumCount", maximum).put("minimumCount", 1).put("type", "image")
			.put("title", "Choose").put("submitLabel", "Done %count").put("countLabel", "%selected of %total").put("autoCloseOnCountReached", false);
	}

	@Test
	public void extensionInfoAndAuthorisation() throws Exception
	{
		assertEquals(true, call("isSupported"));
		assertEquals("2.0", call("version"));
		assertEquals("Android", call("implementation"));
		// the device turns before any call has needed the controller
		air.activity().onConfigurationChanged(new Configuration(air.activity().getResources().getConfiguration()));

		// With no permission granted and no rationale to show, the status is not_determined; once
		// a rationale should be shown it becomes should_explain.
		assertEquals("not_determined", call("authorisationStatus"));
		assertEquals(false, call("hasAuthorisation"));
		shadowOf(air.activity().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES, true);
		assertEquals("should_explain", call("authorisationStatus"));
		assertEquals(true, call("requestAuthorisation"));
		// The request is checked in the permission dialog intent the host recorded, which must
		// name video before images.
		assertEquals(List.of(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES),
			List.of(air.systemIntents.get(0).intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")));
		air.grant(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
		assertEquals("authorised", call("authorisationStatus"));
		assertEquals(true, call("hasAuthorisation"));

		assertEquals(true, call("canOpenDeviceSettings"));
		// openDeviceSettings returns false but still sends the app details settings intent, whose
		// URI's scheme-specific part is this app's package name.
		assertEquals(false, call("openDeviceSettings"));
		Intent settings = air.systemIntents.get(0).intent;
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals(air.activity().getPackageName(), settings.getData().getSchemeSpecificPart());
	}

	/** The media store's file, by its display name, or null. */
	private File stored(String name)
	{
		try (Cursor cursor = air.activity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
			new String[] {MediaStore.MediaColumns.DATA}, MediaStore.MediaColumns.DISPLAY_NAME + " = ?", new String[] {name}, null))
		{
			// Returns the DATA path of the first row with that display name.
			return cursor.moveToFirst() ? new File(cursor.getString(0)) : null;
		}
	}

	@Test
	public void filesAndBitmapsAreAddedToTheGallery() throws Exception
	{
		// A path with no file behind it is refused at once.
		assertEquals(false, call("addFile", new File(folder.getRoot(), "none.jpg").getPath(), "image"));
		File photo = folder.newFile("kept.jpg");
		try (FileOutputStream out = new FileOutputStream(photo))
		{
			// Writes a real 20 by 10 JPEG, so the media store copy can be compared by size.
			Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		assertEquals(true, call("addFile", photo.getPath(), "image"));
		event("camerarollextended:addfile:complete");
		assertEquals(photo.length(), stored("kept.jpg").length());

		// A solid 8 by 6 bitmap saved as lossless png, so the pixel below must match exactly,
		// unlike the JPEG checks that use assertColor.
		FREBitmapData swatch = new FREBitmapData(8, 6, 0xFF8E44AD);
		assertEquals(true, call("addBitmapData", swatch, "swatch", 0.8, "png"));
		event("camerarollextended:addbitmapdata:complete");
		Bitmap saved = BitmapFactory.decodeFile(stored("swatch.png").getPath());
		assertEquals(8, saved.getWidth());
		assertEquals(0xFF8E44AD, saved.getPixel(3, 3));
	}

	@Test
	public void ownPickerSelectsOrCancels() throws Exception
	{
		call("browseForAsset", options(false, 2));
		assertTrue(air.top() instanceof SelectorActivity);
		// the selector covers the picker, which starts again when it is in front once more: no second selector
		air.started.get(0).controller.pause().stop().restart();
		air.idle();
		// The count stays at two after the restart, so no second selector was started.
		assertEquals(2, air.started.size());
		air.tapGridItem(0);
		air.tapGridItem(1);
		// With two of two chosen, Done %count expands through %selected of %total to Done 2 of 2.
		air.click("Done 2 of 2");
		JSONArray assets = event("camerarollextended:select").getJSONArray("assets");
		assertEquals(2, assets.length());
		assertTrue(assets.getJSONObject(0).getString("url").startsWith("file://"));
		// Submitting must close the selector.
		assertFalse(air.top() instanceof SelectorActivity);

		call("browseForAsset", options(false, 1));
		// With a maximum of one, a single tap must finish the selection, even though
		// autoCloseOnCountReached is false.
		air.tapGridItem(1);
		assertEquals(1, event("camerarollextended:select").getJSONArray("assets").length());

		call("browseForAsset", options(false, 2));
		// Backing out of the selector reports cancel instead of select.
		air.click("Back");
		event("camerarollextended:cancel");
	}

	private Uri contentUri(String path)
	{
		try (Cursor cursor = air.activity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
			new String[] {MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + " = ?", new String[] {path}, null))
		{
			cursor.moveToFirst();
			// Builds the content URI from the _ID of the row for that path; the path must be in
			// the store, or the cursor has no row to read.
			return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getString(0));
		}
	}

	@Test
	public void nativePickerAnswersWithUrisOrCancels() throws Exception
	{
		call("browseForAsset", options(true, 3));
		// The native picker goes through a system chooser intent, answered here with the two
		// photos' content URIs.
		assertEquals(Intent.ACTION_CHOOSER, air.systemIntents.get(0).intent.getAction());
		air.answer(List.of(contentUri(beach), contentUri(hills)));
		JSONArray assets = event("camerarollextended:select").getJSONArray("assets");
		assertEquals(contentUri(hills).toString(), assets.getJSONObject(1).getString("url"));
		// Asset 1 is hills, reported at its own 480 pixel height and image/jpeg type.
		assertEquals(480, assets.getJSONObject(1).getInt("height"));
		assertEquals("image/jpeg", assets.getJSONObject(1).getString("mimetype"));

		// a video shot turned 90 degrees clockwise reports EXIF orientation 6, as an image would
		File clip = folder.newFile("clip.mp4");
		ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
		ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
		ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");
		call("browseForAsset", options(true, 1));
		air.answer(List.of(Uri.fromFile(clip)));
		assertEquals("6", event("camerarollextended:select").getJSONArray("assets").getJSONObject(0).getString("orientation"));

		call("browseForAsset", options(true, 1));
		// An answer with no URIs counts as a cancel.
		air.answer(List.of());
		event("camerarollextended:cancel");
	}

	@Test
	public void assetsLoadByUrlAndAreReadOnce() throws Exception
	{
		String url = contentUri(beach).toString();
		call("loadAssetByURL", url, "thumbnail");
		JSONObject loaded = event("camerarollextended:asset:loaded").getJSONObject("asset");
		// The beach thumbnail is expected to be 96 pixels wide.
		assertEquals(96, loaded.getInt("width"));
		FREBitmapData bitmapData = new FREBitmapData(96, 96, 0);
		// A load's bitmap data is read once: the copy succeeds, and a second read of the same
		// representation fails.
		assertEquals(true, call("getAssetBitmapData", url, bitmapData, "thumbnail"));
		assertColor(0xFF2E86C1, FREImageUtils.getFREObjectAsBitmap(bitmapData).getPixel(2, 2));
		assertEquals(false, call("getAssetBitmapData", url, bitmapData, "thumbnail"));
		// Releases the cached thumbnail before the aspect ratio representation is loaded.
		call("cleanupCacheForAsset", "thumbnail");

		call("loadAssetByURL", url, "thumbnail:aspect:ratio");
		assertEquals(384, event("camerarollextended:asset:loaded").getJSONObject("asset").getInt("height"));
		call("cleanupCacheForAsset", "thumbnail:aspect:ratio");
		// A file URL with nothing behind it gives an error event.
		call("loadAssetByURL", "file:///no/such.jpg", "full:resolution");
		event("camerarollextended:asset:error");
	}

	@Test
	public void assetRequestsLoadAtTheirSizeOnce() throws Exception
	{
		assertEquals(true, call("assets_isSupported"));
		JSONObject asset = new JSONObject().put("filename", "hills.jpg").put("url", contentUri(hills).toString()).put("orientation", "0")
			.put("mimetype", "image/jpeg").put("type", "image").put("representation", "full:resolution").put("scale", 1).put("width", 320).put("height", 480);
		JSONObject request = new JSONObject().put("autoOrient", true).put("resizeMethod", "resizeBestFit").put("width", 100).put("height", 100);
		call("assets_loadAsset", asset, request);
		JSONObject loaded = event("asset:loaded");
		// resizeBestFit fits 320 by 480 into 100 by 100 at a scale of 100 / 480: the width is 320
		// * 100 / 480 = 66.7, reported as 67, and the height is 100.
		assertEquals(67, loaded.getInt("width"));
		assertEquals(100, loaded.getInt("height"));
		FREBitmapData bitmapData = new FREBitmapData(67, 100, 0);
		// The target is sized to the loaded 67 by 100; as with loadAssetByURL, a second read
		// fails.
		assertEquals(true, call("assets_getAssetBitmapData", asset, request, bitmapData));
		assertColor(0xFF28B463, FREImageUtils.getFREObjectAsBitmap(bitmapData).getPixel(1, 1));
		assertEquals(false, call("assets_getAssetBitmapData", asset, request, bitmapData));

		// a side left at zero follows the asset's aspect
		call("assets_loadAsset", asset, request.put("height", 0));
		loaded = event("asset:loaded");
		// A width of 100 gives a height of 480 * 100 / 320 = 150.
		assertEquals(100, loaded.getInt("width"));
		assertEquals(150, loaded.getInt("height"));
	}

	@Test
	public void nativePathsForLoadedAssets() throws Exception
	{
		String url = contentUri(hills).toString();
		call("loadAssetByURL", url, "full:resolution");
		event("camerarollextended:asset:loaded");
		// Full resolution of a store image resolves to the original file path, both directly and
		// through the assetfile:complete event.
		assertEquals(hills, call("getNativePathForAsset", url, "full:resolution"));
		assertEquals(hills, call("getFileForAsset", url, "full:resolution"));
		assertEquals(true, call("getFileForAssetAsync", url, "full:resolution"));
		assertEquals(hills, event("assetfile:complete").getString("path"));
		// An unknown media id gives an empty path, and the async form gives assetfile:error with
		// Failed to find asset.
		assertEquals("", call("getNativePathForAsset", "content://media/external/images/media/99", "full:resolution"));
		call("getFileForAssetAsync", "content://media/external/images/media/99", "full:resolution");
		assertEquals("Failed to find asset", event("assetfile:error").getString("error"));
		call("cleanupCache");
		// After cleanupCache no loaded data is left, so the read fails.
		assertEquals(false, call("getAssetBitmapData", url, new FREBitmapData(320, 480, 0), "full:resolution"));
	}
}
