// Stand-in for android.support.v4.app.FragmentManager: holds a FragmentActivity's fragments and moves them through their lifecycle.
package android.support.v4.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentManager {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    final FragmentActivity mActivity;
    final ArrayList<Fragment> mAdded = new ArrayList<>();
    private final ArrayList<Bundle> mSavedLayout = new ArrayList<>();
    private final ArrayList<Runnable> mPending = new ArrayList<>();
    private int mState = Fragment.CREATED;

    FragmentManager(FragmentActivity activity) {
        mActivity = activity;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public Fragment findFragmentById(int id) {
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            if (mAdded.get(i).mId == id) return mAdded.get(i);
        }
        return null;
    }

    void enqueue(Runnable ops) {
        mPending.add(ops);
        new Handler(Looper.getMainLooper()).post(this::execPending);
    }

    void execPending() {
        while (!mPending.isEmpty()) mPending.remove(0).run();
    }

    void replace(int containerId, Fragment fragment) {
        // Once the activity is destroyed, this stub silently drops the replace. The library's
        // commit throws IllegalStateException there unless state loss is allowed.
        if (mState == Fragment.NONE) return;
        for (Fragment old : new ArrayList<>(mAdded)) {
            if (old.mId == containerId) remove(old);
        }
        fragment.mId = containerId;
        add(fragment);
    }

    void add(Fragment fragment) {
        mAdded.add(fragment);
        moveTo(fragment, mState);
    }

    void remove(Fragment fragment) {
        mAdded.remove(fragment);
        moveTo(fragment, Fragment.NONE);
        View view = fragment.mView;
        if (view != null && view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        fragment.mView = null;
        if (fragment.mHasMenu) mActivity.invalidateOptionsMenu();
    }

    void moveAll(int state) {
        mState = state;
        for (Fragment f : new ArrayList<>(mAdded)) moveTo(f, state);
    }

    private void moveTo(Fragment f, int target) {
        if (f.mState == Fragment.NONE && target > Fragment.NONE) {
            f.mState = Fragment.CREATED;
            f.mActivity = mActivity;
            f.onAttach(mActivity);
            f.onCreate(f.mSavedState);
            // If no view has the fragment's id, this stub creates the view but leaves it
            // unattached. The library throws IllegalArgumentException for a container id it cannot
            // find.
            if (!f.mFromLayout && f.mContainer == null) f.mContainer = (ViewGroup) mActivity.findViewById(f.mId);
            f.mView = f.onCreateView(mActivity.getLayoutInflater(), f.mContainer, f.mSavedState);
            if (!f.mFromLayout && f.mView != null && f.mContainer != null) f.mContainer.addView(f.mView);
        }
        if (f.mState == Fragment.CREATED && target >= Fragment.ACTIVITY_CREATED) {
            f.mState = Fragment.ACTIVITY_CREATED;
            f.onActivityCreated(f.mSavedState);
            f.mSavedState = null;
        }
        if (f.mState == Fragment.ACTIVITY_CREATED && target == Fragment.RESUMED) {
            f.mState = Fragment.RESUMED;
            f.onResume();
        }
        if (f.mState == Fragment.RESUMED && target < Fragment.RESUMED) {
            f.mState = Fragment.ACTIVITY_CREATED;
            f.onPause();
        }
        if (f.mState > Fragment.NONE && target == Fragment.NONE) {
            f.mState = Fragment.NONE;
            f.onDetach();
            f.mActivity = null;
        }
    }

    View inflateFragment(View parent, AttributeSet attrs) {
        String name = attrs.getAttributeValue(ANDROID, "name");
        if (name == null) name = attrs.getAttributeValue(null, "class");
        int id = attrs.getAttributeResourceValue(ANDROID, "id", View.NO_ID);
        Fragment f = instantiate(name);
        f.mId = id;
        f.mFromLayout = true;
        f.mContainer = parent instanceof ViewGroup ? (ViewGroup) parent : null;
        for (Bundle record : mSavedLayout) {
            if (record.getInt("id") == id) {
                f.mSavedState = record.getBundle("state");
                mSavedLayout.remove(record);
                break;
            }
        }
        add(f);
        if (f.mView == null) throw new IllegalStateException("Fragment " + name + " did not create a view.");
        f.mView.setId(id);
        return f.mView;
    }

    ArrayList<Bundle> save() {
        ArrayList<Bundle> records = new ArrayList<>();
        for (Fragment f : mAdded) {
            // This stub saves no fragment whose id is 0, while the library also saves and restores
            // fragments added only by tag.
            if (f.mId == 0) continue;
            Bundle record = new Bundle(), state = new Bundle();
            f.onSaveInstanceState(state);
            record.putString("class", f.getClass().getName());
            record.putInt("id", f.mId);
            record.putBoolean("layout", f.mFromLayout);
            record.putBundle("args", f.mArguments);
            record.putBundle("state", state);
            records.add(record);
        }
        return records;
    }

    void restore(ArrayList<Bundle> records) {
        for (Bundle record : records) {
            if (record.getBoolean("layout")) {
                mSavedLayout.add(record);
                continue;
            }
            Fragment f = instantiate(record.getString("class"));
            f.mId = record.getInt("id");
            f.mArguments = record.getBundle("args");
            f.mSavedState = record.getBundle("state");
            mAdded.add(f);
        }
    }

    private Fragment instantiate(String name) {
        try {
            return (Fragment) mActivity.getClassLoader().loadClass(name).getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Unable to instantiate fragment " + name, e);
        }
    }
}
