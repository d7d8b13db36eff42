// Stand-in for the Umeng/agoo vendor push bridge (a push service that cannot be had here): registration is a no-op.
package org.android.agoo.vivo;

import android.content.Context;

public class VivoRegister {
    public static void register(Context context) {
    }
}
