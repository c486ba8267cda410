// Stand-in for the app's web service (not the real server): the slot-machine game, computed from the user's points, credits and plays.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The answer of slotMachineParticipate; WebServiceStub maps the name to it. */
final class SlotMachineHandlers {
    /** What a game costs when played for points. */
    static final int POINTS_PER_GAME = 10;
    /** How long a prize stays valid as a gift (seconds). */
    static final long PRIZE_VALIDITY_SECONDS = 30L * 24 * 60 * 60;

    private SlotMachineHandlers() {
    }

    /**
     * slotMachineParticipate (SlotMachineParticipateRequest: type 0 points, 1 credits or 2 the free game, campaignId,
     * requestTimestamp in epoch seconds): plays one game of the campaign's slot machine. Refusals, in this order:
     * {"status":4} for no user, an unknown user or a wrong hash; HTTP 409 when requestTimestamp is more than 24 h
     * from the server's clock; {"status":400} for a campaign the server does not hold or an unknown type;
     * {"status":410} for a user who has not verified the e-mail address; {"status":411} when the campaign's free game
     * was played already; {"status":412} for fewer points than a game costs (10); {"status":413} for no credits in the
     * campaign. Otherwise the game is paid (10 points or one credit) and counted, and its number n among the user's
     * games of the campaign decides: every 10th wins the gold prize, {"status":203,"gifts":[gift]}, every other 3rd
     * the prize, {"status":202,"gifts":[gift]}, the rest lose, {"status":201}. The prize is the campaign's
     * prizePromotion or goldPrizePromotion, given as a gift (giftId, promotion, givingUserName, expirationTimestamp)
     * that the user keeps.
     */
    static Reply participate(JsonObject request, StubState state) {
        StubUser user = state.authenticate(request);
        if (user == null) {
            return Reply.status(Reply.LOGGED_OUT);
        }
        if (Handlers.clockIsOff(request)) {
            return Reply.http(409);
        }
        int campaignId = Json.integer(request, "campaignId", 0);
        int type = Json.integer(request, "type", -1);
        JsonObject campaign = state.entity("CA", campaignId);
        if (campaign == null || type < 0 || type > 2) {
            return Reply.status(400);
        }
        if (!user.verified) {
            return Reply.status(410);
        }
        JsonObject credits = credits(user, campaignId);
        if (type == 2) {
            if (user.slotMachineFreeGames.contains(campaignId)) {
                return Reply.status(411);
            }
            user.slotMachineFreeGames.add(campaignId);
        } else if (type == 0) {
            if (user.points < POINTS_PER_GAME) {
                return Reply.status(412);
            }
            user.points -= POINTS_PER_GAME;
        } else {
            if (credits == null || credits.get("credits").getAsInt() < 1) {
                return Reply.status(413);
            }
            credits.addProperty("credits", credits.get("credits").getAsInt() - 1);
        }
        int game = user.slotMachinePlays.containsKey(campaignId) ? user.slotMachinePlays.get(campaignId) + 1 : 1;
        user.slotMachinePlays.put(campaignId, game);

        String prize = game % 10 == 0 ? "goldPrizePromotion" : game % 3 == 0 ? "prizePromotion" : null;
        if (prize == null || !campaign.has(prize)) {
            return Reply.status(201);
        }
        JsonObject gift = new JsonObject();
        gift.addProperty("giftId", state.newGiftId());
        gift.add("promotion", campaign.get(prize).deepCopy());
        gift.add("givingUserName", null);
        gift.addProperty("expirationTimestamp", System.currentTimeMillis() / 1000 + PRIZE_VALIDITY_SECONDS);
        user.gifts.add(gift);
        JsonArray gifts = new JsonArray();
        gifts.add(gift.deepCopy());
        Reply reply = Reply.status(game % 10 == 0 ? 203 : 202);
        reply.body.add("gifts", gifts);
        return reply;
    }

    /** The user's credits entry (campaignId, credits) for the campaign, or null when the user has none. */
    private static JsonObject credits(StubUser user, int campaignId) {
        for (JsonElement entry : user.campaignScanCredits) {
            if (entry.getAsJsonObject().get("campaignId").getAsInt() == campaignId) {
                return entry.getAsJsonObject();
            }
        }
        return null;
    }
}
