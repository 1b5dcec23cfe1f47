package io.reactivex.a.b;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.TimeUnit;

/**
 * Scheduler that runs tasks on the thread of the given Handler.
 */
final class b extends Scheduler {
    private final Handler handler;
    private final boolean async;

    b(Handler handler, boolean async) {
        this.handler = handler;
        this.async = async;
    }

    @Override
    public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        // Both null checks run before anything is posted.
        if (run == null) {
            throw new NullPointerException("run == null");
        } else if (unit == null) {
            throw new NullPointerException("unit == null");
        } else {
            Runnable decoratedRun = RxJavaPlugins.onSchedule(run);
            b.b_2 scheduled = new b.b_2(this.handler, decoratedRun);
            // A negative delay is treated as zero by the Handler. toMillis truncates, so 1500
            // microseconds becomes 1 ms.
            this.handler.postDelayed(scheduled, unit.toMillis(delay));
            return scheduled;
        }
    }

    @Override
    public Scheduler.Worker createWorker() {
        return new b.a_2(this.handler, this.async);
    }

    private static final class a_2 extends Scheduler.Worker {
        private final Handler handler;
        private final boolean async;
        private volatile boolean disposed;

        a_2(Handler handler, boolean async) {
            this.handler = handler;
            this.async = async;
        }

        /**
         * The suppression hides the API-level check on setAsynchronous. Pass async as true only
         * where the platform provides that method.
         */
        @SuppressLint({"NewApi"})
        @Override
        public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
            if (run == null) {
                throw new NullPointerException("run == null");
            } else if (unit == null) {
                throw new NullPointerException("unit == null");
            } else if (this.disposed) {
                return Disposables.disposed();
            } else {
                Runnable decoratedRun = RxJavaPlugins.onSchedule(run);
                b.b_2 scheduled = new b.b_2(this.handler, decoratedRun);
                Message message = Message.obtain(this.handler, scheduled);
                // Tags the message with this worker so that disposing removes all its messages.
                message.obj = this;
                if (this.async) {
                    message.setAsynchronous(true);
                }

                this.handler.sendMessageDelayed(message, unit.toMillis(delay));
                // Checked again because dispose may run on another thread between the first check
                // and the send. Removing the callback undoes that send.
                if (this.disposed) {
                    this.handler.removeCallbacks(scheduled);
                    return Disposables.disposed();
                } else {
                    return scheduled;
                }
            }
        }

        /**
         * The flag is set before messages are removed, so a concurrent schedule sees it in its
         * second check and removes its own message.
         */
        @Override
        public void dispose() {
            this.disposed = true;
            this.handler.removeCallbacksAndMessages(this);
        }

        @Override
        public boolean isDisposed() {
            return this.disposed;
        }
    }

    private static final class b_2 implements Disposable, Runnable {
        private final Handler handler;
        private final Runnable delegate;
        private volatile boolean disposed;

        b_2(Handler handler, Runnable delegate) {
            this.handler = handler;
            this.delegate = delegate;
        }

        public void run() {
            // Errors from the task go to RxJavaPlugins.onError instead of escaping through the Handler's
            // Looper.
            try {
                this.delegate.run();
            } catch (Throwable e) {
                RxJavaPlugins.onError(e);
            }

        }

        @Override
        public void dispose() {
            // Removes by runnable identity, which covers both the direct post and the worker's
            // message.
            this.handler.removeCallbacks(this);
            this.disposed = true;
        }

        @Override
        public boolean isDisposed() {
            return this.disposed;
        }
    }
}
