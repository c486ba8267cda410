/*
 * When ErrorFragment's retry fires, launches the locale setup coroutine on the UI dispatcher with
 * the activity's presenter, just as onCreate does.
 */
package be.ralnotra.mcdo.startup.ui

import app.core.ErrorFragment
import app.core.StartupTasks
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

class StartupRetryListener(private val activity: GeneralStartupActivity) : ErrorFragment.RetryListener {

    override fun onRetry() {
        launch(UI, block = StartupTasks.LocaleSetupCoroutine(this.activity.presenter))
    }

}
