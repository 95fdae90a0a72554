/*
 * Shows one element's isotopes as an expandable list. Each isotope is a group showing its name and
 * abundance, with a single child row giving mass number, atomic mass and abundance. The
 * IsotopesList comes from the fragment arguments, the adapter reads its parallel arrays by
 * position, and format turns doubles into plain decimal text. When there is no list, the view is
 * returned without an adapter and stays empty.
 */
package galnolix.apps.periodictable.hd;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.math.BigDecimal;

public class IsotopesFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ExpandableListView lvIsotopes = (ExpandableListView) inflater.inflate(R.layout.fragment_isotopes, container, false);
        // The creator of this fragment must have set its arguments; only the parcelable stored
        // under IsotopesActivity.ISOTOPES is read.
        IsotopesList isotopes = getArguments().getParcelable(IsotopesActivity.ISOTOPES);
        if (isotopes != null) {
            lvIsotopes.setAdapter(new IsotopesAdapter(inflater, isotopes));
        }
        return lvIsotopes;
    }

    /**
     * BigDecimal.valueOf goes through the double's shortest string form, so 55.845 stays 55.845.
     * Stripping zeros turns 12.0 into 12, and toPlainString prints 100.0 as 100 and 1.0E-5 as
     * 0.00001 instead of in exponent form. NaN throws here, so missing abundances must be checked
     * before calling this.
     */
    private static String format(double value) {
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    private static class IsotopesAdapter extends BaseExpandableListAdapter {

        private final LayoutInflater inflater;
        private final IsotopesList isotopes;
        private final String symbol;

        IsotopesAdapter(LayoutInflater inflater, IsotopesList isotopes) {
            this.inflater = inflater;
            this.isotopes = isotopes;
            Context context = inflater.getContext();
            // The symbol is looked up by resource name, for example element_26_symbol. When no
            // such string exists, the atomic number itself, such as "26", is shown.
            int id = context.getResources().getIdentifier(
                    "element_" + isotopes.atomicNumber + "_symbol", "string", context.getPackageName());
            symbol = id != 0 ? context.getString(id) : String.valueOf(isotopes.atomicNumber);
        }

        /**
         * hasAbundance is tested first so format never receives NaN; otherwise the localized
         * no-abundance text is returned.
         */
        private String abundance(int position) {
            return isotopes.hasAbundance(position)
                    ? format(isotopes.abundances[position])
                    : inflater.getContext().getString(R.string.isotope_no_abundance);
        }

        @Override
        public int getGroupCount() {
            return isotopes.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Each isotope expands to exactly one detail row, so child positions are always 0.
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return isotopes.massNumbers[groupPosition];
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return isotopes.atomicMasses[groupPosition];
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Ids are bare positions, so they are declared unstable.
         */
        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Recycled rows are reused as given, so every field is set again on each call to
            // overwrite the previous isotope's values.
            View view = convertView != null ? convertView : inflater.inflate(R.layout.row_isotope_group, parent, false);
            // The abundance is wrapped in the percent format only when a value exists; otherwise
            // the no-abundance text is shown bare.
            Context context = view.getContext();
            ((TextView) view.findViewById(R.id.tvIsotopeName)).setText(
                    context.getString(R.string.isotope_name, symbol, isotopes.massNumbers[groupPosition]));
            ((TextView) view.findViewById(R.id.tvIsotopeAbundance)).setText(isotopes.hasAbundance(groupPosition)
                    ? context.getString(R.string.isotope_abundance_percent, abundance(groupPosition))
                    : abundance(groupPosition));
            ((ExpandableIndicatorView) view.findViewById(R.id.ivIndicator)).setStateExpanded(isExpanded);
            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // The child shows the same abundance text without the percent wrapper, inside its own
            // labeled format string.
            View view = convertView != null ? convertView : inflater.inflate(R.layout.row_isotope_child, parent, false);
            Context context = view.getContext();
            ((TextView) view.findViewById(R.id.tvMassNumber)).setText(
                    context.getString(R.string.isotope_mass_number, isotopes.massNumbers[groupPosition]));
            ((TextView) view.findViewById(R.id.tvAtomicMass)).setText(
                    context.getString(R.string.isotope_atomic_mass, format(isotopes.atomicMasses[groupPosition])));
            ((TextView) view.findViewById(R.id.tvAbundance)).setText(
                    context.getString(R.string.isotope_abundance, abundance(groupPosition)));
            return view;
        }
    }
}
