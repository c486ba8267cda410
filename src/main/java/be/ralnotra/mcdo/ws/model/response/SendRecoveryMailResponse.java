/*
 * Defines three status codes for the recovery mail call and an empty Companion singleton. It adds
 * no fields beyond AbstractResponse.
 */
package be.ralnotra.mcdo.ws.model.response;

import app.core.SupportUtils;

public final class SendRecoveryMailResponse extends AbstractResponse {

    public static final int STATUS_EMAIL_NOT_FOUND = 201;

    public static final int STATUS_FB_EXISTS = 202;

    public static final int STATUS_TIMEOUT = 203;

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker argument is ignored; it only delegates to the private constructor.
         */
        public Companion(SupportUtils $constructor_marker) {
            this();
        }
    }
}
