/*
 * Draws the load-more footer: a centred grey status message and, while loading, a logo with a
 * spinning ring to its left. The RefreshStatus callbacks drive it. setup maps a load status to a
 * message and an animation flag, and setHide switches between the fixed height and View's default
 * measuring. onSizeChanged derives text size, icon bounds and paint from the view height. onDraw
 * keeps scheduling frames while animating, so the ring turns 7 degrees per frame.
 */
package com.obvara.read.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.obvara.read.R;

public class RefreshFootView extends View implements RefreshLayout.RefreshStatus {

    /**
     * Shown height in dp. onMeasure converts it to pixels for the current density.
     */
    private static final int MINSIZE = 52;

    private static String DEFAULT_MESSAGE = "加载更多";

    private Paint mPaint = null;
    private float stroke = 1;
    private float radius = 1;
    private Rect bound = null;
    private Drawable progress = null;
    private Drawable proThimb = null;
    private boolean animation = false;
    private int startAngle = 0;

    private String message = DEFAULT_MESSAGE;

    private boolean hide = false;

    public RefreshFootView(Context context) {
        super(context);
        initView(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getContext().getResources().getDisplayMetrics().density;
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // When hidden, the height comes from View's default measuring instead of the fixed size.
        if (hide) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Adding 0.5 before truncating rounds to the nearest pixel. For example, at density 3,
            // 52 * 3 + 0.5 = 156.5, which becomes 156.
            int height = (int) (MINSIZE * density + 0.5f);
            setMeasuredDimension(width, height);
        }
    }

    private void initView(Context context) {
        progress = getResources().getDrawable(R.mipmap.icon_refresh_pros);
        proThimb = getResources().getDrawable(R.mipmap.icon_refresh_logo);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // All drawing sizes scale with height. For example, a 156-pixel height gives a stroke of
        // 3.12 and a radius of 31.2. The bound then spans -31 to 31 on both axes, centred on the
        // origin so icons draw around the translated centre.
        stroke = h * 0.02f;
        radius = stroke * 10;
        bound = new Rect((int) -radius, (int) -radius, (int) radius, (int) radius);
        // onDraw uses this paint, and it is created only here.
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        postInvalidate();
    }

    @Override
    public void setHide(boolean hide) {
        this.hide = hide;
        // Measuring again is needed because onMeasure reads hide.
        requestLayout();
    }

    @Override
    public void setup(float scale, int status) {
        // Any unknown status falls back to the idle message with no animation.
        switch (status) {
            case NORMAL_LOAD:
                animation = false;
                message = "加载更多";
                break;

            case LOADING:
                animation = true;
                message = "正在加载更多";
                break;

            case CANNOT_LOAD:
                animation = false;
                message = "没有更多内容";
                break;

            case FAIL_LOAD:
                animation = false;
                message = "加载失败，点击重试";
                break;

            default:
                animation = false;
                message = DEFAULT_MESSAGE;
                break;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn at heights of 1 pixel or less.
        if (getHeight() > 1) {
            int count;
            Paint paint = mPaint;
            count = canvas.getSaveCount();
            canvas.translate(getWidth() * 0.5F, getHeight() * 0.5F);

            // While loading, the text shifts right by one diameter to make room for the icon on
            // its left.
            canvas.translate(animation ? (radius * 2) : 0, 0);

            paint.setTextSize(stroke * 10);

            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // Ascent and top are negative, so drawing the baseline at -move centres the glyphs
            // roughly on the y axis.
            float move = (fontMetrics.bottom * 2 + fontMetrics.ascent + fontMetrics.top) * 0.25f;
            paint.setColor(0xff999999);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(message, 0, -move, paint);
            if (animation) {
                // Posting another frame from inside onDraw keeps the ring turning until setup sets
                // animation to false.
                postInvalidate();
                // Moves left by half the text width plus three radii, so the icon sits just left
                // of the centred text.
                canvas.translate(-(paint.measureText(message) * 0.5F) - radius * 3, 0);
                canvas.scale(0.9f, 0.9f);

                if (proThimb != null) {
                    proThimb.setBounds(bound);
                    proThimb.draw(canvas);
                }

                int c = canvas.getSaveCount();

                // The ring is drawn 1.8 times the size of the scaled logo, so it surrounds the
                // logo.
                canvas.scale(1.8f, 1.8f);
                // startAngle is not reset here, so a new loading spin continues from the last
                // angle.
                canvas.rotate(startAngle += 7);
                if (progress != null) {
                    progress.setBounds(bound);
                    progress.draw(canvas);
                }
                canvas.restoreToCount(c);
            }
            canvas.restoreToCount(count);
        }
    }
}
