/*
 * Builds the dialog's window and views in the constructor, so setHint and setmOnTextSendListener
 * work before show. Pressing send reports the text, even when it is empty, then clears the field
 * and dismisses. That dismissal runs the dismiss listener, so the callback gets onTextSend
 * followed by dismiss.
 */
package com.example.xfsdmall.index.article.comment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.example.xfsdmall.R;
import com.example.xfsdmall.utils.view.BottomDialogBase;

/**
 * The comment box at the bottom of the screen: a text field and a send button. Send hands the
 * typed text to OnTextSendListener.onTextSend, empties the field and closes the box; closing it
 * in any way calls OnTextSendListener.dismiss.
 */
public class InputTextMsgDialog extends Dialog {
    private final EditText editText;
    private OnTextSendListener mOnTextSendListener;

    public InputTextMsgDialog(Context context, int themeResId) {
        super(context, themeResId);
        Window window = getWindow();
        BottomDialogBase.atBottom(window);
        if (window != null) {
            // Keeps the keyboard up while the box shows and resizes the window so the field stays
            // above the keyboard.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        setContentView(R.layout.view_dialog_input_text_msg);
        editText = findViewById(R.id.dialog_input_text_msg_edit);
        TextView send = findViewById(R.id.dialog_input_text_msg_send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = editText.getText().toString();
                if (mOnTextSendListener != null) {
                    mOnTextSendListener.onTextSend(msg);
                }
                // The field is cleared before dismiss, so the next opening starts empty.
                editText.setText("");
                dismiss();
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mOnTextSendListener != null) {
                    mOnTextSendListener.dismiss();
                }
            }
        });
    }

    public void setHint(String text) {
        editText.setHint(text);
    }

    public void setmOnTextSendListener(OnTextSendListener onTextSendListener) {
        mOnTextSendListener = onTextSendListener;
    }

    public interface OnTextSendListener {
        void onTextSend(String msg);

        /**
         * This is the listener's own callback and is separate from the dialog's dismiss.
         */
        void dismiss();
    }
}
