/*
 * Converts between ActionScript objects and the renderer's span, style and frame types.
 * convertToTSpanList maps each array element through convertToTSpan, which uses convertToStyle for
 * a nested style. createSVGRenderResult goes the other way, writing a frame and optional spans
 * into new objects. On each axis a span carries either an absolute x/y or a relative dx/dy,
 * tracked by the hasValidX and hasValidY flags in both directions.
 */
package au.dorderix.mobile.ane.svg.util;

import au.dorderix.mobile.ane.svg.SVGFrame;
import au.dorderix.mobile.ane.svg.text.SVGStyle;
import au.dorderix.mobile.ane.svg.text.SVGTSpan;
import au.dorderix.mobile.ane.util.ExtensionUtil;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREObject;

import java.util.ArrayList;
import java.util.List;

/**
 * FRE utilities
 *
 */
public class SVGFREUtil {

	public static List<SVGTSpan> convertToTSpanList(FREArray arr) {
		// A null array gives null and an empty array gives an empty list. Any exception while
		// reading elements gives null rather than a partial list.
		if (arr == null) return null;
		
		try {
			long length = arr.getLength();
			List<SVGTSpan> tspans = new ArrayList<SVGTSpan>();
			for (long i = 0; i < length; i++) {
				tspans.add(convertToTSpan(arr.getObjectAt(i)));
			}
			return tspans;
		}
		catch (Exception e) {}
		return null;
	}
	
	public static SVGTSpan convertToTSpan(FREObject obj) {
		SVGTSpan span = new SVGTSpan();
		FREObject styleObj = ExtensionUtil.getProperty(obj, "style");
		
		if (styleObj != null) {
			span.style = convertToStyle(styleObj);
		}
		
		FREObject xObj = ExtensionUtil.getProperty(obj, "x");
		// A present x property wins and dx is never read; e.g. {x: 10, dx: 5} sets x=10 and
		// hasValidX.
		if (xObj != null) {
			span.hasValidX = true;
			span.x = ExtensionUtil.getNumber(xObj, 0.0f);
		}
		else {
			span.dx = ExtensionUtil.getNumber(obj, "dx", 0.0f);
		}
		
		FREObject yObj = ExtensionUtil.getProperty(obj, "y");
		if (yObj != null) {
			span.hasValidY = true;
			span.y = ExtensionUtil.getNumber(yObj, 0.0f);
		}
		else {
			span.dy = ExtensionUtil.getNumber(obj, "dy", 0.0f);
		}
		span.text = ExtensionUtil.getString(obj, "text", "");
		return span;
	}
	
	public static SVGStyle convertToStyle(FREObject obj) {
		if (obj == null) {
			return null;
		}
		SVGStyle style = new SVGStyle();
	
		style.fontSize = ExtensionUtil.getNumber(obj, "fontSize", 12.0f);
		style.font = ExtensionUtil.getString(obj, "fontFile", "");
		// Forcing the top byte to 0xFF makes the colour fully opaque: a fill of 0x336699 becomes
		// 0xFF336699.
		style.fill = ExtensionUtil.getInteger(obj, "fill", 0) | 0xFF000000;
		return style;
	}
	
	public static FREObject createSVGRenderResult(SVGFrame frame, List<SVGTSpan> spans) {
		try {
			FREObject result = FREObject.newObject("Object", null);
			FREObject rect = FREObject.newObject("Object", null);

			rect.setProperty("x", FREObject.newObject(frame.origin.x));
			rect.setProperty("y", FREObject.newObject(frame.origin.y));
			rect.setProperty("width", FREObject.newObject(frame.size.width));
			rect.setProperty("height", FREObject.newObject(frame.size.height));
			result.setProperty("rect", rect);
			
			if (spans != null) {
				FREArray tspans = FREArray.newArray(spans.size());
				long idx = 0;
				for (SVGTSpan span : spans) {
					FREObject tspan = FREObject.newObject("Object", null);
					
					// Written back in the same either/or form that convertToTSpan reads, so a span
					// comes out with x or dx but never both.
					if (span.hasValidX) {
						tspan.setProperty("x", FREObject.newObject(span.x));
					}
					else {
						tspan.setProperty("dx", FREObject.newObject(span.dx));
					}
					
					if (span.hasValidY) {
						tspan.setProperty("y", FREObject.newObject(span.y));
					}
					else {
						tspan.setProperty("dy", FREObject.newObject(span.dy));
					}
					tspan.setProperty("text", FREObject.newObject(span.text));
					tspans.setObjectAt(idx++, tspan);
				}
				result.setProperty("tspans", tspans);
			}
			
			return result;
		}
		catch (Exception e) {}
		return null;
	}
}
