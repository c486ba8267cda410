package app.core

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Paint
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import java.io.EOFException
import java.io.IOException
import java.util.Arrays
import java.util.zip.CRC32
import java.util.zip.Inflater

import kotlinx.android.synthetic.main.play_layout.*
import kotlinx.coroutines.experimental.delay
import kotlinx.coroutines.experimental.launch
import kotlinx.coroutines.experimental.android.UI

class SlotMachinePlayFragment : Fragment(), PlayView, PageLoader.PageView, Callback, WonView, View.OnClickListener, DialogInterface.OnClickListener {
    override fun selectRange(points: Int, credits: Int) {
        // All play-again variants are hidden so that only one is visible.
        flPlayAgainButtons.children.forEach { it.visibility = View.GONE }
        viewPointsCredits.visibility = View.VISIBLE
        viewPointsCredits.findViewById<TextView>(R.id.tvPointsLabel).text = resources.getQuantityString(R.plurals.lbl_points, points)
        viewPointsCredits.findViewById<TextView>(R.id.tvPoints).text = points.toString()
        viewPointsCredits.findViewById<TextView>(R.id.tvCreditsLabel).text = resources.getQuantityString(R.plurals.lbl_credits, credits)
        viewPointsCredits.findViewById<TextView>(R.id.tvCredits).text = credits.toString()
    }

    override fun selectPage(points: Int) {
        flPlayAgainButtons.children.forEach { it.visibility = View.GONE }
        viewPoints.visibility = View.VISIBLE
        viewPoints.findViewById<TextView>(R.id.tvPointsLabel).text = resources.getQuantityString(R.plurals.lbl_points, points)
        viewPoints.findViewById<TextView>(R.id.tvPoints).text = points.toString()

    }

    override fun showRetryDialog() {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(R.string.report_sdk_standalone_login_try_again_dialog_title)
        builder.setMessage(R.string.report_sdk_standalone_login_try_again_dialog_message)
        builder.setPositiveButton(R.string.report_sdk_standalone_login_try_label, this)
        // Cancel only dismisses the dialog.
        builder.setNegativeButton(R.string.report_sdk_standalone_cancel_label, DismissClickListener)
        builder.create().show()
    }

    override fun playWithCredits() {
        this.participationType = DataSource.CREDITS
        // The timestamp is reset before a new round is shown.
        playPresenter.resetTimestamp()
        showPlayContainer()
    }

    override fun playWithPoints() {
        this.participationType = DataSource.POINTS
        playPresenter.resetTimestamp()
        showPlayContainer()
    }

    interface SlotMachineCallbacks {
        fun onSpinFinished()
        fun onGiftsRequested()
        fun getPresenterScope(): SyncController
    }

    private lateinit var playPresenter: PlayPresenter
    private lateinit var participationType: DataSource
    private lateinit var newGamePresenter: PageEvents
    private lateinit var wonPresenter :WonPresenter
    private lateinit var callbacks: SlotMachineCallbacks
    private lateinit var lostPresenter: LostPresenter

    override fun showNetworkError() {
        val fragmentActivity = activity
        fragmentActivity?.let {
            DialogHelper.showErrorDialog(
                it,
                it.getString(R.string.report_sdk_standalone_network_error_dialog_title),
                it.getString(R.string.report_sdk_standalone_network_error_dialog_message),
                null
            )
        }
    }

    override fun showGenericError() {
        val fragmentActivity = activity
        fragmentActivity?.let {
            DialogHelper.showErrorDialog(
                it,
                it.getString(R.string.report_sdk_standalone_processing_error_dialog_title),
                it.getString(R.string.report_sdk_standalone_processing_error_dialog_message),
                null
            )
        }
    }

    override fun showLostScreen() {
        // All game screens are hidden before the lost screen is shown, keeping exactly one
        // visible.
        gameContainer.children.forEach { it.visibility = View.GONE }
        lostContainer.visibility = View.VISIBLE
        llBottomContainer.visibility = View.VISIBLE
        llWonButtons.visibility = View.GONE
        flPlayAgainButtons.visibility = View.VISIBLE
        newGamePresenter.onClose()
    }

    override fun setLostText() {
        tvLostTitle.text = getString(R.string.lbl_game_lost_title)
        tvLostMessage.text = getString(R.string.lbl_game_lost_message)

    }

    override fun showWonScreen() {
        gameContainer.children.forEach { it.visibility = View.GONE }
        wonContainer.visibility = View.VISIBLE
        llBottomContainer.visibility = View.VISIBLE
        llWonButtons.visibility = View.VISIBLE
        flPlayAgainButtons.visibility = View.GONE
    }

    override fun setWonPointsText() {
        tvWonTitle.text = getString(R.string.lbl_game_won_points_title)
        tvWonMessage.text = getString(R.string.lbl_game_won_points_message)
    }

    override fun setWonCreditsText() {
        tvWonTitle.text = getString(R.string.lbl_game_won_credits_title)
        tvWonMessage.text = getString(R.string.lbl_game_won_credits_message)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // onAttach runs before onCreate, which needs callbacks. The host must implement
        // SlotMachineCallbacks, or attaching throws.
        callbacks = context as? SlotMachineCallbacks ?: throw IllegalArgumentException("Should implement SlotMachinePlayFragment.Callbacks")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        btnPlay.setOnClickListener(this)
        btnGifts.setOnClickListener {
            callbacks.onGiftsRequested()
        }
        // Assigning paintFlags replaces every other flag, so anti-aliasing is turned back on in
        // the next line.
        btnPlayMore.paintFlags = Paint.UNDERLINE_TEXT_FLAG
        btnPlayMore.paint.isAntiAlias = true
        btnPlayMore.setOnClickListener {
            llBottomContainer.visibility = View.VISIBLE
            llWonButtons.visibility = View.GONE
            flPlayAgainButtons.visibility = View.VISIBLE
            newGamePresenter.onClose()
        }
        viewPoints.setOnClickListener {
            newGamePresenter.onOpen()
        }
        viewPointsCredits.findViewById<View>(R.id.llPointsContainer).setOnClickListener {
            newGamePresenter.onOpen()
        }
        viewPointsCredits.findViewById<View>(R.id.llCreditsContainer).setOnClickListener {
            newGamePresenter.onError()
        }
        showPlayContainer()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.playPresenter = PlayPresenterImpl(this, this.callbacks.getPresenterScope())
        // A saved timestamp is applied only when it is positive. 0 means nothing was saved, so the
        // presenter keeps its own value.
        val timestamp: Int = savedInstanceState?.getInt(TIMESTAMP) ?: 0
        if (timestamp > 0) {
            this.playPresenter.timestamp = timestamp
        }
        this.newGamePresenter = MainPresenter(this, this.callbacks.getPresenterScope())
        this.wonPresenter = HomeSliderPresenter(this)
        this.lostPresenter = CardContract(this)
        // Set by newInstance. The string must be a DataSource constant name, or valueOf throws.
        val typeName = this.arguments!!.getString(PARTICIPATION_TYPE)
        this.participationType = DataSource.valueOf(typeName!!)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.play_layout, container, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved so that onCreate can restore it after the fragment is recreated.
        outState.putInt(TIMESTAMP, this.playPresenter.timestamp)
    }

    private fun showPlayContainer() {
        btnPlay.visibility = View.VISIBLE
        launch(UI) {
            slotMachine?.applyCombo()
        }
        gameContainer.children.forEach { it.visibility = View.GONE }
        playContainer.visibility = View.VISIBLE
    }

    override fun stopSpinning() {
        launch(UI) {
            slotMachine.stopWheels()
        }
    }

    override fun spinAndShowWon() {
        launch(UI) {
            slotMachine.spinWheels()
            // The wait lets the wheels animate before the result is shown.
            delay(2000)
            // After the delay the fragment may have been detached, so callbacks and presenters are
            // only used while it is added.
            if (isAdded) {
                callbacks.onSpinFinished()
                wonPresenter.showWon()

            }
        }
    }

    override fun spinSecondAndShowWon() {
        launch(UI) {
            slotMachine.spinWheelsSecond()
            delay(2000)
            if (isAdded) {
                callbacks.onSpinFinished()
               wonPresenter.showWonCelebration()
            }
        }
    }

    override fun spinForLost() {
        launch(UI) {
            val indexes = slotMachine.spinForResult()
            Arrays.toString(indexes)
            delay(2000)
            if (isAdded) {
                callbacks.onSpinFinished()
                lostPresenter.invoke()
            }
        }
    }

    override fun showSpinErrorDialog() {
        val fragmentActivity = activity
        fragmentActivity?.let {
            DialogHelper.showErrorDialog(
                it,
                getString(R.string.spin_error_dialog_title),
                getString(R.string.spin_error_dialog_message),
                null
            )
        }
    }

    override fun hidePlayButton() {
        btnPlay.visibility = View.GONE
    }

    override fun showNotVerified() {
        context?.let {
            DialogHelper.showErrorDialog(it, "_USER NOT VERIFIED YET_", null, null)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val PARTICIPATION_TYPE = "participationType"
        private const val TIMESTAMP = "requestTimestamp"
        fun newInstance(type: DataSource): SlotMachinePlayFragment {
            val fragment = SlotMachinePlayFragment()
            val args = Bundle()
            // The type is stored as its enum name in arguments so it survives fragment recreation.
            args.putString(PARTICIPATION_TYPE, type.name)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Only btnPlay registers this listener, so the clicked view is not checked.
     */
    override fun onClick(v: View) {
        this.playPresenter.play(this.participationType)
    }

    /**
     * Only the retry dialog's positive button uses this listener, so the button index is not
     * checked. Retrying always switches to points.
     */
    override fun onClick(di: DialogInterface, i: Int) {
        this.participationType = DataSource.POINTS
        this.playPresenter.resetTimestamp()
        showPlayContainer()
    }

}

class GzipSource : Source2 {
    private var reader: InflaterSource? = null
    private lateinit var source: BufferedSource
    private lateinit var inflater: Inflater

    /** Current step of reading the gzip stream; starts with the header. */
    private var state = STATE_HEADER
    private val crc = CRC32()

    override fun timeout(): Timeout {
        return source.timeout()
    }

    constructor(source: Source2?) {
        if (source == null) {
            throw IllegalArgumentException("source == null")
        }
        // Inflater in nowrap mode expects raw deflate data, because this class parses the gzip
        // header and trailer itself.
        inflater = Inflater(true)
        this.source = BufferFactory.buffer(source)
        reader = InflaterSource(this.source, inflater)
    }

    /**
     * Updates the CRC with the given bytes.
     */
    private fun updateCrc(buffer: Buffer, offset: Long, byteCount: Long) {
        // Skip segments that we aren't checksumming.
        var s = buffer.head!!
        var offset = offset
        var byteCount = byteCount
        // Walk past whole segments until the offset falls inside one. For example, offset 70 with
        // segments of 64 and 64 bytes starts at byte 6 of the second segment.
        while (offset >= s.limit - s.pos) {
            offset -= (s.limit - s.pos).toLong()
            s = s.next!!
        }

        // Checksum one segment at a time.
        while (byteCount > 0) {
            val pos = (s.pos + offset).toInt()
            val toUpdate = Math.min((s.limit - pos).toLong(), byteCount).toInt()
            crc.update(s.data, pos, toUpdate)
            byteCount -= toUpdate.toLong()
            // Only the first segment starts mid-way; later segments are read from their start.
            offset = 0
            s = s.next!!
        }
    }

    @Throws(IOException::class)
    override fun read(sink: Buffer?, byteCount: Long): Long {

        if (byteCount < 0) {
            throw IllegalArgumentException("byteCount < 0: $byteCount")
        }
        // A zero-byte request returns at once, before the header is parsed.
        if (byteCount == 0L) {
            return 0L
        }

        // If we haven't consumed the header, we must consume it before anything else.
        if (state == STATE_HEADER) {
            // Eat the 10-byte header.
            source.require(10)
            // FLG is peeked at byte index 3 before anything is consumed, so the header CRC can
            // still cover all 10 header bytes.
            val flags = source.buffer().byteAt(FLG).toInt()
            val fhcrc = flags shr 1 and 1 == 1
            // The CRC is taken over bytes still in the buffer before they are skipped, so it must
            // run before each read or skip.
            if (fhcrc) updateCrc(source.buffer(), 0, 10)

            val id1id2 = source.readShort().toInt()
            checkValue("ID1ID2", 0x1f8b, id1id2)
            // This skips the other 8 fixed bytes: CM, FLG, MTIME (4), XFL and OS.
            source.skip(8)

            // Skip optional extra.
            if (flags shr 2 and 1 == 1) {
                source.require(2)
                if (fhcrc) updateCrc(source.buffer(), 0, 2)
                // XLEN is little-endian, unlike the big-endian magic read above.
                val xlen = source.buffer().readShortLe().toInt()
                source.require(xlen.toLong())
                if (fhcrc) updateCrc(source.buffer(), 0, xlen.toLong())
                source.skip(xlen.toLong())
            }

            // Skip an optional 0-terminated name.
            if (flags shr 3 and 1 == 1) {
                val index = source.indexOfZero()
                if (index == -1L) throw EOFException()
                // Adds one to include the terminating zero byte in both the CRC and the skip.
                if (fhcrc) updateCrc(source.buffer(), 0, index + 1)
                source.skip(index + 1)
            }

            // Skip an optional 0-terminated comment.
            if (flags shr 4 and 1 == 1) {
                val index = source.indexOfZero()
                if (index == -1L) throw EOFException()
                if (fhcrc) updateCrc(source.buffer(), 0, index + 1)
                source.skip(index + 1)
            }

            // Confirm the optional header CRC.
            if (fhcrc) {
                // The stored header CRC is the low 16 bits of the CRC32 of the header bytes. The
                // reset makes the body CRC start fresh.
                checkValue("FHCRC", source.readShortLe().toInt(), crc.value.toShort().toInt())
                crc.reset()
            }

            state = STATE_DEFLATE
        }

        // Inflate the deflated data.
        if (state == STATE_DEFLATE) {
            // Sink size before inflating, so only the newly appended bytes are checksummed. For
            // example, if the sink holds 100 bytes and 50 are inflated, the CRC covers bytes 100
            // to 149.
            val offset = sink!!.size
            val result = reader!!.read(sink, byteCount)
            if (result != -1L) {
                updateCrc(sink, offset, result)
                return result
            }
            // -1 means the deflate stream has ended. The same call then falls through to read the
            // trailer.
            state = STATE_TRAILER
        }

        // Confirm the CRC and size.
        if (state == STATE_TRAILER) {
            // The trailer holds CRC32 and then ISIZE, each 4 bytes little-endian. The CRC
            // comparison uses the low 32 bits.
            checkValue("CRC", source.readIntLe(), crc.value.toInt())
            checkValue("ISIZE", source.readIntLe(), inflater.totalOut)
            state = STATE_END
            // Bytes after the trailer are rejected, so only a single gzip member is accepted.
            if (!source.exhausted()) {
                throw IOException("gzip finished without exhausting source")
            }
        }

        // Once STATE_END is reached, every later call returns -1.
        return -1L
    }


    @Throws(IOException::class)
    override fun close() {
        reader!!.close()
    }

    companion object {

        private const val FLG = 3L
        private const val STATE_HEADER = 0x0
        private const val STATE_DEFLATE = 0x1
        private const val STATE_TRAILER = 0x2
        private const val STATE_END = 0x3

        @Throws(IOException::class)
        private fun checkValue(name: String, expected: Int, actual: Int) {
            if (actual != expected) {
                throw IOException(String.format("%s: actual 0x%08x != expected 0x%08x", name, actual, expected))
            }
        }
    }
}
