/*
 * Keeps typefaces loaded from font files, keyed by the exact file path they were loaded from, so a
 * style's font value is looked up as that path. Registering loads a file once and stores it.
 * Lookups and removals scan the list in order, comparing paths with equals.
 */
package au.dorderix.mobile.ane.svg.text;

import android.graphics.Typeface;

import java.util.ArrayList;

public class SVGFontRegistry {
	private class SVGFontInfo {
		private String   _sourceFile;
		private Typeface _typeFace;
		
		public SVGFontInfo(String sourceFile, Typeface typeFace) {
			_sourceFile = sourceFile;
			_typeFace = typeFace;
		}
		
		public Typeface getTypeface() {
			return _typeFace;
		}
		
		public boolean isSourceFile(String filename) {
			return _sourceFile.equals(filename);
		}
	}
	
	private ArrayList<SVGFontInfo>  _registeredFonts = new ArrayList<SVGFontInfo>();
	
	/**
	 * Returns true when the path is already registered, without reloading it, or when the file
	 * loads; returns false only when createFromFile yields null.
	 */
	public boolean registerFont(String source) {
		SVGFontInfo fontInfo = getFontWithSource(source);
		if (fontInfo == null) {
			//fontInfo does not exists, create it
			Typeface typeface = Typeface.createFromFile(source);
			if (typeface == null) {
				return false;
			}
			
			fontInfo = new SVGFontInfo(source, typeface);
			_registeredFonts.add(fontInfo);
		} 
		return true;
	}
	
	public void unregisterFont(String source) {
		// The search runs from the end and stops at the first match; registerFont never stores a
		// path twice, so at most one entry matches.
		for (int i = _registeredFonts.size() - 1; i > -1; i --) {
			SVGFontInfo fontInfo = _registeredFonts.get(i);
			if (fontInfo.isSourceFile(source)) {
				_registeredFonts.remove(i);
				return;
			}
		} 
	}
	
	public void unregisterFonts() {
		_registeredFonts.clear();
	}
	
	public Typeface getTypeface(String name) {
		SVGFontInfo fontInfo = getFontWithSource(name);
		if (fontInfo != null) {
			return fontInfo.getTypeface();
		}
		
		return null;
	}
	
	private SVGFontInfo getFontWithSource(String source) {
		for (SVGFontInfo fontInfo : _registeredFonts) {
			if (fontInfo.isSourceFile(source)) {
				return fontInfo;
			}
		}		
		
		return null;
	}
}
