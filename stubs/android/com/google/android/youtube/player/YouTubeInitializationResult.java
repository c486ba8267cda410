// Stand-in for the YouTube Android Player API (not the real SDK): why a player could not be initialized.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    /** The developer key was null or blank. */
    DEVELOPER_KEY_INVALID,
    SERVICE_MISSING,
    NETWORK_ERROR,
    INTERNAL_ERROR
}
