/*
 * Extension properties on Fragment that find each view of play_layout by id every time they are
 * read, with no caching. Each getter goes through view!!, so reading one before the fragment has
 * created its view, or after the view is destroyed, throws a NullPointerException instead of
 * returning null. The type each property declares fixes the type findViewById returns, so a layout
 * view of another class fails with a ClassCastException where the property is used.
 */
package kotlinx.android.synthetic.main.play_layout

import android.support.v4.app.Fragment
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import be.ralnotra.mcdo.R
import core.SlotSymbols

// The views of play_layout by id, for the fragment showing it (written by hand in place of the
// Kotlin Android Extensions plugin).

val Fragment.slotMachine: SlotSymbols get() = view!!.findViewById(R.id.slotMachine)
val Fragment.gameContainer: FrameLayout get() = view!!.findViewById(R.id.gameContainer)
val Fragment.playContainer: LinearLayout get() = view!!.findViewById(R.id.playContainer)
val Fragment.lostContainer: LinearLayout get() = view!!.findViewById(R.id.lostContainer)
val Fragment.wonContainer: LinearLayout get() = view!!.findViewById(R.id.wonContainer)
/**
 * btnPlay is declared only for Fragment here, so it works only on a fragment that shows
 * play_layout.
 */
val Fragment.btnPlay: Button get() = view!!.findViewById(R.id.btnPlay)
val Fragment.btnGifts: Button get() = view!!.findViewById(R.id.btnGifts)
/**
 * Declared as TextView even though the name starts with btn; code must use it as a TextView.
 */
val Fragment.btnPlayMore: TextView get() = view!!.findViewById(R.id.btnPlayMore)
val Fragment.tvLostTitle: TextView get() = view!!.findViewById(R.id.tvLostTitle)
val Fragment.tvLostMessage: TextView get() = view!!.findViewById(R.id.tvLostMessage)
val Fragment.tvWonTitle: TextView get() = view!!.findViewById(R.id.tvWonTitle)
val Fragment.tvWonMessage: TextView get() = view!!.findViewById(R.id.tvWonMessage)
val Fragment.llBottomContainer: LinearLayout get() = view!!.findViewById(R.id.llBottomContainer)
val Fragment.llWonButtons: LinearLayout get() = view!!.findViewById(R.id.llWonButtons)
val Fragment.flPlayAgainButtons: FrameLayout get() = view!!.findViewById(R.id.flPlayAgainButtons)
val Fragment.viewPoints: LinearLayout get() = view!!.findViewById(R.id.viewPoints)
val Fragment.viewPointsCredits: LinearLayout get() = view!!.findViewById(R.id.viewPointsCredits)
