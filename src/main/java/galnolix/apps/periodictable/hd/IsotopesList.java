/*
 * Carries one element's isotopes as parallel arrays indexed by position, with NaN marking an
 * unknown abundance, and can be passed between components as a Parcelable.
 */
package galnolix.apps.periodictable.hd;

import android.os.Parcel;
import android.os.Parcelable;

public class IsotopesList implements Parcelable {

    public final int atomicNumber;
    public final int[] massNumbers;
    public final double[] atomicMasses;
    public final double[] abundances;

    /**
     * The arrays are stored as given, not copied. All three must have the same length, because
     * size counts massNumbers only.
     */
    public IsotopesList(int atomicNumber, int[] massNumbers, double[] atomicMasses, double[] abundances) {
        this.atomicNumber = atomicNumber;
        this.massNumbers = massNumbers;
        this.atomicMasses = atomicMasses;
        this.abundances = abundances;
    }

    /**
     * Fields must be read in the same order that writeToParcel writes them.
     */
    private IsotopesList(Parcel in) {
        atomicNumber = in.readInt();
        massNumbers = in.createIntArray();
        atomicMasses = in.createDoubleArray();
        abundances = in.createDoubleArray();
    }

    public int size() {
        return massNumbers.length;
    }

    public boolean hasAbundance(int position) {
        // NaN is the marker for a missing abundance, and it survives parceling as a plain double.
        return !Double.isNaN(abundances[position]);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(atomicNumber);
        dest.writeIntArray(massNumbers);
        dest.writeDoubleArray(atomicMasses);
        dest.writeDoubleArray(abundances);
    }

    public static final Creator<IsotopesList> CREATOR = new Creator<IsotopesList>() {
        @Override
        public IsotopesList createFromParcel(Parcel in) {
            return new IsotopesList(in);
        }

        @Override
        public IsotopesList[] newArray(int size) {
            return new IsotopesList[size];
        }
    };
}
