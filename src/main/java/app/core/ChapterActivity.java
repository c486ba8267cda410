/*
 * Displays one chapter of text, chosen by an integer intent extra, under a toolbar whose up arrow
 * acts like back. onCreate installs the toolbar first, then loads the raw text resource that
 * matches the extra into the text view.
 */
package app.core;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

/**
 * Shows the text of the chapter passed in the CHAPTER extra.
 */
public class ChapterActivity extends ToolbarActivity {

    /*
     * (non-Javadoc)
     *
     * @see
     * app.core.ToolbarActivity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar must be installed as the action bar first, or getSupportActionBar can return
        // null on the next lines.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.activity_chapter_title);

        final TextView chapterText = (TextView) findViewById(R.id.text_chapter);
        // Values 1 to 7 select the matching chapter resource. A missing extra defaults to 0 and,
        // like any other value outside that range, shows the default terms text.
        switch (getIntent().getIntExtra("CHAPTER", 0)) {
            case 1:
                chapterText.setText(readRawText(R.raw.chapter_1));
                break;
            case 2:
                chapterText.setText(readRawText(R.raw.chapter_2));
                break;
            case 3:
                chapterText.setText(readRawText(R.raw.chapter_3));
                break;
            case 4:
                chapterText.setText(readRawText(R.raw.chapter_4));
                break;
            case 5:
                chapterText.setText(readRawText(R.raw.chapter_5));
                break;
            case 6:
                chapterText.setText(readRawText(R.raw.chapter_6));
                break;
            case 7:
                chapterText.setText(readRawText(R.raw.chapter_7));
                break;
            default:
                chapterText.setText(readRawText(R.raw.default_terms));
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The up arrow goes through onBackPressed, so it returns to the previous screen rather
            // than to a declared parent activity.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                // Other items are left to the superclass handling.
                return super.onOptionsItemSelected(item);
        }
    }
}
