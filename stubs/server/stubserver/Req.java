// Backend stand-in for the app's server at ApiService.BASE_URL (which can't be had here); part of the tests and the start only.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** One request: method, path (relative to web-v/), query, JSON or multipart body and the caller's token. */
public class Req {
    public final String method, path;
    public final Map<String, String> query = new LinkedHashMap<>();
    public final Map<String, Part> parts = new LinkedHashMap<>();
    /** Every value of a repeated query key, and every part of a repeated part name, in order. */
    public final Map<String, java.util.List<String>> queryAll = new LinkedHashMap<>();
    public final Map<String, java.util.List<Part>> partsAll = new LinkedHashMap<>();
    public final byte[] body;
    private final String contentType, authorization;
    private final Store store;
    private JsonObject json;

    Req(HttpExchange ex, String path, Store store) throws IOException {
        this.method = ex.getRequestMethod();
        this.path = path;
        this.store = store;
        this.body = ex.getRequestBody().readAllBytes();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        this.contentType = ct == null ? "" : ct;
        this.authorization = ex.getRequestHeaders().getFirst("Authorization");
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = decode(eq < 0 ? pair : pair.substring(0, eq)), v = eq < 0 ? "" : decode(pair.substring(eq + 1));
                query.put(k, v);
                queryAll.computeIfAbsent(k, x -> new java.util.ArrayList<>()).add(v);
            }
        }
        if (contentType.startsWith("multipart/")) parseMultipart();
    }

    /** Query parameter, URL-decoded; a value sent with @Query(encoded=true) that isn't valid %-encoding stays as sent. */
    public String q(String key) {
        return query.get(key);
    }

    /** The JSON body when the Content-Type says JSON, else an empty object. */
    public JsonObject json() {
        if (json == null) {
            json = new JsonObject();
            if (contentType.contains("json") && body.length > 0) {
                try {
                    JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                    if (e.isJsonObject()) json = e.getAsJsonObject();
                } catch (RuntimeException ignored) {
                }
            }
        }
        return json;
    }

    /** The raw token from the Authorization header, or "" when none was sent. */
    public String token() {
        return authorization == null ? "" : authorization.trim();
    }

    /** The logged-in user for the token (the stored object itself). */
    public JsonObject user() throws ApiError {
        JsonObject u = userOrNull();
        if (u == null) throw new ApiError(401, "登录过期");
        return u;
    }

    public JsonObject userOrNull() {
        synchronized (store) {
            String id = store.tokens.get(token());
            return id == null ? null : store.find("users", "id", id);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private void parseMultipart() {
        int b = contentType.indexOf("boundary=");
        if (b < 0) return;
        String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int end = next - 2; // the CRLF before the next delimiter
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
            String name = null, filename = null, type = null;
            for (String line : head.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    name = attr(line, "name");
                    filename = attr(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    type = line.substring(13).trim();
                }
            }
            if (name != null) {
                Part part = new Part(name, filename, type, content);
                parts.put(name, part);
                partsAll.computeIfAbsent(name, x -> new java.util.ArrayList<>()).add(part);
            }
            pos = next;
        }
    }

    private static String attr(String line, String key) {
        for (String piece : line.split(";")) {
            piece = piece.trim();
            if (piece.startsWith(key + "=")) return piece.substring(key.length() + 1).replace("\"", "");
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
