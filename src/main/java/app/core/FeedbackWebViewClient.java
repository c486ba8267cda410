/*
 * Hides the owning FeedbackDetailActivity's progress bar when the WebView finishes loading a page,
 * by reading the activity's package-visible progressBar field directly.
 */
package app.core;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class FeedbackWebViewClient extends WebViewClient {

	private FeedbackDetailActivity activity;

	FeedbackWebViewClient(FeedbackDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.progressBar.setVisibility(View.GONE);
	}
}
