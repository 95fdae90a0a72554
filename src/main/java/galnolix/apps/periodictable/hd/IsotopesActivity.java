/*
 * Shows an element's isotopes screen from three intent extras whose keys are the constants at the
 * bottom. The extras carry a drawable resource id for the toolbar background, the element name for
 * a title view inside the toolbar, and a Parcelable isotopes payload. The payload is passed on
 * unchanged to IsotopesFragment as its arguments.
 */
package galnolix.apps.periodictable.hd;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

public class IsotopesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);

        setContentView(R.layout.activity_isotopes);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            // The caller must always put ELEMENT_TYPE_COLOR, because the fallback 0 is not a
            // drawable resource.
            actionBar.setBackgroundDrawable(ContextCompat.getDrawable(actionBar.getThemedContext(), getIntent().getIntExtra(ELEMENT_TYPE_COLOR, 0)));
        }

        // The built-in title is hidden above, so the name is shown in this toolbar TextView
        // instead.
        TextView tvElementFullName = (TextView)toolbar.findViewById(R.id.tvElementFullName);
        tvElementFullName.setText(getIntent().getStringExtra(ELEMENT_NAME));

        // On recreation the fragment manager restores the existing fragment, so adding one here
        // again would stack a duplicate.
        if (state == null) {

            FragmentManager fm = getSupportFragmentManager();

            FragmentTransaction ft = fm.beginTransaction();
            IsotopesFragment fragment = new IsotopesFragment();

            Bundle b = new Bundle();
            // The payload is re-keyed under the same ISOTOPES name, so the fragment can read it
            // from its arguments.
            b.putParcelable(ISOTOPES, getIntent().getParcelableExtra(ISOTOPES));
            fragment.setArguments(b);

            ft.replace(R.id.container, fragment);
            ft.commit();

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // The Up arrow just closes this screen and returns to whichever activity started
                // it.
                finish();
                return true;
            default:
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Keys shared with the code that builds the launching intent.
     */
    public static final String ELEMENT_TYPE_COLOR = "element_type_color";
    public static final String ELEMENT_NAME = "element_name";
    public static final String ISOTOPES = "isotopes";


}
