// Stand-in for the Umeng/agoo vendor push bridge (a push service that cannot be had here): registration is a no-op.
package org.android.agoo.huawei;

import android.content.Context;

public class HuaWeiRegister {
    public static void register(Context context) {
    }
}
