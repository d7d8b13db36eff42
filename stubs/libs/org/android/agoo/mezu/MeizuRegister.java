// Stand-in for the Umeng/agoo vendor push bridge (a push service that cannot be had here): registration is a no-op.
package org.android.agoo.mezu;

import android.content.Context;

public class MeizuRegister {
    public static void register(Context context, String appId, String appKey) {
    }
}
