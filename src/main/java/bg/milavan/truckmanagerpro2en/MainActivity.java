package bg.milavan.truckmanagerpro2en;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The launcher: exports the fuel data and sums this week's driving and resting minutes from the
 * values it is started with, and shows the results.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in = getIntent();
		String[] res = new FuelDataXLS(this, in.getStringExtra("startdate"), in.getStringExtra("enddate"),
				in.getIntExtra("pokakvo", 0), in.getIntExtra("kursid", 0), in.getIntExtra("where", 0),
				in.getIntExtra("whoid", 0)).exportDoc();
		String[] week = GetDataTimer.getMondaySunday(null, in.getBooleanExtra("last_monday_only", false));
		String shofior_ID = in.getStringExtra("shofior_ID");
		int driving = GetDataTimer.getSumDrivingMinutes(this, week[0], week[1], shofior_ID);
		int resting = GetDataTimer.getSumRestingMinutes(this, week[0], week[1], shofior_ID);
		TextView tv = new TextView(this);
		tv.setText(getString(R.string.results, res[0], res[1], week[0], week[1], driving, resting));
		setContentView(tv);
	}
}
