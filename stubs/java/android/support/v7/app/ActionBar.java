// Stand-in for android.support.v7.app.ActionBar: forwards to the framework action bar made from the activity's Toolbar.
package android.support.v7.app;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ActionBar {
    public static final int NAVIGATION_MODE_STANDARD = 0;

    private final android.app.ActionBar mBar;

    ActionBar(android.app.ActionBar bar) {
        mBar = bar;
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        mBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void setDisplayShowTitleEnabled(boolean showTitle) {
        mBar.setDisplayShowTitleEnabled(showTitle);
    }

    public void setHomeButtonEnabled(boolean enabled) {
        mBar.setHomeButtonEnabled(enabled);
    }

    public void setBackgroundDrawable(Drawable drawable) {
        mBar.setBackgroundDrawable(drawable);
    }

    public Context getThemedContext() {
        return mBar.getThemedContext();
    }

    /**
     * Empty: the mode passed is ignored, unlike the library, which sets it.
     */
    public void setNavigationMode(int mode) {
    }

    public void setTitle(int resId) {
        mBar.setTitle(resId);
    }
}
