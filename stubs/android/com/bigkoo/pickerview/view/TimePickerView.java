/*
 * Keeps the chosen date in one Calendar and shows it on a wheel for each field enabled in
 * options.type; each wheel change goes through onWheel, then showDate holds the date to the range
 * and moves the wheels to it.
 */
package com.bigkoo.pickerview.view;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Stand-in for PickerView's TimePickerView (contrarywind/bigkoo PickerView is not served by the registry): a wheel for each field the type asks for (year,
 * month, day, hour, minute, second), within the range; confirm reports the date, held to the range.
 */
public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final WheelView[] fieldWheels = new WheelView[6];
    private final Calendar date = Calendar.getInstance();
    private final int startYear;

    public TimePickerView(PickerOptions options) {
        super(options);
        startYear = options.startDate != null ? options.startDate.get(Calendar.YEAR) : 1900;
        int endYear = options.endDate != null ? options.endDate.get(Calendar.YEAR) : 2100;
        if (options.date != null) date.setTimeInMillis(options.date.getTimeInMillis());
        date.set(Calendar.MILLISECOND, 0);
        for (int i = 0; i < 6; i++) {
            if (!options.type[i]) continue;
            WheelView wheel = addWheel();
            fieldWheels[i] = wheel;
            final int field = i;
            wheel.setAdapter(new ArrayWheelAdapter<>(i == 0 ? numbers(startYear, endYear) : i == 1 ? numbers(1, 12) : i == 2 ? numbers(1, 31)
                    : i == 3 ? numbers(0, 23) : numbers(0, 59)));
            wheel.setOnItemSelectedListener(index -> onWheel(field, index));
        }
        showDate();
    }

    private static List<Integer> numbers(int from, int to) {
        List<Integer> list = new ArrayList<>();
        for (int i = from; i <= to; i++) list.add(i);
        return list;
    }

    private void onWheel(int field, int index) {
        int value = field == 0 ? startYear + index : field == 1 || field == 2 ? index + 1 : index;
        if (field == 1) value -= 1;
        if (field == 2) value = Math.min(value, date.getActualMaximum(Calendar.DAY_OF_MONTH));
        // Setting day 1 first stops a rollover: 31 January moved to February becomes 28 February
        // (29 in a leap year), not early March.
        if (field == 0 || field == 1) {
            int day = date.get(Calendar.DAY_OF_MONTH);
            date.set(Calendar.DAY_OF_MONTH, 1);
            date.set(FIELDS[field], value);
            date.set(Calendar.DAY_OF_MONTH, Math.min(day, date.getActualMaximum(Calendar.DAY_OF_MONTH)));
        } else {
            date.set(FIELDS[field], value);
        }
        showDate();
    }

    private void showDate() {
        if (options.startDate != null && date.before(options.startDate)) date.setTimeInMillis(options.startDate.getTimeInMillis());
        if (options.endDate != null && date.after(options.endDate)) date.setTimeInMillis(options.endDate.getTimeInMillis());
        if (fieldWheels[2] != null) fieldWheels[2].setAdapter(new ArrayWheelAdapter<>(numbers(1, date.getActualMaximum(Calendar.DAY_OF_MONTH))));
        for (int i = 0; i < 6; i++) {
            if (fieldWheels[i] == null) continue;
            int v = date.get(FIELDS[i]);
            fieldWheels[i].setCurrentItem(i == 0 ? v - startYear : i == 2 ? v - 1 : v);
        }
    }

    public void setDate(Calendar calendar) {
        if (calendar == null) return;
        date.setTimeInMillis(calendar.getTimeInMillis());
        showDate();
    }

    public WheelView getWheel(int field) {
        return fieldWheels[field];
    }

    @Override
    public void returnData() {
        if (options.timeSelectListener == null) return;
        Calendar chosen = (Calendar) date.clone();
        for (int i = 3; i < 6; i++) if (!options.type[i]) chosen.set(FIELDS[i], 0);
        options.timeSelectListener.onTimeSelect(chosen.getTime(), submit);
    }
}
