/*
 * The screen inflates its layout into the toolbar activity's content frame and sets the title. It
 * then gives the reasons parcelled in the intent to a ReasonPagerAdapter on the pager, and
 * finishes when the close view is tapped.
 */
package app.core;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import be.ralnotra.mcdo.model.Reason;

import java.util.List;

/**
 * Shows why the user received points or gifts: one page per Reason of the extra "arg_reasons".
 */
public class GiftReasonsActivity extends TitledToolbarActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = findViewById(R.id.content);
        // With attachToRoot false, the inflated view takes the container's layout params and is
        // added once, by addView.
        container.addView(getLayoutInflater().inflate(R.layout.activity_gift_reasons, container, false));
        setToolbarTitle(getString(R.string.reasons_title));

        // If the extra is absent, getParcelableArrayListExtra returns null, and that null goes to
        // the adapter as is.
        List<Reason> reasons = getIntent().getParcelableArrayListExtra("arg_reasons");
        ((ViewPager) findViewById(R.id.reasons_pager)).setAdapter(new ReasonPagerAdapter(this, reasons));
        findViewById(R.id.reasons_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
