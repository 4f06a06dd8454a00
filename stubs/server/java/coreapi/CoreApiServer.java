// Stand-in for the app maker's core API server (MAAPIConstants.CORE_SERVER): an in-process HTTP
// server on 127.0.0.1 for tests and the example. It answers the two calls the app makes, from
// JSON data files, and serves the files of a folder. "${base}" in a data file becomes the
// server's own base URL (http://127.0.0.1:<port>/service).
package coreapi;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CoreApiServer {

    /** The app key that the app sends and that getAppUrlList knows. */
    public static final String APP_KEY = "20000";
    public static final String CONTEXT_PATH = "/service";
    public static final String BASE_TOKEN = "${base}";

    private final int requestedPort;
    private final File entriesFile;
    private final File versionFile;
    private final File filesDir;
    private final Gson gson = new Gson();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private HttpServer server;
    private ExecutorService executor;

    /** A server on a free port. */
    public CoreApiServer(File entriesFile, File versionFile, File filesDir) {
        this(0, entriesFile, versionFile, filesDir);
    }

    /** A server on the given port (0 for a free one). */
    public CoreApiServer(int port, File entriesFile, File versionFile, File filesDir) {
        this.requestedPort = port;
        this.entriesFile = entriesFile;
        this.versionFile = versionFile;
        this.filesDir = filesDir;
    }

    /** A server on a free port with the default data of stubs/server (data/ and files/). */
    public static CoreApiServer withDefaults() {
        return withDefaults(0);
    }

    public static CoreApiServer withDefaults(int port) {
        File root = defaultRoot();
        return new CoreApiServer(port, new File(root, "data/entries.json"),
                new File(root, "data/version.json"), new File(root, "files"));
    }

    /**
     * The stubs/server folder: the system property coreapi.root if set, otherwise stubs/server
     * found from the working directory or one of its parents.
     */
    public static File defaultRoot() {
        String property = System.getProperty("coreapi.root");
        if (property != null && !property.isEmpty()) {
            return new File(property);
        }
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        for (File d = dir; d != null; d = d.getParentFile()) {
            File candidate = new File(d, "stubs/server");
            if (new File(candidate, "data/entries.json").isFile()) {
                return candidate;
            }
        }
        throw new IllegalStateException("stubs/server not found from " + dir + "; set -Dcoreapi.root");
    }

    public synchronized CoreApiServer start() throws IOException {
        if (server != null) {
            return this;
        }
        InetSocketAddress address = new InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort);
        HttpServer created = HttpServer.create(address, 0);
        created.createContext(CONTEXT_PATH + "/", new Handler());
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "core-api-server");
            thread.setDaemon(true);
            return thread;
        });
        created.setExecutor(executor);
        created.start();
        server = created;
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    public synchronized int getPort() {
        if (server == null) {
            throw new IllegalStateException("not started");
        }
        return server.getAddress().getPort();
    }

    /** http://127.0.0.1:<port>/service, to hand to MAAPIConstants.setServer. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + CONTEXT_PATH;
    }

    /** The requests received so far, each as "METHOD /path?query body". */
    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private String readData(File file) throws IOException {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return text.replace(BASE_TOKEN, getBaseUrl());
    }

    private final class Handler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                String method = exchange.getRequestMethod();
                String path = exchange.getRequestURI().getRawPath();
                String query = exchange.getRequestURI().getRawQuery();
                String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                requests.add(method + " " + path + (query != null ? "?" + query : "") + " " + body);

                String local = path.substring(CONTEXT_PATH.length());
                if (local.startsWith("/files/")) {
                    serveFile(exchange, method, local.substring("/files/".length()));
                    return;
                }
                if (!"POST".equals(method) && !"GET".equals(method)) {
                    sendJson(exchange, 405, error(405, "method not allowed"));
                    return;
                }
                Map<String, String> params = parseForm(query);
                if (!"GET".equals(method)) {
                    params.putAll(parseForm(body));
                }
                if ("/common/app/getAppUrlList".equals(local)) {
                    if (!APP_KEY.equals(params.get("appKey"))) {
                        sendJson(exchange, 200, error(1001, "unknown appKey"));
                        return;
                    }
                    JsonElement entries = JsonParser.parseString(readData(entriesFile));
                    if (!entries.isJsonArray()) {
                        throw new IOException(entriesFile + " does not hold a JSON array");
                    }
                    sendJson(exchange, 200, success(entries.getAsJsonArray()));
                } else if ("/mobile/version/checkVersion".equals(local)) {
                    JsonElement version = JsonParser.parseString(readData(versionFile));
                    if (!version.isJsonObject()) {
                        throw new IOException(versionFile + " does not hold a JSON object");
                    }
                    sendJson(exchange, 200, success(version.getAsJsonObject()));
                } else {
                    sendJson(exchange, 404, error(404, "not found"));
                }
            } catch (Exception e) {
                sendJson(exchange, 500, error(500, String.valueOf(e.getMessage())));
            } finally {
                exchange.close();
            }
        }
    }

    private static JsonObject success(JsonElement data) {
        JsonObject object = new JsonObject();
        object.addProperty("code", 1000);
        object.add("data", data);
        return object;
    }

    private static JsonObject error(int code, String message) {
        JsonObject object = new JsonObject();
        object.addProperty("code", code);
        object.addProperty("msg", message);
        return object;
    }

    private void sendJson(HttpExchange exchange, int status, JsonObject json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", gson.toJson(json).getBytes(StandardCharsets.UTF_8), true);
    }

    private void serveFile(HttpExchange exchange, String method, String rawName) throws IOException {
        String name = decode(rawName);
        File file = new File(filesDir, name);
        boolean inside = !name.isEmpty() && !name.contains("/") && !name.contains("\\") && !name.startsWith(".");
        if (!inside || !file.isFile()) {
            sendJson(exchange, 404, error(404, "no such file: " + name));
            return;
        }
        if (!"GET".equals(method) && !"HEAD".equals(method)) {
            sendJson(exchange, 405, error(405, "method not allowed"));
            return;
        }
        send(exchange, 200, contentType(name), Files.readAllBytes(file.toPath()), !"HEAD".equals(method));
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".html") || lower.endsWith(".htm")) {
            return "text/html; charset=utf-8";
        } else if (lower.endsWith(".json")) {
            return "application/json; charset=utf-8";
        } else if (lower.endsWith(".txt")) {
            return "text/plain; charset=utf-8";
        } else if (lower.endsWith(".png")) {
            return "image/png";
        } else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (lower.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        return "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes, boolean withBody) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        if (withBody) {
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        } else {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            exchange.sendResponseHeaders(status, -1);
        }
    }

    /** Parses "a=1&b=2&" (url-encoded; empty pairs are skipped). */
    private static Map<String, String> parseForm(String text) throws UnsupportedEncodingException {
        Map<String, String> params = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return params;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    private static String decode(String text) throws UnsupportedEncodingException {
        return URLDecoder.decode(text.replace("+", "%2B"), "UTF-8");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs the server with the default data until stopped: [port]. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        final CoreApiServer server = withDefaults(port).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Core API server at " + server.getBaseUrl());
        Thread.currentThread().join();
    }
}
