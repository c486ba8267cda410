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
import java.util.zip.Deflater
import org.codehaus.mojo.animal_sniffer.IgnoreJRERequirement

class Navigator : BaseActivity2() {

    private var countdownActive = false

    private var startTime: Long = 0

    private var secondsLeft = 20 * 60

    private val twoDigitFormat = DecimalFormat("00")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_promotion_qr)

        val promotion = intent.getParcelableExtra<Promotion>("promotion")
        val qrCode = intent.getStringExtra("qrCode")

        val app = MainApplication.getInstance()

        // Without registration, a promotion or a non-empty code there is nothing to show, so the
        // screen closes at once.
        if (!app.isRegistered() || promotion == null || qrCode == null || qrCode.isEmpty()) {
            finish()
        } else {
            showPromotionTitle(promotion.title)

            findViewById<TextView>(R.id.tvCountdownTitle).text = promotion.title

            findViewById<ImageView>(R.id.ivQrCode).also {
                CertificateStore.generateQrCode(qrCode)?.also { bm ->
                    it.setImageBitmap(bm)
                }
            }

            findViewById<TextView>(R.id.tvQrValue).text = qrCode

            // Only REGULAR promotions get a countdown. startTime is set once here, and onResume
            // derives the remaining time from it.
            if (promotion.promotionType == PromotionType.REGULAR) {
                countdownActive = true
                startTime = Date().time
            }

            val analyticsEvent = when (PromotionType.lookup(promotion.getType())) {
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

            // Remaining time is measured from the wall-clock start in onCreate, so time spent
            // paused still counts. For example, 300 s elapsed gives 1200 - 300 = 900, shown as
            // "15m00s".
            secondsLeft = (20 * 60 - (System.currentTimeMillis() - startTime) / 1000).toInt()

            // Zero or less means the 20 minutes are over. More than 1200 can only come from the
            // clock moving backwards. Both close the screen.
            if (secondsLeft in 1..20 * 60) {
                findViewById<TextView>(R.id.tvCountdown).text = "" +
                        twoDigitFormat.format(secondsLeft / 60) + "m" +
                        twoDigitFormat.format(secondsLeft % 60) + "s"

                PromotionCountdown(this, secondsLeft * 1000L).start()
            } else {
                finish()
            }
        }
    }

    override fun onBackPressed() {
        // While the countdown runs, leaving needs confirmation. "No" only dismisses the dialog.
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

    class DeflaterSink private constructor(source: ConnectionRequest?, deflater: Deflater?) : BufferSink {

        private var closed: Boolean = false

        private var bufferedSink: ConnectionRequest

        private var deflater: Deflater

        init {
            if (source == null) throw IllegalArgumentException("source == null")
            if (deflater == null) throw IllegalArgumentException("inflater == null")
            this.bufferedSink = source
            this.deflater = deflater
        }

        /**
         * This constructor allows you to specify the `deflater`. A custom deflater might be
         * useful to change the compression level or to preset a dictionary.
         */
        constructor(sink: BufferSink?, deflater: Deflater?) : this(BufferFactory.buffer(sink), deflater)

        override fun write(source: Buffer, byteCount: Long) {
            Platform.checkOffsetAndCount(source.size, 0, byteCount)

            var curByteCount = byteCount

            while (curByteCount > 0) {
                // Share bytes from the head segment of 'source' with the deflater.
                val head = source.head

                // Deflates at most the readable bytes of the current head segment, so each pass
                // handles one segment.
                val toDeflate = Math.min(curByteCount, (head!!.limit - head.pos).toLong()).toInt()
                deflater.setInput(head.data, head.pos, toDeflate)

                // Deflate those bytes into sink.
                deflate(false)

                // Mark those bytes as read.
                source.size -= toDeflate.toLong()
                head.pos += toDeflate
                // A fully consumed head segment is unlinked from source and returned to the pool.
                if (head.pos == head.limit) {
                    source.head = head.pop()
                    SegmentPool.recycle(head)
                }

                curByteCount -= toDeflate.toLong()
            }
        }

        @IgnoreJRERequirement
        private fun deflate(syncFlush: Boolean) {
            val buffer = bufferedSink.buffer()
            while (true) {
                val s = buffer.writableSegment(1)

                val deflated = if (syncFlush)
                    // Writes into the space left in the 8192-byte segment. SYNC_FLUSH forces
                    // pending compressed output out so flush() delivers it.
                    deflater.deflate(s.data, s.limit, 8192 - s.limit, Deflater.SYNC_FLUSH)
                else
                    deflater.deflate(s.data, s.limit, 8192 - s.limit)

                // The loop ends only when nothing was produced and the deflater needs more input.
                // Zero output without needsInput loops again.
                if (deflated > 0) {
                    s.limit += deflated
                    buffer.size += deflated.toLong()
                    bufferedSink.emitCompleteSegments()
                } else if (deflater.needsInput()) {
                    // An empty tail segment taken by writableSegment is unlinked and recycled, so
                    // no empty segment stays in the buffer.
                    if (s.pos == s.limit) {
                        // We allocated a tail segment, but didn't end up needing it. Recycle!
                        buffer.head = s.pop()
                        SegmentPool.recycle(s)
                    }
                    return
                }
            }
        }

        override fun flush() {
            deflate(true)
            bufferedSink.flush()
        }

        override fun close() {
            if (closed) return

            // Emit deflated data to the underlying sink. If this fails, we'll still need
            // to close the deflater and the wrapped sink. Otherwise we risk leaking resources.
            var thrown: Throwable? = null
            // Finishing, ending the deflater and closing the sink each run even if an earlier step
            // threw. Only the first throwable is kept.
            try {
                deflater.finish()
                deflate(false)
            } catch (e: Throwable) {
                thrown = e
            }

            try {
                deflater.end()
            } catch (e: Throwable) {
                if (thrown == null) thrown = e
            }

            try {
                bufferedSink.close()
            } catch (e: Throwable) {
                if (thrown == null) thrown = e
            }

            // Set before rethrowing, so a second close() returns immediately.
            closed = true

            if (thrown != null) Platform.sneakyThrow(thrown)
        }

        override fun timeout(): Timeout {
            return bufferedSink.timeout()
        }

        override fun toString(): String {
            return "DeflaterSink($bufferedSink)"
        }
    }

    class PromotionCountdown internal constructor(
        private val activity: Navigator,
        millis: Long
    ) : CountDownTimer(millis, 1000L) {

        override fun onFinish() {
            activity.finish()
        }

        override fun onTick(ticks: Long) {
            // ticks is the remaining time in milliseconds. For example, 125400 gives 125 s, shown
            // as "02m05s".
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
            // These keys must match the ones read in onCreate.
            intent.putExtra("promotion", promotion)
            intent.putExtra("qrCode", qrCode)
            context.startActivity(intent)
        }
    }
}
