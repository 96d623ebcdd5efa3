package com.bigkoo.pickerview.listener;

import android.view.View;

/** Stand-in for PickerView's OnOptionsSelectListener (contrarywind/bigkoo PickerView is not served by the registry): the chosen index of each wheel. */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
