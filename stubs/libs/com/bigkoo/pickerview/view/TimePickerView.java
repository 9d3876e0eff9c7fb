/* Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview, not served): year, month and day wheels within the range; submit reports the chosen date. */
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private final NumberPicker year;
    private final NumberPicker month;
    private final NumberPicker day;

    public TimePickerView(PickerOptions options) {
        super(options);
        year = addWheel();
        month = addWheel();
        day = addWheel();
        Calendar start = options.startDate, end = options.endDate;
        Calendar now = options.date != null ? options.date : Calendar.getInstance();
        // With no range set, years run 100 either side of the shown date, whereas the library's
        // default range is 1900 through 2100.
        year.setMinValue(start != null ? start.get(Calendar.YEAR) : now.get(Calendar.YEAR) - 100);
        year.setMaxValue(end != null ? end.get(Calendar.YEAR) : now.get(Calendar.YEAR) + 100);
        year.setValue(now.get(Calendar.YEAR));
        month.setMinValue(1);
        month.setMaxValue(12);
        month.setValue(now.get(Calendar.MONTH) + 1);
        day.setMinValue(1);
        day.setMaxValue(31);
        day.setValue(now.get(Calendar.DAY_OF_MONTH));
        year.setOnValueChangedListener((p, o, n) -> clamp());
        month.setOnValueChangedListener((p, o, n) -> clamp());
        clamp();
    }

    /** Keeps the month and day wheels inside the month's length and the range. */
    private void clamp() {
        Calendar start = options.startDate, end = options.endDate;
        int y = year.getValue();
        int mMin = start != null && y == start.get(Calendar.YEAR) ? start.get(Calendar.MONTH) + 1 : 1;
        int mMax = end != null && y == end.get(Calendar.YEAR) ? end.get(Calendar.MONTH) + 1 : 12;
        month.setMinValue(mMin);
        month.setMaxValue(mMax);
        int m = month.getValue();
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, 1);
        int dMin = start != null && y == start.get(Calendar.YEAR) && m == start.get(Calendar.MONTH) + 1
                ? start.get(Calendar.DAY_OF_MONTH) : 1;
        int dMax = end != null && y == end.get(Calendar.YEAR) && m == end.get(Calendar.MONTH) + 1
                ? end.get(Calendar.DAY_OF_MONTH) : c.getActualMaximum(Calendar.DAY_OF_MONTH);
        day.setMinValue(dMin);
        day.setMaxValue(dMax);
    }

    @Override
    protected void returnData(View v) {
        if (options.timeSelectListener == null) return;
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, day.getValue());
        options.timeSelectListener.onTimeSelect(c.getTime(), v);
    }
}
