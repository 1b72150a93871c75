package b;

import okhttp3.CacheControl;

/** Stand-in for a Cache-Control setting: hands on to OkHttp's CacheControl. */
public class d {

    /** Always asks the network, never a cache. */
    public static final d a = new d(CacheControl.FORCE_NETWORK);

    final CacheControl cacheControl;

    private d(CacheControl cacheControl) {
        this.cacheControl = cacheControl;
    }
}
