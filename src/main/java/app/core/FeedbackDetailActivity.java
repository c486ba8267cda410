/*
 * Shows a feedback web page in a WebView under a toolbar whose up button closes the screen.
 * onCreate records an analytics screen view, sets up the toolbar and gives FeedbackWebViewClient
 * this activity, so the client can hide the progress bar once the page has loaded.
 */
package app.core;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class FeedbackDetailActivity extends LocationActivity {

	ProgressBar progressBar;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This layout is reused here, so it has to provide the progress_bar, toolbar and webview
		// ids looked up below. If one of them is missing, findViewById returns null and the later
		// calls fail.
		setContentView(R.layout.activity_discount_detail);
		Analytics.init(getApplicationContext());
		Tracker tracker = Analytics.getTracker();
		tracker.setScreenName("Feedback-webpage");
		tracker.send(new HitBuilders.AppViewBuilder().build());

		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Feedback");

		WebView webView = (WebView) findViewById(R.id.webview);
		webView.setWebViewClient(new FeedbackWebViewClient(this));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl("http://feedback.example");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The up arrow finishes the activity, and the event is still passed on to the
				// superclass afterwards.
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}
}
