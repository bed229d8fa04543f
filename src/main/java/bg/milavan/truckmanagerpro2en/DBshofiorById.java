package bg.milavan.truckmanagerpro2en;

import android.content.Context;

// one driver's row of table shofior: 1 first name, 2 last name
public class DBshofiorById {
	private String[] row = new String[0];

	public DBshofiorById(Context context, int id) {
		String[][] rows = new ProDb(context).selectall("SELECT * FROM shofior WHERE ID = ?", new String[] { String.valueOf(id) });
		if (rows.length > 0) {
			this.row = rows[0];
		}
	}

	// column n as text, null when there is no such driver
	public String getCol(int n) {
		return n < this.row.length ? this.row[n] : null;
	}
}
