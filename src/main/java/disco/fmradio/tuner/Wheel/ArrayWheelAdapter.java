package disco.fmradio.tuner.Wheel;

import android.content.Context;

/**
 * Gives a WheelView its items from an array; each item is shown as its text.
 */
public class ArrayWheelAdapter<T> {

    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items.length;
    }

    public CharSequence getItemText(int index) {
        return String.valueOf(items[index]);
    }
}
