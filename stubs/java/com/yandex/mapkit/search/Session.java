// Stand-in for Yandex MapKit's com.yandex.mapkit.search.Session (native only): one submitted search; its
// listener hears the response or the error. cancel() drops an answer not yet delivered.
package com.yandex.mapkit.search;

import com.yandex.runtime.Error;

public class Session {

    public interface SearchListener {
        void onSearchResponse(Response response);

        void onSearchError(Error error);
    }

    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    boolean isCancelled() {
        return cancelled;
    }
}
