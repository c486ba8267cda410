/*
 * Asks a handler to roll a file over and, when that call returns false, cancels the time-based
 * rollover; any exception from either call is logged and swallowed. A static helper shows a
 * cancelable dialog with an OK button. run needs the handler given by the two-argument
 * constructor.
 */
package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.annotation.Nullable;

public final class FileRollOverTask implements Runnable {
    private Context context;
    private FileRollOverHandler rollOver;

    public FileRollOverTask() {
    }

    public static void showErrorDialog(@Nullable Context context, String message, String title, DialogInterface.OnClickListener listener) {
        // Returns silently off the main thread, for a null context or a finishing activity; a
        // non-null context must be an Activity because it is cast.
        if (Looper.getMainLooper().getThread() != Thread.currentThread() || context == null || ((Activity) context).isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.ok, listener);
        builder.create().show();
    }

    public FileRollOverTask(Context context, FileRollOverHandler rollOver) {
        this.context = context;
        this.rollOver = rollOver;
    }

    @Override
    public final void run() {
        try {
            DebugFlags.log();
            if (!this.rollOver.rollFileOver()) {
                this.rollOver.cancelTimeBasedFileRollOver();
            }
        } catch (Exception e) {
            // Catching here lets run return normally even when the cancel call throws.
            DebugFlags.logError();
        }
    }
}
