/*
 * Keeps the selection as a list of child indexes, and after each change repaints every child from
 * that list through refreshLabels. setLabels hooks each child's click to select when select mode
 * is on, then to the optional listener, so the listener sees the new selection. Replacing the
 * labels or leaving select mode clears the list, so stored indexes always point at current
 * children.
 */
package com.example.xfsdmall.utils.view.flaw;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Labels in lines, as StackLabel, that can be tapped; in select mode a tap also selects the label,
 * up to maxSelectNum labels (with 1, a tap moves the selection).
 */
public class StackLabel2 extends StackLabel {
    private boolean selectMode;
    private int maxSelectNum;
    private int selectTextColor = Color.WHITE;
    private final List<Integer> selectedIndexes = new ArrayList<>();
    private OnLabelClickListener onLabelClickListener;

    public StackLabel2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        if (!selectMode) {
            selectedIndexes.clear();
        }
        refreshLabels();
    }

    /** Sets the mode and selects the labels whose text is in selected. */
    public void setSelectMode(boolean selectMode, List<String> selected) {
        selectedIndexes.clear();
        if (selectMode && selected != null) {
            for (int i = 0; i < labels.size(); i++) {
                if (selected.contains(labels.get(i))) {
                    selectedIndexes.add(i);
                }
            }
        }
        setSelectMode(selectMode);
    }

    /** The most labels selected at once; 0 means no limit. */
    public void setMaxSelectNum(int maxSelectNum) {
        // Takes effect on the next tap: labels already selected stay selected and nothing is
        // repainted.
        this.maxSelectNum = maxSelectNum;
    }

    /** The text colour of a selected label, given as a colour resource. */
    public void setSelectTextColor(int colorRes) {
        // colorRes must be a resource id, not a colour value; getColor throws
        // Resources.NotFoundException for an id it can't find.
        selectTextColor = getResources().getColor(colorRes);
        refreshLabels();
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        onLabelClickListener = listener;
    }

    @Override
    public void setLabels(List<String> labels) {
        // Cleared first so indexes from the old list don't mark labels of the new one.
        selectedIndexes.clear();
        super.setLabels(labels);
        for (int i = 0; i < getChildCount(); i++) {
            final int index = i;
            getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectMode) {
                        select(index);
                    }
                    if (onLabelClickListener != null) {
                        onLabelClickListener.onClick(index, v, StackLabel2.this.labels.get(index));
                    }
                }
            });
        }
    }

    private void select(int index) {
        // Boxed so remove takes the Object overload and removes the value; with a raw int it would
        // remove by position.
        Integer boxed = index;
        // With a limit of 1 a tap always leaves just that label selected, even when it was
        // selected already, so a tap can't deselect it.
        if (maxSelectNum == 1) {
            selectedIndexes.clear();
            selectedIndexes.add(boxed);
        } else if (selectedIndexes.contains(boxed)) {
            selectedIndexes.remove(boxed);
        } else if (maxSelectNum <= 0 || selectedIndexes.size() < maxSelectNum) {
            selectedIndexes.add(boxed);
        }
        refreshLabels();
    }

    @Override
    protected void refreshLabels() {
        for (int i = 0; i < getChildCount(); i++) {
            if (selectedIndexes.contains(i)) {
                // Each child must be a TextView. Selected children get a fixed colour paired with
                // selectTextColor, and the rest get another fixed pair.
                styleLabel((TextView) getChildAt(i), Color.parseColor("#17D1A1"), selectTextColor);
            } else {
                styleLabel((TextView) getChildAt(i), Color.parseColor("#F2F2F2"), Color.parseColor("#333333"));
            }
        }
    }
}
