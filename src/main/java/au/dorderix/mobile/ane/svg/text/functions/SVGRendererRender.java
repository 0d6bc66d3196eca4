/*
 * Native extension function that renders a list of text spans. It converts the first argument to
 * spans, the second to a file path and the third to a style, then asks the context's renderer to
 * draw them.
 */
package au.dorderix.mobile.ane.svg.text.functions;

import au.dorderix.mobile.ane.svg.SVGFrame;
import au.dorderix.mobile.ane.svg.text.SVGStyle;
import au.dorderix.mobile.ane.svg.text.SVGTSpan;
import au.dorderix.mobile.ane.svg.text.SVGTextRendererContext;
import au.dorderix.mobile.ane.svg.util.SVGFREUtil;
import au.dorderix.mobile.ane.util.ExtensionUtil;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.List;

public class SVGRendererRender implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		SVGTextRendererContext ctx = (SVGTextRendererContext)context;
		List<SVGTSpan> tspans = SVGFREUtil.convertToTSpanList((FREArray)args[0]);
		String filePath = ExtensionUtil.getString(args[1], null);
		SVGStyle style = SVGFREUtil.convertToStyle(args[2]);
		SVGFrame frame = new SVGFrame();
		
		// The frame is handed to the renderer and then read into the result's rect; a false return
		// gives null instead.
		if (ctx.getRenderer().render(tspans, filePath, style, frame)) {
			return SVGFREUtil.createSVGRenderResult(frame, null);
		}
		return null;
	}
}
