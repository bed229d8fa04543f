/*
 * Builds a fuel report as an .xls spreadsheet on external storage with the jxl library and returns
 * a status code with the saved file's path. exportDoc chooses the file name and a year/month/day
 * folder, creates the workbook and sheet, and then calls getDoc. From getDoc the section writers
 * run as a fixed chain, each calling the next: header and totals, payment method and city, state,
 * country, month, and finally individual records. They share the sheet and the nextRow cursor, so
 * each section starts where the previous one stopped and the call order fixes the layout.
 */
package bg.milavan.truckmanagerpro2en;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public class FuelDataXLS {
		private Context context = null;
		private String startdate = null;
		private String enddate = null;
		/**
		 * Formats the stored date strings for the file name and for cell text.
		 */
		private TimeDateforms ff = null;
		private IsNotNull nl = new IsNotNull();
		private DBkamionById kamion_obj = null;
		private DBshofiorById shofior_obj = null;
		/**
		 * Data source for every section: each *XLS query gets the same six filter values held in
		 * the fields below.
		 */
		private DBfuelDataById gorivo_obj = null;
		private int pokakvo = 0;
		private int kursid = 0;
		private int where = 0;
		private int whoid = 0;

		/**
		 * Set only by exportDoc. The section methods write to sheet without checking it, so they
		 * must run inside exportDoc after the sheet exists.
		 */
		private WritableWorkbook workbook = null;
		private WritableSheet sheet = null;
		/**
		 * Next free sheet row, shared by all sections. getDocumentHeaderAndTotals sets it to 12,
		 * and each later section moves it forward.
		 */
		private int nextRow = 0;

		// pokakvo: 0 - by date range, 1 - by run (kursid)
		// where: 1 - truck, 2 - driver (whoid)
		public FuelDataXLS(Context context, String startdate, String enddate,
				int pokakvo, int kursid, int where, int whoid) {
			this.context = context;
			this.startdate = startdate;
			this.enddate = enddate;
			this.ff = new TimeDateforms(context);
			this.pokakvo = pokakvo;
			this.kursid = kursid;
			this.where = where;
			this.whoid = whoid;
			this.gorivo_obj = new DBfuelDataById(context, 0);
		}

		/**
		 * Returns {status, path}. Status "1" means written and res[1] holds the absolute path. "2"
		 * means external storage is not mounted. "3" means a write error, and the partial file has
		 * been deleted. res[1] stays null for both "2" and "3".
		 */
		public String[] exportDoc() {
			String[] res = new String[2];
			res[0] = "1";
			// Nothing is created when storage is not mounted; the "2" status is set after this
			// block.
			boolean isSDPresent = Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED);
			if (isSDPresent) {
				String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
						Locale.getDefault()).format(new Date());
				// "_" placeholders keep the name's field count fixed. For pokakvo 1 and kursid 7,
				// whendend stays "_", so the name becomes {fueldata}_{RUN}_7___{timestamp}.xls
				// with three underscores.
				String whend = "_";
				String whendend = "_";
				if (pokakvo == 0) {
					if (nl.notNull(startdate)) {
						whend = this.ff.dataDoc(startdate);
					}
					if (nl.notNull(enddate)) {
						whendend = this.ff.dataDoc(enddate);
					}
				} else if (pokakvo == 1) {
					whend = context.getString(R.string.run).toUpperCase()
							+ "_" + kursid;
				}

				String fName = context.getString(R.string.fueldata) + "_" + whend
						+ "_" + whendend + "_" + timeStamp + ".xls";
				// These formatters use the default locale, so the month folder name (pattern MMMM)
				// is in the device language.
				SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy");
				SimpleDateFormat dateFormat3 = new SimpleDateFormat("MMMM");
				SimpleDateFormat dateFormat4 = new SimpleDateFormat("dd");
				String sd = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
				String godina = dateFormat2.format(new Date());
				String mesec = dateFormat3.format(new Date());
				String den = dateFormat4.format(new Date());
				String dbpapka = context.getString(R.string.fuel);
				String foldertmp2 = context.getString(R.string.foldertmp2)
						.toUpperCase();
				// Folder layout is <storage>/<FOLDERTMP2>/<fuel>/<yyyy>/<month name>/<dd>, built
				// from today's date, not from the report period.
				File TruckManagerDir = new File(sd + File.separator
						+ foldertmp2 + File.separator + dbpapka + File.separator
						+ godina + File.separator + mesec + File.separator
						+ den + File.separator);

				File xlsFile = new File(TruckManagerDir, fName);
				// The folder must exist before createWorkbook opens the file. If mkdirs fails, its
				// result is ignored, and opening the file then throws an IOException, which gives
				// status "3".
				if (!TruckManagerDir.exists()) {
					TruckManagerDir.mkdirs();
				}
				WorkbookSettings wbSettings = new WorkbookSettings();
				wbSettings.setLocale(Locale.getDefault());
				try {
					this.workbook = Workbook.createWorkbook(xlsFile, wbSettings);
					// Create sheet
					this.sheet = workbook.createSheet(context.getString(R.string.fueldata).toUpperCase(), 0);
					// Rows 0 and 1 of column 0 hold the title lines. getDocumentHeaderAndTotals
					// writes the period text beside the title at column 1, row 0.
					this.sheet.addCell(new Label(0, 0, context.getString(R.string.fueldata).toUpperCase()));
					this.sheet.addCell(new Label(0, 1, context.getString(R.string.createdwithtmp2).toUpperCase()));
					// Fills the whole sheet through the section chain. It must finish before
					// write(), which stores the workbook's current content.
					getDoc();
					workbook.write();
					res[0] = "1";
					res[1] = xlsFile.getAbsolutePath();
					// A failed close only prints its trace; the status stays "1" and the file is
					// kept.
					try {
						workbook.close();
					} catch (WriteException e) {
						e.printStackTrace();
					}
				} catch (IOException e) {
					// Any of these three failures marks the export "3" so the finally block below
					// closes and deletes the partial file.
					res[0] = "3";
				} catch (RowsExceededException e) {
					res[0] = "3";
				} catch (WriteException e) {
					res[0] = "3";
				} finally {
					// Only a failed export closes its workbook here and removes the file, so a
					// successful one is never deleted.
					if (res[0].equals("3") && xlsFile.exists()) {
						try {
							if (this.workbook != null) {
								this.workbook.close();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						xlsFile.delete();
					}
				}
			}
			if (isSDPresent == false) {
				res[0] = "2";
			}
			return res;
		}
		
		/**
		 * Loads the truck or driver record only for a positive whoid. getDocumentHeaderAndTotals reads these
		 * objects under the same whoid > 0 test, so change both checks together or it will hit a
		 * null.
		 */
		public void getDoc() throws RowsExceededException, WriteException {
			
			// A where value other than 1 or 2, or whoid <= 0, leaves both record objects null.
			if (this.where==1) {
	    		//kamion
	    		if (this.whoid > 0) {
	    			this.kamion_obj = new DBkamionById(context, this.whoid);    			
	    		}
			} else if (this.where==2) {
				//shofior
				if (this.whoid > 0) {
					this.shofior_obj = new DBshofiorById(context, this.whoid);
				}				
			}
			
			this.getDocumentHeaderAndTotals();
		}
		
		/**
		 * Fixed header layout: period at row 0 or run at row 3, document label at row 5, created
		 * time at row 6, truck or driver at row 7, totals title at row 10, totals header at row
		 * 11, and totals data from row 12 on.
		 */
		public void getDocumentHeaderAndTotals() throws RowsExceededException, WriteException {
			// Period text at (1,0): with both dates it is "start - end", with only a start it is
			// "START start", with only an end it is "END end", and with neither nothing is
			// written.
			if (this.pokakvo==0) {
				if (nl.notNull(this.startdate)) {
					if (nl.notNull(this.enddate)) {
						this.sheet.addCell(new Label(1, 0, ff.data(this.startdate) + " - " + ff.data(this.enddate)));
					} else if (!nl.notNull(this.enddate)) {
						this.sheet.addCell(new Label(1, 0, context.getString(R.string.start).toUpperCase() + " " + ff.data(this.startdate)));
					}
				} else if (nl.notNull(this.enddate)) {
					this.sheet.addCell(new Label(1, 0, context.getString(R.string.end).toUpperCase() + " " + ff.data(this.enddate)));
				}
			} else if (this.pokakvo==1) {
				this.sheet.addCell(new Label(0, 3, context.getString(R.string.run).toUpperCase() + " " + this.kursid));
			}			
			this.sheet.addCell(new Label(0, 5, context.getString(R.string.document).toUpperCase()));
			this.sheet.addCell(new Label(0, 6, context.getString(R.string.createddate).toUpperCase()));
			// The current time is written in this fixed pattern first and then passed through
			// ff.datachas for display.
			String stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			this.sheet.addCell(new Label(1, 6, ff.datachas(stamp)));			
			// The row 7 label needs whoid >= 0 for where 1 or 2. Any other where value always gets
			// the driver label.
			if (this.where==1) {
				//kamion
				if (this.whoid>=0) {
					this.sheet.addCell(new Label(0, 7, context.getString(R.string.truck).toUpperCase()));
				}
			} else if (this.where==2) {
				//shofior
				if (this.whoid>=0) {
					this.sheet.addCell(new Label(0, 7, context.getString(R.string.driver).toUpperCase()));
				}
			} else {
				this.sheet.addCell(new Label(0, 7, context.getString(R.string.driver).toUpperCase()));
			}
			
			// The name cell uses the same whoid > 0 test that getDoc used to load the object.
			if (this.where==1) {
	    		//kamion
	    		if (this.whoid > 0) {
	    			this.sheet.addCell(new Label(1, 7, this.kamion_obj.getCol(25)));
	    		}
			} else if (this.where==2) {
				//shofior
				if (this.whoid > 0) {
					this.sheet.addCell(new Label(1, 7, this.shofior_obj.getCol(1) + " " + this.shofior_obj.getCol(2)));
				}				
			}
			this.sheet.addCell(new Label(0, 10, context.getString(R.string.fueltotal).toUpperCase()));
			this.sheet.addCell(new Label(0, 11, context.getString(R.string.fueltype).toUpperCase()));
			this.sheet.addCell(new Label(1, 11, context.getString(R.string.volume).toUpperCase()));
			this.sheet.addCell(new Label(2, 11, context.getString(R.string.amount).toUpperCase()));
			this.sheet.addCell(new Label(3, 11, context.getString(R.string.priceper).toUpperCase()));
			this.sheet.addCell(new Label(4, 11, context.getString(R.string.truck).toUpperCase()));
			String[][] gorivototal = this.gorivo_obj.getFuelDataTotalXLS(this.startdate, this.enddate, this.pokakvo, this.kursid, this.where, this.whoid);
			// Totals data starts directly below the header row 11.
			this.nextRow = 12;
			if (gorivototal != null) {
				for (int i=0; i<gorivototal.length; i++) {
					// The column count comes from the first row, so every returned row needs at
					// least that many entries. A null or empty array writes no data rows. For
					// example, 3 totals rows fill rows 12–14 and leave nextRow at 15.
					for (int j=0; j<gorivototal[0].length; j++) {
						this.sheet.addCell(new Label(j, this.nextRow, gorivototal[i][j]));
					}
					this.nextRow++;
				}
			}
			this.getDocumentByPaymentMethodAndCity();
		}
		
		/**
		 * Each section here follows the same pattern: two blank rows, a title row, a header row,
		 * then the data rows. Continuing the example, nextRow 15 gives a title at 17, the header
		 * at 18 and data from 19.
		 */
		public void getDocumentByPaymentMethodAndCity() throws RowsExceededException, WriteException {
			this.nextRow++;
			this.nextRow++;
			// The post-increment writes the title on the current row and moves the cursor to the
			// header row.
			this.sheet.addCell(new Label(0, this.nextRow++, context.getString(R.string.fuelbypaymentmethod).toUpperCase()));
			this.sheet.addCell(new Label(0, this.nextRow, context.getString(R.string.paymentmethod).toUpperCase()));
			this.sheet.addCell(new Label(1, this.nextRow, context.getString(R.string.fueltype).toUpperCase()));
			this.sheet.addCell(new Label(2, this.nextRow, context.getString(R.string.volume).toUpperCase()));
			this.sheet.addCell(new Label(3, this.nextRow, context.getString(R.string.amount).toUpperCase()));
			this.sheet.addCell(new Label(4, this.nextRow, context.getString(R.string.priceper).toUpperCase()));
			this.sheet.addCell(new Label(5, this.nextRow, context.getString(R.string.truck).toUpperCase()));
			String[][] plashtane = this.gorivo_obj.getFuelDataByPaymentMethodXLS(this.startdate, this.enddate, this.pokakvo, this.kursid, this.where, this.whoid);			
			// Data rows start under the header. The header row number is not stored, so the same
			// nextRow must be used for all header cells before this increment.
			this.nextRow++;
			if (plashtane != null) {
				for (int i=0; i<plashtane.length; i++) {
					for (int j=0; j<plashtane[0].length; j++) {
						this.sheet.addCell(new Label(j, this.nextRow, plashtane[i][j]));
					}
					this.nextRow++;
				}
			}
			// The two blank rows before the city title are added here, in the same way as before
			// the payment-method title.
			this.nextRow++;
			this.nextRow++;
			this.sheet.addCell(new Label(0, this.nextRow++, context.getString(R.string.fuelbycity).toUpperCase()));
			this.sheet.addCell(new Label(0, this.nextRow, context.getString(R.string.city).toUpperCase()));
			this.sheet.addCell(new Label(1, this.nextRow, context.getString(R.string.fueltype).toUpperCase()));
			this.sheet.addCell(new Label(2, this.nextRow, context.getString(R.string.volume).toUpperCase()));
			this.sheet.addCell(new Label(3, this.nextRow, context.getString(R.string.amount).toUpperCase()));
			this.sheet.addCell(new Label(4, this.nextRow, context.getString(R.string.priceper).toUpperCase()));
			this.sheet.addCell(new Label(5, this.nextRow, context.getString(R.string.truck).toUpperCase()));
			String[][] pograd = this.gorivo_obj.getFuelDataByCityTotalXLS(this.startdate, this.enddate, this.pokakvo, this.kursid, this.where, this.whoid);						
			this.nextRow++;
			if (pograd != null) {
				for (int i=0; i<pograd.length; i++) {
					for (int j=0; j<pograd[0].length; j++) {
						this.sheet.addCell(new Label(j, this.nextRow, pograd[i][j]));
					}
					this.nextRow++;
				}
			}			
			// These two blank rows belong to the gap before the state section, because
			// getDocumentByState writes its title at nextRow without skipping rows.
			this.nextRow++;
			this.nextRow++;
			this.getDocumentByState();
		}
		
		/**
		 * The title goes straight onto nextRow because the caller has already left the two blank
		 * rows.
		 */
		public void getDocumentByState() throws RowsExceededException, WriteException {
			this.sheet.addCell(new Label(0, this.nextRow++, context.getString(R.string.fuelbystate).toUpperCase()));
			this.sheet.addCell(new Label(0, this.nextRow, context.getString(R.string.state).toUpperCase()));
			this.sheet.addCell(new Label(1, this.nextRow, context.getString(R.string.fueltype).toUpperCase()));
			this.sheet.addCell(new Label(2, this.nextRow, context.getString(R.string.volume).toUpperCase()));
			this.sheet.addCell(new Label(3, this.nextRow, context.getString(R.string.amount).toUpperCase()));
			this.sheet.addCell(new Label(4, this.nextRow, context.getString(R.string.priceper).toUpperCase()));
			this.sheet.addCell(new Label(5, this.nextRow, context.getString(R.string.truck).toUpperCase()));
			String[][] poshtat = this.gorivo_obj.getFuelDataByStateTotalXLS(this.startdate, this.enddate, this.pokakvo, this.kursid, this.where, this.whoid);			
			this.nextRow++;
			if (poshtat != null) {
				for (int i=0; i<poshtat.length; i++) {
					for (int j=0; j<poshtat[0].length; j++) {
						this.sheet.addCell(new Label(j, this.nextRow, poshtat[i][j]));
					}
					this.nextRow++;
				}
			}
			// The blank rows for the gap before the country section are added here, not in
			// getDocumentByCountry.
			this.nextRow++;
			this.nextRow++;
			
			this.getDocumentByCountry();
		}
		
		/**
		 * Same title/header/data layout as the state section, grouped by country, with the same
		 * six filters.
		 */
		public void getDocumentByCountry() throws RowsExceededException, WriteException {
			this.sheet.addCell(new Label(0, this.nextRow++, context.getString(R.string.fuelbycountry).toUpperCase()));
			this.sheet.addCell(new Label(0, this.nextRow, context.getString(R.string.country).toUpperCase()));
			this.sheet.addCell(new Label(1, this.nextRow, context.getString(R.string.fueltype).toUpperCase()));
			this.sheet.addCell(new Label(2, this.nextRow, context.getString(R.string.volume).toUpperCase()));
			this.sheet.addCell(new Label(3, this.nextRow, context.getString(R.string.amount).toUpperCase()));
			this.sheet.addCell(new Label(4, this.nextRow, context.getString(R.string.priceper).toUpperCase()));
			this.sheet.addCell(new Label(5, this.nextRow, context.getString(R.string.truck).toUpperCase()));
			String[][] podyrjava = this.gorivo_obj.getFuelDataByCountryTotalXLS(this.startdate, this.enddate, this.pokakvo, this.kursid, this.where, this.whoid);			
			this.nextRow++;
			if (podyrjava != null) {
				for (int i=0; i<podyrjava.length; i++) {
					for (int j=0; j<podyrjava[0].length; j++) {
						this.sheet.addCell(new Label(j, this.nextRow, podyrjava[i][j]));
					}
					this.nextRow++;
				}
			}
			// These two blank rows put the gap in front of the month section.
			this.nextRow++;
			this.nextRow++;
			
			this.getDocumentByMonth();
		}
		
		/**
		 * Month section; it must stay before getDocumentRecords because the records block starts
		 * wherever this one leaves nextRow.
		 */
		public void getDocumentByMonth() throws RowsExceededException, WriteException {			
			// The title goes straight onto nextRow because getDocumentByCountry has already added
			// the gap.
			this.sheet.addCell(new Label(0, this.nextRow++, context.getString(R.string.fuelbymonth).toUpperCase()));
			this.sheet.addCell(new Label(0, this.nextRow, context.getString(R.string.month).toUpperCase()));
			this.sheet.addCell(new Label(1, this.nextRow, context.getString(R.string.fueltype).toUpperCase()));
			this.sheet.addCell(new Label(2, this.nextRow, context.getString(R.string.volume).toUpperCase()));
			this.sheet.addCell(new Label(3, this.nextRow, context.getString(R.string.amount).toUpperCase()));
			this.sheet.addCell(new Label(4, this.nextRow, context.getString(R.string.priceper).toUpperCase()));
			this.sheet.addCell(new Label(5, this.nextRow, context.getString(R.string.truck).toUpperCase()));
			String[][] pomesec = this.gorivo_obj.getFuelDataByMonthTotalXLS(this.startdate, this.enddate, this.pokakvo, this.kursid, this.where, this.whoid);			
			this.nextRow++;
			if (pomesec != null) {
				for (int i=0; i<pomesec.length; i++) {
					for (int j=0; j<pomesec[0].length; j++) {
						this.sheet.addCell(new Label(j, this.nextRow, pomesec[i][j]));
					}
					this.nextRow++;
				}
			}
			// These two blank rows separate the month data from the records title.
			this.nextRow++;
			this.nextRow++;
			
			this.getDocumentRecords();
		}
		
		/**
		 * Last section in the chain: one row per fuel entry over 22 columns, 0 to 21, from number
		 * to picture. It calls nothing further, so nextRow ends just past the last record.
		 */
		public void getDocumentRecords() throws RowsExceededException, WriteException {
			this.sheet.addCell(new Label(0, this.nextRow++, context.getString(R.string.fuelrecords).toUpperCase()));
			this.sheet.addCell(new Label(0, this.nextRow, context.getString(R.string.nnumber).toUpperCase()));
			this.sheet.addCell(new Label(1, this.nextRow, context.getString(R.string.datet).toUpperCase()));
			this.sheet.addCell(new Label(2, this.nextRow, context.getString(R.string.fillup).toUpperCase()));
			this.sheet.addCell(new Label(3, this.nextRow, context.getString(R.string.odometer).toUpperCase()));
			this.sheet.addCell(new Label(4, this.nextRow, context.getString(R.string.fueltype).toUpperCase()));
			this.sheet.addCell(new Label(5, this.nextRow, context.getString(R.string.volume).toUpperCase()));
			this.sheet.addCell(new Label(6, this.nextRow, context.getString(R.string.amount).toUpperCase()));
			this.sheet.addCell(new Label(7, this.nextRow, context.getString(R.string.priceper).toUpperCase()));
			this.sheet.addCell(new Label(8, this.nextRow, context.getString(R.string.paymentmethod).toUpperCase()));
			this.sheet.addCell(new Label(9, this.nextRow, context.getString(R.string.truck).toUpperCase()));
			this.sheet.addCell(new Label(10, this.nextRow, context.getString(R.string.driver).toUpperCase()));
			this.sheet.addCell(new Label(11, this.nextRow, context.getString(R.string.run).toUpperCase()));
			this.sheet.addCell(new Label(12, this.nextRow, context.getString(R.string.comment).toUpperCase()));
			this.sheet.addCell(new Label(13, this.nextRow, context.getString(R.string.purchaseorder).toUpperCase()));
			this.sheet.addCell(new Label(14, this.nextRow, context.getString(R.string.receiptnumber).toUpperCase()));
			this.sheet.addCell(new Label(15, this.nextRow, context.getString(R.string.fuelbrand).toUpperCase()));
			this.sheet.addCell(new Label(16, this.nextRow, context.getString(R.string.fuelvendor).toUpperCase()));
			this.sheet.addCell(new Label(17, this.nextRow, context.getString(R.string.city).toUpperCase()));
			this.sheet.addCell(new Label(18, this.nextRow, context.getString(R.string.state).toUpperCase()));
			this.sheet.addCell(new Label(19, this.nextRow, context.getString(R.string.postalcode).toUpperCase()));
			this.sheet.addCell(new Label(20, this.nextRow, context.getString(R.string.country).toUpperCase()));
			this.sheet.addCell(new Label(21, this.nextRow, context.getString(R.string.picture).toUpperCase()));
			// The same six filters select the individual records, so they match the groupings
			// above.
			String[][] records = this.gorivo_obj.getFuelDataRecordsAllXLS(this.startdate, this.enddate, this.pokakvo, this.kursid, this.where, this.whoid);
			this.nextRow++;
			if (records != null) {
				for (int i=0; i<records.length; i++) {
					// The width comes from records[0], so rows shorter than the first row would
					// break the write, while extra columns after the header's 22 are still
					// written.
					for (int j=0; j<records[0].length; j++) {
						this.sheet.addCell(new Label(j, this.nextRow, records[i][j]));
					}
					this.nextRow++;
				}
			}
		}

}
