// Replacement for the cube library's DotView (in.srain.cube:cube-sdk, not used here): a row of
// page indicator dots, the selected one drawn opaque, drawn in onDraw.
package in.srain.cube.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DotView extends View {

    private static final int SELECTED_COLOR = Color.WHITE;
    private static final int UNSELECTED_COLOR = 0x80FFFFFF;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;
    private int num;
    private int selectedIndex;

    public DotView(Context context) {
        this(context, null);
    }

    public DotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // XML attributes for dot size, spacing and colour are not read, unlike cube's DotView:
        // radius and gap stay 3 and 6 dp.
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        gap = 6 * density;
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Number of dots; the selection is kept if still in range, else moved to the first dot.
     */
    public void setNum(int num) {
        this.num = Math.max(0, num);
        if (selectedIndex >= this.num) {
            selectedIndex = 0;
        }
        requestLayout();
        invalidate();
    }

    public int getNum() {
        return num;
    }

    /**
     * Marks dot index as the current one; an index outside 0..num-1 is ignored.
     */
    public void setSelectedIndex(int index) {
        if (index < 0 || index >= num || index == selectedIndex) {
            return;
        }
        selectedIndex = index;
        invalidate();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    private int contentWidth() {
        return num == 0 ? 0 : Math.round(num * 2 * radius + (num - 1) * gap);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = contentWidth() + getPaddingLeft() + getPaddingRight();
        int height = Math.round(2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (num == 0) {
            return;
        }
        // The row is centred in the space inside the padding.
        int innerWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int innerHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float x = getPaddingLeft() + (innerWidth - contentWidth()) / 2f + radius;
        float y = getPaddingTop() + innerHeight / 2f;
        for (int i = 0; i < num; i++) {
            paint.setColor(i == selectedIndex ? SELECTED_COLOR : UNSELECTED_COLOR);
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * radius + gap;
        }
    }
}
