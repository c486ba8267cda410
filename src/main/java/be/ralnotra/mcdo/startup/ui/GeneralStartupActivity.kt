/*
 * Runs the startup screen. It refuses rooted devices, prepares the beacon database, asks for a
 * language when needed, then starts locale and environment setup as a UI coroutine. Sync progress
 * arrives as local broadcasts while the activity is resumed: the receiver stores an outcome in
 * syncState, and showNextStep turns that state into the sync screen or the move to the main
 * activity. If the terms are not yet accepted, LegalActivity is shown for a result before the main
 * activity opens, and that result decides the flag passed on.
 */
package be.ralnotra.mcdo.startup.ui

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.app.AppCompatActivity
import android.util.Log
import app.core.FidelityFragment
import app.core.LanguageSelectionFragment
import app.core.LegalActivity
import app.core.MainApplication
import app.core.BeaconDatabaseHelper
import app.core.RootDetectedException
import app.core.StartupTasks
import app.core.SyncFragment
import be.ralnotra.mcdo.R
import be.ralnotra.mcdo.activity.McdoMainActivity
import com.crashlytics.android.Crashlytics
import java.io.File
import java.util.Locale
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

class GeneralStartupActivity : AppCompatActivity(), FidelityFragment.Listener, SyncFragment.SyncCallback<Any>, LanguageSelectionFragment.LanguageSelectionListener {
    //attributes
    internal lateinit var presenter: StartupTasks

    /**
     * Holds one of the STATE_ constants in the companion and starts at STATE_NO_SYNC; showNextStep
     * reads it to pick what to show.
     */
    var syncState = 0

    //functions
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //setup presenter
        this.presenter = StartupTasks(this)
        //set content view
        this.setContentView(R.layout.activity_general_startup)
        //check rooted
        if (this.isDeviceRooted()) {
            // The dialog cannot be cancelled, so its OK button, which finishes the activity, is
            // the only way out.
            AlertDialog.Builder(this).setMessage(R.string.rooted_device_warning).setTitle(R.string.rooted_device_warning_title).setCancelable(false).setPositiveButton(R.string.ok) { _, _ -> finish() }.create().show()
            // Returning here skips the database, language and setup work entirely.
            return
        }
        //open database
        BeaconDatabaseHelper.getInstance(this.applicationContext).readableDatabase.close()
        //check locale
        if (Locale.getDefault().language != "nl" && Locale.getDefault().language != "fr" && !(this.applicationContext as MainApplication).isLanguageSelected()) {
            //show language selection dialog
            val languageSelectionFragment = LanguageSelectionFragment()
            languageSelectionFragment.listener = this
            this.supportFragmentManager.beginTransaction().replace(R.id.general_startup_activity_container, languageSelectionFragment).commit()
            // Setup resumes from onLanguageSelected once the fragment reports a choice.
            return
        }
        //setup locale & environment
        launch(UI, block = StartupTasks.LocaleSetupCoroutine(this.presenter))
    }

    //looks for signs of a rooted device and reports each finding to Crashlytics
    private fun isDeviceRooted(): Boolean {
        val androidId = Settings.Secure.getString(this.contentResolver, Settings.Secure.ANDROID_ID)
        // A missing ANDROID_ID is treated the same as an emulator product name.
        val isEmulator = "sdk" == Build.PRODUCT || "google_sdk" == Build.PRODUCT || androidId == null
        val buildTags: String? = Build.TAGS
        // A test-keys build counts as rooted only off an emulator; for example, an emulator with
        // test-keys falls through to the file checks.
        if (!isEmulator && buildTags != null && buildTags.contains("test-keys")) {
            Crashlytics.log(Log.DEBUG, "RootUtil", "test-keys exists")
            Crashlytics.logException(RootDetectedException())
            return true
        }
        // This check runs even on emulators.
        if (File("/system/app/Superuser.apk").exists()) {
            Crashlytics.log(Log.DEBUG, "RootUtil", "/system/app/Superuser.apk")
            Crashlytics.logException(RootDetectedException())
            return true
        }
        // The su check is skipped on emulators; its result is reported and then returned directly.
        val suExists = !isEmulator && File("/system/xbin/su").exists()
        if (suExists) {
            Crashlytics.log(Log.DEBUG, "RootUtil", "/system/xbin/su exists")
            Crashlytics.logException(RootDetectedException())
        }
        return suExists
    }

    //messaging & sync

    private fun proceedToMain(syncOk: Boolean) {
        if (!(this.applicationContext as MainApplication).isLegalAccepted()) {
            //show legal terms to accept
            val legalIntent = Intent(this, LegalActivity::class.java)
            legalIntent.putExtra("sync_success", syncOk)
            // The answer comes back in onActivityResult under request code 300, carrying
            // sync_success forward.
            this.startActivityForResult(legalIntent, GENERAL_STARTUP_ACTIVITY_REQUEST_CODE_LEGAL)
        } else {
            //open mcdo main activity
            openMainActivity(syncOk)
        }
    }

    private fun openMainActivity(fromSplash: Boolean) {
        //exit
        this.finish()
        val mcdoMainActivityIntent = Intent(this, McdoMainActivity::class.java)
        // Forwards any deep-link data from the launching intent.
        if (this.intent.data != null) {
            mcdoMainActivityIntent.data = this.intent.data
        }
        mcdoMainActivityIntent.putExtra("from_splash", fromSplash)
        val extras = this.intent.extras
        if (extras != null && extras.containsKey("mcdoPushType")) {
            //add push navigation to intent
            mcdoMainActivityIntent.putExtra("isNotification", true)
            // The mcdoPushType extra must hold a decimal number, since it is parsed with toInt
            // before being passed on.
            mcdoMainActivityIntent.putExtra("notificationPushType", extras.getString("mcdoPushType").toInt())
        }
        this.startActivity(mcdoMainActivityIntent)
    }

    /**
     * Re-runs showNextStep with the current syncState without changing it.
     */
    override fun onStateChanged() {
        this.showNextStep()
    }

    private fun showNextStep() {
        when (this.syncState) {
            // There is no sync outcome yet, so nothing changes on screen.
            GeneralStartupActivity.STATE_NO_SYNC -> {
            }
            GeneralStartupActivity.STATE_SYNC_PRESENTATION -> {
                val syncFragment = SyncFragment()
                syncFragment.syncCallback = this
                // Allowing state loss lets the fragment swap go ahead even if the activity's state
                // has already been saved.
                this.supportFragmentManager.beginTransaction().replace(R.id.general_startup_activity_container, syncFragment).commitAllowingStateLoss()
            }
            GeneralStartupActivity.STATE_SYNC_SUCCESS -> this.proceedToMain(true)
            GeneralStartupActivity.STATE_SYNC_ERROR -> this.proceedToMain(false)
        }
    }

    override fun onResume() {
        super.onResume()
        //register sync receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(this.syncReceiver, IntentFilter("be.ralnotra.mcdo.sync.SyncIntentService"))
    }

    override fun onPause() {
        //deregister sync receiver
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.syncReceiver)
        super.onPause()
    }

    override fun onLanguageSelected() {
        //setup locale & environment
        launch(UI, block = StartupTasks.LocaleSetupCoroutine(this.presenter))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val hasIntentData = data != null
        // If LegalActivity returns no data, nothing opens and this activity stays.
        if (requestCode == GENERAL_STARTUP_ACTIVITY_REQUEST_CODE_LEGAL && hasIntentData) {
            this.openMainActivity(data!!.getBooleanExtra("sync_success", false))
        }
    }

    //listeners

    private val syncReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            //init intent extras and get sync type
            val intentExtras = intent.extras
            when (intentExtras.getInt("sync_result_type", 0)) {
                // Type 401 with item 100 marks the end of sync; its status flag decides between
                // success and error.
                401 -> {
                    //sync end
                    if (intentExtras.getInt("sync_result_item", 0) == 100) {
                        //sync complete: check result and advance state
                        if (intentExtras.getBoolean("sync_result_status", false)) {
                            this@GeneralStartupActivity.syncState = GeneralStartupActivity.STATE_SYNC_SUCCESS
                        } else {
                            this@GeneralStartupActivity.syncState = GeneralStartupActivity.STATE_SYNC_ERROR
                        }
                        this@GeneralStartupActivity.showNextStep()
                    }
                }
                402 -> {
                    //sync complete
                    intentExtras.getBoolean("sync_result_status")
                    // Type 402 advances only from STATE_SYNC_PRESENTATION and always to success,
                    // so it cannot override an outcome already set.
                    if (this@GeneralStartupActivity.syncState == GeneralStartupActivity.STATE_SYNC_PRESENTATION) {
                        //advance state
                        this@GeneralStartupActivity.syncState = GeneralStartupActivity.STATE_SYNC_SUCCESS
                        this@GeneralStartupActivity.showNextStep()
                    }
                }
            }
        }
    }

    /**
     * Holds the state values for syncState and the request code used for LegalActivity.
     */
    companion object {
        //constants
        val STATE_NO_SYNC = 0
        val STATE_SYNC_PRESENTATION = 1
        val STATE_SYNC_SUCCESS = 2
        val STATE_SYNC_ERROR = 3
        private val GENERAL_STARTUP_ACTIVITY_REQUEST_CODE_LEGAL = 300
    }
}
