/*
 * Mutable float width and height; the no-argument constructor gives a zero size.
 */
package au.dorderix.mobile.ane.svg;

public class SVGSize {
	public float  width;
	public float  height;
	
	public SVGSize() {
		width = 0.0f;
		height = 0.0f;
	}
	
	public SVGSize(float w, float h) {
		width = w;
		height = h;
	}
}
