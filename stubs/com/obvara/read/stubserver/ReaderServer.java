/*
 * Each request runs on a daemon pool thread: handle answers "/avatar/" paths with a generated PNG,
 * and otherwise merges query and form parameters and passes the path to route. route runs the
 * matching endpoint under the server's lock, so no two endpoints, and none of the synchronized
 * query methods, ever run at once. An endpoint either returns the whole reply or throws Fail,
 * which handle turns into an APP_FAILED envelope carrying the code; an unknown path gets a 404 and
 * a RuntimeException gets a 500. Codes must come in order: identifyCode stores one per phone and
 * purpose, and register, checkSmsCode and modifyPhone spend it. The sign that checkSmsCode hands
 * out is what forgetPwd then consumes.
 */
package com.obvara.read.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend (the server behind Api's base URL, in the real app
 * http://www.reader-app.example/), for local runs and tests only. It listens on 127.0.0.1 and
 * answers the app's 13 endpoints (app/*.do and app/version) with the
 * {"RESULT_STATE", "DATA_RESULT"} envelope.
 * Accounts, links, SMS codes, signs and messages live in memory; the students and the latest
 * app version come from the data file named by the system property reader.server.data.
 * SMS codes are not sent anywhere: they are printed to System.out and readable by lastCode().
 *
 * Run alone: java -cp gson.jar:classes com.obvara.read.stubserver.ReaderServer [port]
 */
public class ReaderServer {
    public static final String DATA_PROPERTY = "reader.server.data";
    public static final String DEFAULT_DATA = "stubs/reader-data.json";

    static final String SUCCEED = "APP_SUCCEED";
    static final String FAILED = "APP_FAILED";
    static final String RETURN_IS_NULL = "APP_RETURN_IS_NULL";
    static final String INCOMPLETE = "APP_INCOMPLETE_REQUEST_PROTOCOL_PARAMETERS";
    static final String WRONG_MOBILE_NO = "WRONG_MOBILE_NO";
    static final String CHECK_SMS_CODE_FAIL = "CHECK_SMS_CODE_FAIL";
    static final String EXIST = "EXIST";
    static final String SIGN_NOT_EFFECT = "SIGN_NOT_EFFECT";
    static final String NEW_PWD_NOT_SAME = "NEW_PWD_NOT_SAME";
    static final String WRONG_OLD_PWD = "WRONG_OLD_PWD";

    static final String[] PURPOSES = {"register", "getBackPassWord", "checkCode"};

    /** A published message, as stored. */
    public static class Message {
        public final String account;
        public final String bookId;
        public final String content;
        public final List<byte[]> images;
        public final long time;

        Message(String account, String bookId, String content, List<byte[]> images) {
            this.account = account;
            this.bookId = bookId;
            this.content = content;
            this.images = Collections.unmodifiableList(images);
            this.time = System.currentTimeMillis();
        }
    }

    /** A parent account; id is the phone it registered with and never changes. */
    static class Account {
        String id;
        String phone;
        String password;
        String chatPassword;
        String role;
        String name = "";
        String headUrl = "";
        int sex = 1;
        final List<String> students = new ArrayList<>();
    }

    /** Thrown by a rule to answer with a failure code. */
    static class Fail extends Exception {
        private static final long serialVersionUID = 1L;
        final String code;

        Fail(String code) {
            super(code);
            this.code = code;
        }
    }

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, JsonObject> students = new LinkedHashMap<>();
    private JsonObject latestVersion;

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> codes = new LinkedHashMap<>();   // phone|purpose -> unspent code
    private final Map<String, String> sent = new LinkedHashMap<>();    // phone|purpose -> last code sent
    private final Map<String, String> signs = new LinkedHashMap<>();   // account id -> sign
    private final List<Message> messages = new ArrayList<>();

    private HttpServer http;
    private ExecutorService executor;
    private String baseUrl;

    // ---- Java API ----

    /** Loads the data file and listens on 127.0.0.1:port (0 = a free port). */
    public static ReaderServer start(int port) throws IOException {
        ReaderServer server = new ReaderServer();
        server.load(System.getProperty(DATA_PROPERTY, DEFAULT_DATA));
        server.listen(port);
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT/, the value for the app's reader.api.url. */
    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    /** The last SMS code sent to this phone for this purpose (spent or not), or null. */
    public synchronized String lastCode(String phone, String purpose) {
        return sent.get(phone + "|" + purpose);
    }

    /** Messages published for a book, oldest first. */
    public synchronized List<Message> messages(String bookId) {
        List<Message> list = new ArrayList<>();
        for (Message m : messages) {
            if (m.bookId.equals(bookId)) {
                list.add(m);
            }
        }
        return list;
    }

    /** What the server holds for an account (id or current phone), as the login reply's User; null if unknown. */
    public synchronized Map<String, Object> account(String idOrPhone) {
        Account a = find(idOrPhone);
        if (a == null) {
            return null;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("FK_LOGIN_ACCOUNT", a.id);
        map.put("PHONE", a.phone);
        map.put("PAR_NAME", a.name);
        map.put("SEX", a.sex);
        map.put("STUDENTS", new ArrayList<>(a.students));
        return map;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ReaderServer server = start(port);
        System.out.println("[reader-server] listening at " + server.baseUrl()
                + " (run the app with -Dreader.api.url=" + server.baseUrl() + ")");
    }

    // ---- setup ----

    private void load(String path) throws IOException {
        Path file = Paths.get(path).toAbsolutePath();
        if (!Files.isRegularFile(file)) {
            throw new IOException("reader data file not found: " + file + " (set -D" + DATA_PROPERTY + "=...)");
        }
        JsonObject data;
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        }
        for (JsonElement e : data.getAsJsonArray("students")) {
            JsonObject s = e.getAsJsonObject();
            students.put(s.get("FK_STU_BAN_NEI_XUE_HAO").getAsString(), s);
        }
        latestVersion = data.getAsJsonObject("version");
    }

    private void listen(int port) throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "reader-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
        baseUrl = "http://127.0.0.1:" + port() + "/";
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/avatar/")) {
                sendAvatar(ex, path);
                return;
            }
            Map<String, String> p = params(ex);
            JsonObject reply;
            try {
                reply = route(path.startsWith("/") ? path.substring(1) : path, p);
            } catch (Fail f) {
                reply = envelope(FAILED, f.code);
            }
            if (reply == null) {
                send(ex, 404, "text/plain; charset=utf-8", "no such endpoint: " + path);
            } else {
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private JsonObject route(String path, Map<String, String> p) throws Fail {
        synchronized (this) {
            switch (path) {
                case "app/memberLogin.do": return login(p);
                case "app/appRegister.do": return register(p);
                case "app/getIdentifyCode.do": return identifyCode(p);
                case "app/appCheckSMSCode.do": return checkSmsCode(p);
                case "app/appForgetPwd.do": return forgetPwd(p);
                case "app/parentRelateStu.do": return relateStudent(p);
                case "app/getRelateStulist.do": return studentList(p);
                case "app/listAllParInfoByStuInfo.do": return parentList(p);
                case "app/version": return version(p);
                case "app/appModifyParentInfo.do": return modifyParentInfo(p);
                case "app/changePwd.do": return changePwd(p);
                case "app/appModifyPhone.do": return modifyPhone(p);
                case "app/publishMessage.do": return publish(p);
                default: return null;
            }
        }
    }

    /** GET query and POST form parameters (UTF-8), the form's winning on a clash. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        decodeInto(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            decodeInto(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void decodeInto(String raw, Map<String, String> p) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(urlDecode(k), urlDecode(v));
        }
    }

    private static String urlDecode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | IOException e) {
            return s; // malformed %: keep as sent
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A plain PNG avatar, its color taken from the path, for the data file's "/avatar/..." URLs. */
    private static void sendAvatar(HttpExchange ex, String path) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f)));
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.size());
        try (OutputStream out = ex.getResponseBody()) {
            png.writeTo(out);
        }
    }

    // ---- replies ----

    private JsonObject envelope(String state, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("RESULT_STATE", state);
        o.add("DATA_RESULT", data == null ? JsonNull.INSTANCE : gson.toJsonTree(data));
        return o;
    }

    private JsonObject ok() {
        return envelope(SUCCEED, null);
    }

    /** A required parameter; absent or empty fails with APP_INCOMPLETE_REQUEST_PROTOCOL_PARAMETERS. */
    private static String need(Map<String, String> p, String name) throws Fail {
        String v = p.get(name);
        if (v == null || v.isEmpty()) {
            throw new Fail(INCOMPLETE);
        }
        return v;
    }

    private static String phone(Map<String, String> p, String name) throws Fail {
        String v = need(p, name);
        if (!v.matches("\\d{11}")) {
            throw new Fail(WRONG_MOBILE_NO);
        }
        return v;
    }

    /** An account by its id or its current phone. */
    private Account find(String idOrPhone) {
        Account a = accounts.get(idOrPhone);
        return a != null ? a : byPhone(idOrPhone);
    }

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (a.phone.equals(phone)) {
                return a;
            }
        }
        return null;
    }

    private Account account(Map<String, String> p, String name) throws Fail {
        Account a = find(need(p, name));
        if (a == null) {
            throw new Fail(RETURN_IS_NULL);
        }
        return a;
    }

    /** Checks the SMS code sent to phone for purpose; useCode then spends it. */
    private void checkCode(String phone, String purpose, String code) throws Fail {
        if (!code.equals(codes.get(phone + "|" + purpose))) {
            throw new Fail(CHECK_SMS_CODE_FAIL);
        }
    }

    private void useCode(String phone, String purpose) {
        codes.remove(phone + "|" + purpose);
    }

    private String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    /** The login reply's User. */
    private JsonObject user(Account a) {
        JsonObject u = new JsonObject();
        u.addProperty("FK_LOGIN_ACCOUNT", a.id);
        u.addProperty("LOGIN_ACCOUNT", a.id);          // chat account = login account
        u.addProperty("LOGIN_PWD", a.chatPassword);    // chat password
        u.addProperty("PHONE", a.phone);
        u.addProperty("PAR_NAME", a.name);
        u.addProperty("HEAD_URL", a.headUrl);
        u.addProperty("SEX", a.sex);
        return u;
    }

    private JsonArray studentsOf(Account a) {
        JsonArray list = new JsonArray();
        for (String id : a.students) {
            JsonObject s = students.get(id).deepCopy();
            s.addProperty("HEAD_URL", absolute(s.get("HEAD_URL").getAsString()));
            list.add(s);
        }
        return list;
    }

    /** Data-file URLs starting with "/" are on this server. */
    private String absolute(String url) {
        return url.startsWith("/") ? baseUrl + url.substring(1) : url;
    }

    // ---- endpoints ----

    // login: LOGIN_ACCOUNT, LOGIN_PWD
    private JsonObject login(Map<String, String> p) throws Fail {
        Account a = find(need(p, "LOGIN_ACCOUNT"));
        String pwd = need(p, "LOGIN_PWD");
        if (a == null || !a.password.equals(pwd)) {
            throw new Fail(RETURN_IS_NULL);
        }
        JsonObject reply = envelope(SUCCEED, user(a));
        reply.add("STULIST", studentsOf(a));
        return reply;
    }

    // register: LOGIN_ACCOUNT, LOGIN_PWD, LOGIN_PWD_MAKE_SURE, CHECKCODE, MEMBER_ROLE
    private JsonObject register(Map<String, String> p) throws Fail {
        String phone = phone(p, "LOGIN_ACCOUNT");
        String pwd = need(p, "LOGIN_PWD");
        String pwd2 = need(p, "LOGIN_PWD_MAKE_SURE");
        String code = need(p, "CHECKCODE");
        String role = need(p, "MEMBER_ROLE");
        if (find(phone) != null) {
            throw new Fail(EXIST);
        }
        if (!pwd.equals(pwd2)) {
            throw new Fail(NEW_PWD_NOT_SAME);
        }
        checkCode(phone, "register", code);
        useCode(phone, "register");
        Account a = new Account();
        a.id = phone;
        a.phone = phone;
        a.password = pwd;
        a.chatPassword = token(8);
        a.role = role;
        accounts.put(a.id, a);
        return ok();
    }

    // identifyCode: MOBILE, PURPOSE; DATA_RESULT stays a string or null (BaseResp<String>)
    private JsonObject identifyCode(Map<String, String> p) throws Fail {
        String phone = phone(p, "MOBILE");
        String purpose = need(p, "PURPOSE");
        boolean known = false;
        for (String s : PURPOSES) {
            known |= s.equals(purpose);
        }
        if (!known) {
            throw new Fail(INCOMPLETE);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone + "|" + purpose, code);
        sent.put(phone + "|" + purpose, code);
        System.out.println("[reader-server] SMS to " + phone + " (" + purpose + "): " + code);
        return ok();
    }

    // checkSmsCode: MOBILE, CHECKCODE -> top-level SIGN, LOGIN_ACCOUNT
    private JsonObject checkSmsCode(Map<String, String> p) throws Fail {
        String phone = phone(p, "MOBILE");
        String code = need(p, "CHECKCODE");
        checkCode(phone, "getBackPassWord", code);
        Account a = byPhone(phone);
        if (a == null) {
            throw new Fail(RETURN_IS_NULL);
        }
        useCode(phone, "getBackPassWord");
        String sign = token(16);
        signs.put(a.id, sign);
        JsonObject reply = ok();
        reply.addProperty("SIGN", sign);
        reply.addProperty("LOGIN_ACCOUNT", a.id);
        return reply;
    }

    // forgetPwd: SIGN, NEW_PWD_1, NEW_PWD_2, LOGIN_ACCOUNT
    private JsonObject forgetPwd(Map<String, String> p) throws Fail {
        String sign = need(p, "SIGN");
        String pwd1 = need(p, "NEW_PWD_1");
        String pwd2 = need(p, "NEW_PWD_2");
        String id = need(p, "LOGIN_ACCOUNT");
        Account a = accounts.get(id);
        if (a == null || !sign.equals(signs.get(a.id))) {
            throw new Fail(SIGN_NOT_EFFECT);
        }
        if (!pwd1.equals(pwd2)) {
            throw new Fail(NEW_PWD_NOT_SAME);
        }
        a.password = pwd1;
        signs.remove(a.id);
        return ok();
    }

    // relateStudent: FK_LOGIN_ACCOUNT, FK_STU_BAN_NEI_XUE_HAO
    private JsonObject relateStudent(Map<String, String> p) throws Fail {
        Account a = account(p, "FK_LOGIN_ACCOUNT");
        String stu = need(p, "FK_STU_BAN_NEI_XUE_HAO");
        if (!students.containsKey(stu)) {
            throw new Fail(RETURN_IS_NULL);
        }
        if (!a.students.contains(stu)) {
            a.students.add(stu);
        }
        return ok();
    }

    // studentList: LOGIN_ACCOUNT -> top-level STULIST in link order
    private JsonObject studentList(Map<String, String> p) throws Fail {
        Account a = account(p, "LOGIN_ACCOUNT");
        JsonObject reply = ok();
        reply.add("STULIST", studentsOf(a));
        return reply;
    }

    // parentList: FK_LOGIN_ACCOUNT, FK_STU_BAN_NEI_XUE_HAO -> DATA_RESULT [Parent]
    private JsonObject parentList(Map<String, String> p) throws Fail {
        account(p, "FK_LOGIN_ACCOUNT");
        String stu = need(p, "FK_STU_BAN_NEI_XUE_HAO");
        if (!students.containsKey(stu)) {
            throw new Fail(RETURN_IS_NULL);
        }
        JsonArray list = new JsonArray();
        for (Account a : accounts.values()) {
            if (a.students.contains(stu)) {
                JsonObject par = new JsonObject();
                par.addProperty("FK_LOGIN_ACCOUNT", a.id);
                par.addProperty("HXUUID", a.id);
                par.addProperty("PAR_NAME", a.name);
                par.addProperty("HEAD_URL", a.headUrl);
                par.addProperty("SEX", a.sex);
                list.add(par);
            }
        }
        return envelope(SUCCEED, list);
    }

    // version: platform, version -> DATA_RESULT {hasNewVersion, forceUpdate, whatnews, url}
    private JsonObject version(Map<String, String> p) throws Fail {
        need(p, "platform");
        String clientVersion = need(p, "version");
        String latest = latestVersion.get("version").getAsString();
        JsonObject data = new JsonObject();
        if (compareVersions(clientVersion, latest) < 0) {
            data.addProperty("hasNewVersion", "yes");
            data.addProperty("forceUpdate", latestVersion.get("forceUpdate").getAsString());
            data.addProperty("whatnews", latestVersion.get("whatnews").getAsString());
            data.addProperty("url", absolute(latestVersion.get("url").getAsString()));
        } else {
            data.addProperty("hasNewVersion", "no");
            data.addProperty("forceUpdate", "no");
        }
        data.addProperty("version", latest);
        return envelope(SUCCEED, data);
    }

    /** Compares dotted versions by number ("1.10" > "1.9"); a non-number part counts as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\.");
        String[] y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long u = i < x.length ? number(x[i]) : 0;
            long v = i < y.length ? number(y[i]) : 0;
            if (u != v) {
                return u < v ? -1 : 1;
            }
        }
        return 0;
    }

    private static long number(String s) {
        String digits = s.replaceAll("\\D.*$", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    // modifyParentInfo: LOGIN_ACCOUNT, PAR_NAME (URL-encoded once more by the app), SEX "0"/"1"
    private JsonObject modifyParentInfo(Map<String, String> p) throws Fail {
        Account a = account(p, "LOGIN_ACCOUNT");
        String name = urlDecode(need(p, "PAR_NAME"));
        String sex = need(p, "SEX");
        if (!sex.equals("0") && !sex.equals("1")) {
            throw new Fail(INCOMPLETE);
        }
        a.name = name;
        a.sex = Integer.parseInt(sex);
        return ok();
    }

    // changePwd: OLD_PWD, NEW_PWD_1, NEW_PWD_2, LOGIN_ACCOUNT
    private JsonObject changePwd(Map<String, String> p) throws Fail {
        String old = need(p, "OLD_PWD");
        String pwd1 = need(p, "NEW_PWD_1");
        String pwd2 = need(p, "NEW_PWD_2");
        Account a = account(p, "LOGIN_ACCOUNT");
        if (!a.password.equals(old)) {
            throw new Fail(WRONG_OLD_PWD);
        }
        if (!pwd1.equals(pwd2)) {
            throw new Fail(NEW_PWD_NOT_SAME);
        }
        a.password = pwd1;
        return ok();
    }

    // modifyPhone: LOGIN_ACCOUNT, MOBILE (new phone), CHECKCODE (its "checkCode" code)
    private JsonObject modifyPhone(Map<String, String> p) throws Fail {
        Account a = account(p, "LOGIN_ACCOUNT");
        String phone = phone(p, "MOBILE");
        String code = need(p, "CHECKCODE");
        if (find(phone) != null) {
            throw new Fail(EXIST);
        }
        checkCode(phone, "checkCode", code);
        useCode(phone, "checkCode");
        a.phone = phone;
        return ok();
    }

    // publish: LOGIN_ACCOUNT, BOOK_ID, CONTENT, IMAGES (Base64 without wrap, joined by ","; may be empty)
    private JsonObject publish(Map<String, String> p) throws Fail {
        Account a = account(p, "LOGIN_ACCOUNT");
        String book = need(p, "BOOK_ID");
        String content = need(p, "CONTENT");
        String images = p.get("IMAGES");
        if (images == null) {
            throw new Fail(INCOMPLETE);
        }
        List<byte[]> list = new ArrayList<>();
        for (String part : images.split(",")) {
            if (part.isEmpty()) {
                continue;
            }
            try {
                list.add(Base64.getDecoder().decode(part.replace(' ', '+')));
            } catch (IllegalArgumentException e) {
                throw new Fail(INCOMPLETE);
            }
        }
        messages.add(new Message(a.id, book, content, list));
        return ok();
    }
}
