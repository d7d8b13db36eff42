package com.example.xfsdmall.utils;

import android.content.Context;

import org.json.JSONArray;

import java.util.List;

/**
 * The mall search history, kept in SharedPreferences as a JSON array of strings, apart from the
 * article search history.
 */
public class ShopHistoryCache {
    private static final String PREFS = "shop_search_history";
    private static final String KEY = "history";

    /** The stored history, oldest first, as a new list that the caller may change. */
    public static List<String> toArray(Context context) {
        return HistoryCache.read(context, PREFS, KEY);
    }

    public static String toJsonArray(List<String> list) {
        return new JSONArray(list).toString();
    }

    public static void saveHistory(Context context, String jsonArray) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, jsonArray).apply();
    }
}
