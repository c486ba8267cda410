/*
 * Shows one slot-machine reel as a RecyclerView of product symbols that can jump to a symbol or
 * spin to it and suspend until the spin stops. scrollAndWait installs a fresh pendingScroll and
 * starts a smooth scroll to a target at least one symbol cycle ahead. It then waits up to ten
 * seconds for the layout manager to complete that deferred when scrolling goes idle. The smooth
 * scroller stops with the target item centred in the view.
 */
package be.ralnotra.mcdo.slotmachine.ui.machine.wheel

import android.content.Context
import android.content.res.Resources
import android.graphics.PointF
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSmoothScroller
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.util.DisplayMetrics
import core.SlotSymbols
import app.core.WheelAdapter
import kotlinx.coroutines.experimental.CompletableDeferred
import kotlinx.coroutines.experimental.withTimeoutOrNull
import java.util.concurrent.TimeUnit

class WheelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {
    companion object {
        // Next position of the requested symbol, one full symbol cycle after the last visible item
        private fun computeTargetPosition(view: WheelView, i: Int): Int {
            // Rounds down to the start of the current cycle, then adds rowCount cycles and the
            // symbol index: with 5 symbols, last visible 12 and i=2, 12-2+5+2 gives 17.
            return view.wheelLayoutManager.findLastCompletelyVisibleItemPosition() -
                    view.wheelLayoutManager.findLastCompletelyVisibleItemPosition() % SlotSymbols.Product.values().size +
                    SlotSymbols.Product.values().size * view.rowCount + i
        }
    }

    private val rowCount: Int = 1
    private lateinit var wheelLayoutManager: SlotMachineLinearLayoutManager
    /**
     * Replaced on each scrollAndWait, so an idle event completes only the spin currently awaited.
     */
    private var pendingScroll: CompletableDeferred<Unit> = CompletableDeferred()

    init {
        adapter = WheelAdapter(context)
        wheelLayoutManager = SlotMachineLinearLayoutManager(context)
        layoutManager = wheelLayoutManager
        setHasFixedSize(true)
    }

    fun setPosition(position: Int) {
        wheelLayoutManager.scrollToPosition(SlotSymbols.Product.values().size + position)
    }

    suspend fun scrollAndWait(position: Int) {
        pendingScroll = CompletableDeferred()
        smoothScrollToPosition(computeTargetPosition(this@WheelView, position))
        // On timeout the call returns normally and the deferred is left active.
        withTimeoutOrNull(10, TimeUnit.SECONDS) {
            pendingScroll.await()
        }
    }

    inner class SlotMachineLinearLayoutManager(context: Context) : LinearLayoutManager(context) {

        private val wheel: WheelView = this@WheelView
        var speed: Float = 300f

        override fun onScrollStateChanged(state: Int) {
            super.onScrollStateChanged(state)
            // The isActive check stops a second idle event from completing the same deferred
            // again.
            if (state == SCROLL_STATE_IDLE && pendingScroll.isActive) {
                pendingScroll.complete(Unit)
            }
        }

        override fun scrollToPosition(position: Int) {
            // Offset from the top is half the measured height plus half of 80 dp: a 600 px view at
            // density 2 gives 300 + 80 = 380.
            val height = (wheel.measuredHeight / 2) + (Resources.getSystem().displayMetrics.density * 80f).toInt() / 2
            SlotSymbols.Product.values()
            super.scrollToPositionWithOffset(position, height)
        }

        override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
            val linearSmoothScroller: RecyclerView.SmoothScroller =
                object : LinearSmoothScroller(recyclerView.context) {
                    override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
                        return this@SlotMachineLinearLayoutManager.computeScrollVectorForPosition(targetPosition)
                    }

                    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                        // Milliseconds per pixel, so a larger speed spins slower: 300 at 420 dpi
                        // is about 0.71 ms per pixel.
                        return speed / displayMetrics.densityDpi
                    }

                    override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
                        val currentViewForCalculation = (viewEnd - viewStart) / 2 + viewStart
                        val parentBoxForCalculation = (boxEnd - boxStart) / 2 + boxStart
                        // The gap between item centre and box centre: item 100–200 in box 0–600
                        // gives 300 - 150 = 150.
                        return parentBoxForCalculation - currentViewForCalculation
                    }
                }
            linearSmoothScroller.targetPosition = position
            startSmoothScroll(linearSmoothScroller)
        }
    }
}
