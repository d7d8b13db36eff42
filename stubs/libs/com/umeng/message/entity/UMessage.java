// Stand-in for Umeng Push (a push service that cannot be had here): a message parsed from its JSON ("body" holds title, text and ticker; "extra" the custom keys).
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UMessage {
    public String title;
    public String text;
    public String ticker;
    /** The custom keys; empty when the message has none. */
    public Map<String, String> extra = new HashMap<>();
    private final JSONObject raw;

    public UMessage(JSONObject json) throws JSONException {
        raw = json;
        JSONObject body = json.getJSONObject("body");
        title = body.optString("title");
        text = body.optString("text");
        ticker = body.optString("ticker");
        JSONObject extras = json.optJSONObject("extra");
        if (extras != null) {
            for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                String key = keys.next();
                extra.put(key, extras.getString(key));
            }
        }
    }

    public JSONObject getRaw() {
        return raw;
    }
}
