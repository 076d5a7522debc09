/*
 * TextView that draws its own text so that every line except the last, and except lines ending in
 * a newline, is stretched to the full view width. onDraw walks the lines of the normal layout,
 * measures each one, and either draws it plainly or hands it to drawJustifiedLine. That method
 * spreads the leftover width evenly between characters, keeping a leading two-space indent or a
 * leading pair of ideographic spaces unstretched. lineY carries the current baseline from onDraw
 * into drawJustifiedLine, so both must run in the same draw pass.
 */
package com.calravo.imlib.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.calravo.core.fonts.CustomTextView;

public class JustifyTextView extends CustomTextView {
    /**
     * Baseline of the line being drawn; onDraw resets it every frame and advances it after each
     * line.
     */
    private int lineY = 0;
    /**
     * Refreshed at the start of each onDraw from the measured width, so justification follows the
     * current size.
     */
    private int viewWidth;

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * super.onDraw is not called, so the inherited text drawing is replaced entirely by the
     * drawing below.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        viewWidth = getMeasuredWidth();
        String text = getText().toString();

        // The first baseline sits one text size below the top, and padding is not added.
        lineY = 0;
        lineY += getTextSize();

        Layout layout = getLayout();
        if (layout != null) {

            Paint.FontMetrics fm = paint.getFontMetrics();
            // Line height is the font's ascent-to-descent span, rounded up, then scaled by the
            // layout's line spacing. For example, a span of 20.3 becomes 21, and with a multiplier
            // of 1.2 and spacingAdd 0 it becomes 25 after the int cast.
            int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
            textHeight = (int) (textHeight * layout.getSpacingMultiplier() + layout
                    .getSpacingAdd());

            for (int i = 0; i < layout.getLineCount(); i++) {
                int lineStart = layout.getLineStart(i);
                int lineEnd = layout.getLineEnd(i);
                // Natural width of the line before any stretching; drawJustifiedLine subtracts it
                // from the view width to get the space to spread.
                float width = StaticLayout.getDesiredWidth(text, lineStart,
                        lineEnd, getPaint());
                String line = text.substring(lineStart, lineEnd);
                // The last line is always drawn left-aligned, so a paragraph's final short line is
                // not stretched.
                if (i < layout.getLineCount() - 1) {
                    if (isJustifiable(line)) {
                        drawJustifiedLine(canvas, lineStart, line, width);
                    } else {
                        canvas.drawText(line, 0, lineY, paint);
                    }
                } else {
                    canvas.drawText(line, 0, lineY, paint);
                }
                lineY += textHeight;
            }
        }
    }

    private void drawJustifiedLine(Canvas canvas, int lineStart, String line,
                                   float width) {
        // The whole line is drawn one character at a time, advancing x by each character's width
        // plus the extra gap.
        float x = 0;
        int from = 0;
        boolean needIndent = hasIndent(lineStart, line);

        if (needIndent) {
            canvas.drawText("  ", 0, lineY, getPaint());
            x += StaticLayout.getDesiredWidth("  ", getPaint());
            line = line.substring(2);
        }
        // Number of gaps between characters, counted on the line as it stands after the indent
        // step.
        int to = line.length() - 1;

        // Two leading ideographic spaces are drawn together at their natural width and excluded
        // from the per-character loop.
        if (line.length() > 2 && line.charAt(0) == '\u3000'
                && line.charAt(1) == '\u3000') {
            String sub = line.substring(0, 2);
            float width_sub = StaticLayout.getDesiredWidth(sub, getPaint());
            canvas.drawText(sub, x, lineY, getPaint());
            x += width_sub;
            from = 2;
        }

        // Leftover width divided across the gaps the loop below spreads, those after the
        // ideographic spaces. For example, viewWidth 300, measured width 260 and 5 characters give
        // 40 / 4 = 10px added after each character. For a one-character line the divisor is 0 and
        // the float result is infinite, but it only moves x past the last character.
        float spaceWidth = (viewWidth - width) / (float) (to - from);
        for (int i = from; i < line.length(); i++) {
            String c = String.valueOf(line.charAt(i));
            float cw = StaticLayout.getDesiredWidth(c, getPaint());
            canvas.drawText(c, x, lineY, getPaint());
            x += cw + spaceWidth;
        }
    }

    /**
     * Only lines longer than three characters that start with two ASCII spaces count as indented.
     */
    private boolean hasIndent(int lineStart, String line) {
        return line.length() > 3 && line.charAt(0) == ' '
                && line.charAt(1) == ' ';
    }

    /**
     * Lines ending in a newline close a paragraph and are drawn unstretched; null and empty lines
     * are also drawn unstretched.
     */
    private boolean isJustifiable(String line) {
        return line != null && line.length() != 0
                && line.charAt(line.length() - 1) != '\n';
    }
}
