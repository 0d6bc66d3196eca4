/*
 * Mutable pair of float coordinates, used as a frame's origin.
 */
package au.dorderix.mobile.ane.svg;

public class SVGPoint {
	public float  x;
	public float  y;
}
