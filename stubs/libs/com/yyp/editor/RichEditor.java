// Stand-in for the com.yyp.editor rich editor (not served by any registry; the real one is a WebView run
// by JavaScript): an EditText holding the article's HTML source. getHtml returns what was set, typed or
// inserted (null before the first change), insertImage puts an <img> tag at the cursor, and each change
// is reported to the OnTextChangeListener.
package com.yyp.editor;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;

import com.yyp.editor.interfaces.OnEditorFocusListener;
import com.yyp.editor.interfaces.OnTextChangeListener;

public class RichEditor extends EditText {
    private String html;
    private OnTextChangeListener textChangeListener;
    private OnEditorFocusListener focusListener;

    public RichEditor(Context context) {
        this(context, null);
    }

    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.TOP | Gravity.START);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                html = s.toString();
                if (textChangeListener != null) textChangeListener.onTextChange(html);
            }
        });
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        setText(html);
    }

    public void insertImage(String url, String alt) {
        int at = getSelectionStart() < 0 ? length() : getSelectionStart();
        getText().insert(at, "<img src=\"" + url + "\" alt=\"" + alt + "\" />");
    }

    public void setPlaceholder(String placeholder) {
        setHint(placeholder);
    }

    public void setEditorFontSize(int size) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /** Focus moving to one of these views counts as the editor losing it. */
    public void hideWhenViewFocused(EditText... views) {
        for (EditText view : views) {
            view.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus && focusListener != null) focusListener.onEditorFocus(false);
            });
        }
    }

    public void setOnEditorFocusListener(OnEditorFocusListener listener) {
        focusListener = listener;
        setOnFocusChangeListener((v, hasFocus) -> listener.onEditorFocus(hasFocus));
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        textChangeListener = listener;
    }
}
