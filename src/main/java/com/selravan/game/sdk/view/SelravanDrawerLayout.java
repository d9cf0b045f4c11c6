/*
 * DrawerLayout that reads a slideEnabled attribute at construction and, when it is false, locks
 * its drawers closed so they cannot be swiped open. It also reports which side its drawer sits on
 * by asking the SelravanNavigationView that SelravanUtil finds for its layout gravity.
 * SelravanMenuButton uses that side to decide which drawer to open.
 */
package com.selravan.game.sdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;

import com.selravan.game.R;
import com.selravan.game.sdk.util.SelravanUtil;

public class SelravanDrawerLayout extends DrawerLayout {

    private boolean isSlideEnabled = true;

    public SelravanDrawerLayout(Context context) {
        super(context);
        initialize(null, 0);
    }

    public SelravanDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(attrs, 0);
    }

    public SelravanDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(attrs, defStyle);
    }

    /**
     * All three constructors route here. With null attrs and defStyle 0, slideEnabled falls back
     * to true unless the theme supplies it.
     */
    private void initialize(AttributeSet attrs, int defStyle) {
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.SelravanDrawerLayout, defStyle, 0);
        isSlideEnabled = a.getBoolean(R.styleable.SelravanDrawerLayout_slideEnabled, true);
        if (!isSlideEnabled) {
            setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        // The TypedArray is recycled only after the value has been read.
        a.recycle();
    }

    /**
     * Reflects the attribute read at construction only; lock-mode changes made later, such as
     * those from SelravanMenuButton, do not update it.
     */
    public boolean isSlideEnabled() {
        return isSlideEnabled;
    }

    /**
     * This falls back to START when no SelravanNavigationView is found, so a missing view behaves
     * like a left drawer.
     */
    public int getDrawerGravity() {
        final SelravanNavigationView navigationView = SelravanUtil.getNavigationView(this);
        if (navigationView != null) {
            return navigationView.getLayoutGravity();
        }
        return Gravity.START;
    }
}
