package bg.milavan.truckmanagerpro2en;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shows the stored dates (a day yyyy-MM-dd, a moment yyyy-MM-dd HH:mm:ss) in the user's date and
 * time format. A value that is not in the stored format is shown as it is.
 */
public class TimeDateforms {
	private Context context = null;

	public TimeDateforms(Context context) {
		this.context = context;
	}

	public String data(String day) {
		return format(day, "yyyy-MM-dd", false);
	}

	public String datachas(String moment) {
		return format(moment, "yyyy-MM-dd HH:mm:ss", true);
	}

	// a day for a file name, which can't hold '/'
	public String dataDoc(String day) {
		return data(day).replace('/', '-');
	}

	private String format(String value, String pattern, boolean withTime) {
		try {
			Date d = new SimpleDateFormat(pattern).parse(value);
			String s = DateFormat.getDateFormat(context).format(d);
			return withTime ? s + " " + DateFormat.getTimeFormat(context).format(d) : s;
		} catch (ParseException e) {
			return value;
		}
	}
}
