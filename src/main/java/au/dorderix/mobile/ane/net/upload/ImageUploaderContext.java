/*
 * Native extension context that owns one ImageUploader and exposes uploadImageFile and
 * cancelUpload to ActionScript; dispose cancels any running upload through the uploader and drops
 * it, after which getUploader returns null.
 */
package au.dorderix.mobile.ane.net.upload;

import au.dorderix.mobile.ane.DorderixContext;
import au.dorderix.mobile.ane.net.upload.functions.UploadCancelFunction;
import au.dorderix.mobile.ane.net.upload.functions.UploadImageFileFunction;

import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class ImageUploaderContext extends DorderixContext {

	private ImageUploader _uploader = new ImageUploader(this);

	public ImageUploader getUploader() {
		return this._uploader;
	}

	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		functionMap.put("uploadImageFile", new UploadImageFileFunction());
		functionMap.put("cancelUpload", new UploadCancelFunction());
		return functionMap;
	}

	@Override
	public void dispose() {
		if (_uploader != null) {
			_uploader.dispose();
			_uploader = null;
		}
	}

}
