package app.core

import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

class MainPresenter(
        private val view: PageLoader.PageView,
        private val controller: SyncController) : PageLoader.PageEvents {

    override fun onOpen() {
        // UI runs the block on the main thread.
        launch (UI) {
            if (!controller.checkEnabled()) {
                view.reset()
            }
            else {
                when (controller.isReady()) {
                    true -> view.refresh()
                    else -> view.showProgress()
                }
            }
        }
    }

    override fun onClose() {
        launch (UI) {
            val current = controller.getCurrentState()
            val pending = controller.getPendingState()

            // The view is touched only while it reports being added.
            if (view.isAdded()) {
                when {
                    // Pending of zero or less selects just the current page; above zero selects
                    // current through pending.
                    pending > 0 -> view.selectRange(current, pending)
                    else -> view.selectPage(current)
                }
            }
        }
    }

    override fun onError() {
        launch (UI) {
            // With credits left a credits game starts; without, the no-credits message shows.
            if (controller.awaitReady()) {
                view.clear()
            }
            else {
                view.hideProgress()
            }
        }
    }
}
