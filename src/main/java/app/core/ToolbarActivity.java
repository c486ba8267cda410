package app.core;

import android.database.Cursor;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base of the text screens, which set up their own toolbar: reads their texts.
 */
public abstract class ToolbarActivity extends LocationActivity {

    /**
     * The text synced from the server under the resource's name, else the resource's own text.
     */
    protected String getLocalizedString(int resId) {
        Cursor cursor = getContentResolver().query(TextContract.Texts.CONTENT_URI, new String[]{"value"},
                "key = ?", new String[]{getResources().getResourceEntryName(resId)}, null);
        try {
            if (cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } finally {
            cursor.close();
        }
        return getString(resId);
    }

    /**
     * Shows a titled text page (synced text, else the resource's) with an up button that acts as back.
     */
    protected void showTextPage(int titleRes, int textRes) {
        setContentView(R.layout.activity_license);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(titleRes);
        ((TextView) findViewById(R.id.license_txt)).setText(getLocalizedString(textRes));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The whole text of a raw resource, read as UTF-8.
     */
    protected String readRawText(int rawRes) {
        try (InputStream in = getResources().openRawResource(rawRes)) {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                text.write(buffer, 0, n);
            }
            return text.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }
}
