/*
 * Callbacks that HomeKeyWatcher's receiver calls for the home key or the recent-apps button.
 */
package disco.fmradio.tuner.Utility;

public interface HomeKeyListener {

    public void onHomeKeyPressed();
    public void onRecentAppsPressed();

}
