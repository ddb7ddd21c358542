/*
 * A month calendar built as a ViewFlipper holding two identical pages, each a weekday title row
 * over a 6 × 7 grid of cells. setCalendarDate fills only the page in currentCalendar, writes each
 * cell's date into dates[] and reuses one inflated item per cell. flipTo switches currentCalendar
 * to the hidden page, fills it, then animates it in. Flings, lastMonth, nextMonth and toDay change
 * the month and report it through OnCalendarDateChangedListener, and a tapped cell reports its
 * position and date through OnCalendarClickListener. Meeting markers and day backgrounds come from
 * datelist and dayBgColorMap and appear on the next refill.
 */
package com.midenia.lanjingtmt.conference.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.midenia.lanjingtmt.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 月历：两页交替显示，每页一行星期标题（周日在前）加 6 行 × 7 列日期。左右滑动切换月份。
 */
public class KCalendar extends ViewFlipper implements GestureDetector.OnGestureListener {
    public static final int COLOR_BG_WEEK_TITLE = Color.parseColor("#ffeeeeee");
    public static final int COLOR_TX_WEEK_TITLE = Color.parseColor("#ffcc3333");
    public static final int COLOR_TX_THIS_MONTH_DAY = Color.parseColor("#aa564b4b");
    public static final int COLOR_TX_OTHER_MONTH_DAY = Color.parseColor("#ffcccccc");
    public static final int COLOR_BG_CALENDAR = Color.parseColor("#ffeeeeee");

    private static final String[] WEEK_TITLES = {"日", "一", "二", "三", "四", "五", "六"};
    /**
     * Six rows fit any month: at most six leading days plus 31 days reach cell 36, within the 42
     * cells.
     */
    private static final int ROWS_TOTAL = 6;
    private static final int COLS_TOTAL = 7;

    /**
     * 日历第一页、第二页及当前页
     */
    private LinearLayout firstCalendar = null;
    private LinearLayout secondCalendar = null;
    /**
     * The page that getDateView and setCalendarDate work on. flipTo switches it to the other page
     * before refilling.
     */
    private LinearLayout currentCalendar = null;
    /**
     * 手势
     */
    private GestureDetector gd = null;
    private LayoutInflater mInflater = null;
    /**
     * 下一月（left）与上一月（right）的动画
     */
    private Animation push_left_in = null;
    private Animation push_left_out = null;
    private Animation push_right_in = null;
    private Animation push_right_out = null;
    SpecialCalendar sc = new SpecialCalendar();

    /**
     * 每格日期 yyyy-MM-dd，含前后月份的日子
     */
    private String[] dates = new String[ROWS_TOTAL * COLS_TOTAL];
    /**
     * 显示的年月，月份 1-12
     */
    private int calendarYear;
    private int calendarMonth;
    /**
     * 今天的年月日，月份 1-12
     */
    private int toYear;
    private int toMonth;
    /**
     * Today's fields are set only in initView.
     */
    private int toDay;
    /**
     * 原样传回 onCalendarClick 的第一个参数
     */
    private int show_TYPE;
    /**
     * 有会议的日子，yyyyMMdd
     */
    private List<String> datelist;
    /**
     * 有背景色的日子，键为 yyyy-MM-dd
     */
    private Map<String, Integer> dayBgColorMap = new HashMap<String, Integer>();

    private OnCalendarClickListener onCalendarClickListener;
    private OnCalendarDateChangedListener onCalendarDateChangedListener;

    public KCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Sets today and the shown month, loads four 400 ms slide animations, builds both pages and
     * fills the first one. Both pages are drawn before setCalendarDate runs, because getDateView
     * expects their title row and grid to exist.
     */
    private void initView() {
        Calendar today = Calendar.getInstance();
        toYear = today.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so +1 gives the 1-12 month that the rest of this class uses.
        toMonth = today.get(Calendar.MONTH) + 1;
        toDay = today.get(Calendar.DAY_OF_MONTH);
        calendarYear = toYear;
        calendarMonth = toMonth;

        mInflater = LayoutInflater.from(getContext());
        setBackgroundColor(COLOR_BG_CALENDAR);
        // gd receives every touch through dispatchTouchEvent and onTouchEvent. Only its onFling
        // callback changes the month.
        gd = new GestureDetector(getContext(), this);
        push_left_in = AnimationUtils.loadAnimation(getContext(), R.anim.left_in);
        push_left_out = AnimationUtils.loadAnimation(getContext(), R.anim.left_out);
        push_right_in = AnimationUtils.loadAnimation(getContext(), R.anim.right_in);
        push_right_out = AnimationUtils.loadAnimation(getContext(), R.anim.right_out);
        push_left_in.setDuration(400);
        push_left_out.setDuration(400);
        push_right_in.setDuration(400);
        push_right_out.setDuration(400);

        firstCalendar = new LinearLayout(getContext());
        firstCalendar.setOrientation(LinearLayout.VERTICAL);
        firstCalendar.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        secondCalendar = new LinearLayout(getContext());
        secondCalendar.setOrientation(LinearLayout.VERTICAL);
        secondCalendar.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Starts on child 0, the page the flipper shows first.
        currentCalendar = firstCalendar;
        addView(firstCalendar);
        addView(secondCalendar);
        drawFrame(firstCalendar);
        drawFrame(secondCalendar);
        // Only the first page, currentCalendar, is filled here. The second page's cells stay empty
        // until the first flip fills them.
        setCalendarDate();
    }

    /**
     * 画一页：星期标题行，下面 6 行 7 列的格子，每格点击时报告其位置及日期。
     */
    private void drawFrame(final LinearLayout frame) {
        // The title row becomes child 0 of the page and the grid child 1. getDateView depends on
        // this order.
        LinearLayout title = new LinearLayout(getContext());
        title.setBackgroundColor(COLOR_BG_WEEK_TITLE);
        title.setOrientation(LinearLayout.HORIZONTAL);
        title.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                (int) getResources().getDimension(R.dimen.tmttime_titlebar_height)));
        frame.addView(title);
        for (int u = 0; u < COLS_TOTAL; u++) {
            TextView view = new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            view.setText(WEEK_TITLES[u]);
            view.setTextColor(COLOR_TX_WEEK_TITLE);
            // Width 0 with weight 1 makes the seven columns share the row width equally.
            view.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            title.addView(view);
        }

        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        // The grid takes all the height left under the title row, and weight 1 on each row splits
        // it equally among the six rows.
        content.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        frame.addView(content);
        for (int i = 0; i < ROWS_TOTAL; i++) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            content.addView(row);
            for (int u = 0; u < COLS_TOTAL; u++) {
                RelativeLayout rl = new RelativeLayout(getContext());
                rl.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
                row.addView(rl);
                // The index runs row by row, e.g. row 2, column 3 is 2 × 7 + 3 = 17. It is the
                // same index setCalendarDate writes into dates[] for that cell.
                final int position = i * COLS_TOTAL + u;
                rl.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the shown page can be tapped, and dates[] holds that page's days.
                        if (onCalendarClickListener != null) {
                            onCalendarClickListener.onCalendarClick(show_TYPE, position, dates[position]);
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns the cell at row, col of currentCalendar: child 1 of the page is the grid, then the
     * row, then the cell within it.
     */
    private RelativeLayout getDateView(int row, int col) {
        LinearLayout content = (LinearLayout) currentCalendar.getChildAt(1);
        return (RelativeLayout) ((LinearLayout) content.getChildAt(row)).getChildAt(col);
    }

    private static String addZero(int i) {
        // Pads to two digits, e.g. 7 becomes "07". Formatted dates then match the yyyy-MM-dd keys
        // of dayBgColorMap and, with dashes removed, the yyyyMMdd entries of datelist.
        return i < 10 ? "0" + i : "" + i;
    }

    private static String format(int year, int month, int day) {
        return year + "-" + addZero(month) + "-" + addZero(day);
    }

    /**
     * 按 calendarYear、calendarMonth 填充当前页。第一行从 1 号当天或之前的周日开始，
     * 所以 1 号是周日的月份从第 0 格开始；其余的格子填下个月的日子。
     */
    @SuppressLint("InflateParams")
    private void setCalendarDate() {
        // dayOfWeek is also the number of previous-month cells that lead the grid, 0 when the 1st
        // is a Sunday.
        int dayOfWeek = sc.getWeekdayOfMonth(calendarYear, calendarMonth);
        boolean isLeapyear = sc.isLeapYear(calendarYear);
        int daysOfMonth = sc.getDaysOfMonth(isLeapyear, calendarMonth);
        // Month 0 stands for December, so January needs no special case here.
        int lastDaysOfMonth = sc.getDaysOfMonth(isLeapyear, calendarMonth - 1);
        for (int i = 0; i < dates.length; i++) {
            int year = calendarYear;
            int month = calendarMonth;
            // Example: if the 1st is a Wednesday, dayOfWeek is 3. Cell 0 gives day -2, which
            // becomes 30 - 2 = 28 after a 30-day previous month, and cell 3 gives day 1.
            int day = i - dayOfWeek + 1;
            if (day < 1) {
                day += lastDaysOfMonth;
                month--;
            } else if (day > daysOfMonth) {
                // Trailing cells roll into the next month, e.g. day 31 of a 30-day month becomes
                // day 1.
                day -= daysOfMonth;
                month++;
            }
            // A month of 0 or 13 from the steps above is wrapped here and the year adjusted, so
            // December before January and January after December carry the right year.
            if (month < 1) {
                month = 12;
                year--;
            } else if (month > 12) {
                month = 1;
                year++;
            }
            dates[i] = format(year, month, day);

            // A cell keeps the item inflated on its first render, and later renders reuse it.
            RelativeLayout rl = getDateView(i / COLS_TOTAL, i % COLS_TOTAL);
            View con;
            if (rl.getChildCount() > 0) {
                con = rl.getChildAt(0);
            } else {
                con = mInflater.inflate(R.layout.tmtconference_calendar_item, null);
                rl.addView(con);
            }
            ImageView calendarNew = (ImageView) con.findViewById(R.id.tv_calendarnew);
            // datelist holds yyyyMMdd, so dashes are stripped before the lookup. A null datelist
            // shows no markers.
            if (datelist != null && datelist.contains(dates[i].replace("-", ""))) {
                calendarNew.setVisibility(View.VISIBLE);
            } else {
                calendarNew.setVisibility(View.INVISIBLE);
            }
            TextView txtDay = (TextView) con.findViewById(R.id.tv_date);
            txtDay.setText("" + day);
            // Today's style overrides a background colour, as in WeekViewFilpper.
            if (year == toYear && month == toMonth && day == toDay) {
                txtDay.setText("今");
                txtDay.setTextColor(Color.WHITE);
                txtDay.setBackgroundResource(R.drawable.num_bg);
            } else if (dayBgColorMap.get(dates[i]) != null) {
                txtDay.setTextColor(Color.WHITE);
                txtDay.setBackgroundResource(dayBgColorMap.get(dates[i]));
            } else {
                // Every branch sets both text colour and background, because the item still
                // carries the styling of its previous fill.
                txtDay.setTextColor(month == calendarMonth ? COLOR_TX_THIS_MONTH_DAY
                        : COLOR_TX_OTHER_MONTH_DAY);
                txtDay.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * 切换到另一页并显示 year 年 month 月。next 为 true 时按下一月的方向滑动。
     */
    private void flipTo(int year, int month, boolean next) {
        // The hidden page is filled before showNext or showPrevious, so it slides in with the new
        // month already drawn.
        currentCalendar = currentCalendar == firstCalendar ? secondCalendar : firstCalendar;
        calendarYear = year;
        calendarMonth = month;
        setCalendarDate();
        // With only two children, showNext and showPrevious both reach the other page.
        if (next) {
            setInAnimation(push_left_in);
            setOutAnimation(push_left_out);
            showNext();
        } else {
            setInAnimation(push_right_in);
            setOutAnimation(push_right_out);
            showPrevious();
        }
    }

    /**
     * Reports calendarYear and calendarMonth as they stand after any flip, together with the given
     * date.
     */
    private void fireDateChanged(String date) {
        if (onCalendarDateChangedListener != null) {
            onCalendarDateChangedListener.onCalendarDateChanged(calendarYear, calendarMonth, date);
        }
    }

    /**
     * 显示 year 年 month（1-12）月，不触发监听
     */
    public void showCalendar(int year, int month) {
        // Refills the shown page in place, with no flip or animation.
        calendarYear = year;
        calendarMonth = month;
        setCalendarDate();
    }

    /**
     * 显示 year 年 month（1-12）月，并以该月 1 日通知日期变化
     */
    public void setCalendar(int year, int month) {
        showCalendar(year, month);
        fireDateChanged(format(year, month, 1));
    }

    /**
     * 滚到 year 年 month（0-11）月，并以 day 那天通知日期变化。已显示该月时不滑动。
     */
    public synchronized void toDay(int year, int month, int day) {
        // Months are compared as year × 12 + 0-based month, e.g. March 2025 is 2025 × 12 + 2 =
        // 24302. shown subtracts 1 from the 1-based calendarMonth to match.
        int target = year * 12 + month;
        int shown = calendarYear * 12 + calendarMonth - 1;
        if (target == shown) {
            setCalendarDate();
        } else {
            // Any later month slides in as next and any earlier one as previous, however far
            // apart. month + 1 converts back to 1-12 for flipTo.
            flipTo(year, month + 1, target > shown);
        }
        // The day is not checked, and it is reported whether or not a flip happened.
        fireDateChanged(format(year, month + 1, day));
    }

    /**
     * 滚到上一月
     */
    public synchronized void lastMonth() {
        // January goes back to December of the previous year.
        if (calendarMonth == 1) {
            flipTo(calendarYear - 1, 12, false);
        } else {
            flipTo(calendarYear, calendarMonth - 1, false);
        }
        // flipTo has already stored the new month, so this reports the 1st of the month now shown.
        fireDateChanged(format(calendarYear, calendarMonth, 1));
    }

    /**
     * 滚到下一月
     */
    public synchronized void nextMonth() {
        // December moves on to January of the next year.
        if (calendarMonth == 12) {
            flipTo(calendarYear + 1, 1, true);
        } else {
            flipTo(calendarYear, calendarMonth + 1, true);
        }
        fireDateChanged(format(calendarYear, calendarMonth, 1));
    }

    /**
     * 显示的月份，1-12
     */
    public int getCalendarMonth() {
        return calendarMonth;
    }

    public void setshow_TYPE(int show_TYPE) {
        this.show_TYPE = show_TYPE;
    }

    /**
     * date 为 yyyy-MM-dd
     */
    public void setCalendarDayBgColor(String date, int resID) {
        // A second call for the same date replaces the earlier resource id. Each call refills the
        // shown page at once.
        dayBgColorMap.put(date, resID);
        setCalendarDate();
    }

    public void removeAllBgColor() {
        dayBgColorMap.clear();
        setCalendarDate();
    }

    /**
     * 有会议的日子，yyyyMMdd；调用 refreshDrawable 后显示
     */
    public void setDatelist(List<String> datelist) {
        this.datelist = datelist;
    }

    public void refreshDrawable() {
        setCalendarDate();
    }

    public void setOnCalendarClickListener(OnCalendarClickListener onCalendarClickListener) {
        this.onCalendarClickListener = onCalendarClickListener;
    }

    public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener onCalendarDateChangedListener) {
        this.onCalendarDateChangedListener = onCalendarDateChangedListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The callbacks below that return a value all return false, so the detector only watches
        // here and events still reach the cells.
        if (gd.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Keeps scrolling parents from taking horizontal swipes; the cells still get their clicks.
        getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gd.onTouchEvent(event);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A swipe to the left goes to the next month, one to the right to the previous month.
        if (e1 == null) {
            return false;
        }
        // A swipe needs more than 20 px of horizontal travel either way; vertical travel is
        // ignored.
        if (e1.getX() - e2.getX() > 20) {
            nextMonth();
        } else if (e1.getX() - e2.getX() < -20) {
            lastMonth();
        }
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    public interface OnCalendarClickListener {
        /**
         * 点击某天
         *
         * @param showType   setshow_TYPE 设定的值
         * @param position   格子位置 0-41，按行排列
         * @param dateString 当天日期，格式 yyyy-MM-dd
         */
        void onCalendarClick(int showType, int position, String dateString);
    }

    /**
     * 显示的月份改变时触发
     */
    public interface OnCalendarDateChangedListener {
        /**
         * @param year  显示的年
         * @param month 显示的月，1-12
         * @param date  该月 1 日，或 toDay 的那天，格式 yyyy-MM-dd
         */
        void onCalendarDateChanged(int year, int month, String date);
    }
}
