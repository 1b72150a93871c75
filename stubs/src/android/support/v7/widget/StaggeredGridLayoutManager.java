// Stand-in for the support library's StaggeredGridLayoutManager: RecyclerView takes it and drops
// it, as the platform list it hands on to shows one vertical column.
package android.support.v7.widget;

public class StaggeredGridLayoutManager {

    public static final int VERTICAL = 1;

    public StaggeredGridLayoutManager(int spanCount, int orientation) {
    }
}
