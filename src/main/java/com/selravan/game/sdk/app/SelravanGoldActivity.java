/*
 * Opens the gold store page in the generic web view screen by writing the page's address into the
 * launching intent.
 */
package com.selravan.game.sdk.app;

import android.os.Bundle;

import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.util.SelravanUtil;

/**
 * Shows the platform's gold store page on the menu domain (this build is the adult one).
 */
public class SelravanGoldActivity extends SelravanGenericWebViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extra is written before super.onCreate so it is already in the intent when the base
		// class's creation runs. Passing true picks the r18 menu domain.
		getIntent().putExtra("URL", String.format("https://%s/gold/", SelravanUtil.getMenuDomain(SelravanSdk.getEnvironment(), true)));
		super.onCreate(savedInstanceState);
	}
}
