package bg.milavan.truckmanagerpro2en;

import android.content.Context;
import android.database.Cursor;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class GetDataTimer {

	// left interval [0], right interval [1]
	public static String[] getMondaySunday(Date d, boolean last_monday_only) {
		String[] result = new String[2];
		Date date = d != null ? d : new Date();		
		SimpleDateFormat smp = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		while (cal.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
			cal.add(Calendar.DAY_OF_WEEK, -1);
			if (last_monday_only) {
				if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
					cal.add(Calendar.DAY_OF_WEEK, -1);
					last_monday_only = false;
				}
			}
		}
		result[0] = smp.format(cal.getTime());
		
		while (cal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
			cal.add(Calendar.DAY_OF_WEEK, 1);
		}		
		result[1] = smp.format(cal.getTime());		
		return result;
	}
	
	// only plain integer ids go into the query; anything else matches no rows
	private static String sqlId(String id) {
		if (id != null && id.matches("-?\\d+")) {
			return id;
		}
		return "NULL";
	}
	
	/**
	 * Adds up the minutes of tip=1 rows for this driver that start from startdate to enddate
	 * (yyyy-MM-dd, both included). A row with no stop time is counted up to now, so an open
	 * interval keeps growing. For example, 10:00:00 to 11:30:00 is 5400 s, which
	 * is 90 minutes. With no matching rows the sum is NULL and ifnull returns 0.
	 */
	public static int getSumDrivingMinutes(Context context, String startdate, String enddate, String shofior_ID) {
		int result = 0;
		ProDb db = new ProDb(context);
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		Cursor c = null;
		db.opendb();
		c = db.selectdb("SELECT ifnull((((sum(strftime('%s',IFNULL(stopdatachas,DateTime('" + now + "')))))-sum(strftime('%s',startdatachas)))/60),'0') as timemin  from tajmer  WHERE  (tip=1) AND shofior_ID =" + sqlId(shofior_ID) + " AND date(startdatachas) BETWEEN date(?) AND date(?);", c, startdate, enddate);
		if (c!=null) {
			if (c.moveToFirst()) {
				result = c.getInt(c.getColumnIndex("timemin")); 
			}
			c.close();
		}
		db.close();
		return result;
	}
	
	/**
	 * Same computation as getSumDrivingMinutes but for tip=3 rows in the same period. With no
	 * matching rows the result is 0.
	 */
	public static int getSumRestingMinutes(Context context, String startdate, String enddate, String shofior_ID) {
		int result = 0;
		ProDb db = new ProDb(context);
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		Cursor c = null;
		db.opendb();
		c = db.selectdb("SELECT ifnull((((sum(strftime('%s',IFNULL(stopdatachas,DateTime('" + now + "')))))-sum(strftime('%s',startdatachas)))/60),'0') as timemin  from tajmer  WHERE  (tip=3) AND shofior_ID =" + sqlId(shofior_ID) + " AND date(startdatachas) BETWEEN date(?) AND date(?);", c, startdate, enddate);
		if (c!=null) {
			if (c.moveToFirst()) {
				result = c.getInt(c.getColumnIndex("timemin")); 
			}
			c.close();
		}
		db.close();
		return result;
	}
}
