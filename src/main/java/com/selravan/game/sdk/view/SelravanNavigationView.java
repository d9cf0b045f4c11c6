/*
 * Navigation drawer for the SDK menu. At construction it reads android:layout_gravity from XML,
 * inflates selravan_navigation_view into itself and wires each menu row. A row either starts an
 * in-SDK activity or opens a browser page whose host SelravanUtil derives from the current
 * SelravanSdk environment. An update row is shown only when SelravanUtil.checkUpdateVersion
 * reports one. SelravanDrawerLayout exposes getLayoutGravity so SelravanMenuButton knows which
 * side to open.
 */
package com.selravan.game.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.selravan.game.R;
import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.app.SelravanAboutActivity;
import com.selravan.game.sdk.app.SelravanGoldActivity;
import com.selravan.game.sdk.util.SelravanUtil;

public class SelravanNavigationView extends NavigationView {

    /**
     * Stays START when the view is built without attrs, for example from code.
     */
    private int layoutGravity = Gravity.START;

    public SelravanNavigationView(Context context) {
        super(context);
        initialize(context, null);
    }

    public SelravanNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public SelravanNavigationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    private void initialize(final Context context, final AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(
                    attrs, new int[] { android.R.attr.layout_gravity });
            if (a != null) {
                if (a.length() == 1) {
                    // If the XML omits layout_gravity, getInteger returns the START default. The
                    // value is the raw Gravity flag, so "end" gives END while "right" gives RIGHT,
                    // which the menu button handles like start.
                    layoutGravity = a.getInteger(0, Gravity.START);
                }
                a.recycle();
            }
        }

        // Inflation must come before the lookups below; each ID must exist in this layout, or
        // findViewById returns null and the listener call throws.
        inflate(context, R.layout.selravan_navigation_view, this);

        // The view must be created with an Activity context, or this cast throws. Every listener
        // captures this activity to start its intent.
        final Activity activity = (Activity) context;
        ((ImageView) findViewById(R.id.drawer_store_icon)).setImageResource(R.drawable.drawer_selravan_logo_adult);
        findViewById(R.id.drawer_selravan_logo).setOnClickListener(v -> {
            // The environment is read on each click, not at construction. This build is the adult
            // one, so the adult pages are opened.
            String url = SelravanUtil.getTopUrl(SelravanSdk.getEnvironment(), true);
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        });
        // In-SDK screens such as the gold store and the about page are started with explicit
        // intents on the captured activity.
        findViewById(R.id.drawer_gold_store).setOnClickListener(v -> {
            final Intent purchaseIntent = new Intent(activity, SelravanGoldActivity.class);
            activity.startActivity(purchaseIntent);
        });
        // Each support URL is built on every click from getMenuDomain with the adult flag set.
        // FAQ, payment and website contact use https, while game support and terms use http.
        findViewById(R.id.drawer_faq).setOnClickListener(v -> {
            String url = String.format("https://%s/support/",
                    SelravanUtil.getMenuDomain(SelravanSdk.getEnvironment(), true));
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        });
        findViewById(R.id.drawer_game_support).setOnClickListener(v -> {
            String url = String.format("http://%s/support/game-inquiries/",
                    SelravanUtil.getMenuDomain(SelravanSdk.getEnvironment(), true));
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        });
        findViewById(R.id.drawer_payment_contact).setOnClickListener(v -> {
            String url = String.format("https://%s/support/payment-inquiries/",
                    SelravanUtil.getMenuDomain(SelravanSdk.getEnvironment(), true));
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        });
        findViewById(R.id.drawer_website_contact).setOnClickListener(v -> {
            String url = String.format("https://%s/support/general-inquiries/",
                    SelravanUtil.getMenuDomain(SelravanSdk.getEnvironment(), true));
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        });
        findViewById(R.id.drawer_terms).setOnClickListener(v -> {
            String url = String.format("http://%s/terms/",
                    SelravanUtil.getMenuDomain(SelravanSdk.getEnvironment(), true));
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        });
        findViewById(R.id.drawer_about_selravan).setOnClickListener(v -> {
            final Intent intent = new Intent(activity, SelravanAboutActivity.class);
            activity.startActivity(intent);
        });

        // The update row and its divider are made visible only here; otherwise they stay as the
        // layout defines them. Clicking the row shows the update dialog on the host activity.
        if (SelravanUtil.checkUpdateVersion(context)) {
            findViewById(R.id.drawer_update_divider).setVisibility(View.VISIBLE);
            final View drawerUpdate = findViewById(R.id.drawer_update);
            drawerUpdate.setVisibility(View.VISIBLE);
            drawerUpdate.setOnClickListener(v -> SelravanUtil.showUpdateDialog(activity));
        }
    }

    /**
     * Returns the gravity read at construction. There is no setter, so the value is fixed for the
     * life of the view.
     */
    public int getLayoutGravity() {
        return layoutGravity;
    }
}
