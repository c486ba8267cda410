/*
 * Activity that sends a scanned receipt code to the server in the background while animating a
 * three-dot throbber, then finishes with a result intent for the caller. Success carries the code
 * type plus either a score or a Gift; failures carry an error title, message and the unchanged
 * score, and some failure statuses bump a persisted failed-scan counter. A Timer fires every half
 * second, and its task posts to tickHandler so the dots change on the thread that created the
 * Handler. Without network the activity finishes at once with an error.
 */
package app.core;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import be.ralnotra.mcdo.model.Gift;
import be.ralnotra.mcdo.ws.model.response.ScanReceiptResponse;

import java.util.Timer;
import java.util.TimerTask;

public class ScanResultActivity extends LocationActivity {

  private ImageButton closeButton;

  private Timer timer;
  /**
   * Remaining ticks; at 500 ms each, 120 ticks run the throbber for about 60 seconds before the
   * timer stops itself.
   */
  private int ticksLeft = 120;
  private Handler tickHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      --ticksLeft;

      // Stop the timer when throbber has been completed
      if (ticksLeft == 0) {
        timer.cancel();
        timer.purge();
      }

      ImageView dot0 = (ImageView) findViewById(R.id.dot0);
      ImageView dot1 = (ImageView) findViewById(R.id.dot1);
      ImageView dot2 = (ImageView) findViewById(R.id.dot2);
      dot0.setImageDrawable(getResources().getDrawable(R.drawable.throbber_dot_off));
      dot1.setImageDrawable(getResources().getDrawable(R.drawable.throbber_dot_off));
      dot2.setImageDrawable(getResources().getDrawable(R.drawable.throbber_dot_off));

      // The lit dot cycles as ticksLeft falls: 119 leaves remainder 2 and lights dot0, 118 lights
      // dot1, 117 lights dot2, then it repeats.
      switch(ticksLeft % 3) {
        case 0:
          dot2.setImageDrawable(getResources().getDrawable(R.drawable.throbber_dot_on));
          break;
        case 1:
          dot1.setImageDrawable(getResources().getDrawable(R.drawable.throbber_dot_on));
          break;
        case 2:
          dot0.setImageDrawable(getResources().getDrawable(R.drawable.throbber_dot_on));
          break;
      }
    }
  };

  @Override
  public void onCreate(@Nullable final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_scan_result);

    // Get scan result and current score from Extra
    Bundle extras = getIntent().getExtras();
    final String scanResult = extras.getString("arg_scan_result");
    // getInt reads 0 when the score extra is absent, and this value is returned on the server
    // error paths.
    final int currentScore = extras.getInt("arg_current_score");

    // Set close button behavior
    closeButton = (ImageButton) findViewById(R.id.closeButton);
    final ScanResultActivity activity = this;
    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        activity.finish();
      }
    });

    // Only Scan the receipt when internet is available
    if (ViewModelFactoryHelper.isNetworkAvailable(getApplicationContext())) {
      new ScanReceiptTask(getApplicationContext(), new ScanReceiptTask.ScanReceiptCallback() {
        @Override public final void onReceiptScanned(ScanReceiptResponse response) {
          if (response != null) {
            // Server time is conflicted with the device time
            if (response.isConflictingTime()) {
              Intent resultIntent = new Intent();
              resultIntent.putExtra("error_title", "Error");
              resultIntent.putExtra("error_message", getString(R.string.scaner_fail_device_time));
              resultIntent.putExtra("score", currentScore);
              activity.setResult(RESULT_CANCELED, resultIntent);
              activity.finish();
              return;
            }

            Intent resultIntent = new Intent();
            // Handle success response
            if (response.getStatus() == 200) {
              final int codeType = response.getCodeType();
              resultIntent.putExtra("code_type", codeType);
              // Code types 0 and 2 return the new score and 1 returns a Gift built from the
              // response; any other value falls through without setting a result or finishing.
              switch (codeType) {
                case 0:
                case 2:
                  resultIntent.putExtra("score", response.getScore());
                  setResult(RESULT_OK, resultIntent);
                  activity.finish();
                  break;
                case 1:
                  Gift gift = new Gift(response);
                  resultIntent.putExtra("gift", gift);
                  setResult(RESULT_OK, resultIntent);
                  activity.finish();
                  break;
              }
            } else {
              // Show the error
              resultIntent.putExtra("score", currentScore);
              // Statuses 111 and 600 use local error strings; every other non-200 status shows the
              // server's own title and message.
              if (response.getStatus() == 111) {
                resultIntent.putExtra("error_title", getString(R.string.receipt_error_title_fcid));
                resultIntent.putExtra("error_message", getString(R.string.receipt_error_msg_fcid));
              } else if (response.getStatus() == 600) {
                resultIntent.putExtra("error_title", getString(R.string.scaner_fail));
                resultIntent.putExtra("error_message", getString(R.string.date_not_corresponding_with_server));
              } else {
                resultIntent.putExtra("error_title", response.getErrorTitle());
                resultIntent.putExtra("error_message", response.getErrorMessage());
              }

              int receiptScanCount;
              // Only these six statuses count as a failed scan; for example a stored count of 2
              // becomes 3 after a 409.
              switch (response.getStatus()) {
                case 111:
                case 204:
                case 400:
                case 406:
                case 408:
                case 409:
                  // Store the number of times the receipt has been scanned unsuccessfully
                  receiptScanCount =
                      getApplicationContext().getSharedPreferences("data_prefs", MODE_PRIVATE).getInt("fc_scan_count", 0);
                  getApplicationContext().getSharedPreferences("data_prefs", MODE_PRIVATE).edit()
                      .putInt("fc_scan_count", receiptScanCount + 1)
                      .apply();
                  break;
              }

              setResult(RESULT_CANCELED, resultIntent);
              activity.finish();
            }
          } else {
            // A null response cancels with no data intent, so the caller receives no error title,
            // message or score.
            activity.setResult(RESULT_CANCELED);
            activity.finish();
          }
        }
      }, scanResult).execute();
    } else {
      // Offline, the activity cancels at once, and unlike the server error paths this intent
      // carries no score.
      Intent resultIntent = new Intent();
      resultIntent.putExtra("error_title", getString(R.string.scaner_fail));
      resultIntent.putExtra("error_message", getString(R.string.network_unavailable));
      setResult(RESULT_CANCELED, resultIntent);
      activity.finish();
    }

    // The timer is started even when finish was already called above, and any exception while
    // scheduling is swallowed so the screen still opens.
    try {
      timer = new Timer();
      timer.schedule(new HandlerTimerTask(tickHandler), 500, 500);
    } catch (Exception e) {
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Cancelling on pause stops further ticks from being scheduled once the activity leaves the
    // foreground.
    timer.cancel();
    timer.purge();
  }

  /**
   * Timer callbacks run on the Timer's own background thread, so this task only posts an empty
   * message and leaves view work to the Handler.
   */
  final class HandlerTimerTask extends TimerTask {

    private Handler handler;

    public HandlerTimerTask(Handler handler) {
      this.handler = handler;
    }

    @Override
    public final void run() {
      handler.sendEmptyMessage(0);
    }
  }
}
