package com.contrarywind.adapter;

/** Stand-in for PickerView's WheelAdapter (contrarywind/bigkoo PickerView is not served by the registry): the items of a wheel. */
public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(T item);
}
