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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Backend stand-in. POST endpoints take a JSON object and answer JSON with "code" ("0" = success) and "msg";
 * GET serves qrcode/get/&lt;no&gt; (scan counting redirect) and files/&lt;path&gt; (static pages, images and uploads).
 * Start with {@link #start(int)} from the project root; all state lives in memory.
 */
public class BackendServer {

    private static final String DATA_FILE = "stubs/backend/data.json";
    private static final String FILES_DIR = "stubs/backend/files";

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();

    private HttpServer server;
    private ExecutorService executor;
    private String baseUrl;
    private Path filesRoot;
    private Path uploadDir;

    // data.json, with every "{base}" replaced by the base URL
    private JsonObject data;
    private int freeUploads;
    private int maxVisits;

    // in-memory state
    private final List<JsonObject> devices = new ArrayList<>();
    private final Map<String, User> accounts = new HashMap<>(); // "1:<phone>", "2:<openId>", "3:<openId>"
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, QrLog> logs = new HashMap<>();   // by requestNo

    private static class User {
        String loginType;   // "1" phone, "2" WeChat, "3" QQ
        String userName;
        String password;
        String avatar = "";
        String userType = "0";
        String endDate = "";
        int uploads;
    }

    private static class QrLog {
        String requestNo;
        String url;
        String fileName;
        String suffix;
        int scanNum;
        int maxVisits;
    }

    private static class Answer {
        int status = 200;
        String contentType = "application/json; charset=utf-8";
        byte[] body = new byte[0];
        String location;
    }

    private BackendServer() {
    }

    /** Starts the server on localhost:port (0 = any free port). Reads data.json and files/ relative to the working dir. */
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer();
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.baseUrl = "http://localhost:" + s.server.getAddress().getPort() + "/";
        s.filesRoot = Paths.get(FILES_DIR).toAbsolutePath().normalize();
        try {
            s.loadData(Paths.get(DATA_FILE));
            s.uploadDir = Files.createTempDirectory("backend-uploads");
        } catch (IOException | RuntimeException e) {
            s.server.stop(0);
            throw e;
        }
        s.server.createContext("/", s::handle);
        s.executor = Executors.newCachedThreadPool();
        s.server.setExecutor(s.executor);
        s.server.start();
        return s;
    }

    /** Stops the server and removes the uploaded files. */
    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        File[] files = uploadDir.toFile().listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        uploadDir.toFile().delete();
    }

    /** "http://localhost:&lt;port&gt;/" */
    public String baseUrl() {
        return baseUrl;
    }

    /** Makes the user behind the token a VIP (userType "1") until one month from now. */
    /** The device registrations stored so far. */
    public synchronized int deviceCount() {
        return devices.size();
    }

    public synchronized void makeVip(String token) {
        User user = token == null ? null : tokens.get(token);
        if (user == null) {
            throw new IllegalArgumentException("unknown token: " + token);
        }
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, 1);
        user.userType = "1";
        user.endDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cal.getTime());
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        BackendServer s = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("Backend stand-in running at " + s.baseUrl());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- data

    private void loadData(Path file) throws IOException {
        String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        data = replaceBase(JsonParser.parseString(text)).getAsJsonObject();
        freeUploads = data.has("free_uploads") ? data.get("free_uploads").getAsInt() : 3;
        maxVisits = data.has("max_visits") ? data.get("max_visits").getAsInt() : 100;
    }

    private JsonElement replaceBase(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                out.add(en.getKey(), replaceBase(en.getValue()));
            }
            return out;
        } else if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) {
                out.add(replaceBase(item));
            }
            return out;
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            return new JsonPrimitive(e.getAsString().replace("{base}", baseUrl));
        }
        return e;
    }

    private JsonObject section(String name) {
        JsonElement e = data.get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        Answer a;
        try {
            a = route(ex);
        } catch (Exception e) {
            e.printStackTrace();
            a = text(500, "server error");
        }
        try {
            ex.getResponseHeaders().set("Content-Type", a.contentType);
            if (a.location != null) {
                ex.getResponseHeaders().set("Location", a.location);
            }
            ex.sendResponseHeaders(a.status, a.body.length == 0 ? -1 : a.body.length);
            if (a.body.length > 0) {
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(a.body);
                }
            }
        } finally {
            ex.close();
        }
    }

    private Answer route(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        if ("GET".equals(method)) {
            if (path.startsWith("qrcode/get/")) {
                return scan(path.substring("qrcode/get/".length()));
            } else if (path.startsWith("files/upload/")) {
                return serveFile(uploadDir, path.substring("files/upload/".length()));
            } else if (path.startsWith("files/")) {
                return serveFile(filesRoot, path.substring("files/".length()));
            }
            return text(404, "not found");
        }
        if (!"POST".equals(method)) {
            return text(404, "not found");
        }
        byte[] body = readAll(ex.getRequestBody());
        if (path.startsWith("upload/") && path.length() > "upload/".length()) {
            return json(upload(path.substring("upload/".length()), body));
        }
        JsonObject req;
        switch (path) {
            case "config/get":
            case "ad/list":
            case "video/list":
            case "ad/platform":
            case "device/add":
            case "user/login":
            case "user/info":
            case "qrcode/limit":
            case "qrcode/log":
            case "qrcode/list":
                req = parse(body);
                if (req == null) {
                    return json(result("1", "请求格式错误"));
                }
                break;
            default:
                return text(404, "not found");
        }
        switch (path) {
            case "config/get":
                return json(config(req));
            case "ad/list":
                return json(adList(req));
            case "video/list":
                return json(videoList(req));
            case "ad/platform":
                return json(adPlatform(req));
            case "device/add":
                return json(deviceAdd(req));
            case "user/login":
                return json(login(req));
            case "user/info":
                return json(userInfo(req));
            case "qrcode/limit":
                return json(checkLimit(req));
            case "qrcode/log":
                return json(saveLog(req));
            default:
                return json(qrcodeList(req));
        }
    }

    // ---------------------------------------------------------------- endpoints

    private synchronized JsonObject config(JsonObject req) {
        JsonArray list = new JsonArray();
        String keyword = str(req, "keyword");
        JsonObject config = section("config");
        if (!keyword.isEmpty() && config.has(keyword)) {
            JsonObject item = new JsonObject();
            item.addProperty("configKey", keyword);
            item.addProperty("configValue", config.get(keyword).getAsString());
            list.add(item);
        }
        JsonObject out = result("0", "成功");
        out.add("data", list);
        return out;
    }

    private synchronized JsonObject adList(JsonObject req) {
        JsonElement stored = section("ad_lists").get(str(req, "code"));
        int limit = Integer.MAX_VALUE;
        try {
            int size = Integer.parseInt(str(req, "pageSize").trim());
            if (size > 0) {
                limit = size;
            }
        } catch (NumberFormatException e) {
            // no or bad pageSize: no limit
        }
        JsonArray list = new JsonArray();
        if (stored != null && stored.isJsonArray()) {
            for (JsonElement item : stored.getAsJsonArray()) {
                if (list.size() >= limit) {
                    break;
                }
                list.add(item.deepCopy());
            }
        }
        JsonObject inner = new JsonObject();
        inner.add("dataList", list);
        JsonObject out = result("0", "成功");
        out.add("data", inner);
        return out;
    }

    private synchronized JsonObject videoList(JsonObject req) {
        JsonElement stored = section("videos").get(str(req, "categoryId"));
        JsonObject out = result("0", "成功");
        out.add("rows", stored != null && stored.isJsonArray() ? stored.deepCopy() : new JsonArray());
        return out;
    }

    private synchronized JsonObject adPlatform(JsonObject req) {
        JsonElement stored = section("ad_params").get(str(req, "adsenseCode"));
        if (stored == null || !stored.isJsonObject()) {
            return result("1", "广告位不存在");
        }
        JsonObject out = result("0", "成功");
        out.add("data", stored.deepCopy());
        return out;
    }

    private synchronized JsonObject deviceAdd(JsonObject req) {
        devices.add(req);
        return result("0", "成功");
    }

    private synchronized JsonObject login(JsonObject req) {
        String userType = str(req, "userType");
        User user;
        if ("1".equals(userType)) {
            String phone = str(req, "phone");
            String password = str(req, "password");
            if (phone.isEmpty() || password.isEmpty()) {
                return result("1", "手机号或密码不能为空");
            }
            user = accounts.get("1:" + phone);
            if (user == null) {
                user = new User();
                user.loginType = "1";
                user.userName = phone;
                user.password = password;
                accounts.put("1:" + phone, user);
            } else if (!user.password.equals(password)) {
                return result("1", "密码错误");
            }
        } else if ("2".equals(userType) || "3".equals(userType)) {
            String openId = str(req, "openId");
            if (openId.isEmpty()) {
                return result("1", "openId不能为空");
            }
            String key = userType + ":" + openId;
            user = accounts.get(key);
            if (user == null) {
                user = new User();
                user.loginType = userType;
                user.userName = str(req, "userName");
                user.avatar = str(req, "avatar");
                accounts.put(key, user);
            }
        } else {
            return result("1", "不支持的登录方式");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        JsonObject out = result("0", "登录成功");
        out.addProperty("data", token);
        return out;
    }

    private synchronized JsonObject userInfo(JsonObject req) {
        User user = tokens.get(str(req, "token"));
        if (user == null) {
            return result("401", "登录已失效");
        }
        JsonObject info = new JsonObject();
        info.addProperty("userName", user.userName);
        info.addProperty("avatar", user.avatar);
        info.addProperty("userType", user.userType);
        info.addProperty("endDate", user.endDate);
        JsonObject out = result("0", "成功");
        out.add("data", info);
        return out;
    }

    private synchronized JsonObject checkLimit(JsonObject req) {
        User user = tokens.get(str(req, "token"));
        if (user == null) {
            return result("401", "登录已失效");
        }
        if ("1".equals(user.userType) || user.uploads < freeUploads) {
            return result("0", "成功");
        }
        return result("9999", "使用次数不足");
    }

    private synchronized JsonObject saveLog(JsonObject req) {
        User user = tokens.get(str(req, "token"));
        if (user == null) {
            return result("401", "登录已失效");
        }
        String url = str(req, "url");
        if (url.isEmpty()) {
            return result("1", "文件地址不能为空");
        }
        String requestNo = str(req, "requestNo");
        if (requestNo.isEmpty()) {
            requestNo = newRequestNo();
        }
        QrLog log = logs.get(requestNo);
        if (log == null) {
            // a new code; an existing requestNo (a re-edited code) keeps its scan count and limit
            log = new QrLog();
            log.requestNo = requestNo;
            log.scanNum = 0;
            log.maxVisits = maxVisits;
            logs.put(requestNo, log);
        }
        log.url = url;
        log.fileName = str(req, "fileName");
        log.suffix = str(req, "suffix");
        user.uploads++;
        JsonObject inner = new JsonObject();
        inner.addProperty("url", baseUrl + "qrcode/get/" + requestNo);
        JsonObject out = result("0", "成功");
        out.add("data", inner);
        return out;
    }

    private synchronized JsonObject qrcodeList(JsonObject req) {
        JsonArray list = new JsonArray();
        JsonElement orderList = req.get("orderList");
        if (orderList != null && orderList.isJsonArray()) {
            for (JsonElement e : orderList.getAsJsonArray()) {
                QrLog log = e.isJsonPrimitive() ? logs.get(e.getAsString()) : null;
                if (log != null) {
                    JsonObject item = new JsonObject();
                    item.addProperty("requestNo", log.requestNo);
                    item.addProperty("scanNum", String.valueOf(log.scanNum));
                    item.addProperty("maxVisits", String.valueOf(log.maxVisits));
                    list.add(item);
                }
            }
        }
        JsonObject out = result("0", "成功");
        out.add("data", list);
        return out;
    }

    private synchronized Answer scan(String requestNo) {
        QrLog log = logs.get(requestNo);
        if (log == null) {
            return text(404, "not found");
        }
        if (log.scanNum >= log.maxVisits) {
            return text(403, "访问次数已达上限");
        }
        log.scanNum++;
        Answer a = text(302, "");
        a.location = log.url;
        return a;
    }

    private synchronized JsonObject upload(String fileName, byte[] body) throws IOException {
        if (body.length == 0) {
            return result("1", "文件为空");
        }
        String suffix = "";
        int dot = fileName.lastIndexOf('.');
        if (dot >= 0) {
            suffix = fileName.substring(dot).replaceAll("[^A-Za-z0-9.]", "");
        }
        String stored = UUID.randomUUID().toString().replace("-", "") + suffix;
        Files.write(uploadDir.resolve(stored), body);
        JsonObject inner = new JsonObject();
        inner.addProperty("url", baseUrl + "files/upload/" + stored);
        JsonObject out = result("0", "成功");
        out.add("data", inner);
        return out;
    }

    private Answer serveFile(Path root, String relative) throws IOException {
        Path file = root.resolve(relative).normalize();
        if (relative.isEmpty() || !file.startsWith(root) || !Files.isRegularFile(file)) {
            return text(404, "not found");
        }
        Answer a = new Answer();
        a.body = Files.readAllBytes(file);
        a.contentType = contentType(file.getFileName().toString());
        return a;
    }

    // ---------------------------------------------------------------- helpers

    private String newRequestNo() {
        String no;
        do {
            StringBuilder sb = new StringBuilder();
            sb.append(1 + random.nextInt(9));
            for (int i = 1; i < 12; i++) {
                sb.append(random.nextInt(10));
            }
            no = sb.toString();
        } while (logs.containsKey(no));
        return no;
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".html") || n.endsWith(".htm")) {
            return "text/html; charset=utf-8";
        } else if (n.endsWith(".png")) {
            return "image/png";
        } else if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (n.endsWith(".json")) {
            return "application/json; charset=utf-8";
        }
        return "application/octet-stream";
    }

    private static JsonObject parse(byte[] body) {
        try {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** A string field of the request, "" when missing or null. */
    private static String str(JsonObject req, String name) {
        JsonElement e = req.get(name);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    private static JsonObject result(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private Answer json(JsonObject o) {
        Answer a = new Answer();
        a.body = gson.toJson(o).getBytes(StandardCharsets.UTF_8);
        return a;
    }

    private static Answer text(int status, String text) {
        Answer a = new Answer();
        a.status = status;
        a.contentType = "text/plain; charset=utf-8";
        a.body = text.getBytes(StandardCharsets.UTF_8);
        return a;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
