// Stand-in for Android-PickerView (not served by any registry): a dialog with one list a level (1-3,
// each lower list showing the children of the item picked above it); 确定 reports the picked indexes.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {
    private final OptionsPickerBuilder builder;
    private List<T> items1;
    private List<List<T>> items2;
    private List<List<List<T>>> items3;
    private final int[] picked = new int[3];
    private final ListView[] lists = new ListView[3];

    public OptionsPickerView(OptionsPickerBuilder builder) {
        this.builder = builder;
        picked[0] = builder.option1;
        picked[1] = builder.option2;
        picked[2] = builder.option3;
    }

    public void setPicker(List<T> options1) {
        setPicker(options1, null, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2) {
        setPicker(options1, options2, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        items1 = options1;
        items2 = options2;
        items3 = options3;
    }

    public void show() {
        LinearLayout row = new LinearLayout(builder.context);
        int levels = items3 != null ? 3 : items2 != null ? 2 : 1;
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 240, builder.context.getResources().getDisplayMetrics());
        for (int level = 0; level < levels; level++) {
            final int l = level;
            lists[l] = new ListView(builder.context);
            lists[l].setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            lists[l].setOnItemClickListener((parent, view, position, id) -> pick(l, position));
            row.addView(lists[l], new LinearLayout.LayoutParams(0, height, 1));
        }
        refresh(0);
        AlertDialog dialog = new AlertDialog.Builder(builder.context).setTitle(builder.title).setView(row)
                .setNegativeButton("取消", null).setPositiveButton("确定", null).create();
        dialog.setOnShowListener(d -> {
            View confirm = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            confirm.setOnClickListener(v -> {
                dialog.dismiss();
                builder.listener.onOptionsSelect(picked[0], picked[1], picked[2], v);
            });
        });
        dialog.show();
    }

    /** The items shown at a level: the children of the items picked above it. */
    private List<?> items(int level) {
        List<?> list = level == 0 ? items1 : level == 1 ? get(items2, picked[0]) : get(get(items3, picked[0]), picked[1]);
        return list == null ? new ArrayList<>() : list;
    }

    private static <E> E get(List<E> list, int index) {
        return list == null || index < 0 || index >= list.size() ? null : list.get(index);
    }

    private void pick(int level, int position) {
        picked[level] = position;
        for (int l = level + 1; l < 3; l++) {
            if (builder.restoreItem) picked[l] = 0;
        }
        refresh(level + 1);
    }

    /** Shows the lists from this level down, keeping each picked index inside its list. */
    private void refresh(int from) {
        for (int l = from; l < 3 && lists[l] != null; l++) {
            List<String> texts = new ArrayList<>();
            for (Object item : items(l)) texts.add(String.valueOf(item));
            picked[l] = Math.max(0, Math.min(picked[l], texts.size() - 1));
            lists[l].setAdapter(new ArrayAdapter<String>(builder.context, android.R.layout.simple_list_item_single_choice, texts) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView text = (TextView) super.getView(position, convertView, parent);
                    text.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.textSize);
                    text.setMinHeight((int) (text.getLineHeight() * builder.lineSpacingMultiplier));
                    return text;
                }
            });
            if (!texts.isEmpty()) {
                lists[l].setItemChecked(picked[l], true);
                lists[l].setSelection(picked[l]);
            }
        }
    }
}
