/*
 * Text style for a span: a packed colour passed to Paint.setColor, the text size, and the
 * registered font path.
 */
package au.dorderix.mobile.ane.svg.text;

public class SVGStyle {
	public int      fill;
	public float    fontSize;
	public String   font;
	
	public String toString() {
		return "SVGStyle {fill:" + this.fill + ", fontSize:" + this.fontSize + ", font:" + this.font + "}";
	}
}
