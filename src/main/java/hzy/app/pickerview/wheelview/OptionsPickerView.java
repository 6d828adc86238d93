/*
 * Keeps the three lists and fills the second and third wheels from the current values of the
 * wheels before them. Turning the first wheel refills the second and third at index 0, and turning
 * the second refills the third. Confirm reports the chosen indices. Wheel texts come from
 * IPickerViewData when items implement it, and from String.valueOf otherwise.
 */
package hzy.app.pickerview.wheelview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.List;

import hzy.app.pickerview.model.IPickerViewData;

/**
 * One to three linked lists: the second wheel shows list2[first], the third list3[first][second].
 * A null list2 or list3 leaves that wheel out.
 */
public class OptionsPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, int options4, View v);
    }

    private final List<T> list1;
    private final List<? extends List<T>> list2;
    private final List<? extends List<? extends List<T>>> list3;
    private final OnOptionsSelectListener listener;

    public OptionsPickerView(Context context, String title, int colorRes, boolean isDialog,
                             List<T> list1, List<? extends List<T>> list2, List<? extends List<? extends List<T>>> list3,
                             int option1, int option2, int option3, OnOptionsSelectListener listener) {
        super(context, title, colorRes, isDialog);
        this.list1 = list1;
        this.list2 = list2;
        this.list3 = list3;
        this.listener = listener;
        wheels[1].setVisibility(list2 == null ? View.GONE : View.VISIBLE);
        // The third wheel needs both lists, since its items are chosen by the first two indices.
        wheels[2].setVisibility(list2 == null || list3 == null ? View.GONE : View.VISIBLE);
        // The order matters: level2 reads the first wheel and level3 reads the first two, so each
        // wheel must be filled before the next.
        fill(wheels[0], list1, option1);
        fill(wheels[1], level2(), option2);
        fill(wheels[2], level3(), option3);
        wheels[0].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(wheels[1], level2(), 0);
                fill(wheels[2], level3(), 0);
            }
        });
        wheels[1].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(wheels[2], level3(), 0);
            }
        });
    }

    private List<T> level2() {
        int i = wheels[0].getValue();
        // An index past the end of list2 yields null, which fill shows as one blank entry.
        return list2 == null || i >= list2.size() ? null : list2.get(i);
    }

    private List<T> level3() {
        int i = wheels[0].getValue();
        int j = wheels[1].getValue();
        if (list2 == null || list3 == null || i >= list3.size() || list3.get(i) == null || j >= list3.get(i).size()) {
            return null;
        }
        return list3.get(i).get(j);
    }

    private static <T> void fill(NumberPicker wheel, List<T> items, int selected) {
        int size = items == null ? 0 : items.size();
        // A NumberPicker needs at least one value, so an empty list becomes a single blank entry.
        String[] texts = new String[Math.max(size, 1)];
        texts[0] = "";
        for (int i = 0; i < size; i++) {
            T item = items.get(i);
            String text = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
            texts[i] = text == null ? "" : text;
        }
        // Clearing the displayed values before changing the range keeps the old array from being
        // checked against the new bounds.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        // The start index is clamped, so selected 7 with 3 items gives 2, and -1 gives 0.
        wheel.setValue(Math.max(0, Math.min(selected, texts.length - 1)));
    }

    @Override
    protected void onConfirm(View v) {
        // With an empty first list nothing is reported. Hidden wheels report 0, and the fourth
        // index is always 0.
        if (listener != null && !list1.isEmpty()) {
            listener.onOptionsSelect(wheels[0].getValue(), list2 == null ? 0 : wheels[1].getValue(),
                    list2 == null || list3 == null ? 0 : wheels[2].getValue(), 0, v);
        }
    }
}
