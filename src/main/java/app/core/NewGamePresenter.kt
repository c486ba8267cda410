/*
 * Handles page events by launching each handler as a coroutine on the UI dispatcher, reading state
 * from the model and answering through the view.
 */
package app.core

import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

class NewGamePresenter(
        private val view: PageLoader.PageView,
        private val controller: SlotMachineModel) : PageLoader.PageEvents {

    override fun onPointsClicked() {
        launch (UI) {
            if (!controller.canPlayForPoints()) {
                view.showNotEnoughPoints()
            }
            else {
                // A player who has already played for points starts at once, and anyone else is
                // asked to confirm first.
                when (controller.hasPlayedForPoints()) {
                    true -> view.playForPoints()
                    else -> view.confirmPlayForPoints()
                }
            }
        }
    }

    override fun loadBalance() {
        launch (UI) {
            val current = controller.getPoints()
            val pending = controller.getCredits()

            // The view may have left its page while the balances were read, so nothing is shown
            // then.
            if (view.isAdded()) {
                when {
                    // With zero or fewer pending credits, only the points are shown.
                    pending > 0 -> view.showPointsAndCredits(current, pending)
                    else -> view.showPoints(current)
                }
            }
        }
    }

    override fun onCreditsClicked() {
        launch (UI) {
            // With credits left a credits game starts; without, the no-credits message shows.
            if (controller.hasCredits()) {
                view.playForCredits()
            }
            else {
                view.showNoCredits()
            }
        }
    }
}
