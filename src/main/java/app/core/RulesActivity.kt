/*
 * Shows the rules screen, where the user must tick the terms checkbox before the game can start.
 * The checkbox is restored from the did_accept_mcflurry_ninja_rules flag in data_prefs and drives
 * the Play button's enabled state and opacity. Pressing Play checks registration and verification
 * on MainApplication. A registered, verified user has the flag saved and goes on to GameActivity
 * with the URL taken from extraUrl. Otherwise an error dialog is shown whose listener finishes
 * this activity with RESULT_OK and an extra asking the caller to open registration or the profile.
 */
package app.core

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Paint
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.google.android.gms.analytics.HitBuilders
import kotlinx.android.synthetic.main.activity_rules.*

class RulesActivity : TitledToolbarActivity() {
    // extraUrl is read from the starting intent and forwarded, while the other two keys are set to
    // true in the result returned to the caller.
    companion object {
        val extraOpenRegister = "extra_open_register"
        val extraOpenProfile = "extra_open_profile"
        val extraUrl = "extra_url"
    }

    class LinkInfo(@JvmField var primary: String?, @JvmField var secondary: String?, @JvmField var tertiary: String?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rules)

        /**
         * Analytics is initialized with the application context before the tracker is fetched, and
         * one screen view is sent on each onCreate.
         */
        Analytics.initialize(applicationContext)
        var tracker = Analytics.getTracker()
        tracker.setScreenName("McFlurryNinja-Start")
        tracker.send(HitBuilders.AppViewBuilder().build())


        title = ""

        /**
         * OR-ing keeps the existing paint flags and adds only the underline.
         */
        tvRules.paintFlags = tvRules.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        tvRules.setOnClickListener {
            // Open browser
           Analytics.sendEvent(this, "mcflurryNinjaGame", "clickTerms", null)
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.routcatalog_action_url)))
            startActivity(intent)
        }

        /**
         * The flag defaults to false, so a first visit shows an unchecked box and a disabled,
         * dimmed Play button.
         */
        val prefs = getSharedPreferences("data_prefs", Context.MODE_PRIVATE)
        val isChecked = prefs.getBoolean("did_accept_mcflurry_ninja_rules", false)
        cbTerms.isChecked = isChecked
        cbTerms.typeface = Typeface.createFromAsset(assets, "fonts/Museo_Slab_Regular.otf")

        /**
         * The listener is attached only after isChecked is restored, so this direct call is what
         * applies the restored value to the button.
         */
        updatePlayButton(isChecked)

        cbTerms.setOnCheckedChangeListener { _, isChecked ->
            updatePlayButton(isChecked)
        }

        btnPlay.setOnClickListener(StartClickListener(this))
    }



    // Opacity and enabled state change together, so the button looks dimmed exactly when it
    // ignores clicks.
    private fun updatePlayButton(enabled: Boolean) {
        if (enabled) {
            btnPlay.alpha = 1F
        } else {
            btnPlay.alpha = 0.5F
        }
        btnPlay.isEnabled = enabled
    }

    // One object handles both Play clicks and the not-verified dialog's callback, and the dialog
    // path sends the caller a request to open the profile.
    private class StartClickListener(val activity: RulesActivity) : View.OnClickListener, DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            val intent = Intent()
            intent.putExtra(RulesActivity.extraOpenProfile, true)
            activity.setResult(RESULT_OK, intent)
            activity.finish()
        }

        override fun onClick(v: View?) {
            Analytics.sendEvent(activity, "mcflurryNinjaGame", "clickStartGame", null)
            val url = activity.intent.extras.getString(RulesActivity.extraUrl)
            val appData = activity.applicationContext as MainApplication
            if (appData.isRegistered()) {
                if (!appData.isVerified()) {
                    FileRollOverTask.showErrorDialog(activity, activity.getString(R.string.start_game_error_active), activity.getString(R.string.start_game_error_active_title), this)
                    return
                }

                // commit() writes synchronously, so acceptance is stored before this screen
                // finishes, and only for registered, verified users.
                activity.getSharedPreferences("data_prefs", Context.MODE_PRIVATE).edit().putBoolean("did_accept_mcflurry_ninja_rules", true).commit()

                // finish() only schedules teardown, so GameActivity can still be started
                // afterwards and this screen does not stay behind it.
                activity.finish()

                val nextIntent = Intent(activity, GameActivity::class.java)
                nextIntent.putExtra(GameActivity.extraUrl, url)
                activity.startActivity(nextIntent)
            } else {

                FileRollOverTask.showErrorDialog(activity, activity.getString(R.string.start_game_error_register), activity.getString(R.string.start_game_error_register_title), OpenRegisterListener())
           }
        }

        /**
         * It is an inner class so it can use the enclosing listener's activity.
         */
        private inner class OpenRegisterListener: DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                val intent = Intent()
                intent.putExtra(RulesActivity.extraOpenRegister, true)
                activity.setResult(RESULT_OK, intent)
                activity.finish()
            }
        }
    }


}
