/*
 * Stand-in for android.arch.paging.ItemKeyedDataSource (Android Paging 1.x), which no registry
 * here serves: only what GenDataSource uses.
 */
package android.arch.paging;

import java.util.List;

/**
 * A data source whose next page is keyed by the last item loaded: the initial page comes from
 * loadInitial, each following one from loadAfter with getKey of the last item. loadBefore is
 * declared for subclasses but never called, as the list only grows at its end.
 */
public abstract class ItemKeyedDataSource<Key, Value> extends DataSource<Key, Value> {

    /**
     * requestedInitialKey is the key given to LivePagedListBuilder.setInitialLoadKey, or null when
     * none was given.
     */
    public static class LoadInitialParams<Key> {
        public final Key requestedInitialKey;
        public final int requestedLoadSize;

        public LoadInitialParams(Key requestedInitialKey, int requestedLoadSize) {
            this.requestedInitialKey = requestedInitialKey;
            this.requestedLoadSize = requestedLoadSize;
        }
    }

    /**
     * key is getKey of the last item loaded; requestedLoadSize is the page size.
     */
    public static class LoadParams<Key> {
        public final Key key;
        public final int requestedLoadSize;

        public LoadParams(Key key, int requestedLoadSize) {
            this.key = key;
            this.requestedLoadSize = requestedLoadSize;
        }
    }

    /**
     * onResult may be called on any thread, once; the page reaches the list on the main thread.
     * An empty page ends the list: no further page is asked for.
     */
    public abstract static class LoadCallback<Value> {
        public abstract void onResult(List<Value> data);
    }

    public abstract static class LoadInitialCallback<Value> extends LoadCallback<Value> {
    }

    public abstract void loadInitial(LoadInitialParams<Key> params, LoadInitialCallback<Value> callback);

    public abstract void loadAfter(LoadParams<Key> params, LoadCallback<Value> callback);

    public abstract void loadBefore(LoadParams<Key> params, LoadCallback<Value> callback);

    /**
     * Called on the main thread, on the last item loaded, when the next page is due.
     */
    public abstract Key getKey(Value item);
}
