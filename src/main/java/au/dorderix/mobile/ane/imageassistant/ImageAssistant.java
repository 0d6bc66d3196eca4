/*
 * Holds the media store browser and an image resizer for one extension context. Building it
 * creates the browser and starts AlbumService, so album watching begins as soon as an assistant
 * exists. initialise passes the thumbnail size, design size and cache directory to the browser,
 * and resizeImage packs its arguments into ResizeParams for the resizer.
 */
package au.dorderix.mobile.ane.imageassistant;

import android.content.Intent;

import au.dorderix.mobile.ane.ExtensionContext;
import au.dorderix.mobile.ane.imageassistant.content.AlbumService;
import au.dorderix.mobile.ane.imageassistant.scale.ImageResizer;
import au.dorderix.mobile.ane.imageassistant.store.MediaStoreBrowser;

public class ImageAssistant {
    private static final String TAG = "dorderix.ImageAssistant";

    private ExtensionContext extensionContext;
    private ImageResizer resizer;

    public final MediaStoreBrowser browser;

    public void initialise(int thumbSize, int designSize, String cacheDir) {
        browser.setThumbnailSize(thumbSize);
        browser.setDesignSize(designSize);
        browser.setCacheDir(cacheDir);
    }

    public void resizeImage(String input, String output, int resizeType, int width, int height, int quality) {

        // Created on the first resize and reused by every later call on this assistant.
        if (null == resizer) {
            resizer = new ImageResizer(extensionContext);
        }

        ImageResizer.ResizeParams params = new ImageResizer.ResizeParams(input, output, resizeType, width, height, quality);

        resizer.resizeImage(params);
    }

    public ImageAssistant(ExtensionContext context) {

        extensionContext = context;

        // The browser is final and set here, so initialise can use it at any time after
        // construction.
        browser = new MediaStoreBrowser(context);
        resizer = null;
        // Uses the activity as the Context to start the service.
        context.getActivity().startService(new Intent(context.getActivity(), AlbumService.class));
    }
}
