/*
 * Runs the start-up sequence for the startup activity as one suspending pass. In order, it applies
 * the persisted language, makes sure a registered user's initial points were fetched once, stores
 * the app installation id, records the sync state and then shows the fidelity screen. If the
 * points fetch fails, it shows an error screen with a retry listener and stops. Each async block
 * is awaited at once, so the steps never overlap. With a null activity the UI steps are skipped,
 * but the data steps still run.
 */
package app.core

import android.content.Context
import app.core.MainApplication
import be.ralnotra.mcdo.enumeration.Language
import be.ralnotra.mcdo.startup.ui.GeneralStartupActivity
import be.ralnotra.mcdo.startup.ui.StartupRetryListener
import com.google.gson.JsonSyntaxException
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.experimental.CoroutineScope
import kotlinx.coroutines.experimental.async

class StartupTasks(private val activity: GeneralStartupActivity?) {

    suspend fun setupLocale() {
        val persistedLanguage = MainApplication.getInstance().language
        val localeLanguage = Locale.getDefault().language

        // Examples: device "fr" with persisted DUTCH enforces Dutch; device "de" matches neither
        // language and also takes the persisted one; device "fr" with persisted FRENCH keeps the
        // device locale.
        val shouldEnforceFrench = localeLanguage?.equals("fr", ignoreCase = true) != true && persistedLanguage === Language.FRENCH
        val shouldEnforceDutch = localeLanguage?.equals("nl", ignoreCase = true) != true && persistedLanguage === Language.DUTCH
        val localeIsFrench = localeLanguage?.equals("fr", ignoreCase = true) == true
        val localeIsDutch = localeLanguage?.equals("nl", ignoreCase = true) == true

        // Apply the persisted language when it differs from the device locale or the locale is unsupported
        if (shouldEnforceFrench || shouldEnforceDutch || !(localeIsFrench || localeIsDutch)) {
            activity?.let {
                val overrideLocale = Language.getLocale(persistedLanguage)
                val config = it.resources.configuration
                // The configuration is only rewritten when the language really changes.
                if (config.locale.language != overrideLocale.language) {
                    @Suppress("DEPRECATION")
                    config.locale = overrideLocale
                    @Suppress("DEPRECATION")
                    it.resources.updateConfiguration(config, it.resources.displayMetrics)
                }
            }
        }

        // Gives false only when a needed fetch returned null. Unregistered users, points already
        // set or a successful fetch all give true.
        val setInitialPoints = async {
            val prefsHolder = PrefsHolder()
            if (MainApplication.getInstance().isRegistered()) {
                // Preferences must be initialised before start-up; otherwise this step throws.
                val sharedPreferences = prefsHolder.preferences.sharedPreferences
                    ?: throw NullPointerException("SharedPreferences is a null object. Use the from(Context context, String sharedPreferencesName) method first.")
                val initialPointsSet = sharedPreferences.getBoolean("initialPointsSet", false)

                if (!initialPointsSet) {
                    val cardService = MainApplication.getInstance().fidelityCardService
                    // A missing card counts as a score of 0 when fetching points.
                    val score = cardService.getCard()?.score ?: 0
                    val pointsService = PointsService()
                    val points = pointsService.fetchPoints(score)

                    if (points != null) {
                        // The flag is stored before the score is updated, so later start-ups won't
                        // fetch again.
                        prefsHolder.markInitialPointsSet()

                        cardService.updateScore(points.toInt())
                        true
                    } else {
                        false
                    }
                } else {
                    true
                }
            } else {
                true
            }
        }.await()

        // Returning here skips the installation id, the sync state and the fidelity screen; the
        // retry listener is what resumes start-up.
        if (!setInitialPoints) {
            activity?.let {
                val errorType = ErrorFragment.ErrorType.INITIAL_POINTS
                val retry = StartupRetryListener(it)

                // A finishing activity gets no transaction; commitAllowingStateLoss lets the swap
                // happen even after the state was saved.
                if (!it.isFinishing) {
                    val errorFragment = ErrorFragment()
                    errorFragment.retryListener = retry
                    errorFragment.errorType = errorType

                    it.supportFragmentManager.beginTransaction()
                        .replace(R.id.activity_fidelity_flipper, errorFragment)
                        .commitAllowingStateLoss()
                }
            }
            return
        }

        async {
            saveAppInstallationId()
        }.await()

        activity?.let {
            if (NetworkUtils.isNetworkAvailable(it.applicationContext)) {
                it.syncState = 1
                ActionTracker.track(it.applicationContext, 0)
            } else {
                it.syncState = 3
            }
        }

        // Runs whether or not an activity is attached.
        MainApplication.getInstance().updateTimestamp()

        activity?.let {
            val fragment = FidelityFragment()
            fragment.startupActivity = it
            if (!it.isFinishing) {
                it.supportFragmentManager.beginTransaction().replace(R.id.activity_fidelity_flipper, fragment).commitAllowingStateLoss()
            }
        }
    }

    companion object {
        /** The start-up steps as the body of a coroutine that the activity launches on the UI thread. */
        fun LocaleSetupCoroutine(presenter: StartupTasks): suspend CoroutineScope.() -> kotlin.Unit = { presenter.setupLocale() }

        /**
         * Tries only when the network is up, and stores the id only for a 200 status with a
         * non-null id. IO and JSON errors are printed and ignored, so start-up goes on without the
         * id.
         */
        private fun saveAppInstallationId() {
            if (NetworkUtils.isNetworkAvailable(MainApplication.getInstance())) {
                try {
                    val appInfo = MainApplication.getInstance().storeManager.appInfo

                    if (appInfo != null && appInfo.status == 200 && appInfo.appInstallationId != null) {
                        val appInstallationId = appInfo.appInstallationId
                        // commit writes synchronously; its success result is not checked.
                        MainApplication.getInstance().getSharedPreferences("data_prefs", Context.MODE_PRIVATE)
                            .edit().putString("app_installation_id", appInstallationId).commit()
                    }

                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: JsonSyntaxException) {
                    e.printStackTrace()
                }
            }
        }
    }
}
