/*
 * Mutable rectangle pairing an origin point with a size; make builds one from four coordinates.
 */
package au.dorderix.mobile.ane.svg;

public class SVGFrame {
	public SVGPoint  origin = new SVGPoint();
	public SVGSize   size = new SVGSize();
	
	public static SVGFrame make(float x, float y, float w, float h) {
		SVGFrame frame = new SVGFrame();
		frame.origin.x = x;
		frame.origin.y = y;
		frame.size.width = w;
		frame.size.height = h;
		
		return frame;
	}
}
