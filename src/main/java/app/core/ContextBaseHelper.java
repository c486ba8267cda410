package app.core;

import android.content.Context;

/**
 * Every instance passes the same ServiceUrls.HELPER_URL to the base constructor. Callers supply
 * only the context.
 */
public final class ContextBaseHelper extends AbstractWebService {
    public ContextBaseHelper(Context context) {
        super(context, ServiceUrls.HELPER_URL);
    }
}
