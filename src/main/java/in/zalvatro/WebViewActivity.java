/*
 * Loads a server page for one stone in a WebView. The page name comes from the "type" extra and
 * the stone from "q", URL-encoded; for example, type viewcert with q ZD1001 loads viewcert.php
 * with q=ZD1001. The WebViewClient keeps followed links inside the view and hides the progress bar
 * when a page finishes. onKeyDown then walks Back through the view's history.
 */
package in.zalvatro;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.actionbarsherlock.view.Window;

/**
 * Shows a page of the given "type" for the stone "q": "viewcert" is its certificate. Built like
 * UguideActivity: links stay in the view, Back goes back in its history.
 */
public class WebViewActivity extends BaseMenu {
	WebView webView;
	ProgressBar progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.uguide);
		setSupportProgressBarIndeterminateVisibility(false);
		webView = (WebView) findViewById(R.id.webView1);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		if (!checkInternetConnection()) {
			// With no network the dialog's button closes the screen, and the return leaves the
			// view empty.
			showNetworkError(true);
			return;
		}
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps it in this view instead of
				// handing it to an outside browser.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
			}
		});
		webView.loadUrl("https://www.gemstore.example/androapp2/" + getIntent().getStringExtra("type")
				+ ".php?q=" + Uri.encode(getIntent().getStringExtra("q")));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		// With no history left, Back falls through to the default and closes the screen.
		return super.onKeyDown(keyCode, event);
	}
}
