// Stand-in for the outside map SDK (not served for this build): the store of favourite points,
// which this build keeps empty; init/destroy only open and close it.
package com.baidu.mapapi.favorite;

public class FavoriteManager {
    private static FavoriteManager sInstance;
    private boolean initialized;

    private FavoriteManager() {
    }

    public static synchronized FavoriteManager getInstance() {
        if (sInstance == null) {
            sInstance = new FavoriteManager();
        }
        return sInstance;
    }

    public void init() {
        initialized = true;
    }

    public void destroy() {
        initialized = false;
    }
}
