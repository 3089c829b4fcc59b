/*
 * Draws the pull-to-refresh header at a fixed 64 dp height: a grey prompt with the logo and ring
 * icons to its left. setup picks the prompt from the pull scale, and above 1 it shows the release
 * prompt. The REFRESHING status restarts the ring from angle zero and turns on animation. onDraw
 * then keeps invalidating itself, advancing the ring 7 degrees per frame. onSizeChanged derives
 * text size, icon bounds and paint from the height.
 */
package com.obvara.read.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.obvara.read.R;

public class RefreshHeadView extends View implements RefreshLayout.RefreshStatus {
    private static final int MINSIZE = 64;
    private static String DEFAULT_MESSAGE = "继续下拉刷新";

    private Paint mPaint = null;
    private float stroke = 1;
    private float radius = 1;
    private float sweepAngle = 0;
    private Rect bound = null;
    private Drawable progress = null;
    private Drawable proThimb = null;
    private boolean animation = false;
    private int startAngle = 0;

    private String message = DEFAULT_MESSAGE;

    public RefreshHeadView(Context context) {
        super(context);
        initView(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getContext().getResources().getDisplayMetrics().density;
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Adding 0.5 rounds to the nearest pixel. For example, at density 2, 64 * 2 + 0.5 = 128.5,
        // which becomes 128.
        int height = (int) (MINSIZE * density + 0.5f);
        setMeasuredDimension(width, height);
    }

    private void initView(Context context) {
        progress = getResources().getDrawable(R.mipmap.icon_refresh_pros);
        proThimb = getResources().getDrawable(R.mipmap.icon_refresh_logo);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For example, a 128-pixel height gives a stroke of 2.56 and a radius of 25.6, and the
        // bound spans -25 to 25 around the origin.
        stroke = h * 0.02f;
        radius = stroke * 10;
        bound = new Rect((int) -radius, (int) -radius, (int) radius, (int) radius);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        postInvalidate();
    }

    /**
     * Hiding has no effect, because onMeasure always returns the fixed height.
     */
    @Override
    public void setHide(boolean hide) {

    }

    @Override
    public void setup(float scale, int status) {
        switch (status) {
            // Any state other than REFRESHING is a pull in progress.
            default:
                animation = false;
                // A scale above 1 means the pull passed the trigger distance.
                if (scale <= 1) {
                    message = DEFAULT_MESSAGE;
                } else {
                    message = "松开开始刷新";
                }
                // Only scales between 0.6 and 1.0 change the angle. For example, scale 0.8 gives
                // min(0.4, 0.2) * 900 = 180, scale 0.6 or below gives 0, and scale 1.0 or above
                // caps at 360.
                sweepAngle = Math.min(0.4f, Math.max(0, scale - 0.6f)) * 900;
                break;

            case REFRESHING:
                message = "正在刷新中……";
                animation = true;
                // Each refresh spin starts from the same orientation.
                startAngle = 0;
                break;
        }
        invalidate();
    }

    private void drawDrawable(Canvas canvas, Drawable drawable) {
        if (drawable != null) {
            drawable.setBounds(bound);
            drawable.draw(canvas);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        int count;
        Paint paint = mPaint;
        count = canvas.getSaveCount();
        canvas.translate(getWidth() * 0.5F, getHeight() * 0.5F);

        // The text is left-aligned from here, so it starts one radius left of centre.
        canvas.translate(-radius, 0);

        paint.setTextSize(stroke * 10);

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float move = (fontMetrics.bottom * 2 + fontMetrics.ascent + fontMetrics.top) * 0.25f;
        paint.setColor(0xff999999);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(message, 0, -move, paint);
        // Moves left of the text start by move plus three radii, which places the icons before the
        // message.
        canvas.translate(-move - radius * 3, 0);

        if (animation) {
            postInvalidate();
            // The logo is drawn at 0.76 of the bound. The ring then scales by 1.72 on top of that,
            // about 1.31 times the bound, so it encloses the logo.
            canvas.scale(0.76f, 0.76f);

            drawDrawable(canvas, proThimb);
            int c = canvas.getSaveCount();

            canvas.scale(1.72f, 1.72f);

            canvas.rotate(startAngle += 7);
            drawDrawable(canvas, progress);

            canvas.restoreToCount(c);
        } else {
            canvas.scale(0.76f, 0.76f);

            drawDrawable(canvas, proThimb);

            canvas.scale(1.72f, 1.72f);

            drawDrawable(canvas, progress);

        }

        canvas.restoreToCount(count);
    }
}
