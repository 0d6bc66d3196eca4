/*
 * Native extension function that unregisters the font file named by its first argument from the
 * renderer's font registry. It always returns null, and any exception is caught and ignored.
 */
package au.dorderix.mobile.ane.svg.text.functions;

import au.dorderix.mobile.ane.svg.text.SVGTextRendererContext;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/**
 * Unregisters a font file.
 */
public class SVGRendererUnregisterFont implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		SVGTextRendererContext ctx = (SVGTextRendererContext)context;
		String fontFile = null;
		
		try {
			fontFile = args[0].getAsString();
			ctx.getRenderer().getFontRegistry().unregisterFont(fontFile);
		}
		catch (Exception e) {}
		return null;
	}
}
