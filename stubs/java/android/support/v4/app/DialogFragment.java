// Stand-in for android.support.v4.app.DialogFragment: a fragment that shows the Dialog it creates.
package android.support.v4.app;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class DialogFragment extends Fragment {

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity());
    }

    /**
     * The tag is ignored here; the library's show registers the fragment under it.
     */
    public void show(FragmentManager manager, String tag) {
        manager.add(this);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!isAdded()) return;
            Dialog dialog = onCreateDialog(null);
            dialog.setOnDismissListener(d -> {
                if (isAdded()) manager.remove(this);
            });
            dialog.show();
        });
    }
}
