package app.core;

/** What a slot-machine game is played with; sent to the server as its ordinal. */
public enum ParticipationType {
    POINTS,
    CREDITS,
    FREE
}
