// Stand-in for android.support.v4.app.Fragment: a part of a FragmentActivity's screen whose lifecycle the activity runs.
package android.support.v4.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    static final int NONE = 0, CREATED = 1, ACTIVITY_CREATED = 2, RESUMED = 3;

    int mState = NONE;
    int mId;
    boolean mFromLayout;
    boolean mHasMenu;
    FragmentActivity mActivity;
    ViewGroup mContainer;
    View mView;
    Bundle mArguments;
    Bundle mSavedState;

    public void onAttach(Context context) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDetach() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    public final FragmentActivity getActivity() {
        return mActivity;
    }

    public View getView() {
        return mView;
    }

    public final Resources getResources() {
        return host().getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    public final boolean isAdded() {
        return mActivity != null;
    }

    /**
     * Has no effect in this stub, unlike the library, where a retained fragment survives
     * re-creation of its activity.
     */
    public void setRetainInstance(boolean retain) {
    }

    public void setHasOptionsMenu(boolean hasMenu) {
        if (mHasMenu != hasMenu) {
            mHasMenu = hasMenu;
            if (isAdded()) mActivity.supportInvalidateOptionsMenu();
        }
    }

    public void setArguments(Bundle args) {
        mArguments = args;
    }

    public final Bundle getArguments() {
        return mArguments;
    }

    public void startActivity(Intent intent) {
        host().startActivity(intent);
    }

    private FragmentActivity host() {
        if (mActivity == null) throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        return mActivity;
    }
}
