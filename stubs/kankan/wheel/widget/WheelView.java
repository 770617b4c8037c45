// Stand-in for the kankan wheel widget (not served by any registry here): a vertical wheel of text
// rows drawn in onDraw, five rows high, the middle row being the current item. A vertical drag moves
// the current item by whole rows.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class WheelView extends View {

    public interface OnChangedListener {
        void onChanged(WheelView wheel);
    }

    private static final int VISIBLE_ROWS = 5;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final int rowHeight;
    private String[] items = new String[0];
    private int currentItem;
    private OnChangedListener listener;
    private float downY;
    private int downItem;

    public WheelView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        rowHeight = (int) (36 * density);
        textPaint.setTextSize(16 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(density);
    }

    public void setItems(String[] items) {
        this.items = items;
        setCurrentItem(currentItem);
        invalidate();
    }

    /** Clamps the index into the items; tells the listener when the item changes. */
    public void setCurrentItem(int index) {
        int old = currentItem;
        currentItem = Math.max(0, Math.min(index, items.length - 1));
        invalidate();
        if (currentItem != old && listener != null) {
            listener.onChanged(this);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(rowHeight * VISIBLE_ROWS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerTop = (getHeight() - rowHeight) / 2f;
        canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
        canvas.drawLine(0, centerTop + rowHeight, getWidth(), centerTop + rowHeight, linePaint);
        float baseline = centerTop + (rowHeight - textPaint.ascent() - textPaint.descent()) / 2f;
        for (int offset = -VISIBLE_ROWS / 2; offset <= VISIBLE_ROWS / 2; offset++) {
            int index = currentItem + offset;
            if (index < 0 || index >= items.length) {
                continue;
            }
            textPaint.setColor(offset == 0 ? Color.BLACK : Color.GRAY);
            canvas.drawText(items[index], getWidth() / 2f, baseline + offset * rowHeight, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downItem = currentItem;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Dragging up shows later items, as on a real wheel.
                setCurrentItem(downItem + Math.round((downY - event.getY()) / rowHeight));
                break;
            default:
                break;
        }
        return true;
    }
}
