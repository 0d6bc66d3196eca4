/*
 * Draws runs of text into a transparent PNG file, using typefaces from its own font registry.
 * render first lays out every span to find the bounding box, then sizes a bitmap to that box plus
 * padding. It draws the spans in a second pass, writes the file, and can report the box in span
 * coordinates. renderText either wraps a string into lines with generateTSpans or keeps it as one
 * span, then hands the spans to render. generateTSpans repeats its line breaking with a larger
 * scale until the lines fit the requested box.
 */
package au.dorderix.mobile.ane.svg.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import au.dorderix.mobile.ane.svg.SVGFrame;
import au.dorderix.mobile.ane.svg.SVGSize;
import au.dorderix.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class SVGTextRenderer {
    /**
     * Alignment values for renderText's alignWidth argument; generateTSpans treats any value other
     * than left or right as center.
     */
    public static final int  SVGTextAlignLeft   = 0;
    public static final int  SVGTextAlignRight  = 1;
    public static final int  SVGTextAlignCenter = 2;
    //----------------------------------
    //  private members
    //----------------------------------
    private SVGFontRegistry  _fontRegistry = new SVGFontRegistry();

    public SVGFontRegistry getFontRegistry() {
        return _fontRegistry;
    }

    public SVGTextRenderer() {
    }

    /**
     * Drops every registered typeface, so rendering fails until fonts are registered again.
     */
    public void dispose() {
        _fontRegistry.unregisterFonts();
    }

    /**
     * Returns false for an empty path, an unregistered font, or any exception while writing the
     * file; the spans are not modified. frame, when given, receives the text box only after the
     * file is written.
     */
    public boolean render(List<SVGTSpan> spans, String filePath, SVGStyle style, SVGFrame frame) {
        if (filePath == null || filePath.length() == 0) {
            return false;
        }

        Paint paint = new Paint(
                Paint.ANTI_ALIAS_FLAG |
                        Paint.LINEAR_TEXT_FLAG |
                        Paint.SUBPIXEL_TEXT_FLAG
        );
        // Last style whose typeface was set on the paint, so the registry is consulted again only
        // when the font path changes.
        SVGStyle currentStyle = null;
        // have to iterate through array, since canvas.drawText can only be render with x and y.
        float maxDistanceTop = 0.0f;
        // Bounds start at opposite extremes so that the first span's edges replace them.
        float maxLineX = -50000.0f;
        float maxLineY = -50000.0f;
        float minLineX = 50000.0f;
        float minLineY = 50000.0f;

        ArrayList<SVGFrame> frames = new ArrayList<SVGFrame>();
        // Pen position carried across spans: a span without an absolute x or y continues from
        // here, and each run moves the pen to its own end.
        float dx = 0.0f, dy = 0.0f;
        for (SVGTSpan span : spans) {
            SVGStyle spanStyle = span.style;
            if (spanStyle == null) {
                spanStyle = style;
            }

            //step 1, find out all the range
            if (currentStyle == null ||
                    !spanStyle.font.equals(currentStyle.font)) {
                // Fails the whole render as soon as a span names a font that was never registered.
                Typeface typeface = _fontRegistry.getTypeface(spanStyle.font);
                if (typeface == null) {
                    return false;
                }
                paint.setTypeface(typeface);
                currentStyle = spanStyle;
            }

            paint.setTextSize(spanStyle.fontSize);

            // Height covers the font's full top-to-bottom extent plus leading, whatever characters
            // the span holds.
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // measure text height
            float textHeight = metrics.bottom - metrics.top + metrics.leading;

            // measure text width
            float width = paint.measureText(span.text);

            // Absolute coordinates reset the pen and relative ones add to it; a span with
            // hasValidX false and dx 0 starts exactly where the previous span ended.
            if (span.hasValidX) {
                dx = span.x;
            } else {
                dx += span.dx;
            }

            if (span.hasValidY) {
                dy = span.y;
            } else {
                dy += span.dy;
            }

            // ascent is negative, so the stored y is the baseline, lying below dy by the ascent:
            // dy 0 and ascent -20 give y 20, which drawText later uses as its baseline. Width and
            // height are rounded up to whole pixels.
            SVGFrame sourceRect = SVGFrame.make(
                    dx,
                    dy - paint.ascent(),
                    (float) Math.ceil(width),
                    (float) Math.ceil(textHeight)
            );
            frames.add(sourceRect);

            // Advances by the unrounded width, so chained spans do not drift by the rounding.
            dx += width;

            // update earch frames
            if (sourceRect.origin.x < minLineX) {
                minLineX = sourceRect.origin.x;
            }

            if (sourceRect.origin.y < minLineY) {
                minLineY = sourceRect.origin.y;
            }

            float tmpMaxX = sourceRect.origin.x + sourceRect.size.width;
            // Adding the negative ascent back makes the bottom edge dy plus the font height: with
            // dy 0, ascent -20 and height 30 it is 30.
            float tmpMaxY = sourceRect.origin.y + sourceRect.size.height + paint.ascent();

            if (tmpMaxX > maxLineX) {
                maxLineX = tmpMaxX;
            }

            if (tmpMaxY > maxLineY) {
                maxLineY = tmpMaxY;
            }

            // Tallest ascent among all spans, used as padding on every side of the image.
            if (maxDistanceTop < -paint.ascent()) {
                maxDistanceTop = -paint.ascent();
            }
        }

        // Creates a bitmap where we are goingt to render the image.
        final float FONT_SHRINK_FACTOR = 2;

        // Width covers the horizontal extent of all spans and height runs from 0 to the lowest
        // bottom edge; both then get maxDistanceTop of padding on each side. Example: one span 101
        // wide, bottom 30, ascent -20 gives a 141 by 70 bitmap.
        float imageW = maxLineX - minLineX;
        float imageH = maxLineY;

        imageW += FONT_SHRINK_FACTOR * maxDistanceTop;
        imageH	+= FONT_SHRINK_FACTOR * maxDistanceTop;

        Bitmap bmp = Bitmap.createBitmap((int) Math.ceil(imageW), (int) Math.ceil(imageH), Bitmap.Config.ARGB_8888);
        if (bmp == null) {
            return false;
        }
        // Starts fully transparent so only the glyphs show in the PNG.
        bmp.eraseColor(Color.TRANSPARENT);

        Canvas canvas = new Canvas(bmp);

        // Reset so that the second pass sets the typeface for its first span and repeats the first
        // pass's font switches.
        currentStyle = null;

        for (int i = 0; i < frames.size(); i++) {
            SVGFrame sourceRect = frames.get(i);
            // Frames were added one per span in order, so index i pairs each span with its own
            // box.
            SVGTSpan span = spans.get(i);
            SVGStyle spanStyle = span.style;

            if (spanStyle == null) {
                spanStyle = style;
            }

            if (currentStyle == null ||
                    !spanStyle.font.equals(currentStyle.font)) {
                paint.setTypeface(_fontRegistry.getTypeface(spanStyle.font));
                currentStyle = spanStyle;
            }

            paint.setTextSize(spanStyle.fontSize);

            // Colour is applied only in this pass; the measuring in the first pass does not depend
            // on it.
            paint.setColor(spanStyle.fill);

            // Moves the leftmost span to x 0 and adds the padding on both axes; in the example the
            // text is drawn at (20, 40).
            sourceRect.origin.x -= minLineX;
            sourceRect.origin.x += maxDistanceTop * (FONT_SHRINK_FACTOR / 2);
            sourceRect.origin.y += maxDistanceTop * (FONT_SHRINK_FACTOR / 2);

            canvas.drawText(span.text, sourceRect.origin.x, sourceRect.origin.y, paint);
        }

        try {
            File f = new File(filePath);
            FileUtil.createFile(f, true);
            FileOutputStream fileStream = new FileOutputStream(f);
            // PNG is lossless, so the quality value of 100 does not change the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fileStream);
            fileStream.close();

            if (frame != null) {
                // Reports the unpadded box: x is the left edge minus the padding, y is the negated
                // top minus the padding, and width and height are as measured. The example gives
                // (-20, -40, 101, 30).
                frame.origin.x = minLineX - maxDistanceTop * (FONT_SHRINK_FACTOR / 2);
                frame.origin.y = -minLineY - maxDistanceTop * (FONT_SHRINK_FACTOR / 2);
                frame.size.width = maxLineX - minLineX;
                frame.size.height = maxLineY;
            }
        } catch (Exception e) {
            return false;
        } finally {
            // The bitmap is recycled whether or not writing succeeded, freeing its pixels once the
            // file is done.
            bmp.recycle();
        }

        return true;
    }

    /**
     * Returns the spans that were drawn, or null when style's font is not registered or render
     * fails. With wrap, the text is broken into positioned lines; without it, the whole string
     * becomes one span. The paint set up here is used only for measuring in generateTSpans, since
     * render builds its own.
     */
    public List<SVGTSpan> renderText(String text, boolean wrap, int alignWidth, String filePath,
                                     SVGStyle style, SVGSize dimensions, SVGFrame frame) {
        Typeface typeface = _fontRegistry.getTypeface(style.font);

        if (typeface == null) {
            return null;

        }

        Paint paint = new Paint(
                Paint.ANTI_ALIAS_FLAG |
                        Paint.LINEAR_TEXT_FLAG |
                        Paint.SUBPIXEL_TEXT_FLAG
        );
        paint.setTypeface(typeface);
        paint.setTextSize(style.fontSize);

        List<SVGTSpan> spans = null;

        if (wrap) {
            spans = generateTSpans(text, alignWidth, paint, dimensions);
        } else {
            // A new span has no absolute position and zero offsets, so render places it at (0, 0).
            SVGTSpan span = new SVGTSpan();
            span.text = text;

            spans = new ArrayList<SVGTSpan>();
            spans.add(span);

        }

        // These spans carry no style, so render draws all of them with style.
        if (!render(spans, filePath, style, frame)) {
            return null;
        }

        return spans;
    }

    /**
     * Breaks str into lines that fit dimensions at the paint's current size, and positions them
     * for render: each line gets an absolute x from alignWidth and an absolute y one leading below
     * the previous line. When the text does not fit, the box is enlarged by a scale factor and the
     * lines are rebuilt; the paint's size itself is not changed.
     */
    ArrayList<SVGTSpan> generateTSpans(String str, int alignWidth, Paint paint, SVGSize dimensions) {
        // String.split drops trailing empty strings, so trailing newlines add no lines, while
        // blank lines between paragraphs become empty paragraphs.
        String[] paragraphs = str.split("\n");

        ArrayList<String> lines = new ArrayList<String>();

        // Factor applied to dimensions when checking fit; it starts at 1 and is replaced after
        // each pass that does not fit.
        float scale = 1.0f;

        float realWidth = 0.0f;
        boolean fontExceedLimit = false;

        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Distance between baselines at the paint's size; it spaces the lines both when checking
        // height and when setting each span's y.
        float leading = metrics.bottom - metrics.top + metrics.leading;

        Rect rect = new Rect();

        while (!fontExceedLimit) {//firstly we calcul fontSize, number and size of lines according to typography rules
            realWidth = 0.0f;
            // Smallest scale candidate found in this pass; -1 means none yet.
            float curWidth = -1;
            float lineHeight = 0.0f;

            for (String paragraph : paragraphs) {
                String[] words = paragraph.split(" ");
                // Words joined so far for the line being built; lineEnd counts the characters of
                // the accepted words and the spaces between them, so substring drops a word that
                // did not fit.
                String line = null;
                int lineStartWordIndex = 0;
                int wordIndex = 0;
                lineHeight = 0.0f;
                boolean newLine = false;
                int lineEnd = -1;
                while (wordIndex < words.length) {
                    String word = words[wordIndex];

                    if (line == null) {
                        line = word;
                        lineEnd = -1;
                    } else {
                        line += " " + word;
                    }
                    // A line that is still empty, as from a blank paragraph, gets zero width, so
                    // it never overflows.
                    if (line.length() == 0) {
                        paint.getTextBounds(" ", 0, 1, rect);
                        rect.right = rect.left = 0;
                        //In case the line only contain \n whitespace character
                    } else {

                        paint.getTextBounds(line, 0, line.length(), rect);
                    }
                    float lineWidth = rect.right - rect.left;

                    // An overflow records the ratio that would make this line fit, keeping the
                    // smallest across lines. Example: one word 150 wide in a 100 by 50 box gives
                    // 1.5; the next pass has scale 1.5 and the word fits.
                    if (lineWidth > dimensions.width * scale) {
                        float caculatedFontSize = (float) Math.ceil(lineWidth) / dimensions.width;
                        if (caculatedFontSize < curWidth || curWidth < 0) {//we also need to know wheather scale is down
                            curWidth = caculatedFontSize;
                        }
                        newLine = true;
                    }

                    // the word is taken into the line unless it overflows a line that already has words
                    if (!newLine || lineStartWordIndex == wordIndex) {
                        wordIndex++;
                        // The +1 counts the joining space; starting from -1 makes a single word
                        // end exactly at its own length.
                        lineEnd += word.length() + 1;
                        lineHeight = rect.bottom - rect.top;
                        if (lineWidth > realWidth) {
                            realWidth = lineWidth;
                        }
                        // The last word of a paragraph closes its line.
                        if (wordIndex == words.length) {
                            newLine = true;
                        }
                    }

                    if (newLine) {
                        // A rejected word is not consumed, so it starts the next line; a word too
                        // wide for any line is still taken on its own because lineStartWordIndex
                        // equals wordIndex.
                        lines.add(line.substring(0, lineEnd));
                        lineStartWordIndex = wordIndex;
                        line = null;
                        newLine = false;
                    }
                }
            }

            // lineHeight is the glyph height of the last line built, so only that line uses its
            // own height; every earlier line counts one full leading.
            float realHeight = (leading) * (lines.size() - 1) + lineHeight;

            // Success ends the loop, and lines then hold the final wrapping.
            if (realWidth <= dimensions.width * scale && realHeight <= dimensions.height * scale) {
                fontExceedLimit = true;

            } else {
                // The height ratio, or the ratio without one leading when that is smaller and
                // still above scale, becomes the candidate if it exceeds scale and beats the width
                // candidate. Example: realHeight 15 in a 50-high box gives 0.15, below scale 1, so
                // only the width candidate counts.
                float ceilHeight = (float) Math.ceil(realHeight);
                float caculatedRelativeHeight = ceilHeight / dimensions.height;

                float correctfontSize = (ceilHeight - leading) / dimensions.height;
                if (correctfontSize < caculatedRelativeHeight && correctfontSize > scale) {
                    caculatedRelativeHeight = correctfontSize;
                }
                if (caculatedRelativeHeight > scale && (caculatedRelativeHeight < curWidth || curWidth < 0)) {
                    curWidth = caculatedRelativeHeight;
                }

                // Lines are rebuilt from scratch at the new scale.
                lines.clear();
                scale = curWidth;
            }

        }

        ArrayList<SVGTSpan> spans = new ArrayList<SVGTSpan>();

        float currentHeight = 0.0f;

        for (String line : lines) {
            SVGTSpan span = new SVGTSpan();
            span.text = line;

            // Right and center alignment measure each line against realWidth, the widest line's
            // bounds width, so they align to the widest line; left alignment starts every line at
            // 0.
            if (alignWidth != SVGTextAlignLeft) {
                float cw = paint.measureText(line);
                if (alignWidth == SVGTextAlignRight) {
                    span.x = realWidth - cw;
                } else {//SVGTextAlignCenter
                    span.x = (realWidth - cw) / 2;
                }
            } else {//SVGTextAlignLeft
                span.x = 0.0f;
            }

            span.hasValidX = true;

            // y is the top of the line in render's terms; render adds the ascent to reach the
            // baseline.
            span.y = currentHeight;

            span.hasValidY = true;

            spans.add(span);

            currentHeight += leading;
        }

        return spans;
    }
}
