/*
 * Extension context for the image assistant: it maps the function names callers invoke to their
 * function objects and holds the one ImageAssistant they share. The assistant is built only when
 * getAssistant is first called, and that construction starts the album service, so nothing starts
 * until a function asks for the assistant.
 */
package au.dorderix.mobile.ane.imageassistant;

import au.dorderix.mobile.ane.DorderixContext;
import au.dorderix.mobile.ane.imageassistant.functions.CreateAlbumThumbnailFunction;
import au.dorderix.mobile.ane.imageassistant.functions.GetAlbumThumbnailFunction;
import au.dorderix.mobile.ane.imageassistant.functions.GetAlbumsFunction;
import au.dorderix.mobile.ane.imageassistant.functions.InitialiseFunction;
import au.dorderix.mobile.ane.imageassistant.functions.LoadAlbumsFunction;
import au.dorderix.mobile.ane.imageassistant.functions.ProcessImageForDesignFunction;
import au.dorderix.mobile.ane.imageassistant.functions.ProcessImageForUploadFunction;
import au.dorderix.mobile.ane.imageassistant.functions.ProcessImageThumbnailFunction;
import au.dorderix.mobile.ane.imageassistant.functions.ResizeImageFunction;

import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class ImageAssistantContext extends DorderixContext
{
    private ImageAssistant _assistant = null;

    /**
     * Creates the assistant on the first call and returns that same instance on every later call.
     */
    public ImageAssistant getAssistant()
    {
        if (_assistant == null)
            _assistant = new ImageAssistant(this);

        return _assistant;
    }

    @Override
    public Map<String, FREFunction> getFunctions()
    {
        // Builds a new map with new function objects on every call; each key is the name a caller
        // uses to reach the function mapped to it.
        Map<String, FREFunction> functions = new HashMap<String, FREFunction>();

        functions.put("createAlbumThumbnail", new CreateAlbumThumbnailFunction());
        functions.put("getAlbumThumbnail", new GetAlbumThumbnailFunction());
        functions.put("loadAlbums", new LoadAlbumsFunction());
        functions.put("getAlbums", new GetAlbumsFunction());
        functions.put("processImageThumbnail", new ProcessImageThumbnailFunction());
        functions.put("processImageForDesign", new ProcessImageForDesignFunction());
        functions.put("processImageForUpload", new ProcessImageForUploadFunction());
        functions.put("initialise", new InitialiseFunction());
        functions.put("resizeImage", new ResizeImageFunction());

        return functions;
    }
}
