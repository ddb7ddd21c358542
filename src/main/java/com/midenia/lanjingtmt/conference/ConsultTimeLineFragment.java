/*
 * Shows a month or week calendar that marks the days holding conferences, with a pull-to-refresh
 * list below it of the conferences on the selected day. Conference start dates are fetched for a
 * span covering the previous, current and next month's calendar grids. They are split into three
 * per-month lists of yyyyMMdd strings and cached under a yyyyMM key, so paging to a cached month
 * only redraws the marks. Tapping a day in either calendar sends a per-day request whose reply
 * replaces the adapter's data. Both calendar views share the selected year, month and date fields,
 * which the month and week buttons read when switching views.
 */
package com.midenia.lanjingtmt.conference;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.midenia.lanjingtmt.R;
import com.midenia.lanjingtmt.conference.widget.BaseTools;
import com.midenia.lanjingtmt.conference.widget.DateUtils;
import com.midenia.lanjingtmt.conference.widget.KCalendar;
import com.midenia.lanjingtmt.conference.widget.SharePrefsUtils;
import com.midenia.lanjingtmt.conference.widget.TimeLineDetailBean;
import com.midenia.lanjingtmt.conference.widget.TimeLineListBean;
import com.midenia.lanjingtmt.conference.widget.VSZheXianView;
import com.midenia.lanjingtmt.conference.widget.WeekViewFilpper;
import com.midenia.lanjingtmt.http.HttpHelper2;
import com.midenia.lanjingtmt.listview.XListView;
import com.midenia.lanjingtmt.listview.XListViewListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.Header;

/**
 * Serves as click listener for the today, month and week buttons, item listener for the conference
 * list, and refresh listener for the pull-to-refresh list.
 */
@SuppressLint("HandlerLeak")
public class ConsultTimeLineFragment extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, XListViewListener {

	TextView  dateView, weekView;
	// 星期日历列表
	WeekViewFilpper mWeekcalendar;
	// 每月日历列表
	KCalendar mViewFlipper;
	/**
	 * Last day picked in either calendar, as yyyy-MM-dd; a tap on the same day again is ignored,
	 * so no duplicate detail request is sent.
	 */
	String date = null;
	/**
	 * Today as yyyy-MM-dd, fixed in onCreate and reused by the today button.
	 */
	private String currentDate;
	/**
	 * Day of the last detail request, as yyyyMMdd, so a pull-to-refresh repeats the same day.
	 */
	private String selectDate;
	// 周按钮
	private TextView mWeekbut, mMonthButton;
	private TextView mTodayTextView;
	private String selectday;
	/**
	 * Holds either a weekday name from getWeek or a formatted month label, depending on which
	 * listener wrote it last; it is passed to the week view when switching to it.
	 */
	String selectdateFormat;
	/**
	 * Today's numeric parts, with month 1-based, taken from the yyyy-MM-dd string in onCreate.
	 */
	private int toYear, toMonth, toDay;
	/**
	 * Year and 1-based month last shown or tapped, used to open the other view on the same month
	 * when switching.
	 */
	int currentSelectYear, currentSelectMonth;
	Calendar currentCalendar = Calendar.getInstance();

	private static SharePrefsUtils mSharePrefs;
	// 选择圆弧虚线
	private VSZheXianView mVsView;

	// 会议列表
	XListView mPullRefreshListView;

	TimeLineListAdapter mAdapter;
	private Date sDate;
	// 选中日历的时间获取
	SimpleDateFormat sim;
	private SimpleDateFormat sdateFormat;
	// 数据
	ArrayList<TimeLineDetailBean.TimeLineDetail> datalist;
	/**
	 * Month the current list reply belongs to; onSuccess reads it to name and bound the three
	 * month buckets.
	 */
	Calendar keyCalendar;
	/**
	 * Cache of marked days per month, keyed yyyyMM, each list holding yyyyMMdd strings; a month
	 * present here is never fetched again.
	 */
	HashMap<String, ArrayList<String>> mTimeListDataHashMap = new HashMap<String, ArrayList<String>>();
	/**
	 * Mark list currently handed to both calendar views, also reapplied in onResume.
	 */
	ArrayList<String> currentArrayList = null;

	/**
	 * Last tapped day as yyyy-MM-dd, used to re-highlight it after switching between month and
	 * week views.
	 */
	String calendarSelectDate;
	// 获取数据监听
	private TextHttpResponseHandler httpHandler = new TextHttpResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString,
				Throwable throwable) {
			Toast.makeText(getApplicationContext(), "获取数据失败。",
					Toast.LENGTH_SHORT).show();
			// Only load-more is stopped here; the pull-refresh state belongs to the detail
			// request.
			mPullRefreshListView.stopLoadMore();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String result) {
				// An empty reply does nothing, leaving the cache and marks as they were.
				if (!TextUtils.isEmpty(result)) {
					TimeLineListBean listObject = null;
					try {
						listObject = JSONObject.parseObject(result, TimeLineListBean.class);
						Log.e("listObject.", result);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// A parse failure leaves listObject null and falls to the failure toast below.
					if (listObject != null && TimeLineListBean.errno == 0) {
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
						// The first six characters of a yyyyMMdd string give the yyyyMM cache key.
						String currentMonth = dateFormat.format(keyCalendar.getTime()).substring(0, 6);
						
						Calendar last = Calendar.getInstance();
						last.setTimeInMillis(keyCalendar.getTimeInMillis());
						last.add(Calendar.MONTH, -1);
						String lastMonth = dateFormat.format(last.getTime()).substring(0, 6);
						ArrayList<String> lastArrayList = null; 
						
						Calendar next = Calendar.getInstance();
						next.setTimeInMillis(keyCalendar.getTimeInMillis());
						next.add(Calendar.MONTH, 1);
						String nextMonth = dateFormat.format(next.getTime()).substring(0, 6);
						ArrayList<String> nextArrayList = null; 
						
						// Fresh lists for each reply, so earlier cached lists are not altered.
						currentArrayList = new ArrayList<String>();
						lastArrayList = new ArrayList<String>();
						nextArrayList = new ArrayList<String>();
						
						// 前一个月
						Calendar lastBegin = Calendar.getInstance();
						lastBegin.setTimeInMillis(keyCalendar.getTimeInMillis());
						lastBegin.add(Calendar.MONTH, -1);
						// Bounds are grid bounds, not month bounds, so each bucket also covers the
						// leading and trailing days its calendar page shows from the neighbouring
						// months.
						lastBegin = getFromCalendar(lastBegin);
						
						Calendar lastEnd = Calendar.getInstance();
						lastEnd.setTimeInMillis(keyCalendar.getTimeInMillis());
						lastEnd.add(Calendar.MONTH, -1);
						lastEnd = getToCalendar(lastEnd);
						
						// 当前月
						Calendar currentBegin = Calendar.getInstance();
						currentBegin.setTimeInMillis(keyCalendar.getTimeInMillis());
						currentBegin = getFromCalendar(currentBegin);
						
						Calendar currentEnd = Calendar.getInstance();
						currentEnd.setTimeInMillis(keyCalendar.getTimeInMillis());
						currentEnd = getToCalendar(currentEnd);
						
						// 下一个月
						Calendar nextBegin = Calendar.getInstance();
						nextBegin.setTimeInMillis(keyCalendar.getTimeInMillis());
						nextBegin.add(Calendar.MONTH, 1);
						nextBegin = getFromCalendar(nextBegin);
						
						Calendar nextEnd = Calendar.getInstance();
						nextEnd.setTimeInMillis(keyCalendar.getTimeInMillis());
						nextEnd.add(Calendar.MONTH, 1);
						nextEnd = getToCalendar(nextEnd);
						
						
						// With no data nothing is cached, so the same month is requested again the
						// next time it is shown.
						if (listObject.getData() == null) {
							Toast.makeText(getApplicationContext(), "暂无数据……",
									Toast.LENGTH_SHORT).show();
						} else {
							for (int index = 0; index < listObject.getData().size(); index++) {
								Log.e("listObject.size()+index", listObject.getData().size()+"_"+index);
								TimeLineListBean.TimeLineList list = listObject.getData().get(index);
								if (list.getStime() != null) {
									
									// Dashes are dropped so the stored marks use the same yyyyMMdd
									// form the calendars receive.
									String timeFromService = list.getStime().replace("-", "");
									Date conferenceStartTime = DateUtils.parseDate(timeFromService, "yyyyMMdd");
									Calendar calendar = Calendar.getInstance();
									calendar.setTime(conferenceStartTime);
									
									
									// The three range tests are independent, so a date in the
									// overlap of two grids is added to both months' lists; the
									// comparisons are strict.
									if(calendar.before(lastEnd) && calendar.after(lastBegin)){
										lastArrayList.add(timeFromService);
									}
									
									if(calendar.before(currentEnd) && calendar.after(currentBegin)){
										currentArrayList.add(timeFromService);
									}
									
									if(calendar.before(nextEnd) && calendar.after(nextBegin)){
										nextArrayList.add(timeFromService);
									}
									
								}
							}

							// All three months are cached from one reply, so paging one month
							// either way reuses this data.
							mTimeListDataHashMap.put(lastMonth, lastArrayList);
							mTimeListDataHashMap.put(currentMonth, currentArrayList);
							mTimeListDataHashMap.put(nextMonth, nextArrayList);
							// Only the requested month's list is drawn; the neighbours stay in the
							// cache until shown.
							mViewFlipper.setDatelist(currentArrayList);
							mViewFlipper.refreshDrawable();
							mWeekcalendar.setDatelist(currentArrayList);
							mWeekcalendar.refreshDrawable();
							
						}
					} else {
						Toast.makeText(getApplicationContext(), "获取数据失败。",
								Toast.LENGTH_SHORT).show();
					}
				}
		}
	};

	// 当天的数据
	private AsyncHttpResponseHandler detailhttpHandler = new TextHttpResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString,
				Throwable throwable) {
			Toast.makeText(getApplicationContext(), "获取数据失败。",
					Toast.LENGTH_SHORT).show();
			if (mPullRefreshListView != null) {
				mPullRefreshListView.stopRefresh();
				mPullRefreshListView.stopLoadMore();
			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String result) {
			if (mPullRefreshListView != null) {
				// Both refresh and load-more indicators are stopped before parsing, so the list
				// header settles even when the reply is empty.
				mPullRefreshListView.stopRefresh();
				mPullRefreshListView.stopLoadMore();
			}
			if (!TextUtils.isEmpty(result)) {
				TimeLineDetailBean listObject = null;
				try {
					listObject = JSONObject.parseObject(result,
							TimeLineDetailBean.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// On success the adapter gets the server's list; on a bad or failed reply the
				// current list is emptied, so the previous day's conferences are not shown under
				// the new date.
				if (listObject != null && listObject.getErrno() == 0) {
					datalist = listObject.getData();
				} else {
					datalist.clear();
				}
				mAdapter.setData(datalist);
				mAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Start of a calendar grid: goes to the 1st of the month, then steps back DAY_OF_WEEK days.
	 * Example: a 1st falling on Wednesday (DAY_OF_WEEK 4) moves back 4 days to the Saturday before
	 * it. Time of day is kept from the input.
	 */
	final Calendar getFromCalendar(Calendar calendar) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(calendar.getTimeInMillis());
		c.set(Calendar.DAY_OF_MONTH, 1);
		int day_of_week = c.get(Calendar.DAY_OF_WEEK);
		c.add(Calendar.DAY_OF_YEAR, -day_of_week);
		return c;
	}

	/**
	 * Sends the range search for a three-month span; the given calendar travels with the request
	 * and becomes keyCalendar when the reply arrives.
	 */
	private void getTimeLineList(String fromTime,String toTime,final Calendar calendar) {
		Uri.Builder uri = new Uri.Builder();
		
		uri.scheme("http");
		uri.encodedAuthority("www.newsportal.example");
		uri.encodedPath("/index.php");
		uri.appendQueryParameter("app", "api");
		uri.appendQueryParameter("mod", "conference");
		uri.appendQueryParameter("act", "search");
		uri.appendQueryParameter("strtime", DateUtils.dateTolong(fromTime));
		uri.appendQueryParameter("endtime", DateUtils.dateTolong(toTime));

		// onSuccess buckets the reply by keyCalendar. Each request sets it to its own month only
		// when its reply arrives, so a reply that arrives after a newer request is still bucketed
		// under the month it asked for.
		HttpHelper2.get(uri.build().toString(), new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				httpHandler.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String result) {
				keyCalendar = calendar;
				httpHandler.onSuccess(statusCode, headers, result);
			}
		});
	}
	
	/**
	 * Shows marks for the month holding the given calendar: a cached month is redrawn at once,
	 * otherwise its surrounding three-month span is requested.
	 */
	final void getTimeLineList(Calendar calendar){
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
		String toDateMonth = dateFormat.format(calendar.getTime()).substring(0, 6);
		if(mTimeListDataHashMap.containsKey(toDateMonth)){
			currentArrayList = mTimeListDataHashMap.get(toDateMonth);
			mViewFlipper.setDatelist(currentArrayList);
			mViewFlipper.refreshDrawable();
			mWeekcalendar.setDatelist(currentArrayList);
			mWeekcalendar.refreshDrawable();
		} else {
			String date[] = getTimeLineListParams(calendar);
			if(date.length == 2){
				getTimeLineList(date[0], date[1], calendar);
			}
		}
	}
	
	/**
	 * 前一个月，下一个月时间
	 */
	private String[] getTimeLineListParams(Calendar calendar) {
		// Range runs from the grid start of the previous month to the grid end of the next month,
		// both as yyyyMMdd.
		String[] times = new String[2];
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
		
		Calendar begin = Calendar.getInstance();
		begin.setTimeInMillis(calendar.getTimeInMillis());
		begin.add(Calendar.MONTH, -1);
		// Moving to day 1 before shifting the month is repeated inside getFromCalendar, so this
		// step does not change the result.
		begin.set(Calendar.DAY_OF_MONTH, 1);
		begin = getFromCalendar(begin);
		String fromTime = dateFormat.format(begin.getTime());
		Calendar last = Calendar.getInstance();
		last.setTimeInMillis(calendar.getTimeInMillis());
		last.add(Calendar.MONTH, 1);
		last = getToCalendar(last);
		String toTime = dateFormat.format(last.getTime());
		times[0] = fromTime;
		times[1] = toTime; 
		return times;
	}

	/**
	 * End of a calendar grid padded to six rows: from the month's last day, adds days to reach the
	 * end of the sixth row. Example: a last day on Tuesday (DAY_OF_WEEK 3) in week 5 adds 14 - 3 =
	 * 11 days, landing on the Saturday of the following week. Week 4 pads two extra rows and week
	 * 6 only finishes its row; WEEK_OF_MONTH depends on the default locale's first day of week.
	 */
	final Calendar getToCalendar(Calendar calendar) {  
		Calendar c = Calendar.getInstance();  
		c.setTimeInMillis(calendar.getTimeInMillis());  
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));  
		int mWeek = c.get(Calendar.WEEK_OF_MONTH);  
		int day_week = c.get(Calendar.DAY_OF_WEEK);  
		if(mWeek==4){  
			c.add(Calendar.DATE, -day_week + 21 );  
		}else if(mWeek==5){  
			c.add(Calendar.DATE, -day_week + 14);  
		}else if(mWeek>5){  
			c.add(Calendar.DATE, 7 - day_week);  
		}  
		return c;  
    }	
	
	/**
	 * Full weekday name in the default locale, such as the one shown beside the date.
	 */
	final String getWeek(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("EEEE", Locale.getDefault());
		return format.format(date);
	}

	/**
	 * Needs onCreate to have set currentDate, sdateFormat, sim and mAdapter first; it also sends
	 * the first detail request for today.
	 */
	private void initView() {
		mPullRefreshListView = (XListView) findViewById(R.id.listview);
		mPullRefreshListView.setOnItemClickListener(this);
		mPullRefreshListView.setPullLoadEnable(true);
		 mPullRefreshListView.setXListViewListener(this);
		
		dateView = (TextView) findViewById(R.id.month_textview);
		weekView = (TextView) findViewById(R.id.week_textview);
		mMonthButton = (TextView) findViewById(R.id.month_register);
		mWeekbut = (TextView) findViewById(R.id.week_register);
		mTodayTextView = (TextView) findViewById(R.id.today_textview);
		mTodayTextView.setOnClickListener(this);
		mMonthButton.setOnClickListener(this);
		mWeekbut.setOnClickListener(this);

		mVsView = (VSZheXianView) findViewById(R.id.vs_view);
		// Places the bulge of the arc 75dp in from the right edge of the window.
		float borderWidth = BaseTools.getWindowsWidth(this)
				- BaseTools.dpToPx(this, 75);
		mVsView.setBulgePoint(borderWidth);

		sdateFormat.format(new Date());

		mViewFlipper = (KCalendar) findViewById(R.id.calendar_kcalendar);

		mWeekcalendar = (WeekViewFilpper) findViewById(R.id.weekcalendar);
		
		requestTimeLineDetail(currentDate.replace("-", ""));
		mPullRefreshListView.setAdapter(mAdapter);

		// Runs only when date already holds a yyyy-MM-dd string; the year is the text before the
		// first dash and the month the text between the two dashes.
		if (date != null) {
			String strYear = date.substring(0, date.indexOf("-"));
			int intYear = Integer.parseInt(strYear);
			String strMonth = date.substring(date.indexOf("-") + 1,
					date.lastIndexOf("-"));
			int intMonth = Integer.parseInt(strMonth);
			mViewFlipper.showCalendar(intYear, intMonth);
			mViewFlipper.setCalendarDayBgColor(date, R.drawable.bg_item_selected);
			mViewFlipper.setshow_TYPE(1);
		}
		dateView.setText(stringToDate(currentDate));
		mViewFlipper
				.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {
					@Override
					public void onCalendarClick(int showType,
							int position, String dateString) {

						String strMonth = dateString.substring(
								dateString.indexOf("-") + 1,
								dateString.lastIndexOf("-"));

						int intMonth = Integer.parseInt(strMonth);

						calendarSelectDate = dateString;
						currentSelectYear = Integer.parseInt(dateString.substring(0, dateString.indexOf("-")));
						currentSelectMonth = intMonth;
						
						dateView.setText(stringToDate(dateString));

						// A tap on a padding day of the previous or next month flips the page
						// instead of selecting it; the -11 and 11 cases cover the December–January
						// wrap. Example: month 1 shown and month 12 tapped gives 1 - 12 = -11, so
						// lastMonth is called.
						if (mViewFlipper.getCalendarMonth() - intMonth == 1
								|| mViewFlipper.getCalendarMonth() - intMonth == -11) {
							mViewFlipper.lastMonth();

						} else if (intMonth - mViewFlipper.getCalendarMonth() == 1
								|| intMonth - mViewFlipper.getCalendarMonth() == -11) {
							mViewFlipper.nextMonth();
						} else {
							mViewFlipper.removeAllBgColor();
							mViewFlipper.setCalendarDayBgColor(dateString,	R.drawable.bg_item_selected);

							if (date == null
									|| !date.equals(dateString)) {
								date = dateString;
								requestTimeLineDetail(date.replace("-", ""));

								Date xdate = null;
								try {
									// A parse failure leaves xdate null, which then reaches
									// getWeek.
									xdate = sim.parse(date);
								} catch (ParseException e) {
									e.printStackTrace();
								}
								selectdateFormat = getWeek(xdate);

								weekView.setText(selectdateFormat);
							}
						}

					}
				});
		mWeekcalendar
				.setOnCalendarClickListener(new WeekViewFilpper.OnCalendarClickListener() {
					@Override
					public void onCalendarClick(int row, int column,
							String dateString) {
						String date2 = dateString;
						calendarSelectDate = dateString;
						mWeekcalendar.removeAllBgColor();
						mWeekcalendar.setCalendarDayBgColor(date2, R.drawable.bg_item_selected);
						if (date == null || !date.equals(date2)) {
							date = date2;

							Date xdate = null;
							try {
								xdate = sim.parse(date);
								
								currentSelectYear = Integer.parseInt(dateString.substring(0, dateString.indexOf("-")));
								String strMonth = dateString.substring(dateString.indexOf("-") + 1,dateString.lastIndexOf("-"));
								currentSelectMonth = Integer.parseInt(strMonth);

								// Rewrites the tapped date in the yyyy-MM-dd pattern before the
								// dashes are dropped for the request.
								date2 = sim.format(sim.parse(date2));
							} catch (ParseException e) {
								e.printStackTrace();
							}
							requestTimeLineDetail(date2.replace("-", ""));
							
							weekView.setText(getWeek(xdate));
						}
						
						dateView.setText(stringToDate(date2));
					}
				});
		// 获取选中的时间
		mWeekcalendar.setOnCalendarDateChangedListener(new WeekViewFilpper.OnCalendarDateChangedListener() {
			@Override
			public void onCalendarDateChanged(int year, int month,
					String date) {
				dateView.setText(date); // 显示日期

				try {
					// The listener's date arrives as yyyy年MM月dd日, so it is parsed with that
					// pattern; on failure the selected year and month keep their old values.
					currentCalendar = Calendar.getInstance();
					SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
					Date d;
					d = format.parse(date);
					currentCalendar.setTime(d);
					getTimeLineList(currentCalendar);
					currentSelectYear = year;
					currentSelectMonth = month;
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}
		});
		mViewFlipper.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
			@Override
			public void onCalendarDateChanged(int year, int month,
					String date) {
				selectdateFormat = stringToDate(date);
				dateView.setText(selectdateFormat); // 显示日期
				
				currentCalendar = Calendar.getInstance();
				// Calendar months are zero-based, so the 1-based month is reduced by one; the day
				// is fixed at 1 so the cache key is the shown month.
				currentCalendar.set(year, month-1, 1);
				
				currentSelectYear = year;
				currentSelectMonth = month;
				getTimeLineList(currentCalendar);
			}
		});

	}

	private void onLoad() {
		Date d = new Date();
		// Builds an unpadded H:M:S label from the current time before refreshing the selected day.
		String mHours = d.getHours() + ":";
		String mMinuter = d.getMinutes() + ":";
		String mSeconds = d.getSeconds() + "";
		String time = mHours + mMinuter + mSeconds;
		mPullRefreshListView.setRefreshTime(time);
		requestTimeLineDetail(selectDate);
	}

	/**
	 * Always asks for page 1 with 20 items; the reply goes to detailhttpHandler, which replaces
	 * the adapter data.
	 */
	final void requestTimeLineDetail(String time) {
		selectDate = time;
		Uri.Builder uri = new Uri.Builder();

		uri.scheme("http");
		uri.encodedAuthority("www.newsportal.example");
		uri.encodedPath("/index.php");
		uri.appendQueryParameter("app", "api");
		uri.appendQueryParameter("mod", "conference");
		uri.appendQueryParameter("act", "get_data_by_day");
		uri.appendQueryParameter("count", "20");
		uri.appendQueryParameter("time", DateUtils.dateTolong(selectDate));
		uri.appendQueryParameter("page", "1");
		HttpHelper2.get(uri.build().toString(), detailhttpHandler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.today_textview:
			requestTimeLineDetail(currentDate.replace("-", ""));
			if (mViewFlipper.getVisibility() == View.VISIBLE) {
				// The month is passed minus one while the year and day are passed as is.
				mViewFlipper.toDay(toYear, toMonth - 1, toDay);
				weekView.setText("今天");
				mViewFlipper.removeAllBgColor();
				mViewFlipper.setCalendarDayBgColor(currentDate, R.drawable.bg_item_selected);
			} else {
				weekView.setText("今天");
				mWeekcalendar.toDay();
				mWeekcalendar.removeAllBgColor();
				mWeekcalendar.setCalendarDayBgColor(currentDate, R.drawable.bg_item_selected);
			}
			break;
		case R.id.month_register:
			if (mViewFlipper != null) {
				mViewFlipper.setVisibility(View.VISIBLE);
			}
			if (mWeekcalendar != null) {
				mWeekcalendar.setVisibility(View.GONE);
			}
			mViewFlipper.setCalendar(currentSelectYear, currentSelectMonth);
			mViewFlipper.removeAllBgColor();
			mViewFlipper.setCalendarDayBgColor(calendarSelectDate,
					R.drawable.bg_item_selected);
			// Moves the arc bulge under the month button, measured from the right edge past the
			// week button's width and half the month button's width.
			float bulgePoint2 = BaseTools.getWindowsWidth(this)
					- BaseTools.dpToPx(this, 30)
					- (mWeekbut.getWidth() + mMonthButton.getWidth() / 2);
			mVsView.setBulgePoint(bulgePoint2);
			break;
		case R.id.week_register:
			if (mViewFlipper != null) {
				mViewFlipper.setVisibility(View.GONE);
			}
			if (mWeekcalendar != null) {
				mWeekcalendar.setVisibility(View.VISIBLE);
			}
			mWeekcalendar
					.setCalendar(currentSelectYear, currentSelectMonth, toDay, selectdateFormat);
			mWeekcalendar.removeAllBgColor();
			mWeekcalendar.setCalendarDayBgColor(calendarSelectDate,
					R.drawable.bg_item_selected);
			// Moves the arc bulge under the middle of the week button, 15dp in from the right
			// edge.
			float bulgePoint = BaseTools.getWindowsWidth(this)
					- BaseTools.dpToPx(this, 15) - mWeekbut.getWidth() / 2;
			mVsView.setBulgePoint(bulgePoint);
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Date formats, today's values and the adapter are set before initView, which uses them,
		// and the month marks are loaded last.
		setContentView(R.layout.fragment_timeline_layout);
		mSharePrefs = new SharePrefsUtils(this, getClass().getName());
		datalist = new ArrayList<TimeLineDetailBean.TimeLineDetail>();
		mAdapter = new TimeLineListAdapter(this, 0, datalist);
		sDate = new Date();
		sim = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		sdateFormat = new SimpleDateFormat("yyyy年MM", Locale.getDefault());
		currentDate = sim.format(sDate);
		selectday = sim.format(sDate);
		toYear = Integer.parseInt(selectday.split("-")[0]);
		toMonth = Integer.parseInt(selectday.split("-")[1]);
		// Splits today's yyyy-MM-dd string into year, month and day.
		toDay = Integer.parseInt(selectday.split("-")[2]);
		currentSelectYear = toYear;
		currentSelectMonth = toMonth;
		currentCalendar = Calendar.getInstance();
		
		initView();
		getTimeLineList(currentCalendar);
	}

	/**
	 * @see Activity#onResume()
	 */
	@Override
	public void onResume() {
		// Reapplies the current month's marks to both views when coming back to the screen.
		if(currentArrayList != null){
			mViewFlipper.setDatelist(currentArrayList);
			mViewFlipper.refreshDrawable();
			mWeekcalendar.setDatelist(currentArrayList);
			mWeekcalendar.refreshDrawable();
		}
		super.onResume();

	}

	@Override
	public void onRefresh() {
		// A pull-to-refresh reloads the currently selected day.
		onLoad();

	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * Turns yyyy-MM-dd into yyyy年MM月dd日; null or text without a dash gives an empty string.
	 */
	public String stringToDate(String strDate) {
		if (strDate != null && strDate.indexOf("-") != -1) {
			return strDate.split("-")[0]
					+ "年"
					+ strDate.split("-")[1]
					+ "月"
					+ strDate.split("-")[2] + "日";
		} else {
			return "";
		}
	}

	/**
	 * item 点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped item is sent to the detail screen as a serializable under "detail", inside a
		// bundle stored as the "data" extra; a null item opens nothing.
		TimeLineDetailBean.TimeLineDetail detail = (TimeLineDetailBean.TimeLineDetail) parent
				.getItemAtPosition(position);
		if (detail != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("detail", detail);

			Intent intent = new Intent(this, ConferenceDetail.class);
			intent.putExtra("data", bundle);
			startActivity(intent);
		}
	}
}
