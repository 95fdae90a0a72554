/*
 * Builds a two-button prompt that offers another app. Both buttons log an event through GA and set
 * the promo_alphabet flag in the host's ptSettings, so either answer marks the offer as handled.
 * The host activity must be a PeriodicTable, because both handlers cast getActivity() to reach
 * ptSettings.
 */
package galnolix.apps.periodictable.hd;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class PromoDialogFragment extends DialogFragment {

	private Dialog dialog;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {    	    	

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(getActivity().getLayoutInflater().inflate(R.layout.promo_dialog, null));				
		builder.setTitle(R.string.promo_new_app_title);
		builder.setPositiveButton(R.string.promo_new_app_install, (DialogInterface dialog, int which) -> {
		    Intent intent = new Intent( Intent.ACTION_VIEW );
            intent.setData( Uri.parse("https://promo-link.example/app") );
            // The view intent is started only when some installed activity can handle it, and the
            // event is logged only in that case. The flag below is written either way.
            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                GA.sendEvent(GA.createEvent(GA.CATEGORY_PROMO, GA.EVENT_PROMO_ALPHABET,"Хочу установить"));
                startActivity( intent );
            }

            SharedPreferences.Editor editor = ((PeriodicTable)getActivity()).ptSettings.edit();
            editor.putBoolean("promo_alphabet", true);
            editor.commit();

			// Inside this lambda, dialog is the DialogInterface parameter, which shadows the field
			// of the same name.
			dialog.dismiss();
		});
		builder.setNegativeButton(R.string.promo_new_app_not_interesting, (DialogInterface dialog, int which) -> {
            GA.sendEvent(GA.createEvent(GA.CATEGORY_PROMO, GA.EVENT_PROMO_ALPHABET,"Неинтересно"));

            SharedPreferences.Editor editor = ((PeriodicTable)getActivity()).ptSettings.edit();
            editor.putBoolean("promo_alphabet", true);
            editor.commit();

			dialog.dismiss();
		});
		dialog = builder.create();
		return dialog;
	}
}
