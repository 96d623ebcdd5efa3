package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/** Stand-in for PickerView's OnTimeSelectListener (contrarywind/bigkoo PickerView is not served by the registry): the chosen date. */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
