/*
 * Describes the slot machine's state (points, credits, registration, verification, plays) and its
 * suspending play call; SlotMachinePresenter, as its ChangeListener, reads registration,
 * verification and hasPlayed to choose which StateListener screen to show.
 */
package app.core

import android.support.annotation.WorkerThread

interface SlotMachineModel {
    /**
     * The suspending functions deliver their result when resumed.
     */
    suspend fun hasCredits(): Boolean

    suspend fun canPlayForPoints(): Boolean

    fun getPoints(): Int

    fun getCredits(): Int

    fun isOnline(): Boolean

    fun isVerified(): Boolean

    fun hasPlayed(): Boolean

    fun hasPlayedForPoints(): Boolean

    fun isRegistered(): Boolean

    @WorkerThread
    suspend fun play(participationType: ParticipationType, timestamp: Int): PlayResult

    interface ChangeListener {

        fun onChanged()
    }

    interface StateListener {
        fun showStartFragment()

        fun showFirstTimeFragment()
    }
}
