/*
 * Draws the current item in the middle of the view with up to two neighbours above and below, and
 * turns vertical drags into whole-item steps. The adapter supplies the item count and the text of
 * each item. onDraw places rows one item height apart around the vertical middle. onTouchEvent
 * adds up the drag, hands each full item height to setCurrentItem, which clamps, and tells the
 * listeners on down and again on up or cancel. setViewAdapter puts the wheel back on item 0.
 */
package disco.fmradio.tuner.Wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: the current item sits in the middle with its neighbours above and below. A
 * drag up moves to the following items, a drag down to the earlier ones, one item per item
 * height dragged.
 */
public class WheelView extends View {

    /**
     * Sets both the row height (view height / 5) and the drawn window: offsets run from -2 to 2 by
     * integer division.
     */
    private static final int VISIBLE_ITEMS = 5;
    private ArrayWheelAdapter<?> adapter;
    private int currentItem;
    private final List<WheelScrollListener> scrollingListeners = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * lastY is the last touch Y seen; dragDistance is the drag in pixels not yet turned into a
     * whole item, positive when the finger moves up.
     */
    private float lastY;
    private float dragDistance;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // 20 scaled pixels, so the text follows the user's font-size setting.
        paint.setTextSize(20 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        // Not clamped: with an empty adapter it stays 0 and onDraw skips every index.
        currentItem = 0;
        invalidate();
    }

    public void setCurrentItem(int index) {
        // With no adapter or no items the call is ignored and the current item is kept.
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        // Clamps into the list: with 10 items, 12 gives 9 and -3 gives 0.
        currentItem = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void addScrollingListener(WheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private float itemHeight() {
        // Before layout the height is 0, so the fallback of twice the text size keeps the drag
        // division off zero; a 250 px view gives 50 px rows.
        return getHeight() > 0 ? (float) getHeight() / VISIBLE_ITEMS : paint.getTextSize() * 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null) {
            return;
        }
        float itemHeight = itemHeight();
        float middle = getHeight() / 2f;
        for (int offset = -VISIBLE_ITEMS / 2; offset <= VISIBLE_ITEMS / 2; offset++) {
            int index = currentItem + offset;
            // Near either end, the neighbour slots past the list stay blank.
            if (index < 0 || index >= adapter.getItemsCount()) {
                continue;
            }
            paint.setColor(offset == 0 ? Color.BLACK : Color.GRAY);
            // ascent is negative, so subtracting half of descent+ascent centres the glyphs on the
            // row line; at height 250, offset -1 centres on 125 - 50 = 75.
            float baseline = middle + offset * itemHeight - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(adapter.getItemText(index).toString(), getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragDistance = 0;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                for (WheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingStarted(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Y falling means a drag up, which gives positive steps. With 50 px rows a 120 px
                // drag gives 2 steps and leaves 20; the int cast truncates, so -70 gives -1 and
                // leaves -20.
                dragDistance += lastY - event.getY();
                lastY = event.getY();
                int steps = (int) (dragDistance / itemHeight());
                if (steps != 0) {
                    setCurrentItem(currentItem + steps);
                    // Only the steps taken are removed, even when clamping at an end held the item
                    // in place.
                    dragDistance -= steps * itemHeight();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                for (WheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingFinished(this);
                }
                return true;
        }
        // Other actions keep View's default handling.
        return super.onTouchEvent(event);
    }
}
