/*
 * Shows a short message about points or a gift passed in the launching intent, then closes itself
 * with RESULT_OK after a fixed delay. The "points" key is checked before "gift". If neither key is
 * present, the message keeps whatever text the layout gives it.
 */
package app.core;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import be.ralnotra.mcdo.model.Gift;

import java.util.Timer;
import java.util.TimerTask;

public class PointsSplashActivity extends LocationActivity {
    private final long delayMillis = 3000L;
    private TextView messageView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_points);

        View target = findViewById(R.id.touch_target);
        // The view is clicked once before its listener is cleared, so any listener already
        // attached fires here a single time and never after.
        target.performClick();
        target.setOnClickListener(null);

        messageView = findViewById(R.id.message);

        // getExtras is used directly, so the launching intent must carry extras.
        if (getIntent().getExtras().containsKey("points")) {
            int points = getIntent().getExtras().getInt("points", 0);
            // Zero or a negative value shows the no-points text. For example, 25 fills the
            // received-points text with 25.
            if (points > 0) {
                messageView.setText(String.format(getString(R.string.status_received_points), points));
            } else {
                messageView.setText(getString(R.string.status_no_points));
            }
        } else if (getIntent().getExtras().containsKey("gift")) {
            Gift gift = getIntent().getExtras().getParcelable("gift");
            // The parcelled gift must have a promotion, and that promotion's title fills the
            // gift-received message.
            messageView.setText(String.format(getString(R.string.status_gift_received), gift.getPromotion().getTitle()));
        }

        // Closes with RESULT_OK after delayMillis (3000 ms). It runs on the Timer's own thread,
        // not the main thread, and then ends that thread.
        final Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                setResult(RESULT_OK);
                finish();
                timer.cancel();
            }
        };

        timer.schedule(timerTask, delayMillis);
    }
}
