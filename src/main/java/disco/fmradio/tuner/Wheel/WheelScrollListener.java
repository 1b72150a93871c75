package disco.fmradio.tuner.Wheel;

/**
 * Told when a drag on a WheelView starts and when it ends.
 */
public interface WheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
