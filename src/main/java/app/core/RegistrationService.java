/*
 * Registration client. Both methods fill a RegisterRequest made by the base class with the origin
 * code and request timestamp, then send it and return the typed response. Plain registration sends
 * the given Register data. The Facebook variant sends only the id, then saves the returned user
 * and its gifts into the session.
 */
package app.core;

import android.content.Context;

import be.ralnotra.mcdo.model.Gift;
import be.ralnotra.mcdo.model.Register;
import be.ralnotra.mcdo.model.RegisterOrigin;
import be.ralnotra.mcdo.model.User;
import be.ralnotra.mcdo.ws.model.request.RegisterRequest;
import be.ralnotra.mcdo.ws.model.response.RegisterResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Every instance is built with the UserEndpoints.REGISTER address passed to the base constructor.
 */
public final class RegistrationService extends AbstractWebService {

    public RegistrationService(Context context) {
        super(context, UserEndpoints.REGISTER);
    }

    public final RegisterResponse register(final Register register, final RegisterOrigin registerOrigin, final long requestTimestamp) {
        RegisterRequest request = this.createRequest(RegisterRequest.class);
        request.setRegister(register);
        request.setOrigin(registerOrigin.getCode());
        request.setRequestTimestamp(requestTimestamp);
        return this.sendRequest(request, RegisterResponse.class);
    }

    /**
     * Registers through a Facebook id, stores the returned user and its gifts.
     *
     * @return registration response
     */
    public final RegisterResponse registerWithFacebook(String facebookId, RegisterOrigin registerOrigin, long requestTimestamp) throws ParseException {
        RegisterRequest request = this.createRequest(RegisterRequest.class);
        request.setOrigin(registerOrigin.getCode());
        request.setFacebookId(facebookId);
        request.setRequestTimestamp(requestTimestamp);

        RegisterResponse response = this.sendRequest(request, RegisterResponse.class);

        User user = response.getUser();
        if (user != null) {
            // The birthdate string is parsed as yyyy-MM-dd in the default time zone into epoch
            // milliseconds; a malformed value throws ParseException before the user is saved.
            user.setBirthDateLong(new SimpleDateFormat("yyyy-MM-dd").parse(response.getUser().getBirthdateString()).getTime());
            session.saveUser(user);
        }
        List<Gift> gifts = response.getGifts();
        // A missing or empty gift list adds nothing, and null entries inside it are skipped.
        if (gifts != null && gifts.size() > 0) {
            GiftStore giftStore = session.giftStore;
            for (Gift gift : gifts) {
                if (gift != null) {
                    giftStore.addGift(gift);
                }
            }
        }
        return response;
    }

}
