/*
 * Exercises the image assistant bridge against images placed in the Robolectric media store. photo
 * adds an image through the runtime and then rewrites its DATE_ADDED. That matters because album
 * counts, the choice of thumbnail and creation dates in these tests depend on the time. Album ids
 * are built here as the hash code of the image's lowercased parent folder path, written as a
 * decimal string, which is the form the bridge is given. Results arrive as events: event waits for
 * one level, then discards everything else queued so far, so each step starts with an empty list.
 */
package au.dorderix.mobile.ane.imageassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import host.AirRuntime;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageAssistantTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private AirRuntime air;

	@Before
	public void start() throws Exception
	{
		air = new AirRuntime();
		air.call("DorderixContext", "init");
	}

	/** An image in the media store, added at that time (seconds). */
	private String photo(String album, String name, int width, int height, long dateAdded) throws Exception
	{
		String path = air.addImage(album, name, width, height, 0xFF3366CC);
		ContentValues date = new ContentValues();
		date.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
		// Matched on _data, the file path that addImage returned; the value is in seconds.
		air.activity().getContentResolver().update(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, date, "_data = ?", new String[] {path});
		return path;
	}

	private JSONObject event(String level) throws Exception
	{
		AirRuntime.Event event = air.await(level, 5000);
		// Fails, naming the level, if nothing arrives within 5 s.
		assertNotNull("no " + level, event);
		air.takeEvents();
		return event.data();
	}

	@Test
	public void albumsComeFromTheMediaStoreAndAreKept() throws Exception
	{
		photo("Holidays", "a.jpg", 40, 30, 1000);
		photo("Holidays", "b.jpg", 40, 30, 1001);
		photo("Family", "c.jpg", 40, 30, 1002);

		air.call("ImageAssistant", "loadAlbums");
		// A ready event is already queued when loadAlbums returns; after the wait, a second one
		// from the update is expected.
		assertEquals("DEVICE_ALBUMS_READY", air.events.get(0).level);
		air.settle(300);
		// again once the update has found the albums
		assertEquals(2, air.takeEvents().stream().filter(e -> e.level.equals("DEVICE_ALBUMS_READY")).count());
		JSONArray albums = (JSONArray) AirRuntime.toJSON(air.call("ImageAssistant", "getAlbums"));
		// All Photos counts every image (3 here) and has an empty id.
		assertEquals("[All Photos 3, Family 1, Holidays 2]", names(albums));
		assertEquals("au.dorderix.mobile.ane.DeviceAlbum", albums.getJSONObject(0).getString("class"));
		assertEquals("", albums.getJSONObject(0).getString("id"));

		// the album service hears the media store and keeps the albums in preferences
		photo("Pets", "d.jpg", 40, 30, 1003);
		air.settle(300);
		String saved = PreferenceManager.getDefaultSharedPreferences(air.activity()).getString("_as_albums", "");
		assertTrue(saved, saved.contains("Pets"));

		// A new runtime reads the albums back from preferences, so Pets and the count of 4 are
		// present without a new loadAlbums.
		AirRuntime restarted = new AirRuntime();
		restarted.call("DorderixContext", "init");
		assertEquals("[All Photos 4, Family 1, Holidays 2, Pets 1]", names((JSONArray) AirRuntime.toJSON(restarted.call("ImageAssistant", "getAlbums"))));
	}

	private static String names(JSONArray albums) throws Exception
	{
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < albums.length(); i++)
		{
			names.add(albums.getJSONObject(i).getString("name") + " " + albums.getJSONObject(i).getInt("imageCount"));
		}
		// The first entry, All Photos, stays in front and only the rest are sorted, so the check
		// does not depend on the order of the other albums.
		String first = names.remove(0);
		names.sort(null);
		names.add(0, first);
		return names.toString();
	}

	@Test
	public void albumThumbnailIsTheNewestPhotoAndIsReadOnce() throws Exception
	{
		photo("Holidays", "old.jpg", 40, 30, 1000);
		String newest = photo("Holidays", "new.jpg", 60, 50, 2000);
		String other = photo("Family", "other.jpg", 40, 30, 1500);
		// The id of the Holidays album, in the form the bridge takes: the lowercased folder path's
		// hash code as a string.
		String holidays = new File(newest).getParent().toLowerCase().hashCode() + "";

		// a fetch whose photo is found but not yet heard is cancelled by the next one
		FREContext assistant = air.context("ImageAssistant");
		assistant.getFunctions().get("createAlbumThumbnail").call(assistant, new FREObject[] {AirRuntime.toFRE(new File(other).getParent().toLowerCase().hashCode() + "")});
		// Gives the first fetch time to find its photo before the next call cancels it.
		Thread.sleep(300);
		air.call("ImageAssistant", "createAlbumThumbnail", holidays);
		event("ALBUM_THUMBNAIL_READY");
		JSONObject thumbnail = (JSONObject) AirRuntime.toJSON(air.call("ImageAssistant", "getAlbumThumbnail"));
		// Of the two Holidays photos, the one added at 2000 wins over the one at 1000, and reports
		// its own width and date.
		assertEquals(newest, thumbnail.getString("nativeUrl"));
		assertEquals(60, thumbnail.getInt("width"));
		assertEquals(2000, thumbnail.getLong("creationDate"));
		// A second read gets null, because the thumbnail is handed out once.
		assertEquals(JSONObject.NULL, AirRuntime.toJSON(air.call("ImageAssistant", "getAlbumThumbnail")));
	}

	@Test
	public void processingScalesLargeImagesOnly() throws Exception
	{
		File cache = folder.newFolder("cache");
		File stale = new File(cache, "thumbnails/stale.jpg");
		stale.getParentFile().mkdirs();
		assertTrue(stale.createNewFile());
		// Passes sizes 100 and 300 and this cache folder; initialising removes what was left in
		// the cache's thumbnails folder.
		air.call("ImageAssistant", "initialise", 100, 300, cache.getPath());
		assertFalse(stale.exists());

		String large = photo("Holidays", "large.jpg", 400, 200, 1000);
		String small = photo("Holidays", "small.jpg", 80, 60, 1001);
		String id = new File(large).getParent().toLowerCase().hashCode() + "";

		air.call("ImageAssistant", "processImageThumbnail", large, id);
		JSONObject thumbnail = event("THUMBNAIL_IMAGE_READY");
		assertTrue(thumbnail.getBoolean("success"));
		assertTrue(thumbnail.getString("path"), thumbnail.getString("path").matches(".*/thumbnails/" + id + "_[0-9]+\\.jpg"));
		Bitmap written = BitmapFactory.decodeFile(thumbnail.getString("path"));
		// a thumbnail covers the square
		assertEquals(100, Math.min(written.getWidth(), written.getHeight()));
		assertEquals(written.getWidth(), thumbnail.getInt("width"));

		// 80 by 60 is not scaled: the source path itself comes back.
		air.call("ImageAssistant", "processImageForDesign", small, "");
		JSONObject design = event("DESIGN_IMAGE_READY");
		assertEquals(small, design.getString("path"));
		assertEquals(80, design.getInt("width"));

		// The result must fit within 200 by 50; at a 2:1 ratio that allows at most 100 by 50. With
		// an empty id, the file name starts with the underscore.
		air.call("ImageAssistant", "processImageForUpload", large, "", 200, 50, 80);
		JSONObject upload = event("UPLOAD_IMAGE_READY");
		assertTrue(upload.getString("path").contains("/uploads/_"));
		assertTrue(upload.getInt("width") <= 200 && upload.getInt("height") <= 50);

		File unknown = folder.newFile("unknown.jpg");
		// A file unknown to the media store fails, and the failure still arrives as a
		// THUMBNAIL_IMAGE_READY event with success false.
		air.call("ImageAssistant", "processImageThumbnail", unknown.getPath(), "");
		JSONObject failed = event("THUMBNAIL_IMAGE_READY");
		assertFalse(failed.getBoolean("success"));
		assertEquals("Could not find image id", failed.getString("details"));
	}

	private JSONObject resize(String source, File destination, int scaleMode, int width, int height) throws Exception
	{
		JSONObject params = new JSONObject().put("sourcePath", source).put("destinationPath", destination.getPath())
			.put("scaleMode", scaleMode).put("width", width).put("height", height).put("compressionQuality", 80);
		air.call("ImageAssistant", "resizeImage", params);
		return event("IMAGE_RESIZING_COMPLETE");
	}

	@Test
	public void resizeFitsFillsOrStretches() throws Exception
	{
		String source = photo("Holidays", "wide.jpg", 400, 200, 1000);
		// Mode 0 fits the 400 by 200 image into 100 by 100, giving 100 by 50. Modes 1 and 2 both
		// give 100 by 100: mode 1 by cropping the sides, mode 2 by squeezing.
		int[][] expected = {{100, 50}, {100, 100}, {100, 100}};
		// the white disc reaches x = 30 on the middle row only where the fill crops instead of squeezing
		boolean[] discAt30 = {false, true, false};
		for (int mode = 0; mode < 3; mode++)
		{
			File out = new File(folder.getRoot(), "out" + mode + ".jpg");
			assertTrue(resize(source, out, mode, 100, 100).getBoolean("success"));
			Bitmap bitmap = BitmapFactory.decodeFile(out.getPath());
			assertEquals("mode " + mode, expected[mode][0], bitmap.getWidth());
			assertEquals("mode " + mode, expected[mode][1], bitmap.getHeight());
			assertEquals("mode " + mode, discAt30[mode], Color.red(bitmap.getPixel(30, bitmap.getHeight() / 2)) > 200);
		}
		JSONObject missing = resize(new File(folder.getRoot(), "none.jpg").getPath(), new File(folder.getRoot(), "x.jpg"), 0, 100, 100);
		assertEquals("Image file does not exist", missing.getString("details"));
		// A zero width fails with its own message.
		JSONObject zero = resize(source, new File(folder.getRoot(), "y.jpg"), 0, 0, 100);
		assertFalse(zero.getBoolean("success"));
		assertEquals("Invalid resize dimensions", zero.getString("details"));
	}
}
