/*
 * Shows the legal terms screen, with links to the license, disclaimer and privacy screens and an
 * accept button that is enabled only while the checkbox is ticked. Accepting disables the button,
 * then goes through acceptTerms. A registered user needs network access and a successful
 * AcceptLegalTask before the screen finishes. Otherwise the acceptance is recorded locally. Size
 * is a nested width and height pair with aspect-preserving scaling and ordering by area.
 */
package app.core

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.Toast

class LegalActivity : TitledToolbarActivity() {

    companion object {
        /**
         * A registered user on a network marks the user as accepted and saves the user only after
         * the task succeeds. Failure, or no network, re-enables the button so the user can try
         * again. An unregistered user is marked accepted at once.
         */
        internal fun acceptTerms(activity: LegalActivity) {
            if ((activity.applicationContext as MainApplication).isRegistered) {
                if (ViewModelFactoryHelper.isNetworkAvailable(activity.applicationContext)) {
                    val listener = object : AcceptLegalTask.Listener {
                        override fun onSuccess() {
                            val user = (activity.applicationContext as MainApplication).user
                            user.legalAccepted = true
                            (activity.applicationContext as MainApplication).saveUser(user)
                            (activity.applicationContext as MainApplication).setLegalAccepted()

                            finishAfterSync(activity)
                        }

                        override fun onFailure() {
                            Toast.makeText(activity.applicationContext, activity.getString(R.string.msg4), Toast.LENGTH_LONG).show()
                            setAcceptState(activity, true)
                        }
                    }

                    val acceptLegalTask = AcceptLegalTask(activity.applicationContext as MainApplication, listener)
                    acceptLegalTask.execute()
                } else {
                    FileRollOverTask.showErrorDialog(activity, activity.getString(R.string.msg5), activity.getString(R.string.error1), DialogInterface.OnClickListener { _, _ -> setAcceptState(activity, true) })
                }
            } else {
                (activity.applicationContext as MainApplication).setLegalAccepted()
                finishAfterSync(activity)
            }
        }

        private fun finishAfterSync(activity: LegalActivity) {
            activity.finishWithResult()
        }

        internal fun setAcceptState(activity: LegalActivity, state: Boolean) {
            activity.updateAcceptButton(state)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_legal)
        setToolbarTitle("")
        supportActionBar!!.setHomeButtonEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(false)

        val rlLicense = findViewById<RelativeLayout>(ViewIds.FirstTimeViewIds.rlLicense)
        rlLicense.setOnClickListener { startActivity(Intent(this@LegalActivity, LicenseActivity::class.java)) }

        val rlDisclaimer = findViewById<RelativeLayout>(ViewIds.FirstTimeViewIds.rlDisclaimer)
        rlDisclaimer.setOnClickListener { startActivity(Intent(this@LegalActivity, DisclaimerActivity::class.java)) }

        val rlPrivacy = findViewById<RelativeLayout>(ViewIds.FirstTimeViewIds.rlPrivacy)
        rlPrivacy.setOnClickListener { startActivity(Intent(this@LegalActivity, PrivacyActivity::class.java)) }

        val cbAccept = findViewById<CheckBox>(ViewIds.FirstTimeViewIds.cbAccept)
        cbAccept.setOnCheckedChangeListener { buttonView, isChecked ->
            val btnAccept = findViewById<Button>(ViewIds.FirstTimeViewIds.btnAccept)
            btnAccept.isEnabled = isChecked
            setAcceptState(this@LegalActivity, isChecked)
        }
        // The button starts disabled and half transparent until the checkbox is ticked.
        updateAcceptButton(false)

        val btnAccept = findViewById<Button>(ViewIds.FirstTimeViewIds.btnAccept)
        btnAccept.setOnClickListener {
            // The button is disabled before the request starts, so another tap cannot start a
            // second acceptance while one is pending.
            setAcceptState(this@LegalActivity, false)

            LegalActivity.acceptTerms(this@LegalActivity)
        }
    }

    /**
     * The back key leaves this screen open; it closes only through finishWithResult.
     */
    override fun onBackPressed() {
        // Do nothing
    }

    private fun updateAcceptButton(state: Boolean) {
        val btnAccept = findViewById<Button>(ViewIds.FirstTimeViewIds.btnAccept)
        btnAccept.alpha = if (state) 1.0f else 0.5f
        btnAccept.isEnabled = state
    }

    /**
     * Passes "sync_success" from the launching intent back with RESULT_OK. Without that extra, no
     * result is set, so the caller gets the default RESULT_CANCELED.
     */
    private fun finishWithResult() {
        if (intent?.extras != null) {
            if (intent?.extras!!.containsKey("sync_success")) {
                val data = Intent()
                data.putExtra("sync_success", intent?.extras!!.getBoolean("sync_success"))
                setResult(RESULT_OK, data)
            }
        }

        finish()
    }

    /**
     * Width and height pair, ordered by area.
     */
    class Size(var width: Int, var height: Int) : Comparable<Size> {

        private constructor() : this(0, 0)

        /**
         * Size with this aspect ratio that fits inside [other].
         */
        fun scaleToFit(other: Size): Size {
            // Aspect ratios are compared by cross-multiplying. Fitting 400x300 into 200x200 gives
            // 80000 >= 60000, so the width is matched and the result is 200x150. Integer division
            // truncates, and a zero width or height throws.
            if (width * other.height >= other.width * height) {
                return Size(other.width, height * other.width / width)
            }
            return Size(width * other.height / height, other.height)
        }

        /**
         * Size with this aspect ratio that covers [other].
         */
        fun scaleToFill(other: Size): Size {
            // Filling 200x200 with 400x300 fails the test, 80000 <= 60000, so the height is
            // matched: 400 * 200 / 300 gives 266x200.
            if (width * other.height <= other.width * height) {
                return Size(other.width, height * other.width / width)
            }
            return Size(width * other.height / height, other.height)
        }

        override fun toString(): String {
            return "${width}x$height"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other != null && javaClass == other.javaClass) {
                val size = other as Size
                return width == size.width && height == size.height
            }
            return false
        }

        override fun hashCode(): Int {
            // Built from the same two fields that equals compares, so equal sizes hash alike.
            return width * 31 + height
        }

        /**
         * Orders by area alone: 2x8 and 4x4 compare as 0 even though equals is false for them.
         */
        override fun compareTo(other: Size): Int {
            val area = height * width
            val otherArea = other.height * other.width
            if (otherArea < area) {
                return 1
            }
            if (otherArea > area) {
                return -1
            }
            return 0
        }
    }
}
