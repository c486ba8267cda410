package app.core;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;

/**
 * Base of the screens with a toolbar title. Its own screen is a toolbar over the frame R.id.content,
 * which subclasses fill or replace with a content view of their own.
 */
public abstract class TitledToolbarActivity extends LocationActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base2);
    }

    /**
     * Makes the screen's toolbar, when its content view has one, the action bar, and shows the
     * title there.
     */
    public void setToolbarTitle(String title) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        setTitle(title);
    }
}
