// Stand-in for the com.yyp.editor rich editor (not served by any registry): told when the editor gains or loses focus.
package com.yyp.editor.interfaces;

public interface OnEditorFocusListener {
    void onEditorFocus(boolean hasFocus);
}
