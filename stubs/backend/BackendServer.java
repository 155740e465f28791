// Stand-in for the app's backend server (the real one can't be had here): a small working replacement that serves the same requests from stubs/backend/data.json and in-memory state.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** POST: JSON in, JSON out ("code" "0" = success, "msg"). GET: qrcode/get/&lt;no&gt;, files/&lt;path&gt;. Run from the project root. */
public class BackendServer {

    private static final String JSON = "application/json; charset=utf-8";
    private static final byte[] NONE = new byte[0];

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Path filesRoot = Paths.get("stubs/backend/files").toAbsolutePath().normalize();
    private HttpServer server;
    private String baseUrl;
    private Path uploadDir;
    private JsonObject data; // data.json with "{base}" replaced by the base URL
    private int freeUploads;
    private int maxVisits;

    private final List<JsonObject> devices = new ArrayList<>();
    private final Map<String, User> accounts = new HashMap<>(); // "<userType>:<phone or openId>"
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, QrLog> logs = new HashMap<>(); // by requestNo

    private static class User {
        String userName, password, avatar = "", userType = "0", endDate = "";
        int uploads;
    }

    private static class QrLog {
        String url;
        int scanNum;
    }

    private BackendServer() {
    }

    /** Starts the server on localhost:port (0 = any free port). */
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer();
        String text = new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")), UTF_8);
        s.uploadDir = Files.createTempDirectory("backend-uploads").toAbsolutePath();
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.baseUrl = "http://localhost:" + s.server.getAddress().getPort() + "/";
        s.data = JsonParser.parseString(text.replace("{base}", s.baseUrl)).getAsJsonObject();
        s.freeUploads = s.data.get("free_uploads").getAsInt();
        s.maxVisits = s.data.get("max_visits").getAsInt();
        s.server.createContext("/", s::handle);
        s.server.setExecutor(Executors.newCachedThreadPool());
        s.server.start();
        return s;
    }

    /** Stops the server and removes the uploaded files. */
    public void stop() {
        server.stop(0);
        ((ExecutorService) server.getExecutor()).shutdownNow();
        for (File f : uploadDir.toFile().listFiles()) {
            f.delete();
        }
        uploadDir.toFile().delete();
    }

    public String baseUrl() {
        return baseUrl;
    }

    public synchronized int deviceCount() {
        return devices.size();
    }

    /** Makes the user behind the token a VIP (userType "1") until one month from now. */
    public synchronized void makeVip(String token) {
        User user = tokens.get(token);
        if (user == null) {
            throw new IllegalArgumentException("unknown token: " + token);
        }
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, 1);
        user.userType = "1";
        user.endDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cal.getTime());
    }

    public static void main(String[] args) throws Exception {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("Backend stand-in running at " + s.baseUrl());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            if ("GET".equals(ex.getRequestMethod())) {
                if (path.startsWith("qrcode/get/")) {
                    scan(ex, path.substring("qrcode/get/".length()));
                } else if (path.startsWith("files/upload/")) {
                    serveFile(ex, uploadDir, path.substring("files/upload/".length()));
                } else if (path.startsWith("files/")) {
                    serveFile(ex, filesRoot, path.substring("files/".length()));
                } else {
                    send(ex, 404, null, NONE);
                }
                return;
            }
            JsonObject out;
            if (path.startsWith("upload/")) {
                out = upload(ex, path.substring("upload/".length()));
            } else {
                out = post(path, JsonParser.parseReader(
                        new InputStreamReader(ex.getRequestBody(), UTF_8)).getAsJsonObject());
            }
            if (out == null) {
                send(ex, 404, null, NONE);
            } else {
                send(ex, 200, JSON, gson.toJson(out).getBytes(UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (ex.getResponseCode() == -1) {
                send(ex, 500, null, NONE);
            }
        } finally {
            ex.close();
        }
    }

    /** Answers a JSON endpoint, or null for an unknown path. */
    private synchronized JsonObject post(String path, JsonObject req) {
        User user = tokens.get(str(req, "token"));
        if (user == null && path.matches("user/info|qrcode/limit|qrcode/log")) {
            return result("401", "登录已失效");
        }
        switch (path) {
            case "config/get": {
                JsonArray list = new JsonArray();
                String key = str(req, "keyword");
                JsonElement value = data.getAsJsonObject("config").get(key);
                if (value != null) {
                    list.add(obj("configKey", key, "configValue", value.getAsString()));
                }
                return ok("data", list);
            }
            case "ad/list": {
                JsonElement items = data.getAsJsonObject("ad_lists").get(str(req, "code"));
                String size = str(req, "pageSize");
                int limit = size.matches("[1-9][0-9]{0,8}") ? Integer.parseInt(size) : Integer.MAX_VALUE;
                JsonArray list = new JsonArray();
                for (JsonElement e : items == null ? new JsonArray() : items.getAsJsonArray()) {
                    if (list.size() < limit) {
                        list.add(e);
                    }
                }
                JsonObject inner = new JsonObject();
                inner.add("dataList", list);
                return ok("data", inner);
            }
            case "video/list": {
                JsonElement rows = data.getAsJsonObject("videos").get(str(req, "categoryId"));
                return ok("rows", rows == null ? new JsonArray() : rows);
            }
            case "ad/platform": {
                JsonElement params = data.getAsJsonObject("ad_params").get(str(req, "adsenseCode"));
                return params == null ? result("1", "广告位不存在") : ok("data", params);
            }
            case "device/add":
                devices.add(req);
                return result("0", "成功");
            case "user/login":
                return login(req);
            case "user/info":
                return ok("data", obj("userName", user.userName, "avatar", user.avatar,
                        "userType", user.userType, "endDate", user.endDate));
            case "qrcode/limit":
                return "1".equals(user.userType) || user.uploads < freeUploads
                        ? result("0", "成功") : result("9999", "使用次数不足");
            case "qrcode/log": {
                String no = str(req, "requestNo");
                if (no.isEmpty()) {
                    do {
                        no = String.valueOf(100000000000L + (long) (Math.random() * 9e11));
                    } while (logs.containsKey(no));
                }
                // a known requestNo (re-edited code) keeps its scan count
                logs.computeIfAbsent(no, k -> new QrLog()).url = str(req, "url");
                user.uploads++;
                return ok("data", obj("url", baseUrl + "qrcode/get/" + no));
            }
            case "qrcode/list": {
                JsonArray list = new JsonArray();
                JsonElement order = req.get("orderList");
                for (JsonElement e : order == null ? new JsonArray() : order.getAsJsonArray()) {
                    QrLog log = logs.get(e.getAsString());
                    if (log != null) {
                        list.add(obj("requestNo", e.getAsString(), "scanNum", String.valueOf(log.scanNum),
                                "maxVisits", String.valueOf(maxVisits)));
                    }
                }
                return ok("data", list);
            }
            default:
                return null;
        }
    }

    /** userType "1": phone + password (account made at first login); "2" WeChat / "3" QQ: openId. */
    private JsonObject login(JsonObject req) {
        String type = str(req, "userType");
        boolean phone = "1".equals(type);
        String id = str(req, phone ? "phone" : "openId");
        String password = str(req, "password");
        User user = accounts.get(type + ":" + id);
        if (user == null) {
            user = new User();
            user.userName = phone ? id : str(req, "userName");
            user.avatar = phone ? "" : str(req, "avatar");
            user.password = password;
            accounts.put(type + ":" + id, user);
        } else if (phone && !user.password.equals(password)) {
            return result("1", "密码错误");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        return ok("data", new JsonPrimitive(token));
    }

    private synchronized void scan(HttpExchange ex, String requestNo) throws IOException {
        QrLog log = logs.get(requestNo);
        if (log == null || log.scanNum >= maxVisits) {
            send(ex, log == null ? 404 : 403, null, NONE);
            return;
        }
        log.scanNum++;
        ex.getResponseHeaders().set("Location", log.url);
        send(ex, 302, null, NONE);
    }

    /** Stores the raw body under a new name with the same suffix. */
    private JsonObject upload(HttpExchange ex, String fileName) throws IOException {
        int dot = fileName.lastIndexOf('.');
        String stored = UUID.randomUUID().toString().replace("-", "")
                + (dot < 0 ? "" : fileName.substring(dot).replaceAll("[^A-Za-z0-9.]", ""));
        Files.copy(ex.getRequestBody(), uploadDir.resolve(stored));
        return ok("data", obj("url", baseUrl + "files/upload/" + stored));
    }

    private void serveFile(HttpExchange ex, Path root, String relative) throws IOException {
        Path file = root.resolve(relative).normalize();
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            send(ex, 404, null, NONE);
            return;
        }
        String n = relative.toLowerCase();
        send(ex, 200, n.endsWith(".html") ? "text/html; charset=utf-8" : n.endsWith(".png") ? "image/png"
                : n.endsWith(".json") ? JSON : "application/octet-stream", Files.readAllBytes(file));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
    }

    /** A string field of the request, "" when missing or not a string. */
    private static String str(JsonObject req, String name) {
        JsonElement e = req.get(name);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    /** A JSON object of string properties: key, value, key, value, ... */
    private static JsonObject obj(String... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            o.addProperty(keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    private static JsonObject result(String code, String msg) {
        return obj("code", code, "msg", msg);
    }

    private static JsonObject ok(String key, JsonElement value) {
        JsonObject o = result("0", "成功");
        o.add(key, value);
        return o;
    }
}
