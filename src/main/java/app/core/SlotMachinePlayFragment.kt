/*
 * Runs one slot-machine round: a tap on btnPlay sends the current participationType to
 * PlayPresenter, and the presenters answer through this fragment's view methods to spin the
 * wheels, swap between the play, won and lost containers, and show balances or error dialogs. The
 * fragment holds the shared state: participationType, which comes from the arguments in onCreate
 * and is later replaced by playForCredits, playForPoints or the confirm dialog, and the presenter
 * timestamp, which is saved in the Bundle. onAttach must run before onCreate, because onCreate
 * takes the presenter scope from callbacks. Each spin method waits 2000 ms and then reports only
 * if the fragment is still added.
 */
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

import java.util.Arrays

import kotlinx.android.synthetic.main.play_layout.*
import kotlinx.coroutines.experimental.delay
import kotlinx.coroutines.experimental.launch
import kotlinx.coroutines.experimental.android.UI

/**
 * One fragment serves as the view for every presenter. Its two onClick overloads split the work:
 * the View one handles btnPlay, and the DialogInterface one handles the positive button of
 * confirmPlayForPoints.
 */
class SlotMachinePlayFragment : Fragment(), PlayView, PageLoader.PageView, LostView, WonContract.WonView, View.OnClickListener, DialogInterface.OnClickListener {
    /**
     * All children of flPlayAgainButtons are hidden first, so only this combined panel stays
     * visible there. The label text comes from a plural resource chosen by the count, so 1 and 5
     * can pick different word forms.
     */
    override fun showPointsAndCredits(points: Int, credits: Int) {
        flPlayAgainButtons.children.forEach { it.visibility = View.GONE }
        viewPointsCredits.visibility = View.VISIBLE
        viewPointsCredits.findViewById<TextView>(R.id.tvPointsLabel).text = resources.getQuantityString(R.plurals.lbl_points, points)
        viewPointsCredits.findViewById<TextView>(R.id.tvPoints).text = points.toString()
        viewPointsCredits.findViewById<TextView>(R.id.tvCreditsLabel).text = resources.getQuantityString(R.plurals.lbl_credits, credits)
        viewPointsCredits.findViewById<TextView>(R.id.tvCredits).text = credits.toString()
    }

    /**
     * Same steps as showPointsAndCredits, but with the points-only panel. Hiding all children
     * first also hides the combined panel if it was shown earlier.
     */
    override fun showPoints(points: Int) {
        flPlayAgainButtons.children.forEach { it.visibility = View.GONE }
        viewPoints.visibility = View.VISIBLE
        viewPoints.findViewById<TextView>(R.id.tvPointsLabel).text = resources.getQuantityString(R.plurals.lbl_points, points)
        viewPoints.findViewById<TextView>(R.id.tvPoints).text = points.toString()

    }

    /**
     * The positive button calls onClick(DialogInterface, Int) on this fragment, which switches to
     * POINTS. The negative button only closes the dialog.
     */
    override fun confirmPlayForPoints() {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(R.string.report_sdk_standalone_login_try_again_dialog_title)
        builder.setMessage(R.string.report_sdk_standalone_login_try_again_dialog_message)
        builder.setPositiveButton(R.string.report_sdk_standalone_login_try_label, this)
        builder.setNegativeButton(R.string.report_sdk_standalone_cancel_label, DismissClickListener)
        builder.create().show()
    }

    /**
     * The type is set before the timestamp reset and the container swap, so the next btnPlay tap
     * sends CREDITS.
     */
    override fun playForCredits() {
        this.participationType = ParticipationType.CREDITS
        playPresenter.resetTimestamp()
        showPlayContainer()
    }

    override fun playForPoints() {
        this.participationType = ParticipationType.POINTS
        playPresenter.resetTimestamp()
        showPlayContainer()
    }

    interface SlotMachineCallbacks {
        fun onSpinFinished()
        fun onGiftsRequested()
        fun getPresenterScope(): SlotMachineModel
    }

    /**
     * Callbacks is assigned in onAttach and the rest in onCreate. Reading any of them earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var playPresenter: PlayPresenter
    private lateinit var participationType: ParticipationType
    private lateinit var newGamePresenter: PageLoader.PageEvents
    private lateinit var wonPresenter :WonContract.WonPresenter
    private lateinit var callbacks: SlotMachineCallbacks
    private lateinit var lostPresenter: LostPresenter

    /**
     * The activity is null while the fragment is detached; in that case no dialog is shown.
     */
    override fun showNoCredits() {
        val fragmentActivity = activity
        fragmentActivity?.let {
            FileRollOverTask.showErrorDialog(
                it,
                it.getString(R.string.report_sdk_standalone_network_error_dialog_message),
                it.getString(R.string.report_sdk_standalone_network_error_dialog_title),
                null
            )
        }
    }

    override fun showNotEnoughPoints() {
        val fragmentActivity = activity
        fragmentActivity?.let {
            FileRollOverTask.showErrorDialog(
                it,
                it.getString(R.string.report_sdk_standalone_processing_error_dialog_message),
                it.getString(R.string.report_sdk_standalone_processing_error_dialog_title),
                null
            )
        }
    }

    /**
     * Every child of gameContainer is hidden before the lost container is shown. The play-again
     * area then replaces the won buttons, and the balance is requested again for the play-again
     * choices.
     */
    override fun showLostScreen() {
        gameContainer.children.forEach { it.visibility = View.GONE }
        lostContainer.visibility = View.VISIBLE
        llBottomContainer.visibility = View.VISIBLE
        llWonButtons.visibility = View.GONE
        flPlayAgainButtons.visibility = View.VISIBLE
        newGamePresenter.loadBalance()
    }

    override fun setLostText() {
        tvLostTitle.text = getString(R.string.lbl_game_lost_title)
        tvLostMessage.text = getString(R.string.lbl_game_lost_message)

    }

    /**
     * The won buttons are shown and the play-again area stays hidden until btnPlayMore is tapped.
     */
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

    /**
     * Throws if the host does not implement SlotMachineCallbacks. This must succeed before
     * onCreate, which calls getPresenterScope on the result.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        callbacks = context as? SlotMachineCallbacks ?: throw IllegalArgumentException("Should implement SlotMachinePlayFragment.Callbacks")
    }

    /**
     * btnPlayMore repeats the bottom-area switch that showLostScreen performs and reloads the
     * balance. Each new view starts on the play container.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        btnPlay.setOnClickListener(this)
        btnGifts.setOnClickListener {
            callbacks.onGiftsRequested()
        }
        btnPlayMore.paintFlags = Paint.UNDERLINE_TEXT_FLAG
        btnPlayMore.paint.isAntiAlias = true
        btnPlayMore.setOnClickListener {
            llBottomContainer.visibility = View.VISIBLE
            llWonButtons.visibility = View.GONE
            flPlayAgainButtons.visibility = View.VISIBLE
            newGamePresenter.loadBalance()
        }
        viewPoints.setOnClickListener {
            newGamePresenter.onPointsClicked()
        }
        viewPointsCredits.findViewById<View>(R.id.llPointsContainer).setOnClickListener {
            newGamePresenter.onPointsClicked()
        }
        viewPointsCredits.findViewById<View>(R.id.llCreditsContainer).setOnClickListener {
            newGamePresenter.onCreditsClicked()
        }
        showPlayContainer()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.playPresenter = PlayPresenter(this, this.callbacks.getPresenterScope())
        // A missing Bundle or a missing key gives 0, and only a positive value overwrites the
        // presenter's timestamp. For example, a saved value of 0 leaves the presenter's own value
        // unchanged.
        val timestamp: Int = savedInstanceState?.getInt(TIMESTAMP) ?: 0
        if (timestamp > 0) {
            this.playPresenter.timestamp = timestamp
        }
        this.newGamePresenter = NewGamePresenter(this, this.callbacks.getPresenterScope())
        this.wonPresenter = HomeSliderPresenter(this)
        this.lostPresenter = LostGamePresenter(this)
        // Set by newInstance. The string must be a ParticipationType constant name, or valueOf throws.
        val typeName = this.arguments!!.getString(PARTICIPATION_TYPE)
        this.participationType = ParticipationType.valueOf(typeName!!)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.play_layout, container, false)
    }

    /**
     * Paired with the restore in onCreate, so a recreated fragment keeps the same request
     * timestamp.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(TIMESTAMP, this.playPresenter.timestamp)
    }

    /**
     * applyCombo runs in a coroutine on the UI dispatcher, and ?. skips it while slotMachine is
     * null. The container swap happens right away, without waiting for the coroutine.
     */
    private fun showPlayContainer() {
        btnPlay.visibility = View.VISIBLE
        launch(UI) {
            slotMachine?.applyCombo()
        }
        gameContainer.children.forEach { it.visibility = View.GONE }
        playContainer.visibility = View.VISIBLE
    }

    /**
     * stopWheels runs in a coroutine on the UI dispatcher; nothing is reported back afterwards.
     */
    override fun startSpinning() {
        launch(UI) {
            slotMachine.stopWheels()
        }
    }

    /**
     * After spinWheels returns, the 2000 ms delay holds back the result. The isAdded check stops
     * the host and the won presenter from being notified once the fragment has been removed during
     * that wait.
     */
    override fun spinAndShowWon() {
        launch(UI) {
            slotMachine.spinWheels()
            delay(2000)
            if (isAdded) {
                callbacks.onSpinFinished()
                wonPresenter.onWonPoints()

            }
        }
    }

    /**
     * Same flow as spinAndShowWon, but it uses the second spin and reports a credits win.
     */
    override fun spinSecondAndShowWon() {
        launch(UI) {
            slotMachine.spinWheelsSecond()
            delay(2000)
            if (isAdded) {
                callbacks.onSpinFinished()
               wonPresenter.onWonCredits()
            }
        }
    }

    /**
     * Same timing and isAdded check as the won spins; lostPresenter is invoked once the spin and
     * the delay have finished.
     */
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
            FileRollOverTask.showErrorDialog(
                it,
                getString(R.string.spin_error_dialog_message),
                getString(R.string.spin_error_dialog_title),
                null
            )
        }
    }

    override fun hidePlayButton() {
        btnPlay.visibility = View.GONE
    }

    /**
     * Uses context rather than activity and passes no title.
     */
    override fun showNotVerified() {
        context?.let {
            FileRollOverTask.showErrorDialog(it, "_USER NOT VERIFIED YET_", null, null)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * newInstance stores the enum's name, and onCreate turns it back with valueOf. TIMESTAMP is
     * the key used for the saved timestamp.
     */
    companion object {
        private const val PARTICIPATION_TYPE = "participationType"
        private const val TIMESTAMP = "requestTimestamp"
        fun newInstance(type: ParticipationType): SlotMachinePlayFragment {
            val fragment = SlotMachinePlayFragment()
            val args = Bundle()
            args.putString(PARTICIPATION_TYPE, type.name)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Each tap on btnPlay sends whatever participationType is current at that moment.
     */
    override fun onClick(v: View) {
        this.playPresenter.play(this.participationType)
    }

    /**
     * The positive button of confirmPlayForPoints takes the same steps as playForPoints.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        this.participationType = ParticipationType.POINTS
        this.playPresenter.resetTimestamp()
        showPlayContainer()
    }

}

/**
 * Gives the visibility loops above a List of a ViewGroup's child views; it is visible only in this
 * file.
 */
private val ViewGroup.children: List<View> get() = SupportUtils.getChildren(this)
