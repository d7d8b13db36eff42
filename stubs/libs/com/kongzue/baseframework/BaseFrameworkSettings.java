// Stand-in for kongzue BaseFramework (not served by any registry): global settings read by BaseActivity.
package com.kongzue.baseframework;

import java.util.Locale;

public class BaseFrameworkSettings {
    /** When set, every BaseActivity shows its texts in this locale. */
    public static Locale selectLocale;
}
