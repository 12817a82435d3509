/*
 * Stand-in for the bank's server (not to be had here): a small HTTP server on the JDK's
 * com.sun.net.httpserver that speaks the app's protocol (ServerCrypto) and answers every endpoint
 * the app calls from its own data file, bank-data.json, read fresh at each start. Service root
 * /mbank, collect root /collect; images under /mbank/files/ (and the resource root
 * /poc_resource/file/). Sessions are kept in memory under the JSESSIONID cookie.
 * Run alone: BankServer.main([port]), 18083 by default.
 */
package bankserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class BankServer {
    public static final int DEFAULT_PORT = 18083;

    /** Endpoints that answer 005 when the session is not logged in. */
    private static final Set<String> LOGIN_NEEDED = Set.of("easy/queryTransactionProcess.do", "easy/setGestureFingerPwd.do",
            "easy/checkGesture.do", "common/uploadHeadImg.do", "native/queryAssetsV2.do");

    /** 3x5 dot glyphs of the captcha's digits, row by row. */
    private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111", "111001111001111",
            "101101111001001", "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

    private final SecureRandom random = new SecureRandom();
    private final ServerCrypto crypto = new ServerCrypto();
    private final JsonObject data;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, Long> uploadTotals = new ConcurrentHashMap<>();
    private final JsonArray events = new JsonArray();
    private final Path workDir;
    private final Path uploadDir;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private static class Session {
        final String id = UUID.randomUUID().toString().replace("-", "");
        JsonObject user;
        String captcha;
    }

    private BankServer(int port) throws Exception {
        try (InputStream in = BankServer.class.getResourceAsStream("bank-data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        workDir = Files.createTempDirectory("bankserver");
        uploadDir = Files.createDirectory(workDir.resolve("uploads"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    /**
     * Starts a server on 127.0.0.1:port with its data file read fresh.
     */
    public static BankServer start(int port) {
        try {
            BankServer bankServer = new BankServer(port);
            bankServer.server.start();
            return bankServer;
        } catch (Exception e) {
            throw new IllegalStateException("bank server stand-in cannot start on port " + port, e);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        try (Stream<Path> files = Files.walk(workDir)) {
            files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        } catch (IOException e) {
            // the temporary files stay behind
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        BankServer bankServer = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(bankServer::stop));
        System.out.println("Bank server stand-in on http://127.0.0.1:" + port + "/mbank (Ctrl-C to stop)");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (path.startsWith("/mbank/files/") || path.startsWith("/poc_resource/file/")) {
                byte[] file = readFile(path.substring(path.lastIndexOf('/') + 1));
                send(exchange, file == null ? 404 : 200, "image/png", file == null ? new byte[0] : file);
            } else if (path.equals("/collect/forward/transMsg")) {
                send(exchange, 200, "application/json", collect(new String(body, StandardCharsets.UTF_8)).toString());
            } else if (path.equals("/mbank/hbhq/uploadFile.do")) {
                uploadFile(exchange, body);
            } else if (path.equals("/mbank/common/ImageCode.do")) {
                Session session = session(exchange);
                session.captcha = String.format("%04d", random.nextInt(10000));
                send(exchange, 200, "image/png", captchaImage(session.captcha));
            } else if (path.startsWith("/mbank/")) {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                String key = crypto.requestKey(text);
                String plain = crypto.openRequest(text, key);
                JsonObject params = plain.isEmpty() ? new JsonObject() : JsonParser.parseString(plain).getAsJsonObject();
                JsonObject reply = answer(path.substring("/mbank/".length()), params, session(exchange));
                if (reply == null) {
                    send(exchange, 404, "text/plain", "no such endpoint: " + path);
                } else {
                    send(exchange, 200, "application/json", crypto.sealReply(reply.toString(), key));
                }
            } else {
                send(exchange, 404, "text/plain", "no such path: " + path);
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", "bank server stand-in: " + e);
        } finally {
            exchange.close();
        }
    }

    /**
     * The JSON endpoints of the service root; null for an unknown one.
     */
    private synchronized JsonObject answer(String endpoint, JsonObject params, Session session) throws Exception {
        if (LOGIN_NEEDED.contains(endpoint) && session.user == null) {
            return status("005", "登录已失效，请重新登录");
        }
        switch (endpoint) {
            case "common/appVersion.do":
                return appVersion(get(params, "APP_VER_NO"));
            case "common/queryMenuList.do": {
                JsonObject reply = status("1", "");
                reply.add("LIST", data.get("MENUS"));
                return reply;
            }
            case "common/queryStarNotice.do": {
                JsonObject reply = status("1", "");
                reply.add("bannerList", select("BANNERS", "DEALER_ID", get(params, "DEALER_ID"), "BANNER_CODE", get(params, "BANNER_CODE")));
                reply.add("noticeList", select("NOTICES", "DEALER_ID", get(params, "DEALER_ID"), null, null));
                return reply;
            }
            case "easy/queryTransactionProcess.do":
                return processes(params);
            case "native/queryAssetsV2.do": {
                JsonArray assets = new JsonArray();
                for (JsonElement asset : select("ASSETS", "DEALER_ID", get(params, "DEALER_ID"), null, null)) {
                    if (get(asset.getAsJsonObject(), "ASSET_NAME").contains(get(params, "ASSET_NAME"))) {
                        assets.add(asset);
                    }
                }
                JsonObject reply = status("1", "");
                reply.add("LIST", assets);
                return reply;
            }
            case "login/userLogin.do":
                return login(params, session);
            case "login/loginOut.do":
                sessions.remove(session.id);
                return status("1", "退出成功");
            case "common/uploadHeadImg.do": {
                byte[] image = Base64.getDecoder().decode(get(params, "IMG_CODE"));
                String name = "head_" + get(session.user, "LOGIN_ID") + "_" + System.currentTimeMillis() + ".png";
                Files.write(workDir.resolve(name), image);
                session.user.addProperty("IMAGEURL", "files/" + name);
                JsonObject reply = status("1", "头像上传成功");
                reply.addProperty("IMAGEURL", "files/" + name);
                return reply;
            }
            case "easy/setGestureFingerPwd.do": {
                boolean open = "1".equals(get(params, "IS_OPENSIGNAL"));
                String gesture = open ? openValue(get(params, "SIGNALDATA")) : "";
                if (open && (gesture == null || gesture.isEmpty())) {
                    return status("0", "手势密码设置失败");
                }
                session.user.addProperty("GESTURE", gesture);
                return status("1", open ? "手势密码设置成功" : "手势密码已关闭");
            }
            case "easy/checkGesture.do": {
                String gesture = get(session.user, "GESTURE");
                if (gesture.isEmpty() || !gesture.equals(openValue(get(params, "SIGNALDATA")))) {
                    return status("0", "手势密码输入错误！");
                }
                return status("1", "");
            }
            case "hbhq/qryUploadFileList.do":
                return uploadedFiles();
            default:
                return null;
        }
    }

    /**
     * IS_NEED_UPD: 2 below the lowest supported version, 1 below the current one, else 0.
     */
    private JsonObject appVersion(String clientVersion) {
        JsonObject version = data.getAsJsonObject("APP_VERSION");
        String need = "0";
        if (compareVersions(clientVersion, get(version, "LOWEST_VER_NO")) < 0) {
            need = "2";
        } else if (compareVersions(clientVersion, get(version, "APP_VER_NO")) < 0) {
            need = "1";
        }
        JsonObject reply = status("1", "");
        reply.addProperty("IS_NEED_UPD", need);
        for (String field : new String[] {"APP_VER_NO", "APP_VER_DESC", "APP_VER_URL"}) {
            reply.addProperty(field, get(version, field));
        }
        return reply;
    }

    private static int compareVersions(String a, String b) {
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int difference = number(i < left.length ? left[i] : "0") - number(i < right.length ? right[i] : "0");
            if (difference != 0) {
                return difference;
            }
        }
        return 0;
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The dealer's processes (only those of APP_INTERFACE_PERSON when one is sent), rows START_PAGE
     * up to END_PAGE.
     */
    private JsonObject processes(JsonObject params) {
        JsonArray all = select("PROCESSES", "DEALER_ID", get(params, "PK_DEALER"), "APP_INTERFACE_PERSON", get(params, "APP_INTERFACE_PERSON"));
        int start = Math.max(0, number(get(params, "START_PAGE")));
        int end = Math.min(all.size(), number(get(params, "END_PAGE")));
        JsonArray page = new JsonArray();
        for (int i = start; i < end; i++) {
            page.add(all.get(i));
        }
        JsonObject reply = status("1", "");
        reply.add("DATA", page);
        reply.addProperty("END_PAGE", String.valueOf(Math.max(start, end)));
        reply.addProperty("TOL_NUM", String.valueOf(all.size()));
        return reply;
    }

    /**
     * Password login (LOGIN_TYPE 1) or gesture login (3); the captcha is checked once this session
     * has been issued one, and each issued code is good for one try.
     */
    private JsonObject login(JsonObject params, Session session) {
        JsonObject user = null;
        for (JsonElement element : data.getAsJsonArray("USERS")) {
            if (get(element.getAsJsonObject(), "LOGIN_ID").equals(get(params, "LOGIN_ID"))) {
                user = element.getAsJsonObject();
            }
        }
        if ("3".equals(get(params, "LOGIN_TYPE"))) {
            String signal = params.has("SIGNALDATA") ? get(params, "SIGNALDATA") : get(params, "LOGIN_PWD");
            if (user == null || get(user, "GESTURE").isEmpty()) {
                return status("login_no_handle_pass", "当前用户未开通手势登录，请使用密码方式登录");
            }
            if (!get(user, "GESTURE").equals(openValue(signal))) {
                return status("手势密码输入错误", "手势密码输入错误");
            }
        } else {
            String captcha = session.captcha;
            session.captcha = null;
            if (captcha != null && !captcha.equals(get(params, "IMAGE_CODE"))) {
                return status("common.imagecode_error", "验证码输入错误");
            }
            if (user == null || !get(user, "PASSWORD").equals(openValue(get(params, "LOGIN_PWD")))) {
                return status("login.password_error", "用户名或密码错误");
            }
        }
        session.user = user;
        JsonObject reply = user.deepCopy();
        reply.remove("PASSWORD");
        reply.remove("GESTURE");
        reply.remove("DEALERS");
        JsonArray dealers = new JsonArray();
        for (JsonElement id : user.getAsJsonArray("DEALERS")) {
            dealers.addAll(select("DEALERS", "DEALER_ID", id.getAsString(), null, null));
        }
        for (String field : new String[] {"DEALER_ID", "DEALER_NAME", "DEALER_FLAG", "FILE_PATH"}) {
            reply.add(field, dealers.get(0).getAsJsonObject().get(field));
        }
        reply.add("DEALER_LIST", dealers);
        for (String field : new String[] {"LOGIN_IP", "DEVICE_ID", "DEVICE_TYPE"}) {
            reply.addProperty(field, get(params, field));
        }
        reply.addProperty("STATUS", "1");
        reply.addProperty("MSG", "登录成功");
        user.addProperty("LAST_LOGIN_TIME", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return reply;
    }

    /**
     * One part of a resumable upload: the body is written at contentRange's start ("start-total")
     * into the file named by the fileName header; a start past what is held is refused, and so is a
     * part whose JSESSIONID cookie names no session.
     */
    private void uploadFile(HttpExchange exchange, byte[] body) throws IOException {
        if (!sessions.containsKey(String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")).replace("JSESSIONID=", ""))) {
            send(exchange, 403, "application/json", status("005", "会话已失效").toString());
            return;
        }
        String name = new File(exchange.getRequestHeaders().getFirst("fileName")).getName();
        String[] range = exchange.getRequestHeaders().getFirst("contentRange").split("-");
        long start = Long.parseLong(range[0].trim());
        File file = uploadDir.resolve(name).toFile();
        JsonObject reply;
        synchronized (this) {
            if (start > file.length()) {
                reply = status("0", "续传位置超出已上传的大小：" + file.length());
            } else {
                try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                    out.setLength(start);
                    out.seek(start);
                    out.write(body);
                }
                uploadTotals.put(name, Long.parseLong(range[1].trim()));
                reply = status("1", "上传成功");
                reply.addProperty("contentRange", String.valueOf(file.length()));
            }
        }
        send(exchange, "1".equals(get(reply, "STATUS")) ? 200 : 416, "application/json", reply.toString());
    }

    /**
     * The uploaded files whose every byte has arrived, with their sizes; no list when there are none.
     */
    private JsonObject uploadedFiles() {
        JsonArray files = new JsonArray();
        for (File file : uploadDir.toFile().listFiles()) {
            if (file.length() >= uploadTotals.getOrDefault(file.getName(), Long.MAX_VALUE)) {
                JsonObject item = new JsonObject();
                item.addProperty("name", file.getName());
                item.addProperty("contentRange", String.valueOf(file.length()));
                files.add(item);
            }
        }
        JsonObject reply = status("1", "");
        if (files.size() > 0) {
            reply.add("fileList", files);
        }
        return reply;
    }

    /**
     * Keeps the analytics events of a JSON array.
     */
    private JsonObject collect(String body) {
        JsonObject reply = new JsonObject();
        try {
            JsonArray received = JsonParser.parseString(body).getAsJsonArray();
            synchronized (events) {
                events.addAll(received);
            }
            reply.addProperty("status", "true");
        } catch (RuntimeException e) {
            reply.addProperty("status", "false");
        }
        return reply;
    }

    /**
     * The session named by the JSESSIONID cookie, or a new one whose cookie is set on the reply.
     */
    private Session session(HttpExchange exchange) {
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        for (String cookie : cookies == null ? new String[0] : cookies.split(";")) {
            Session session = cookie.trim().startsWith("JSESSIONID=") ? sessions.get(cookie.trim().substring(11)) : null;
            if (session != null) {
                return session;
            }
        }
        Session session = new Session();
        sessions.put(session.id, session);
        exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session.id + "; Path=/");
        return session;
    }

    /**
     * A served image: an uploaded one, else one of the files beside this class.
     */
    private byte[] readFile(String name) throws IOException {
        Path uploaded = workDir.resolve(name);
        if (!name.isEmpty() && Files.isRegularFile(uploaded)) {
            return Files.readAllBytes(uploaded);
        }
        try (InputStream in = BankServer.class.getResourceAsStream("files/" + name)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    private static byte[] captchaImage(String code) throws IOException {
        int scale = 4;
        BufferedImage image = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(0xEEF2F7));
        graphics.fillRect(0, 0, 80, 30);
        graphics.setColor(new Color(0x1F3A93));
        for (int i = 0; i < code.length(); i++) {
            String glyph = DIGITS[code.charAt(i) - '0'];
            for (int cell = 0; cell < 15; cell++) {
                if (glyph.charAt(cell) == '1') {
                    graphics.fillRect(6 + i * 18 + cell % 3 * scale, 5 + cell / 3 * scale, scale, scale);
                }
            }
        }
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * The rows of a data list whose field equals value (and whose second field equals value2 when
     * value2 is not empty); an empty value selects the rows whose field is empty.
     */
    private JsonArray select(String list, String field, String value, String field2, String value2) {
        JsonArray rows = new JsonArray();
        for (JsonElement row : data.getAsJsonArray(list)) {
            JsonObject object = row.getAsJsonObject();
            if (get(object, field).equals(value) && (value2 == null || value2.isEmpty() || get(object, field2).equals(value2))) {
                rows.add(object);
            }
        }
        return rows;
    }

    /**
     * A password or gesture opened with the private key; null when it does not open.
     */
    private String openValue(String value) {
        try {
            return crypto.openValue(value);
        } catch (Exception e) {
            return null;
        }
    }

    private static String get(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject status(String status, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("STATUS", status);
        reply.addProperty("MSG", msg);
        return reply;
    }

    private static void send(HttpExchange exchange, int code, String type, String text) throws IOException {
        send(exchange, code, type + ";charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
    }
}
