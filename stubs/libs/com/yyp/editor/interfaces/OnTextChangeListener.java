// Stand-in for the com.yyp.editor rich editor (not served by any registry): told the HTML after each change.
package com.yyp.editor.interfaces;

public interface OnTextChangeListener {
    void onTextChange(String html);
}
