/*
 * A WebView screen built on DBFragmentActivity. onCreate reads both extras once, a WebChromeClient
 * drives the progress bar, and the WebView is destroyed together with the activity.
 */
package peldetro.candy.online.music;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ypyproductions.utils.StringUtils;

// Shows the web page of the "url" extra, with the "KEY_HEADER" extra as its title. Links open in
// the same view; back goes back in the page history first.
public class ShowUrlActivity extends DBFragmentActivity {

	private WebView mWebView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.os_activity_show_url);
		String url = getIntent().getStringExtra("url");
		String header = getIntent().getStringExtra("KEY_HEADER");
		setTitle(header);
		((TextView) findViewById(R.id.tv_header)).setText(header);

		final ProgressBar progressBar = findViewById(R.id.progress_bar);
		mWebView = findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// The bar shows while a page loads and hides once loading is complete. For
				// example, 40 shows it and 100 hides it.
				progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}
		});
		// When StringUtils reports the url as empty, nothing is loaded and only the header is
		// shown.
		if (!StringUtils.isEmptyString(url)) {
			mWebView.loadUrl(url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key, so the activity stays open while the page still has
		// history.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// The view is destroyed before the base onDestroy dismisses the loading dialog and, when
		// finishing, calls onDestroyData.
		mWebView.destroy();
		super.onDestroy();
	}
}
