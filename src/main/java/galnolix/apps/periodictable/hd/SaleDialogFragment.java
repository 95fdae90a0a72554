/*
 * Shows a sale offer dialog with two buttons. The positive one records events through GA and
 * Firebase Analytics and opens InAppListActivity; the negative one records a decline. Both set
 * sale_get_pro to true in the host's ptSettings, so the stored flag shows only that the offer was
 * answered, not which way. The host must be a PeriodicTable for the casts to succeed.
 */
package galnolix.apps.periodictable.hd;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.google.firebase.analytics.FirebaseAnalytics;

public class SaleDialogFragment extends DialogFragment {

	private Dialog dialog;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {    	    	

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(getActivity().getLayoutInflater().inflate(R.layout.sale_dialog, null));				
		builder.setTitle(R.string.sale_title);
		builder.setPositiveButton(R.string.get_pro, (DialogInterface dialog, int which) -> {
		    GA.sendEvent(GA.createEvent(GA.CATEGORY_SALE, GA.EVENT_SALE_GET_PRO, null));
            GA.sendEvent(GA.createEvent(GA.CATEGORY_PAYMENTS, GA.EVENT_RUN_BUY_FROM_SALE, null));

            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            firebaseAnalytics.logEvent("sale_get_pro", null);
            Intent intent = new Intent(getActivity(), InAppListActivity.class);
            // The purchase screen is started before the flag is written. commit writes the
            // preference synchronously before the dialog closes.
            startActivity(intent);

            SharedPreferences.Editor editor = ((PeriodicTable)getActivity()).ptSettings.edit();
            editor.putBoolean("sale_get_pro", true);
            editor.commit();

			dialog.dismiss();
		});
		builder.setNegativeButton(R.string.sale_not_interesting, (DialogInterface dialog, int which) -> {
            GA.sendEvent(GA.createEvent(GA.CATEGORY_SALE, GA.EVENT_SALE_NOT_INTERESTING, null));

            SharedPreferences.Editor editor = ((PeriodicTable)getActivity()).ptSettings.edit();
            editor.putBoolean("sale_get_pro", true);
            editor.commit();

			dialog.dismiss();
		});
		// The built dialog is kept in the field as well as returned, but the button lambdas
		// dismiss through their own parameter.
		dialog = builder.create();
		return dialog;
	}
}
