// Stand-in for the Umeng/agoo vendor push bridge (a push service that cannot be had here): registration is a no-op.
package org.android.agoo.oppo;

import android.content.Context;

public class OppoRegister {
    public static void register(Context context, String appKey, String appSecret) {
    }
}
