// Stand-in for the YouTube Android Player API (not the real SDK): a plain Activity that YouTubePlayerViews live in; it adds nothing.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
