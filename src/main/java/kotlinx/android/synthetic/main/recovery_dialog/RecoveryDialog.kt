// Hand-written stand-in for Kotlin Android Extensions synthetic properties of layout recovery_dialog.
package kotlinx.android.synthetic.main.recovery_dialog

import android.support.v4.app.Fragment
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import be.ralnotra.mcdo.R

/** As with the plugin, a view is null once the fragment has none; Class.cast keeps the type usable without ?. */
private fun <T : View> Fragment.find(id: Int, type: Class<T>) = type.cast(view?.findViewById<T>(id))

val Fragment.editEmail get() = find(R.id.editEmail, EditText::class.java)
val Fragment.btnRequestRecovery get() = find(R.id.btnRequestRecovery, Button::class.java)
val Fragment.pbRequestRecovery get() = find(R.id.pbRequestRecovery, ProgressBar::class.java)
val Fragment.tvAlreadyCode get() = find(R.id.tvAlreadyCode, TextView::class.java)
