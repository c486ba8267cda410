/*
 * Forwards main-thread posting, disk-IO execution and main-thread checks to a replaceable delegate
 * TaskExecutor, which starts as a BackgroundTaskExecutor. getInstance builds one shared instance
 * lazily. UI_THREAD_EXECUTOR looks up the delegate on every call, so assigning a new delegate
 * redirects all later work.
 */
package app.core

import android.arch.core.executor.TaskExecutor
import android.support.annotation.RestrictTo
import java.util.concurrent.Executor

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
class AppTaskExecutor private constructor() : TaskExecutor() {
    private val mDefaultTaskExecutor: TaskExecutor
    var delegate: TaskExecutor

    init {
        this.mDefaultTaskExecutor = BackgroundTaskExecutor()
        this.delegate = mDefaultTaskExecutor
    }

    override fun postToMainThread(runnable: Runnable) {
        delegate.postToMainThread(runnable)
    }

    override fun executeOnDiskIO(runnable: Runnable) {
        delegate.executeOnDiskIO(runnable)
    }

    override fun isMainThread(): Boolean {
        return delegate.isMainThread()
    }

    companion object {
        @Volatile
        private var sInstance: AppTaskExecutor? = null

        fun getInstance(): AppTaskExecutor {
            if (sInstance != null) {
                return sInstance!!
            } else {
                // This is double-checked locking: the volatile read above skips the lock once an
                // instance exists, and the second null check here stops two racing threads from
                // each creating one.
                synchronized(AppTaskExecutor::class.java) {
                    if (sInstance == null) {
                        sInstance = AppTaskExecutor()
                    }
                    return sInstance!!
                }
            }
        }

        /**
         * An [Executor] that can be used to execute tasks on the UI thread.
         */
        internal val UI_THREAD_EXECUTOR = Executor { command -> getInstance().delegate.postToMainThread(command) }
    }
}
