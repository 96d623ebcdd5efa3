package com.contrarywind.listener;

/** Stand-in for PickerView's OnItemSelectedListener (contrarywind/bigkoo PickerView is not served by the registry). */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
