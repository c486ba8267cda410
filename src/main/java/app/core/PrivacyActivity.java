package app.core;

import android.os.Bundle;

/**
 * Shows the privacy text with an up button that acts as back.
 */
public class PrivacyActivity extends ToolbarActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTextPage(R.string.privacy_title, R.string.privacy);
    }
}
