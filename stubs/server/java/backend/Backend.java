/*
 * Stand-in for the app's backend (no server can be had): a small working server on the JDK's
 * HttpServer. Requests are POSTs of JSON bodies with the user's token in the "token" header;
 * replies are {"code":200,"message":"...","data":...}. Data lives in memory, seeded from
 * seed.json beside it, and changes stay while it runs. Run alone with:
 *   mvn -q exec:java -Dexec.classpathScope=test -Dexec.mainClass=backend.Backend -Dexec.args=8086
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class Backend {
    /** A refusal the app reads by its code and message. */
    public static class ApiError extends RuntimeException {
        final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One endpoint: the signed-in user (null without a valid token) and the body give the data. */
    public interface Endpoint {
        Object handle(JsonObject user, JsonObject body);
    }

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    final JsonObject data;
    final String baseUrl;

    public Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        try (InputStream in = Backend.class.getResourceAsStream("seed.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::serve);
        UserApi.register(this);
        SignApi.register(this);
        ImRelay.register(this);
        WorkApi.register(this);
        CallApi.register(this);
    }

    public static Backend start(int port) throws IOException {
        Backend backend = new Backend(port);
        backend.server.start();
        return backend;
    }

    public static void main(String[] args) throws IOException {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8086);
        System.out.println("backend listening on " + backend.baseUrl);
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    /** keeps a file and answers its URL */
    String putFile(String name, byte[] content) {
        files.put(name, content);
        return baseUrl + "/files/" + name;
    }

    void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    synchronized JsonArray users() {
        return data.getAsJsonArray("users");
    }

    /** the user whose session token this is */
    synchronized JsonObject userByToken(String token) {
        for (JsonElement element : users()) {
            JsonObject user = element.getAsJsonObject();
            if (token != null && token.equals(str(user, "token"))) {
                return user;
            }
        }
        return null;
    }

    synchronized JsonObject userById(String userId) {
        for (JsonElement element : users()) {
            JsonObject user = element.getAsJsonObject();
            if (userId.equals(str(profile(user), "userId"))) {
                return user;
            }
        }
        return null;
    }

    /** the AppUserInfo part of a user */
    static JsonObject profile(JsonObject user) {
        return user.getAsJsonObject("personalInfo").getAsJsonObject("userInfo");
    }

    static String str(JsonObject object, String key) {
        JsonElement element = object == null ? null : object.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/files/")) {
                byte[] file = files.get(path.substring("/files/".length()));
                send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file);
            } else if (path.equals("/file/upload")) {
                String name = exchange.getRequestHeaders().getFirst("fileName");
                String id = System.nanoTime() + (name != null && name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
                reply(exchange, 200, "success", gson.toJsonTree(putFile(id, readAll(exchange.getRequestBody()))));
            } else {
                Endpoint endpoint = endpoints.get(path);
                if (endpoint == null) {
                    reply(exchange, 404, "no such endpoint: " + path, null);
                    return;
                }
                String text = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                JsonObject body = text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
                Object result;
                synchronized (this) {
                    result = endpoint.handle(userByToken(exchange.getRequestHeaders().getFirst("token")), body);
                }
                reply(exchange, 200, "success", result instanceof JsonElement ? (JsonElement) result : gson.toJsonTree(result));
            }
        } catch (ApiError e) {
            reply(exchange, e.code, e.getMessage(), null);
        } catch (RuntimeException e) {
            reply(exchange, 500, String.valueOf(e.getMessage()), null);
        }
    }

    private void reply(HttpExchange exchange, int code, String message, JsonElement data) throws IOException {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        reply.add("data", data);
        send(exchange, 200, gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }
}
