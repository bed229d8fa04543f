/*
 * Starts MainActivity with only a driver id and checks what it shows. Timer rows for driver 4 on
 * this week's Monday give 06:00 to 10:10 driving, 250 minutes, and 10:10 to 10:55 resting, 45
 * minutes. A fuel row gives the export data to write. With no other extras, the activity exports
 * with no dates and no filter.
 */
package bg.milavan.truckmanagerpro2en;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startShowsTheExportedFileAndTheMinutesFromTheDatabase() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String monday = GetDataTimer.getMondaySunday(null, false)[0];
		SQLiteDatabase db = new ProDb(RuntimeEnvironment.getApplication()).getWritableDatabase();
		db.execSQL("INSERT INTO tajmer (shofior_ID, tip, startdatachas, stopdatachas) VALUES (?, ?, ?, ?), (?, ?, ?, ?)",
				new Object[] { 4, 1, monday + " 06:00:00", monday + " 10:10:00", 4, 3, monday + " 10:10:00", monday + " 10:55:00" });
		db.execSQL("INSERT INTO gorivo (datachas, fueltype, volume, amount) VALUES (?, ?, ?, ?)", new Object[] { "2026-12-14 07:00:00", "Diesel", 80, 120 });
		db.close();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("shofior_ID", "4");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		String shown = ((TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
		// (?s) lets .* cross line breaks, so the capture is the path after "File: " up to the end
		// of its line.
		String path = shown.replaceAll("(?s).*File: ([^\\n]+).*", "$1");
		assertTrue(shown, new File(path).isFile() && path.endsWith(".xls"));
		assertTrue(shown, shown.contains("Driving minutes: 250\nResting minutes: 45"));
	}
}
