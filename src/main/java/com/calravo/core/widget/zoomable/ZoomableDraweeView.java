/*
 * Keeps one matrix and the current zoom factor, and applies the matrix to the canvas before the
 * drawee draws. Touch events go first to a pinch detector. When no pinch is in progress, they also
 * go to a gesture detector for pans, double taps and single taps. Every zoom and pan ends in
 * keepInside, which shifts the matrix back so that the view's rectangle, mapped through it, still
 * covers the view. Setting a new controller resets both the matrix and the factor.
 */
package com.calravo.core.widget.zoomable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.GenericDraweeView;

/**
 * Drawee that can be zoomed with two fingers or a double tap (1x to 3x) and panned while zoomed.
 * The zoomed content always covers the whole view. A single tap is a click.
 */
public class ZoomableDraweeView extends GenericDraweeView {

    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /**
     * Built only from postScale and postTranslate calls, so it stays a uniform scale plus a
     * translation.
     */
    private final Matrix transform = new Matrix();
    /**
     * Mirrors the matrix's scale. zoom keeps it between 1 and MAX_SCALE, and it is reset to 1
     * together with the matrix.
     */
    private float scale = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public ZoomableDraweeView(Context context) {
        super(context);
        init();
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Dragging moves content only when zoomed. The distances are the movement since
                // the last event, so they are negated to follow the finger.
                if (scale > 1f) {
                    transform.postTranslate(-distanceX, -distanceY);
                    keepInside();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // When zoomed, the factor 1/scale brings the scale back to exactly 1. When
                // unzoomed, it zooms to 2x around the tapped point.
                zoom(scale > 1f ? 1f / scale : DOUBLE_TAP_SCALE, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A confirmed single tap comes only after the double-tap window passes, so a
                // double tap does not also click.
                return performClick();
            }
        });
    }

    /**
     * A new image starts unzoomed.
     */
    @Override
    public void setController(DraweeController draweeController) {
        // The reset comes after the new controller is set, so the next image draws at 1x with no
        // offset.
        super.setController(draweeController);
        transform.reset();
        scale = 1f;
        invalidate();
    }

    private void zoom(float factor, float focusX, float focusY) {
        // The factor applies to the current scale and is then clamped. At 2.5, a pinch factor of
        // 1.6 asks for 4.0, which is clamped to 3, so the matrix scales by 3 / 2.5 = 1.2.
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        // Scaling around the focus point keeps the content under the fingers or the tap in place.
        transform.postScale(target / scale, target / scale, focusX, focusY);
        scale = target;
        keepInside();
    }

    /**
     * Moves the zoomed content back so that no empty edge shows inside the view.
     */
    private void keepInside() {
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        transform.mapRect(rect);
        // On a 100 px wide view at scale 2, a pan may leave the rect at 30 to 230. Left is
        // positive, so dx = -30 moves it back to 0. A rect at -120 to 80 leaves a right gap of 20,
        // so dx = 20. Both gaps cannot occur at once, because the scaled content is at least as
        // wide as the view.
        float dx = rect.left > 0 ? -rect.left : Math.max(0, getWidth() - rect.right);
        float dy = rect.top > 0 ? -rect.top : Math.max(0, getHeight() - rect.bottom);
        transform.postTranslate(dx, dy);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Gesture detection is skipped during a pinch so that the fingers' movement is not also
        // taken as a scroll.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // While zoomed, the parent is asked not to intercept the following events, so drags stay
        // in this view.
        if (scale > 1f && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Every event is consumed, ACTION_DOWN included, so the detectors receive the whole
        // gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        // The transform affects only this draw. Restoring to the saved count leaves the canvas as
        // it was for the parent.
        canvas.concat(transform);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
