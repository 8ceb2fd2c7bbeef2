// Stand-in for Yandex MapKit's com.yandex.mapkit.search.SearchFactory (native only): keeps the application
// context and hands out the one Search instance.
package com.yandex.mapkit.search;

import android.content.Context;

public final class SearchFactory {

    private static Context context;
    private static Search instance;

    private SearchFactory() {
    }

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static synchronized Search getInstance() {
        if (instance == null) instance = new Search();
        return instance;
    }
}
