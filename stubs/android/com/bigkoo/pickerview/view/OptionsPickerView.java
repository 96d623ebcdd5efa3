package com.bigkoo.pickerview.view;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.List;

/**
 * Stand-in for PickerView's OptionsPickerView (contrarywind/bigkoo PickerView is not served by the registry): one wheel, or two linked wheels (the second lists
 * the items that belong to the first's choice). Confirm reports the chosen indexes.
 */
public class OptionsPickerView<T> extends BasePickerView {
    private WheelView wheel1;
    private WheelView wheel2;
    private List<List<T>> options2Items;

    public OptionsPickerView(PickerOptions options) {
        super(options);
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        wheels.removeAllViews();
        this.options2Items = options2Items;
        wheel1 = addWheel();
        wheel1.setAdapter(new ArrayWheelAdapter<>(options1Items));
        wheel2 = null;
        if (options2Items != null) {
            wheel2 = addWheel();
            fillSecond(0);
            wheel1.setOnItemSelectedListener(this::fillSecond);
        }
    }

    private void fillSecond(int first) {
        if (wheel2 == null) return;
        List<T> items = first < options2Items.size() ? options2Items.get(first) : null;
        wheel2.setAdapter(new ArrayWheelAdapter<>(items));
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0);
    }

    public void setSelectOptions(int option1, int option2) {
        if (wheel1 == null) return;
        wheel1.setCurrentItem(option1);
        fillSecond(wheel1.getCurrentItem());
        if (wheel2 != null) wheel2.setCurrentItem(option2);
    }

    public WheelView getWheel(int index) {
        return index == 0 ? wheel1 : wheel2;
    }

    @Override
    public void returnData() {
        if (options.optionsSelectListener == null || wheel1 == null) return;
        // The third index is always 0, because this stub builds at most two wheels, unlike the
        // library's picker, which can link a third.
        options.optionsSelectListener.onOptionsSelect(wheel1.getCurrentItem(), wheel2 == null ? 0 : wheel2.getCurrentItem(), 0, submit);
    }
}
