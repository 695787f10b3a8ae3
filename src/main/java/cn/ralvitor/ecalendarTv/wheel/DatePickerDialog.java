/*
 * Dialog for choosing a year, month and day in one of two calendar modes, gongli and nongli, kept
 * in now_year, now_month, now_date and isGongli. The constructor fills three text fields and
 * attaches a radio group whose changes convert the current date between modes through
 * CnNongLiManager. The six plus/minus buttons run one shared click logic that steps a value, wraps
 * or clamps it against getOneMonthDays, and rewrites the matching text field. In nongli mode,
 * month and day are shown as strings from the manager's arrays at index value minus one.
 */
package cn.ralvitor.ecalendarTv.wheel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;
import cn.ralvitor.ecalendarTv.R;
import cn.ralvitor.ecalendarTv.manager.UtilsManager;

import java.util.Timer;
import java.util.TimerTask;

public class DatePickerDialog extends AlertDialog {
	View view;
	private RadioGroup rg_radioGroup;
	private RadioButton rb_gongli, rb_nongli;
	/**
	 * Selects both the display format (numbers or nongli strings) and the month-length rule in
	 * getOneMonthDays.
	 */
	public boolean isGongli = true;
	public int now_year = 2011, now_month = 8, now_date = 2;
	private Button btn_yearAdd, btn_yearReduce, btn_monthAdd, btn_monthReduce, btn_dayAdd, btn_dayReduce;
	private EditText edt_year, edt_month, edt_day;
	CnNongLiManager cm;
	private String[] nongli_months, nongli_days;
	private String final_str_nian, final_str_yue, final_str_ri;

	Timer timer = new Timer();
	TimerTask task;

	/**
	 * On message 1, runs the shared click logic against view while view is enabled; once view is
	 * disabled, it cancels and clears timer and task, and the null checks make a repeated cancel
	 * harmless.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (view.isEnabled())
					onClick().onClick(view);
				else {
					if(timer!=null){
						timer.cancel();
						timer=null;
					}
					if(task!=null){
						task.cancel();
						task=null;
					}
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * month and date are 1-based; when isGongli_ is false they must fall within the manager's
	 * nongli arrays, e.g. month 12 reads nongli_months[11].
	 */
	public DatePickerDialog(Context context, boolean isGongli_, int year, int month, int date) {
		super(context);
		isGongli = isGongli_;
		now_year = year;
		now_month = month;
		now_date = date;
		cm = new CnNongLiManager();
		nongli_months = cm.lunarMonth;
		nongli_days = cm.lunarDate;
		final_str_nian = context.getResources().getString(R.string.str_year);
		final_str_yue = context.getResources().getString(R.string.str_month);
		final_str_ri = context.getResources().getString(R.string.str_day);
		View view = getLayoutInflater().inflate(R.layout.time_picker_dialog, null);
		rg_radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup1);
		rb_gongli = (RadioButton) view.findViewById(R.id.radio0);
		rb_nongli = (RadioButton) view.findViewById(R.id.radio1);
		// The radios are checked before the change listener is attached below, so this initial
		// state does not trigger a conversion.
		if (isGongli) {
			rb_gongli.setChecked(true);
			rb_nongli.setChecked(false);
		} else {
			rb_gongli.setChecked(false);
			rb_nongli.setChecked(true);
		}
		btn_yearAdd = (Button) view.findViewById(R.id.button_timepicker_year_add);
		btn_yearReduce = (Button) view.findViewById(R.id.button_timepicker_year_reduce);
		btn_monthAdd = (Button) view.findViewById(R.id.button_timepicker_month_add);
		btn_monthReduce = (Button) view.findViewById(R.id.button_timepicker_month_reduce);
		btn_dayAdd = (Button) view.findViewById(R.id.button_timepicker_day_add);
		btn_dayReduce = (Button) view.findViewById(R.id.button_timepicker_day_reduce);
		edt_year = (EditText) view.findViewById(R.id.editText_timepicker_year);
		edt_month = (EditText) view.findViewById(R.id.editText_timepicker_month);
		edt_day = (EditText) view.findViewById(R.id.editText_timepicker_day);
		edt_year.setText(String.valueOf(now_year));
		edt_month.setText(isGongli ? String.valueOf(now_month) : nongli_months[now_month - 1]);
		edt_day.setText(isGongli ? String.valueOf(now_date) : nongli_days[now_date - 1]);

		rg_radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			// Fires only on a change of selection, so each branch converts from the other mode's
			// values; the manager returns year, month and day as longs, which are narrowed to int.
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio0:
					long[] temp = cm.nongliToGongli(now_year, now_month, now_date, false);
					now_year = (int) temp[0];
					now_month = (int) temp[1];
					now_date = (int) temp[2];
					isGongli = true;
					edt_year.setText(String.valueOf(now_year));
					edt_month.setText(String.valueOf(now_month));
					edt_day.setText(String.valueOf(now_date));
					break;
				case R.id.radio1:
					// isGongli is set false before the text updates, so the ternaries below always
					// take the nongli array branch.
					long[] temp2 = cm.calGongliToNongli(now_year, now_month, now_date);
					now_year = (int) temp2[0];
					now_month = (int) temp2[1];
					now_date = (int) temp2[2];
					isGongli = false;
					edt_year.setText(String.valueOf(now_year));
					edt_month.setText(isGongli ? String.valueOf(now_month) : nongli_months[now_month - 1]);
					edt_day.setText(isGongli ? String.valueOf(now_date) : nongli_days[now_date - 1]);
					break;
				}
			}
		});
		setView(view);
		// Each button gets its own listener instance, but all of them dispatch by view id and
		// share the dialog's fields, so they behave the same.
		btn_yearAdd.setOnClickListener(onClick());
		btn_yearReduce.setOnClickListener(onClick());
		btn_monthAdd.setOnClickListener(onClick());
		btn_monthReduce.setOnClickListener(onClick());
		btn_dayAdd.setOnClickListener(onClick());
		btn_dayReduce.setOnClickListener(onClick());
	}

	/**
	 * setButton fills the positive slot and setButton2 the negative slot of the AlertDialog.
	 */
	public void setOkButton(String text, DialogInterface.OnClickListener listener) {
		setButton(text, listener);
	}

	public void setCancelButton(String text, DialogInterface.OnClickListener listener) {
		setButton2(text, listener);
	}

	public View.OnClickListener onClick() {

		return new View.OnClickListener() {

			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.button_timepicker_year_add:
					// The year stays between minYear and maxYear - 1, and the day is clamped to
					// the new month length, e.g. gongli 2012-2-29 plus one year becomes 2013-2-28.
					if (now_year < UtilsManager.maxYear - 1) {
						now_year++;
						edt_year.setText(String.valueOf(now_year));
						int num = getOneMonthDays(isGongli, now_year, now_month);
						if (now_date > num) {
							now_date = num;
							edt_day.setText(isGongli ? String.valueOf(now_date) : nongli_days[now_date - 1]);
						}
						// Disables the add button at the upper bound and re-enables the opposite
						// button, so each button's enabled state tracks its bound.
						if (now_year == UtilsManager.maxYear - 1)
							btn_yearAdd.setEnabled(false);
						btn_yearReduce.setEnabled(true);
					}
					break;
				case R.id.button_timepicker_year_reduce:
					if (now_year > UtilsManager.minYear) {
						now_year--;
						edt_year.setText(String.valueOf(now_year));
						int num2 = getOneMonthDays(isGongli, now_year, now_month);
						if (now_date > num2) {
							now_date = num2;
							edt_day.setText(isGongli ? String.valueOf(now_date) : nongli_days[now_date - 1]);
						}
						if (now_year == UtilsManager.minYear)
							btn_yearReduce.setEnabled(false);
						btn_yearAdd.setEnabled(true);
					}
					break;
				case R.id.button_timepicker_month_add:
					// Month wraps from 12 to 1 without changing the year; the day is then clamped,
					// e.g. gongli Jan 31 becomes Feb 28 or 29.
					now_month++;
					if (now_month > 12)
						now_month = 1;
					edt_month.setText(isGongli ? String.valueOf(now_month) : nongli_months[now_month - 1]);
					int num3 = getOneMonthDays(isGongli, now_year, now_month);
					if (now_date > num3) {
						now_date = num3;
						edt_day.setText(isGongli ? String.valueOf(now_date) : nongli_days[now_date - 1]);
					}
					break;
				case R.id.button_timepicker_month_reduce:
					// Month wraps from 1 to 12 without changing the year.
					now_month--;
					if (now_month < 1)
						now_month = 12;
					edt_month.setText(isGongli ? String.valueOf(now_month) : nongli_months[now_month - 1]);
					int nums = getOneMonthDays(isGongli, now_year, now_month);
					if (now_date > nums) {
						now_date = nums;
						edt_day.setText(isGongli ? String.valueOf(now_date) : nongli_days[now_date - 1]);
					}
					break;
				case R.id.button_timepicker_day_add:
					// Day wraps past the month length back to 1 without advancing the month, e.g.
					// April 30 plus one gives April 1.
					now_date++;
					if (now_date > getOneMonthDays(isGongli, now_year, now_month))
						now_date = 1;
					edt_day.setText(isGongli ? String.valueOf(now_date) : nongli_days[now_date - 1]);
					break;
				case R.id.button_timepicker_day_reduce:
					// Below 1, the day wraps to the month's last day, taken from getOneMonthDays.
					now_date--;
					if (now_date < 1)
						now_date = getOneMonthDays(isGongli, now_year, now_month);
					edt_day.setText(isGongli ? String.valueOf(now_date) : nongli_days[now_date - 1]);
					break;
				}
			}
		};
	}

	/**
	 * Builds the title from the parameters, not the fields, e.g. gongli 2011, 8, 2 gives 2011 +
	 * str_year + 8 + str_month + 2 + str_day; nongli month and day use the array strings with no
	 * suffix.
	 */
	public void setTitle(boolean isGongli, int now_year, int now_month, int now_date) {
		String title = String.valueOf(now_year) + final_str_nian + (isGongli ? String.valueOf(now_month) + final_str_yue : nongli_months[now_month - 1])
				+ (isGongli ? String.valueOf(now_date) + final_str_ri : nongli_days[now_date - 1]);
		this.setTitle(title);
	}

	/**
	 * Gongli uses the Gregorian leap rule: 1900 gives 28 days for month 2 (a century year not
	 * divisible by 400), and 2000 gives 29; nongli lengths come from cm.monthDays.
	 */
	public int getOneMonthDays(boolean isGongli, int y, int m) {
		if (isGongli) {
			if (m == 1 || m == 3 || m == 5 || m == 7 || m == 8 || m == 10 || m == 12) {
				return 31;
			} else if (m == 4 || m == 6 || m == 9 || m == 11) {
				return 30;
			} else if ((y % 4 == 0 && y % 100 != 0) || y % 400 == 0)
				return 29;
			else
				return 28;
		} else {
			return cm.monthDays(y, m);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Left/right moves focus between the two calendar-type radio buttons
		boolean isRbFocused=false;
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			if(rb_gongli.isFocused()){
				isRbFocused=true;
				rb_nongli.setFocusable(true);
				rb_nongli.setFocusableInTouchMode(true);
				rb_nongli.requestFocus();
				rb_nongli.requestFocusFromTouch();
			}else if(rb_nongli.isFocused()){
				isRbFocused=true;
				rb_gongli.setFocusable(true);
				rb_gongli.setFocusableInTouchMode(true);
				rb_gongli.requestFocus();
				rb_gongli.requestFocusFromTouch();
			}
				
		}
		// The key is consumed only when a radio had focus. Moving focus does not check the radio,
		// so no conversion runs.
		if(isRbFocused)
			return true;
		else
			return super.onKeyDown(keyCode, event);
	}

}
