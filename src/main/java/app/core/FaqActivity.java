package app.core;

import android.os.Bundle;

/**
 * Shows the frequently asked questions with an up button that acts as back.
 */
public class FaqActivity extends ToolbarActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTextPage(R.string.faq_title, R.string.faq);
    }
}
