/*
 * Turns raw MotionEvents into scale, drag and fling callbacks on one OnGestureListener. Every
 * event first goes to the framework ScaleGestureDetector, whose onScale passes on the factor and
 * focus point; the action is then handled here to follow one active pointer, whose movement past
 * the touch slop becomes onDrag deltas. A VelocityTracker lives from ACTION_DOWN until reset on
 * ACTION_UP or ACTION_CANCEL and decides whether lifting the finger ends in a fling. Callbacks are
 * skipped while no listener is set, so setOnGestureListener should come before touches arrive.
 */
package com.obvara.read.widget.photoview.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * GestureDetector 的实现：双指缩放交给 ScaleGestureDetector，单指拖动与快速滑动自己跟踪
 */
public class ScaleDragDetector implements GestureDetector {
    /**
     * Means no pointer is tracked; set by reset.
     */
    private static final int INVALID_POINTER_ID = -1;

    private final ScaleGestureDetector scaleDetector;
    /**
     * Density-scaled distance a move must cover before it counts as a drag.
     */
    private final float touchSlop;
    /**
     * In pixels per second; a slower lift-off ends without onFling.
     */
    private final float minimumVelocity;

    private OnGestureListener listener;
    private VelocityTracker velocityTracker;
    private int activePointerId = INVALID_POINTER_ID;
    private float lastTouchX;
    private float lastTouchY;
    private boolean dragging;

    public ScaleDragDetector(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minimumVelocity = configuration.getScaledMinimumFlingVelocity();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                // Such a factor would corrupt the listener's matrix; returning false leaves the
                // detector's previous span in place, so the next factor is measured from the last
                // accepted one.
                if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
                    return false;
                }
                if (listener != null) {
                    listener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Fed every event first, so isScaling already reflects this event when onDrag is called
        // below.
        scaleDetector.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Index 0 is the only pointer on ACTION_DOWN.
                activePointerId = ev.getPointerId(0);
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(ev);
                lastTouchX = ev.getX();
                lastTouchY = ev.getY();
                // Each gesture must cross the slop again before it drags.
                dragging = false;
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                // 抬起的是当前跟踪的手指时，换成另一根手指继续拖动
                int index = ev.getActionIndex();
                if (ev.getPointerId(index) == activePointerId) {
                    // With two pointers the other one is index 1 when index 0 lifts and index 0
                    // otherwise.
                    int newIndex = index == 0 ? 1 : 0;
                    activePointerId = ev.getPointerId(newIndex);
                    lastTouchX = ev.getX(newIndex);
                    // Moving the last position to the new pointer keeps the next delta from
                    // jumping by the distance between the two fingers.
                    lastTouchY = ev.getY(newIndex);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // findPointerIndex gives -1 when the tracked pointer is absent; falling back to
                // index 0 keeps getX valid.
                int index = Math.max(0, ev.findPointerIndex(activePointerId));
                float x = ev.getX(index);
                float y = ev.getY(index);
                float dx = x - lastTouchX;
                float dy = y - lastTouchY;
                if (!dragging) {
                    // Straight-line distance from the down point; e.g. dx 6 and dy 8 give 10,
                    // which starts a drag with a slop of 8.
                    dragging = Math.sqrt(dx * dx + dy * dy) >= touchSlop;
                }
                if (dragging) {
                    if (listener != null) {
                        // The first onDrag carries the whole distance from the down point, slop
                        // included.
                        listener.onDrag(dx, dy);
                    }
                    // The last position moves only while dragging, so before that the distance
                    // keeps adding up from the down point.
                    lastTouchX = x;
                    lastTouchY = y;
                }
                if (velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                if (dragging && velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                    // 1000 gives pixels per second, the unit of minimumVelocity.
                    velocityTracker.computeCurrentVelocity(1000);
                    float vX = velocityTracker.getXVelocity();
                    float vY = velocityTracker.getYVelocity();
                    // The faster axis decides; e.g. vX 300 and vY -900 against a minimum of 150
                    // fire, with both velocities negated and the last drag position as start.
                    if (Math.max(Math.abs(vX), Math.abs(vY)) >= minimumVelocity && listener != null) {
                        listener.onFling(lastTouchX, lastTouchY, -vX, -vY);
                    }
                }
                reset();
                break;
            case MotionEvent.ACTION_CANCEL:
                reset();
                break;
        }
        // Always true so the view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * Recycles the tracker to the framework pool; it is used again only after the next ACTION_DOWN
     * obtains a new one.
     */
    private void reset() {
        activePointerId = INVALID_POINTER_ID;
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public boolean isScaling() {
        return scaleDetector.isInProgress();
    }

    @Override
    public boolean isDragging() {
        return dragging;
    }

    @Override
    public void setOnGestureListener(OnGestureListener listener) {
        this.listener = listener;
    }
}
