package bg.milavan.truckmanagerpro2en;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite database. Dates are text: a day yyyy-MM-dd, a moment yyyy-MM-dd HH:mm:ss.
 */
public class ProDb extends SQLiteOpenHelper {
	private SQLiteDatabase db = null;

	public ProDb(Context context) {
		super(context, "prodb.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// tip: 1 - driving, 3 - resting
		db.execSQL("CREATE TABLE tajmer (ID INTEGER PRIMARY KEY AUTOINCREMENT, shofior_ID INTEGER, tip INTEGER, startdatachas TEXT, stopdatachas TEXT)");
		db.execSQL("CREATE TABLE shofior (ID INTEGER PRIMARY KEY AUTOINCREMENT, ime TEXT, familia TEXT)");
		// the truck's name is column 25, the one the fuel export prints
		db.execSQL("CREATE TABLE kamion (ID INTEGER PRIMARY KEY AUTOINCREMENT, make TEXT, model TEXT, year TEXT, plate TEXT, vin TEXT, color TEXT,"
				+ " fueltype TEXT, tankvolume REAL, odometer REAL, enginenumber TEXT, enginepower TEXT, axles INTEGER, weight REAL, maxload REAL,"
				+ " length REAL, width REAL, height REAL, insurance TEXT, insuranceexpiry TEXT, inspectionexpiry TEXT, purchasedate TEXT,"
				+ " purchaseprice REAL, owner TEXT, comment TEXT, name TEXT)");
		// kurs_ID is the run
		db.execSQL("CREATE TABLE gorivo (ID INTEGER PRIMARY KEY AUTOINCREMENT, datachas TEXT, fillup TEXT, odometer REAL, fueltype TEXT,"
				+ " volume REAL, amount REAL, priceper REAL, paymentmethod TEXT, kamion_ID INTEGER, shofior_ID INTEGER, kurs_ID INTEGER,"
				+ " comment TEXT, purchaseorder TEXT, receiptnumber TEXT, fuelbrand TEXT, fuelvendor TEXT, city TEXT, state TEXT,"
				+ " postalcode TEXT, country TEXT, picture TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void opendb() {
		this.db = getWritableDatabase();
	}

	public Cursor selectdb(String sql, Cursor c, String... args) {
		c = this.db.rawQuery(sql, args);
		return c;
	}

	// every row of a query whose values come as parameters, each column as text; closes the database
	public String[][] selectall(String sql, String[] args) {
		Cursor c = getReadableDatabase().rawQuery(sql, args);
		String[][] rows = new String[c.getCount()][c.getColumnCount()];
		for (int i = 0; c.moveToNext(); i++) {
			for (int j = 0; j < rows[i].length; j++) {
				rows[i][j] = c.getString(j);
			}
		}
		c.close();
		close();
		return rows;
	}
}
