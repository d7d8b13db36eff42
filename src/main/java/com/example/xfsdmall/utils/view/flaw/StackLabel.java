/*
 * Lays out TextView labels in rows. onMeasure walks the children, wraps to a new line when the
 * next label would pass the inner width, stops once maxLines lines are full, and records in
 * shownCount how many labels fit. onLayout repeats the same walk for those labels and gives the
 * rest a zero-size box. Changing the labels or maxLines sets reportPending, so the next layout
 * with a real width posts the count to the OnViewEndListener once.
 */
package com.example.xfsdmall.utils.view.flaw;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Labels laid out left to right in lines, wrapping at the view's width, at most maxLines lines;
 * the labels that do not fit are not shown. After laying out new labels it tells its
 * OnViewEndListener how many of them fit.
 */
public class StackLabel extends ViewGroup {
    protected final List<String> labels = new ArrayList<>();
    private int maxLines;
    /**
     * Set by onMeasure and read by onLayout, which places only this many labels.
     */
    private int shownCount;
    /**
     * True from a change of labels or maxLines until the next report is posted.
     */
    private boolean reportPending;
    private OnViewEndListener onViewEndListener;
    private final int spacing;

    public StackLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = dp(8);
    }

    /** At most this many lines of labels are shown; 0 shows them all. */
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        reportPending = true;
        requestLayout();
    }

    public void setOnViewEndListener(OnViewEndListener listener) {
        onViewEndListener = listener;
    }

    public void setLabels(List<String> labels) {
        this.labels.clear();
        // The list is copied, so later changes to the caller's list do not reach this view.
        this.labels.addAll(labels);
        removeAllViews();
        for (int i = 0; i < this.labels.size(); i++) {
            TextView label = new TextView(getContext());
            label.setText(this.labels.get(i));
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            label.setGravity(Gravity.CENTER);
            label.setSingleLine(true);
            label.setPadding(dp(12), dp(5), dp(12), dp(5));
            addView(label);
        }
        refreshLabels();
        reportPending = true;
        requestLayout();
    }

    /** Applies the look of each label; the plain labels are all alike. */
    protected void refreshLabels() {
        for (int i = 0; i < getChildCount(); i++) {
            styleLabel((TextView) getChildAt(i), Color.parseColor("#F2F2F2"), Color.parseColor("#333333"));
        }
    }

    protected void styleLabel(TextView label, int fillColor, int textColor) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(fillColor);
        background.setCornerRadius(dp(14));
        label.setBackground(background);
        label.setTextColor(textColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int lineWidth = width - getPaddingLeft() - getPaddingRight();
        // AT_MOST the inner width, so a label longer than a line is narrowed to the line.
        int childSpec = MeasureSpec.makeMeasureSpec(Math.max(lineWidth, 0), MeasureSpec.AT_MOST);
        int lines = 0;
        int x = 0;
        int lineHeight = 0;
        int height = 0;
        shownCount = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            if (lines == 0 || x + child.getMeasuredWidth() > lineWidth) {
                // A new line needed after maxLines are full ends the walk, leaving shownCount at
                // the labels counted so far.
                if (maxLines > 0 && lines == maxLines) {
                    break;
                }
                // A line's height is added only when the line is closed; the last line's height is
                // added after the loop.
                height += lineHeight + (lines > 0 ? spacing : 0);
                lines++;
                x = 0;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            shownCount++;
        }
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int lineWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i >= shownCount) {
                // Labels past shownCount stay children but get an empty box, so nothing is drawn
                // for them.
                child.layout(0, 0, 0, 0);
                continue;
            }
            // Same wrap test as onMeasure, with i > 0 in place of lines == 0, so the rows match
            // the measured ones.
            if (i > 0 && x + child.getMeasuredWidth() > lineWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            int left = getPaddingLeft() + x;
            child.layout(left, y, left + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // Waiting for a positive width keeps a count measured before the view had its size from
        // being reported.
        if (reportPending && lineWidth > 0) {
            reportPending = false;
            // The count is copied now, so the posted report matches this layout even if another
            // measure runs first.
            final int count = shownCount;
            // Told after this layout pass, as the listener usually changes other views.
            post(new Runnable() {
                @Override
                public void run() {
                    if (onViewEndListener != null) {
                        onViewEndListener.onViewEnd(count);
                    }
                }
            });
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
