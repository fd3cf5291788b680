// Stand-in for the zyyoona7 wheel picker library (served by no registry here): a date picker made of three
// platform NumberPickers (year, month, day).
package com.zyyoona7.picker;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.zyyoona7.wheel.WheelView;
import com.zyyoona7.wheel.formatter.IntTextFormatter;

import java.util.Calendar;

public class DatePickerView extends LinearLayout {
    private final NumberPicker year;
    private final NumberPicker month;
    private final NumberPicker day;

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        year = add(context, 1970, 2100);
        month = add(context, 1, 12);
        day = add(context, 1, 31);
        NumberPicker.OnValueChangeListener fit = (p, o, n) -> fitDays();
        year.setOnValueChangedListener(fit);
        month.setOnValueChangedListener(fit);
    }

    private NumberPicker add(Context context, int min, int max) {
        NumberPicker p = new NumberPicker(context);
        p.setMinValue(min);
        p.setMaxValue(max);
        addView(p, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return p;
    }

    private void fitDays() {
        Calendar c = Calendar.getInstance();
        c.set(year.getValue(), month.getValue() - 1, 1);
        day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public void setYearRange(int min, int max) {
        year.setMinValue(min);
        year.setMaxValue(max);
    }

    public void setYearTextFormatter(IntTextFormatter f) {
        year.setFormatter(f::formatText);
    }

    public void setMonthTextFormatter(IntTextFormatter f) {
        month.setFormatter(f::formatText);
    }

    public void setDayTextFormatter(IntTextFormatter f) {
        day.setFormatter(f::formatText);
    }

    public void setMaxTextWidthMeasureType(WheelView.MeasureType type) {
    }

    public void setAutoFitTextSize(boolean autoFit) {
    }

    public void setTypeface(Typeface typeface, boolean bold) {
    }

    public void setSelectedDate(Calendar c) {
        year.setValue(c.get(Calendar.YEAR));
        month.setValue(c.get(Calendar.MONTH) + 1);
        fitDays();
        day.setValue(c.get(Calendar.DAY_OF_MONTH));
    }

    public int getSelectedYear() {
        return year.getValue();
    }

    public int getSelectedMonth() {
        return month.getValue();
    }

    public int getSelectedDay() {
        return day.getValue();
    }
}
