package app.core

import android.support.annotation.WorkerThread

interface SyncController {
    /**
     * The suspending functions deliver their result when resumed.
     */
    suspend fun awaitReady(): Boolean

    suspend fun checkEnabled(): Boolean

    fun getCurrentState(): Int

    fun getPendingState(): Int

    fun isActive(): Boolean

    fun isEnabled(): Boolean

    fun isLoaded(): Boolean

    fun isReady(): Boolean

    fun isVisible(): Boolean

    /**
     * Must not be called on the main thread.
     */
    @WorkerThread
    suspend fun loadItems(dataSource: DataSource, index: Int): PlayResult

    interface ChangeListener {

        fun onChanged()
    }

    interface StateListener {
        fun showStartFragment()

        fun showFirstTimeFragment()
    }
}
