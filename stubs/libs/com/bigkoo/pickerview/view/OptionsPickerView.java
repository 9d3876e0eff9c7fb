/* Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview, not served): up to three linked wheels; submit reports the chosen indices. */
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    /**
     * These wheels are plain Android NumberPicker widgets, where the library's OptionsPickerView
     * draws its own WheelView, so the wheels here look and scroll as NumberPicker does, not as the
     * library's wheels.
     */
    private final NumberPicker wheel1;
    private final NumberPicker wheel2;
    private final NumberPicker wheel3;
    private List<T> options1Items;
    private List<List<T>> options2Items;
    private List<List<List<T>>> options3Items;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        wheel1 = addWheel();
        wheel2 = addWheel();
        wheel3 = addWheel();
        wheel1.setOnValueChangedListener((p, o, n) -> refresh2());
        wheel2.setOnValueChangedListener((p, o, n) -> refresh3());
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        fill(wheel1, options1Items);
        refresh2();
    }

    private void refresh2() {
        int i = wheel1.getValue();
        fill(wheel2, options2Items == null || i >= options2Items.size() ? null : options2Items.get(i));
        refresh3();
    }

    private void refresh3() {
        int i = wheel1.getValue(), j = wheel2.getValue();
        List<List<T>> level = options3Items == null || i >= options3Items.size() ? null : options3Items.get(i);
        fill(wheel3, level == null || j >= level.size() ? null : level.get(j));
    }

    private static <E> void fill(NumberPicker wheel, List<E> items) {
        wheel.setDisplayedValues(null);
        if (items == null || items.isEmpty()) {
            wheel.setMinValue(0);
            wheel.setMaxValue(0);
            wheel.setVisibility(View.GONE);
            return;
        }
        String[] texts = new String[items.size()];
        for (int k = 0; k < texts.length; k++) {
            E item = items.get(k);
            texts[k] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setValue(0);
        wheel.setVisibility(View.VISIBLE);
    }

    @Override
    protected void returnData(View v) {
        if (options.optionsSelectListener != null) {
            options.optionsSelectListener.onOptionsSelect(wheel1.getValue(), wheel2.getValue(), wheel3.getValue(), v);
        }
    }
}
