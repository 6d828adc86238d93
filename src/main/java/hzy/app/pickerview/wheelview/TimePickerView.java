/*
 * Holds the start and end dates, swapped if given in reverse, and sets the year wheel to their
 * years. update narrows the month and day wheels to what the chosen year and month allow within
 * those bounds. It runs once at construction and again after every wheel change. getDate rebuilds
 * a Date from the wheels, both for the live title callback and for confirm.
 */
package hzy.app.pickerview.wheelview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/** Year, month and (unless only year and month are wanted) day wheels between a start and an end date. */
public class TimePickerView extends BasePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);

        /** Called as the wheels turn; a non-empty answer is shown in place of the title. */
        String onCurrentTimeSelect(Date date);
    }

    private final Calendar start;
    private final Calendar end;
    private final boolean withDay;
    private final OnTimeSelectListener listener;

    public TimePickerView(Context context, String title, boolean withDay,
                          Calendar selected, Calendar start, Calendar end, OnTimeSelectListener listener) {
        super(context, title, 0, false);
        if (start.after(end)) {
            Calendar t = start;
            start = end;
            end = t;
        }
        this.start = start;
        this.end = end;
        this.withDay = withDay;
        this.listener = listener;
        // The wanted date defaults to now when null, and it is copied and clamped into the bounds
        // so the caller's Calendar is left unchanged.
        Calendar value = (Calendar) (selected == null ? Calendar.getInstance() : selected).clone();
        if (value.before(start)) value = (Calendar) start.clone();
        if (value.after(end)) value = (Calendar) end.clone();
        // Each wheel shows its number with a unit, so 3 becomes "3月".
        wheels[0].setFormatter(new Suffix("年"));
        wheels[1].setFormatter(new Suffix("月"));
        wheels[2].setFormatter(new Suffix("日"));
        wheels[2].setVisibility(withDay ? View.VISIBLE : View.GONE);
        wheels[0].setMinValue(start.get(Calendar.YEAR));
        wheels[0].setMaxValue(end.get(Calendar.YEAR));
        wheels[0].setValue(value.get(Calendar.YEAR));
        // Calendar months count from 0, while the month wheel runs from 1 to 12.
        update(value.get(Calendar.MONTH) + 1, value.get(Calendar.DAY_OF_MONTH));
        NumberPicker.OnValueChangeListener change = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The current month and day are passed back so they are kept wherever the new
                // bounds still allow them.
                update(wheels[1].getValue(), wheels[2].getValue());
                if (TimePickerView.this.listener != null) {
                    String text = TimePickerView.this.listener.onCurrentTimeSelect(getDate());
                    // An empty answer puts the original title back.
                    titleView.setText(TextUtils.isEmpty(text) ? TimePickerView.this.title : text);
                }
            }
        };
        for (NumberPicker wheel : wheels) {
            wheel.setOnValueChangedListener(change);
        }
    }

    /** Bounds the month and day wheels by the chosen year and month, keeping the wanted values where they fit. */
    private void update(int month, int day) {
        int year = wheels[0].getValue();
        boolean first = year == start.get(Calendar.YEAR);
        boolean last = year == end.get(Calendar.YEAR);
        wheels[1].setMinValue(first ? start.get(Calendar.MONTH) + 1 : 1);
        wheels[1].setMaxValue(last ? end.get(Calendar.MONTH) + 1 : 12);
        // In the first year, a month before the start month is raised to the start month, and in
        // the last year a later month is lowered to the end month.
        wheels[1].setValue(Math.max(wheels[1].getMinValue(), Math.min(month, wheels[1].getMaxValue())));
        int m = wheels[1].getValue();
        Calendar c = Calendar.getInstance();
        // Clearing drops the time of day and other fields, so getActualMaximum reads only the
        // length of the chosen month.
        c.clear();
        c.set(year, m - 1, 1);
        // The first day is limited only in the start year and month, and the last day only in the
        // end year and month.
        wheels[2].setMinValue(first && m == start.get(Calendar.MONTH) + 1 ? start.get(Calendar.DAY_OF_MONTH) : 1);
        wheels[2].setMaxValue(last && m == end.get(Calendar.MONTH) + 1 ? end.get(Calendar.DAY_OF_MONTH) : c.getActualMaximum(Calendar.DAY_OF_MONTH));
        // A day past the month's end is pulled back, so 31 becomes 30 when the month turns to one
        // with 30 days.
        wheels[2].setValue(Math.max(wheels[2].getMinValue(), Math.min(day, wheels[2].getMaxValue())));
    }

    private Date getDate() {
        Calendar c = Calendar.getInstance();
        c.clear();
        // Without a day wheel the date is the first of the month, and the month is turned back
        // into Calendar's 0-based count.
        c.set(wheels[0].getValue(), wheels[1].getValue() - 1, withDay ? wheels[2].getValue() : 1);
        return c.getTime();
    }

    @Override
    protected void onConfirm(View v) {
        if (listener != null) {
            listener.onTimeSelect(getDate(), v);
        }
    }

    private static class Suffix implements NumberPicker.Formatter {
        private final String suffix;

        Suffix(String suffix) {
            this.suffix = suffix;
        }

        @Override
        public String format(int value) {
            return value + suffix;
        }
    }
}
