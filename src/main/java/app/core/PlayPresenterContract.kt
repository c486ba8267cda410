package app.core

/**
 * Plays the slot machine. timestamp identifies the play in its request; resetTimestamp starts a new play.
 */
interface PlayPresenterContract {
    var timestamp: Int

    fun resetTimestamp()

    fun play(type: ParticipationType)
}
