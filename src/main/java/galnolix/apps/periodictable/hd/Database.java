/*
 * Keeps an SQLite table of isotopes, filled once from a bundled CSV resource when the database
 * file is first created, and answers per-element lookups as IsotopesList objects. The helper is
 * built only inside getElement. That method opens the database, reads every isotope of one element
 * ordered by mass number into parallel arrays, and closes both the cursor and the helper before
 * returning. A missing abundance is stored as NULL and handed on as NaN.
 */
package galnolix.apps.periodictable.hd;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

public class Database extends SQLiteOpenHelper {

    private static final String NAME = "isotopes.db";
    private static final int VERSION = 1;

    private final Context context;

    /**
     * Private, so callers must go through getElement and never hold an open helper.
     */
    private Database(Context context) {
        super(context, NAME, null, VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE isotopes (atomic_number INTEGER NOT NULL, mass_number INTEGER NOT NULL, "
                + "atomic_mass REAL NOT NULL, abundance REAL, PRIMARY KEY (atomic_number, mass_number))");
        SQLiteStatement insert = db.compileStatement("INSERT INTO isotopes VALUES (?, ?, ?, ?)");
        db.beginTransaction();
        // All rows go in one transaction. A read error or an unparsable field propagates before
        // setTransactionSuccessful is reached, so endTransaction rolls back and no partial table
        // is kept.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(R.raw.isotopes), StandardCharsets.US_ASCII))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // The -1 limit keeps a trailing empty field, so a line such as "1,1,1.0078," still
                // has four fields and gets a NULL abundance.
                String[] f = line.split(",", -1);
                insert.bindLong(1, Integer.parseInt(f[0]));
                insert.bindLong(2, Integer.parseInt(f[1]));
                insert.bindDouble(3, Double.parseDouble(f[2]));
                if (f[3].isEmpty()) {
                    insert.bindNull(4);
                } else {
                    insert.bindDouble(4, Double.parseDouble(f[3]));
                }
                insert.executeInsert();
            }
            db.setTransactionSuccessful();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            db.endTransaction();
            insert.close();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version change rebuilds the table from the resource instead of migrating existing
        // rows.
        db.execSQL("DROP TABLE IF EXISTS isotopes");
        onCreate(db);
    }

    public static <T> T getElement(Context context, Class<T> type, int atomicNumber) {
        try (Database helper = new Database(context);
             Cursor c = helper.getReadableDatabase().rawQuery(
                     "SELECT mass_number, atomic_mass, abundance FROM isotopes WHERE atomic_number = ? ORDER BY mass_number",
                     new String[] {String.valueOf(atomicNumber)})) {
            // An atomic number with no rows gives empty arrays rather than null.
            int n = c.getCount();
            int[] massNumbers = new int[n];
            double[] atomicMasses = new double[n];
            double[] abundances = new double[n];
            for (int i = 0; c.moveToNext(); i++) {
                massNumbers[i] = c.getInt(0);
                atomicMasses[i] = c.getDouble(1);
                abundances[i] = c.isNull(2) ? Double.NaN : c.getDouble(2);
            }
            // The type parameter only casts the result; any type that IsotopesList is not
            // assignable to throws ClassCastException.
            return type.cast(new IsotopesList(atomicNumber, massNumbers, atomicMasses, abundances));
        }
    }
}
