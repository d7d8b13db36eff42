/*
 * Folds a long text by building the shown text itself. buildText lays the original out with a
 * StaticLayout at the current width and returns it unchanged when it fits. Otherwise it returns a
 * cut text ending in "... 展开", or the whole text ending in " 收起". Each suffix is a ClickableSpan
 * whose click calls toggle, which flips expanded, rebuilds the text and, when animation is on,
 * animates the height. The width must be known before setOriginalText, either through initWidth or
 * from a laid-out view, or the text stays whole.
 */
package com.example.xfsdmall.utils.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text that shows at most maxLines lines, ending in "...展开" when it is longer; tapping
 * "展开" shows the whole text followed by "收起", which folds it again.
 */
public class ExpandableTextView extends AppCompatTextView {
    private static final String ELLIPSIS = "...";
    private static final String OPEN_SUFFIX = " 展开";
    private static final String CLOSE_SUFFIX = " 收起";

    private String originalText = "";
    private int maxLines = 3;
    private int initWidth;
    private boolean hasAnimation;
    private boolean closeInNewLine;
    private int openSuffixColor = Color.parseColor("#17D1A1");
    private int closeSuffixColor = Color.parseColor("#17D1A1");
    private boolean expanded;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinkMovementMethod makes the suffix spans clickable, and the transparent highlight hides
        // the press colour.
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
    }

    /** The width in px that the text is broken to, padding included. */
    public void initWidth(int width) {
        initWidth = width;
    }

    /** The number of lines shown while folded; the view itself is not limited. */
    @Override
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public void setHasAnimation(boolean hasAnimation) {
        this.hasAnimation = hasAnimation;
    }

    /** Whether "收起" starts a line of its own under the unfolded text. */
    public void setCloseInNewLine(boolean closeInNewLine) {
        this.closeInNewLine = closeInNewLine;
    }

    public void setOpenSuffixColor(int color) {
        openSuffixColor = color;
    }

    public void setCloseSuffixColor(int color) {
        closeSuffixColor = color;
    }

    public void setOriginalText(String text) {
        originalText = text == null ? "" : text;
        expanded = false;
        setText(buildText());
    }

    private CharSequence buildText() {
        // initWidth takes priority over the view's width, which is 0 before the first layout.
        int width = (initWidth > 0 ? initWidth : getWidth()) - getPaddingLeft() - getPaddingRight();
        if (width <= 0 || maxLines <= 0 || createLayout(originalText, width).getLineCount() <= maxLines) {
            return originalText;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (expanded) {
            builder.append(originalText);
            if (closeInNewLine) {
                builder.append("\n");
            }
            appendSuffix(builder, CLOSE_SUFFIX, closeSuffixColor);
            return builder;
        }
        // getLineEnd(maxLines - 1) is the character index just past the last line shown; with
        // maxLines 3 it is the end of the third line.
        int end = createLayout(originalText, width).getLineEnd(maxLines - 1);
        String shown = originalText.substring(0, end);
        // The ending needs room on the last line, so characters come off the end one at a time
        // until the trimmed text plus "... 展开" fits in maxLines lines. Each try lays out the whole
        // text again.
        while (shown.length() > 0
                && createLayout(shown.trim() + ELLIPSIS + OPEN_SUFFIX, width).getLineCount() > maxLines) {
            shown = shown.substring(0, shown.length() - 1);
        }
        builder.append(shown.trim()).append(ELLIPSIS);
        appendSuffix(builder, OPEN_SUFFIX, openSuffixColor);
        return builder;
    }

    private void appendSuffix(SpannableStringBuilder builder, String suffix, final int color) {
        // The span covers only the suffix just appended, so only that part reacts to taps.
        int start = builder.length();
        builder.append(suffix);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                toggle();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void toggle() {
        expanded = !expanded;
        // The height is read before setText so the animation can start from the old size.
        final int startHeight = getHeight();
        setText(buildText());
        if (!hasAnimation || startHeight == 0) {
            return;
        }
        int width = (initWidth > 0 ? initWidth : getWidth()) - getPaddingLeft() - getPaddingRight();
        // The target height is measured from the new text, since the view's own height changes
        // only after the next layout.
        int endHeight = createLayout(getText(), width).getHeight() + getPaddingTop() + getPaddingBottom();
        final ViewGroup.LayoutParams params = getLayoutParams();
        final int oldHeight = params.height;
        ValueAnimator animator = ValueAnimator.ofInt(startHeight, endHeight);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Fixed heights apply only while the animation runs. On the last frame the
                // original layout height is put back, so later text changes size the view again.
                params.height = animation.getAnimatedFraction() < 1f ? (int) animation.getAnimatedValue() : oldHeight;
                setLayoutParams(params);
            }
        });
        animator.start();
    }

    /**
     * Uses the view's own paint, spacing and font padding, so line counts match what the TextView
     * draws.
     */
    private StaticLayout createLayout(CharSequence text, int width) {
        return new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
    }
}
