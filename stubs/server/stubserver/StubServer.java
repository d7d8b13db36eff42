// Backend stand-in for the app's server at ApiService.BASE_URL (which can't be had here); part of the tests and the start only.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP server on 127.0.0.1 at a port picked at start. Routes are "METHOD path" with the path
 * relative to web-v/; each handler's value is sent as data in {"code":200,"msg":"操作成功","data":...}.
 */
public class StubServer {
    public static final String PREFIX = "/web-v/";
    private static final Gson GSON = new Gson();

    public final Store store = new Store();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stubserver");
        t.setDaemon(true);
        return t;
    });

    /** A reply with another code than 200 on success (e.g. common/sendCode answers 1). */
    public static final class Reply {
        final int code;
        final String msg;
        final Object data;

        public Reply(int code, String msg, Object data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }
    }

    /** A plain HTML page sent as it is instead of the JSON wrapper (a page a WebView loads). */
    public static final class Html {
        final int status;
        final String body;

        public Html(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
    }

    public static StubServer start() {
        try {
            StubServer s = new StubServer();
            // The one place where each area adds its endpoints.
            AccountApi.register(s);
            ContentApi.register(s);
            MineApi.register(s);
            MallApi.register(s);
            OrderApi.register(s);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + PREFIX;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Registers a handler; path is relative to web-v/, e.g. "api/user/exclude/login". */
    public void route(String method, String path, Handler h) {
        routes.put(method.toUpperCase() + " " + trim(path), h);
    }

    /** Keeps an uploaded file and returns the absolute URL it is served back at. */
    public String saveUpload(Part p) {
        String ext = "";
        if (p.filename != null && p.filename.lastIndexOf('.') >= 0) {
            ext = p.filename.substring(p.filename.lastIndexOf('.')).replaceAll("[^A-Za-z0-9.]", "");
        }
        String name = store.nextId() + ext;
        synchronized (uploads) {
            uploads.put(name, p.bytes);
        }
        return baseUrl() + "upload-files/" + name;
    }

    private static String trim(String path) {
        while (path.startsWith("/")) path = path.substring(1);
        while (path.endsWith("/")) path = path.substring(0, path.length() - 1);
        return path;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String full = ex.getRequestURI().getPath();
            String path = full.startsWith(PREFIX) ? trim(full.substring(PREFIX.length())) : null;
            if (path != null && path.startsWith("upload-files/")) {
                byte[] file;
                synchronized (uploads) {
                    file = uploads.get(path.substring("upload-files/".length()));
                }
                if (file == null) {
                    send(ex, 404, "text/plain", new byte[0]);
                } else {
                    String type = URLConnection.guessContentTypeFromName(path);
                    send(ex, 200, type == null ? "application/octet-stream" : type, file);
                }
                return;
            }
            Handler h = path == null ? null : routes.get(ex.getRequestMethod().toUpperCase() + " " + path);
            if (h == null) {
                send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            Req req = new Req(ex, path, store);
            JsonObject out = new JsonObject();
            try {
                Object data;
                synchronized (store) {
                    data = h.handle(req);
                }
                if (data instanceof Html) {
                    send(ex, ((Html) data).status, "text/html; charset=utf-8", ((Html) data).body.getBytes(StandardCharsets.UTF_8));
                    return;
                }
                int code = 200;
                String msg = "操作成功";
                if (data instanceof Reply) {
                    Reply r = (Reply) data;
                    code = r.code;
                    msg = r.msg;
                    data = r.data;
                }
                out.addProperty("code", code);
                out.addProperty("msg", msg);
                if (data != null) out.add("data", GSON.toJsonTree(data));
            } catch (ApiError e) {
                out.addProperty("code", e.code);
                out.addProperty("msg", e.msg);
            }
            send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer s = start();
        System.out.println("[stubserver] " + s.baseUrl());
        Thread.currentThread().join();
    }
}
