/*
 * A drawable that draws a faint full circle with a colored arc over it, and the arc's sweep
 * follows the drawable's level. A level change invalidates the drawable. Each draw works out the
 * ring again from the current bounds, so it fits whatever size the host gives it. Its intrinsic
 * size is 40 dp square.
 */
package com.calravo.core.widget.zoomable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Progress image for a drawee hierarchy: Fresco sets the download progress as the level (0 to
 * 10000), and the ring is drawn that far round, starting at the top.
 */
public class ProgressBarImage extends Drawable {

    private static final int TRACK_COLOR = 0x33000000;
    private static final int PROGRESS_COLOR = 0xFF2196F3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;

    public ProgressBarImage(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // The ring is 40 dp with a 3 dp stroke. At a density of 2 that is 80 px square with a 6 px
        // stroke.
        size = (int) (40 * density);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * density);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Half the stroke lies outside the path, so the stroke width is taken off the diameter to
        // keep the ring inside the bounds. Bounds of 80 px with a 6 px stroke give (80 - 6) / 2 =
        // 37.
        float radius = (Math.min(bounds.width(), bounds.height()) - paint.getStrokeWidth()) / 2;
        RectF oval = new RectF(bounds.exactCenterX() - radius, bounds.exactCenterY() - radius,
                bounds.exactCenterX() + radius, bounds.exactCenterY() + radius);
        paint.setColor(TRACK_COLOR);
        canvas.drawOval(oval, paint);
        paint.setColor(PROGRESS_COLOR);
        // -90 degrees is 12 o'clock, and the sweep runs clockwise. Level 2500 gives 360 * 2500 /
        // 10000 = 90 degrees, a quarter ring. The math is done in float, so small levels still
        // give a small arc.
        canvas.drawArc(oval, -90, 360f * getLevel() / 10000, false, paint);
    }

    @Override
    protected boolean onLevelChange(int level) {
        // Returning true tells the framework that the level change affects the drawing, and
        // invalidateSelf asks the host to redraw.
        invalidateSelf();
        return true;
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the ring has a transparent center and a half-transparent track.
        return PixelFormat.TRANSLUCENT;
    }
}
