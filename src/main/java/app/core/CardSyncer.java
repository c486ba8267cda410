package app.core;

import android.content.ContentValues;
import android.content.Context;

import be.ralnotra.mcdo.model.FidelityCard;
import be.ralnotra.mcdo.ws.model.response.GetFidelityDataResponse;

import java.io.IOException;

/** Brings the user's fidelity card to the points the server holds for the user, and their expiry. */
public final class CardSyncer {

    private FidelityService fidelityService;
    private FidelityCardManager cardManager;

    public CardSyncer(Context context) {
        MainApplication app = (MainApplication) context;
        fidelityService = app.fidelityService;
        cardManager = app.fidelityCardManager;
    }

    /**
     * Blocking request. Only a status 200 changes the card; without a stored card nothing is written.
     * An expiry of 0 (none given) leaves the stored expiry as it is.
     */
    public void sync() throws IOException {
        // The server checks the device time, sent in seconds.
        GetFidelityDataResponse response = fidelityService.getFidelityData(System.currentTimeMillis() / 1000);
        if (response.getStatus() == GetFidelityDataResponse.STATUS_OK) {
            cardManager.updateScore(response.getFidelityData().getUserPoints());
            FidelityCard card = cardManager.getCard();
            long expiration = response.getFidelityData().getPointsExpirationTimestamp();
            if (card != null && expiration != 0) {
                ContentValues values = new ContentValues();
                values.put("scoreExpirationDate", expiration);
                cardManager.resolver.update(FidelityContract.FidelityCards.CONTENT_URI, values, "id = ?", new String[]{String.valueOf(card.getId())});
            }
        }
    }
}
