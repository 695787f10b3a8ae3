/*
 * Drives the main TV calendar screen: a month grid of solar dates with lunar labels, a detail
 * panel for the chosen day, and a weather panel. Two GridViews inside a ViewFlipper take turns
 * showing months; calNowViewMonth loads the viewed month into the shared mylist and fills one
 * page, then the navigation code flips pages and calls frushDay and showWeather for the selected
 * cell. The viewed date (nowView_*), today's date (today_*), index and mylist are shared by the
 * click handlers, the adapter and the detail refresh, so they are updated before the views are
 * redrawn. Weather is fetched on a background thread and handed back through a Handler to update
 * the panel on the main thread. Remote-control d-pad keys drive a small focus state machine in
 * onKeyDown across the title buttons, the grid and the weather buttons.
 */
package cn.ralvitor.ecalendarTv;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;
import cn.ralvitor.ecalendarTv.bean.AlmanacBean;
import cn.ralvitor.ecalendarTv.bean.CnDayBean;
import cn.ralvitor.ecalendarTv.bean.WeathersBean;
import cn.ralvitor.ecalendarTv.common.ChineseFanAndJian;
import cn.ralvitor.ecalendarTv.common.CnNongLiUtils;
import cn.ralvitor.ecalendarTv.common.EActivity;
import cn.ralvitor.ecalendarTv.common.MidData;
import cn.ralvitor.ecalendarTv.common.Weather;
import cn.ralvitor.ecalendarTv.config.Preferences;
import cn.ralvitor.ecalendarTv.manager.DBManager;
import cn.ralvitor.ecalendarTv.manager.OtherDataDBManager;
import cn.ralvitor.ecalendarTv.manager.UtilsManager;
import cn.ralvitor.ecalendarTv.update.UpdateUtils;
import cn.ralvitor.ecalendarTv.view.DateDetailView;
import cn.ralvitor.ecalendarTv.wheel.DatePickerDialog;
import cn.ralvitor.ecalendarTv.xmlparser.WeatherParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The activity owns all calendar and weather state; the inner adapter reads its fields directly
 * instead of keeping its own copy of the data.
 */
public class StartActivity extends EActivity {

	/**
	 * Adapters for the two flipper pages; each is created the first time its grid is filled, and
	 * both read the same mylist field.
	 */
	private TextAdapter myAdapter1;
	private TextAdapter myAdapter2;
	private GridView gridview1;
	private GridView gridview2;
	private ViewFlipper viewFlipper;

	/**
	 * One detector serves the touch listeners of both grids.
	 */
	private GestureDetector gesture;

	/**
	 * Cells of the currently loaded month, replaced as a whole by calNowViewMonth; a cell whose
	 * normalDate is 0 is padding outside the month.
	 */
	public ArrayList<CnDayBean> mylist = new ArrayList<CnDayBean>();
	/**
	 * Calendar.DAY_OF_WEEK of the viewed month's first day, 1 for Sunday through 7 for Saturday,
	 * used to turn a day of the month into a grid position.
	 */
	private int blank;
	/**
	 * Cell height for a six-row month, computed from the screen height by getNongligaodu.
	 */
	private int nongligaodu = 50;
	/**
	 * Height actually applied to cells: equal to nongligaodu for six-row months and stretched by
	 * 6/5 for five-row months so the grid fills the same space.
	 */
	private int nongligaodu_final = 50;
	/**
	 * Localized year and month words appended to numbers in the titles; loaded in Init.
	 */
	private String final_str_nian;
	private String final_str_yue;
	private int backNum = 2;
	private Preferences pre;

	private View includeView_calendar; // 日历的布局view
	private Context c;
	private int nowView_year; // 形参数的日期
	/**
	 * Months are 1-based in these fields and converted to Calendar's 0-based month with -1
	 * wherever a Calendar is set.
	 */
	private int nowView_month;
	private int nowView_date;
	private int today_year; // 实际日期
	private int today_month;
	private int today_date;

	private Button btn_left;
	private Button btn_right;
	private TextView tv_gongli_title;
	private TextView tv_nongli_title;
	private LinearLayout ll_title;

	private CnNongLiUtils cnNongLiUtils;
	private CnNongLiManager nongLiManager;
	/**
	 * Position in mylist of the selected cell; set by navigation and taps, and also rewritten by
	 * the adapter while it draws.
	 */
	public int index;

	private LinearLayout ll_daydetail;
	private DateDetailView dateView;

	private TextView tv_nowTemp;
	private TextView tv_highTemp;
	private TextView tv_cityName;
	private TextView tv_weather;
	private TextView tv_shidu;
	private TextView tv_fl;
	private TextView tv_fx;
	private TextView tv_ziwaixian;
	private ImageView iv_nowWeather;
	private Button btn_updateWeather;
	private Button btn_selectCity;
	private Button btn_about;

	/**
	 * Latest weather data; replaced from the fetch thread and read by showWeather on the main
	 * thread.
	 */
	private WeathersBean weathersBean = new WeathersBean();
	/**
	 * Defaults only; Init overwrites city and cityKey from Preferences before the first fetch.
	 */
	private String city = "北京";
	private String cityKey = "";
	/**
	 * Suppresses the success toast for the first successful fetch after launch.
	 */
	private boolean isFirstEnterApp = true;
	/**
	 * Drawable for today's cell; getNongligaodu switches it on 720-pixel-high screens.
	 */
	int ic_todaybg_resid = R.drawable.today_bg;

	Handler handelr = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 方向键的控制
	 */
	int position_right = 0;
	/**
	 * position_right and position_left record where title-row focus sits (1 left arrow, 2 title, 3
	 * right arrow or beyond) so the next Right or Left press knows its target; position_down is 1
	 * while focus is in the title row and 0 once it has entered the grid.
	 */
	int position_left = 0;
	int position_down = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);
		Init();
		// Runs the update check once the screen and its listeners are set up.
		UpdateUtils mUpdateUtils = new UpdateUtils();
		mUpdateUtils.CheckUpdate(StartActivity.this, 0);
	}

	/**
	 * 得到日历表格每一个格子的高度
	 */
	private void getNongligaodu() {
		DisplayMetrics metric = new DisplayMetrics();
		// Reads the physical display size; the space reserved above the grid depends on which
		// known height the screen has.
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		int height = metric.heightPixels; // 屏幕高度（像素）
		float density = metric.density; // 屏幕密度（0.75 / 1.0 /
										// 1.5）
		int densityDpi = metric.densityDpi; // 屏幕密度DPI（120 / 160 /
											// 240）
		switch (height) {
		case 1080:
		case 1032:
			height = height - 270;
			break;
		case 720:
		case 672:
			height = height - 180;
			ic_todaybg_resid = R.drawable.widget_today_bg;
			break;
		default:
			height = (int) (height - 170 * density);
			break;
		}

		// Six rows are assumed here; calNowViewMonth rescales the final height for five-row
		// months.
		nongligaodu = height / 6;
		nongligaodu_final = height / 6;

	}

	/**
	 * 初始化操作及控件
	 */
	private void Init() {
		c = this;
		ll_daydetail = (LinearLayout) findViewById(R.id.linearLayout4);
		includeView_calendar = findViewById(R.id.includeView_calendar);
		btn_about = (Button) findViewById(R.id.btn_about);
		// Must run before the grids get adapters, because every bound cell uses nongligaodu_final
		// as its minimum height.
		getNongligaodu();
		final_str_nian = getResources().getString(R.string.str_year);
		final_str_yue = getResources().getString(R.string.str_month);

		gridview1 = (GridView) includeView_calendar
				.findViewById(R.id.gridView1);
		gridview2 = (GridView) includeView_calendar
				.findViewById(R.id.gridView2);
		btn_left = (Button) includeView_calendar
				.findViewById(R.id.left_arrows);
		btn_right = (Button) includeView_calendar
				.findViewById(R.id.right_arrows);
		viewFlipper = (ViewFlipper) includeView_calendar
				.findViewById(R.id.viewFlipper_main);
		tv_gongli_title = (TextView) includeView_calendar
				.findViewById(R.id.titile_gre_ym);
		tv_nongli_title = (TextView) includeView_calendar
				.findViewById(R.id.title_lun_ym);
		ll_title = (LinearLayout) includeView_calendar
				.findViewById(R.id.LinearLayout02);

		// One shared click listener serves all these views and dispatches on the clicked view's
		// identity.
		btn_about.setOnClickListener(onClick());
		ll_title.setOnClickListener(onClick());
		btn_left.setOnClickListener(onClick());
		btn_right.setOnClickListener(onClick());

		gesture = new GestureDetector(onGestireListener());

		// Padding cells (normalDate 0) ignore taps; otherwise the tapped cell becomes the
		// selection, the grid redraws its highlight, and the detail and weather panels follow the
		// new date.
		gridview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {

				CnDayBean cdb = mylist.get(position);
				if (cdb.normalDate != 0) {
					index = position;
					nowView_date = cdb.normalDate;
					myAdapter1.notifyDataSetChanged();
					frushDay(cdb);
					showWeather(weathersBean, weathersBean.city);
				}
			}
		});
		// Same handling for the second flipper page, which redraws its own adapter.
		gridview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				CnDayBean cdb = mylist.get(position);
				if (cdb.normalDate != 0) {
					index = position;
					nowView_date = cdb.normalDate;
					myAdapter2.notifyDataSetChanged();
					frushDay(cdb);
					showWeather(weathersBean, weathersBean.city);
				}
			}
		});

		// Touches go to the gesture detector and its result is returned; because onDown returns
		// false a plain tap is not consumed and still reaches the item click listener, while a
		// completed fling is consumed.
		gridview1.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				return gesture.onTouchEvent(event);
			}
		});
		gridview2.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				return gesture.onTouchEvent(event);
			}
		});

		// Loads today's month into mylist and sets index before the detail panel reads
		// mylist.get(index) below.
		initCalendar();

		// The detail view must exist before frushDay, which installs its callback on it.
		dateView = new DateDetailView(c);
		ll_daydetail.addView(dateView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		frushDay(mylist.get(index));

		tv_nowTemp = (TextView) findViewById(R.id.textView_nowtemperature);
		tv_highTemp = (TextView) findViewById(R.id.textView_hightodaytemperature);
		tv_cityName = (TextView) findViewById(R.id.textView_city);
		tv_weather = (TextView) findViewById(R.id.textView_nowweather);
		tv_fl = (TextView) findViewById(R.id.textView_fl);
		tv_fx = (TextView) findViewById(R.id.textView_fx);
		tv_shidu = (TextView) findViewById(R.id.textView_shidu);
		tv_ziwaixian = (TextView) findViewById(R.id.textView_ziwaixian);
		iv_nowWeather = (ImageView) findViewById(R.id.imageView_nowweather);
		btn_updateWeather = (Button) findViewById(R.id.btn_updateWeather);
		btn_selectCity = (Button) findViewById(R.id.btn_selectCity);

		btn_updateWeather.setOnClickListener(onClick());
		btn_selectCity.setOnClickListener(onClick());

		// The first fetch passes true, so cached data may be used before the network.
		pre = Preferences.getInstance(c);
		city = pre.getCityName();
		cityKey = pre.getCityKey();
		getWeather(c, city, cityKey, true);
	}

	/**
	 * 日历的初始化
	 */
	public void initCalendar() {

		// 今天的日期
		getToday();
		InitMonthDays();

		// Worked example: if the 1st falls on a Wednesday, blank is 4, and today being the 10th
		// gives index 4 + 10 - 2 = 12, which is day 1's position 3 plus nine cells.
		Calendar cal = Calendar.getInstance();
		cal.set(today_year, (today_month - 1), 1);
		blank = cal.get(Calendar.DAY_OF_WEEK);
		index = blank + today_date - 2;

	}

	/**
	 * 日期的初始化（今日）
	 */
	private void getToday() {
		Date d = new Date();
		today_year = d.getYear() + 1900;// 从1900年开始算起
		// getMonth is 0-based, so adding 1 gives the 1 to 12 months the rest of the class uses.
		today_month = d.getMonth() + 1;
		today_date = d.getDate();

		// The viewed date starts at today; later navigation changes only the nowView_ fields.
		nowView_year = today_year;
		nowView_month = today_month;
		nowView_date = today_date;
	}

	private View.OnClickListener onClick() {
		return new View.OnClickListener() {
			public void onClick(View v) {
				if (v == btn_about) {
					Intent intent = new Intent(StartActivity.this,
							AboutActivity.class);
					startActivity(intent);
				} else if (v == btn_left) {
					showPreMonth();
				} else if (v == btn_right) {
					showNextMonth();
				} else if (v == ll_title) {
					// The picker opens at the viewed date; on OK it reports either a solar or a
					// lunar date, depending on the mode it was left in (isGongli).
					final DatePickerDialog datePicker = new DatePickerDialog(
							c, true, nowView_year, nowView_month, nowView_date);
					datePicker.setOkButton(
							getResources().getString(R.string.btn_ok),
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									if (datePicker.isGongli) {
										nowView_year = datePicker.now_year;
										nowView_month = datePicker.now_month;
										nowView_date = datePicker.now_date;
										// This index is provisional; it is recomputed from blank
										// after the month is reloaded below.
										index = getBlank() + nowView_date;

									} else {
										// Lunar picks are converted to a solar year, month and
										// day, read from elements 0, 1 and 2 of the returned
										// array.
										CnNongLiManager cnl_m = new CnNongLiManager();
										long[] long1 = cnl_m.nongliToGongli(
												datePicker.now_year,
												datePicker.now_month,
												datePicker.now_date, false);
										nowView_year = (int) long1[0];
										nowView_month = (int) long1[1];
										nowView_date = (int) long1[2];
										index = getBlank() + nowView_date;
									}
									datePicker.cancel();
									// Reloads the month into the visible grid without flipping,
									// then places the selection on the chosen day with the same
									// blank + date - 2 arithmetic as initCalendar.
									InitMonthDays();

									Calendar cal = Calendar.getInstance();
									cal.set(nowView_year, (nowView_month - 1), 1);
									blank = cal.get(Calendar.DAY_OF_WEEK);
									index = blank + nowView_date - 2;
									frushDay(mylist.get(index));
									showWeather(weathersBean, weathersBean.city);
								}
							});
					datePicker.setCancelButton(
							getResources().getString(R.string.btn_cancel), null);
					datePicker.show();
				} else if (v == btn_selectCity) {
					Intent intent = new Intent(StartActivity.this,
							SelectCityActivity.class);
					// Request code 2 is matched in onActivityResult to pick up the chosen city.
					startActivityForResult(intent, 2);
				} else if (v == btn_updateWeather) {
					// Manual refresh goes straight to the network (false skips the cached path)
					// with the city saved in preferences.
					getWeather(StartActivity.this, pre.getCityName(),
							pre.getCityKey(), false);
				}
			}
		};
	}

	/**
	 * 得到每个月开始时的空格
	 */
	private int getBlank() {
		// Returns the weekday of the 1st minus 2, e.g. 2 for a month that starts on a Wednesday
		// (DAY_OF_WEEK 4).
		Calendar cal = Calendar.getInstance();
		cal.set(nowView_year, (nowView_month - 1), 1);
		return cal.get(Calendar.DAY_OF_WEEK) - 2;
	}

	/**
	 * 手势监听
	 */
	public GestureDetector.OnGestureListener onGestireListener() {
		return new GestureDetector.OnGestureListener() {

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {

			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {

			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				// Horizontal travel over 50 px decides the direction: finger moving right
				// (positive) shows the previous month, moving left the next; shorter flings change
				// nothing but are still reported as handled.
				if ((e2.getX() - e1.getX()) > 50) {
					showPreMonth();
				} else if ((e2.getX() - e1.getX()) < -50) {
					showNextMonth();
				}
				return true;

			}

			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}

		};
	}

	/**
	 * 显示下一个月的日期表格
	 */
	public void showNextMonth() {
		// December rolls over to January of the next year only if UtilsManager accepts that year;
		// otherwise a toast is shown and the viewed state stays as it was.
		if (nowView_month == 12) {
			if (UtilsManager.isYearAvailable(nowView_year + 1)) {
				nowView_month = 1;
				nowView_year++;
			} else {
				Toast.makeText(c, R.string.year_area, Toast.LENGTH_SHORT)
						.show();
				return;
			}
		} else {
			nowView_month++;
		}
		// The selection moves to the 1st, which is also the date calNowViewMonth converts for the
		// lunar title.
		nowView_date = 1;
		// true fills the page that is not on screen, so showNext below flips to the freshly filled
		// grid.
		calNowViewMonth(true);
		viewFlipper.setInAnimation(c, R.anim.push_right_in);
		viewFlipper.setOutAnimation(c, R.anim.push_left_out);
		viewFlipper.showNext();

		Calendar cal = Calendar.getInstance();
		cal.set(nowView_year, (nowView_month - 1), 1);
		blank = cal.get(Calendar.DAY_OF_WEEK);
		// Day 1 follows blank - 1 padding cells, e.g. a month that starts on Sunday (blank 1)
		// selects position 0.
		index = blank - 1;
		frushDay(mylist.get(index));
		showWeather(weathersBean, weathersBean.city);
	}

	/**
	 * 显示上一个月的日期表格
	 */
	public void showPreMonth() {
		// January rolls back to December of the previous year under the same year check.
		if (nowView_month == 1) {
			if (UtilsManager.isYearAvailable(nowView_year - 1)) {
				nowView_month = 12;
				nowView_year--;
			} else {
				Toast.makeText(c, R.string.year_area, Toast.LENGTH_SHORT)
						.show();
				return;
			}
		} else {
			nowView_month--;
		}
		nowView_date = 1;
		calNowViewMonth(true);
		// Animations mirror showNextMonth so the page slides the other way; showNext still works
		// because with two pages it simply brings up the other one.
		viewFlipper.setInAnimation(c, R.anim.push_left_in);
		viewFlipper.setOutAnimation(c, R.anim.push_right_out);
		viewFlipper.showNext();

		Calendar cal = Calendar.getInstance();
		cal.set(nowView_year, (nowView_month - 1), 1);
		blank = cal.get(Calendar.DAY_OF_WEEK);
		index = blank - 1;
		frushDay(mylist.get(index));
		showWeather(weathersBean, weathersBean.city);
	}

	/**
	 * 计算形参数的一些公历和农历
	 * 
	 * @param isWillShowNext
	 *            ：是否生成的是另一个gridview的内容
	 */
	public void calNowViewMonth(boolean isWillShowNext) {
		if (nongLiManager == null) {
			nongLiManager = new CnNongLiManager();
		}

		// Converts the viewed solar date to lunar; element 0 goes to AnimalsYear, element 1 is the
		// 1-based lunar month used to index lunarMonth, and element 3 goes to cyclicalm.
		long[] todayData = nongLiManager.calGongliToNongli(nowView_year,
				nowView_month, nowView_date);
		tv_gongli_title
				.setText(nowView_year + final_str_nian + nowView_month
						+ final_str_yue);
		tv_nongli_title
				.setText(nongLiManager.cyclicalm((int) todayData[3])
						+ nongLiManager.AnimalsYear((int) todayData[0])
						+ final_str_nian
						+ CnNongLiManager.lunarMonth[(int) todayData[1] - 1]);

		if (cnNongLiUtils == null)
			cnNongLiUtils = new CnNongLiUtils();
		// Replaces mylist; both adapters read this field, so whichever grid is notified next shows
		// the new month.
		mylist = cnNongLiUtils.LoadMonthDays(c, nowView_year, nowView_month);

		// More than 35 cells means six rows; five-row months get taller cells, e.g. 90 px becomes
		// 108.
		if (mylist.size() > 35) {
			nongligaodu_final = nongligaodu;
		} else {
			nongligaodu_final = (int) (nongligaodu * 6.0f / 5.0f);
		}

		// When a flip follows, the page not on screen is filled; otherwise the visible page is
		// refreshed in place. Each adapter is created and attached on first use, later calls only
		// notify it.
		if (isWillShowNext) {
			if (viewFlipper.getCurrentView() == gridview1) {
				if (myAdapter2 == null) {
					myAdapter2 = new TextAdapter();
					gridview2.setAdapter(myAdapter2);
				} else {
					myAdapter2.notifyDataSetChanged();
				}
			} else {
				if (myAdapter1 == null) {
					myAdapter1 = new TextAdapter();
					gridview1.setAdapter(myAdapter1);
				} else {
					myAdapter1.notifyDataSetChanged();
				}
			}
		} else {
			if (viewFlipper.getCurrentView() == gridview1) {
				if (myAdapter1 == null) {
					myAdapter1 = new TextAdapter();
					gridview1.setAdapter(myAdapter1);
				} else {
					myAdapter1.notifyDataSetChanged();
				}
			} else {
				if (myAdapter2 == null) {
					myAdapter2 = new TextAdapter();
					gridview2.setAdapter(myAdapter2);
				} else {
					myAdapter2.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * 月日期的初始化
	 */
	public void InitMonthDays() {
		// Refreshes the visible page without flipping.
		calNowViewMonth(false);

	}

	/**
	 * 详情的刷新
	 * 
	 * @param bean
	 *            :形参数的公历对象
	 */
	public void frushDay(final CnDayBean bean) {

		// The almanac row is looked up by lunar elements 4 and 5 and the database is closed
		// straight away, so the callback below only works on the loaded bean.
		OtherDataDBManager odb = new OtherDataDBManager(c);
		CnNongLiManager nongliManage = new CnNongLiManager();
		final long[] nongli = nongliManage.calGongliToNongli(bean.normalYear,
				bean.normalMonth, bean.normalDate);
		final AlmanacBean abean = odb.searchAlmanac((int) nongli[4],
				(int) nongli[5]);
		odb.close();
		// DateDetailView calls these methods to fill its text fields; the callback captures bean,
		// nongli and abean, so each frushDay call replaces what the panel shows.
		dateView.setDatailViewCallBack(new DateDetailView.DatailViewCallBack() {

			@Override
			public void setNongliOtherContent(TextView tv_yi, TextView tv_ji,
					TextView tv_chong, TextView tv_wuxing, TextView tv_pzbj,
					TextView tv_tszf, TextView tv_jieqi) {

				// The remaining almanac fields are computed by DateDetailView from nongli element
				// 5 (and 4 for wuxing) and stored on abean before display.
				abean.chong = dateView.getChong((int) nongli[5]);
				abean.wuxing = dateView.getWuxing((int) nongli[4],
						(int) nongli[5]);
				abean.pengzubaiji = dateView
						.getPengzubaiji((int) nongli[5]);
				abean.meiritaisheng = dateView
						.getMeiritaishen((int) nongli[5]);
				abean.xingxiu = dateView.getXingXiu((int) nongli[5]);
				abean.zhushenfangwei = dateView
						.getZhuShenFangWei((int) nongli[5]);

				tv_yi.setText(abean.yi);
				tv_ji.setText(abean.ji);
				tv_chong.setText(abean.chong);
				tv_wuxing.setText(abean.wuxing);
				tv_pzbj.setText(abean.pengzubaiji);
				tv_tszf.setText(abean.meiritaisheng);
				// When the day has no solar term, the jiuOrFu_days text goes into the same field.
				String jieqi = bean.jieQi;
				if ("".equals(jieqi))
					jieqi = bean.jiuOrFu_days;
				tv_jieqi.setText(jieqi);

			}

			@Override
			public void setNongli(TextView tv_nongli, TextView tv_nonglizi,
					TextView tv_nongligan) {
				tv_nongli.setText(bean.chinaDate_str);

				// Lunar line: prefix, animal, year word, then the lunar month name.
				tv_nonglizi.setText(c.getString(R.string.nongli) + bean.animal
						+ c.getString(R.string.str_year) + bean.chinaMonth_str);

				tv_nongligan.setText(bean.chinaYear_cyl
						+ c.getString(R.string.str_year) + bean.chinaMonth_cyl
						+ c.getString(R.string.str_month) + bean.chinaDate_cyl
						+ c.getString(R.string.str_day));
			}

			@Override
			public void setDateAndWeek(TextView tv_date, TextView tv_week,
					TextView tv_festival) {
				tv_date.setText(bean.normalYear + c.getString(R.string.str_year)
						+ bean.normalMonth + c.getString(R.string.str_month)
						+ bean.normalDate + c.getString(R.string.str_day));
				tv_week.setText(bean.week);
				tv_festival.setText(bean.festival);

			}

		});

	}

	/**
	 * Created as an activity field, this Handler is bound to the main thread's looper, so its
	 * cases may touch views; getWeather posts 0 after a successful fetch and 3 when it falls back
	 * to cached data.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The first successful result after launch is shown silently; later ones toast.
				if (isFirstEnterApp == false) {
					Toast.makeText(getApplicationContext(), "天气更新成功！",
							Toast.LENGTH_LONG).show();
				} else {
					isFirstEnterApp = false;
				}
				if (weathersBean != null) {
					// Saves the city and cache key the data came with, announces the refresh by
					// broadcast, and redraws the panel for the viewed date.
					pre.setCity(weathersBean.city, weathersBean.getCacheKey());
					sendBroadcast(new Intent(MidData.weatherRefreshed));
					showWeather(weathersBean, weathersBean.city);
					city = weathersBean.city;
					cityKey = weathersBean.getCacheKey();
				}
				break;
			case 1:
				Toast.makeText(getApplicationContext(), "天气更新失败！",
						Toast.LENGTH_LONG).show();
				break;
			case 3:
				// Fallback: reloads whatever is cached for the current city; with no cached
				// forecast entries the panel is cleared and the field is replaced by an empty
				// WeathersBean.
				weathersBean = WeatherParser.getWeatherBeanFromCacheDB(c, city,
						cityKey);
				if (weathersBean != null && weathersBean.weatherList.size() > 0) {
					showWeather(weathersBean, city);
				} else {
					weathersBean = new WeathersBean();
					resetCurrentDay();
				}
				// The broadcast is sent whether or not cached data was found.
				sendBroadcast(new Intent(MidData.weatherRefreshed));
				break;
			default:
				break;
			}
		};
	};

	private void getWeather(final Context ctx, final String city,
			final String cityKey, final boolean isNeedReadCache) {
		// Runs the fetch off the main thread and reports only through handler messages, since
		// views may only be changed on the main thread.
		new Thread() {
			public void run() {
				try {
					// true tries the cache database before the network; false fetches from the
					// network only.
					if (isNeedReadCache) {
						weathersBean = WeatherParser.getWeatherBeanFromDbAndNet(
								ctx, city, cityKey, true);
					} else {
						weathersBean = WeatherParser.getWeatherDataFromNet(ctx,
								city, cityKey, true);
					}

					// error 1 is handled like an exception: the requested city is still saved and
					// the activity falls back to cached data.
					if (weathersBean.error == 1) {
						pre.setCity(city, cityKey);
						StartActivity.this.city = city;
						StartActivity.this.cityKey = cityKey;
						handler.sendEmptyMessage(3);
					} else {
						// An empty or literal null city name in the result is replaced by the
						// requested name, so the title and the saved preference stay meaningful.
						if (weathersBean.city.equals("")
								|| weathersBean.city.equals("null")
								|| weathersBean.city.equals("NULL")) {
							weathersBean.city = city;
						}
						handler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
					pre.setCity(city, cityKey);
					StartActivity.this.city = city;
					StartActivity.this.cityKey = cityKey;
					handler.sendEmptyMessage(3);
				}
			};
		}.start();
	}

	/**
	 * Matches the viewed date against the forecast list and fills the panel from that entry;
	 * entries are dated from today's year and month, so a viewed date outside the forecast clears
	 * the panel.
	 */
	private void showWeather(WeathersBean wsb, String city) {
		tv_cityName.setText(city);
		List<String> cacheList = new ArrayList<String>();
		int temp_date = 0;
		String today_info = "";
		String nowView_info = nowView_year + "-" + nowView_month + "-"
				+ nowView_date;
		int position = -1;
		boolean next_month_flag = false;
		for (int i = 0; i < wsb.weatherList.size(); i++) {
			// Drops everything from 日星 onward, leaving the day number at the start of the date
			// text.
			String date = wsb.weatherList.get(i).date.replaceAll("日星.*", "");
			int date_int = UtilsManager.String2int(date);

			// A day number lower than the previous one means the forecast crossed into the next
			// month. That entry and every later one get the next month, January of the next year
			// after December.
			if (date_int < temp_date || next_month_flag) {
				// Example: today in December of year Y with forecast days 30, 31, 1 gives Y-12-30,
				// Y-12-31, then (Y+1)-1-1, since 12 % 12 + 1 is 1.
				int temp = today_month % 12 + 1;
				today_info = (temp == 1 ? today_year + 1 : today_year) + "-" + temp + "-" + date;
				next_month_flag = true;
			} else if (date_int > temp_date) {
				if (!next_month_flag)
					today_info = today_year + "-" + today_month + "-" + date;
			}
			cacheList.add(today_info);
			temp_date = date_int;
		}
		int length = cacheList.size();
		// Keys are built without zero padding, matching the unpadded year-month-day form of
		// nowView_info.
		if (length > 0 && !TextUtils.isEmpty(nowView_info)) {
			// 未找到时 position 等于 length
			for (position = 0; position < length; position++) {
				if (nowView_info.equals(cacheList.get(position))) {
					break;
				}
			}
		}

		// Both -1 (no forecast entries) and length (no match) fall outside this range and clear
		// the panel.
		if (position >= 0 && position < wsb.weatherList.size()) {
			Calendar c = Calendar.getInstance();
			int hour = c.get(Calendar.HOUR_OF_DAY);
			// Only the first entry is treated as today: current temperature, humidity and the
			// fourth index entry (when present) are shown only for it and blanked for later days.
			if (position == 0) {
				tv_nowTemp.setText(String.valueOf(wsb.wendu) + "℃");
				tv_shidu.setText(this.c.getString(R.string.shidu)
						+ "："
						+ ChineseFanAndJian.fomateChinese(wsb.shidu,
								StartActivity.this.c));
				if (wsb.zhishuList.size() > 3)
					tv_ziwaixian.setText(ChineseFanAndJian.fomateChinese(
							wsb.zhishuList.get(3).name
									+ wsb.zhishuList.get(3).value, this.c));
				else
					tv_ziwaixian.setText("");
			} else {
				tv_nowTemp.setText("");
				tv_shidu.setText("");
				tv_ziwaixian.setText("");
			}
			tv_fl.setText(ChineseFanAndJian.fomateChinese("风力："
					+ wsb.weatherList.get(position).dayfl, StartActivity.this.c));
			tv_fx.setText(ChineseFanAndJian.fomateChinese("风向："
					+ wsb.weatherList.get(position).dayfx, StartActivity.this.c));
			tv_highTemp.setText(ChineseFanAndJian.fomateChinese(
					"气温：",this.c) + wsb.weatherList.get(position).high
					+ "/" + wsb.weatherList.get(position).low);
			// Day type and icon from 6:00 to 17:59, night type from 18:00; before 6:00 the day
			// type is shown but the icon lookup gets false as in the evening branch.
			if (hour >= 6 && hour < 18) {
				tv_weather.setText(ChineseFanAndJian.fomateChinese(
						wsb.weatherList.get(position).daytype,
						StartActivity.this.c));
				iv_nowWeather.setImageResource(Weather.WeatherIcon[Weather
						.getWeatherIconIdPosition(
								wsb.weatherList.get(position).daytype, true)]);
			} else if (hour >= 18 && hour < 24) {
				tv_weather.setText(ChineseFanAndJian.fomateChinese(
						wsb.weatherList.get(position).nighttype,
						StartActivity.this.c));
				iv_nowWeather.setImageResource(Weather.WeatherIcon[Weather
						.getWeatherIconIdPosition(
								wsb.weatherList.get(position).nighttype, false)]);
			} else {
				tv_weather.setText(ChineseFanAndJian.fomateChinese(
						wsb.weatherList.get(position).daytype,
						StartActivity.this.c));
				iv_nowWeather.setImageResource(Weather.WeatherIcon[Weather
						.getWeatherIconIdPosition(
								wsb.weatherList.get(position).daytype, false)]);
			}
		} else {
			resetCurrentDay();
		}
	}

	/**
	 * Blanks every weather field except the city name and shows the no-weather icon.
	 */
	private void resetCurrentDay() {
		tv_nowTemp.setText("");
		tv_highTemp.setText("");
		tv_weather.setText("");
		tv_shidu.setText("");
		tv_fl.setText("");
		tv_fx.setText("");
		tv_ziwaixian.setText("");
		iv_nowWeather.setImageResource(R.drawable.weather_no);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs only for the city picker (request 2) returning OK; data is then expected to carry
		// cityname and citykey extras.
		if (requestCode == 2 && resultCode == RESULT_OK) {

			WeathersBean weathersBean = new WeathersBean();
			String newCity = data.getStringExtra("cityname");
			String cityKey = data.getStringExtra("citykey");
			tv_cityName.setText(newCity);

			// Other components are told the city changed before the fetch completes.
			sendBroadcast(new Intent(MidData.cityChanged));
			weathersBean.city = newCity;
			weathersBean.setCacheKey(cityKey);
			DBManager db = DBManager.open(this);

			// Ensures a cache row exists for the new key: a null or empty cursor leads to a new
			// row with empty data and the current time, and the cursor is closed in every branch.
			Cursor cur = db.getOneEcalendarWeatherCache(cityKey);

			if (null != cur && cur.getCount() > 0) {
				cur.close();
			} else {
				if (null != cur)
					cur.close();
				db.insertToEcalendarWeahterCache(cityKey, newCity, "",
						new Date().getTime());
			}
			// Network-only fetch; the handler then saves the city and refreshes the panel, or
			// falls back to the cache row.
			getWeather(this, newCity, cityKey, false);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for Back and all four d-pad directions, so the system does not move focus
		// on its own; other keys go to the default handling.
		boolean handle = false;
		// With backNum at 2, Back finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			switch (backNum) {
			case 1:
				new Thread() {
					public void run() {
						try {
							sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}.start();
				break;
			default:
				finish();
			}
			handle = true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && !viewFlipper.getCurrentView().isFocused()
				&& !viewFlipper.isFlipping()) {
			// 遥控器的→键
			switch (position_right) {
			// Right walks the title row one step per press, only while the grid is unfocused and
			// not animating: no prior state goes to the left arrow, then the title, the right
			// arrow, and finally the about button, where it stays.
			case 0:
				position_right = 1;
				position_left = 0;

				position_down = 1;

				// setFocusable and setFocusableInTouchMode come first because requestFocus has no
				// effect on a view that cannot take focus; requestFocusFromTouch also leaves touch
				// mode.
				btn_left.setFocusable(true);
				btn_left.setFocusableInTouchMode(true);
				btn_left.requestFocus();
				btn_left.requestFocusFromTouch();
				break;
			case 1:
				position_right = 2;
				position_left = 0;

				ll_title.setFocusable(true);
				ll_title.setFocusableInTouchMode(true);
				ll_title.requestFocus();
				ll_title.requestFocusFromTouch();
				break;

			// position_left is kept one step behind, so Left retraces the path, e.g. from the
			// right arrow (left 1) Left focuses the title.
			case 2:
				position_right = 3;
				position_left = 1;

				btn_right.setFocusable(true);
				btn_right.setFocusableInTouchMode(true);
				btn_right.requestFocus();
				btn_right.requestFocusFromTouch();
				break;

			case 3:
				position_right = 3;
				position_left = 2;

				btn_about.setFocusable(true);
				btn_about.setFocusableInTouchMode(true);
				btn_about.requestFocus();
				btn_about.requestFocusFromTouch();
				break;
			}
			handle = true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && viewFlipper.getCurrentView().isFocused()
				&& !viewFlipper.isFlipping()) {
			// With the grid focused, Right jumps straight to the about button and sets the
			// title-row state as if it had been reached by walking right.
			position_right = 3;
			position_left = 2;

			btn_about.setFocusable(true);
			btn_about.setFocusableInTouchMode(true);
			btn_about.requestFocus();
			btn_about.requestFocusFromTouch();
			handle = true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && !viewFlipper.getCurrentView().isFocused()
				&& !viewFlipper.isFlipping()) {
			// 遥控器的←键
			switch (position_left) {
			// Left picks the same targets per value, using position_left, e.g. from the title
			// (left 0) it returns to the left arrow.
			case 0:
				position_right = 1;
				position_left = 0;
				position_down = 1;
				btn_left.setFocusable(true);
				btn_left.setFocusableInTouchMode(true);
				btn_left.requestFocus();
				btn_left.requestFocusFromTouch();

				break;
			case 1:
				position_right = 2;
				position_left = 0;

				ll_title.setFocusable(true);
				ll_title.setFocusableInTouchMode(true);
				ll_title.requestFocus();
				ll_title.requestFocusFromTouch();
				break;
			case 2:
				position_right = 3;
				position_left = 1;

				btn_right.setFocusable(true);
				btn_right.setFocusableInTouchMode(true);
				btn_right.requestFocus();
				btn_right.requestFocusFromTouch();
				break;
			case 3:
				position_right = 3;
				position_left = 2;

				btn_about.setFocusable(true);
				btn_about.setFocusableInTouchMode(true);
				btn_about.requestFocus();
				btn_about.requestFocusFromTouch();
				break;
			}
			// After any Left press focus is in the title row, so the next Down enters the grid.
			position_down = 1;

			handle = true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) {

			// Up and Down cycle through the three side buttons: Down goes about, update, select
			// city and back to about, Up goes the other way.
			if (btn_about.isFocused()) {
				if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
					btn_updateWeather.setFocusable(true);
					btn_updateWeather.setFocusableInTouchMode(true);
					btn_updateWeather.requestFocus();
					btn_updateWeather.requestFocusFromTouch();
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
					btn_selectCity.setFocusable(true);
					btn_selectCity.setFocusableInTouchMode(true);
					btn_selectCity.requestFocus();
					btn_selectCity.requestFocusFromTouch();
				}
			} else if (btn_updateWeather.isFocused()) {
				if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
					btn_selectCity.setFocusable(true);
					btn_selectCity.setFocusableInTouchMode(true);
					btn_selectCity.requestFocus();
					btn_selectCity.requestFocusFromTouch();
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
					btn_about.setFocusable(true);
					btn_about.setFocusableInTouchMode(true);
					btn_about.requestFocus();
					btn_about.requestFocusFromTouch();
				}
			} else if (btn_selectCity.isFocused()) {
				if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
					btn_about.setFocusable(true);
					btn_about.setFocusableInTouchMode(true);
					btn_about.requestFocus();
					btn_about.requestFocusFromTouch();
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
					btn_updateWeather.setFocusable(true);
					btn_updateWeather.setFocusableInTouchMode(true);
					btn_updateWeather.requestFocus();
					btn_updateWeather.requestFocusFromTouch();
				}
			} else {
				// Elsewhere, position_down decides: in the title row (1) Down focuses the visible
				// grid at its first cell; in the grid (0) Up returns to the left arrow. Other
				// combinations move nothing here but are still reported as handled.
				switch (position_down) {
				case 0:
					if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
						position_down = 1;
						position_right = 1;
						position_left = 0;

						btn_left.setFocusable(true);
						btn_left.setFocusableInTouchMode(true);
						btn_left.requestFocus();
						btn_left.requestFocusFromTouch();
					}

					break;

				case 1:
					if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
						position_down = 0;
						((GridView) viewFlipper.getCurrentView())
								.setSelection(0);
						viewFlipper.getCurrentView().setFocusable(true);
						viewFlipper.getCurrentView().setFocusableInTouchMode(
								true);
						viewFlipper.getCurrentView().requestFocus();
						viewFlipper.getCurrentView().requestFocusFromTouch();
					}
					break;

				}
			}
			handle = true;

		} else {
			handle = super.onKeyDown(keyCode, event);
		}

		return handle;
	}

	/**
	 * Serves the activity's mylist to either grid; it keeps no data of its own, so it always
	 * reflects the current value of that field.
	 */
	class TextAdapter extends BaseAdapter {

		LayoutInflater in;
		GridHodler holder;

		public int getCount() {
			return mylist.size();
		}

		public Object getItem(int position) {
			return mylist.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses recycled cells through the GridHodler kept in the view tag; each branch resets
		 * everything it may have set before, since a recycled cell may have shown another day.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			in = LayoutInflater.from(c);
			if (convertView == null) {
				convertView = in.inflate(R.layout.grid_item, null);
				holder = new GridHodler();
				holder.normalDate = (TextView) convertView
						.findViewById(R.id.item_gre);
				holder.chinaDate = (TextView) convertView
						.findViewById(R.id.item_lunar);
				holder.item_layout = (LinearLayout) convertView
						.findViewById(R.id.item_layout);
				holder.ll_dateIsClicked = (LinearLayout) convertView
						.findViewById(R.id.ll_dateIsClicked);
				holder.isHaveTask = (LinearLayout) convertView
						.findViewById(R.id.linearLayout1);
				holder.tv_taskNumbers = (TextView) convertView
						.findViewById(R.id.textView1);
				holder.tv_openFestivalFlag = (TextView) convertView
						.findViewById(R.id.tv_openfestival);

				convertView.setTag(holder);
			} else {
				holder = (GridHodler) convertView.getTag();
			}
			// Applied on every bind so cells follow the five-row or six-row height after a month
			// change.
			holder.item_layout.setMinimumHeight(nongligaodu_final);
			CnDayBean cdb = mylist.get(position);
			if (cdb.normalDate == 0) { // 非本月日期
				// Padding cells are made INVISIBLE rather than GONE, so they keep their space and
				// the weekday columns stay aligned.
				holder.isHaveTask.setBackgroundColor(0);
				holder.item_layout.setVisibility(View.INVISIBLE);
				holder.tv_taskNumbers.setText("");
				holder.tv_openFestivalFlag.setText("");
				holder.tv_openFestivalFlag.setVisibility(View.INVISIBLE);
				holder.ll_dateIsClicked.setBackgroundDrawable(null);
			} else {
				// Drawing also writes the activity's index to the cell matching the viewed date,
				// so index follows whichever grid was drawn last.
				if (cdb.normalDate == nowView_date) {
					index = position;
				}
				holder.item_layout.setVisibility(View.VISIBLE);

				// 工作日Item字体颜色
				int temp = position % 7;
				if (temp != 0 && temp != 6) {
					holder.normalDate.setTextColor(Color.rgb(255, 255, 255));
					holder.normalDate.getPaint().setFakeBoldText(false);
				} else {
					holder.normalDate.setTextColor(Color.rgb(153, 255, 255));
					holder.normalDate.getPaint().setFakeBoldText(true);
				}

				// Background priority: today's cell always keeps the today drawable, even when
				// selected; otherwise the viewed date or the cell at index gets the selection
				// background, and every other cell is cleared.
				if (nowView_year == today_year
						&& nowView_month == today_month
						&& cdb.normalDate == today_date) {
					holder.item_layout.setBackgroundResource(ic_todaybg_resid);
				} else if (cdb.normalDate == nowView_date) {
					holder.item_layout.setBackgroundResource(R.drawable.date_bg_sel);
				} else if (position == index) {
					holder.item_layout.setBackgroundResource(R.drawable.date_bg_sel);
				} else {
					holder.item_layout.setBackgroundColor(0);
				}
				holder.normalDate.setText(String.valueOf(cdb.normalDate));
				// Second line priority: festival text, then solar term, then the nine/fu label,
				// else the lunar day, with the lunar month name on lunar day 1. Festival colour
				// follows festivalType: 1 yellow, 2 or 3 magenta, any other value dark blue.
				if (!cdb.festival.toString().trim().equals("")) {
					holder.chinaDate.setText(cdb.festival.toString());
					if (cdb.festivalType == 1) // 节日
						holder.chinaDate.setTextColor(Color.rgb(255, 255, 0));
					else if (cdb.festivalType == 2 || cdb.festivalType == 3)
						holder.chinaDate.setTextColor(Color.rgb(204, 0, 153));
					else
						// 普通节日
						holder.chinaDate.setTextColor(Color.rgb(0, 60, 95));
				} else if (!cdb.jieQi.equals("")) {// 节气
					holder.chinaDate.setText(cdb.jieQi);
					holder.chinaDate.setTextColor(Color.rgb(0, 255, 0));
				} else if (!cdb.jiuOrFu.equals("")) {// 九或伏
					holder.chinaDate.setText(cdb.jiuOrFu);
					holder.chinaDate.setTextColor(Color.rgb(0, 255, 0));
				} else {
					holder.chinaDate
							.setText((cdb.chinaDate == 1) ? cdb.chinaMonth_str
									: cdb.chinaDate_str);
					holder.chinaDate.setTextColor(Color.rgb(255, 255, 255));
				}
				// A non-zero task count shows the badge with its number; zero clears both, so a
				// recycled cell shows no stale count.
				if (cdb.taskNumbers != 0) {
					holder.isHaveTask
							.setBackgroundResource(R.drawable.date_task);
					holder.tv_taskNumbers.setText(cdb.taskNumbers + "");
				} else {
					holder.isHaveTask.setBackgroundColor(0);
					holder.tv_taskNumbers.setText("");
				}
				holder.tv_openFestivalFlag.setVisibility(View.VISIBLE);

				// openFestivalFlag 1 marks a working day (班) and 2 a holiday (假); any other value
				// hides the marker, overriding the VISIBLE set just above.
				if (cdb.openFestivalFlag == 1) {
					holder.tv_openFestivalFlag.setVisibility(View.VISIBLE);
					holder.tv_openFestivalFlag.setText("班");
					holder.tv_openFestivalFlag
							.setBackgroundResource(R.drawable.date_work_bg);
				} else if (cdb.openFestivalFlag == 2) {
					holder.tv_openFestivalFlag.setVisibility(View.VISIBLE);
					holder.tv_openFestivalFlag.setText("假");
					holder.tv_openFestivalFlag
							.setBackgroundResource(R.drawable.date_holiday_bg);
				} else {
					holder.tv_openFestivalFlag.setVisibility(View.INVISIBLE);

				}

				// The clicked frame is drawn only on the viewed date's cell and only when its day,
				// month and year all differ from today's; every other case clears it.
				if (cdb.normalDate == nowView_date) {
					if (nowView_date != today_date
							&& nowView_month != today_month
							&& nowView_year != today_year) {
						holder.ll_dateIsClicked
								.setBackgroundResource(R.drawable.date_bg_clicked);
					} else {
						holder.ll_dateIsClicked.setBackgroundDrawable(null);
					}
				} else {
					holder.ll_dateIsClicked.setBackgroundDrawable(null);
				}

			}
			return convertView;
		}

		class GridHodler {// 优化GridView时的预加载
			TextView normalDate;// 公历日期
			TextView chinaDate;// 农历
			LinearLayout item_layout;
			LinearLayout ll_dateIsClicked;
			LinearLayout isHaveTask;
			TextView tv_taskNumbers; // 任务数目
			TextView tv_openFestivalFlag; // 标明假日还是调休日
		}
	}
}
