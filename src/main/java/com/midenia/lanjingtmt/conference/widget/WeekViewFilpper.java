/*
 * A horizontally swipeable one-week calendar strip built on a ViewFlipper that holds two identical
 * pages. Each week change redraws the hidden page and flips to it, so the two pages take turns
 * being shown. The shown week lives in currentYear, currentMonth and currentWeek (a 1-based row of
 * the month). getCurrent moves that position across month and year borders, then getCalendar and
 * getWeek turn it into the day numbers and yyyy-MM-dd strings of the seven columns.
 * setWeekCalendarDate fills each cell with per-date backgrounds, the today label, the new icon for
 * dates in datelist and a corner marker, while swipes, taps and toDay report through the two
 * listener interfaces.
 */
package com.midenia.lanjingtmt.conference.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.net.ParseException;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.midenia.lanjingtmt.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as its own gesture listener: the GestureDetector built in initView is fed from
 * dispatchTouchEvent and onTouchEvent, and only onFling does any work.
 */
public class WeekViewFilpper extends ViewFlipper implements
        GestureDetector.OnGestureListener {
    /**
     * Colors are parsed once from ARGB hex strings; setWeekCalendarDate uses
     * COLOR_TX_THIS_MONTH_DAY for plain days, drawWeekFrame uses the title background and initView
     * uses the calendar background.
     */
    public static final int COLOR_BG_WEEK_TITLE = Color.parseColor("#ffeeeeee");
    public static final int COLOR_TX_WEEK_TITLE = Color.parseColor("#ffcc3333");
    public static final int COLOR_TX_THIS_MONTH_DAY = Color.parseColor("#aa564b4b");
    public static final int COLOR_TX_OTHER_MONTH_DAY = Color.parseColor("#ffcccccc");
    public static final int COLOR_TX_THIS_DAY = Color.parseColor("#ff008000");
    public static final int COLOR_BG_THIS_DAY = Color.parseColor("#ffcccccc");
    public static final int COLOR_BG_CALENDAR = Color.parseColor("#ffeeeeee");

    /**
     * 日历第一页
     */
    private LinearLayout firstCalendar = null;
    /**
     * 日历第二页
     */
    private LinearLayout secondCalendar = null;

    /**
     * 当前页
     */
    private LinearLayout currentCalendar = null;
    /**
     * 手势
     */
    private GestureDetector gd = null;
    /**
     * 布局填充器
     */
    private LayoutInflater mInflater = null;
    /**
     * 第一屏动画
     */
    private Animation push_left_in = null;
    private Animation push_left_out = null;
    /**
     * 第二屏动画
     */
    private Animation push_right_in = null;
    private Animation push_right_out = null;
    /**
     * 日历类
     */
    SpecialCalendar sc = null;
    /**
     * 上下文
     */
    private Context sContext = null;

    /**
     * 日期格式化
     */
    private SimpleDateFormat sim;
    /**
     * 当前选中时间
     */
    private String selectDate;
    /**
     * 标题项数
     */
    private int COLS_TOTAL = 7;
    /**
     * 有记录的日子
     */
    private Map<String, Integer> marksMap = new HashMap<String, Integer>();
    /**
     * 有背景色的日子
     */
    private Map<String, Integer> dayBgColorMap = new HashMap<String, Integer>();
    /**
     * 一周中每天的日号
     */
    private String[] dayNumber = new String[7];
    /**
     * Day-of-month string of the column being drawn in setWeekCalendarDate, used to build the
     * yyyyMMdd key checked against datelist.
     */
    private String day;//日期
    /**
     * 日期年月，用于显示
     */
    private int changeYear;
    private int changeMonth;
    /**
     * 当前年月日，起始点Date()
     */
    private int currentYear;
    /**
     * Position of the shown week: currentWeek is the 1-based row within currentMonth, and
     * getCurrent moves it into the neighbouring month when it runs past either end.
     */
    private int currentMonth;
    private int currentDay;
    private int currentWeek;
    private int weeksOfMonth;
    /**
     * Number of week rows in currentMonth, the bound getCurrent compares currentWeek against; it
     * has to be refreshed whenever currentMonth or currentYear changes.
     */
    private int currentNum;

    /**
     * yyyy-MM-dd date of each of the seven columns, filled by getWeek, read by the cell click
     * listener and used as the key into dayBgColorMap.
     */
    String[] dates = new String[7];// 一周日期

    /**
     * Month facts filled by getCalendar: dayOfWeek is the first day's value from SpecialCalendar,
     * where 7 is handled as no leading days from the previous month, and lastDaysOfMonth is the
     * length of the previous month, used to number those leading days.
     */
    private boolean isLeapyear = false; //是否为闰年
    private int daysOfMonth = 0;      //某月的天数
    private int dayOfWeek = 0;      //具体某一天是星期几
    private int lastDaysOfMonth = 0; //上一个月的总天数
    private int week_num = 0;
    /**
     * Row of today computed once in init; week_num is the row count of today's month found at the
     * same time.
     */
    private int week_c = 0; // 当前周

    OnCalendarClickListener onCalendarClickListener; // 日历的点击事件
    /**
     * Receives year, month and selectDate after each week change; the year and month passed are
     * those of the last column drawn.
     */
    private OnCalendarDateChangedListener onCalendarDateChangedListener;

    /**
     * init has to run before initView, because initView ends with setWeekCalendarDate, which reads
     * the dates and the SpecialCalendar instance that init sets up.
     */
    public WeekViewFilpper(Context context) {
        super(context);
        sContext = context;
        init();
        initView();
    }

    public WeekViewFilpper(Context context, AttributeSet attrs) {
        super(context, attrs);
        sContext = context;
        init();
        initView();
    }

    /**
     * Moves selectDate seven days later: it is parsed with sim, shifted in milliseconds and
     * formatted back, so it keeps the yyyy年MM月dd日 form.
     */
    private void addWeek() {
        Date date = null;
        try {
            // sim.parse declares java.text.ParseException; the imported android.net.ParseException
            // is a different, unchecked type, so the checked one is caught by its full name.
            date = sim.parse(selectDate);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        // 60*60*24*7*1000 = 604800000 still fits in an int before it is added to the long
        // timestamp.
        date.setTime(date.getTime() + 60 * 60 * 24 * 7 * 1000);
        selectDate = sim.format(date);
    }

    /**
     * 日期位数处理
     */
    private static String addZero(int number, int size) {
        // Pads with leading zeros for a year (size 4) or a month or day (size 2), e.g. (7, 2)
        // gives "07" and (5, 4) gives "0005"; 2024 with size 4, or any other size, falls through
        // to the plain decimal string.
        if (size == 2) {
            if (number < 10) {
                return "0" + number;
            }
        } else if (size == 4) {
            if (number < 10) {
                return "000" + number;
            }
            if (number < 100 && number > 10) {
                return "00" + number;
            }
            if (number < 1000 && number > 100) {
                return "0" + number;
            }
        }
        return number + "";
    }

    /**
     * Builds one page: child 0 is an empty title strip and child 1 holds the week row of
     * COLS_TOTAL equal-width RelativeLayout cells; getDateView relies on exactly this child order
     * to find a cell.
     */
    private void drawWeekFrame(final LinearLayout frame) {
        //draw title
        LinearLayout ll = new LinearLayout(getContext());
        ll.setBackgroundColor(COLOR_BG_WEEK_TITLE);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        // Zero height with weight 0.5 lets weight set the strip's height next to the content
        // block's weight 7, and the bottom margin adds 1.2 title bar heights below it.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1 / 2F);
        // tb is kept in a field because setMarker sizes the marker icon from it, so drawWeekFrame
        // has to run before any marker is drawn.
        tb = getResources().getDimension(R.dimen.tmttime_titlebar_height);
        params.setMargins(0, 0, 0, (int) (tb * 1.2));
        ll.setLayoutParams(params);
        frame.addView(ll);
        // draw contents
        LinearLayout ll_c = new LinearLayout(getContext());
        ll_c.setOrientation(LinearLayout.VERTICAL);
        ll_c.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, 7));
        frame.addView(ll_c);
        // A single row is created, matching the row index 0 that setWeekCalendarDate fills.
        for (int i = 0; i < 1; i++) {
            LinearLayout lll = new LinearLayout(getContext());
            lll.setOrientation(LinearLayout.HORIZONTAL);
            lll.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, 1));
            ll_c.addView(lll);
            for (int u = 0; u < COLS_TOTAL; u++) {
                RelativeLayout rl = new RelativeLayout(getContext());
                rl.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
                rl.setPadding(0, 0, 0, 10);
                lll.addView(rl);

                // Each click finds the cell's column and row from its position among its siblings,
                // so one listener body serves every cell on both pages; row is 0 because only one
                // row exists.
                rl.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        final ViewGroup lll = (ViewGroup) v.getParent();
                        int column = 0;
                        for (int i = 0; i < lll.getChildCount(); i++) {
                            View c = lll.getChildAt(i);
                            if (v.equals(c)) {
                                column = i;
                                break;
                            }
                        }
                        final ViewGroup ll = (ViewGroup) lll.getParent();
                        int row = 0;
                        for (int i = 0; i < ll.getChildCount(); i++) {
                            View c = ll.getChildAt(i);
                            if (lll.equals(c)) {
                                row = i;
                                break;
                            }
                        }
                        if (onCalendarClickListener != null) {
                            // dates holds the week last drawn, which is the page on screen once
                            // the flip has run.
                            onCalendarClickListener.onCalendarClick(row, column, dates[column]);
                        }
                    }
                });
            }
        }
    }

    /**
     * Builds yyyy-MM-dd from the deprecated Date getters, adding 1900 to the year and 1 to the
     * zero-based month, which matches the keys in dates and dayBgColorMap.
     */
    private String format(final Date date) {
        return addZero(date.getYear() + 1900, 4) + "-" + addZero(date.getMonth() + 1, 2)
                + "-" + addZero(date.getDate(), 2);
    }

    /**
     * Goes through child 1 of the page in currentCalendar (the content block made by
     * drawWeekFrame), then row i, then cell j.
     */
    private RelativeLayout getDateView(int i, int j) {
        LinearLayout llp = (LinearLayout) currentCalendar.getChildAt(1);
        LinearLayout linearLayout = (LinearLayout) llp.getChildAt(i);
        return (RelativeLayout) linearLayout.getChildAt(j);
    }

    /**
     * Title bar height in pixels from the dimens resource, set in drawWeekFrame and reused for the
     * marker size.
     */
    private float tb;

    /**
     * Keeps each cell's children in step with marksMap, which is keyed by the unpadded day number:
     * the inflated day item is child 0 and a marker, when present, is child 1. A marked day gets a
     * bottom-right ImageView of 0.7 title bar heights, added only if none exists yet. An unmarked
     * day loses any child 1, so a reused page does not keep the previous week's marker.
     */
    private void setMarker(final RelativeLayout rl, final int column) {
        final int size = rl.getChildCount();
        if (marksMap.get(dayNumber[column]) != null) {
            if (size < 2) {
                RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams((int) (tb * 0.7),
                        (int) (tb * 0.7));
                rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rp.setMargins(0, 0, 1, 1);
                ImageView iv = new ImageView(getContext());
                iv.setImageResource(marksMap.get(dayNumber[column]));
                iv.setLayoutParams(rp);
                iv.setBackgroundResource(R.drawable.nor_news_no_readed_num_bg);
                rl.addView(iv);
            }
        } else {
            if (size > 1) {
                rl.removeView(rl.getChildAt(1));
            }
        }
    }

    /**
     * Redraws the page in currentCalendar for the current week; callers switch currentCalendar
     * first when they want the hidden page filled before a flip.
     */
    @SuppressLint("InflateParams")
    private void setWeekCalendarDate() {
        // Order matters: getCurrent may change month and year, getCalendar then loads that month's
        // facts, and getWeek needs both to produce dayNumber and dates.
        getCurrent();
        getCalendar(currentYear, currentMonth);
        getWeek(currentYear, currentMonth, currentWeek);
        for (int u = 0; u < dayNumber.length; u++) {
            // In week 1, columns before the month's first day belong to the previous month, so
            // year and month are taken per column; after the loop they hold the last column's
            // values, which the change listeners report.
            changeYear = getCurrentYear(u);
            changeMonth = getCurrentMonth(u);
            day = dayNumber[u];
            // Inflated on every pass but attached only when the cell is empty; otherwise the
            // existing child 0 is reused so repeated redraws don't stack items.
            View con = mInflater.inflate(R.layout.tmtconference_calendar_item, null);
            // 设置每一项的内容
            RelativeLayout rl = getDateView(0, u);
            rl.setGravity(Gravity.CENTER);
            if (rl.getChildCount() > 0) {
                con = rl.getChildAt(0);
            } else {
                rl.addView(con);
            }
            // yyyyMMdd key, e.g. year 2024, month 3 and day "5" give "20240305", compared against
            // the entries of datelist.
            String dk = changeYear + "" +
                    (changeMonth < 10 ? ("0" + changeMonth) : ("" + changeMonth)) + "" +
                    (day.length() < 2 ? ("0" + day) : ("" + day));
            ImageView calendar_new = (ImageView) con.findViewById(R.id.tv_calendarnew);
            if (getDatelist() != null && getDatelist().contains(dk)) {
                calendar_new.setVisibility(View.VISIBLE);
            } else {
                calendar_new.setVisibility(View.INVISIBLE);
            }
            TextView txtDay = (TextView) con.findViewById(R.id.tv_date);
            txtDay.setText(dayNumber[u]);
            // dayBgColorMap values are drawable resource ids keyed by yyyy-MM-dd. A listed day
            // gets white text on that resource, and other days go back to the default colors
            // because the view may be reused.
            if (dayBgColorMap.get(dates[u]) != null) {
                txtDay.setTextColor(Color.WHITE);
                txtDay.setBackgroundResource(dayBgColorMap.get(dates[u]));
            } else {
                txtDay.setTextColor(COLOR_TX_THIS_MONTH_DAY);
                txtDay.setBackgroundColor(Color.TRANSPARENT);
            }

            // Today's cell overrides everything above with the "今" label and its own background;
            // the day is compared as an unpadded string, matching dayNumber.
            if (changeYear == toYear && changeMonth == toMonth && dayNumber[u].equals("" + toDay)) {
                txtDay.setText("今");
                txtDay.setTextColor(Color.WHITE);
                txtDay.setBackgroundResource(R.drawable.num_bg);
            }

            setMarker(rl, u);
        }
    }

    /**
     * The gesture detector sees every event before the children; a consumed event stops here, and
     * otherwise normal dispatch continues so the cells still receive taps.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (gd != null) {
            if (gd.onTouchEvent(ev)) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Loads facts for the given month into the fields that getWeek and getWeeksOfMonth read.
     */
    public void getCalendar(final int year, final int month) {
        isLeapyear = sc.isLeapYear(year);
        daysOfMonth = sc.getDaysOfMonth(isLeapyear, month);
        dayOfWeek = sc.getWeekdayOfMonth(year, month);
        lastDaysOfMonth = sc.getDaysOfMonth(isLeapyear, month - 1);
    }

    /**
     * 当前page，表示日历滚动到当前的week
     */
    public void getCurrent() {
        // Taken from the month before any change below, so the backward branch decides on the
        // month being left.
        int firstDayOfWeek = getWhichDayOfWeek(currentYear, currentMonth);
        // Past the last row, the view moves to week 1 of the next month, with month 12 wrapping to
        // month 1 of currentYear + 1.
        if (currentWeek > currentNum) { // 如果超过总周数，从下一个月的第一个星期显示
            if (currentMonth + 1 <= 12) {
                currentMonth++;
            } else {
                currentMonth = 1;
                currentYear++;
            }
            currentWeek = 1;
            currentNum = getWeeksOfMonth(currentYear, currentMonth);
        } else if (currentWeek == currentNum) { // 如果是该月的最后一周，判断下这周是否属于本月，是的话显示下一月的第一个星期
            // On the last row, when getLastDayOfWeek is not 6, the code treats the row as the next
            // month's first week and switches to it.
            int lastdayOfWeek = getLastDayOfWeek(currentYear, currentMonth);
            if (lastdayOfWeek != 6) {
                if (currentMonth + 1 <= 12) {
                    currentMonth++;
                } else {
                    currentMonth = 1;
                    currentYear++;
                }
                currentWeek = 1;
                currentNum = getWeeksOfMonth(currentYear, currentMonth);
            }
        } else {
            // Before the first row, the view goes to the previous month (month 1 wraps to 12 of
            // the year before) and lands on its last row, or on the row before that when
            // firstDayOfWeek is not 0, treating the last row as the week just left.
            if (currentWeek < 1) {
                if (currentMonth - 1 >= 1) {
                    currentMonth--;
                } else {
                    currentMonth = 12;
                    currentYear--;
                }
                currentNum = getWeeksOfMonth(currentYear, currentMonth);
                if (firstDayOfWeek != 0) {
                    currentWeek = currentNum - 1;
                } else {
                    currentWeek = currentNum;
                }
            }
        }
    }

    /**
     * Only week 1 can hold days of another month: columns left of the first day belong to the
     * previous month (e.g. columns 0 to 2 when the value is 3), with month 1 wrapping to 12; a
     * value of 7 means there are no leading days.
     */
    public int getCurrentMonth(final int column) {
        int firstDayOfWeek = sc.getWeekdayOfMonth(currentYear, currentMonth);// 当前月第一天是星期几
        if (currentWeek == 1) {
            if (firstDayOfWeek != 7) {
                if (column < firstDayOfWeek) {
                    return currentMonth - 1 == 0 ? 12 : currentMonth - 1;
                } else {
                    return currentMonth;
                }
            } else {
                return currentMonth;
            }
        }
        return currentMonth;
    }

    /**
     * Year counterpart of getCurrentMonth: only those leading columns of a January week 1 fall in
     * the previous year.
     */
    public int getCurrentYear(final int column) {
        int firstDayOfWeek = sc.getWeekdayOfMonth(currentYear, currentMonth);// 当前月第一天是星期几
        if (currentWeek == 1) {
            if (firstDayOfWeek != 7) {
                if (column < firstDayOfWeek) {
                    return currentMonth - 1 == 0 ? currentYear - 1 : currentYear;
                } else {
                    return currentYear;
                }
            } else {
                return currentYear;
            }
        }
        return currentYear;
    }

    public List<String> getDatelist() {
        return datelist;
    }

    /**
     * Uses the isLeapyear left by the last getCalendar call rather than one computed for the given
     * year, so getCalendar has to have run for the same year first.
     */
    public int getLastDayOfWeek(final int year, final int month) {
        final int daysOfMonth = sc.getDaysOfMonth(isLeapyear, month);
        return sc.getWeekDayOfLastMonth(year, month, daysOfMonth);
    }

    public OnCalendarClickListener getOnCalendarClickListener() {
        return this.onCalendarClickListener;
    }

    public OnCalendarDateChangedListener getOnCalendarDateChangedListener() {
        return this.onCalendarDateChangedListener;
    }

    //得到日期在当月的周数
    public int getWeek(String sdate) throws java.text.ParseException {
        // Parses with the same yyyy年MM月dd日 pattern that selectDate uses, and takes the row from
        // Calendar.WEEK_OF_MONTH under the default locale's week rules.
        Date date = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).parse(sdate);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.WEEK_OF_MONTH);
    }

    //得到某周每一天的日期
    public void getWeek(final int year, final int month, final int week) {
        // Fills dayNumber and dates from dayOfWeek and lastDaysOfMonth, so getCalendar has to have
        // run for that month. E.g. with dayOfWeek 3 and a 30-day previous month, week 1 is 28, 29,
        // 30, 1, 2, 3, 4, and week 2 starts at 0 + 1 + 4 + 0 = 5.
        for (int i = 0; i < dayNumber.length; i++) {
            // A value of 7 means the month starts in column 0, so row w simply holds days 7(w-1)+1
            // to 7w.
            if (dayOfWeek == 7) {
                dayNumber[i] = (i + 1 + (week - 1) * 7) + "";
            } else {
                if (week == 1) {
                    if (i < dayOfWeek) {
                        dayNumber[i] = (lastDaysOfMonth - (dayOfWeek - (i + 1))) + "";
                    } else {
                        dayNumber[i] = (i - dayOfWeek + 1) + "";
                    }

                } else {
                    dayNumber[i] = (i + 1 + (7 - dayOfWeek) + (week - 2) * 7) + "";
                }
            }
            // Each column gets its own month and year, so the leading days of week 1 are written
            // into dates with the previous month.
            selectMonth = getCurrentMonth(i);
            dates[i] = getCurrentYear(i)
                    + "-"
                    + (selectMonth < 10 ? ("0" + selectMonth) : ("" + selectMonth))
                    + "-"
                    + (dayNumber[i].length() < 2 ? ("0" + dayNumber[i])
                    : dayNumber[i]);
        }

    }

    /**
     * Rows needed for the month held in the fields: leading days plus month length, divided by 7
     * and rounded up. E.g. 3 leading days and 31 days give 34, so 34 / 7 + 1 = 5 rows.
     */
    public int getWeeksOfMonth() {
        int preLastDays = 0;
        if (dayOfWeek != 7) {
            preLastDays = dayOfWeek;
        }
        if ((daysOfMonth + preLastDays) % 7 == 0) {
            weeksOfMonth = (preLastDays + daysOfMonth) / 7;
        } else {
            weeksOfMonth = (preLastDays + daysOfMonth) / 7 + 1;
        }
        return weeksOfMonth;
    }

    /**
     * Same count for any month, using that month's own leap flag and first day from
     * SpecialCalendar, without changing the getCalendar fields apart from weeksOfMonth.
     */
    public int getWeeksOfMonth(final int year, final int month) {
        boolean isLeapyear = sc.isLeapYear(year);
        final int pdayOfWeek = getWhichDayOfWeek(year, month);
        final int pdaysOfMonth = sc.getDaysOfMonth(isLeapyear, month);
        int preLastDays = pdayOfWeek == 7 ? 0 : pdayOfWeek;
        if ((pdaysOfMonth + preLastDays) % 7 == 0) {
            weeksOfMonth = (preLastDays + pdaysOfMonth) / 7;
        } else {
            weeksOfMonth = (preLastDays + pdaysOfMonth) / 7 + 1;
        }
        return weeksOfMonth;
    }

    public int getWhichDayOfWeek(final int year, final int month) {
        return sc.getWeekdayOfMonth(year, month);
    }

    //初始化日期数据
    public void init() {
        sc = new SpecialCalendar();
        Date date = new Date();
        // sim's pattern is the form selectDate keeps throughout; addWeek, subtractWeek and getWeek
        // all parse with it.
        sim = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
        selectDate = sim.format(new Date());
        // The unpadded yyyy-M-d form splits straight into integers for year, month and day.
        String nowDate = new SimpleDateFormat("yyyy-M-d", Locale.getDefault()).format(date);
        currentYear = Integer.parseInt(nowDate.split("-")[0]);
        currentMonth = Integer.parseInt(nowDate.split("-")[1]);
        currentDay = Integer.parseInt(nowDate.split("-")[2]);

        sc = new SpecialCalendar();
        getCalendar(currentYear, currentMonth);
        week_num = getWeeksOfMonth();
        currentNum = week_num;
        // Finds today's row using getWeek's numbering: with leading days, the first row holds 7 -
        // dayOfWeek days of the month and each later row holds seven more. E.g. dayOfWeek 3 and
        // day 12: 12 > 4, 12 - 4 = 8, which is not a multiple of 7, so 8 / 7 + 2 = row 3 (days 12
        // to 18).
        if (dayOfWeek == 7) {
            week_c = currentDay / 7 + 1;
        } else {
            if (currentDay <= 7 - dayOfWeek) {
                week_c = 1;
            } else {
                if ((currentDay - (7 - dayOfWeek)) % 7 == 0) {
                    week_c = (currentDay - (7 - dayOfWeek)) / 7 + 1;
                } else {
                    week_c = (currentDay - (7 - dayOfWeek)) / 7 + 2;
                }
            }

        }
        currentWeek = week_c;
        // Snapshot of today's position, used by setWeekCalendarDate for the "今" cell and by
        // toDay() to jump back.
        toDay = currentDay;
        toMonth = currentMonth;
        toYear = currentYear;
        toWeek = currentWeek;

    }

    /**
     * Builds both pages, the gesture detector and four 400 ms slide animations, then draws the
     * current week into the first page.
     */
    public void initView() {
        mInflater = LayoutInflater.from(sContext);
        setBackgroundColor(COLOR_BG_CALENDAR);
        gd = new GestureDetector(this);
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

        // ViewFlipper starts by showing its first child, so drawing into firstCalendar puts the
        // week on screen directly.
        currentCalendar = firstCalendar;

        this.addView(firstCalendar);
        this.addView(secondCalendar);
        drawWeekFrame(firstCalendar);
        drawWeekFrame(secondCalendar);
        setWeekCalendarDate();
    }

    /**
     * 滚到上一周
     */
    public synchronized void lastWeek() {
        // Swaps to the hidden page before redrawing, so the visible week stays on screen until the
        // flip animates; with two children, showPrevious and showNext both bring up the other
        // page.
        if (currentCalendar == firstCalendar) {
            currentCalendar = secondCalendar;
        } else {
            currentCalendar = firstCalendar;
        }
        setInAnimation(push_right_in);
        setOutAnimation(push_right_out);
        // Stepping below 1 is allowed here, because getCurrent then moves the position into the
        // previous month.
        currentWeek--;
        getCurrent();
        setWeekCalendarDate();
        /**
         * 控制向下滚动
         */
        showPrevious();
        // selectDate moves back seven days after the redraw, and the listener then gets it with
        // the last column's year and month.
        subtractWeek();
        if (onCalendarDateChangedListener != null) {
            onCalendarDateChangedListener.onCalendarDateChanged(changeYear, changeMonth, selectDate);
        }
    }

    /**
     * 滚到下一周
     */
    public synchronized void nextWeek() {
        if (currentCalendar == firstCalendar) {
            currentCalendar = secondCalendar;
        } else {
            currentCalendar = firstCalendar;
        }
        // Animations have to be set before the flip they apply to.
        setInAnimation(push_left_in);
        setOutAnimation(push_left_out);
        // setWeekCalendarDate calls getCurrent itself, so running past the last row is resolved
        // during the redraw.
        currentWeek++;
        setWeekCalendarDate();
        /**
         * 控制向上滚动
         */
        addWeek();
        showNext();
        if (onCalendarDateChangedListener != null) {
            onCalendarDateChangedListener.onCalendarDateChanged(changeYear, changeMonth, selectDate);
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    /**
     * A horizontal travel of more than 20 px from right to left goes to the next week, and one
     * from left to right goes to the previous week; vertical travel and velocity are ignored, and
     * returning false leaves the event unconsumed.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        if (e1.getX() - e2.getX() > 20) {
            nextWeek();
        } else if (e1.getX() - e2.getX() < -20) {
            lastWeek();
        }
        return false;
    }

    /**
     * Stops the parent from intercepting the rest of the gesture so horizontal swipes reach this
     * view, while returning false lets the children keep receiving events.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Events that reach this point without being handled by the children also go to the detector,
     * which is where onFling is triggered from.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gd.onTouchEvent(event);
    }

    /**
     * Redraws the shown page in place, e.g. after setDatelist changes which days show the new
     * icon.
     */
    public void refreshDrawable() {
        setWeekCalendarDate();
    }

    /**
     * Clears every per-date background resource and redraws.
     */
    public void removeAllBgColor() {
        dayBgColorMap.clear();
        setWeekCalendarDate();
    }

    /**
     * date has to be yyyy-MM-dd to match dates, and resID is a drawable resource id; a second call
     * for the same date replaces the earlier one.
     */
    public void setCalendarDayBgColor(final String date, final int resID) {
        dayBgColorMap.put(date, resID);
        setWeekCalendarDate();
    }

    /**
     * Converts through format so that callers holding a Date produce the matching key.
     */
    public void setCalendarDayBgColor(final Date date, final int resID) {
        setCalendarDayBgColor(format(date), resID);
    }

    /**
     * Jumps to the given day: it recomputes the month's row count, rebuilds selectDate and gets
     * the row from it through getWeek before redrawing; if parsing fails, currentWeek keeps its
     * old value.
     */
    public void setCalendar(int currentYear, int currentMonth,
                            int currentDay, String week) {
        this.currentDay = currentDay;
        this.currentMonth = currentMonth;
        this.currentYear = currentYear;
        currentNum = getWeeksOfMonth(currentYear, currentMonth);
        // Months below 10 get a leading zero to fit the MM part, while the day is added unpadded,
        // which the parse in getWeek still reads because 日 follows it.
        if (this.currentMonth > 9) {
            selectDate = this.currentYear + "年" + this.currentMonth + "月"
                    + this.currentDay + "日";
        } else {
            selectDate = this.currentYear + "年0" + this.currentMonth + "月"
                    + this.currentDay + "日";
        }
        try {
            //得到当前周数
            this.currentWeek = getWeek(selectDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setWeekCalendarDate();

        //设置calendar日期变化接口
        if (onCalendarDateChangedListener != null && selectDate != null) {
            onCalendarDateChangedListener.onCalendarDateChanged(changeYear, changeMonth, selectDate);
        }
    }

    public void setDatelist(List<String> datelist) {
        this.datelist = datelist;
    }

    public void setOnCalendarClickListener(final OnCalendarClickListener onCalendarClickListener) {
        this.onCalendarClickListener = onCalendarClickListener;
    }

    public void setOnCalendarDateChangedListener(final OnCalendarDateChangedListener onCalendarDateChangedListener) {
        this.onCalendarDateChangedListener = onCalendarDateChangedListener;
    }

    /**
     * Mirror of addWeek, moving selectDate seven days earlier with the same parse, shift and
     * format.
     */
    public void subtractWeek() {

        Date date = null;
        try {
            date = sim.parse(selectDate);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        date.setTime(date.getTime() - 60 * 60 * 24 * 7 * 1000);
        selectDate = sim.format(date);
    }

    /**
     * 今天的年月日及周
     */
    private int toDay;
    private int toMonth;
    private int toYear;
    private int toWeek;
    /**
     * Month of the column currently being processed in getWeek.
     */
    private int selectMonth;
    /**
     * Dates in yyyyMMdd form whose cells show the tv_calendarnew icon; while null, no icon is
     * shown.
     */
    private List<String> datelist;

    /**
     * 回到今天
     */
    public synchronized void toDay() {
        // selectDate is reset to today even when the early return below keeps the current page.
        selectDate = sim.format(new Date());
        // Already on today's week when the last drawn column's month, the year and the row all
        // match; in that case there is no redraw and no flip.
        if (changeMonth == toMonth && currentYear == toYear && currentWeek == toWeek)
            return;
        if (currentCalendar == firstCalendar) {
            currentCalendar = secondCalendar;
        } else {
            currentCalendar = firstCalendar;
        }

        // Slide direction: an earlier shown month, or the same month with an earlier row, uses the
        // left animations, and a later one uses the right animations; only months are compared,
        // not years.
        if (changeMonth < toMonth) {
            setInAnimation(push_left_in);
            setOutAnimation(push_left_out);
        } else if (changeMonth > toMonth) {
            setInAnimation(push_right_in);
            setOutAnimation(push_right_out);
        } else if (changeMonth == toMonth) {
            if (currentWeek < toWeek) {
                setInAnimation(push_left_in);
                setOutAnimation(push_left_out);
            } else {
                setInAnimation(push_right_in);
                setOutAnimation(push_right_out);
            }
        }
        // Restores the saved today position; getCurrent then applies the same adjustment as a
        // swipe does, so a today row that is the month's last row may be shown as the next month's
        // week 1.
        currentDay = toDay;
        currentMonth = toMonth;
        currentYear = toYear;
        currentWeek = toWeek;
        currentNum = getWeeksOfMonth(toYear, toMonth);

        getCurrent();
        setWeekCalendarDate();
        /**
         * 控制向上滚动
         */
        showPrevious();

        // Reports the redrawn week in the same way as after a swipe.
        if (onCalendarDateChangedListener != null) {
            onCalendarDateChangedListener.onCalendarDateChanged(changeYear, changeMonth, selectDate);
        }
    }

    /**
     * Callback for a tap on a day cell; row is 0 because the week has a single row.
     */
    public interface OnCalendarClickListener {
        /**
         * 点击每一天时的监听器
         *
         * @param row    行
         * @param column 列
         * @param value  当天日期,格式 yyyy-MM-dd
         */
        void onCalendarClick(int row, int column, String value);
    }

    /**
     * 日历发生改变时触发的接口
     */
    public interface OnCalendarDateChangedListener {
        /**
         * 日历切换后回调
         *
         * @param year
         * @param month
         * @param selectDate
         */
        void onCalendarDateChanged(int year, int month, String selectDate);
    }

}
