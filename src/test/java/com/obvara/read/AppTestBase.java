/*
 * Base for Robolectric tests of the app. It starts one ReaderServer per JVM, points the API URL
 * property at it, and clears app and library singletons after each test. Its helpers create and
 * sign in accounts through real HTTP calls to that server. waitFor pumps the main looper while
 * polling a condition, so callbacks posted from OkHttp threads get to run. Fake redirects the API
 * URL to a second local HttpServer with fixed replies; closing it puts the ReaderServer URL back,
 * so it belongs in try-with-resources.
 */
package com.obvara.read;

import android.os.Looper;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.obvara.read.api.Api;
import com.obvara.read.api.response.LoginResp;
import com.obvara.read.manager.UserSpManager;
import com.obvara.read.stubserver.ReaderServer;
import com.obvara.read.utils.TimeTaskUtil;
import com.pizidea.imagepicker.AndroidImagePicker;
import com.sun.net.httpserver.HttpServer;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the stand-in server in this JVM (the app points at it through reader.api.url),
 * waiting for the app's OkHttp callbacks, and accounts made through the server's own endpoints.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static, so the server started for the first test class is reused by every later class in the
     * JVM.
     */
    protected static ReaderServer server;
    /**
     * Counter mixed into newPhone so that two calls within the same microsecond still give
     * different numbers.
     */
    private static int phones;

    @BeforeClass
    public static void startServer() throws IOException {
        // Only the first call starts a server. The property is set on every call because Fake and
        // some tests change it.
        if (server == null) {
            server = ReaderServer.start(0);
        }
        System.setProperty(Api.KEY_API_URL, server.baseUrl()); // before the Application starts
    }

    /** The app and its libraries keep singletons in statics: drop them so each test starts clean. */
    @After
    public void resetSingletons() throws Exception {
        setStatic(UserSpManager.class, "sInstance", null);
        setStatic(EventBus.class, "defaultInstance", null);
        setStatic(AndroidImagePicker.class, "sInstance", null);
        setStatic(Glide.class, "glide", null); // a load left unanswered would hold later ones
        setStatic(DebouncingOnClickListener.class, "enabled", true); // a test may end mid-debounce
        TimeTaskUtil.stopTimeTask(); // the SMS countdown is static
        EMClient.getInstance().logout(false, null);
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField sees only fields declared on exactly that class, so the name must match
        // the field as it is declared there. A wrong name throws NoSuchFieldException and fails
        // the teardown.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds (OkHttp answers on its own threads). */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Wall-clock deadline of 10 s. Each round idles the main looper, checks the condition,
        // then sleeps 20 ms so other threads can make progress.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** A new 11-digit phone for each account. */
    protected static String newPhone() {
        // Microseconds from nanoTime plus the counter, reduced to the last eight digits,
        // zero-padded and prefixed with 139. For example, a sum of 1234567890123 gives 67890123
        // and the phone "13967890123"; a sum ending in 42 gives "13900000042".
        return String.format("139%08d", (System.nanoTime() / 1000 + ++phones) % 100000000L);
    }

    protected static String post(String path, String... keyValues) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        // Arguments alternate between key and value. An odd count throws
        // ArrayIndexOutOfBoundsException when the last key is read.
        for (int i = 0; i < keyValues.length; i += 2) {
            form.add(keyValues[i], keyValues[i + 1]);
        }
        Request request = new Request.Builder().url(server.baseUrl() + path).post(form.build()).build();
        // Uses a fresh OkHttpClient that runs synchronously on the test thread. The body is
        // returned as a string whatever the HTTP status.
        return new OkHttpClient().newCall(request).execute().body().string();
    }

    /** Registers an account through the server's SMS and register endpoints. */
    protected static String signUp(String password) throws IOException {
        // The register call uses the code the server issued for this phone, read back through
        // lastCode after the code request.
        String phone = newPhone();
        post("app/getIdentifyCode.do", "MOBILE", phone, "PURPOSE", "register");
        String reply = post("app/appRegister.do", "LOGIN_ACCOUNT", phone, "LOGIN_PWD", password,
                "LOGIN_PWD_MAKE_SURE", password, "CHECKCODE", server.lastCode(phone, "register"),
                "MEMBER_ROLE", "role_parent");
        // Fails the test at once if the server refused the registration, so callers always receive
        // a registered phone.
        assertEquals("APP_SUCCEED", new Gson().fromJson(reply, Map.class).get("RESULT_STATE"));
        return phone;
    }

    protected static void link(String phone, String studentId) throws IOException {
        // The server's reply is ignored.
        post("app/parentRelateStu.do", "FK_LOGIN_ACCOUNT", phone, "FK_STU_BAN_NEI_XUE_HAO", studentId);
    }

    /** Signs in as LoginActivity does on success: the account and the first student are stored. */
    protected static LoginResp signIn(String phone, String password) throws IOException {
        LoginResp resp = new Gson().fromJson(post("app/memberLogin.do", "LOGIN_ACCOUNT", phone,
                "LOGIN_PWD", password), LoginResp.class);
        // Stores the response the way the app does, so activities started afterwards find a
        // signed-in account. With no students, only the account is saved.
        UserSpManager sp = UserSpManager.getInstance(RuntimeEnvironment.getApplication());
        sp.saveAccountInfo(resp);
        if (resp.STULIST != null && !resp.STULIST.isEmpty()) {
            sp.saveStudentInfo(resp.STULIST.get(0));
            sp.saveSelectedStuId(resp.STULIST.get(0).FK_STU_BAN_NEI_XUE_HAO);
        }
        return resp;
    }
    /**
     * Until closed, the app talks to a server in this JVM that answers each given path with its
     * reply (an empty body otherwise) and keeps each request as "URI body".
     */
    protected static class Fake implements Closeable {
        /**
         * Thread-safe list, because the handler runs on HttpServer threads while the test reads
         * the list.
         */
        public final List<String> requests = new CopyOnWriteArrayList<>();
        private final HttpServer http;

        public Fake(String... pathsAndReplies) throws IOException {
            Map<String, String> replies = new HashMap<>();
            for (int i = 0; i < pathsAndReplies.length; i += 2) {
                // Paths are given without the leading slash and stored with it, to match
                // getRequestURI().getPath(). For example, "app/x.do" becomes "/app/x.do".
                replies.put("/" + pathsAndReplies[i], pathsAndReplies[i + 1]);
            }
            // Port 0 picks a free port; a backlog of 0 uses the system default.
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.createContext("/", exchange -> {
                // Reads exactly Content-Length bytes. Without that header, the body is taken as
                // empty.
                byte[] body = new byte[exchange.getRequestHeaders().containsKey("Content-Length")
                        ? Integer.parseInt(exchange.getRequestHeaders().getFirst("Content-Length")) : 0];
                new DataInputStream(exchange.getRequestBody()).readFully(body);
                // Each entry is the full request URI, including any query, then a space, then the
                // body, for example "/app/x.do a=1".
                requests.add(exchange.getRequestURI() + " " + new String(body, StandardCharsets.UTF_8));
                byte[] reply = replies.getOrDefault(exchange.getRequestURI().getPath(), "")
                        .getBytes(StandardCharsets.UTF_8);
                // A length of -1 tells HttpServer there is no response body, whereas 0 would mean
                // chunked. An unknown path therefore gets a 200 with an empty body.
                exchange.sendResponseHeaders(200, reply.length == 0 ? -1 : reply.length);
                exchange.getResponseBody().write(reply);
                exchange.close();
            });
            http.start();
            // From here on, any code that reads the property gets this server's URL.
            System.setProperty(Api.KEY_API_URL, "http://127.0.0.1:" + http.getAddress().getPort() + "/");
        }

        @Override
        public void close() {
            // Always restores the shared ReaderServer URL, whatever the property held before this
            // Fake was created.
            System.setProperty(Api.KEY_API_URL, server.baseUrl());
            http.stop(0);
        }
    }
}
