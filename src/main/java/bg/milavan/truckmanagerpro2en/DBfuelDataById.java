package bg.milavan.truckmanagerpro2en;

import android.content.Context;

import java.util.ArrayList;

/**
 * Fuel records of table gorivo for the spreadsheet export, one row per line, columns in the order
 * of the export's headers. Every query takes the same filter: pokakvo 0 - by date range (an empty
 * start or end leaves that end open), 1 - by run kursid; where 1 - truck, 2 - driver, whoid > 0
 * that one, 0 - all.
 */
public class DBfuelDataById {
	private Context context = null;
	private IsNotNull nl = new IsNotNull();

	// fuel type, volume, amount, price per, truck
	private static final String TOTALS = "g.fueltype, sum(g.volume), sum(g.amount), sum(g.amount) / sum(g.volume), k.name";

	public DBfuelDataById(Context context, int id) {
		this.context = context;
	}

	public String[][] getFuelDataTotalXLS(String startdate, String enddate, int pokakvo, int kursid, int where, int whoid) {
		return select(TOTALS, " GROUP BY g.fueltype, g.kamion_ID ORDER BY g.fueltype, k.name", startdate, enddate, pokakvo, kursid, where, whoid);
	}

	public String[][] getFuelDataByPaymentMethodXLS(String startdate, String enddate, int pokakvo, int kursid, int where, int whoid) {
		return byKey("g.paymentmethod", startdate, enddate, pokakvo, kursid, where, whoid);
	}

	public String[][] getFuelDataByCityTotalXLS(String startdate, String enddate, int pokakvo, int kursid, int where, int whoid) {
		return byKey("g.city", startdate, enddate, pokakvo, kursid, where, whoid);
	}

	public String[][] getFuelDataByStateTotalXLS(String startdate, String enddate, int pokakvo, int kursid, int where, int whoid) {
		return byKey("g.state", startdate, enddate, pokakvo, kursid, where, whoid);
	}

	public String[][] getFuelDataByCountryTotalXLS(String startdate, String enddate, int pokakvo, int kursid, int where, int whoid) {
		return byKey("g.country", startdate, enddate, pokakvo, kursid, where, whoid);
	}

	public String[][] getFuelDataByMonthTotalXLS(String startdate, String enddate, int pokakvo, int kursid, int where, int whoid) {
		return byKey("strftime('%Y-%m', g.datachas)", startdate, enddate, pokakvo, kursid, where, whoid);
	}

	// the 22 columns of the records block, one row per record, by date
	public String[][] getFuelDataRecordsAllXLS(String startdate, String enddate, int pokakvo, int kursid, int where, int whoid) {
		return select("g.ID, g.datachas, g.fillup, g.odometer, g.fueltype, g.volume, g.amount, g.priceper, g.paymentmethod, k.name,"
				+ " s.ime || ' ' || s.familia, g.kurs_ID, g.comment, g.purchaseorder, g.receiptnumber, g.fuelbrand, g.fuelvendor,"
				+ " g.city, g.state, g.postalcode, g.country, g.picture", " ORDER BY g.datachas, g.ID", startdate, enddate, pokakvo, kursid, where, whoid);
	}

	// key, then the totals of each fuel type and truck under that key
	private String[][] byKey(String key, String startdate, String enddate, int pokakvo, int kursid, int where, int whoid) {
		return select(key + ", " + TOTALS, " GROUP BY " + key + ", g.fueltype, g.kamion_ID ORDER BY " + key + ", g.fueltype, k.name",
				startdate, enddate, pokakvo, kursid, where, whoid);
	}

	private String[][] select(String columns, String tail, String startdate, String enddate, int pokakvo, int kursid, int where, int whoid) {
		ArrayList<String> args = new ArrayList<String>();
		String sql = "SELECT " + columns + " FROM gorivo g LEFT JOIN kamion k ON k.ID = g.kamion_ID"
				+ " LEFT JOIN shofior s ON s.ID = g.shofior_ID WHERE 1 = 1";
		if (pokakvo == 0) {
			if (nl.notNull(startdate)) {
				sql += " AND date(g.datachas) >= date(?)";
				args.add(startdate);
			}
			if (nl.notNull(enddate)) {
				sql += " AND date(g.datachas) <= date(?)";
				args.add(enddate);
			}
		} else if (pokakvo == 1) {
			sql += " AND g.kurs_ID = ?";
			args.add(String.valueOf(kursid));
		}
		if (whoid > 0 && (where == 1 || where == 2)) {
			sql += where == 1 ? " AND g.kamion_ID = ?" : " AND g.shofior_ID = ?";
			args.add(String.valueOf(whoid));
		}
		return new ProDb(context).selectall(sql + tail, args.toArray(new String[0]));
	}
}
