/*
 * Host screen for element search. It inflates activity_search_elements, installs its toolbar as
 * the action bar with an up arrow, and closes itself when that arrow is pressed.
 */
package galnolix.apps.periodictable.hd;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

public class SearchElementsActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_elements);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar() wraps the toolbar installed just above, so it is non-null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
				this.finish();
				return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
