package com.example.xfsdmall.utils.view;

import android.content.Context;

/**
 * Base of the share sheet: the same full-width bottom sheet as BottomDialogBase. Subclasses set
 * their content in their constructor.
 */
public abstract class ShareBottomDialogBase extends BottomDialogBase {

    public ShareBottomDialogBase(Context context) {
        super(context);
    }
}
