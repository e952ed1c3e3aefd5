/*
 * Computes a due date and the current week of pregnancy from a chosen date. Tapping the date row
 * opens a DatePickerDialog that starts at the last chosen date, or today, and stores the pick in
 * mLastPeriod at midnight. The button then runs calculate, which needs a date to have been picked.
 * Nothing is read from the opening data.
 */
package com.wellebex.lib.activity.gravida;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.wellebex.hospitalcloudclient.lwyy.R;
import com.wellebex.lib.activity.BaseActivity2;
import com.wellebex.medclientengine.utils.MessageUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

/**
 * From the first day of the last period: the due date (280 days later) and the week of the
 * pregnancy today.
 */
public class AntenatalStartActivity extends BaseActivity2 {
	private static final int PREGNANCY_DAYS = 280;
	/**
	 * One day in milliseconds, used to turn a millisecond gap into a number of days.
	 */
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
	/**
	 * Used for both the picked date and the due date, so both read as year-month-day.
	 */
	private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	private Calendar mLastPeriod;
	private TextView mLastPeriodText;
	private TextView mResultText;

	@Override
	protected void initView() {
		addMainView(R.layout.activity_antenatal_start);
		mLastPeriodText = (TextView) findViewById(R.id.antenatal_date1_text);
		mResultText = (TextView) findViewById(R.id.antenatal_date2_text);
		findViewById(R.id.antenatal_date1_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reopening the picker starts from the last chosen date instead of today.
				Calendar shown = mLastPeriod != null ? mLastPeriod : Calendar.getInstance();
				new DatePickerDialog(mThis, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						mLastPeriod = Calendar.getInstance();
						// clear drops the time of day, leaving midnight of the picked day; without
						// it the current time would be kept and the day count could be off by one.
						mLastPeriod.clear();
						// DatePickerDialog's month is zero-based like Calendar's, so it is stored
						// as given.
						mLastPeriod.set(year, month, day);
						mLastPeriodText.setText(mFormat.format(mLastPeriod.getTime()));
					}
				}, shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		findViewById(R.id.antenatal_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calculate();
			}
		});
	}

	@Override
	protected void fillData(JSONObject data) {
	}

	private void calculate() {
		if (mLastPeriod == null) {
			MessageUtils.showMessage(mThis, "请选择末次月经日期");
			return;
		}
		Calendar today = Calendar.getInstance();
		Calendar todayStart = Calendar.getInstance();
		// Today is also cut to midnight, so both ends of the gap are whole days.
		todayStart.clear();
		todayStart.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		// Rounding absorbs gaps an hour off a whole day, as when a daylight-saving change falls
		// between the dates. For example, a 45-day gap gives 45 / 7 = 6 weeks and 45 % 7 = 3 days.
		long days = Math.round((todayStart.getTimeInMillis() - mLastPeriod.getTimeInMillis()) / (double) DAY_MILLIS);
		// Cloned so that adding days for the due date leaves mLastPeriod unchanged.
		Calendar due = (Calendar) mLastPeriod.clone();
		due.add(Calendar.DAY_OF_MONTH, PREGNANCY_DAYS);
		mResultText.setText("预产期：" + mFormat.format(due.getTime()) + "\n孕" + days / 7 + "周" + days % 7 + "天");
	}
}
