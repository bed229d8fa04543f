/*
 * Runs the fuel spreadsheet export over a small seeded database and reads the written file back
 * with jxl. setUp stores two trucks, two drivers and three fuel records; export() runs
 * FuelDataXLS.exportDoc, requires status "1" and opens sheet 0 of the file at the returned path.
 * The tests check cells at fixed rows, rows found under a section title, and which record ids each
 * filter keeps.
 */
package bg.milavan.truckmanagerpro2en;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FuelDataXLSTest {
	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// The export expects mounted external storage; the last test unmounts it to get status 2.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SQLiteDatabase db = new ProDb(context).getWritableDatabase();
		db.execSQL("INSERT INTO kamion (ID, name) VALUES (?, ?), (?, ?)", new Object[] { 1, "Truck A", 2, "Truck B" });
		db.execSQL("INSERT INTO shofior (ID, ime, familia) VALUES (?, ?, ?), (?, ?, ?)", new Object[] { 1, "Ivan", "Petrov", 2, "Maria", "Ivanova" });
		// Records 1 and 2 are Diesel on truck 1 by driver 1; record 3 is Petrol on truck 2 by
		// driver 2; runs 7, 8 and 7.
		Object[][] fuel = {
			{ "2026-03-05 10:00:00", "Diesel", 100, 150, "Card", 1, 1, 7, "Sofia" },
			{ "2026-03-20 08:00:00", "Diesel", 50, 75, "Cash", 1, 1, 8, "Plovdiv" },
			{ "2026-04-02 09:00:00", "Petrol", 40, 60, "Card", 2, 2, 7, "Sofia" },
		};
		for (Object[] row : fuel) {
			db.execSQL("INSERT INTO gorivo (datachas, fueltype, volume, amount, paymentmethod, kamion_ID, shofior_ID, kurs_ID, city)"
					+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", row);
		}
		db.close();
	}

	private Sheet export(String startdate, String enddate, int pokakvo, int kursid, int where, int whoid) throws Exception {
		String[] res = new FuelDataXLS(context, startdate, enddate, pokakvo, kursid, where, whoid).exportDoc();
		assertEquals("1", res[0]);
		return Workbook.getWorkbook(new File(res[1])).getSheet(0);
	}

	/**
	 * Joins a sheet row's cell contents with a trailing '|' after each, so one string compares the
	 * whole row.
	 */
	private static String row(Sheet sheet, int r) {
		StringBuilder sb = new StringBuilder();
		for (Cell cell : sheet.getRow(r)) {
			sb.append(cell.getContents()).append('|');
		}
		return sb.toString();
	}

	// the ids in the records block, the last section
	private static List<String> records(Sheet sheet) {
		List<String> ids = new ArrayList<String>();
		// Records start two rows below the title and are read to the sheet's end, so this relies
		// on the records block being last.
		for (int r = sheet.findCell("FUEL RECORDS").getRow() + 2; r < sheet.getRows(); r++) {
			ids.add(sheet.getCell(0, r).getContents());
		}
		return ids;
	}

	@Test
	public void exportWritesTotalsSectionsAndRecords() throws Exception {
		Sheet sheet = export(null, null, 0, 0, 0, 0);
		assertEquals("FUEL TOTAL", sheet.getCell(0, 10).getContents());
		// Both Diesel rows group under truck 1: volume 100+50=150, amount 150+75=225, price per
		// 225/150=1.5.
		assertEquals("Diesel|150|225|1.5|Truck A|", row(sheet, 12));
		assertEquals("Petrol|40|60|1.5|Truck B|", row(sheet, 13));
		assertEquals("FUEL BY PAYMENT METHOD", sheet.getCell(0, 16).getContents());
		// Card comes before Cash in the key order, so the Cash group lands below the two Card
		// rows.
		assertEquals("Cash|Diesel|50|75|1.5|Truck A|", row(sheet, 20));
		assertEquals("2026-03|Diesel|150|225|1.5|Truck A|", row(sheet, sheet.findCell("FUEL BY MONTH").getRow() + 2));
		int first = sheet.findCell("FUEL RECORDS").getRow() + 2;
		// Columns 9, 10 and 11 are the truck name, first and last name joined by a space, and the
		// run id.
		assertArrayEquals(new String[] { "1", "2026-03-05 10:00:00", "Truck A", "Ivan Petrov", "7" }, new String[] {
			sheet.getCell(0, first).getContents(), sheet.getCell(1, first).getContents(), sheet.getCell(9, first).getContents(),
			sheet.getCell(10, first).getContents(), sheet.getCell(11, first).getContents() });
		assertEquals(List.of("1", "2", "3"), records(sheet));
	}

	@Test
	public void filtersLeaveOtherRecordsOut() throws Exception {
		Sheet truck = export(null, null, 0, 0, 1, 2);
		assertEquals("Truck B", truck.getCell(1, 7).getContents());
		assertEquals("Petrol|40|60|1.5|Truck B|", row(truck, 12));
		assertEquals(List.of("3"), records(truck));
		Sheet driver = export(null, null, 0, 0, 2, 1);
		assertEquals("Ivan Petrov", driver.getCell(1, 7).getContents());
		assertEquals(List.of("1", "2"), records(driver));
		// Mode 1 filters by run alone, so run 8 keeps only record 2.
		assertEquals(List.of("2"), records(export(null, null, 1, 8, 0, 0)));
		// an open end, and an end day that takes in the whole day
		assertEquals(List.of("2", "3"), records(export("2026-03-10", null, 0, 0, 0, 0)));
		// The empty start leaves that end open, and the end day compares by date, so the 08:00
		// record on it is kept.
		assertEquals(List.of("1", "2"), records(export("", "2026-03-20", 0, 0, 0, 0)));
	}

	@Test
	public void exportWithoutExternalStorageGivesStatus2() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertArrayEquals(new String[] { "2", null }, new FuelDataXLS(context, null, null, 0, 0, 0, 0).exportDoc());
	}
}
