// Stand-in for the app's web service (not the real server): the terms-acceptance answer, computed from the request and the state.
package stubs;

import com.google.gson.JsonObject;

/** The terms gate of the app's main screen. */
final class LegalHandlers {
    private LegalHandlers() {
    }

    /**
     * acceptLegal (AcceptLegalRequest: only user, hash, language, activeAppInstallationId): records that the user
     * accepted the terms (StubUser.legalAccepted), {"status":200}; {"status":4} for no user, an unknown user or a
     * wrong hash.
     */
    static Reply acceptLegal(JsonObject request, StubState state) {
        StubUser user = state.authenticate(request);
        if (user == null) {
            return Reply.status(Reply.LOGGED_OUT);
        }
        user.legalAccepted = true;
        return Reply.status(Reply.OK);
    }
}
