/*
 * Image button that toggles the SDK drawer. When attached to a window it finds the first
 * SelravanDrawerLayout among the direct children of the activity's content view. Each click then
 * opens that drawer on the side the layout reports, or locks it closed if it is already visible.
 * Every constructor registers the button as its own click listener.
 */
package com.selravan.game.sdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

@SuppressLint("AppCompatCustomView")
public class SelravanMenuButton extends ImageButton implements View.OnClickListener {

    private SelravanDrawerLayout mDrawerLayout;

    public SelravanMenuButton(Context context) {
        super(context);
        setOnClickListener(this);
    }

    public SelravanMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public SelravanMenuButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The context must be an Activity, or this cast throws. Only direct children of the
        // content view are searched, so a drawer layout nested deeper is never found, and clicks
        // then do nothing.
        ViewGroup rootView = ((Activity) getContext()).findViewById(android.R.id.content);
        final int rootChildCount = rootView.getChildCount();
        for (int i = 0; i < rootChildCount; i++) {
            View rootChild = rootView.getChildAt(i);
            if (rootChild instanceof SelravanDrawerLayout) {
                mDrawerLayout = (SelravanDrawerLayout) rootChild;
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (mDrawerLayout != null) {
            // Any gravity other than END takes the start branch. For example, layout_gravity
            // "right" yields Gravity.RIGHT (5), not END (8388613), so the start-side drawer is
            // opened.
            if (mDrawerLayout.getDrawerGravity() == Gravity.END) {
                if (mDrawerLayout.isDrawerVisible(Gravity.END)) {
                    // Locking closed both closes the visible drawer and keeps it from being swiped
                    // open. The next click unlocks it before opening, even when the layout was
                    // built with slideEnabled false.
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                } else {
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    mDrawerLayout.openDrawer(Gravity.END);
                }
            } else {
                if (mDrawerLayout.isDrawerVisible(Gravity.START)) {
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                } else {
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    mDrawerLayout.openDrawer(Gravity.START);
                }
            }
        }
    }
}
