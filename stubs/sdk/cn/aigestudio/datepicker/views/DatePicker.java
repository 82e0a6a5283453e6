package cn.aigestudio.datepicker.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import cn.aigestudio.datepicker.cons.DPMode;

/**
 * Stand-in for the aigestudio DatePicker (a month calendar view): shows the month given by
 * setDate(year, month) as a title, a week header and a grid of day cells; «/» step a year and
 * ‹/› a month. In DPMode.SINGLE a tapped day is reported as "year-month-day" without leading
 * zeros, e.g. "2020-1-5".
 */
public class DatePicker extends LinearLayout {

    public interface OnDatePickedListener {
        void onDatePicked(String date);
    }

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private final TextView titleTV;
    private final TextView[] dayTVs = new TextView[42];
    private int year, month;
    private DPMode mode;
    private OnDatePickedListener listener;

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        LinearLayout head = new LinearLayout(context);
        head.addView(cell("«", -12));
        head.addView(cell("‹", -1));
        titleTV = cell("", 0);
        titleTV.setTypeface(Typeface.DEFAULT_BOLD);
        head.addView(titleTV, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 3));
        head.addView(cell("›", 1));
        head.addView(cell("»", 12));
        addView(head);

        LinearLayout week = new LinearLayout(context);
        for (String w : WEEK) {
            TextView tv = cell(w, 0);
            tv.setTextColor(Color.GRAY);
            week.addView(tv);
        }
        addView(week);

        for (int r = 0; r < 6; r++) {
            LinearLayout row = new LinearLayout(context);
            for (int c = 0; c < 7; c++) {
                final TextView tv = cell("", 0);
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mode == DPMode.SINGLE && null != listener && tv.length() > 0) {
                            listener.onDatePicked(year + "-" + month + "-" + tv.getText());
                        }
                    }
                });
                dayTVs[r * 7 + c] = tv;
                row.addView(tv);
            }
            addView(row);
        }
        Calendar now = Calendar.getInstance();
        setDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
    }

    /** A centred cell of equal width; a non-zero step makes it a button moving that many months. */
    private TextView cell(String text, final int step) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.DKGRAY);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        tv.setPadding(0, pad, 0, pad);
        tv.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        if (step != 0) {
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int m = year * 12 + month - 1 + step;
                    setDate(m / 12, m % 12 + 1);
                }
            });
        }
        return tv;
    }

    /** Shows the given month; month runs from 1 to 12. */
    public void setDate(int year, int month) {
        this.year = year;
        this.month = month;
        titleTV.setText(year + "年" + month + "月");
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, 1);
        int first = cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < dayTVs.length; i++) {
            int day = i - first + 1;
            boolean in = day >= 1 && day <= days;
            dayTVs[i].setText(in ? String.valueOf(day) : "");
            if (i % 7 == 0) {
                // A month needs 4 to 6 rows; an empty row is hidden.
                ((View) dayTVs[i].getParent()).setVisibility(i - first >= days ? GONE : VISIBLE);
            }
        }
    }

    public void setMode(DPMode mode) {
        this.mode = mode;
    }

    public void setOnDatePickedListener(OnDatePickedListener listener) {
        this.listener = listener;
    }
}
