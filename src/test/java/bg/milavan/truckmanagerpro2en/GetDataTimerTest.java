/*
 * Checks the week bounds and the timer sums of GetDataTimer against seeded tajmer rows. setUp
 * stores, for driver 5, a closed 90-minute driving row, an open driving row started 30 minutes
 * ago, and a 45-minute resting row in the period, plus one driving and one resting row the day
 * before. Driver 6 has a driving row in the same period. The sums must keep only the asked driver,
 * the asked kind and the asked days.
 */
package bg.milavan.truckmanagerpro2en;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GetDataTimerTest {
	private Context context;
	private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// An open row with no stop time counts up to now, so starting it 30 minutes ago adds 30
		// minutes.
		String halfHourAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 30 * 60000));
		Object[][] rows = {
			{ 5, 1, "2026-12-14 10:00:00", "2026-12-14 11:30:00" },
			{ 5, 1, halfHourAgo, null },
			{ 6, 1, "2026-12-14 10:00:00", "2026-12-14 11:00:00" },
			{ 5, 3, "2026-12-14 12:00:00", "2026-12-14 12:45:00" },
			// before the period
			{ 5, 1, "2026-12-13 10:00:00", "2026-12-13 11:00:00" },
			{ 5, 3, "2026-12-13 12:00:00", "2026-12-13 12:20:00" },
		};
		SQLiteDatabase db = new ProDb(context).getWritableDatabase();
		for (Object[] row : rows) {
			db.execSQL("INSERT INTO tajmer (shofior_ID, tip, startdatachas, stopdatachas) VALUES (?, ?, ?, ?)", row);
		}
		db.close();
	}

	private static Date day(String day) throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd").parse(day);
	}

	@Test
	public void weekBoundsRunMondayToSunday() throws Exception {
		assertArrayEquals(new String[] { "2026-12-14", "2026-12-20" }, GetDataTimer.getMondaySunday(day("2026-12-16"), false));
		assertArrayEquals(new String[] { "2026-12-14", "2026-12-20" }, GetDataTimer.getMondaySunday(day("2026-12-20"), false));
		// With last_monday_only on a non-Monday, the bounds move back to the previous
		// Monday-to-Sunday week.
		assertArrayEquals(new String[] { "2026-12-07", "2026-12-13" }, GetDataTimer.getMondaySunday(day("2026-12-16"), true));
		// a Monday keeps its own week even with last_monday_only
		assertArrayEquals(new String[] { "2026-12-14", "2026-12-20" }, GetDataTimer.getMondaySunday(day("2026-12-14"), true));
	}

	@Test
	public void drivingMinutesCountOnlyThatDriversDrivingInThePeriodWithAnOpenRowUpToNow() {
		assertEquals(90 + 30, GetDataTimer.getSumDrivingMinutes(context, "2026-12-14", today, "5"));
		// The driver id is passed as one bound value, so this text matches no driver and the test
		// expects a sum of 0.
		assertEquals(0, GetDataTimer.getSumDrivingMinutes(context, "2026-12-14", today, "5 OR 1=1"));
	}

	@Test
	public void restingMinutesCountOnlyRestingRowsInThePeriod() {
		assertEquals(45, GetDataTimer.getSumRestingMinutes(context, "2026-12-14", today, "5"));
	}
}
