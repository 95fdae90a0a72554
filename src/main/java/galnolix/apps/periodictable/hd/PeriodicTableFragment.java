/*
 * Shows an interactive periodic table. onActivityCreated sorts all 118 elements into types and
 * builds the whole grid of MiniElementView cells and group and period headers in code inside
 * rlMain. onResume then reselects the element saved under CURRENT_ELEMENT in the host's
 * ptSettings. Tapping a cell routes to onClick, which moves the selection: it highlights the cell,
 * its group and period headers and its legend row, fills the large element panel from string
 * resources named element_N_*, and saves the number back to settings. Tapping the selected cell
 * again, long-pressing it, or tapping the large panel opens ElementDetail for it, and the prev*
 * fields hold the selection that each click reads and then replaces.
 */
package galnolix.apps.periodictable.hd;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.firebase.crash.FirebaseCrash;

import java.util.ArrayList;
import java.util.Arrays;

public class PeriodicTableFragment extends Fragment implements View.OnClickListener {
    /**
     * These are static, so every instance shares them; onActivityCreated sets each to the platform
     * default face only while it is still null, so a face already set is kept.
     */
    public static Typeface fontRobotoRegular = null;
    public static Typeface fontRobotoBold = null;
    /**
     * Read from the MODE_TABLE setting in onActivityCreated with a default of 1, and -1 only until
     * then. Mode 1 halves cell size and margins and uses the smaller header text, and only mode 2
     * can show the extra-bundle banner.
     */
    public int MODE_TABLE = -1;

    /**
     * Pixel sizes resolved from dimension resources in onActivityCreated. Every builder method
     * reads them, so they must be set before any header or cell is created.
     */
    private int mainMargin = -1;
    private int cellPixelSize = -1;
    private int groupPeriodWidthOrHeightPixelSize = -1;

    private RelativeLayout rlMain = null;
    private TwoDScrollView svMainTable = null;
    private LinearLayout llLegend = null;
    private LinearLayout llBigElement;
    /**
     * The group and period headers currently drawn bold with a border, kept so the next click can
     * reset them.
     */
    private TextView prevGroupView;
    private TextView prevPeriodView;
    /**
     * The currently selected cell, null until the first click. A later click on a cell holding the
     * same atomic number opens its detail instead of reselecting it.
     */
    private MiniElementView prevElementView;
    private ScrollView svLegend;
    /**
     * Taken from the host activity in onActivityCreated; onResume and
     * restoreCurrentElementPosition read it, so they depend on that call having run first.
     */
    private SharedPreferences ptSettings = null;
    private RelativeLayout rlExtraBundle = null;

    /**
     * The cast requires the host to be a PeriodicTable; any other context throws
     * ClassCastException here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((PeriodicTable) context).onSectionAttached(0);
    }

    /**
     * An empty public constructor lets the framework re-create the fragment.
     */
    public PeriodicTableFragment() {
    }

    /**
     * Returns a new instance of this fragment.
     */
    public static PeriodicTableFragment newInstance() {
        PeriodicTableFragment fragment = new PeriodicTableFragment();
        return fragment;
    }

    /**
     * Only inflates the layout and wires the purchase button; the table itself is built later in
     * onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.periodic_table_fragment, container, false);

        svLegend = (ScrollView) rootView.findViewById(R.id.svLegend);
        rlExtraBundle = (RelativeLayout) rootView.findViewById(R.id.rlExtraBundle);
        // The button hands the purchase flow to the host's runPurchase after logging an event.
        rootView.findViewById(R.id.btnExtraBundle).setOnClickListener(v -> {
            GA.sendEvent(GA.createEvent(GA.CATEGORY_PAYMENTS, GA.EVENT_RUN_BUY_FROM_MAIN_4X, null));
            ((PeriodicTable) getActivity()).runPurchase();
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The extra-bundle banner shows only in mode 2 and only while IS_EXTRA_BUNDLE is false;
        // any other mode hides it.
        if (MODE_TABLE == 2) {
            if (ptSettings.getBoolean("IS_EXTRA_BUNDLE", false))
                rlExtraBundle.setVisibility(View.GONE);
            else rlExtraBundle.setVisibility(View.VISIBLE);
        } else rlExtraBundle.setVisibility(View.GONE);

        // Runs on every resume, so each return to the fragment re-applies the stored selection and
        // scroll position.
        restoreCurrentElementPosition();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must come first: every later step here, and onResume, reads ptSettings or MODE_TABLE.
        ptSettings = ((PeriodicTable) getActivity()).ptSettings;
        MODE_TABLE = ptSettings.getInt("MODE_TABLE", 1);

        if (fontRobotoRegular == null)
            fontRobotoRegular = Typeface.DEFAULT;
        if (fontRobotoBold == null)
            fontRobotoBold = Typeface.DEFAULT_BOLD;

        llLegend = (LinearLayout) getView().findViewById(R.id.llLegend);
        llBigElement = (LinearLayout) getView().findViewById(R.id.llBigElement);
        // Opens detail for the current selection and relies on prevElementView, which the restore
        // click in onResume sets.
        llBigElement.setOnClickListener(v -> {
            GA.sendEvent(GA.createEvent(GA.CATEGORY_UX, MODE_TABLE == 1 ? GA.EVENT_RUN_ELEMENT_DETAIL_FROM_BIG_ELEMENT_ON_MAIN_2X : GA.EVENT_RUN_ELEMENT_DETAIL_FROM_BIG_ELEMENT_ON_MAIN_4X, String.valueOf(prevElementView.getElement().AtomicNumber)));
            showElementDetail(prevElementView);
        });

        // The list index is the atomic number minus one; the cell code below fetches elements with
        // elements.get(number - 1).
        ArrayList<Element> elements = new ArrayList<>(118);
        ArrayList<Integer> nonmetals = new ArrayList<>(Arrays.asList(1, 6, 7, 8, 15, 16, 34));
        ArrayList<Integer> alkali_metals = new ArrayList<>(Arrays.asList(3, 11, 19, 37, 55, 87));
        ArrayList<Integer> alkaline_earth_metals = new ArrayList<>(Arrays.asList(4, 12, 20, 38, 56, 88));
        ArrayList<Integer> metalloids = new ArrayList<>(Arrays.asList(5, 14, 32, 33, 51, 52, 84));
        ArrayList<Integer> noble_gases = new ArrayList<>(Arrays.asList(2, 10, 18, 36, 54, 86, 118));
        ArrayList<Integer> halogens = new ArrayList<>(Arrays.asList(9, 17, 35, 53, 85, 117));
        ArrayList<Integer> post_transition_metals = new ArrayList<>(Arrays.asList(13, 31, 49, 50, 81, 82, 83, 113, 114, 115, 116));

        // getLegendViewIdByType maps the same types to legend rows.
        int type = -1;
        // Each number from 1 to 118 falls into exactly one of the lists or ranges below, so type
        // is set on every pass. For example, 34 is only in nonmetals and gets
        // TYPE_OTHER_NON_METALS.
        for (int i = 0; i < 118; i++) {
            if (nonmetals.contains(i + 1)) {
                type = Element.TYPE_OTHER_NON_METALS;
            } else if (alkali_metals.contains(i + 1)) {
                type = Element.TYPE_ALKALI_METALS;
            } else if (alkaline_earth_metals.contains(i + 1)) {
                type = Element.TYPE_ALKALINE_EARTH_METALS;
            } else if (metalloids.contains(i + 1)) {
                type = Element.TYPE_METALLOIDS;
            } else if (noble_gases.contains(i + 1)) {
                type = Element.TYPE_NOBLE_GASES;
            } else if (halogens.contains(i + 1)) {
                type = Element.TYPE_HALOGENS;
            } else if (post_transition_metals.contains(i + 1)) {
                type = Element.TYPE_POST_TRANSITION_METALS;
            } else if (i + 1 >= 21 && i + 1 <= 30 || i + 1 >= 39 && i + 1 <= 48 || i + 1 >= 72 && i + 1 <= 80 || i + 1 >= 104 && i + 1 <= 112) {
                type = Element.TYPE_TRANSITION_METALS;
            } else if (i + 1 >= 57 && i + 1 <= 71) {
                type = Element.TYPE_LANTHANOIDS;
            } else if (i + 1 >= 89 && i + 1 <= 103) {
                type = Element.TYPE_ACTINOIDS;
            }

            // Element receives the zero-based index i, not the atomic number.
            elements.add(new Element(i, type));
        }

        // Mode 1 halves margin and cell size with integer division, so a 45 px cell_size becomes
        // 22 px. The group/period header size is not halved.
        mainMargin = getResources().getDimensionPixelSize(R.dimen.main_margin_standard);
        mainMargin /= MODE_TABLE == 1 ? 2 : 1;
        cellPixelSize = getResources().getDimensionPixelSize(R.dimen.cell_size);
        cellPixelSize /= MODE_TABLE == 1 ? 2 : 1;
        groupPeriodWidthOrHeightPixelSize = getResources().getDimensionPixelSize(R.dimen.text_size_group_period_widht_or_height);

        int i = 0;
        rlMain = (RelativeLayout) getView().findViewById(R.id.rlMainTable);
        svMainTable = (TwoDScrollView) getView().findViewById(R.id.svMainTable);

        RelativeLayout.LayoutParams parameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        parameters.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        LinearLayout llMainTable = new LinearLayout(getActivity());
        llMainTable.setLayoutParams(parameters);
        llMainTable.setOrientation(LinearLayout.VERTICAL);
        llMainTable.setGravity(Gravity.RIGHT);
        // createGroupHeaders must run after the sizes above are set, since it sizes its views from
        // cellPixelSize and groupPeriodWidthOrHeightPixelSize.
        llMainTable.addView(createGroupHeaders());

        LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // llRow holds periods 1-3 as vertical columns. Gravity.BOTTOM aligns the columns along
        // their bottom edge, so the two-cell columns fall into the period 2 and 3 rows and the
        // three-cell columns span periods 1-3.
        LinearLayout llRow = new LinearLayout(getActivity());
        llRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        llRow.setOrientation(LinearLayout.HORIZONTAL);
        llRow.setGravity(Gravity.BOTTOM);
        llMainTable.addView(llRow);

        LinearLayout llGroup = new LinearLayout(getActivity());
        llGroup.setLayoutParams(wrapParams);
        llGroup.setOrientation(LinearLayout.VERTICAL);
        llRow.addView(llGroup);

        // The first column holds the headers for periods 1-3.
        for (int j = 1; j < 4; j++)
            llGroup.addView(createPeriodHeaderView(j));

        // The top block is built column by column instead of row by row. Each MiniElementView is
        // tagged with its atomic number, and restoreCurrentElementPosition and onClick find it by
        // that tag.
        // element numbers of periods 1-3, column by column
        final int[] elementNumbers = {1, 3, 11, 4, 12, 5, 13, 6, 14, 7, 15, 8, 16, 9, 17, 2, 10, 18};

        // The group 1 column takes elementNumbers[0..2], that is 1, 3 and 11. i runs through
        // elementNumbers across all the column loops and ends at 18.
        llGroup = new LinearLayout(getActivity());
        llGroup.setLayoutParams(wrapParams);
        llGroup.setOrientation(LinearLayout.VERTICAL);
        llRow.addView(llGroup);

        for (int j = 1; j < 4; j++) {
            int elementNumber = elementNumbers[i];
            MiniElementView elementView = new MiniElementView(getActivity(), cellPixelSize, elements.get(elementNumber - 1), MODE_TABLE);
            elementView.setTag(elementNumber);
            elementView.setOnClickListener(this);
            llGroup.addView(elementView);
            i++;
        }

        // The group 2 column holds only 4 and 12, two cells tall.
        llGroup = new LinearLayout(getActivity());
        llGroup.setLayoutParams(wrapParams);
        llGroup.setOrientation(LinearLayout.VERTICAL);
        llRow.addView(llGroup);

        for (int j = 1; j < 3; j++) {
            int elementNumber = elementNumbers[i];
            MiniElementView elementView = new MiniElementView(getActivity(), cellPixelSize, elements.get(elementNumber - 1), MODE_TABLE);
            elementView.setTag(elementNumber);
            elementView.setOnClickListener(this);
            llGroup.addView(elementView);
            i++;
        }

        // A weighted zero-width spacer takes the leftover width between group 2 and group 13,
        // where periods 4-7 place their transition-metal columns.
        LinearLayout llEmpty = new LinearLayout(getActivity());
        LinearLayout.LayoutParams lpEmpty = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        lpEmpty.setMargins(mainMargin * 2, mainMargin * 2, mainMargin * 2, mainMargin * 2);
        lpEmpty.weight = 1;
        llEmpty.setLayoutParams(lpEmpty);
        llEmpty.setOrientation(LinearLayout.HORIZONTAL);
        llRow.addView(llEmpty);

        // Five two-cell columns for groups 13-17: (5,13), (6,14), (7,15), (8,16), (9,17).
        for (int j = 1; j < 6; j++) {
            llGroup = new LinearLayout(getActivity());
            llGroup.setLayoutParams(wrapParams);
            llGroup.setOrientation(LinearLayout.VERTICAL);
            llRow.addView(llGroup);

            for (int k = 1; k < 3; k++) {
                int elementNumber = elementNumbers[i];
                MiniElementView elementView = new MiniElementView(getActivity(), cellPixelSize, elements.get(elementNumber - 1), MODE_TABLE);
                elementView.setTag(elementNumber);
                elementView.setOnClickListener(this);

                llGroup.addView(elementView);
                i++;
            }
        }

        // The group 18 column holds 2, 10 and 18; it is three cells tall, so 2 sits in the period
        // 1 row.
        llGroup = new LinearLayout(getActivity());
        llGroup.setLayoutParams(wrapParams);
        llGroup.setOrientation(LinearLayout.VERTICAL);
        llRow.addView(llGroup);

        for (int j = 1; j < 4; j++) {
            int elementNumber = elementNumbers[i];
            MiniElementView elementView = new MiniElementView(getActivity(), cellPixelSize, elements.get(elementNumber - 1), MODE_TABLE);
            elementView.setTag(elementNumber);
            elementView.setOnClickListener(this);

            llGroup.addView(elementView);
            i++;
        }

        // Periods 4-7, a spacer row, then the lanthanoid and actinoid rows
        int nextElementNumberForMainTable = i + 1;
        // The counter starts at 19, since i is 18 here. useOrdinarySequence flips once the counter
        // passes 118 and numbering restarts for the bottom rows.
        boolean useOrdinarySequence = false;
        // Values 4-7 of j are periods with a header and 18 cells each, 8 is a half-cell spacer,
        // and 9-10 are the lanthanoid and actinoid rows, each with an empty first slot and 15
        // cells.
        for (int j = 4; j <= 10; j++) {
            if (j == 8) {
                View emptyView = new View(getActivity());
                emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, cellPixelSize / 2));
                llMainTable.addView(emptyView);
                continue;
            }

            LinearLayout llGroupRow = new LinearLayout(getActivity());
            llGroupRow.setLayoutParams(wrapParams);
            llGroupRow.setOrientation(LinearLayout.HORIZONTAL);
            llMainTable.addView(llGroupRow);

            int columnStart = 0;
            if (j == 9 || j == 10)
                columnStart = 3;

            // Trace for period 6: it places 55 and 56, then at 57 a cell built with the extra true
            // argument, then jumps to 72 and continues to 86. Period 7 does the same with 87, 88,
            // a cell for 89, then 104-118.
            for (int k = columnStart; k < 19; k++) {
                if (k > columnStart) {
                    if (!useOrdinarySequence) {
                        if (nextElementNumberForMainTable == 57) {
                            // This cell gets no tag and is not wired to onClick, so
                            // findViewWithTag never returns it. The tagged, clickable 57 is the
                            // one in row 9.
                            llGroupRow.addView(new MiniElementView(getActivity(), cellPixelSize, elements.get(56), true, MODE_TABLE));
                            nextElementNumberForMainTable = 72;
                            continue;
                        } else if (nextElementNumberForMainTable == 89) {
                            llGroupRow.addView(new MiniElementView(getActivity(), cellPixelSize, elements.get(88), true, MODE_TABLE));
                            nextElementNumberForMainTable = 104;
                            continue;
                        }
                    }

                    // Once 118 is placed, the counter wraps to 57 for the lanthanoid row, which
                    // runs 57-71.
                    if (nextElementNumberForMainTable > 118) {
                        nextElementNumberForMainTable = 57;
                        useOrdinarySequence = true;
                    }

                    // In the actinoid row the counter arrives at 72 after 71, and this swap turns
                    // it into 89, so that row runs 89-103.
                    int elementNumber = useOrdinarySequence && nextElementNumberForMainTable == 72 ? 89 : nextElementNumberForMainTable;

                    MiniElementView elementView = new MiniElementView(getActivity(), cellPixelSize, elements.get(elementNumber - 1), MODE_TABLE);
                    elementView.setTag(elementNumber);
                    elementView.setOnClickListener(this);

                    llGroupRow.addView(elementView);
                    nextElementNumberForMainTable = elementNumber + 1;
                    continue;
                } else if (columnStart == 0) {
                    llGroupRow.addView(createPeriodHeaderView(j));
                    continue;
                }

                // Reached only when k equals a columnStart of 3.
                View emptyView = new View(getActivity());
                LinearLayout.LayoutParams lpEmptyView = new LinearLayout.LayoutParams(0, cellPixelSize);
                lpEmptyView.setMargins(mainMargin / 2, mainMargin / 2, mainMargin / 2, mainMargin / 2);
                lpEmptyView.weight = 1;
                emptyView.setLayoutParams(lpEmptyView);
                llGroupRow.addView(emptyView);
            }
        }

        rlMain.addView(llMainTable);
    }

    /**
     * Reads the saved number (default 1) and selects that cell through performClick, which runs
     * onClick and so saves it again. The check skips the click when that element is already
     * selected, because onClick treats a repeat click as a request to open ElementDetail. The
     * saved number must match a tagged cell in rlMain, that is 1-118.
     */
    private void restoreCurrentElementPosition() {
        int selectedElementNumber = ptSettings.getInt("CURRENT_ELEMENT", 1);
        MiniElementView selectedElementView = (MiniElementView) rlMain.findViewWithTag(selectedElementNumber);
        if (prevElementView == null || selectedElementView.getElement().AtomicNumber != prevElementView.getElement().AtomicNumber) {
            selectedElementView.performClick();

            // Posted so it runs after layout, when positions are known. It scrolls the cell to a
            // third of the viewport in from the top-left, so a cell at left 900 in a 600 px wide
            // view gives scrollX 700.
            selectedElementView.post(() -> {
                if (svMainTable != null) {
                    int relativeLeft = getRelativeLeft(selectedElementView);
                    int relativeTop = getRelativeTop(selectedElementView);

                    int centerHorizontal = relativeLeft - svMainTable.getWidth() / 3;
                    int centerVertical = relativeTop - svMainTable.getHeight() / 3;

                    svMainTable.scrollTo(centerHorizontal, centerVertical);
                }
            });
        }
    }

    /**
     * Adds up getLeft offsets while walking the parents up to rlMain, giving the position in
     * rlMain's content, the coordinates svMainTable scrolls in. For example, a cell at left 40 in
     * a column at left 120 inside a row at left 0 gives 160. The view must sit inside rlMain.
     */
    private int getRelativeLeft(View view) {
        if (view.getParent() == rlMain)
            return view.getLeft();
        else
            return view.getLeft() + getRelativeLeft((View) view.getParent());
    }

    /**
     * Same walk as getRelativeLeft, using getTop.
     */
    private int getRelativeTop(View view) {
        if (view.getParent() == rlMain)
            return view.getTop();
        else
            return view.getTop() + getRelativeTop((View) view.getParent());
    }

    /**
     * The tag "tvPeriod" plus the number is how onClick finds the header for an element's period
     * string. The width matches the first-column spacer in createGroupHeaders and the height
     * matches one cell, so headers line up with rows.
     */
    private TextView createPeriodHeaderView(int periodNumber) {
        LinearLayout.LayoutParams parameters = new LinearLayout.LayoutParams(groupPeriodWidthOrHeightPixelSize, cellPixelSize);
        parameters.setMargins(mainMargin / 2, mainMargin / 2, mainMargin / 2, mainMargin / 2);

        TextView tvPeriodHeader = new TextView(getActivity());
        tvPeriodHeader.setText(Integer.toString(periodNumber));
        tvPeriodHeader.setTag("tvPeriod" + periodNumber);
        tvPeriodHeader.setGravity(Gravity.CENTER);
        tvPeriodHeader.setTypeface(fontRobotoRegular);
        tvPeriodHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(MODE_TABLE != 1 ? R.dimen.text_size_group_period_header : R.dimen.text_size_group_period_header_nano));
        tvPeriodHeader.setTextColor(Color.BLACK);
        tvPeriodHeader.setLayoutParams(parameters);
        return tvPeriodHeader;
    }

    /**
     * Builds the top header row: a square spacer the width of the period-header column, then 18
     * group headers with text from the string resources group1 to group18. Each header is tagged
     * with "tvGroup" plus its displayed text, not its index, so onClick's lookup with an
     * element_N_group string works only when that string equals the header text. All headers share
     * one LayoutParams object.
     */
    private LinearLayout createGroupHeaders() {
        LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout llGroupsRow = new LinearLayout(getActivity());
        llGroupsRow.setLayoutParams(wrapParams);
        llGroupsRow.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(cellPixelSize, groupPeriodWidthOrHeightPixelSize);
        LinearLayout.LayoutParams lpEmpty = new LinearLayout.LayoutParams(groupPeriodWidthOrHeightPixelSize, groupPeriodWidthOrHeightPixelSize);
        layoutParams.setMargins(mainMargin / 2, mainMargin / 2, mainMargin / 2, mainMargin / 2);
        lpEmpty.setMargins(mainMargin / 2, mainMargin / 2, mainMargin / 2, mainMargin / 2);
        for (int j = 0; j < 19; j++) {
            if (j > 0) {
                TextView tvGroupsHeader = new TextView(getActivity());
                String groupHeader = getString(getResources().getIdentifier("group" + j, "string", getActivity().getPackageName()));

                tvGroupsHeader.setText(groupHeader);
                tvGroupsHeader.setTag("tvGroup" + groupHeader);
                tvGroupsHeader.setGravity(Gravity.CENTER);
                tvGroupsHeader.setTypeface(fontRobotoRegular);
                tvGroupsHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(MODE_TABLE != 1 ? R.dimen.text_size_group_period_header : R.dimen.text_size_group_period_header_nano));
                tvGroupsHeader.setTextColor(Color.BLACK);
                tvGroupsHeader.setLayoutParams(layoutParams);
                llGroupsRow.addView(tvGroupsHeader);
                continue;
            }
            View emptyView = new View(getActivity());
            emptyView.setLayoutParams(lpEmpty);
            llGroupsRow.addView(emptyView);
        }
        return llGroupsRow;
    }

    /**
     * Passes the number and type as extras; the atomic number comes from the view's Element, not
     * from its tag.
     */
    private void showElementDetail(View v) {
        MiniElementView elementView = (MiniElementView) v;
        Intent intent = new Intent(getActivity(), ElementDetail.class);
        intent.putExtra(ElementDetail.NUMBER, elementView.getElement().AtomicNumber);
        intent.putExtra(ElementDetail.TYPE, elementView.getElement().Type);

        startActivity(intent);
    }

    /**
     * Like getRelativeTop, but it stops at llLegend and returns 0 once the parent chain ends. A
     * view outside llLegend therefore yields its summed offset up to the root.
     */
    private int getRelativeTopLegend(View view) {
        if (view == null)
            return 0;
        else if (view.getParent() == llLegend)
            return view.getTop();
        return view.getTop() + getRelativeTopLegend(view.getParent() == null ? null : (View) view.getParent());
    }

    /**
     * Handles taps on every tagged cell, and also the restore click made by
     * restoreCurrentElementPosition.
     */
    @Override
    public void onClick(View v) {
        MiniElementView elementView = (MiniElementView) v;
        // Both guards report and return before touching any views: the rest of the method needs
        // the activity for resources and the root view for lookups.
        if (getActivity() == null) {
            FirebaseCrash.report(new Exception("Click Element. Activity is null."));
            return;
        }
        View vRoot = getView();
        if (vRoot == null) {
            FirebaseCrash.report(new Exception("Click Element. Fragment view is null."));
            return;
        }
        // A click on the already-selected cell opens its detail and leaves the selection
        // unchanged. The comparison uses atomic numbers, not view identity.
        if (prevElementView != null) {
            if (elementView.getElement().AtomicNumber == prevElementView.getElement().AtomicNumber) {
                GA.sendEvent(GA.createEvent(GA.CATEGORY_UX, MODE_TABLE == 1 ? GA.EVENT_RUN_ELEMENT_DETAIL_FROM_ELEMENT_ON_MAIN_2X : GA.EVENT_RUN_ELEMENT_DETAIL_FROM_ELEMENT_ON_MAIN_4X, String.valueOf(elementView.getElement().AtomicNumber)));
                showElementDetail(elementView);
                return;
            }
            // Undoes the previous selection: deactivates it, drops its long-press handler and
            // clears its legend row. The legend row is cleared only when the element and its type
            // are known; otherwise the problem is reported.
            prevElementView.setActivated(false);
            prevElementView.setOnLongClickListener(null);

            Element el = prevElementView.getElement();
            if (el == null)
                FirebaseCrash.report(new Exception("Click Element. Element is null." + (prevElementView.getTag() != null ? " Tag = " + prevElementView.getTag() : "")));

            int elType = el != null ? el.Type : -1;
            if (elType == -1)
                FirebaseCrash.report(new Exception("Click Element. Element Type is -1." + (el != null ? " Tag = " + el.AtomicNumber : "")));

            if (el != null && elType != -1) {
                View prevLegendRow = vRoot.findViewById(getLegendViewIdByType(elType));
                prevLegendRow.setBackgroundResource(0);
            }
        }

        // Highlights the new cell and its legend row. The legend scroll is posted so positions are
        // measured first.
        elementView.setActivated(true);
        View legendRow = vRoot.findViewById(getLegendViewIdByType(elementView.getElement().Type));
        legendRow.setBackgroundResource(R.drawable.border_type_selected);
        legendRow.post(() -> {
            if (svLegend != null) {
                int relativeTop = getRelativeTopLegend(legendRow);
                svLegend.smoothScrollTo(0, relativeTop);
            }
        });
        // Only the selected cell has a long-press handler, and it opens that element's detail.
        elementView.setOnLongClickListener(lv -> {
            GA.sendEvent(GA.createEvent(GA.CATEGORY_UX, MODE_TABLE == 1 ? GA.EVENT_RUN_ELEMENT_DETAIL_FROM_LONG_ELEMENT_ON_MAIN_2X : GA.EVENT_RUN_ELEMENT_DETAIL_FROM_LONG_ELEMENT_ON_MAIN_4X, String.valueOf(((MiniElementView) lv).getElement().AtomicNumber)));
            showElementDetail(lv);
            return true;
        });

        // Resource names follow element_<number>_<field>, so number 26 reads element_26_group.
        String elementPrefix = "element_" + elementView.getElement().AtomicNumber + "_";
        String groupNumber = getString(getResources().getIdentifier(elementPrefix + "group", "string", getActivity().getPackageName()));
        String periodNumber = getString(getResources().getIdentifier(elementPrefix + "period", "string", getActivity().getPackageName()));

        if (prevGroupView != null)
            prevGroupView.setBackgroundResource(0);
        if (prevPeriodView != null)
            prevPeriodView.setBackgroundResource(0);

        if (prevGroupView != null)
            prevGroupView.setTypeface(fontRobotoRegular);
        if (prevPeriodView != null)
            prevPeriodView.setTypeface(fontRobotoRegular);

        // An element whose group string equals groupna leaves no group header highlighted: the old
        // one was cleared above, and prevGroupView keeps pointing to it. The period header is
        // always looked up, so every element_N_period string must match one of tvPeriod1 to
        // tvPeriod7.
        if (!groupNumber.equals(getString(R.string.groupna))) {
            TextView groupSelView = (TextView) rlMain.findViewWithTag("tvGroup" + groupNumber);
            groupSelView.setBackgroundResource(R.drawable.border_period_and_group);
            groupSelView.setTypeface(fontRobotoBold);
            prevGroupView = groupSelView;
        }

        TextView periodSelView = (TextView) rlMain.findViewWithTag("tvPeriod" + periodNumber);
        periodSelView.setBackgroundResource(R.drawable.border_period_and_group);
        periodSelView.setTypeface(fontRobotoBold);
        prevPeriodView = periodSelView;

        // The large panel shows the selected element: its background comes from
        // getTypeDrawableResId(false), and the text views below are filled from the element's
        // string resources.
        llBigElement.setBackgroundResource(elementView.getElement().getTypeDrawableResId(false));

        String bigGroupPeriodBlock = getString(getResources().getIdentifier(elementPrefix + "group", "string", getActivity().getPackageName())) + ", " +
                getString(getResources().getIdentifier(elementPrefix + "period", "string", getActivity().getPackageName())) + ", " +
                getString(getResources().getIdentifier(elementPrefix + "block", "string", getActivity().getPackageName()));
        ((TextView) llBigElement.findViewById(R.id.tvGroupPeriodBlock)).setText(bigGroupPeriodBlock);
        ((TextView) llBigElement.findViewById(R.id.tvBigAtomicNumber)).setText(getResources().getIdentifier(elementPrefix + "atomic_number", "string", getActivity().getPackageName()));
        ((TextView) llBigElement.findViewById(R.id.tvBigSymbol)).setText(getResources().getIdentifier(elementPrefix + "symbol", "string", getActivity().getPackageName()));
        ((TextView) llBigElement.findViewById(R.id.tvBigElementName)).setText(getResources().getIdentifier(elementPrefix + "name", "string", getActivity().getPackageName()));
        ((TextView) llBigElement.findViewById(R.id.tvBigElementAtomicWeight)).setText(getResources().getIdentifier(elementPrefix + "atomic_weight", "string", getActivity().getPackageName()));
        // Spaces in the electrons-per-shell string become hyphens, so "2 8 1" shows as "2-8-1".
        String electrons_per_shell = getString(getResources().getIdentifier(elementPrefix + "eletrons_per_shell", "string", getActivity().getPackageName()));
        ((TextView) llBigElement.findViewById(R.id.tvBigElementElectronsPerShell)).setText(electrons_per_shell.replace(" ", "-"));

        // Saving the tag persists the selection for restoreCurrentElementPosition, and commit
        // writes it synchronously. Every cell wired to onClick carries an Integer tag, so the cast
        // holds.
        prevElementView = elementView;
        SharedPreferences.Editor editor = ((PeriodicTable) getActivity()).ptSettings.edit();
        editor.putInt("CURRENT_ELEMENT", (Integer) prevElementView.getTag());
        editor.commit();
    }

    /**
     * Returns -1 for a type without a legend row.
     */
    public int getLegendViewIdByType(int type) {
        switch (type) {
            case Element.TYPE_ALKALI_METALS:
                return R.id.llTypeAlkaliMetals;
            case Element.TYPE_ALKALINE_EARTH_METALS:
                return R.id.llTypeAlkalineEarthMetals;
            case Element.TYPE_ACTINOIDS:
                return R.id.llTypeActinoids;
            case Element.TYPE_HALOGENS:
                return R.id.llTypeHalogens;
            case Element.TYPE_LANTHANOIDS:
                return R.id.llTypeLanthanoids;
            case Element.TYPE_METALLOIDS:
                return R.id.llTypeMetalloids;
            case Element.TYPE_NOBLE_GASES:
                return R.id.llTypeNobleGases;
            case Element.TYPE_OTHER_NON_METALS:
                return R.id.llTypeOtherNonmetals;
            case Element.TYPE_POST_TRANSITION_METALS:
                return R.id.llTypePostTransitionMetals;
            case Element.TYPE_TRANSITION_METALS:
                return R.id.llTypeTransitionMetals;
            default:
                return -1;
        }
    }
}
