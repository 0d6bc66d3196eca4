/*
 * Native extension function that reads a font file path from its first argument and registers it
 * with the renderer's font registry. It returns the registry's result, or null if anything throws.
 */
package au.dorderix.mobile.ane.svg.text.functions;

import au.dorderix.mobile.ane.svg.text.SVGTextRendererContext;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/**
 * Registers a font file.
 */
public class SVGRendererRegisterFont implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		SVGTextRendererContext ctx = (SVGTextRendererContext)context;
		String fontFile = null;
		
		try {
			fontFile = args[0].getAsString();
			
			return FREObject.newObject(
					ctx.getRenderer().getFontRegistry().registerFont(fontFile));
		}
		catch (Exception e) {}
		return null;
	}
}
