/*
 * Native extension context that owns one text renderer and exposes four functions under the names
 * used to call them from ActionScript. Disposing it frees the renderer's fonts and drops the
 * renderer, after which getRenderer returns null and a second dispose does nothing.
 */
package au.dorderix.mobile.ane.svg.text;

import au.dorderix.mobile.ane.DorderixContext;
import au.dorderix.mobile.ane.svg.text.functions.SVGRendererRegisterFont;
import au.dorderix.mobile.ane.svg.text.functions.SVGRendererRender;
import au.dorderix.mobile.ane.svg.text.functions.SVGRendererRenderText;
import au.dorderix.mobile.ane.svg.text.functions.SVGRendererUnregisterFont;

import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class SVGTextRendererContext extends DorderixContext {
	private SVGTextRenderer _renderer = new SVGTextRenderer();
	
	public SVGTextRenderer getRenderer() {
		return _renderer;
	}
	
	public SVGTextRendererContext() {
	    
	}
	
	@Override
	  public Map<String, FREFunction> getFunctions() {
	    // A fresh map of new function objects is built on each call.
	    Map<String, FREFunction> map = new HashMap<String, FREFunction>();

	    map.put("registerFont",   new SVGRendererRegisterFont());
	    map.put("unregisterFont", new SVGRendererUnregisterFont());
	    map.put("render",         new SVGRendererRender());
	    map.put("renderText",     new SVGRendererRenderText());
	    
	    return map;
	  }
	
	@Override
	public void dispose() {
	    if (_renderer != null) {
	        _renderer.dispose();
	        _renderer = null;
	    }		
	}
}
