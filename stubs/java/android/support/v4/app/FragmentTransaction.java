// Stand-in for android.support.v4.app.FragmentTransaction: container replacements run after the current call.
package android.support.v4.app;

import java.util.ArrayList;

public class FragmentTransaction {
    private final FragmentManager mManager;
    private final ArrayList<Runnable> mOps = new ArrayList<>();

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        mOps.add(() -> mManager.replace(containerViewId, fragment));
        return this;
    }

    public int commit() {
        mManager.enqueue(() -> {
            for (Runnable op : mOps) op.run();
        });
        // Fixed 0, unlike the library's negative number without a back stack.
        return 0;
    }
}
