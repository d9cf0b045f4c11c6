/*
 * Robolectric tests of the game's drawer menu and the SDK's web-view screens. They cover each
 * drawer entry's target, the update entry shown according to the version code in the server's
 * config, opening and locking the drawer with the menu button on either side, the slideEnabled
 * attribute, and the generic web view's loading and progress indicator. launch and click consume
 * started intents so each assert sees only the intent the last action caused. settle stands in for
 * the frames Robolectric never draws, so drawer animations finish before their state is checked.
 */
package com.selravan.game.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.dorravik.arteam.MainActivity;
import com.selravan.game.R;
import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.TestPlatform;
import com.selravan.game.sdk.app.SelravanAboutActivity;
import com.selravan.game.sdk.app.SelravanGenericWebViewActivity;
import com.selravan.game.sdk.app.SelravanGoldActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SelravanMenuTest extends TestPlatform {

    /**
     * Prefix of most expected page addresses; two entries are expected at other addresses.
     */
    private static final String MENU = "https://sandbox.selravan-r18.com/";

    /** The game, with the login screen that it opens at the start already taken off the list of started activities. */
    private MainActivity launch() {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Removes the login screen's intent so the first click's intent is the next one in the
        // queue.
        shadowOf(main).getNextStartedActivity();
        return main;
    }

    private Intent click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        // Gives null if the click started nothing, and the callers then fail on that null.
        return shadowOf(main).getNextStartedActivity();
    }

    private static String loadedUrl(android.app.Activity screen) {
        // The shadow's record of the last address the screen passed to loadUrl.
        return shadowOf((WebView) screen.findViewById(R.id.selravan_webview)).getLastLoadedUrl();
    }

    /** Lets the drawer's slide run to its end, as the frames drawn meanwhile would. */
    private static void settle(DrawerLayout drawer) {
        // Advancing the clock one second runs the slide's scheduled steps. computeScroll lets
        // DrawerLayout finish its drag helper's settling, which normally runs per frame, and the
        // last idle runs anything that settling posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachMenuEntryOpensItsPage() {
        final MainActivity main = launch();
        // Pairs of a drawer view id and the address its entry must open in an outside browser
        // (ACTION_VIEW).
        final Object[][] pages = {
                { R.id.drawer_selravan_logo, MENU },
                { R.id.drawer_faq, MENU + "support/" },
                { R.id.drawer_game_support, "http://sandbox.selravan-r18.com/support/game-inquiries/" },
                { R.id.drawer_payment_contact, MENU + "support/payment-inquiries/" },
                { R.id.drawer_website_contact, MENU + "support/general-inquiries/" },
                { R.id.drawer_terms, "http://sandbox.selravan-r18.com/terms/" },
        };
        for (Object[] page : pages) {
            final Intent browser = click(main, (Integer) page[0]);
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(page[1], browser.getDataString());
        }

        // These two entries open in-app screens instead. Each screen is built from the click's
        // intent and must load its page into its own web view.
        final Intent gold = click(main, R.id.drawer_gold_store);
        assertEquals(MENU + "gold/", loadedUrl(Robolectric.buildActivity(SelravanGoldActivity.class, gold).setup().get()));
        final Intent about = click(main, R.id.drawer_about_selravan);
        assertEquals(MENU + "about/", loadedUrl(Robolectric.buildActivity(SelravanAboutActivity.class, about).setup().get()));
    }

    @Test
    public void theUpdateEntryStaysHiddenWithoutANewerVersion() throws Exception {
        // The server reports version code 1, which must not count as newer than the app, so both
        // the entry and its divider stay hidden.
        platform.setNewestVersionCode(1);
        // Initialized before launch, because the drawer is checked right after launch without
        // waiting.
        SelravanSdk.initialize(context, null);
        SelravanSdk.initializeEndpoints();

        final MainActivity main = launch();

        assertEquals(View.GONE, main.findViewById(R.id.drawer_update).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.drawer_update_divider).getVisibility());
    }

    @Test
    public void theUpdateEntryOffersANewerVersion() throws Exception {
        // Version code 2 must count as newer, so the divider is shown.
        platform.setNewestVersionCode(2);
        SelravanSdk.initialize(context, null);
        SelravanSdk.initializeEndpoints();
        final MainActivity main = launch();
        assertEquals(View.VISIBLE, main.findViewById(R.id.drawer_update_divider).getVisibility());

        main.findViewById(R.id.drawer_update).performClick();
        // Confirms the dialog; idling then runs the posted work that opens the update_url from the
        // server's config.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("https://www.selravan-r18.com/games/update/", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void theMenuButtonOpensTheDrawerThenLocksItClosed() {
        final MainActivity main = launch();
        final SelravanDrawerLayout drawer = main.findViewById(R.id.main_drawer);
        final View button = main.findViewById(R.id.main_menu_button);

        // First click opens the start-side drawer; the second closes it and also locks it closed.
        button.performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        button.performClick();
        settle(drawer);
        assertFalse(drawer.isDrawerVisible(Gravity.START));
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.START));
    }

    @Test
    public void anEndSideNavigationViewOpensTheDrawerAtTheEnd() {
        final MainActivity main = launch();
        // Built by hand so the navigation view can sit at the end side. Both the layout_gravity
        // attribute and the END layout params place it there, and the button inside the content
        // must open that side.
        final SelravanDrawerLayout drawer = new SelravanDrawerLayout(main);
        final FrameLayout content = new FrameLayout(main);
        final SelravanMenuButton button = new SelravanMenuButton(main);
        content.addView(button);
        drawer.addView(content, new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        drawer.addView(new SelravanNavigationView(main, Robolectric.buildAttributeSet()
                        .addAttribute(android.R.attr.layout_gravity, "end").build()),
                new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
        main.setContentView(drawer);
        // Lets layout and posted work finish before the click.
        shadowOf(Looper.getMainLooper()).idle();

        button.performClick();
        settle(drawer);

        assertTrue(drawer.isDrawerOpen(Gravity.END));
    }

    @Test
    public void slideDisabledLocksTheDrawerClosed() {
        final MainActivity main = launch();

        // slideEnabled set to false must lock the start side closed as soon as the layout is
        // constructed.
        final SelravanDrawerLayout drawer = new SelravanDrawerLayout(main, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.slideEnabled, "false").build());

        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.START));
    }

    @Test
    public void theGenericWebViewLoadsItsUrlShowingProgress() {
        final String url = MENU + "news/";
        final SelravanGenericWebViewActivity screen = Robolectric.buildActivity(SelravanGenericWebViewActivity.class,
                new Intent(context, SelravanGenericWebViewActivity.class).putExtra("URL", url)).setup().get();
        final WebView webView = screen.findViewById(R.id.selravan_webview);
        final View progress = screen.findViewById(R.id.selravan_webview_progress);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());

        // Robolectric loads no real page, so the client's callbacks are called directly: progress
        // shows between start and finish and is then GONE.
        final WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, url, null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        client.onPageFinished(webView, url);
        assertEquals(View.GONE, progress.getVisibility());

        // A null address is ignored, so the last loaded address stays the previous one.
        screen.showUrl(MENU + "other/");
        screen.showUrl(null);
        assertEquals(MENU + "other/", shadowOf(webView).getLastLoadedUrl());
    }
}
