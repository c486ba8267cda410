package kotlinx.android.synthetic.main.activity_rules

import android.app.Activity
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import be.ralnotra.mcdo.R

// The views of activity_rules by id, for the activity showing it (written by hand in place of the
// Kotlin Android Extensions plugin).

val Activity.tvRules: TextView get() = findViewById(R.id.tvRules)
val Activity.cbTerms: CheckBox get() = findViewById(R.id.cbTerms)
val Activity.btnPlay: Button get() = findViewById(R.id.btnPlay)
