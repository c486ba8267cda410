package app.core;

import android.content.Context;

import be.ralnotra.mcdo.ws.model.request.CreateFidelityCardRequest;
import be.ralnotra.mcdo.ws.model.response.CreateFidelityCardResponse;

import java.io.IOException;

/** Creates the user's loyalty card on the server. */
public final class CardRepository extends AbstractWebService {

    public CardRepository(Context context) {
        super(context, UrlConstants.CREATE_FIDELITY_CARD);
    }

    /** Blocking request; templateId is the id of the card template the card follows. */
    public final CreateFidelityCardResponse createCard(int templateId) throws IOException {
        CreateFidelityCardRequest request = createRequest(CreateFidelityCardRequest.class);
        request.setFidelityCardId(templateId);
        return sendRequest(request, CreateFidelityCardResponse.class);
    }
}
