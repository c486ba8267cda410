/*
 * Positive-button handler for the godfather-code prompt. It reruns the fragment's registration
 * with the code check off, so the form is submitted without asking again.
 */
package app.core;

import android.content.DialogInterface;

final class ProceedClickListener implements DialogInterface.OnClickListener
{
    private RegisterFragment fragment;

    ProceedClickListener(RegisterFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        this.fragment.attemptRegister(false);
    }
}
