/*
 * Shows three wheels in one layout, picks random symbol combinations and moves the wheels to them.
 * Each spin method starts the left, middle and right wheels 400 ms apart on the UI context, then
 * waits for all three. generateCombo feeds both applyCombo and spinForResult. Stopwatch is a
 * separate timing helper.
 */
package core

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.widget.LinearLayout
import be.ralnotra.mcdo.slotmachine.ui.machine.wheel.WheelView
import java.util.Random
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.async
import kotlinx.coroutines.experimental.delay

/**
 * A View that contains three WheelViews.
 */
class SlotSymbols @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                            defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        // Inflation must come first, because applyCombo looks up the wheels by id inside this
        // layout.
        LinearLayout.inflate(context, R.layout.view_slot_symbols, this)
        applyCombo(this)
    }

    /** New symbols at rest, never three equal ones. */
    fun applyCombo() = applyCombo(this)

    //disables wheel scrolling
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Returning true claims every gesture for this layout, so no touch reaches the wheels.
        return true
    }

    /**
     * generateCombo draws from 0 up to the number of constants, so adding a constant widens every
     * combo's range.
     */
    enum class Product(val resId: Int){
        BIG_MAC(R.drawable.stan_big_mac_press),
        GOLD_BIG_MAC(R.drawable.stan_gold_big_mac),
        FRIES(R.drawable.stan_press_frytki_big),
        FILET_O_FISH(R.drawable.stan_press_hamburger),
        NUGGETS(R.drawable.stan_nuggetsy),
        SUNDAE(R.drawable.stan_mcflurry)
    }

    suspend fun spinForResult(): IntArray {
        // Generate the wheel combo
        val combo = generateCombo()

        // Actual spinning
        val left = findViewById<WheelView>(R.id.wheelLeft)
        // With two 400 ms delays, the right wheel starts about 800 ms after the left one.
        val a = async(UI) { left.scrollAndWait(combo[0]) }
        delay(400)
        val middle = findViewById<WheelView>(R.id.wheelMiddle)
        val b = async(UI) { middle.scrollAndWait(combo[1]) }
        delay(400)
        val right = findViewById<WheelView>(R.id.wheelRight)
        val c = async(UI) { right.scrollAndWait(combo[2]) }
        // The awaits come after all three launches, so the spins overlap and the combo returns
        // only once every wheel has finished.
        a.await()
        b.await()
        c.await()

        // Return the combo to the caller
        return combo
    }

    suspend fun spinWheels(){
        val left = findViewById<WheelView>(R.id.wheelLeft)
        // Same staggered pattern as spinForResult, but every wheel targets position 0 and nothing
        // is returned.
        val a = async(UI) { left.scrollAndWait(0)}
        delay(400)
        val middle = findViewById<WheelView>(R.id.wheelMiddle)
        val b = async(UI) { middle.scrollAndWait(0)}
        delay(400)
        val right = findViewById<WheelView>(R.id.wheelRight)
        val c = async(UI) { right.scrollAndWait(0) }
        a.await()
        b.await()
        c.await()
    }

    suspend fun spinWheelsSecond(){
        val left = findViewById<WheelView>(R.id.wheelLeft)
        // Like spinWheels, with every wheel targeting position 1.
        val a = async(UI) { left.scrollAndWait(1)}
        delay(400)
        val middle = findViewById<WheelView>(R.id.wheelMiddle)
        val b = async(UI) { middle.scrollAndWait(1)}
        delay(400)
        val right = findViewById<WheelView>(R.id.wheelRight)
        val c = async(UI) { right.scrollAndWait(1)}
        a.await()
        b.await()
        c.await()
    }

    suspend fun stopWheels() {
        // These calls are not awaited, so the function returns about 800 ms after the first one,
        // whether or not the wheels have settled.
        findViewById<WheelView>(R.id.wheelLeft).smoothScrollToPosition(Int.MAX_VALUE)
        delay(400)
        findViewById<WheelView>(R.id.wheelMiddle).smoothScrollToPosition(Int.MAX_VALUE)
        delay(400)
        findViewById<WheelView>(R.id.wheelRight).smoothScrollToPosition(Int.MAX_VALUE)
    }

    companion object {

        private fun applyCombo(slotSymbols: SlotSymbols) {
            val combo = generateCombo()
            slotSymbols.findViewById<WheelView>(R.id.wheelLeft).setPosition(combo[0])
            slotSymbols.findViewById<WheelView>(R.id.wheelMiddle).setPosition(combo[1])
            slotSymbols.findViewById<WheelView>(R.id.wheelRight).setPosition(combo[2])
        }

        @SuppressWarnings("magicnumber")
        private fun generateCombo(): IntArray {
            val rand = Random()
            val combo = IntArray(3)
            // Draws three values until at least two differ; with six constants, three equal values
            // come up 6 times in 216, so about one draw in 36 repeats.
            do {
                for (i in 0..2) {
                    combo[i] = rand.nextInt(Product.values().size)
                }
            } while (combo.toSet().size < 2) // at least two different symbols

            return combo
        }
    }

    class Stopwatch private constructor() {

        private var mTag: String? = null
        private var mDisabled: Boolean = false
        private var mStartTime: Long = 0
        private var mElapsedTime: Long = 0

        constructor(tag: String?, name: String?) : this() {
            mTag = tag
            mName = name
            // Logging is checked once, under name; when it is off, start and stop return at once.
            mDisabled = !Log.isLoggable(name, Log.VERBOSE)
        }

        /**
         * Its null initializer runs in the primary constructor before the secondary constructor
         * body assigns it, so the assigned name is kept.
         */
        private var mName: String? = null

        @Synchronized
        fun start() {
            if (mDisabled) return
            mStartTime = SystemClock.elapsedRealtime()
            mElapsedTime = 0
        }

        @Synchronized
        fun stop() {
            if (mDisabled) return
            // Only the first stop after start records a time; start resets the value to 0.
            if (mElapsedTime != 0L) return
            mElapsedTime = SystemClock.elapsedRealtime() - mStartTime
        }

    }


}
