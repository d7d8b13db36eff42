package com.example.xfsdmall.utils;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The article/doctor search history, kept in SharedPreferences as a JSON array of strings.
 */
public class HistoryCache {
    private static final String PREFS = "search_history";
    private static final String KEY = "history";

    /** The stored history, oldest first, as a new list that the caller may change. */
    public static List<String> toArray(Context context) {
        return read(context, PREFS, KEY);
    }

    public static String toJsonArray(List<String> list) {
        return new JSONArray(list).toString();
    }

    public static void saveHistory(Context context, String jsonArray) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, jsonArray).apply();
    }

    static List<String> read(Context context, String prefs, String key) {
        List<String> list = new ArrayList<>();
        String json = context.getSharedPreferences(prefs, Context.MODE_PRIVATE).getString(key, "[]");
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
