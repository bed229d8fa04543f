package bg.milavan.truckmanagerpro2en;

import android.content.Context;

// one truck's row of table kamion
public class DBkamionById {
	private String[] row = new String[0];

	public DBkamionById(Context context, int id) {
		String[][] rows = new ProDb(context).selectall("SELECT * FROM kamion WHERE ID = ?", new String[] { String.valueOf(id) });
		if (rows.length > 0) {
			this.row = rows[0];
		}
	}

	// column n as text, null when there is no such truck
	public String getCol(int n) {
		return n < this.row.length ? this.row[n] : null;
	}
}
