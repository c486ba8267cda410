package app.core;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import be.ralnotra.mcdo.model.FidelityCardTemplate;
import be.ralnotra.mcdo.ws.model.response.CreateFidelityCardResponse;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;

/**
 * Gets the registered user's loyalty card after a registration, recovery or login sync: when the
 * device has no card yet, it is created on the server on the first card template and stored with the
 * points the server answers. The handler then gets message 1 when a card is there, else 0.
 */
public final class CreateFidelityCardTask extends AsyncTask<Void, Void, Boolean> {
    private final MainApplication app;
    private final Handler handler;

    /** The context must be the MainApplication, or the cast throws ClassCastException. */
    public CreateFidelityCardTask(Context context, Handler handler) {
        this.app = (MainApplication) context;
        this.handler = handler;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        FidelityCardManager cardManager = app.cardManager;
        try {
            if (app.isRegistered() && cardManager.getAllCards().isEmpty()) {
                FidelityCardTemplate template = app.fidelityCardTemplateStore.getFirstTemplate();
                if (template != null) {
                    CreateFidelityCardResponse response = cardManager.repository.createCard(template.getId());
                    if (response.getStatus() == 200) {
                        cardManager.addScore(response.getPoints(), response.getExpirationDate());
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return cardManager.getCard() != null;
    }

    @Override
    protected void onPostExecute(Boolean hasCard) {
        handler.sendEmptyMessage(hasCard ? 1 : 0);
    }
}
