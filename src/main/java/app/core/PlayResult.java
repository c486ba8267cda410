/*
 * Pairs a play outcome with an optional gift array. The outcome-only constructor passes null, so
 * gifts is null for every result built that way, and readers must check it before use.
 */
package app.core;

import be.ralnotra.mcdo.model.Gift;

/**
 * The outcome of one slot-machine play, with the gifts it won.
 */
public final class PlayResult {
    public final PlayOutcome outcome;
    public final Gift[] gifts;

    public PlayResult(PlayOutcome outcome) {
        this(outcome, null);
    }

    public PlayResult(PlayOutcome outcome, Gift[] gifts) {
        this.outcome = outcome;
        this.gifts = gifts;
    }

    public enum PlayOutcome {
        LOST,
        WON_BIGMAC,
        WON_GOLDBIGMAC,
        UNVERIFIED,
        ERROR_ALREADY_PLAYED_FREE,
        ERROR_NOT_ENOUGH_POINTS,
        ERROR_NOT_ENOUGH_CREDITS,
        ERROR
    }
}
