/*
 * Checked IOException subtype with no message or cause, built only through its no-argument
 * constructor.
 */
package app.core;

import java.io.IOException;

public final class ApiException extends IOException {
    public ApiException() {
        super();
    }

}
