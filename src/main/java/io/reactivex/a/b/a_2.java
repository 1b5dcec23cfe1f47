package io.reactivex.a.b;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.android.plugins.RxAndroidPlugins;

import java.util.concurrent.Callable;

public final class a_2 {
    private static final Scheduler MAIN_THREAD = RxAndroidPlugins.initMainThreadScheduler(new Callable<Scheduler>() {
        public Scheduler mainThreadScheduler() throws Exception {
            return a_2.a_3.SCHEDULER;
        }

        @Override
        public Scheduler call() throws Exception {
            return this.mainThreadScheduler();
        }
    });

    // Creates the main-thread scheduler lazily on first access.
    private static final class a_3 {
        /**
         * The JVM runs this initializer once even when several threads read it together. Passing
         * false means its messages are not marked asynchronous.
         */
        static final Scheduler SCHEDULER = new b(new Handler(Looper.getMainLooper()), false);
    }

    public static Scheduler getMainThread() {
        return RxAndroidPlugins.onMainThreadScheduler(MAIN_THREAD);
    }
}
