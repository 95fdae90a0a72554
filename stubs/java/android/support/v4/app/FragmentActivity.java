// Stand-in for android.support.v4.app.FragmentActivity: an Activity that hosts support fragments (also from <fragment> layout tags).
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import java.util.ArrayList;

public class FragmentActivity extends Activity {
    private static final String FRAGMENTS = "android:support:fragments";

    private final FragmentManager mFragments = new FragmentManager(this);

    public FragmentManager getSupportFragmentManager() {
        return mFragments;
    }

    public void supportInvalidateOptionsMenu() {
        invalidateOptionsMenu();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey(FRAGMENTS)) {
            mFragments.restore(savedInstanceState.getParcelableArrayList(FRAGMENTS, Bundle.class));
        }
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if ("fragment".equals(name)) return mFragments.inflateFragment(parent, attrs);
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mFragments.execPending();
        // Fragments move straight from created to activity-created. The library also runs their
        // onStart and onStop, which this stub never calls.
        mFragments.moveAll(Fragment.ACTIVITY_CREATED);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        mFragments.moveAll(Fragment.RESUMED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mFragments.moveAll(Fragment.ACTIVITY_CREATED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mFragments.moveAll(Fragment.NONE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(FRAGMENTS, mFragments.save());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (Fragment f : new ArrayList<>(mFragments.mAdded)) {
            if (f.isAdded()) f.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        boolean show = super.onCreatePanelMenu(featureId, menu);
        if (featureId != Window.FEATURE_OPTIONS_PANEL) return show;
        for (Fragment f : new ArrayList<>(mFragments.mAdded)) {
            if (f.mHasMenu && f.isAdded()) {
                f.onCreateOptionsMenu(menu, getMenuInflater());
                show = true;
            }
        }
        return show;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        if (featureId != Window.FEATURE_OPTIONS_PANEL) return super.onMenuItemSelected(featureId, item);
        if (onOptionsItemSelected(item)) return true;
        for (Fragment f : new ArrayList<>(mFragments.mAdded)) {
            if (f.mHasMenu && f.isAdded() && f.onOptionsItemSelected(item)) return true;
        }
        return false;
    }
}
