/*
 * Holds one chemical element's data in public, mutable fields, with its category kept as an int
 * code from 0 to 9. The three type lookups map that code to a color, a bordered drawable with
 * plain and "on" variants, and a string resource id. Each lookup returns -1 for any code outside
 * the constants, including the unset default. Both value-taking constructors treat their number
 * argument as a zero-based index and store it plus one.
 */
package galnolix.apps.periodictable.hd;

public class Element {

    /**
     * Stays -1 only when the no-argument constructor is used and the caller never assigns it.
     */
    public int AtomicNumber = -1;

    /**
     * Expected to hold one of the TYPE_ constants below; left at -1, all three lookups fall
     * through to their default and return -1.
     */
    public int Type = -1;

    public String Name = null;

    public String Symbol = null;

    /**
     * Kept as text rather than a number, so it is stored exactly as supplied.
     */
    public String AtomicWeight = null;


    /**
     * Leaves every field at its default (-1 or null), so the caller must fill the fields before
     * the lookups or getName are useful.
     */
    public Element(){
    }

    public Element(int atomicNumber, int type) {
        // The argument is a zero-based position, for example index 0 gives AtomicNumber 1 and
        // index 25 gives 26.
        this.AtomicNumber = atomicNumber + 1;
        Type = type;
    }

    public Element(int atomicNumber, int type, String name) {
        this.AtomicNumber = atomicNumber + 1;
        Type = type;
        Name = name;
    }


    /**
     * These ten codes are the only values the three switches recognise; a new code needs a case in
     * each lookup, otherwise every lookup returns -1 for it.
     */
    public static final int TYPE_OTHER_NON_METALS = 0;
    public static final int TYPE_NOBLE_GASES = 1;
    public static final int TYPE_HALOGENS = 2;
    public static final int TYPE_METALLOIDS = 3;
    public static final int TYPE_POST_TRANSITION_METALS = 4;
    public static final int TYPE_TRANSITION_METALS = 5;
    public static final int TYPE_LANTHANOIDS = 6;
    public static final int TYPE_ACTINOIDS = 7;
    public static final int TYPE_ALKALINE_EARTH_METALS = 8;
    public static final int TYPE_ALKALI_METALS = 9;

    /**
     * Returns a color resource id, or -1 for an unknown Type, so callers should check for -1
     * before resolving it through the resources.
     */
    public int getTypeColorResId(){
        switch (Type) {
            case TYPE_OTHER_NON_METALS:
                return R.color.type_other_nonmetals;
            case TYPE_NOBLE_GASES:
                return R.color.type_noble_gases;
            case TYPE_HALOGENS:
                return R.color.type_halogens;
            case TYPE_METALLOIDS:
                return R.color.type_metalloids;
            case TYPE_POST_TRANSITION_METALS:
                return R.color.type_post_transition_metals;
            case TYPE_TRANSITION_METALS:
                return R.color.type_transition_metals;
            case TYPE_LANTHANOIDS:
                return R.color.type_lanthanoids;
            case TYPE_ACTINOIDS:
                return R.color.type_actinoids;
            case TYPE_ALKALINE_EARTH_METALS:
                return R.color.type_alkaline_earth_metals;
            case TYPE_ALKALI_METALS:
                return R.color.type_alkali_metals;
            default:
                return -1;
        }
    }

    /**
     * isOn picks the "_on" variant, for example Type 1 with isOn true returns
     * border_type_noble_gases_on and with false returns border_type_noble_gases.
     */
    public int getTypeDrawableResId(boolean isOn){
        switch (Type) {
            case TYPE_OTHER_NON_METALS:
                return isOn ? R.drawable.border_type_other_nonmetals_on : R.drawable.border_type_other_nonmetals;
            case TYPE_NOBLE_GASES:
                return isOn ? R.drawable.border_type_noble_gases_on : R.drawable.border_type_noble_gases;
            case TYPE_HALOGENS:
                return isOn ? R.drawable.border_type_halogens_on : R.drawable.border_type_halogens;
            case TYPE_METALLOIDS:
                return isOn ? R.drawable.border_type_metalloids_on : R.drawable.border_type_metalloids;
            case TYPE_POST_TRANSITION_METALS:
                return isOn ? R.drawable.border_type_post_transition_metals_on : R.drawable.border_type_post_transition_metals;
            case TYPE_TRANSITION_METALS:
                return isOn ? R.drawable.border_type_transition_metals_on : R.drawable.border_type_transition_metals;
            case TYPE_LANTHANOIDS:
                return isOn ? R.drawable.border_type_lanthanoids_on : R.drawable.border_type_lanthanoids;
            case TYPE_ACTINOIDS:
                return isOn ? R.drawable.border_type_actinoids_on : R.drawable.border_type_actinoids;
            case TYPE_ALKALINE_EARTH_METALS:
                return isOn ? R.drawable.border_type_alkaline_earth_metals_on : R.drawable.border_type_alkaline_earth_metals;
            case TYPE_ALKALI_METALS:
                return isOn ? R.drawable.border_type_alkali_metals_on : R.drawable.border_type_alkali_metals;
            default:
                return -1;
        }
    }

    /**
     * Despite the name, returns a string resource id rather than text; the caller must resolve it,
     * and -1 means an unknown Type.
     */
    public int getTypeText(){
        switch (Type) {
            case TYPE_OTHER_NON_METALS:
                return R.string.type_element_othernonmetals;
            case TYPE_NOBLE_GASES:
                return R.string.type_element_noble_gases;
            case TYPE_HALOGENS:
                return R.string.type_element_halogens;
            case TYPE_METALLOIDS:
                return R.string.type_element_metalloids;
            case TYPE_POST_TRANSITION_METALS:
                return R.string.type_element_post_transition_metals;
            case TYPE_TRANSITION_METALS:
                return R.string.type_element_transition_metals;
            case TYPE_LANTHANOIDS:
                return R.string.type_element_lanthanoids;
            case TYPE_ACTINOIDS:
                return R.string.type_element_actinoids;
            case TYPE_ALKALINE_EARTH_METALS:
                return R.string.type_element_alkaline_earth_metals;
            case TYPE_ALKALI_METALS:
                return R.string.type_element_alkali_metals;
            default:
                return -1;
        }
    }

    /**
     * May return null when the element was built by a constructor that does not take a name.
     */
    public String getName() {
        return Name;
    }


}
