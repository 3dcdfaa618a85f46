/*
 * Date screen built on a DatePicker. onCreate seeds it from the intent, can set its minimum to
 * today's midnight, and keeps the header in step through the picker's change listener. picked()
 * rebuilds the chosen day as a midnight Calendar. The header, the month buttons and the confirm
 * button all use it. A month step never lands before the minimum date.
 */
package cn.com.solvobex.calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.bravino.android.ActiveMeeting7.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker screen. Shows the date given in "imm.create.room.startdate" (yyyy-MM-dd, today if
 * empty); with "imm.date.select.less" set, no date before today can be picked. Previous/next month
 * buttons move by a month. Confirming returns result 100 with the date in "imm.date.rt".
 */
public class CalendarActivity extends Activity implements View.OnClickListener {

	/**
	 * Locale.US keeps the digits ASCII on any device locale. The formatter is used only on the UI
	 * thread.
	 */
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	private DatePicker datePicker;
	private TextView topDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imm_calendar);
		datePicker = findViewById(R.id.imm_date_picker);
		topDate = findViewById(R.id.imm_Top_Date);
		Calendar calendar = Calendar.getInstance();
		String date = getIntent().getStringExtra("imm.create.room.startdate");
		if (date != null && !date.isEmpty()) {
			try {
				// Only a date is parsed, so the calendar starts at that day's midnight.
				calendar.setTime(format.parse(date));
			} catch (ParseException e) {
				// an unreadable date starts the picker at today
			}
		}
		if (getIntent().getBooleanExtra("imm.date.select.less", false)) {
			Calendar today = Calendar.getInstance();
			// Midnight rather than the current instant, so today itself stays pickable.
			today.set(Calendar.HOUR_OF_DAY, 0);
			today.set(Calendar.MINUTE, 0);
			today.set(Calendar.SECOND, 0);
			today.set(Calendar.MILLISECOND, 0);
			datePicker.setMinDate(today.getTimeInMillis());
		}
		// The listener refreshes the header on every change, updateDate calls from the month
		// buttons included.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), (view, year, month, day) -> showDate());
		// Sets the header once for the starting date.
		showDate();
		findViewById(R.id.imm_btn_pre_month).setOnClickListener(this);
		findViewById(R.id.imm_btn_next_month).setOnClickListener(this);
		findViewById(R.id.imm_calendar_ok).setOnClickListener(this);
	}

	private Calendar picked() {
		Calendar calendar = Calendar.getInstance();
		// clear zeroes the time fields, so the result is midnight of the chosen day.
		calendar.clear();
		calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
		return calendar;
	}

	private void showDate() {
		topDate.setText(format.format(picked().getTime()));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.imm_calendar_ok) {
			Intent data = new Intent();
			data.putExtra("imm.date.rt", format.format(picked().getTime()));
			setResult(100, data);
			finish();
		} else {
			Calendar calendar = picked();
			// Calendar.add clamps the day to the target month's length, so January 31 plus one
			// month gives the last day of February.
			calendar.add(Calendar.MONTH, id == R.id.imm_btn_pre_month ? -1 : 1);
			// With a minimum of March 15 and March 20 picked, the previous-month button gives
			// February 20, which is clamped to March 15.
			if (calendar.getTimeInMillis() < datePicker.getMinDate()) {
				calendar.setTimeInMillis(datePicker.getMinDate());
			}
			datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
		}
	}
}
