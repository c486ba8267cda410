/*
 * Handles the continue button on the first-time screen. When the rules box is ticked, it reports
 * acceptance to the host through the fragment's callbacks. Otherwise it shows an error on the box,
 * which the fragment clears once the box is ticked.
 */
package app.core;

import android.view.View;
import android.widget.CheckBox;

final class RulesCheckClickListener implements View.OnClickListener {

	private FirstTimeFragment fragment;

	RulesCheckClickListener(FirstTimeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View it) {
		CheckBox rulesCheckBox = (CheckBox) fragment.findCachedViewById(ViewIds.FirstTimeViewIds.cbRules);
		if (rulesCheckBox.isChecked()) {
			fragment.callbacks.onRulesAccepted();
		} else {
			rulesCheckBox = (CheckBox) fragment.findCachedViewById(ViewIds.FirstTimeViewIds.cbRules);
			rulesCheckBox.setError(fragment.getString(R.string.acceptRulesError));
		}

	}
}
