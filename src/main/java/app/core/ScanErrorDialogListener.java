/*
 * Retry button handler for the scan error dialog: clicking it restarts decoding in the fragment
 * with the score captured when the dialog was built.
 */
package app.core;

import android.content.DialogInterface;

final class ScanErrorDialogListener implements DialogInterface.OnClickListener{
    private ScanFragment fragment;
    private int score;

    ScanErrorDialogListener(ScanFragment fragment, int score){
        this.fragment = fragment;
        this.score = score;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.startScan(score);
    }
}
