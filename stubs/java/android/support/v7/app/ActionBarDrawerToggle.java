// Stand-in for android.support.v7.app.ActionBarDrawerToggle: opens and closes the start drawer from the action bar's home button.
package android.support.v7.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    private final DrawerLayout mDrawerLayout;

    /**
     * The activity and both description strings are ignored.
     */
    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        mDrawerLayout = drawerLayout;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }

    /**
     * Empty, unlike the library, which updates the drawer indicator icon to match the drawer.
     */
    public void syncState() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
        syncState();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null || item.getItemId() != android.R.id.home) return false;
        for (int i = 0; i < mDrawerLayout.getChildCount(); i++) {
            View child = mDrawerLayout.getChildAt(i);
            int gravity = ((FrameLayout.LayoutParams) child.getLayoutParams()).gravity;
            if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) != Gravity.LEFT) continue;
            if (mDrawerLayout.isDrawerOpen(child)) mDrawerLayout.closeDrawer(child);
            else mDrawerLayout.openDrawer(child);
            return true;
        }
        return false;
    }
}
