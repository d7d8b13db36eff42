// Backend stand-in for the app's server at ApiService.BASE_URL (which can't be had here); part of the tests and the start only.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * In-memory tables seeded from seed.json (one top-level key per table, each an array of objects).
 * Every method locks the store; the server also holds the lock while a handler runs.
 */
public class Store {
    private final JsonObject tables;
    private long lastId;
    /** token -> user id */
    public final Map<String, String> tokens = new HashMap<>();
    /** mobile -> last SMS code sent */
    public final Map<String, String> smsCodes = new HashMap<>();

    public Store() {
        tables = readSeed();
        for (Map.Entry<String, JsonElement> t : tables.entrySet()) {
            if (!t.getValue().isJsonArray()) continue;
            for (JsonElement e : t.getValue().getAsJsonArray()) {
                if (e.isJsonObject() && e.getAsJsonObject().has("id")) {
                    try {
                        lastId = Math.max(lastId, e.getAsJsonObject().get("id").getAsLong());
                    } catch (RuntimeException ignored) {
                    }
                }
            }
        }
    }

    /** The table of that name, created empty when absent. */
    public synchronized JsonArray table(String name) {
        JsonElement t = tables.get(name);
        if (t == null || !t.isJsonArray()) {
            t = new JsonArray();
            tables.add(name, t);
        }
        return t.getAsJsonArray();
    }

    /** The first row whose field, read as text, equals value; null when none. */
    public synchronized JsonObject find(String table, String field, String value) {
        for (JsonElement e : table(table)) {
            if (!e.isJsonObject()) continue;
            JsonElement f = e.getAsJsonObject().get(field);
            if (f != null && f.isJsonPrimitive() && f.getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    /** A new id, above every "id" in the seed. */
    public synchronized long nextId() {
        return ++lastId;
    }

    private static JsonObject readSeed() {
        try {
            InputStream in = Store.class.getResourceAsStream("/seed.json");
            if (in == null) {
                Path p = Paths.get("stubs/server/seed.json");
                in = Files.newInputStream(p);
            }
            try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(r).getAsJsonObject(); // lenient: the leading // comment is allowed
            }
        } catch (Exception e) {
            throw new IllegalStateException("stubserver: can't read seed.json", e);
        }
    }
}
