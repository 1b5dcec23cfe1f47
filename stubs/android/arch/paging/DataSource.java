/*
 * Stand-in for android.arch.paging.DataSource (Android Paging 1.x), which no registry here
 * serves: only what the app's paging code (support/utils/paging) uses.
 */
package android.arch.paging;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A source of pages of Value items keyed by Key. Once invalidated it is done: the LiveData built
 * by LivePagedListBuilder starts over with a fresh source from the same Factory.
 */
public abstract class DataSource<Key, Value> {

    /**
     * Makes the data sources of one LivePagedListBuilder: one at the start and one after every
     * invalidate, on the fetch executor.
     */
    public abstract static class Factory<Key, Value> {
        public abstract DataSource<Key, Value> create();
    }

    /**
     * Told once, on the first invalidate, on the thread that invalidates.
     */
    public interface InvalidatedCallback {
        void onInvalidated();
    }

    private final AtomicBoolean invalid = new AtomicBoolean(false);
    private final CopyOnWriteArrayList<InvalidatedCallback> invalidatedCallbacks = new CopyOnWriteArrayList<>();

    DataSource() {
    }

    public void addInvalidatedCallback(InvalidatedCallback onInvalidatedCallback) {
        invalidatedCallbacks.add(onInvalidatedCallback);
    }

    public void removeInvalidatedCallback(InvalidatedCallback onInvalidatedCallback) {
        invalidatedCallbacks.remove(onInvalidatedCallback);
    }

    /**
     * Marks this source invalid, so results it still delivers are dropped, and tells the
     * callbacks; later calls do nothing.
     */
    public void invalidate() {
        if (invalid.compareAndSet(false, true)) {
            for (InvalidatedCallback callback : invalidatedCallbacks) {
                callback.onInvalidated();
            }
        }
    }

    public boolean isInvalid() {
        return invalid.get();
    }
}
