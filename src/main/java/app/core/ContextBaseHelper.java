package app.core;

import android.content.Context;

/**
 * Every instance passes the same UiConstants.HELPER_URL to the base constructor. Callers supply
 * only the context.
 */
public final class ContextBaseHelper extends AbstractWebService {
    public ContextBaseHelper(Context context) {
        super(context, UiConstants.HELPER_URL);
    }
}
