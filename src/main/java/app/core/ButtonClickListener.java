/*
 * Click handler that forwards each click on its view to the owning ProfileFragment's refreshUser.
 */
package app.core;

import android.view.View;

final class ButtonClickListener implements View.OnClickListener {
    private ProfileFragment owner;

    ButtonClickListener(ProfileFragment profileFragment) {
        owner = profileFragment;
    }

    @Override
    public final void onClick(View view) {
        owner.refreshUser();
    }
}
