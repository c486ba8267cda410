/*
 * Shows the user's godfather code, taking it from the "data_prefs" preferences or, when none is
 * stored, fetching it with GodfatherCodeTask. Users who are not registered are sent away at once.
 * Three listeners (copy, share and request) each hold a reference back to this activity and read
 * its package-private fields. showCode fills in the code and switches from the request button to
 * the code container. GodfatherCodeCallbackImpl calls showCode after a successful fetch, and it
 * switches the views back after an error status.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Calendar;

public class GodfatherCodeActivity extends TitledToolbarActivity {
    /**
     * Null until showCode runs. The copy and share listeners read it when clicked.
     */
    String godfatherCode;
    /**
     * Whole seconds taken once in onCreate and passed to every later request from
     * RequestCodeListener.
     */
    long timestamp;

    private TextView codeLabel;
    RelativeLayout codeContainer;
    TextView requestButton;

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);

        MainApplication application = (MainApplication) getApplicationContext();
        // Returning right after finish stops the rest of the setup from running for an
        // unregistered user.
        if (!application.isRegistered()) {
            finish();
            return;
        }

        View v = getLayoutInflater().inflate(R.layout.fragment_godfather_code_dummy, null);
        FrameLayout container = this.findViewById(R.id.content);
        container.addView(v);

        Analytics.init(getApplicationContext());
        Tracker mTracker = Analytics.getTracker();
        mTracker.setScreenName("Create-godfather-code");
        mTracker.send(new HitBuilders.AppViewBuilder().build());

        setToolbarTitle(getString(R.string.godfather_code_title));

        TextView description = this.findViewById(R.id.description_text);
        // The 50 fills the placeholder in the info string. ShareListener passes the same 50 into
        // its share text.
        description.setText(String.format(getString(R.string.godfather_code_info), 50));

        codeLabel = this.findViewById(R.id.code_label);
        codeLabel.setOnClickListener(new CopyClickListener(this));

        codeContainer = this.findViewById(R.id.code_container);
        codeContainer.setOnClickListener(new ShareListener(this));

        requestButton = this.findViewById(R.id.request_button);
        requestButton.setOnClickListener(new RequestCodeListener(this));

        Calendar calendar = Calendar.getInstance();
        // Integer division by 1000 turns milliseconds into whole seconds and drops the remainder,
        // e.g. 5999 ms becomes 5.
        timestamp = calendar.getTimeInMillis() / 1000;

        SharedPreferences prefs = getApplicationContext().getSharedPreferences("data_prefs", Context.MODE_PRIVATE);
        String code = prefs.getString("godfather_code", null);

        // With no stored code, a fetch starts only when a network is available. Otherwise the
        // request button is shown so the user can start the fetch later through
        // RequestCodeListener.
        if (code == null) {
            if (ViewModelFactoryHelper.isNetworkAvailable(getApplicationContext())) {
                new GodfatherCodeTask(getApplicationContext(), timestamp, new GodfatherCodeCallbackImpl(this)).execute();
            } else {
                codeContainer.setVisibility(View.GONE);
                requestButton.setVisibility(View.VISIBLE);
            }
        } else {
            showCode(code);
        }
    }

    /**
     * Used both for a stored code and by the callback after a fetch. It changes views, so callers
     * must be on the main thread.
     */
    void showCode(String code) {
        codeContainer.setVisibility(View.VISIBLE);
        requestButton.setVisibility(View.GONE);

        this.godfatherCode = code;
        codeLabel.setText(String.format("Code: %1$s", this.godfatherCode));
    }
}
