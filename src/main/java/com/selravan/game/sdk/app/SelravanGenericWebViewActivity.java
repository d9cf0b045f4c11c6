/*
 * Loads a single URL into the web view inherited from SelravanWebViewActivity and shows a progress
 * view while each page loads. onCreate reads the "URL" intent extra and sets up the view. onResume
 * then starts loading every time the screen comes back to the front. showUrl swaps in a new
 * address and loads it at once. getUrl hands the current mUrl to the parent, which owns
 * startBrowser and calls back into newWebViewClient for the client that toggles the progress view.
 */
package com.selravan.game.sdk.app;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selravan.game.R;
import com.selravan.game.sdk.event.SelravanEventBase;

import java.util.Map;

/**
 * This class extends {@link SelravanWebViewActivity} and loads the URL passed in the "URL" intent
 * extra in a customized webview, showing a progress indicator while a page is loading.
 */

public class SelravanGenericWebViewActivity extends SelravanWebViewActivity {

	/**
	 * Starts as "" but becomes null when the intent has no "URL" extra, which is why onResume
	 * checks both cases.
	 */
	private String			mUrl	= "";
	private View			mProgressBar;

	@Override
	protected SelravanEventBase getEventInstance() {
		return null;
	}

	@Override
	protected Map<String, Object> getParameters(Map<String, Object> customData) {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getStringExtra returns null when the extra is absent.
		mUrl = getIntent().getStringExtra("URL");

		// The progress view is looked up after super.onCreate, so it is only found if a layout
		// containing selravan_webview_progress is already set by then.
		prepareWebView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning to this screen reloads the current URL.
		if (mUrl != null && !mUrl.equals(""))
			startBrowser();
	}

	private void prepareWebView() {
		mProgressBar = findViewById(R.id.selravan_webview_progress);
		// Wide viewport plus overview mode make the page zoom out to fit the screen width.
		getWebView().getSettings().setUseWideViewPort(true);
		getWebView().getSettings().setLoadWithOverviewMode(true);
	}

	/**
	 * Loads the given URL; null is ignored.
	 * 
	 * @param urlFromJs
	 */
	public void showUrl(String urlFromJs) {
		// Only null is rejected; an empty string is still stored and loaded.
		if (urlFromJs == null)
			return;
		mUrl = urlFromJs;
		startBrowser();
	}

	@Override
	protected String getUrl() {
		return mUrl;
	}

	@Override
	protected WebViewClient newWebViewClient() {
		return new SelravanGenericWebViewClient();
	}

	/**
	 * An inner class rather than a static one, so it can reach the activity's mProgressBar.
	 */
	public class SelravanGenericWebViewClient extends SelravanWebViewClient {

		public SelravanGenericWebViewClient() {
			super();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Assumes mProgressBar was found in prepareWebView; every other callback just defers
			// to the parent client.
			mProgressBar.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			mProgressBar.setVisibility(View.GONE);
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
			super.onReceivedHttpAuthRequest(view, handler, host, realm);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			super.onReceivedSslError(view, handler, error);
		}
	}
}
