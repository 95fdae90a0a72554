/*
 * Tests the element search screen through Robolectric. open() starts the main activity, clicks its
 * search menu item, takes the resulting SearchElementsActivity through AppDriver.follow and keeps
 * that activity and its list view in fields. type() resets the query and checks that all 118
 * elements are listed. It then sets the new text and polls the main looper until the row count
 * moves off 118, returning the adapter's element names in order. The tests compare those names
 * with expected lists, and check the intent and the stored preference that a row tap produces.
 */
package galnolix.apps.periodictable.hd;

import static galnolix.apps.periodictable.hd.AppDriver.follow;
import static galnolix.apps.periodictable.hd.AppDriver.idle;
import static galnolix.apps.periodictable.hd.AppDriver.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The search screen: opened from the main screen's menu, filtered by typing. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Set by open(); every helper below reads these, so each test must call open() first.
     */
    private SearchElementsActivity search;
    private ListView list;

    private void open() {
        PeriodicTable main = startMain();
        shadowOf(main).clickMenuItem(R.id.action_search);
        search = follow(main, SearchElementsActivity.class);
        list = search.findViewById(R.id.lvElementList);
    }

    /** Types the text as a user would and waits (bounded) until the filter has published. */
    private List<String> type(String text) throws InterruptedException {
        EditText field = search.findViewById(R.id.etSearch);
        field.setText("");
        idle();
        // Confirms that the empty query has restored all 118 rows, so the wait loop below can read
        // any change in count as the new filter having published.
        assertEquals(118, list.getCount());
        field.setText(text);
        // Polls at most 300 times at 10 ms (about 3 s) while the count is still 118. A drop to 0,
        // as for "200", also ends the loop. The sleep gives work outside the main looper time, and
        // idle() then runs whatever it posted.
        for (int i = 0; i < 300 && list.getCount() == 118; i++) {
            Thread.sleep(10);
            idle();
        }
        return names();
    }

    private List<String> names() {
        ListAdapter adapter = list.getAdapter();
        List<String> names = new ArrayList<>();
        // Reads the adapter rather than the child views, so rows scrolled off screen still count;
        // each item must be an Element.
        for (int i = 0; i < adapter.getCount(); i++) names.add(((Element) adapter.getItem(i)).getName());
        return names;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listFirstShowsAllElementsSortedByName() {
        open();
        List<String> names = names();
        assertEquals(118, names.size());
        List<String> sorted = new ArrayList<>(names);
        // A null comparator sorts in natural String order, so the list must already be
        // case-sensitive alphabetical by name.
        sorted.sort(null);
        assertEquals(sorted, names);
        assertEquals(118, names.stream().distinct().count());
        // The first laid-out row is the alphabetically first name, Actinium, and all four of its
        // text fields are checked.
        View row = list.getChildAt(0);
        assertEquals("Actinium", text(row, R.id.tvName));
        assertEquals("Ac", text(row, R.id.tvAtomicSymbol));
        assertEquals("89", text(row, R.id.tvAtomicNumber));
        assertEquals("Actinoids", text(row, R.id.tvElementType));
    }

    @Test
    public void namePrefixKeepsNamesStartingWithIt() throws Exception {
        open();
        // Lower-case "ch" must match the capitalised names, so prefix matching ignores case.
        assertEquals(Arrays.asList("Chlorine", "Chromium"), type("ch"));
    }

    @Test
    public void symbolOrNumberGivesThatElement() throws Exception {
        open();
        assertEquals(Arrays.asList("Sodium"), type("Na"));
        // Only Oxygen is returned, not 18 or 28, so a number matches the atomic number exactly and
        // not as a substring.
        assertEquals(Arrays.asList("Oxygen"), type("8"));
        // "Fe" gives Iron by symbol and Fermium by name prefix, and the two appear merged in name
        // order.
        assertEquals(Arrays.asList("Fermium", "Iron"), type("Fe"));
        assertEquals(Arrays.asList("Cadmium", "Caesium", "Calcium", "Californium", "Carbon"), type("ca"));
    }

    @Test
    public void clearingTheFieldRestoresAll() throws Exception {
        open();
        assertEquals(1, type("Na").size());
        ((EditText) search.findViewById(R.id.etSearch)).setText("");
        // Clears the field directly; idle() alone must be enough for the full list to come back.
        idle();
        assertEquals(118, list.getCount());
        assertEquals("Actinium", names().get(0));
    }

    @Test
    public void tappingRowOpensDetailAndStoresCurrentElement() throws Exception {
        open();
        type("ch");
        // In the "ch" results, position 1 is Chromium (Chlorine is 0), atomic number 24, which
        // both the intent and the preference must carry.
        list.performItemClick(list.getChildAt(1), 1, 1);
        idle();
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(ElementDetail.class.getName(), intent.getComponent().getClassName());
        assertEquals(24, intent.getIntExtra("number", -1));
        assertEquals(Element.TYPE_TRANSITION_METALS, intent.getIntExtra("type", -1));
        // Mode 0 is MODE_PRIVATE; this reads the same preferences file that the activity wrote.
        assertEquals(24, search.getSharedPreferences("PREFS_PT", 0).getInt("CURRENT_ELEMENT", -1));
    }

    @Test
    public void upArrowClosesScreen() {
        open();
        // android.R.id.home is the action bar's up item.
        shadowOf(search).clickMenuItem(android.R.id.home);
        assertTrue(search.isFinishing());
    }

    @Test
    public void queriesMatchingNothingGiveEmptyList() throws Exception {
        open();
        assertEquals(Arrays.asList(), type("200"));
        assertEquals(Arrays.asList(), type("xyz"));
        // Upper case and surrounding spaces do not prevent a match: "URAN" finds Uranium and " au
        // " finds Gold by its symbol.
        assertEquals(Arrays.asList("Uranium"), type("URAN"));
        assertEquals(Arrays.asList("Gold"), type(" au "));
    }
}
