/*
 * Native extension function that lays out a plain string. It reads width, height, font file,
 * style, multiline flag and alignment from the config object, and passes them with the text to the
 * renderer. It returns the frame together with the resulting spans.
 */
package au.dorderix.mobile.ane.svg.text.functions;

import au.dorderix.mobile.ane.svg.SVGFrame;
import au.dorderix.mobile.ane.svg.SVGSize;
import au.dorderix.mobile.ane.svg.text.SVGStyle;
import au.dorderix.mobile.ane.svg.text.SVGTSpan;
import au.dorderix.mobile.ane.svg.text.SVGTextRendererContext;
import au.dorderix.mobile.ane.svg.util.SVGFREUtil;
import au.dorderix.mobile.ane.util.ExtensionUtil;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.List;

public class SVGRendererRenderText implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		SVGTextRendererContext ctx = (SVGTextRendererContext)context;
		// A missing text argument falls back to an empty string rather than null.
		String text = ExtensionUtil.getString(args[0], "");
		FREObject config = args[1];
		SVGSize size = new SVGSize();
		String fontFile = null;
		SVGStyle style = null;
		boolean multiLine = false;
		int align = 0;
		List<SVGTSpan> spans = null;
		SVGFrame frame = new SVGFrame();
	
		size.width = ExtensionUtil.getNumber(config, "width", 0.0f);
		size.height = ExtensionUtil.getNumber(config, "height", 0.0f);
		fontFile = ExtensionUtil.getString(config, "file", null);
		style = SVGFREUtil.convertToStyle(
				ExtensionUtil.getProperty(config, "style"));
		multiLine = ExtensionUtil.getBoolean(config, "multiline", false);
		align = ExtensionUtil.getInteger(config, "align", 0);
		// The renderer returns the laid-out spans. Null means failure, and then no result object
		// is built and the call returns null.
		spans = ctx.getRenderer().renderText(text, multiLine, align, 
				fontFile, style, size, frame);
		if (spans != null) {
			return SVGFREUtil.createSVGRenderResult(frame, spans);
		}
		return null;
	}
}
