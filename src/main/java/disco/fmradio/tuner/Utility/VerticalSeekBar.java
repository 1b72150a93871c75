/*
 * Shows the standard horizontal SeekBar upright: measuring and sizing swap width and height,
 * drawing rotates the canvas a quarter turn counterclockwise, and touches map the vertical
 * position to progress with the top as the maximum. After each progress change it recomputes
 * layout through onSizeChanged so the thumb follows.
 */
package disco.fmradio.tuner.Utility;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {


    public VerticalSeekBar(final Context context) {
        super(context);
    }

    public VerticalSeekBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public void updateLayoutSize() {
        this.onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    protected void onDraw(final Canvas c) {
        c.rotate(-90);
        // After the -90 degree rotation, shifting by the height brings the drawing back inside the
        // view's bounds.
        c.translate(-getHeight(), 0);

        super.onDraw(c);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {

        if (!isEnabled())
            return false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:

                // Example: max 100, height 400 and a touch at y 100 give 100 - 25 = 75; the top
                // edge gives 100 and the bottom 0.
                setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        // Returns true for every event while enabled, including cancel, so the gesture keeps
        // coming to this view.
        return true;
    }

}
