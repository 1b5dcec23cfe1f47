/*
 * Stand-in for android.arch.paging.LivePagedListBuilder (Android Paging 1.x), which no registry
 * here serves: only what PagedListProvider uses.
 */
package android.arch.paging;

import android.arch.lifecycle.LiveData;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Builds a LiveData of PagedList over a DataSource.Factory. When the LiveData first becomes
 * active, the fetch executor takes a source from the factory, asks it for the first page (initial
 * key, initialLoadSizeHint) and posts the list; each invalidate of that source starts over the
 * same way with a fresh source and posts a new list.
 */
public final class LivePagedListBuilder<Key, Value> {

    private static ExecutorService sharedFetchExecutor;

    private final DataSource.Factory<Key, Value> dataSourceFactory;
    private final PagedList.Config config;
    private Key initialLoadKey;
    private Executor fetchExecutor;

    public LivePagedListBuilder(DataSource.Factory<Key, Value> dataSourceFactory, PagedList.Config config) {
        this.dataSourceFactory = dataSourceFactory;
        this.config = config;
    }

    /**
     * The key every first page is asked for, after an invalidate too.
     */
    public LivePagedListBuilder<Key, Value> setInitialLoadKey(Key key) {
        this.initialLoadKey = key;
        return this;
    }

    /**
     * Where sources are created and asked for pages; a shared background thread when not set.
     */
    public LivePagedListBuilder<Key, Value> setFetchExecutor(Executor fetchExecutor) {
        this.fetchExecutor = fetchExecutor;
        return this;
    }

    public LiveData<PagedList<Value>> build() {
        return new PagedListLiveData<>(dataSourceFactory, config, initialLoadKey,
            fetchExecutor != null ? fetchExecutor : defaultFetchExecutor());
    }

    private static synchronized Executor defaultFetchExecutor() {
        if (sharedFetchExecutor == null) {
            sharedFetchExecutor = Executors.newSingleThreadExecutor(runnable -> {
                Thread thread = new Thread(runnable, "paging-fetch");
                thread.setDaemon(true);
                return thread;
            });
        }
        return sharedFetchExecutor;
    }

    private static final class PagedListLiveData<Key, Value> extends LiveData<PagedList<Value>> {
        private final DataSource.Factory<Key, Value> dataSourceFactory;
        private final PagedList.Config config;
        private final Key initialLoadKey;
        private final Executor fetchExecutor;
        private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
        private final Runnable compute = this::compute;
        private final DataSource.InvalidatedCallback onInvalidated = () -> PagedListLiveData.this.fetchExecutor.execute(compute);
        private boolean started;
        private DataSource<Key, Value> dataSource;

        PagedListLiveData(DataSource.Factory<Key, Value> dataSourceFactory, PagedList.Config config, Key initialLoadKey,
                          Executor fetchExecutor) {
            this.dataSourceFactory = dataSourceFactory;
            this.config = config;
            this.initialLoadKey = initialLoadKey;
            this.fetchExecutor = fetchExecutor;
        }

        @Override
        protected void onActive() {
            if (!started) {
                started = true;
                fetchExecutor.execute(compute);
            }
        }

        /**
         * Runs on the fetch executor: a fresh source, its first page asked for, the list posted.
         */
        @SuppressWarnings("unchecked")
        private synchronized void compute() {
            DataSource<Key, Value> source;
            do {
                if (dataSource != null) {
                    dataSource.removeInvalidatedCallback(onInvalidated);
                }
                source = dataSourceFactory.create();
                if (!(source instanceof ItemKeyedDataSource)) {
                    throw new IllegalArgumentException("Only ItemKeyedDataSource is supported");
                }
                source.addInvalidatedCallback(onInvalidated);
                dataSource = source;
            } while (source.isInvalid());
            PagedList<Value> list = new PagedList<>((ItemKeyedDataSource<Object, Value>) source, config,
                mainThreadHandler, fetchExecutor);
            list.loadInitial(initialLoadKey);
            postValue(list);
        }
    }
}
