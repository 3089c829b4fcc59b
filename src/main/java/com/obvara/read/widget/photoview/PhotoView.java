/*
 * Shows an image through an explicit draw matrix: baseMatrix fits the drawable centred in the
 * content area, suppMatrix holds the user's zoom and pan, and their product becomes the image
 * matrix. Touches go to a ScaleDragDetector that calls back onScale and onDrag; each change is
 * applied to suppMatrix, after which checkAndDisplayMatrix shifts it so the image stays centred or
 * edge to edge before it is drawn. Any new drawable or size change runs updateBaseMatrix, which
 * also clears zoom and pan. While dragging, the parent is kept from intercepting touches until the
 * image reaches a horizontal edge, so a pager can then take over.
 */
package com.obvara.read.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.ImageView;

import com.obvara.read.widget.photoview.gestures.GestureDetector;
import com.obvara.read.widget.photoview.gestures.OnGestureListener;
import com.obvara.read.widget.photoview.gestures.ScaleDragDetector;

/**
 * 可双指缩放、拖动查看的 ImageView。图片先按 fitCenter 居中显示，缩放和拖动叠加在图片 Matrix 上。
 */
public class PhotoView extends ImageView implements OnGestureListener {
    /**
     * Limits for getScale, the zoom over the fitted size; 1 stops zooming out below the fitCenter
     * size.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MAX_SCALE = 3.0f;

    /**
     * fitCenter of the drawable in the view.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * The user's zoom and drag on top of baseMatrix.
     */
    private final Matrix suppMatrix = new Matrix();
    /**
     * Reused buffer for baseMatrix followed by suppMatrix, filled by getDrawMatrix so no Matrix is
     * allocated per frame.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * Reused by getDisplayRect; callers get this same instance, so its values change on the next
     * call.
     */
    private final RectF displayRect = new RectF();
    /**
     * Scratch array for reading suppMatrix values in getScale.
     */
    private final float[] matrixValues = new float[9];

    private GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // MATRIX is required for setImageMatrix to take effect; with other scale types ImageView
        // computes its own matrix.
        super.setScaleType(ScaleType.MATRIX);
        // The detector must exist before updateBaseMatrix runs, because its null check on
        // gestureDetector is how calls made during the ImageView constructor are skipped.
        gestureDetector = new ScaleDragDetector(context);
        gestureDetector.setOnGestureListener(this);
        // Fits a drawable set from XML attributes during the super constructor, where
        // updateBaseMatrix returned early.
        updateBaseMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new image always starts unzoomed and refitted.
        updateBaseMatrix();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateBaseMatrix();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        updateBaseMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change also clears the zoom, since baseMatrix depends on the content size.
        updateBaseMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a drawable there is nothing to zoom, so plain ImageView handling applies.
        if (getDrawable() == null || gestureDetector == null) {
            return super.onTouchEvent(ev);
        }
        ViewParent parent = getParent();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && parent != null) {
            // 先不让父容器（如 ViewPager）拦截，拖到图片边缘时再放行，见 onDrag
            parent.requestDisallowInterceptTouchEvent(true);
        }
        // The detector always returns true, so this view takes the whole gesture.
        return gestureDetector.onTouchEvent(ev);
    }

    @Override
    public void onDrag(float dx, float dy) {
        // Pan is ignored during a pinch; the pinch moves the image only through onScale.
        if (gestureDetector.isScaling()) {
            return;
        }
        suppMatrix.postTranslate(dx, dy);
        // Clamping first means the edge test below sees the position after clamping.
        checkAndDisplayMatrix();

        RectF rect = getDisplayRect();
        ViewParent parent = getParent();
        if (rect != null && parent != null) {
            // 图片未超出宽度，或已拖到左右边缘：交给父容器翻页
            boolean atEdge = rect.width() <= getContentWidth() + 1
                    || (dx > 0 && rect.left >= -1)
                    || (dx < 0 && rect.right <= getContentWidth() + 1);
            // The 1 px slack absorbs float error after clamping; e.g. with content width 1080 an
            // image whose right edge is at 1080.4 still counts as at the right edge, and moving
            // right with left at 0 means the left edge is showing.
            if (atEdge) {
                // Only releases; interception is blocked again on the next ACTION_DOWN.
                parent.requestDisallowInterceptTouchEvent(false);
            }
        }
    }

    /**
     * Fling is not animated; the drag already moved the image.
     */
    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        // e.g. scale 2.5 and factor 1.6 give 4.0, clamped to 3.0, so the applied factor below is
        // 3.0 / 2.5 = 1.2.
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * scaleFactor));
        // At a limit the clamped target equals scale and nothing changes; scale <= 0 keeps the
        // division from using zero.
        if (scale <= 0 || target == scale) {
            return;
        }
        float factor = target / scale;
        // The focus is in view coordinates; subtracting padding moves it into the content
        // coordinates the matrices work in.
        suppMatrix.postScale(factor, factor, focusX - getPaddingLeft(), focusY - getPaddingTop());
        checkAndDisplayMatrix();
    }

    /**
     * 当前缩放倍数，1 为原始（fitCenter）大小
     */
    public float getScale() {
        suppMatrix.getValues(matrixValues);
        // Reading MSCALE_X alone is enough because suppMatrix only ever gets uniform scales and
        // translations.
        return matrixValues[Matrix.MSCALE_X];
    }

    private int getContentWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getContentHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    /**
     * Resets zoom and drag and fits the drawable into the view.
     */
    private void updateBaseMatrix() {
        // ImageView 的构造方法里就可能设置图片，那时字段还未初始化
        if (gestureDetector == null) {
            return;
        }
        // Both are reset, so any zoom and pan are lost whenever this runs.
        baseMatrix.reset();
        suppMatrix.reset();
        Drawable drawable = getDrawable();
        int viewWidth = getContentWidth();
        int viewHeight = getContentHeight();
        // Before layout, or for a drawable without intrinsic size (a ColorDrawable reports -1),
        // baseMatrix stays identity until a later size change or new image.
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            // CENTER scales uniformly to fit both sides and centres; e.g. 2000x1000 into 1000x1000
            // gives scale 0.5 and a 250 px top offset.
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(getDrawMatrix());
    }

    private Matrix getDrawMatrix() {
        drawMatrix.set(baseMatrix);
        // postConcat applies suppMatrix after baseMatrix, so zoom and pan act on the already
        // fitted image in content coordinates.
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    /**
     * 图片在 view 中的位置（不含 padding 偏移），没有图片时为 null
     */
    private RectF getDisplayRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        // Starts from the drawable's own size and maps it through the draw matrix, giving its
        // rectangle in content coordinates.
        displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getDrawMatrix().mapRect(displayRect);
        return displayRect;
    }

    /**
     * Keeps the image inside the view: centred while smaller than the view, otherwise no empty
     * border at its edges. Then applies the matrix.
     */
    private void checkAndDisplayMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            float deltaX = getBoundsDelta(rect.left, rect.right, getContentWidth());
            float deltaY = getBoundsDelta(rect.top, rect.bottom, getContentHeight());
            // The correction goes into suppMatrix, so the next drag or scale starts from the
            // clamped position.
            suppMatrix.postTranslate(deltaX, deltaY);
        }
        setImageMatrix(getDrawMatrix());
    }

    /**
     * Shift along one axis. Examples: size 800 in 1000 starting at 50 gives (1000 - 800) / 2 - 50
     * = 50; size 1500 starting at 120 gives -120; size 1500 from -600 to 900 gives 1000 - 900 =
     * 100.
     */
    private static float getBoundsDelta(float start, float end, int viewSize) {
        float size = end - start;
        if (size <= viewSize) {
            return (viewSize - size) / 2 - start;
        } else if (start > 0) {
            return -start;
        } else if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }
}
