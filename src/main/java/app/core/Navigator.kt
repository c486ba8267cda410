/*
 * Shows a promotion's QR code image and its text value, and gives regular promotions a
 * twenty-minute window. The start method packs the promotion and code into the intent. onCreate
 * reads them back and closes the screen if isRegistered() is false or either extra is missing or
 * empty. Each onResume works out the seconds left from the stored start time and launches a fresh
 * PromotionCountdown, which refreshes the label every second and closes the screen at zero.
 * onPause cancels that timer.
 */
package app.core

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import be.ralnotra.mcdo.model.Promotion
import be.ralnotra.mcdo.model.PromotionType
import java.text.DecimalFormat
import java.util.Date

class Navigator : TitledToolbarActivity() {

    /**
     * Set only for REGULAR promotions. It gates the countdown panel, the timer and the back-press
     * confirmation.
     */
    private var countdownActive = false

    /**
     * Wall-clock milliseconds taken once in onCreate and never reset, so time spent away from the
     * screen still counts against the window.
     */
    private var startTime: Long = 0

    /**
     * Overwritten by onResume and by every timer tick.
     */
    private var secondsLeft = 20 * 60

    private val twoDigitFormat = DecimalFormat("00")

    private var countdown: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_promotion_qr)

        val promotion = intent.getParcelableExtra<Promotion>("promotion")
        val qrCode = intent.getStringExtra("qrCode")

        val app = MainApplication.getInstance()

        if (!app.isRegistered() || promotion == null || qrCode == null || qrCode.isEmpty()) {
            finish()
        } else {
            setToolbarTitle(promotion.title)

            findViewById<TextView>(R.id.tvCountdownTitle).text = promotion.title

            findViewById<ImageView>(R.id.ivQrCode).also {
                CertificateStore.generateQrCode(qrCode)?.also { bm ->
                    it.setImageBitmap(bm)
                }
            }

            findViewById<TextView>(R.id.tvQrValue).text = qrCode

            if (promotion.promotionType == PromotionType.REGULAR) {
                countdownActive = true
                startTime = Date().time
            }

            // Other promotion types map to null, and sendEvent is still called with that null
            // event name.
            val analyticsEvent = when (promotion.promotionType) {
                PromotionType.REGULAR -> "didUseLocal"
                PromotionType.BEACON -> "didUseBeacon"
                PromotionType.FIDELITY -> "didUseFidelity"
                PromotionType.SPECIAL -> "didUseSpecial"
                else -> null
            }

            Analytics.sendEvent(
                applicationContext,
                "promotion",
                analyticsEvent,
                promotion.title.toLowerCase()
            )
        }
    }

    override fun onResume() {
        super.onResume()

        if (countdownActive) {
            findViewById<RelativeLayout>(R.id.rlCountdown).visibility = View.VISIBLE

            // Example: resuming 125.5 s after start gives 1200 - 125 = 1075 seconds, shown as
            // 17m55s.
            secondsLeft = (20 * 60 - (System.currentTimeMillis() - startTime) / 1000).toInt()

            // Zero or less means the window has elapsed, so the screen closes. A value above 1200
            // can only come from a clock set back before startTime.
            if (secondsLeft in 1..20 * 60) {
                findViewById<TextView>(R.id.tvCountdown).text = "" +
                        twoDigitFormat.format(secondsLeft / 60) + "m" +
                        twoDigitFormat.format(secondsLeft % 60) + "s"

                countdown = PromotionCountdown(this, secondsLeft * 1000L).start()
            } else {
                finish()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // The timer runs only while the screen shows; the next onResume starts a new one.
        countdown?.cancel()
    }

    override fun onBackPressed() {
        // Choosing yes finishes the screen. Choosing no only dismisses the dialog.
        if (countdownActive) {
            val builder = AlertDialog.Builder(this)
            builder.setMessage(resources.getString(R.string.dialog_back_press))
            builder.setPositiveButton(resources.getString(R.string.generic_yes)) { _, _ -> finish() }
            builder.setNegativeButton(resources.getString(R.string.generic_no), null)
            builder.create().show()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Keeps the activity so it can write secondsLeft and the label directly.
     */
    class PromotionCountdown internal constructor(
        private val activity: Navigator,
        millis: Long
    ) : CountDownTimer(millis, 1000L) {

        override fun onFinish() {
            activity.finish()
        }

        /**
         * The argument is the milliseconds remaining, so 65999 becomes 65 seconds and shows as
         * 01m05s.
         */
        override fun onTick(ticks: Long) {
            activity.secondsLeft = (ticks / 1000).toInt()

            activity.findViewById<TextView>(R.id.tvCountdown).text = "" +
                    activity.twoDigitFormat.format(activity.secondsLeft / 60) + "m" +
                    activity.twoDigitFormat.format(activity.secondsLeft % 60) + "s"
        }
    }

    companion object {

        @JvmStatic
        fun start(context: Context, promotion: Promotion, qrCode: String) {
            val intent = Intent(context, Navigator::class.java)
            intent.putExtra("promotion", promotion)
            intent.putExtra("qrCode", qrCode)
            context.startActivity(intent)
        }
    }
}
