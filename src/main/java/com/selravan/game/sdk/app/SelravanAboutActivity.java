package com.selravan.game.sdk.app;

import android.os.Bundle;

import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.event.SelravanEventBase;
import com.selravan.game.sdk.util.SelravanUtil;

import java.util.Map;

/**
 * Shows the platform's about page on the menu domain (this build is the adult one).
 */
public class SelravanAboutActivity extends SelravanWebViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startBrowser();
	}

	@Override
	protected SelravanEventBase getEventInstance() {
		return null;
	}

	@Override
	protected Map<String, Object> getParameters(Map<String, Object> customData) {
		return null;
	}

	@Override
	protected String getUrl() {
		return String.format("https://%s/about/", SelravanUtil.getMenuDomain(SelravanSdk.getEnvironment(), true));
	}
}
