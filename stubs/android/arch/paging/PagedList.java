/*
 * Stand-in for android.arch.paging.PagedList (Android Paging 1.x), which no registry here
 * serves: only what the app's paging code uses (the type, Config and its Builder), plus what
 * LivePagedListBuilder and PagedListAdapter need from it.
 */
package android.arch.paging;

import android.os.Handler;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * The items loaded so far from one ItemKeyedDataSource. It grows at its end only, on the main
 * thread: loadAround (PagedListAdapter.getItem) of an item within prefetchDistance of the end asks
 * the source for the page after the last item's key on the fetch executor. Once the source is
 * invalidated, results still coming from it are dropped.
 */
public class PagedList<T> extends AbstractList<T> {

    public static class Config {
        public final int pageSize;
        /**
         * How close to the end a bound item must be to load the next page; the page size here.
         */
        public final int prefetchDistance;
        /**
         * Kept only: this stand-in never counts unloaded items, as with false.
         */
        public final boolean enablePlaceholders;
        /**
         * Size asked of loadInitial; the page size here.
         */
        public final int initialLoadSizeHint;

        private Config(int pageSize, int prefetchDistance, boolean enablePlaceholders, int initialLoadSizeHint) {
            this.pageSize = pageSize;
            this.prefetchDistance = prefetchDistance;
            this.enablePlaceholders = enablePlaceholders;
            this.initialLoadSizeHint = initialLoadSizeHint;
        }

        public static final class Builder {
            private int pageSize = -1;
            private boolean enablePlaceholders = true;

            public Builder setPageSize(int pageSize) {
                this.pageSize = pageSize;
                return this;
            }

            public Builder setEnablePlaceholders(boolean enablePlaceholders) {
                this.enablePlaceholders = enablePlaceholders;
                return this;
            }

            /**
             * Throws IllegalArgumentException when no positive page size was set.
             */
            public Config build() {
                if (pageSize < 1) {
                    throw new IllegalArgumentException("Page size must be a positive number");
                }
                return new Config(pageSize, pageSize, enablePlaceholders, pageSize);
            }
        }
    }

    /**
     * Told on the main thread after items were added at position.
     */
    interface Callback {
        void onInserted(int position, int count);
    }

    private final ItemKeyedDataSource<Object, T> dataSource;
    private final Config config;
    private final Handler mainThreadHandler;
    private final Executor fetchExecutor;
    private final ArrayList<T> items = new ArrayList<>();
    private final ArrayList<Callback> callbacks = new ArrayList<>();
    private boolean appendPending;
    private boolean endReached;
    private int lastLoad;

    PagedList(ItemKeyedDataSource<Object, T> dataSource, Config config, Handler mainThreadHandler, Executor fetchExecutor) {
        this.dataSource = dataSource;
        this.config = config;
        this.mainThreadHandler = mainThreadHandler;
        this.fetchExecutor = fetchExecutor;
    }

    /**
     * Asks the source for the first page on the calling thread (the fetch executor).
     */
    void loadInitial(Object initialKey) {
        dataSource.loadInitial(new ItemKeyedDataSource.LoadInitialParams<>(initialKey, config.initialLoadSizeHint),
            new ItemKeyedDataSource.LoadInitialCallback<T>() {
                @Override
                public void onResult(List<T> data) {
                    deliver(data);
                }
            });
    }

    @Override
    public T get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    /**
     * Notes that the item at index is being shown and loads the next page when it is near the
     * end. Main thread only.
     */
    public void loadAround(int index) {
        lastLoad = index;
        scheduleAppend();
    }

    void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    private void scheduleAppend() {
        if (appendPending || endReached || items.isEmpty() || dataSource.isInvalid()
            || lastLoad < items.size() - config.prefetchDistance) {
            return;
        }
        appendPending = true;
        final Object key = dataSource.getKey(items.get(items.size() - 1));
        fetchExecutor.execute(new Runnable() {
            @Override
            public void run() {
                dataSource.loadAfter(new ItemKeyedDataSource.LoadParams<>(key, config.pageSize),
                    new ItemKeyedDataSource.LoadCallback<T>() {
                        @Override
                        public void onResult(List<T> data) {
                            deliver(data);
                        }
                    });
            }
        });
    }

    /**
     * Adds a page on the main thread and tells the callbacks; an empty page ends the list. A page
     * that ends near the last item shown asks for the next one at once.
     */
    private void deliver(List<T> data) {
        final List<T> page = new ArrayList<>(data);
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                appendPending = false;
                if (dataSource.isInvalid()) {
                    return;
                }
                if (page.isEmpty()) {
                    endReached = true;
                    return;
                }
                int position = items.size();
                items.addAll(page);
                for (Callback callback : new ArrayList<>(callbacks)) {
                    callback.onInserted(position, page.size());
                }
                if (position > 0) {
                    scheduleAppend();
                }
            }
        });
    }
}
