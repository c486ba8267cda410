package app.core;

import android.os.Bundle;

/**
 * Shows the disclaimer text with an up button that acts as back.
 */
public class DisclaimerActivity extends ToolbarActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTextPage(R.string.disclaimer_title, R.string.disclaimer);
    }
}
