/*
 * Gives subclasses a WebView screen. onCreate inflates selravan_webview, finds the WebView and
 * installs the client from newWebViewClient(). Subclasses supply the URL, the event and the
 * parameters, and call startBrowser() only after onCreate has run.
 */
package com.selravan.game.sdk.app;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selravan.game.R;
import com.selravan.game.sdk.event.SelravanEventBase;

import java.util.Map;

/**
 * Base of the SDK's web screens: a WebView with a progress view (selravan_webview_progress);
 * startBrowser() loads getUrl().
 */
public abstract class SelravanWebViewActivity extends Activity {

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selravan_webview);
		mWebView = findViewById(R.id.selravan_webview);
		// newWebViewClient is an override point; the default SelravanWebViewClient adds nothing to
		// WebViewClient.
		mWebView.setWebViewClient(newWebViewClient());
	}

	protected abstract SelravanEventBase getEventInstance();

	protected abstract Map<String, Object> getParameters(Map<String, Object> customData);

	protected abstract String getUrl();

	protected WebView getWebView() {
		return mWebView;
	}

	protected void startBrowser() {
		// This reads mWebView, which is set only in onCreate, so a call made before it throws
		// NullPointerException.
		mWebView.loadUrl(getUrl());
	}

	protected WebViewClient newWebViewClient() {
		return new SelravanWebViewClient();
	}

	public class SelravanWebViewClient extends WebViewClient {
	}
}
