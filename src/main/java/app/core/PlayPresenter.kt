/*
 * Runs one play round for the play screen. It checks connectivity, starts the spin and hides the
 * play button, then requests the result from the controller while a fixed five-second wait runs
 * alongside, and maps the returned outcome to a single view call. The timestamp is taken in
 * seconds when the presenter is created and goes with every request, unchanged until
 * resetTimestamp or the setter replaces it. ExponentialBackoff supplies retry delays that grow
 * eightfold per attempt.
 */
package app.core

import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.async
import kotlinx.coroutines.experimental.delay
import kotlinx.coroutines.experimental.launch
import java.util.Date

/**
 * Presenter for the play screen: sends the play request and shows its outcome.
 */
class PlayPresenter(private val view: PlayView, private val controller: SlotMachineModel) : PlayPresenterContract {
    /**
     * Epoch milliseconds are divided by 1000 and truncated to Int, so 5,999 ms becomes 5.
     */
    private var mTimestamp = (Date().time / 1000).toInt()
    override var timestamp: Int
        get() = mTimestamp
        set(value) {mTimestamp = value}

    override fun resetTimestamp() {
        mTimestamp = (Date().time / 1000).toInt()
    }

    override fun play(type: ParticipationType) {

        // When the controller is offline, no coroutine starts and no request is sent.
        if (!controller.isOnline()) {
            view.showSpinErrorDialog()
            return
        }

        launch(UI) {
            view.startSpinning()
            view.hidePlayButton()
            // Play delay and loading of response run in parallel
            val delayAsync = async { delay(5000) }
            val requestAsync = async {
                controller.play(type, mTimestamp)
            }


            // Both coroutines are already running, so awaiting the request first and the delay
            // second shows the outcome only after both the response and at least five seconds have
            // passed.
            val instance = requestAsync.await()

            delayAsync.await()

            // Return if fragment was detached
            if (!view.isAdded) return@launch

            // ERROR_ALREADY_PLAYED_FREE and ERROR end the spin the same way as LOST. UNVERIFIED
            // and the two not-enough cases show a message instead of a spin result. Any other
            // outcome makes no view call after startSpinning.
            when (instance.outcome) {
                PlayResult.PlayOutcome.LOST -> {
                    view.spinForLost()
                }
                PlayResult.PlayOutcome.WON_BIGMAC -> {
                    view.spinAndShowWon()
                }
                PlayResult.PlayOutcome.WON_GOLDBIGMAC -> {
                    view.spinSecondAndShowWon()
                }
                PlayResult.PlayOutcome.UNVERIFIED -> view.showNotVerified()
                PlayResult.PlayOutcome.ERROR_ALREADY_PLAYED_FREE -> {
                    view.spinForLost()
                }
                PlayResult.PlayOutcome.ERROR -> {view.spinForLost()}
                PlayResult.PlayOutcome.ERROR_NOT_ENOUGH_POINTS -> view.showNotEnoughPoints()
                PlayResult.PlayOutcome.ERROR_NOT_ENOUGH_CREDITS -> view.showNoCredits()
                else -> {
                }
            }
        }
    }

    class ExponentialBackoff : BackoffPolicy {
        private var baseDelay: Long = 1000
        private var factor = 8
        override fun getDelayMillis(attempt: Int): Long {
            // The delay is 8 to the power attempt times 1000 ms: attempt 0 gives 1000, attempt 1
            // gives 8000, attempt 2 gives 64000.
            return (Math.pow(8.0, attempt.toDouble()) * 1000.0).toLong()
        }
    }
}
