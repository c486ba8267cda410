// Stand-in for the app's web service (not the real server): the loyalty answers (use a promotion, scan a receipt, referral codes), computed from the request and the state.
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/** One static method per loyalty web-service name; WebServiceStub maps the names to them. */
final class LoyaltyHandlers {
    /** How old (seconds) a receipt may be when it is scanned: the app's max_scan_age_in_hours default, 24. */
    static final long MAX_RECEIPT_AGE_SECONDS = 24 * 60 * 60;
    /** How long a gift given for a gift code stays valid (seconds). */
    static final long GIFT_VALIDITY_SECONDS = 30 * 24 * 60 * 60;
    /** After a user's referral code was used, how long (seconds) before the user gets a new one. */
    static final long GODFATHER_COOLDOWN_SECONDS = 30 * 24 * 60 * 60;
    /** After registering with a referral code, how long (seconds) before a user gets a code of their own. */
    static final long GODCHILD_WAIT_SECONDS = 3 * 24 * 60 * 60;

    private LoyaltyHandlers() {
    }

    /**
     * usePromotion (UsePromotionRequest: promotion id, timestamp in epoch seconds, dateTime, restaurant code or "0",
     * giftId or null): uses the promotion, or the user's gift, at that restaurant,
     * {"status":200,"qrCode":..,"usageNextAvailable":epochSeconds or 0}; a fidelity reward costs its requiredScore
     * points, a gift is used once, and a promotion with a usageTimeout is locked for that many seconds.
     * {"status":201} for an unknown promotion or a restaurant it is not valid in; {"status":202} before its startDate;
     * {"status":410} after its expirationDate; {"status":204,"usageNextAvailable":..} while it is locked;
     * {"status":205} for a gift the user does not have (used, or never given); {"status":111} for a fidelity reward
     * the user has not enough points for. HTTP 409 when timestamp is more than 24 h from the server's clock;
     * {"status":4} for no user, an unknown user or a wrong hash.
     */
    static Reply usePromotion(JsonObject request, StubState state) {
        long now = now();
        Long timestamp = Json.longOrNull(request, "timestamp");
        if (timestamp != null && Math.abs(now - timestamp) > Handlers.MAX_CLOCK_SKEW_SECONDS) {
            return Reply.http(409);
        }
        StubUser user = state.authenticate(request);
        if (user == null) {
            return Reply.status(Reply.LOGGED_OUT);
        }
        int promotionId = Json.integer(request, "promotion", 0);
        JsonObject gift = null;
        JsonObject promotion;
        if (Json.longOrNull(request, "giftId") != null) {
            gift = gift(user, Json.integer(request, "giftId", 0));
            if (gift == null) {
                return Reply.status(205);
            }
            promotion = gift.getAsJsonObject("promotion");
        } else {
            promotion = state.promotion(promotionId);
        }
        if (promotion == null || !validIn(state, promotion, Json.string(request, "restaurant"))) {
            return Reply.status(201);
        }
        if (date(promotion, "startDate") > now) {
            return Reply.status(202);
        }
        if (date(promotion, "expirationDate") < now) {
            return Reply.status(410);
        }
        Long locked = user.usageNextAvailable.get(promotionId);
        if (gift == null && locked != null && locked > now) {
            Reply reply = Reply.status(204);
            reply.body.addProperty("usageNextAvailable", locked);
            return reply;
        }
        JsonObject reward = gift == null ? state.fidelityReward(promotionId) : null;
        if (reward != null) {
            int requiredScore = Json.integer(reward, "requiredScore", 0);
            if (user.points < requiredScore) {
                return Reply.status(111);
            }
            user.points -= requiredScore;
        }
        if (gift != null) {
            user.gifts.remove(gift);
        }
        int usageTimeout = Json.integer(promotion, "usageTimeout", 0);
        long nextAvailable = gift == null && usageTimeout > 0 ? now + usageTimeout : 0;
        if (nextAvailable != 0) {
            user.usageNextAvailable.put(promotionId, nextAvailable);
        }
        Reply reply = Reply.status(Reply.OK);
        reply.body.addProperty("qrCode", Json.integer(promotion, "promoCode", promotionId) + "-" + user.id + "-" + now);
        reply.body.addProperty("usageNextAvailable", nextAvailable);
        return reply;
    }

    /**
     * scanReceipt (ScanReceiptRequest: scanValue, timestampOfScan in epoch seconds): takes a receipt or gift code the
     * server issued (StubState.receipt), each once. A receipt adds its points to the card,
     * {"status":200,"codeType":0 or 2,"score":the new total}; a gift code gives the user a gift,
     * {"status":200,"codeType":1,"giftId":..,"promotion":{..},"givingUserName":null,"expirationTimestamp":..}.
     * Refusals carry errorTitle and errorMessage in the request's language (French for "F", else Dutch):
     * {"status":400} for an unknown code, {"status":409} for a receipt already scanned, {"status":408} for one more
     * than 24 h older than the scan, {"status":202} for a gift code already used, {"status":201} for a gift code whose
     * promotion the server no longer has. HTTP 409 when timestampOfScan is more than 24 h from the server's clock;
     * {"status":4} for no user, an unknown user or a wrong hash.
     */
    static Reply scanReceipt(JsonObject request, StubState state) {
        long now = state.now();
        Long scanned = Json.longOrNull(request, "timestampOfScan");
        if (scanned != null && Math.abs(now - scanned) > Handlers.MAX_CLOCK_SKEW_SECONDS) {
            return Reply.http(409);
        }
        StubUser user = state.authenticate(request);
        if (user == null) {
            return Reply.status(Reply.LOGGED_OUT);
        }
        String code = Json.string(request, "scanValue");
        JsonObject receipt = code == null ? null : state.receipt(code.trim());
        if (receipt == null) {
            return refusal(request, 400, "Onbekende code", "Deze code is geen geldige kasticket- of cadeaucode.",
                    "Code inconnu", "Ce code n'est pas un code de ticket ou de cadeau valide.");
        }
        int codeType = Json.integer(receipt, "codeType", 0);
        boolean used = Json.integer(receipt, "usedBy", 0) != 0;
        if (codeType == 1) {
            if (used) {
                return refusal(request, 202, "Cadeau al ontvangen", "Deze cadeaucode is al gebruikt.",
                        "Cadeau déjà reçu", "Ce code cadeau a déjà été utilisé.");
            }
            JsonObject promotion = state.promotion(Json.integer(receipt, "promotionId", 0));
            if (promotion == null) {
                return refusal(request, 201, "Cadeau niet gevonden", "Dit cadeau bestaat niet meer.",
                        "Cadeau introuvable", "Ce cadeau n'existe plus.");
            }
            JsonObject gift = new JsonObject();
            gift.addProperty("giftId", state.newGiftId());
            gift.add("promotion", promotion.deepCopy());
            gift.add("givingUserName", null);
            gift.addProperty("expirationTimestamp", now + GIFT_VALIDITY_SECONDS);
            user.gifts.add(gift);
            receipt.addProperty("usedBy", user.id);
            Reply reply = Reply.status(Reply.OK);
            reply.body.addProperty("codeType", codeType);
            for (String field : new String[]{"giftId", "promotion", "givingUserName", "expirationTimestamp"}) {
                reply.body.add(field, gift.get(field).deepCopy());
            }
            return reply;
        }
        if (used) {
            return refusal(request, 409, "Al gescand", "Dit kasticket is al gescand.",
                    "Déjà scanné", "Ce ticket a déjà été scanné.");
        }
        if ((scanned != null ? scanned : now) - Json.longOrNull(receipt, "date") > MAX_RECEIPT_AGE_SECONDS) {
            return refusal(request, 408, "Kasticket te oud", "Enkel kastickets van de laatste 24 uur kunnen gescand worden.",
                    "Ticket trop ancien", "Seuls les tickets des dernières 24 heures peuvent être scannés.");
        }
        user.points += Json.integer(receipt, "points", 0);
        receipt.addProperty("usedBy", user.id);
        Reply reply = Reply.status(Reply.OK);
        reply.body.addProperty("codeType", codeType);
        reply.body.addProperty("score", user.points);
        return reply;
    }

    /**
     * generateGodfatherCode (GenerateGodfatherCodeRequest: requestTimestamp in epoch seconds): the user's referral
     * code, made on the first request and kept until someone registers with it, {"status":200,"code":..}.
     * {"status":202,"usedTimestamp":..} while the used code's 30 days run (after them a new code is made);
     * {"status":203,"usedTimestamp":..} within 3 days of registering with someone's code; {"status":410} for a user
     * without a birth date. HTTP 409 when requestTimestamp is more than 24 h from the server's clock;
     * {"status":4} for no user, an unknown user or a wrong hash.
     */
    static Reply generateGodfatherCode(JsonObject request, StubState state) {
        if (Handlers.clockIsOff(request)) {
            return Reply.http(409);
        }
        StubUser user = state.authenticate(request);
        if (user == null) {
            return Reply.status(Reply.LOGGED_OUT);
        }
        if (user.birthdate == null) {
            return Reply.status(410);
        }
        long now = now();
        for (StubUser godfather : state.users()) {
            if (godfather.godfatherCodeUsedBy == user.id && now - godfather.godfatherCodeUsedTimestamp < GODCHILD_WAIT_SECONDS) {
                Reply reply = Reply.status(203);
                reply.body.addProperty("usedTimestamp", godfather.godfatherCodeUsedTimestamp);
                return reply;
            }
        }
        if (user.godfatherCode != null && user.godfatherCodeUsedTimestamp != 0) {
            if (now - user.godfatherCodeUsedTimestamp < GODFATHER_COOLDOWN_SECONDS) {
                Reply reply = Reply.status(202);
                reply.body.addProperty("usedTimestamp", user.godfatherCodeUsedTimestamp);
                return reply;
            }
            user.godfatherCode = null;
            user.godfatherCodeUsedTimestamp = 0;
            user.godfatherCodeUsedBy = 0;
        }
        if (user.godfatherCode == null) {
            user.godfatherCode = StubUser.newCode();
        }
        Reply reply = Reply.status(Reply.OK);
        reply.body.addProperty("code", user.godfatherCode);
        return reply;
    }

    /**
     * checkGodfatherCode (CheckGodfatherCodeRequest, no fields of its own): when someone registered with the user's
     * referral code, {"status":200,"usedTimestamp":epochSeconds}, else {"status":200,"usedTimestamp":0};
     * {"status":4} for no user, an unknown user or a wrong hash.
     */
    static Reply checkGodfatherCode(JsonObject request, StubState state) {
        StubUser user = state.authenticate(request);
        if (user == null) {
            return Reply.status(Reply.LOGGED_OUT);
        }
        Reply reply = Reply.status(Reply.OK);
        reply.body.addProperty("usedTimestamp", user.godfatherCode != null ? user.godfatherCodeUsedTimestamp : 0);
        return reply;
    }

    /** The user's gift with this id, or null. */
    private static JsonObject gift(StubUser user, int giftId) {
        for (JsonElement element : user.gifts) {
            JsonObject gift = element.getAsJsonObject();
            if (Json.integer(gift, "giftId", 0) == giftId) {
                return gift;
            }
        }
        return null;
    }

    /** True when the promotion names no restaurants or names the one with this restaurantCode. */
    private static boolean validIn(StubState state, JsonObject promotion, String restaurantCode) {
        if (!promotion.has("restaurants") || promotion.getAsJsonArray("restaurants").size() == 0) {
            return true;
        }
        for (JsonElement id : promotion.getAsJsonArray("restaurants")) {
            JsonObject restaurant = state.entity("R", id.getAsInt());
            if (restaurant != null && Json.string(restaurant, "restaurantCode").equals(restaurantCode)) {
                return true;
            }
        }
        return false;
    }

    /** A "yyyy-MM-dd HH:mm:ss" field in epoch seconds; 0 when missing for startDate, far ahead for other fields. */
    private static long date(JsonObject o, String field) {
        String text = Json.string(o, field);
        if (text == null) {
            return "startDate".equals(field) ? 0 : Long.MAX_VALUE;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text).getTime() / 1000;
        } catch (ParseException e) {
            throw new IllegalStateException("bad date in the state: " + text, e);
        }
    }

    /** A refusal whose errorTitle and errorMessage are in the request's language: French for "F", else Dutch. */
    private static Reply refusal(JsonObject request, int status, String dutchTitle, String dutchMessage,
                                 String frenchTitle, String frenchMessage) {
        boolean french = "F".equals(Json.string(request, "language"));
        Reply reply = Reply.status(status);
        reply.body.addProperty("errorTitle", french ? frenchTitle : dutchTitle);
        reply.body.addProperty("errorMessage", french ? frenchMessage : dutchMessage);
        return reply;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
