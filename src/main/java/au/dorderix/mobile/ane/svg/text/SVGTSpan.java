/*
 * One run of text with its position. x and y are absolute only when hasValidX or hasValidY is set;
 * otherwise dx and dy offset from where the previous span ended. A null style makes the renderer
 * use its default style.
 */
package au.dorderix.mobile.ane.svg.text;

public class SVGTSpan {
	public String   text;
	
	public float    x;
	public float    y;
	public float    dx = 0.0f;
	public float    dy = 0.0f;
	
	//----------------------------------
	//  valid
	//----------------------------------
	public boolean  hasValidX = false;
	public boolean  hasValidY = false;
	
	//----------------------------------
	//  style
	//----------------------------------
	public SVGStyle style;
	
	public String toString() {
		return "SVGTSpan {" +
			   "text:" + this.text + (this.hasValidX ? ", x:" + this.x : ", dx:" + this.dx) + 
			                       (this.hasValidY ? ", y:" + this.y : ", dy:" + this.dy) + 
			                       ", style:" + (this.style == null ? "null" : this.style.toString());
	}
}
