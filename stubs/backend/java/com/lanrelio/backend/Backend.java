// A small working stand-in of the app's JSON backend, which can't be had here.
// It serves the same data over http (port 80) and https (port 443) for the app's three host names.
// Accounts, OTPs, tokens, students, feedback and ratings live in memory (see State); the catalogue
// comes from the seed file data/seed.json and the files in data/files.
package com.lanrelio.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Starts an HTTP server on port 80 and an HTTPS server on port 443, both sharing one handler and a
 * pool of four daemon threads; start() marks itself started first, so later calls return at once
 * even if that start failed, and a busy port 80 leaves nothing running. handle() records any /api/
 * call that arrived without TLS in lastCleartextCall and serves GET /files/ names from filesDir.
 * route() answers register and authenticate without a token; every other /api/ call needs an
 * account found from the Authorization header, or gets 401. Bad JSON or numbers give 400, other
 * exceptions give 500, and each reply is a JSON body.
 */
public class Backend {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static boolean started;
    private static volatile boolean running;

    private static JsonObject seed;
    private static Path filesDir;
    private static final State STATE = new State();

    /** The last /api/ call that came over plain http ("POST /api/authenticate"), or null. */
    public static volatile String lastCleartextCall;

    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        try {
            Path dataDir = Paths.get(System.getProperty("backend.data", "stubs/backend/data"));
            seed = JsonParser.parseString(
                    Files.readString(dataDir.resolve("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
            filesDir = dataDir.resolve("files");
            STATE.outbox = Paths.get(System.getProperty("backend.outbox", "target/otp-outbox.txt"));

            ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "backend-worker");
                t.setDaemon(true);
                return t;
            });

            HttpServer http;
            try {
                http = HttpServer.create(new InetSocketAddress("0.0.0.0", 80), 0);
            } catch (BindException e) {
                System.out.println("backend: port 80 already in use, not starting (" + e.getMessage() + ")");
                pool.shutdown();
                return;
            }
            http.createContext("/", Backend::handle);
            http.setExecutor(pool);

            HttpsServer https;
            try {
                https = HttpsServer.create(new InetSocketAddress("0.0.0.0", 443), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            } catch (Exception e) {
                http.stop(0);
                pool.shutdown();
                throw e;
            }
            https.createContext("/", Backend::handle);
            https.setExecutor(pool);

            http.start();
            https.start();
            running = true;
            System.out.println("backend: listening on http :80 and https :443");
        } catch (Exception e) {
            throw new IllegalStateException("backend could not start", e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        if (running) {
            Thread.currentThread().join();
        }
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("javax.net.ssl.trustStore", "target/test-tls.p12");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(path))) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    // ---- request handling ----

    /** A response: status code plus a JSON body. */
    static final class Reply {
        final int code;
        final JsonElement body;

        Reply(int code, JsonElement body) {
            this.code = code;
            this.body = body;
        }
    }

    static Reply reply(int code, JsonElement body) {
        return new Reply(code, body);
    }

    static Reply error(int code, String title) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        return new Reply(code, o);
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (!(ex instanceof HttpsExchange) && path.startsWith("/api/")) {
                lastCleartextCall = method + " " + path;
            }
            if (method.equals("GET") && path.startsWith("/files/")) {
                sendFile(ex, path.substring("/files/".length()));
                return;
            }
            Reply r;
            try {
                r = route(ex, method, path);
            } catch (IllegalStateException | com.google.gson.JsonParseException | NumberFormatException
                     | UnsupportedOperationException e) {
                r = error(400, "bad request");
            } catch (Exception e) {
                e.printStackTrace();
                r = error(500, "server error");
            }
            send(ex, r);
        } finally {
            ex.close();
        }
    }

    private static Reply route(HttpExchange ex, String method, String path) throws IOException {
        String call = method + " " + path;
        if (call.equals("POST /api/register")) {
            return STATE.register(readObject(ex));
        }
        if (call.equals("POST /api/authenticate")) {
            return STATE.authenticate(readObject(ex));
        }
        if (!path.startsWith("/api/")) {
            return error(404, "not found");
        }

        State.Account account = STATE.accountFor(ex.getRequestHeaders().getFirst("Authorization"));
        if (account == null) {
            return error(401, "unauthorized");
        }

        switch (call) {
            case "GET /api/students/getStudents":
                return reply(200, STATE.students(account));
            case "POST /api/students/AddNewStudent":
                return reply(201, STATE.addStudent(account, readObject(ex)));
            case "GET /api/class-names":
                return reply(200, seed.get("classes"));
            case "GET /api/districts2":
            case "GET /api/districts":
                return reply(200, seed.get("districts"));
            case "GET /api/config-values/getContentVersions":
                return reply(200, seed.get("contentVersions"));
            case "POST /api/student-resources":
                return reply(201, STATE.addStudentResource(readObject(ex)));
            case "POST /api/feedbacks":
                return reply(201, STATE.addFeedback(readObject(ex)));
            case "GET /api/student-resources/getstudentresource": {
                Map<String, String> q = query(ex.getRequestURI().getRawQuery());
                return reply(200, STATE.findStudentResources(q.get("studentId"), q.get("resourceId")));
            }
            default:
                break;
        }
        if (call.startsWith("GET /api/subjects/ByClass/")) {
            return reply(200, subjectsByClass(tail(path, "/api/subjects/ByClass/")));
        }
        if (call.startsWith("GET /api/resources/getBySubjectId/")) {
            return reply(200, byKey("chapters", tail(path, "/api/resources/getBySubjectId/")));
        }
        if (call.startsWith("GET /api/component-edus/GetByChapterId/")) {
            return reply(200, byKey("questions", tail(path, "/api/component-edus/GetByChapterId/")));
        }
        return error(404, "not found");
    }

    private static String tail(String path, String prefix) {
        return path.substring(prefix.length());
    }

    private static Integer toInt(String s) {
        try {
            return Integer.valueOf(s.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonArray subjectsByClass(String classId) {
        JsonArray out = new JsonArray();
        Integer id = toInt(classId);
        if (id == null) {
            return out;
        }
        for (JsonElement e : seed.getAsJsonArray("subjects")) {
            JsonObject cls = e.getAsJsonObject().getAsJsonObject("className");
            if (cls != null && cls.get("id").getAsInt() == id) {
                out.add(e);
            }
        }
        return out;
    }

    /** seed.chapters / seed.questions are maps from an id (as a string) to an array. */
    private static JsonArray byKey(String table, String idText) {
        Integer id = toInt(idText);
        JsonObject map = seed.getAsJsonObject(table);
        if (id == null || map == null || !map.has(id.toString())) {
            return new JsonArray();
        }
        return map.getAsJsonArray(id.toString());
    }

    private static JsonObject readObject(HttpExchange ex) throws IOException {
        byte[] bytes = ex.getRequestBody().readAllBytes();
        JsonElement e = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
        if (!e.isJsonObject()) {
            throw new IllegalStateException("not a JSON object");
        }
        return e.getAsJsonObject();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) {
            return m;
        }
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            String v = eq < 0 ? "" : part.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static void send(HttpExchange ex, Reply r) throws IOException {
        byte[] bytes = GSON.toJson(r.body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(r.code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void sendFile(HttpExchange ex, String name) throws IOException {
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.contains("..")
                || name.indexOf('\0') >= 0 || !Files.isRegularFile(filesDir.resolve(name))) {
            send(ex, error(404, "not found"));
            return;
        }
        byte[] bytes = Files.readAllBytes(filesDir.resolve(name));
        ex.getResponseHeaders().set("Content-Type",
                name.endsWith(".pdf") ? "application/pdf" : "application/octet-stream");
        ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
