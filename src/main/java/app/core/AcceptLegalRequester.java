/*
 * Sends an accept-legal request to its endpoint and returns the typed response. The base class
 * builds a request of the given class and sends it. The Kotlin null checks throw if either step
 * returns null, and the result is then cast to the response class.
 */
package app.core;

import android.content.Context;

import be.ralnotra.mcdo.ws.model.request.AbstractRequest;
import be.ralnotra.mcdo.ws.model.request.AcceptLegalRequest;
import be.ralnotra.mcdo.ws.model.response.AbstractResponse;
import be.ralnotra.mcdo.ws.model.response.AcceptLegalResponse;

import kotlin.jvm.internal.Intrinsics;

public final class AcceptLegalRequester extends AbstractWebService {

    public AcceptLegalRequester(Context context) {
        super(context, Endpoints.ACCEPT_LEGAL);
    }

    public final AcceptLegalResponse acceptLegal() {
        AbstractRequest request = super.createRequest(AcceptLegalRequest.class);
        Intrinsics.checkExpressionValueIsNotNull(request, "super.createRequest(Acce\u2026LegalRequest::class.java)");
        AbstractResponse response = super.sendRequest(request, AcceptLegalResponse.class);
        Intrinsics.checkExpressionValueIsNotNull(response, "super.execute(request, A\u2026egalResponse::class.java)");
        return (AcceptLegalResponse) response;
    }
}
