// Stand-in for android.support.v7.app.AppCompatActivity: a FragmentActivity whose action bar is a Toolbar from its layout.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.Window;
import android.widget.PopupMenu;

public class AppCompatActivity extends FragmentActivity {
    private ActionBar mSupportActionBar;

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
        mSupportActionBar = toolbar == null ? null : new ActionBar(getActionBar());
        if (toolbar == null) return;
        MenuItem home = new PopupMenu(this, toolbar).getMenu().add(0, android.R.id.home, 0, getTitle());
        toolbar.setNavigationOnClickListener(v -> onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, home));
    }

    public ActionBar getSupportActionBar() {
        return mSupportActionBar;
    }
}
