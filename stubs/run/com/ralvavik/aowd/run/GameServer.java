package com.ralvavik.aowd.run;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Consumer;

/**
 * Stand-in for the game's servers (data collection, crash and log upload, billing ...): one HTTP
 * server on 127.0.0.1:{@value #PORT}, the address that src/main/assets/config.ini and the resource
 * strings name. It prints each request (method, path and fields), keeps it for tests, and answers
 * each path that the code calls from the routes that the parts install in {@link #start()}.
 *
 * Robolectric loads this class once per sandbox, so the server and its log live in the JVM's system
 * properties: a second sandbox finds the one the first started.
 */
public final class GameServer {
    public static final int PORT = 18090;
    public static final String BASE = "http://127.0.0.1:" + PORT;

    /** One request: method, path, and its fields from the query string and a form or multipart body. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> fields;
        public final String body;

        Request(String method, String path, Map<String, String> fields, String body) {
            this.method = method;
            this.path = path;
            this.fields = fields;
            this.body = body;
        }

        public String field(String name) {
            return fields.get(name);
        }

        @Override
        public String toString() {
            return method + " " + path + " " + fields;
        }
    }

    /** Answers a request with a body (status 200), or null for 404. */
    public interface Route {
        String answer(Request request) throws IOException;
    }

    private static final String KEY = "aowd.gameserver";

    private GameServer() {
    }

    private static Map<String, Object> state() {
        return shared(KEY, m -> { });
    }

    /**
     * The run's map under this key in the JVM's system properties, which every sandbox's class
     * loader sees; init fills it when it is made.
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> shared(String key, Consumer<Map<String, Object>> init) {
        Properties p = System.getProperties();
        synchronized (p) {
            Object s = p.get(key);
            if (s == null) {
                Map<String, Object> m = Collections.synchronizedMap(new LinkedHashMap<String, Object>());
                init.accept(m);
                p.put(key, m);
                s = m;
            }
            return (Map<String, Object>) s;
        }
    }

    /** Starts the server once per JVM, with every part's routes. */
    public static synchronized void start() {
        Map<String, Object> state = state();
        if (state.containsKey("server")) {
            return;
        }
        state.put("log", Collections.synchronizedList(new ArrayList<Object[]>()));
        Map<String, Route> routes = Collections.synchronizedMap(new LinkedHashMap<>());
        state.put("routes", routes);
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            server.createContext("/", GameServer::handle);
            server.start();
            state.put("server", server);
        } catch (BindException e) {
            throw new IllegalStateException("127.0.0.1:" + PORT + " is taken", e);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // Each part's paths (one line a part).
        CollectRoutes.install();
        AccelRoutes.install();
        StatRoutes.install();
        BillingRoutes.install();
        PayRoutes.install();
    }

    /** Adds the answer for a path (exact, or a prefix ending in '*'). */
    @SuppressWarnings("unchecked")
    public static void route(String path, Route route) {
        ((Map<String, Route>) state().get("routes")).put(path, route);
    }

    /** Every request received so far, as "METHOD path {fields}", oldest first. */
    @SuppressWarnings("unchecked")
    public static List<String> requests() {
        List<Object[]> log = (List<Object[]>) state().get("log");
        List<String> out = new ArrayList<>();
        if (log != null) {
            synchronized (log) {
                for (Object[] r : log) {
                    out.add((String) r[0]);
                }
            }
        }
        return out;
    }

    /** The fields of the last request to this path, or null. */
    @SuppressWarnings("unchecked")
    public static Map<String, String> lastFields(String path) {
        List<Object[]> log = (List<Object[]>) state().get("log");
        if (log == null) {
            return null;
        }
        synchronized (log) {
            for (int i = log.size() - 1; i >= 0; i--) {
                if (log.get(i)[1].equals(path)) {
                    return (Map<String, String>) log.get(i)[2];
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static void handle(HttpExchange ex) throws IOException {
        Map<String, Object> state = state();
        String path = ex.getRequestURI().getPath();
        byte[] raw = readAll(ex.getRequestBody());
        String body = new String(raw, StandardCharsets.UTF_8);
        Map<String, String> fields = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), fields);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(body, fields);
        } else if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), fields);
        }
        Request request = new Request(ex.getRequestMethod(), path, fields, body);
        System.out.println("server <- " + request);
        ((List<Object[]>) state.get("log")).add(new Object[] {request.toString(), path, fields});
        Route route = find((Map<String, Route>) state.get("routes"), path);
        String answer;
        try {
            answer = route == null ? null : route.answer(request);
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = null;
        }
        byte[] out = (answer == null ? "not found" : answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", answer != null && answer.startsWith("{")
                ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        ex.sendResponseHeaders(answer == null ? 404 : 200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Route find(Map<String, Route> routes, String path) {
        synchronized (routes) {
            Route exact = routes.get(path);
            if (exact != null) {
                return exact;
            }
            for (Map.Entry<String, Route> e : routes.entrySet()) {
                String k = e.getKey();
                if (k.endsWith("*") && path.startsWith(k.substring(0, k.length() - 1))) {
                    return e.getValue();
                }
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Text parts by name; a file part is kept as its file name. */
    static void parseMultipart(String body, String boundary, Map<String, String> into) {
        for (String part : body.split("--" + boundary)) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) {
                continue;
            }
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            int file = part.indexOf("filename=\"");
            String value = file >= 0 && file < head
                    ? part.substring(file + 10, part.indexOf('"', file + 10))
                    : part.substring(head + 4).replaceAll("\r\n$", "");
            into.put(key, value);
        }
    }
}
