/*
 * Parses a chemical formula typed by the user into element counts and shows its molar mass as a
 * table of element, atomic weight, and weighted subtotal with percentage, followed by the formula
 * with subscripted digits and the total. Atomic numbers, symbols, names and weights all come from
 * string resources named element_<n>_..., looked up by identifier at run time. isCorrectFormula
 * fills three shared fields: the last-used slot index and two parallel arrays.
 * calculateAndDisplayMolarMass reads those fields, so it must only run after a parse that returned
 * true. The last typed text is kept in inputString, saved with the instance state and parsed again
 * when the view is recreated.
 */
package galnolix.apps.periodictable.hd;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.util.HashMap;

public class MassCalculatorFragment extends Fragment {
    /** String representing the formula that has been entered for calculations */
    private String inputString = "";
    /**
     * Maps each element symbol to its atomic number and weight; built once in onCreate by
     * createAtomMap and used by the parser to recognise symbols.
     */
    private HashMap<String, Atom> atomMap;
    /** Atomic weight unit taken from the atomic weight description */
    private String atomicWeightUnit;
    /**
     * Index of the last used slot in the two formula arrays, that is distinct elements minus one;
     * it is -1 after a formula with no element, which makes the display loops run zero times.
     */
    private int numberOfAtomsInFormula = 0;
    private Resources resources;
    private Animation shakeAnimation;
    private EditText etFormula;
    /** Containers of the calculation result table */
    private LinearLayout llCalculation, llAtom, llAtomMolarMass, llSubtotal;
    private TextView tvMolarMassTotal;
    /** Array containing the number of each atoms indexed by order of appearance in formula */
    private int[] numberOfEveryAtomInFormula = new int[118];
    /** Array containing the corresponding atomic number of each element of the numberOfEveryAtomInFormula */
    private int[] atomicNumbersInFormula = new int[118];
    /**
     * Read in onActivityCreated, which the fragment lifecycle runs before onResume, the first
     * place it is used.
     */
    private SharedPreferences ptSettings = null;
    /** Placeholder for "become premium" part */
    private RelativeLayout rlExtraBundle = null;

    /**
     * The host activity must be a PeriodicTable; any other activity makes the cast throw
     * ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((PeriodicTable) context).onSectionAttached(2);
    }

    /**
     * No arguments are stored; all state is set up by the lifecycle methods.
     */
    public static MassCalculatorFragment newInstance() {
        MassCalculatorFragment fragment = new MassCalculatorFragment();
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();

        // When the flag is set, the purchase panel is hidden. Otherwise the panel stays as laid
        // out, and on every resume a fixed sample formula replaces the field's text and is
        // calculated.
        if (ptSettings.getBoolean("IS_EXTRA_BUNDLE", false)) {
            rlExtraBundle.setVisibility(View.GONE);
        } else {
            etFormula.setText("NH2CH(C4H5N2)COOH");
            inputString = etFormula.getText().toString();
            if (isCorrectFormula(inputString))
                calculateAndDisplayMolarMass();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ptSettings = getActivity().getSharedPreferences("PREFS_PT", Context.MODE_PRIVATE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        resources = getActivity().getResources();
        shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);

        // Takes the text before the first colon, then the part after its first comma, trimmed; a
        // description shaped like "Atomic weight, g/mol: ..." yields "g/mol". The resource
        // therefore needs a comma before its first colon.
        atomicWeightUnit = getString(R.string.desc_atomic_weight).split(":")[0].split(",")[1].trim();

        // Must follow the assignment of resources above, since the map is filled from it.
        createAtomMap();

    }

    /**
     * Main calculation method of the calculator based on the provided formula
     */
    private void calculateAndDisplayMolarMass() {
        // Rows from the previous calculation are cleared first, so the table shows only the
        // current formula.
        llAtom.removeAllViews();
        llAtomMolarMass.removeAllViews();
        llSubtotal.removeAllViews();

        // Two passes are needed: the first sums the total molar mass, and only then can the second
        // give each element's share of it as a percentage.
        double calculatedMolarMass = 0;
        boolean isResourceMissing = false;

        // Create first view to list involved atoms
        for (int i = 0; i <= numberOfAtomsInFormula; i++) {
            int atomicNumber = atomicNumbersInFormula[i];
            int atomicWeightResId = resources.getIdentifier(String.format("element_%s_atomic_weight", atomicNumber),
                    "string", getActivity().getPackageName());
            final int atomicSymbolResId = resources.getIdentifier(String.format("element_%s_symbol", atomicNumber),
                    "string", getActivity().getPackageName());
            final int atomicNameResId = resources.getIdentifier(String.format("element_%s_name", atomicNumber),
                    "string", getActivity().getPackageName());

            // getIdentifier returns 0 for a missing resource. A single missing name, symbol or
            // weight aborts the calculation and shows the parse error, which also clears the rows
            // already added.
            if (atomicWeightResId == 0 || atomicSymbolResId == 0 || atomicNameResId == 0) {
                isResourceMissing = true;

                break;
            } else {

                // Parentheses around a stored weight are removed before parsing, so a value
                // written as "(98)" is read as 98.
                final double atomicWeight = Double.valueOf(getString(atomicWeightResId).replace("(", "").replace(")", ""));

                // The slot index is passed so that consecutive rows alternate between the two row
                // backgrounds.
                TextView tvAtom = createTV(i);
                tvAtom.setText(String.format("%s (%s)", getString(atomicNameResId), getString(atomicSymbolResId)));
                llAtom.addView(tvAtom);

                final TextView tvAtomMolarMass = createTV(i);
                tvAtomMolarMass.setText(round(atomicWeight, 8));
                llAtomMolarMass.addView(tvAtomMolarMass);

                // Weight times the parsed count of that element; a count of 2 doubles it.
                double subTotal = atomicWeight * numberOfEveryAtomInFormula[i];
                calculatedMolarMass += subTotal;
            }
        }

        if (isResourceMissing) {
            showFormulaParseError();
        } else {
            double subtotal;
            // List atoms again when we have the molar mass
            for (int i = 0; i <= numberOfAtomsInFormula; i++) {
                int atomicNumber = atomicNumbersInFormula[i];
                final int atomicWeightResId = resources.getIdentifier(String.format("element_%s_atomic_weight", atomicNumber),
                        "string", getActivity().getPackageName());
                // Re-reads the weight from resources rather than keeping it from the first pass.
                if (atomicWeightResId != 0) {
                    subtotal = Double.valueOf(getString(atomicWeightResId).replace("(", "").replace(")", ""))
                            * numberOfEveryAtomInFormula[i];
                    final TextView tvSubtotal = createTV(i);
                    // Shows the count, the subtotal to 8 places and its share of the total to 2
                    // places; %% prints a literal percent sign.
                    tvSubtotal.setText(String.format(Html.fromHtml("&times") + "%s = %s\n(%s %%)",
                            String.valueOf(numberOfEveryAtomInFormula[i]),
                            round(subtotal, 8), round(subtotal / calculatedMolarMass * 100, 2)));
                    llSubtotal.addView(tvSubtotal);
                }
            }

            // Show the formula with subscripted digits and the total
            StringBuilder sb = new StringBuilder();
            // Every digit of the typed text, including bracket multipliers and the number after a
            // dot, is wrapped in small subscript tags, so "H2O" renders as H, a subscripted 2,
            // then O.
            for (int i = 0; i < inputString.length(); i++) {
                String tempString = Character.toString(inputString.charAt(i));
                if (digitValue(tempString) != -1) {
                    sb.append("<small><sub>").append(tempString).append("</small></sub>");
                } else {
                    sb.append(tempString);
                }
            }

            // The total is rounded to 8 places and followed by the unit taken from the description
            // resource in onCreate.
            sb.append(" = ").append(round(calculatedMolarMass, 8)).append(" ").append(atomicWeightUnit);
            tvMolarMassTotal.setText(Html.fromHtml(sb.toString()));
            llCalculation.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @param character String representing a character being tested
     * @return the index of this character in the string "0123456789", -1 if not found
     */
    private int digitValue(String character) {
        // Gives 0 to 9 for a single digit character and -1 for any other single character; the
        // parser treats a result >= 0 as a digit.
        return "0123456789".indexOf(character);
    }

    /**
     * @param formula Formula to be tested
     * @return <b>true</b> if the currently set formula is correct. In addition, fills in the arrays of atom
     * counts and atomic numbers of the formula
     */
    private boolean isCorrectFormula(String formula) {
        // An empty or whitespace-only formula is rejected before any parsing.
        if (formula.trim().equals("")) return false;

        try {
            // incrementPosition is the scan cursor. atomOffset is the next free slot; the arrays
            // hold one slot for each of the 118 elements.
            int currentCoefficient = 1, incrementPosition = 0, atomOffset = 0;
            // Counts and atomic numbers are gathered in local arrays and copied to the fields only
            // on success, so a rejected formula leaves the previous parse in place. 118 slots
            // suffice because atomMap holds at most 118 symbols, so at most 118 distinct atomic
            // numbers can appear.
            int[] temporaryElementArray = new int[118];
            int[] temporaryAtomicNumberArray = new int[118];
            boolean isElementFound;

            while (incrementPosition <= formula.length() - 1) {
                int currentAtomicNumber = -1;
                // Try the longest element symbol first, down to a single character
                int searchedAtomSymbolLength = 3;
                isElementFound = false;
                // The longest match wins: a three-, then two-, then one-character prefix is looked
                // up in atomMap, and lengths that would run past the end of the text are skipped.
                while (searchedAtomSymbolLength >= 1 && !isElementFound) {
                    if (searchedAtomSymbolLength > formula.length() - incrementPosition) {
                        searchedAtomSymbolLength--;
                    } else {
                        String atomicSymbol = formula.substring(incrementPosition, incrementPosition + searchedAtomSymbolLength);
                        isElementFound = atomMap.containsKey(atomicSymbol);
                        if (!isElementFound) {
                            searchedAtomSymbolLength--;
                        } else {
                            currentAtomicNumber = atomMap.get(atomicSymbol).AtomicNumber;
                        }
                    }
                }

                if (isElementFound) {
                    int existingIndex = -1, t;
                    // Looks for the slot already holding this atomic number. Unused slots hold 0,
                    // which no atomic number in the map equals, so a repeated element is merged
                    // into its first slot.
                    for (t = 0; t < 118; t++) {
                        if (temporaryAtomicNumberArray[t] == currentAtomicNumber) {
                            existingIndex = t;
                            break;
                        }
                    }

                    int elementIndex;
                    if (existingIndex >= 0) {
                        elementIndex = existingIndex;
                    } else {
                        elementIndex = atomOffset;
                        atomOffset++;
                    }

                    int numericPointer = incrementPosition + searchedAtomSymbolLength;
                    temporaryAtomicNumberArray[elementIndex] = currentAtomicNumber;

                    boolean isNumber = true;
                    int numericLength = 0;
                    // Reads the digits right after the symbol as its count. With no digits the
                    // count is 1. Either way the count is multiplied by the current bracket or dot
                    // coefficient.
                    while (isNumber && numericPointer + numericLength <= formula.length() - 1) {
                        if (digitValue(formula.substring(numericPointer + numericLength, numericPointer + numericLength + 1)) >= 0) {
                            numericLength++;
                        } else {
                            isNumber = false;
                        }
                    }

                    // Example H2O: H takes slot 0 with count 2, O takes slot 1 with count 1, and
                    // the text is then used up, leaving two slots filled.
                    if (numericLength > 0) {
                        if (existingIndex >= 0) {
                            temporaryElementArray[elementIndex] += Integer.parseInt(formula.substring(numericPointer, numericPointer + numericLength))
                                    * currentCoefficient;
                        } else {
                            temporaryElementArray[elementIndex] = Integer.parseInt(formula.substring(numericPointer, numericPointer + numericLength))
                                    * currentCoefficient;
                        }
                    } else {
                        if (existingIndex >= 0) {
                            temporaryElementArray[elementIndex] += 1 * currentCoefficient;
                        } else {
                            temporaryElementArray[elementIndex] = 1 * currentCoefficient;
                        }
                    }
                    // Moves the cursor past the symbol and its digits.
                    incrementPosition = numericPointer + numericLength;
                } else {
                    // Index in "[]().": 0 and 2 are openers, 1 and 3 are closers, 4 is the dot;
                    // any other character, a space included, rejects the formula.
                    int charPos = "[]().".indexOf(formula.substring(incrementPosition, incrementPosition + 1));
                    if (charPos == -1) {
                        return false;
                    }

                    // On an opening bracket, finds its matching closer (nested brackets of the same
                    // kind counted) and applies its trailing number to the multiplier before the
                    // bracket contents are parsed.
                    if (charPos == 0 || charPos == 2) {
                        boolean isNumber = true;
                        // Falls back to the start of the formula when no closing bracket is found
                        int maxSearch, tempPos = 0, charOffSet, depth = 0;

                        if (charPos == 2) {
                            // The search starts on the opener itself, so depth becomes 1 there,
                            // and the closer that brings depth back to 0 is its match.
                            maxSearch = incrementPosition;
                            while (maxSearch <= formula.length() - 1) {
                                String s = formula.substring(maxSearch, maxSearch + 1);
                                if (s.equals("(")) depth++;
                                if (s.equals(")") && --depth == 0) {
                                    tempPos = maxSearch;
                                    break;
                                }
                                maxSearch++;
                            }
                        } else {
                            maxSearch = incrementPosition;
                            while (maxSearch <= formula.length() - 1) {
                                String s = formula.substring(maxSearch, maxSearch + 1);
                                if (s.equals("[")) depth++;
                                if (s.equals("]") && --depth == 0) {
                                    tempPos = maxSearch;
                                    break;
                                }
                                maxSearch++;
                            }
                        }

                        charOffSet = 1;
                        // Only the opener is skipped here; the multiplier digits after the closer
                        // are skipped later, when that closer is reached.
                        incrementPosition++;

                        while (isNumber && tempPos + charOffSet <= formula.length() - 1) {
                            if (digitValue(formula.substring(tempPos + charOffSet, tempPos + charOffSet + 1)) >= 0) {
                                charOffSet++;
                            } else {
                                isNumber = false;
                            }
                        }

                        // Example Ca(OH)2: the closer sits at index 5, and its trailing 2 sets the
                        // coefficient to 2, so O and H each get a count of 2.
                        if (charOffSet > 1) {
                            currentCoefficient = currentCoefficient * Integer.parseInt(formula.substring(tempPos + 1, tempPos + charOffSet));
                        }
                    }
                    // A closer divides the coefficient by its trailing number, undoing the
                    // opener's multiplication, then skips itself and its digits; in Ca(OH)2 the
                    // coefficient returns from 2 to 1. A trailing 0 divides by zero, which the
                    // catch below turns into false.
                    if (charPos == 1 || charPos == 3) {
                        boolean isNumber = true;
                        int tempPos = incrementPosition, charOffSet = 1;
                        while (isNumber && tempPos + charOffSet <= formula.length() - 1) {
                            if (digitValue(formula.substring(tempPos + charOffSet, tempPos + charOffSet + 1)) >= 0) {
                                charOffSet++;
                            } else {
                                isNumber = false;
                            }
                        }
                        if (charOffSet > 1) {
                            currentCoefficient = Math.round(currentCoefficient / Integer.parseInt(formula.substring(tempPos + 1, tempPos + charOffSet)));
                        }
                        incrementPosition += charOffSet;
                    }
                    // A dot multiplies the coefficient by the number that follows, and nothing
                    // divides it back, so it applies to every later atom. Example CuSO4.5H2O: Cu,
                    // S and O4 fill slots 0 to 2, the dot sets the coefficient to 5, H2 becomes 10
                    // in slot 3, and the last O adds 5 to slot 2 for a total of 9.
                    if (charPos == 4) {
                        boolean isNumber = true;
                        int tempPos = incrementPosition, charOffSet = 1;

                        while (isNumber && tempPos + charOffSet <= formula.length() - 1) {
                            if (digitValue(formula.substring(tempPos + charOffSet, tempPos + charOffSet + 1)) >= 0) {
                                charOffSet++;
                            } else {
                                isNumber = false;
                            }
                        }

                        if (charOffSet > 1) {
                            currentCoefficient = currentCoefficient * Integer.parseInt(formula.substring(tempPos + 1, tempPos + charOffSet));
                        }
                        incrementPosition += charOffSet;
                    }
                }
            }

            // atomOffset counts distinct elements, so subtracting one gives the last used index.
            this.numberOfAtomsInFormula = atomOffset - 1;
            for (int u = 0; u <= this.numberOfAtomsInFormula; u++) {
                numberOfEveryAtomInFormula[u] = temporaryElementArray[u];
                atomicNumbersInFormula[u] = temporaryAtomicNumberArray[u];
            }
            return true;
        } catch (NumberFormatException | ArithmeticException ignored) {
            return false;
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_mass_calculator, container, false);

        // These views must be bound before the restore step below, because
        // calculateAndDisplayMolarMass and showEmptyTable write into them.
        llAtom = (LinearLayout) v.findViewById(R.id.llAtom);
        llAtomMolarMass = (LinearLayout) v.findViewById(R.id.llAtomMolarMass);
        llSubtotal = (LinearLayout) v.findViewById(R.id.llSubtotal);
        tvMolarMassTotal = (TextView) v.findViewById(R.id.tvMolarMassTotal);
        etFormula = (EditText) v.findViewById(R.id.etFormula);
        llCalculation = (LinearLayout) v.findViewById(R.id.llCalculation);

        v.findViewById(R.id.btnCalculate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The soft keyboard is hidden before the result or the error is shown.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etFormula.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                if (etFormula.getText().toString().trim().equals("")) {
                    Toast toast = Toast.makeText(getActivity(),
                            resources.getString(R.string.mass_calculator_formula_empty), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    // inputString is updated before parsing, so the typed text is saved with the
                    // instance state even when the parse fails.
                    inputString = etFormula.getText().toString();
                    if (isCorrectFormula(inputString)) {
                        GA.sendEvent(GA.createEvent(GA.CATEGORY_LOGIC, GA.EVENT_RUN_CALCULATE_MOLAR_MASS_RIGHT_FORMULA, inputString));
                        calculateAndDisplayMolarMass();
                    } else {
                        GA.sendEvent(GA.createEvent(GA.CATEGORY_LOGIC, GA.EVENT_RUN_CALCULATE_MOLAR_MASS_WRONG_FORMULA, inputString));
                        showFormulaParseError();
                    }
                }
            }
        });

        // Placeholder for "become premium" part
        rlExtraBundle = (RelativeLayout) v.findViewById(R.id.rlExtraBundle);

        v.findViewById(R.id.btnExtraBundle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GA.sendEvent(GA.createEvent(GA.CATEGORY_PAYMENTS, GA.EVENT_RUN_BUY_FROM_MOLAR_CALCULATOR, null));
                ((PeriodicTable) getActivity()).runPurchase();
            }
        });

        // After recreation the saved text is parsed again to rebuild the table; a fresh start
        // shows only the hidden, empty table.
        if (savedInstanceState != null) {
            inputString = savedInstanceState.getString("inputString");
            if (isCorrectFormula(inputString))
                calculateAndDisplayMolarMass();
            else
                showEmptyTable();
        } else {
            showEmptyTable();
        }

        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the last typed text, which onCreateView reads back under the same key.
        outState.putString("inputString", inputString);
    }

    /**
     * Method representing what is to be shown to the user if an empty formula has been entered or
     * it has contained mistakes when it was entered.
     */
    private void showEmptyTable() {
        // Hides the whole result block as well as clearing its rows.
        llCalculation.setVisibility(View.GONE);
        llAtom.removeAllViews();
        llAtomMolarMass.removeAllViews();
        llSubtotal.removeAllViews();
    }

    /**
     * Fill in the map from element symbol to atom for all elements that have a symbol and an
     * atomic weight resource.
     */
    private void createAtomMap() {
        // Atomic numbers 1 to 118 are tried. An element lacking either its weight or its symbol
        // resource is left out and therefore cannot be parsed. If two elements share a symbol, the
        // later one replaces the earlier entry.
        atomMap = new HashMap<>(118);
        int idSymbol;
        int idAtomicWeight;
        for (int i = 1; i < 119; i++) {
            idAtomicWeight = resources.getIdentifier(String.format(
                    "element_%s_atomic_weight", i), "string", getActivity().getPackageName());
            idSymbol = resources.getIdentifier(String.format("element_%s_symbol", i),
                    "string", getActivity().getPackageName());
            if (idAtomicWeight != 0 && idSymbol != 0) {
                atomMap.put(resources.getString(idSymbol), new Atom(i, Double.valueOf(resources.getString(idAtomicWeight).replace("(", "").replace(")", ""))));
            }
        }
    }

    /**
     * Method to inform that parsing of the formula was not successful. Helps to reduce number of
     * repeated code rows.
     */
    private void showFormulaParseError() {
        // Shakes the input field, shows a centred toast, then clears and hides the table.
        etFormula.startAnimation(shakeAnimation);
        Toast toast = Toast.makeText(getActivity(),
                resources.getString(R.string.mass_calculator_formula_parse_error), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        showEmptyTable();
    }

    @SuppressWarnings("deprecation")
    private TextView createTV(int arrayId) {
        TextView tv = new TextView(getActivity());
        // Each row is 40 dp tall; adding 0.5 before the int cast rounds the pixel value to the
        // nearest whole number.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (PeriodicTable.getPixelsFromDP(getActivity(), 40) + 0.5f));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.solubility_table_text_size));
        tv.setLayoutParams(params);
        tv.setGravity(Gravity.CENTER);
        Drawable background;
        // Even slots get the first row background and odd slots the second, which stripes the
        // table.
        if (arrayId % 2 == 0) {
            background = resources.getDrawable(R.drawable.bg_mass_calculator_common_row);
        } else {
            background = resources.getDrawable(R.drawable.bg_mass_calculator_common_row_2);
        }
        // setBackground exists only from API 16, so older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            tv.setBackgroundDrawable(background);
        else
            tv.setBackground(background);
        return tv;
    }

    /**
     * @return String representing a number rounded to n digits. Needed to drop zeros in the end,
     * which do not improve presentation (e.g. 14.0070000 to 14.007)
     */
    private String round(double value, int places) {
        // new BigDecimal(double) takes the exact binary value, dividing by one sets the scale with
        // half-up rounding, and toPlainString keeps the stripped result out of exponent form. For
        // example, round(50.0, 2) gives 50.00, which strips to 5E+1 and prints as "50", while
        // round(33.3333, 2) gives "33.33".
        return new BigDecimal(value).divide(new BigDecimal("1"), places, BigDecimal.ROUND_HALF_UP)
                .stripTrailingZeros().toPlainString();
    }

    /**
     * Class encapsulating a separate atom of the calculation
     */
    private class Atom {
        /**
         * Filled by createAtomMap using the same parenthesis stripping that the display uses.
         */
        public Double AtomicWeight;
        public int AtomicNumber;

        public Atom(int atomicNumber, Double atomicWeight) {
            this.AtomicNumber = atomicNumber;
            this.AtomicWeight = atomicWeight;
        }
    }
}
