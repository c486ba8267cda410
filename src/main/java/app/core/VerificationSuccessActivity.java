package app.core;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Tells the user that the e-mail verification link was accepted; OK closes it.
 */
public class VerificationSuccessActivity extends LocationActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_success);
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
